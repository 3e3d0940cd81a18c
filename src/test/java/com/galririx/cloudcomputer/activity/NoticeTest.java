/*
 * Checks that HomeActivity shows a guest the notice dialog from the type-2 event list, that its
 * picture loads and opens login when tapped, and that the close button dismisses it. noticeDialog
 * finds the dialog by its picture and close button ids.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.widget.ImageView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** The home notice pop-up from the event list (type 2). */
public class NoticeTest extends AppTest {

    @Test
    public void noticeShowsItsPictureAndAsksAGuestToLogIn() {
        launched();
        start(HomeActivity.class);
        waitFor(() -> noticeDialog() != null);
        final Dialog notice = noticeDialog();
        // The event list request must ask for type 2.
        assertEquals("2", StandIn.lastRequest("/cgp-saas-platform/event/eventsList").get("type"));
        final ImageView picture = (ImageView) notice.findViewById(R.id.but_p);
        // The picture loads asynchronously, so the test waits for a drawable before tapping it.
        waitFor(() -> picture.getDrawable() != null);

        picture.performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName());
        notice.findViewById(R.id.but_close).performClick();
        assertFalse(notice.isShowing());
    }

    private static Dialog noticeDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Needs both ids, so other dialogs with a close button do not match.
            if (d.isShowing() && d.findViewById(R.id.but_close) != null && d.findViewById(R.id.but_p) != null) return d;
        }
        return null;
    }
}
