// Stand-in for the xLog library's FilePrinter, written from this project's callers: only the
// members they call.
package com.elvishew.xlog.printer.file;

import android.util.Log;

import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.flattener.Flattener2;
import com.elvishew.xlog.printer.Printer;
import com.elvishew.xlog.printer.file.backup.BackupStrategy;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2;
import com.elvishew.xlog.printer.file.clean.CleanStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Appends each entry, flattened to one line, to a file in the folder. The file name comes from
 * the name generator; a file deleted under the printer is opened again. When a new file is
 * opened, old files the clean strategy picks are deleted, and a file the backup strategy finds
 * full is moved aside before the entry is written.
 */
public class FilePrinter implements Printer {
    private static final String TAG = "FilePrinter";

    private final String mFolderPath;
    private final FileNameGenerator mFileNameGenerator;
    private final BackupStrategy mBackupStrategy;
    private final CleanStrategy mCleanStrategy;
    private final Flattener2 mFlattener;

    private String mFileName;
    private BufferedWriter mWriter;

    FilePrinter(Builder builder) {
        mFolderPath = builder.mFolderPath;
        mFileNameGenerator = builder.mFileNameGenerator;
        mBackupStrategy = builder.mBackupStrategy;
        mCleanStrategy = builder.mCleanStrategy;
        mFlattener = builder.mFlattener;
    }

    /**
     * Writes each entry on the calling thread and flushes it at once, whereas the library's
     * FilePrinter queues entries to a background worker thread that writes them to the file.
     */
    @Override
    public synchronized void println(int logLevel, String tag, String msg) {
        long time = System.currentTimeMillis();
        String fileName = mFileName;
        if (fileName == null || mFileNameGenerator.isFileNameChangeable()) {
            fileName = mFileNameGenerator.generateFileName(logLevel, time);
        }
        try {
            if (mWriter == null || !fileName.equals(mFileName) || !new File(mFolderPath, fileName).exists()) {
                open(fileName);
            }
            File file = new File(mFolderPath, mFileName);
            if (mBackupStrategy.shouldBackup(file)) {
                close();
                backup(file);
                open(fileName);
            }
            mWriter.write(mFlattener.flatten(time, logLevel, tag, msg).toString());
            mWriter.newLine();
            mWriter.flush();
        } catch (IOException e) {
            Log.w(TAG, "cannot write log file " + fileName, e);
            close();
        }
    }

    private void open(String fileName) throws IOException {
        close();
        File folder = new File(mFolderPath);
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + mFolderPath);
        }
        clean(folder, fileName);
        mFileName = fileName;
        mWriter = new BufferedWriter(new FileWriter(new File(folder, fileName), true));
    }

    private void clean(File folder, String keep) {
        File[] files = folder.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isFile() && !file.getName().equals(keep) && mCleanStrategy.shouldClean(file)) {
                file.delete();
            }
        }
    }

    private void backup(File file) {
        int max = mBackupStrategy.getMaxBackupIndex();
        if (max <= 0) {
            file.delete();
            return;
        }
        new File(file.getPath() + ".bak" + max).delete();
        for (int i = max - 1; i >= 1; i--) {
            File older = new File(file.getPath() + ".bak" + i);
            if (older.exists()) {
                older.renameTo(new File(file.getPath() + ".bak" + (i + 1)));
            }
        }
        file.renameTo(new File(file.getPath() + ".bak1"));
    }

    private void close() {
        if (mWriter != null) {
            try {
                mWriter.close();
            } catch (IOException e) {
                Log.w(TAG, "cannot close log file", e);
            }
            mWriter = null;
        }
    }

    public static class Builder {
        private final String mFolderPath;
        private FileNameGenerator mFileNameGenerator = new FileNameGenerator() {
            @Override
            public boolean isFileNameChangeable() {
                return false;
            }

            @Override
            public String generateFileName(int logLevel, long timestamp) {
                return "log";
            }
        };
        private BackupStrategy mBackupStrategy = new FileSizeBackupStrategy2(1024 * 1024, 1);
        private CleanStrategy mCleanStrategy = new CleanStrategy() {
            @Override
            public boolean shouldClean(File file) {
                return false;
            }
        };
        /**
         * The default line is a formatted local time, the full level name, then the tag and
         * message; the library's default flattener instead writes the raw milliseconds, the short
         * level name, the tag and the message, separated by "|".
         */
        private Flattener2 mFlattener = new Flattener2() {
            @Override
            public CharSequence flatten(long timeMillis, int logLevel, String tag, String message) {
                String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date(timeMillis));
                return time + " " + LogLevel.getLevelName(logLevel) + "/" + tag + ": " + message;
            }
        };

        public Builder(String folderPath) {
            mFolderPath = folderPath;
        }

        public Builder fileNameGenerator(FileNameGenerator fileNameGenerator) {
            mFileNameGenerator = fileNameGenerator;
            return this;
        }

        public Builder backupStrategy(BackupStrategy backupStrategy) {
            mBackupStrategy = backupStrategy;
            return this;
        }

        public Builder cleanStrategy(CleanStrategy cleanStrategy) {
            mCleanStrategy = cleanStrategy;
            return this;
        }

        public Builder flattener(Flattener2 flattener) {
            mFlattener = flattener;
            return this;
        }

        public FilePrinter build() {
            return new FilePrinter(this);
        }
    }
}
