// Stand-in for the xLog library's Logger, written from this project's callers: only the members
// they call.
package com.elvishew.xlog;

import com.elvishew.xlog.printer.Printer;

/**
 * Sends entries with one tag to XLog's printers.
 */
public class Logger {
    private final LogConfiguration mConfiguration;
    private final String mTag;
    private final Printer[] mPrinters;

    Logger(LogConfiguration configuration, String tag, Printer[] printers) {
        mConfiguration = configuration;
        mTag = tag;
        mPrinters = printers;
    }

    public void i(String msg) {
        println(LogLevel.INFO, msg);
    }

    private void println(int logLevel, String msg) {
        if (logLevel < mConfiguration.logLevel) {
            return;
        }
        for (Printer printer : mPrinters) {
            printer.println(logLevel, mTag, msg == null ? "null" : msg);
        }
    }
}
