// Stand-in for the xLog library's FileLastModifiedCleanStrategy, written from this project's
// callers: only the members they call.
package com.elvishew.xlog.printer.file.clean;

import java.io.File;

/**
 * Deletes log files not written to for longer than maxTimeMillis.
 */
public class FileLastModifiedCleanStrategy implements CleanStrategy {
    private final long mMaxTimeMillis;

    public FileLastModifiedCleanStrategy(long maxTimeMillis) {
        mMaxTimeMillis = maxTimeMillis;
    }

    @Override
    public boolean shouldClean(File file) {
        return System.currentTimeMillis() - file.lastModified() > mMaxTimeMillis;
    }
}
