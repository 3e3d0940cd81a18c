// Stand-in for the xLog library's CleanStrategy, written from this project's callers.
package com.elvishew.xlog.printer.file.clean;

import java.io.File;

/**
 * Tells which old log files a file printer deletes.
 */
public interface CleanStrategy {
    boolean shouldClean(File file);
}
