/*
 * Drives the start of a cloud game, from the details screen or the Home game tab, through the
 * steps the app shows as dialogs: the real-name, age and payment gates, the region choice, the
 * queue and the assigned host, and finally the stream in MainActivity. StandIn's user and session
 * for PHONE are set up before a tap, through mayPlay, setDevices or runningHost. They are read
 * again afterwards, together with the requests StandIn recorded under the resource paths.
 * SteamAccountTest also imports the static dialog, play-button and navigation helpers, so changing
 * what they match changes that test too.
 */
package com.galririx.cloudcomputer.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.activity.GameDetailsActivity;
import com.galririx.cloudcomputer.activity.HomeActivity;
import com.galririx.cloudcomputer.activity.LoadGameActivity;
import com.galririx.cloudcomputer.activity.SettingActivity;
import com.galririx.cloudcomputer.customview.BottomTabView;
import com.galririx.cloudgamesdk.MainActivity;
import com.galririx.cloudgamesdk.entity.HttpPostParameter;
import com.galririx.cloudgamesdk.entity.RequestMsg;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.regex.Pattern;

/** Start a cloud game from its play button, the queue, the assigned host, the Home panel and the codec. */
public class CloudGameTest extends AppTest {

    /**
     * The game id whose details screen and host the tests here start.
     */
    static final String FARM = "7000000000000000101";
    static final String APPLY = "/cgp-saas-platform/resource/apply";
    public static final String PREPARE = "/cgp-saas-platform/resource/prepare";

    /** Waits until a shown dialog holds text, and returns it. */
    public static Dialog dialogWith(final String text) {
        // A one-slot array lets the anonymous Callable hand back the dialog it matched, since it
        // cannot assign a local variable.
        final Dialog[] found = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (!d.isShowing()) continue;
                    // The match is a substring check over every text in the dialog's decor view,
                    // and the first showing dialog in ShadowDialog's order wins.
                    for (String t : texts(d.getWindow().getDecorView())) {
                        if (t.contains(text)) {
                            found[0] = d;
                            return true;
                        }
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    public static View playButtonOf(View root, String gameName) {
        // A match needs both the game-name id and the exact name, so a longer name that merely
        // contains gameName is skipped.
        if (root instanceof TextView && root.getId() == R.id.text_game_name && gameName.equals(((TextView) root).getText().toString())) {
            // From the matching name, the search climbs parent by parent and returns the play
            // button of the nearest ancestor that holds one.
            for (View v = root; v.getParent() instanceof View; v = (View) v.getParent()) {
                if (v.findViewById(R.id.play_but) != null) return v.findViewById(R.id.play_but);
            }
        }
        // Children are searched depth-first in order, so the first row that shows the name decides
        // the result; the method returns null if no row does.
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View found = playButtonOf(((ViewGroup) root).getChildAt(i), gameName);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Opens the game library tab of Home and scrolls its list to the play button of a game. */
    public static View gameTabPlayButton(HomeActivity home, final String gameName) {
        BottomTabView tabs = (BottomTabView) home.findViewById(R.id.bottom_tab);
        long now = SystemClock.uptimeMillis();
        // A down event and an up event 50 ms later, both at the centre of the tab bar, form a tap
        // at that point, which is expected to open the game library tab.
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, tabs.getWidth() / 2f, tabs.getHeight() / 2f, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, tabs.getWidth() / 2f, tabs.getHeight() / 2f, 0));
        idle();
        // idle first runs the tab switch, so that the fragment tagged GameFragment and its list
        // can be found.
        final RecyclerView games = (RecyclerView) home.getSupportFragmentManager().findFragmentByTag("GameFragment").getView().findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls 50 px further, so rows below the first screen get bound until
                // the game's row appears.
                games.scrollBy(0, 50);
                return playButtonOf(games, gameName) != null;
            }
        });
        return playButtonOf(games, gameName);
    }

    GameDetailsActivity details(String gameId, String name) {
        // The details screen is opened with the game id as the "id" extra, and it is returned only
        // after the game name shows.
        GameDetailsActivity details = start(GameDetailsActivity.class, new Intent(app, GameDetailsActivity.class).putExtra("id", gameId));
        waitForText(details, name);
        return details;
    }

    /** A paying, verified user. */
    public static void mayPlay() {
        // Without these two flags, the play tap stops at the real-name or payment dialog (see
        // gatesStopTheStartWithTheirDialogs), so they must be set before the tap.
        StandIn.user(PHONE).realNameAuth = true;
        StandIn.user(PHONE).vip = 1;
    }

    /** The region step: takes the region offered (after the speed test) at once, and waits for the assigned host. */
    public static Dialog takeRegion() {
        Dialog connect = dialogWith("选区中");
        // Takes the region already selected in the dialog, without opening the region list.
        connect.findViewById(R.id.but_now_in).performClick();
        return connect;
    }

    public static Dialog takeRegionAndWait() {
        takeRegion();
        // The dialog holding this text is the one for the assigned host; its buttons enter the
        // host or give it back.
        return dialogWith("当前区服");
    }

    /** Enters the assigned host and waits until the stream of its cloud PC plays in MainActivity. */
    MainActivity enter(Dialog assigned) {
        // Confirming must start LoadGameActivity first; stream() then waits for the stream itself.
        assigned.findViewById(R.id.line_up_sure).performClick();
        assertTrue(startNext() instanceof LoadGameActivity);
        return stream();
    }

    /** A host that runs already (started earlier, before this start of the app). */
    void runningHost(String appId) throws Exception {
        String token = StandIn.token(PHONE);
        // The apply and prepare calls go straight through HttpClient with the user's token, so
        // StandIn already holds a running host before the app asks about it.
        String applied = new HttpClient().initiateSynRequest(null, APPLY, true, new HttpPostParameter[]{
                new HttpPostParameter("clusterIds", "[\"1\"]", false), new HttpPostParameter("appId", appId)}, new RequestMsg(), token);
        // If apply does not answer with code 200, the response text becomes the failure message.
        assertTrue(applied, applied.contains("\"code\":200"));
        // The session is read after apply, so that prepare can pass on its connectId and deviceId.
        StandIn.Session s = StandIn.session(PHONE);
        new HttpClient().initiateSynRequest(null, PREPARE, true, new HttpPostParameter[]{
                new HttpPostParameter("appId", appId), new HttpPostParameter("connectId", s.connectId),
                new HttpPostParameter("deviceId", s.deviceId), new HttpPostParameter("client", "0", false),
                new HttpPostParameter("codec", "0", false), new HttpPostParameter("type", "1", false)}, new RequestMsg(), token);
        // Prepare must leave the host RUNNING; the Home panel tests depend on that state.
        assertEquals(StandIn.HostState.RUNNING, s.state);
    }

    HomeActivity homeShowing(String text) {
        HomeActivity home = start(HomeActivity.class);
        final View panel = home.findViewById(R.id.connect_view);
        waitForText(home, text);
        // Seeing the game name is not enough: the panel itself must be visible.
        assertEquals(View.VISIBLE, panel.getVisibility());
        return home;
    }

    @Test
    public void playButtonStartsTheGameInTheChosenRegion() {
        loggedIn();
        mayPlay();
        details(FARM, "像素农场").findViewById(R.id.game_play).performClick();
        Dialog connect = dialogWith("选区中");
        connect.findViewById(R.id.select_view).performClick();
        PopupWindow regions = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        RecyclerView list = (RecyclerView) regions.getContentView();
        // The popup's list is measured at 600 by 400 and laid out by hand, so its rows exist as
        // children when they are counted.
        list.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 600, 400);
        assertEquals(2, list.getChildCount());
        // the regions come from getRegions, sorted by the measured ping (1000 when unreachable, each shown in ms);
        // the user picks the second one by name
        String ms = Pattern.quote(app.getString(R.string.TEXT_16));
        for (int i = 0; i < list.getChildCount(); i++) {
            String row = texts(list.getChildAt(i)).toString();
            // Each row, printed as a list of its texts, must hold one entry that is a number of
            // one to three digits followed by the quoted unit; if the unit were "ms", "[华南一区,
            // 35ms]" would match.
            assertTrue(row, row.matches(".*(\\[|, )\\d{1,3}" + ms + "(]|,).*"));
            // The wanted row is clicked by name rather than position, because the row order
            // follows the measured ping.
            if (row.contains("华南一区")) list.getChildAt(i).performClick();
        }
        connect.findViewById(R.id.but_now_in).performClick();
        Dialog assigned = dialogWith("当前区服:华南一区");
        // The chosen region must reach apply as the clusterIds list "[2]".
        assertEquals("[2]", String.valueOf(StandIn.lastRequest(APPLY).get("clusterIds")));
        enter(assigned);
        assertEquals(FARM, StandIn.lastRequest(PREPARE).get("appId"));
        // Prepare must carry the connectId of the same session that apply created.
        assertEquals(StandIn.session(PHONE).connectId, StandIn.lastRequest(PREPARE).get("connectId"));
    }

    @Test
    public void gatesStopTheStartWithTheirDialogs() {
        loggedIn();
        GameDetailsActivity details = details(FARM, "像素农场");
        View play = details.findViewById(R.id.game_play);

        play.performClick();
        // With no real-name check, the first dialog has a cancel button; its confirm button leads
        // to RealnameAuthActivity.
        shownDialog(R.id.auth_cancel, 0).findViewById(R.id.auth_sure).performClick();
        assertEquals("RealnameAuthActivity", started(details));

        StandIn.user(PHONE).realNameAuth = true;
        StandIn.user(PHONE).underAge = true;
        // tapAgain waits a second first; otherwise the app would ignore this tap as too soon after
        // the last one.
        tapAgain(play);
        // The under-age dialog is told apart from the real-name dialog by holding auth_sure but no
        // auth_cancel.
        shownDialog(R.id.auth_sure, R.id.auth_cancel).findViewById(R.id.auth_sure).performClick();

        StandIn.user(PHONE).underAge = false;
        tapAgain(play);
        shownDialog(R.id.pay_icon2_btn, 0).findViewById(R.id.pay_icon2_btn).performClick();
        assertEquals("VoucherCenter1Activity", started(details));
        // None of the gates may let an apply request through, and the session must stay NONE.
        assertNull(StandIn.lastRequest(APPLY));
        assertEquals(StandIn.HostState.NONE, StandIn.session(PHONE).state);
    }

    @Test
    public void queueShowsRankUntilAHostIsFree() throws Exception {
        loggedIn();
        mayPlay();
        // With no free device, the region step puts the user in the queue at rank 1.
        StandIn.setDevices(0);
        details(FARM, "像素农场").findViewById(R.id.game_play).performClick();
        takeRegion();
        dialogWith("当前您排在第1位");
        // Freeing one device only takes effect at the next rank poll, which the sleep waits for.
        StandIn.setDevices(1);
        // the rank is polled every 15 s on a java.util.Timer, which runs on real time
        Thread.sleep(15000);
        Dialog assigned = dialogWith("当前区服");
        // The assigned dialog must come from a rank poll, so a getRank request must have been
        // sent.
        assertTrue(StandIn.requests().contains("GET api.example/cgp-saas-platform/resource/getRank"));
        // Cancelling the assigned host must bring the session back to NONE and close the dialog.
        assigned.findViewById(R.id.line_up_cancel).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.session(PHONE).state == StandIn.HostState.NONE;
            }
        });
        assertFalse(assigned.isShowing());
    }

    @Test
    public void leavingTheQueueGivesUpThePlace() {
        loggedIn();
        mayPlay();
        StandIn.setDevices(0);
        details(FARM, "像素农场").findViewById(R.id.game_play).performClick();
        takeRegion();
        Dialog queue = dialogWith("当前您排在第1位");
        // but_1 in the queue dialog leaves the queue; StandIn must see a queueOut request, and the
        // session must drop to NONE.
        queue.findViewById(R.id.but_1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.session(PHONE).state == StandIn.HostState.NONE;
            }
        });
        assertFalse(queue.isShowing());
        assertTrue(StandIn.requests().contains("GET api.example/cgp-saas-platform/resource/queueOut"));
    }

    @Test
    public void assignedHostIsGivenBackAfterTwoMinutes() {
        loggedIn();
        mayPlay();
        details(FARM, "像素农场").findViewById(R.id.game_play).performClick();
        takeRegion();
        // The host is held for 119 seconds, counted down on the dialog's cancel button.
        Dialog assigned = dialogWith("取消 119秒");
        // The main looper is advanced 60 s of looper time: 119 - 60 = 59, and the host is still
        // APPLIED.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        assertTrue(texts(assigned.getWindow().getDecorView()).contains("取消 59秒"));
        assertEquals(StandIn.HostState.APPLIED, StandIn.session(PHONE).state);
        // Another 61 s makes 121 s in all, past the 119 s countdown, so the app sends
        // cancelConnect and the session drops to NONE.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.session(PHONE).state == StandIn.HostState.NONE;
            }
        });
        assertFalse(assigned.isShowing());
        assertNotNull(StandIn.lastRequest("/cgp-saas-platform/resource/cancelConnect"));
    }

    @Test
    public void homePanelReconnectsTheRunningGame() throws Exception {
        // The host is already running before Home starts, so Home's panel shows its game.
        runningHost(FARM);
        loggedIn();
        HomeActivity home = homeShowing("像素农场");
        assertTrue(texts(home.findViewById(R.id.connect_view)).contains("继续游戏"));
        // but_1 on the panel reconnects to the running host rather than applying for a new one,
        // and the reconnect carries that session's connectId.
        home.findViewById(R.id.but_1).performClick();
        assertTrue(startNext() instanceof LoadGameActivity);
        stream();
        assertEquals(StandIn.session(PHONE).connectId, StandIn.lastRequest("/cgp-saas-platform/resource/reconnect").get("connectId"));
    }

    @Test
    public void homePanelQuitsTheRunningGame() throws Exception {
        runningHost(FARM);
        loggedIn();
        final HomeActivity home = homeShowing("像素农场");
        // but_2 on the panel quits the game: a release request is sent, the session drops to NONE
        // and the panel goes to GONE.
        home.findViewById(R.id.but_2).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return home.findViewById(R.id.connect_view).getVisibility() == View.GONE;
            }
        });
        assertEquals(StandIn.HostState.NONE, StandIn.session(PHONE).state);
        assertNotNull(StandIn.lastRequest("/cgp-saas-platform/resource/release"));
    }

    @Test
    public void playingAnotherGameFromHomeClosesTheRunningOne() throws Exception {
        runningHost(FARM);
        loggedIn();
        mayPlay();
        HomeActivity home = homeShowing("像素农场");
        gameTabPlayButton(home, "穿越火线(网吧特权)").performClick();
        // Tapping play for another game while one runs shows a dialog naming the running game; its
        // but_2 releases that game and carries on with the new one.
        Dialog running = dialogWith("发现像素农场正在运行");
        running.findViewById(R.id.but_2).performClick();
        takeRegion();
        dialogWith("当前区服");
        assertNotNull(StandIn.lastRequest("/cgp-saas-platform/resource/release"));
        // After the old host is released, the session belongs to the new game's id and is APPLIED
        // again.
        assertEquals("6960415552071073309", StandIn.session(PHONE).appId);
        assertEquals(StandIn.HostState.APPLIED, StandIn.session(PHONE).state);
    }

    @Test
    public void chosenCodecReachesTheHost() {
        loggedIn();
        mayPlay();
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.setting_codec).performClick();
        Dialog codec = shownDialog(R.id.select_view, 0);
        View slider = codec.findViewById(R.id.select_view);
        // The slider is measured and laid out by hand at 600 by 80, so the touch coordinates fall
        // inside it.
        slider.measure(View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(80, View.MeasureSpec.EXACTLY));
        slider.layout(0, 0, 600, 80);
        long now = SystemClock.uptimeMillis();
        // A tap at x 300, the middle of the 600 px slider, selects H265, as the toast confirms.
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 300, 10, 0));
        slider.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 300, 10, 0));
        assertEquals("编码方式设置为H265", ShadowToast.getTextOfLatestToast());

        details(FARM, "像素农场").findViewById(R.id.game_play).performClick();
        enter(takeRegionAndWait());
        // The codec chosen in Settings must reach prepare as "1".
        assertEquals("1", String.valueOf(StandIn.lastRequest(PREPARE).get("codec")));
    }

    /** A second tap on a play button: the app ignores taps less than a second apart. */
    public static void tapAgain(View button) {
        try {
            // The sleep runs in real time; an interrupt is rethrown as an AssertionError, so
            // callers need not declare it.
            Thread.sleep(1000);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        button.performClick();
    }

    public static String started(Activity activity) {
        Intent next = shadowOf(activity).getNextStartedActivity();
        // The short class name is cut after its last dot, so ".activity.RealnameAuthActivity"
        // becomes "RealnameAuthActivity"; the method returns null when nothing was started.
        return next == null ? null : next.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    /** Waits until a dialog with view id (and without view notId, unless 0) shows, and returns it. */
    public static Dialog shownDialog(final int id, final int notId) {
        final Dialog[] found = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    // 0 is not a view id, so passing it turns the exclusion off; the first
                    // matching dialog in ShadowDialog's order is returned.
                    if (d.isShowing() && d.findViewById(id) != null && (notId == 0 || d.findViewById(notId) == null)) {
                        found[0] = d;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }
}
