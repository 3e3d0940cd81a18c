// Stand-in for the xLog library's Flattener2, written from this project's callers: only the member
// they implement.
package com.elvishew.xlog.flattener;

/**
 * Turns one log entry into the line that a file printer writes.
 */
public interface Flattener2 {
    CharSequence flatten(long timeMillis, int logLevel, String tag, String message);
}
