/*
 * Logs the String.format result at info level under the given tag.
 */
package com.galririx.cloudgamesdk.tool;

import android.util.Log;

/**
 *日志输出
 */
public class MyLogUtil {

    public static void format(String tag, String format, Object... args) {
        Log.i(tag, String.format(format, args));
    }
}
