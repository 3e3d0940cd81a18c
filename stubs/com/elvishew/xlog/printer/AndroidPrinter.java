// Stand-in for the xLog library's AndroidPrinter, written from this project's callers: only the
// members they call.
package com.elvishew.xlog.printer;

import android.util.Log;

/**
 * Prints entries to Logcat. With autoSplit, a message longer than Logcat takes in one entry is
 * printed in pieces, cut at line breaks where it can be.
 */
public class AndroidPrinter implements Printer {
    private static final int MAX_CHUNK = 4000;

    private final boolean mAutoSplit;

    public AndroidPrinter(boolean autoSplit) {
        mAutoSplit = autoSplit;
    }

    @Override
    public void println(int logLevel, String tag, String msg) {
        if (!mAutoSplit || msg.length() <= MAX_CHUNK) {
            Log.println(logLevel, tag, msg);
            return;
        }
        int start = 0;
        while (start < msg.length()) {
            int end = Math.min(start + MAX_CHUNK, msg.length());
            if (end < msg.length()) {
                int lineBreak = msg.lastIndexOf('\n', end);
                if (lineBreak > start) {
                    end = lineBreak;
                }
            }
            Log.println(logLevel, tag, msg.substring(start, end));
            start = end;
            if (start < msg.length() && msg.charAt(start) == '\n') {
                start++;
            }
        }
    }
}
