package com.galririx.cloudgamesdk.tool;

import android.app.Activity;

public class UtilTool {

    /**
     * Runs the action on the activity's UI thread, unless the activity is null, finishing or
     * destroyed.
     */
    public static void activityByRunOnUiThread(Activity activity, Runnable action) {
        if (activity == null || activity.isFinishing() || activity.isDestroyed()) {
            return;
        }
        activity.runOnUiThread(action);
    }
}
