/*
 * Formats each xLog entry as one pipe-separated line: a local timestamp with milliseconds, then
 * the level name, the tag and the message.
 */
package com.galririx.cloudgamesdk.tool;

import android.annotation.SuppressLint;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.flattener.Flattener2;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 *日志输出格式
 */
public class MyFlattener implements Flattener2 {
    @Override
    public CharSequence flatten(long timeMillis, int logLevel, String tag, String message) {
        // Tag and message are joined as given, so a pipe inside them is not escaped.
        return getCurrDDate(timeMillis) + "|" + LogLevel.getLevelName(logLevel)  + "|" + tag + "|" + message;
    }

    private String getCurrDDate(long ms){

        // A new formatter on every call, because SimpleDateFormat is not thread-safe; it uses the
        // device time zone.
        @SuppressLint("SimpleDateFormat") SimpleDateFormat simpleDateFormat = new SimpleDateFormat( "yyyy-MM-dd HH:mm:ss.SSS");
        Date date = new Date(ms);
        return simpleDateFormat.format(date);
    }
}
