// Stand-in for the xLog library's XLog, written from this project's callers: only the members they
// call.
package com.elvishew.xlog;

import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.Printer;

/**
 * Entry point: init sets the configuration and printers; tag(...) gives a logger for one tag.
 * Before init, entries go to Logcat only.
 */
public class XLog {
    private static LogConfiguration sConfiguration = new LogConfiguration.Builder().build();
    private static Printer[] sPrinters = new Printer[]{new AndroidPrinter(true)};

    public static synchronized void init(LogConfiguration configuration, Printer... printers) {
        sConfiguration = configuration;
        sPrinters = printers;
    }

    public static synchronized Logger tag(String tag) {
        return new Logger(sConfiguration, tag == null ? sConfiguration.tag : tag, sPrinters);
    }
}
