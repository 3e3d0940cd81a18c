/*
 * Shows short and long messages through one shared Toast, so a new message replaces the current
 * one instead of queuing behind it. It also offers a separate toast placed at the top.
 */
package com.galririx.cloudcomputer.tools;

import android.content.Context;
import android.view.Gravity;
import android.widget.Toast;

public class ToastUtil {


    private static Toast mToast;

    /**
     * When false, every method returns without showing anything.
     */
    private static boolean isShow = true;

    private ToastUtil() {
        throw new UnsupportedOperationException("不能被实例化");
    }

    /**
     * 短时间显示Toast
     *
     * @param context
     * @param msg
     */
    public static void showShort(Context context, CharSequence msg) {
        if (!isShow) return;
        if (mToast == null) {
            // The context is used only here, on the first call; later calls reuse this toast and
            // ignore the context passed in.
            mToast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_SHORT);
        }
        mToast.show();
    }

    /**
     * 长时间显示Toast
     *
     * @param context
     * @param msg
     */
    public static void showLong(Context context, CharSequence msg) {
        if (!isShow) return;
        if (mToast == null) {
            mToast = Toast.makeText(context, msg, Toast.LENGTH_LONG);
        } else {
            mToast.setText(msg);
            mToast.setDuration(Toast.LENGTH_LONG);
        }
        mToast.show();
    }

    public static void topShow(Context context, CharSequence msg) {
        if (!isShow) return;
        // Makes a new toast on each call, 220 px below the top, so it neither replaces nor is
        // replaced by the shared one.
        Toast toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.TOP, 0, 220);
        toast.show();
    }

}
