/*
 * Thin wrapper over Android Log that writes every level under one tag and drops all messages
 * unless the shared logEnable switch is on.
 */
package com.galririx.cloudgame.tv.util;

import android.util.Log;

public class LogUtils {

    /**
     * Static and false by default, so nothing is logged until some caller sets it to true.
     */
    public static boolean logEnable;

    public static final String TAG = "TvClient";

    public static void d(String msg) {//调试
        if (logEnable) {
            Log.d(TAG, msg);
        }
    }

    public static void i(String msg) {//信息
        if (logEnable) {
            Log.i(TAG, msg);
        }
    }
    public static void e(String msg) {//异常
        if (logEnable) {
            Log.e(TAG, msg);
        }
    }
    public static void w(String msg) {//警告
        if (logEnable) {
            Log.w(TAG, msg);
        }
    }
    public static void v(String msg) {//详细
        if (logEnable) {
            Log.v(TAG, msg);
        }
    }
}
