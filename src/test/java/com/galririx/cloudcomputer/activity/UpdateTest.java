/*
 * Drives the update check from Home and from Settings against the versions StandIn is set to
 * offer. The offer is the first showing dialog that holds the u_sure button. Accepting it must
 * lead to a downloaded file and an install intent. nextInstall picks that intent out of the
 * activities the application started.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The update check on Home and in Settings; the update dialog downloads and installs. */
public class UpdateTest extends AppTest {

    @Test
    public void homeOffersTheUpdateWhichDownloadsAndInstalls() {
        StandIn.setUpdate(205, 1);
        launched();
        // Storage permissions are granted before Home starts, so the download does not wait on a
        // permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        start(HomeActivity.class);
        waitFor(() -> updateDialog() != null);
        Dialog update = updateDialog();
        assertEquals("版本号:v2.0.205", ((TextView) update.findViewById(R.id.u_name)).getText().toString());
        assertEquals("下次再说", ((TextView) update.findViewById(R.id.u_cancel)).getText().toString());

        update.findViewById(R.id.u_sure).performClick();
        waitFor(() -> nextInstall() != null);
        Intent install = nextInstall();
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The package is handed over through a content URI of the app's file provider, and the
        // install intent must grant read access to it.
        assertEquals("com.galririx.cloudcomputer.fileprovider", install.getData().getAuthority());
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertTrue(StandIn.requests().contains("GET files.example/upgrade/0/app-update.apk"));
        // The download is expected in the app's external files directory, under the name in the
        // TEXT_24 string resource, and its length is compared with a fixed byte count.
        File apk = new File(app.getExternalFilesDir(null), app.getString(R.string.TEXT_24));
        assertEquals(4096, apk.length());
    }

    @Test
    public void settingsCheckSaysNoUpdateOrOffersAForcedOne() {
        launched();
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.setting_check).performClick();
        waitFor(() -> "无更新".equals(ShadowToast.getTextOfLatestToast()));

        // The first check above runs with no newer version offered; after this call, the same
        // button must open the dialog, whose cancel button now reads 退出应用.
        StandIn.setUpdate(206, 205);
        settings.findViewById(R.id.setting_check).performClick();
        waitFor(() -> updateDialog() != null);
        assertEquals("退出应用", ((TextView) updateDialog().findViewById(R.id.u_cancel)).getText().toString());
    }

    /**
     * Holds the install intent once it is found; JUnit makes a new instance for each test, so
     * every test starts with null.
     */
    private Intent installIntent;

    /** The install request the app made, if any (other started activities are skipped). */
    private Intent nextInstall() {
        Intent next;
        // getNextStartedActivity removes each intent it returns, so intents are drained until one
        // with ACTION_VIEW appears; the cache lets the call made after waitFor return that same
        // intent.
        while (installIntent == null && (next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
            if (Intent.ACTION_VIEW.equals(next.getAction())) installIntent = next;
        }
        return installIntent;
    }

    private static Dialog updateDialog() {
        // The update dialog is told apart from other shown dialogs only by being visible and
        // holding the u_sure button.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(R.id.u_sure) != null) return d;
        }
        return null;
    }
}
