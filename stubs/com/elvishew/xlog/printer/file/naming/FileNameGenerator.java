// Stand-in for the xLog library's FileNameGenerator, written from this project's callers: only the
// members they implement.
package com.elvishew.xlog.printer.file.naming;

/**
 * Names the log file an entry goes to.
 */
public interface FileNameGenerator {
    /** true: the printer asks for the name again for each entry (e.g. a name with the date). */
    boolean isFileNameChangeable();

    String generateFileName(int logLevel, long timestamp);
}
