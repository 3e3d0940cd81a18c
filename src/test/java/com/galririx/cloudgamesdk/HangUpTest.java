/*
 * Drives the hang-up feature end to end against the StandIn server, reading each outcome from
 * StandIn's per-phone user and session records. One test opens the hang-up dialog from the control
 * panel, checks its input limits and then sets a hang-up that finishes the activity. The other
 * sets a hang-up through the SDK before the stream opens, then uses the banner's change and stop
 * buttons. Both tests wait for the dialog title, which reports the remaining minutes, before
 * typing through enter.
 */
package com.galririx.cloudgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.CloudHost;
import com.galririx.cloudgamesdk.view.HangUpView;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Setting a hang-up in the stream, and the banner that shows, changes and cancels it. */
public class HangUpTest extends AppTest {

    /**
     * Types hours and minutes into the dialog, confirms, and idles the looper so the resulting
     * toast or request is handled before the caller asserts. An empty string leaves that field
     * blank, as in the 5-minute case.
     */
    private static void enter(Dialog dialog, String hours, String minutes) {
        ((EditText) dialog.findViewById(R.id.edit_hour)).setText(hours);
        ((EditText) dialog.findViewById(R.id.edit_minute)).setText(minutes);
        dialog.findViewById(R.id.confirm_sure).performClick();
        idle();
    }

    /**
     * Polls until the title matches exactly; because the title carries the remaining-minutes
     * figure, a match also checks the quota the server reported.
     */
    private static void waitForTitle(final Dialog dialog, final String title) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return title.equals(((TextView) dialog.findViewById(R.id.confirm_title)).getText().toString());
            }
        });
    }

    @Test
    public void hangUpIsCheckedThenSetAndTheStreamLeaves() throws Exception {
        StreamSession session = new StreamSession();
        CloudHost host = session.reconnect();
        // vip is set on the reconnected host before open(host), so the activity has it from the
        // start.
        host.vip = 1;
        final MainActivity activity = session.open(host);
        ControlPanelTest.press(ControlPanelTest.controlPanel(activity).findViewById(R.id.menu_item6_ll));
        Dialog hangUp = ShadowDialog.getLatestDialog();
        // The user starts the day with 180 minutes of hang-up time left.
        waitForTitle(hangUp, "剩余挂机时长180分钟");

        // Checks both limits: 5 minutes is under the 10-minute minimum and 2 h 30 is over the
        // 2-hour cap. Each is refused with a toast, and the same dialog takes the next try.
        enter(hangUp, "", "5");
        assertEquals("挂机时间不得少于10分钟", ShadowToast.getTextOfLatestToast());
        enter(hangUp, "2", "30");
        assertEquals("单次挂机不得超过2小时", ShadowToast.getTextOfLatestToast());
        // 1 h 30 = 90 minutes is within both limits, so the hang-up goes through and the activity
        // finishes. The server then records 90 minutes used, a nonzero end time and a host still
        // RUNNING.
        enter(hangUp, "1", "30");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(90, StandIn.user(StreamSession.PHONE).hangupMinutesToday);
        assertTrue(StandIn.session(StreamSession.PHONE).hangupEnd > 0);
        assertEquals(StandIn.HostState.RUNNING, StandIn.session(StreamSession.PHONE).state);
    }

    @Test
    public void bannerShowsChangesAndCancelsTheHangUp() throws Exception {
        StreamSession session = new StreamSession();
        final boolean[] hungUp = {false};
        // Sets a 30-minute hang-up through the SDK and waits for its success callback before
        // opening the stream; the one-slot array lets the anonymous callback set the flag.
        session.sdk.hangUp(session.connectId, 30, new IRequstCallBack() {
            @Override
            public void onSuccess(String body) {
                hungUp[0] = true;
            }

            @Override
            public void onFail(int code) {
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return hungUp[0];
            }
        });
        MainActivity activity = session.open();
        final ViewGroup top = (ViewGroup) activity.findViewById(R.id.Main_layout);
        final HangUpView[] banner = {null};
        // Each poll advances the main looper by one second and scans Main_layout's direct children
        // for the banner; the last match found is kept.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                for (int i = 0; i < top.getChildCount(); i++) if (top.getChildAt(i) instanceof HangUpView) banner[0] = (HangUpView) top.getChildAt(i);
                return banner[0] != null;
            }
        });
        // Two more seconds let the countdown drop below 30:00; the prefix check ignores the
        // seconds digits.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(((TextView) banner[0].findViewById(R.id.hang_up_time)).getText().toString().startsWith("剩余挂机时长:  00:29:"));

        banner[0].findViewById(R.id.hang_layout_edit).performClick();
        Dialog change = ShadowDialog.getLatestDialog();
        // 180 minus the 30 already set leaves 150 minutes.
        waitForTitle(change, "剩余挂机时长150分钟");
        // After the change, the day's total is 50: the first hang-up's 30 plus the new 20.
        enter(change, "", "20");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "修改成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        assertEquals(50, StandIn.user(StreamSession.PHONE).hangupMinutesToday);

        // Stopping clears hangupEnd on the server and opens a new dialog, told apart from the
        // change dialog by identity. That dialog shows at first, and two seconds later both it and
        // the banner are gone.
        banner[0].findViewById(R.id.hang_layout_stop).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.session(StreamSession.PHONE).hangupEnd == 0 && ShadowDialog.getLatestDialog() != change;
            }
        });
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(banner[0].getParent() == null);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
    }
}
