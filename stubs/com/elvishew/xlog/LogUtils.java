// Stand-in for the xLog library's LogUtils, written from this project's callers: only the members
// they call.
package com.elvishew.xlog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class LogUtils {

    /**
     * Zips the file or folder at srcPath (folders recursively) into desPath. desPath may lie in
     * the folder being zipped: that file itself is left out.
     */
    public static void compress(String srcPath, String desPath) throws IOException {
        File src = new File(srcPath);
        File des = new File(desPath);
        if (!src.exists()) {
            throw new IOException("nothing to compress at " + srcPath);
        }
        File parent = des.getAbsoluteFile().getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        File tmp = new File(des.getPath() + ".tmp");
        ZipOutputStream out = new ZipOutputStream(new FileOutputStream(tmp));
        try {
            if (src.isDirectory()) {
                addDirectory(out, src, "", des.getAbsoluteFile(), tmp.getAbsoluteFile());
            } else {
                addFile(out, src, src.getName());
            }
        } finally {
            out.close();
        }
        if (des.exists() && !des.delete()) {
            throw new IOException("cannot replace " + desPath);
        }
        if (!tmp.renameTo(des)) {
            throw new IOException("cannot write " + desPath);
        }
    }

    private static void addDirectory(ZipOutputStream out, File dir, String prefix, File skip1, File skip2)
            throws IOException {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            File absolute = file.getAbsoluteFile();
            if (absolute.equals(skip1) || absolute.equals(skip2)) {
                continue;
            }
            if (file.isDirectory()) {
                addDirectory(out, file, prefix + file.getName() + "/", skip1, skip2);
            } else {
                addFile(out, file, prefix + file.getName());
            }
        }
    }

    private static void addFile(ZipOutputStream out, File file, String name) throws IOException {
        out.putNextEntry(new ZipEntry(name));
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } finally {
            in.close();
        }
        out.closeEntry();
    }
}
