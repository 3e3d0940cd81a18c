package com.galririx.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galririx.cloudcomputer.activity.LoadGameActivity;
import com.galririx.cloudcomputer.presenter.DevConnectManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgame.tv.compenent.TvRealNameDialog;
import com.galririx.cloudgame.tv.detail.TvGameDetailActivity;
import com.galririx.cloudgame.tv.home.TvHomeActivity;
import com.galririx.cloudgame.tv.home.TvSearchActivity;
import com.galririx.cloudgame.tv.login.TvLoginActivity;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Search with history, and a game's detail page starting the stream. */
public class TvSearchDetailTest extends TvTest {

    static final String FARM = "7000000000000000101";

    private TvSearchActivity openSearch(TvHomeActivity home) {
        home.findViewById(R.id.layoutUserSearch).performClick();
        return (TvSearchActivity) startNext();
    }

    private static void search(TvSearchActivity search, String text) {
        EditText box = search.findViewById(R.id.et_search);
        box.setText(text);
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** Results for the typed text, newest search first in the history, a miss says so, back shows the history. */
    @Test
    public void searchShowsResultsAndKeepsHistory() {
        TvHomeActivity home = home();
        TvSearchActivity search = openSearch(home);
        search(search, "赛车");
        View results = search.findViewById(R.id.vgv_result);
        waitForView(results, "极速赛车");
        assertNull(find(results, "像素农场"));
        search(search, "农场");
        waitForView(results, "像素农场");
        search(search, " 赛车 ");
        search(search, "没有这个游戏");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "抱歉,找不到你想要的游戏".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        });
        search.onKeyBack();
        assertEquals(View.VISIBLE, search.findViewById(R.id.record_list).getVisibility());

        TvSearchActivity again = openSearch(home);
        RecyclerView history = again.findViewById(R.id.record_list);
        assertEquals("[没有这个游戏, 赛车, 农场]", texts(history).toString());
        click(history, "农场");
        waitForView(again.findViewById(R.id.vgv_result), "像素农场");
    }

    /** 像素农场 picked from the home's recommended row. */
    private static void pickFarm(TvHomeActivity home) {
        RecyclerView rows = home.findViewById(R.id.vgv_recommend);
        waitForView(rows, "像素农场");
        click(rows, "像素农场");
    }

    /** 像素农场 picked from the home's recommended row: its detail page, once it shows the game. */
    private TvGameDetailActivity farmDetail(TvHomeActivity home) {
        pickFarm(home);
        TvGameDetailActivity detail = (TvGameDetailActivity) startNext();
        waitForView(decor(detail), "Pixel Farm");
        return detail;
    }

    /** Waits until a shown dialog holds text, and returns it. */
    static Dialog dialogWith(final String text) {
        final Dialog[] found = new Dialog[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (Dialog d : ShadowDialog.getShownDialogs()) {
                    if (d.isShowing() && texts(d.getWindow().getDecorView()).toString().contains(text)) {
                        found[0] = d;
                        return true;
                    }
                }
                return false;
            }
        });
        return found[0];
    }

    /** The detail shows the game; logged out, start opens the TV login; the TV real-name and region steps; then the stream. */
    @Test
    public void detailStartsTheStream() {
        TvGameDetailActivity detail = farmDetail(home());
        detail.findViewById(R.id.startLayout).performClick();
        assertStarted(TvLoginActivity.class);

        // Logged in without real name: the gate's "verify" step opens the TV real-name dialog.
        loggedIn();
        StandIn.user(PHONE).vip = 1;
        ReflectionHelpers.setStaticField(UtilTool.class, "lastClickTime", 0L); // the next press comes later than 1 s
        detail.findViewById(R.id.startLayout).performClick();
        waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().findViewById(R.id.auth_sure) != null);
        latestDialog().findViewById(R.id.auth_sure).performClick();
        assertTrue(latestDialog() instanceof TvRealNameDialog);
        latestDialog().dismiss();

        // With real name and membership (vip, set above): the TV region dialog.
        StandIn.user(PHONE).realNameAuth = true;
        ReflectionHelpers.setStaticField(UtilTool.class, "lastClickTime", 0L);
        detail.findViewById(R.id.startLayout).performClick();
        dialogWith("选区中").findViewById(R.id.but_now_in).performClick();
        assertTrue(com.galririx.cloudgame.dialog.ConnectCloudGameDialog.IS_SHOW);
        dialogWith("当前区服").findViewById(R.id.line_up_sure).performClick();
        assertTrue(startNext() instanceof LoadGameActivity);
        assertNotNull(stream());
        assertEquals(FARM, StandIn.lastRequest("/cgp-saas-platform/resource/prepare").get("appId"));
    }

    /** Start on the farm page while another game, 星际远航, is in the given state: the dialog that offers to go on with it. */
    private Dialog startWhileAnotherGameIs(DevConnectManager.DevApplyState state) {
        TvHomeActivity home = home();
        loggedIn();
        StandIn.user(PHONE).vip = 1;
        StandIn.user(PHONE).realNameAuth = true;
        TvGameDetailActivity detail = farmDetail(home);
        DevConnectManager other = UserManager.getSingUserManager().getDevConnectManager();
        other.setAppId("6957196828455268585");
        other.setAppName("星际远航");
        other.setDevApplyState(state);
        detail.findViewById(R.id.startLayout).performClick();
        return dialogWith("星际远航");
    }

    /** Queued for another game, start offers to keep queuing, which goes on in the TV queue dialog. */
    @Test
    public void queuedForAnotherGameKeepsQueuingInTheTvDialog() {
        startWhileAnotherGameIs(DevConnectManager.DevApplyState.LINE_UP_ING).findViewById(R.id.but_1).performClick();
        assertTrue(com.galririx.cloudgame.dialog.ConnectCloudGameDialog.IS_SHOW);
        assertFalse(com.galririx.cloudcomputer.dialog.ConnectCloudGameDialog.IS_SHOW);
    }

    /** Granted a host for another game, start offers to go on with that game, which enters its host. */
    @Test
    public void grantedHostOfAnotherGameIsEntered() {
        startWhileAnotherGameIs(DevConnectManager.DevApplyState.APPLY_SUCCESS).findViewById(R.id.but_1).performClick();
        assertTrue(startNext() instanceof LoadGameActivity);
    }

    /** Back from a detail page before its game info arrives: the late answer finds the page gone and is dropped. */
    @Test
    public void leftBeforeTheInfoArrives() {
        pickFarm(home());
        Intent next = shadowOf((Application) app).getNextStartedActivity();
        synchronized (StandIn.class) { // the stand-in answers once the page is gone
            Robolectric.buildActivity(TvGameDetailActivity.class, next).setup().pause().stop().destroy();
        }
        waitFor(() -> StandIn.lastRequest("/cgp-saas-platform/app/getAppInfo") != null);
        idle();
    }
}
