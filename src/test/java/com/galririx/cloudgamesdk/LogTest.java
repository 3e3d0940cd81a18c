/*
 * Checks that after initLog a line written with sdklog reaches files in both the log and sdklog
 * folders under the app's files directory. It then checks that compress packs the log folder into
 * a zip whose first entry is a .log file holding that line. text joins all of a folder's files
 * into one UTF-8 string, so the wait succeeds once any file contains the line.
 */
package com.galririx.cloudgamesdk;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudgamesdk.http.CloudGameSDK;

import org.junit.Test;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** The SDK's log files, and the zip the feedback upload sends. */
public class LogTest extends AppTest {

    private static String text(File dir) throws Exception {
        StringBuilder all = new StringBuilder();
        // listFiles returns null for a missing folder; text then returns an empty string, so the
        // wait keeps polling.
        File[] files = dir.listFiles();
        if (files != null) for (File f : files) all.append(new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8));
        return all.toString();
    }

    @Test
    public void initLogWritesFilesThatCompressZips() throws Exception {
        CloudGameSDK.initLog(app);
        // The message is a format string: "stream %s" with "opened" is logged as "stream opened".
        CloudGameSDK.sdklog("LogTest", "stream %s", "opened");
        final File log = new File(app.getFilesDir(), "log");
        final File sdkLog = new File(app.getFilesDir(), "sdklog");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                return text(log).contains("stream opened") && text(sdkLog).contains("stream opened");
            }
        });

        // The zip is written inside the folder being zipped, and only its first entry is read
        // back.
        File zip = new File(log, "log.zip");
        CloudGameSDK.compress(log.getPath(), zip.getPath());
        ZipFile zipped = new ZipFile(zip);
        ZipEntry entry = zipped.entries().nextElement();
        assertNotNull(entry);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (InputStream in = zipped.getInputStream(entry)) {
            byte[] buffer = new byte[4096];
            // read returns -1 at the end of the entry, which ends the loop.
            for (int n; (n = in.read(buffer)) > 0; ) bytes.write(buffer, 0, n);
        }
        zipped.close();
        assertTrue(entry.getName().endsWith(".log"));
        assertTrue(new String(bytes.toByteArray(), StandardCharsets.UTF_8).contains("stream opened"));
    }
}
