// Stand-in for the xLog library's Printer, written from this project's callers.
package com.elvishew.xlog.printer;

/**
 * Where log entries go.
 */
public interface Printer {
    void println(int logLevel, String tag, String msg);
}
