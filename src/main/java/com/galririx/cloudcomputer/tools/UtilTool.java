/*
 * Small static helpers for screens: running work on an activity's UI thread only while the
 * activity is alive, clearing restored fragments, throttling clicks and converting dp to pixels.
 */
package com.galririx.cloudcomputer.tools;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.galririx.cloudcomputer.MyApplication;

public class UtilTool {

    private static long lastClickTime;

    public static void activityByRunOnUiThread(Activity activity, Runnable action) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(action);
    }

    /**
     * Removes the fragments with these tags that the manager restored from saved state, so that a
     * recreated screen adds its pages afresh instead of over the restored ones.
     */
    public static void removeRestoredFragments(FragmentManager manager, String... tags) {
        FragmentTransaction transaction = manager.beginTransaction();
        for (String tag : tags) {
            Fragment restored = manager.findFragmentByTag(tag);
            if (restored != null) {
                transaction.remove(restored);
            }
        }
        transaction.commit();
    }

    /**
     * 防止快速点击按钮
     */
    public static boolean isFastDoubleClick() {
        long time = System.currentTimeMillis();
        long timeD = time - lastClickTime;
        if (timeD < 1000L) { //1000毫秒内按钮无效
            return true;
        }
        // lastClickTime is shared by every caller and starts at 0, so the first click passes. Only
        // accepted clicks move it, so clicks 400 ms and 900 ms after an accepted one are both
        // rejected.
        lastClickTime = time;
        return false;
    }

    public static int dp2px(float dp) {
        final float scale = MyApplication.getApplication().getResources().getDisplayMetrics().density;
        // Adding 0.5 before truncating rounds to the nearest pixel: 10 dp at density 2.75 gives
        // 27.5 + 0.5 = 28.
        return (int) (dp * scale + 0.5f);
    }
}
