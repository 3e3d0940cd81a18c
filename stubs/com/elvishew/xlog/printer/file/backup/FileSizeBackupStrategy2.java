// Stand-in for the xLog library's FileSizeBackupStrategy2, written from this project's callers:
// only the members they call.
package com.elvishew.xlog.printer.file.backup;

import java.io.File;

/**
 * Backs a log file up once it reaches maxSize bytes, keeping at most maxBackupIndex backups.
 */
public class FileSizeBackupStrategy2 implements BackupStrategy {
    private final long mMaxSize;
    private final int mMaxBackupIndex;

    public FileSizeBackupStrategy2(long maxSize, int maxBackupIndex) {
        mMaxSize = maxSize;
        mMaxBackupIndex = maxBackupIndex;
    }

    @Override
    public boolean shouldBackup(File file) {
        return file.length() >= mMaxSize;
    }

    @Override
    public int getMaxBackupIndex() {
        return mMaxBackupIndex;
    }
}
