/*
 * Sends every log line to two sinks: the cloud game SDK's xlog and the Bugly log at the matching
 * level.
 */
package com.galririx.cloudcomputer.tools;

import com.tencent.bugly.crashreport.BuglyLog;
import com.galririx.cloudgamesdk.http.CloudGameSDK;

/**
 * 封装调用的log方法
 */
public class MyLog {
    /**
     * Tag used by the single-argument overloads, which otherwise behave like the two-argument
     * ones.
     */
    public static final String TAG = "MyLog";

    public static void i(String tag, String msg) {
        // xlog receives no level, so the level split shows only in Bugly's output; a message
        // logged with i and with e looks the same in xlog.
        CloudGameSDK.xlog(tag, msg);
        BuglyLog.i(tag, msg);
    }

    public static void v(String tag, String msg) {
        CloudGameSDK.xlog(tag, msg);
        BuglyLog.v(tag, msg);
    }

    public static void d(String tag, String msg) {
        CloudGameSDK.xlog(tag, msg);
        BuglyLog.d(tag, msg);
    }

    public static void w(String tag, String msg) {
        CloudGameSDK.xlog(tag, msg);
        BuglyLog.w(tag, msg);
    }

    public static void e(String tag, String msg) {
        CloudGameSDK.xlog(tag, msg);
        BuglyLog.e(tag, msg);
    }


    public static void i(String msg) {
        CloudGameSDK.xlog(TAG, msg);
        BuglyLog.i(TAG, msg);
    }

    public static void v(String msg) {
        CloudGameSDK.xlog(TAG, msg);
        BuglyLog.v(TAG, msg);
    }

    public static void d(String msg) {
        CloudGameSDK.xlog(TAG, msg);
        BuglyLog.d(TAG, msg);
    }

    public static void w(String msg) {
        CloudGameSDK.xlog(TAG, msg);
        BuglyLog.w(TAG, msg);
    }

    public static void e(String msg) {
        CloudGameSDK.xlog(TAG, msg);
        BuglyLog.e(TAG, msg);
    }
}
