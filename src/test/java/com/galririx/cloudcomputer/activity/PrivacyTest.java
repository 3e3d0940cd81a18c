/*
 * Drives the first-start privacy dialog of WelcomeActivity under Robolectric. launch builds the
 * activity and hands waitFor a condition that idles the main looper and checks either for a
 * showing dialog or for the activity finishing. agreed reads the flag the app keeps in shared
 * preferences. The accept test opens both linked pages from the dialog text and taps agree. It
 * then resets ShadowDialog and launches again to show that no dialog appears once the flag is set.
 * The decline test taps cancel and checks that nothing is stored and no next activity is started.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.webkit.WebView;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

/** The privacy policy on first start. */
public class PrivacyTest extends AppTest {

    /** Starts the launcher and lets the splash run its course (the clock moves on 100 ms a step). */
    private WelcomeActivity launch(final boolean untilDialog) {
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Dialog d = ShadowDialog.getLatestDialog();
            // untilDialog picks the stop condition: true waits for the dialog to be on screen,
            // false waits for the splash to finish on its own, which is the path once the policy
            // was accepted.
            return untilDialog ? d != null && d.isShowing() : welcome.isFinishing();
        });
        return welcome;
    }

    private boolean agreed() {
        // Defaults to false, so a missing key reads as not agreed; the file name and key must
        // match what the app writes.
        return app.getSharedPreferences("ydw_sp", Context.MODE_PRIVATE).getBoolean("isAgreePrivacy", false);
    }

    @Test
    public void acceptIsRememberedAndLinksOpenThePages() {
        WelcomeActivity welcome = launch(true);
        Dialog privacy = ShadowDialog.getLatestDialog();
        TextView links = (TextView) privacy.findViewById(R.id.privacy_agreement);
        Spanned text = (Spanned) links.getText();
        // The span at offset 0 and the span on the last character are the two links; each click
        // starts a WebActivity, and startNext takes them in order, agreement first.
        text.getSpans(0, 1, ClickableSpan.class)[0].onClick(links);
        WebActivity agreement = (WebActivity) startNext();
        text.getSpans(text.length() - 1, text.length(), ClickableSpan.class)[0].onClick(links);
        WebActivity policy = (WebActivity) startNext();
        assertEquals("https://app.example/agreement.html", shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals("https://app.example/privacy-agreement.html", shadowOf((WebView) policy.findViewById(R.id.web_view)).getLastLoadedUrl());

        // A finger on the middle of the agree button (it must be drawn with a size to be hit).
        fingerOn(privacy.findViewById(R.id.privacy_sure));
        // The 200 ms of idle lets the agree handler run, store the flag and start Home before the
        // checks below.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(agreed());
        assertTrue(welcome.isFinishing());
        assertEquals(HomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // The next start asks no more: the splash goes on to Home by itself.
        ShadowDialog.reset();
        // The reset clears the dialog of the first launch, so the null check that follows only
        // sees dialogs from this second start.
        launch(false);
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(HomeActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void declineClosesTheApp() {
        WelcomeActivity welcome = launch(true);
        Dialog privacy = ShadowDialog.getLatestDialog();
        privacy.findViewById(R.id.privacy_cancel).performClick();
        // Five seconds of idle gives any delayed close time to run before checking that no
        // activity was started.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertFalse(privacy.isShowing());
        assertTrue(welcome.isFinishing());
        assertFalse(agreed());
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
    }
}
