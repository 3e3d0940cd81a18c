/*
 * Robolectric tests of MainActivity's stream UI. Each test uses a StreamSession that opens a
 * stream to a host and records what the peer receives. Touch helpers feed MotionEvents to views.
 * quickMenu() taps the floating logo, and controlPanel() goes through the quick menu's settings
 * row. Results are checked through the peer's received messages, the SDK's SpTool preferences,
 * toasts, view layout params, and the session state and requests that StandIn records.
 */
package com.galririx.cloudgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Switch;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudgamesdk.entity.CloudHost;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.view.MobileBoardView;
import com.galririx.cloudgamesdk.view.SeekBarView;
import com.galririx.cloudgamesdk.view.SlideSelectorView;
import com.galririx.cloudgamesdk.view.TipUpView;
import com.galririx.cloudgamesdk.view.tincorekeymapper.KeymapperView1;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/** The menus, panel, overlays and connecting screen of a running stream. */
public class ControlPanelTest extends AppTest {

    /** A finger down and up on view, through its touch listener. */
    static void press(View view) {
        // Touches at (1, 1), just inside the view's top-left corner.
        touch(view, 1, 1);
    }

    static void touch(View view, float x, float y) {
        // Both events share one down time, and the up comes 50 ms later, which makes a short tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // The idle runs any main-looper work the touch listener posted, such as showing a dialog.
        idle();
    }

    /** Taps the floating logo; returns the quick menu it opens. */
    static Dialog quickMenu(MainActivity activity) {
        // mLogobg is read by reflection. It is pressed by touch because, as the comment above
        // says, it reacts through its touch listener.
        press((View) ReflectionHelpers.getField(activity, "mLogobg"));
        Dialog menu = ShadowDialog.getLatestDialog();
        // The latest dialog counts as the quick menu only if it is showing and holds the settings
        // row.
        assertTrue("the quick menu opens", menu.isShowing() && menu.findViewById(R.id.quick_setting_ll) != null);
        return menu;
    }

    /** Quick menu, then "more settings": the control panel. */
    static Dialog controlPanel(MainActivity activity) {
        quickMenu(activity).findViewById(R.id.quick_setting_ll).performClick();
        idle();
        Dialog panel = ShadowDialog.getLatestDialog();
        // The panel is recognised by its quality selector.
        assertTrue("the control panel opens", panel.isShowing() && panel.findViewById(R.id.slide_selector_view) != null);
        return panel;
    }

    private static int count(StreamSession session, String message) {
        int n = 0;
        // Counts exact matches among everything the peer has received so far. The count is 0 when
        // the message was never sent.
        for (String m : session.peer.receivedMessages()) if (m.equals(message)) n++;
        return n;
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land") // a landscape phone: 重启游戏 is the quick menu's last row
    public void restartGameOpensTheAppWithItsSteamLogin() throws Exception {
        StreamSession session = new StreamSession();
        CloudHost host = session.reconnect();
        // The Steam account is set on the host before the stream opens, so restarting the game can
        // pass it as login arguments.
        host.steamAccount = "player";
        host.steamPassword = "secret";
        MainActivity activity = session.open(host);
        fingerOn(quickMenu(activity).findViewById(R.id.quick_restart_ll));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.session(StreamSession.PHONE).openedApps.contains("-login player secret");
            }
        });
    }

    @Test
    public void panelSetsQualityScreenSensitivityAndAltTab() throws Exception {
        StreamSession session = new StreamSession();
        MainActivity activity = session.open();
        Dialog panel = controlPanel(activity);
        SlideSelectorView quality = (SlideSelectorView) panel.findViewById(R.id.slide_selector_view);
        KeyboardTest.draw(quality, 600, 60);
        // At x = 0 the selector picks a member-only level. It is refused with a toast for this
        // non-member.
        touch(quality, 0, 10);
        assertEquals("开通会员,可设置超清", ShadowToast.getTextOfLatestToast());
        // At x = 400 it picks a level that sends bitrate 3000 to the peer and stores 3000 under
        // video_quality.
        touch(quality, 400, 10);
        session.waitForMessage("{\"type\":13,\"bitrate\":3000}");
        assertEquals(3000, CloudGameSDK.getSingCloudGameSDK(app).getSpTool().getInt("video_quality"));
        // No 8000-bitrate message was sent, so the refused choice never reached the host.
        assertEquals(0, count(session, "{\"type\":13,\"bitrate\":8000}"));

        SeekBarView sensitivity = (SeekBarView) panel.findViewById(R.id.seekbar_1);
        KeyboardTest.draw(sensitivity, 500, 60);
        // An x far past the bar's end is expected to give the top sensitivity, 5.0.
        touch(sensitivity, 10000, 10);
        assertEquals(5.0f, MainActivity.sensitivity, 0.001f);
        press(panel.findViewById(R.id.menu_item6_ll));
        assertEquals("开通会员,可设置挂机", ShadowToast.getTextOfLatestToast());

        press(panel.findViewById(R.id.menu_item4_ll));
        // The item sends a key sequence. The test waits for its final release message, then checks
        // that the other key's press was sent exactly once.
        session.waitForMessage("{\"type\":1,\"down\":false,\"keycode\":1073742050,\"scancode\":226}");
        assertEquals(1, count(session, "{\"type\":1,\"down\":true,\"keycode\":9,\"scancode\":43}"));

        View desktop = activity.findViewById(R.id.remote_desktop_view);
        // The panel is reopened for each layout choice. Full screen sets the desktop width to
        // MATCH_PARENT, and 16:9 replaces it with a fixed width.
        controlPanel(activity).findViewById(R.id.frame_full_screen).performClick();
        assertEquals(ViewGroup.LayoutParams.MATCH_PARENT, desktop.getLayoutParams().width);
        controlPanel(activity).findViewById(R.id.frame_16_9).performClick();
        assertNotEquals(ViewGroup.LayoutParams.MATCH_PARENT, desktop.getLayoutParams().width);
    }

    @Test
    public void zoomDialogMovesTheDesktop() throws Exception {
        StreamSession session = new StreamSession();
        MainActivity activity = session.open();
        controlPanel(activity).findViewById(R.id.frame_custom).performClick();
        Dialog zoom = ShadowDialog.getLatestDialog();
        // The drag pad is the first child of the zoom dialog's content.
        View pad = ((ViewGroup) zoom.findViewById(android.R.id.content)).getChildAt(0);
        View desktop = activity.findViewById(R.id.remote_desktop_view);
        int left = ((ViewGroup.MarginLayoutParams) desktop.getLayoutParams()).leftMargin;
        long now = SystemClock.uptimeMillis();
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 130, 100, 0));
        pad.dispatchTouchEvent(MotionEvent.obtain(now, now + 40, MotionEvent.ACTION_UP, 130, 100, 0));
        // The drag runs from x 100 to 130, so the desktop's left margin grows by exactly 30.
        assertEquals(left + 30, ((ViewGroup.MarginLayoutParams) desktop.getLayoutParams()).leftMargin);
        zoom.findViewById(R.id.but_save).performClick();
        assertTrue(!zoom.isShowing());
    }

    @Test
    public void logoOpensQuickMenuForKeyboardAndKeyOverlay() throws Exception {
        StreamSession session = new StreamSession();
        MainActivity activity = session.open();
        View logo = ReflectionHelpers.getField(activity, "mLogobg");
        KeymapperView1 keys = (KeymapperView1) activity.findViewById(R.id.key_mapperView);
        // More than one child means the host's key layout was loaded. The key row then hides it
        // down to a single child.
        assertTrue("the host's key layout is shown", keys.getChildCount() > 1);

        Dialog menu = quickMenu(activity);
        // The logo stays hidden while the quick menu is open.
        assertEquals(View.GONE, logo.getVisibility());
        assertEquals(session.host.serverName, ((TextView) menu.findViewById(R.id.quick_server)).getText().toString());
        menu.findViewById(R.id.quick_key_ll).performClick();
        assertEquals(1, keys.getChildCount());
        assertEquals("按键显示", ((TextView) menu.findViewById(R.id.key_iv_text)).getText().toString());

        menu.findViewById(R.id.quick_keyboard_ll).performClick();
        idle(); // the menu hands the logo back once it is dismissed
        assertTrue(!menu.isShowing());
        assertEquals(View.VISIBLE, logo.getVisibility());
        assertEquals(View.VISIBLE, ((MobileBoardView) activity.findViewById(R.id.mobile_keyboard)).getVisibility());
    }

    @Test
    public void netStatsShowWhatTheStreamMeasured() throws Exception {
        StreamSession session = new StreamSession();
        MainActivity activity = session.open();
        final TextView info = (TextView) activity.findViewById(R.id.info);
        final TextView netState = (TextView) activity.findViewById(R.id.netState);
        ((Switch) controlPanel(activity).findViewById(R.id.text_openmonitoring1)).setChecked(true);
        assertEquals(View.VISIBLE, info.getVisibility());
        assertEquals(View.VISIBLE, netState.getVisibility());
        // the first stats report of the stream replaces the initial "00.00%" loss
        long end = System.nanoTime() + 10_000_000_000L;
        while (info.getText().toString().contains("00.00%") || !info.getText().toString().contains("0.00%")) {
            assertTrue("stats arrive", System.nanoTime() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            Thread.sleep(100);
        }
        assertTrue(info.getText().toString().contains("网络时延"));
        // The latency label must be a bare number of milliseconds, drawn in the expected green.
        assertTrue(netState.getText().toString().matches("\\d+ms"));
        assertEquals(Color.parseColor("#40C040"), netState.getCurrentTextColor());
    }

    @Test
    public void connectingScreenTipsAndReleases() throws Exception {
        StreamSession session = new StreamSession();
        CloudHost host = session.reconnect();
        host.token = "not-the-session-peer"; // the cloud PC ignores this client: the stream never comes
        // Connecting starts MainActivity. The test takes its intent and builds the activity itself
        // so it can check the connecting dialog.
        session.sdk.connectCloudGame(host);
        idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        final MainActivity activity = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Dialog connecting = ShadowDialog.getLatestDialog();
        assertTrue(connecting.isShowing() && connecting.findViewById(R.id.number) != null);

        Dialog tip = connecting;
        // Runs up to 70 simulated seconds, one at a time, until some other dialog is the latest
        // one showing.
        for (int second = 0; second < 70 && tip == connecting; second++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            if (ShadowDialog.getLatestDialog().isShowing()) tip = ShadowDialog.getLatestDialog();
        }
        assertTrue("the reconnect tip shows", tip != connecting);
        // The tip is shown over the connecting dialog, which stays open.
        assertTrue(connecting.isShowing());

        // Releasing finishes the activity, and StandIn's session for PHONE returns to NONE.
        connecting.findViewById(R.id.release).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(StandIn.HostState.NONE, StandIn.session(StreamSession.PHONE).state);
    }

    @Test
    public void interruptedStreamReconnectsFromTheQuickMenu() throws Exception {
        final StreamSession session = new StreamSession();
        final MainActivity activity = session.open();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "连接成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        final ViewGroup top = (ViewGroup) activity.findViewById(R.id.Main_layout);
        // Cuts the signalling connection for this host's token. The wait then looks for the
        // TipUpView that the activity adds to its main layout.
        StandIn.signalServer().disconnect(session.host.token);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (int i = 0; i < top.getChildCount(); i++) if (top.getChildAt(i) instanceof TipUpView) return true;
                return false;
            }
        });

        quickMenu(activity).findViewById(R.id.quick_repair_ll).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The repair row must lead to a second "start" at the peer and a second toast,
                // which is the new connection message.
                return count(session, "start") == 2 && ShadowToast.shownToastCount() == 2;
            }
        });
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        int reconnects = 0;
        // Exactly two reconnect requests are expected in all, counted by path suffix.
        for (String r : StandIn.requests()) if (r.endsWith("/resource/reconnect")) reconnects++;
        assertEquals(2, reconnects);
    }
}
