// Stand-in for the xLog library's backup strategy interface, written from this project's callers.
package com.elvishew.xlog.printer.file.backup;

import java.io.File;

/**
 * Tells when a file printer moves the current log file aside and how many such backups it keeps.
 */
public interface BackupStrategy {
    boolean shouldBackup(File file);

    /** Backups are named "<file name>.bak1" (newest) to "<file name>.bak<max>" (oldest). */
    int getMaxBackupIndex();
}
