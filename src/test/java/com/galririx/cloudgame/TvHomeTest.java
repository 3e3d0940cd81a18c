package com.galririx.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galririx.cloudgame.activity.WelcomeActivity;
import com.galririx.cloudgame.tv.detail.TvGameDetailActivity;
import com.galririx.cloudgame.tv.home.TvHomeActivity;
import com.galririx.cloudgame.tv.login.TvLoginActivity;
import com.galririx.cloudgame.tv.user.TvMyCardBagActivity;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** The TV splash, the home shell and its Recommend, Store and Mine tabs. */
public class TvHomeTest extends TvTest {

    /** The privacy dialog until it is agreed (declining closes the app), then a 5 s countdown to home. */
    @Test
    public void splashAsksPrivacyUntilAgreedThenCountsDown() {
        WelcomeActivity first = start(WelcomeActivity.class);
        latestDialog().findViewById(R.id.privacy_cancel).performClick();
        idleFor(6000);
        assertTrue(first.isFinishing());
        assertNull(nextStarted());

        start(WelcomeActivity.class);
        Dialog privacy = latestDialog();
        assertTrue(privacy.isShowing());
        privacy.findViewById(R.id.privacy_sure).performClick();
        assertTrue("consent is kept where MyApplication reads it",
                app.getSharedPreferences("ydw_sp", android.content.Context.MODE_PRIVATE).getBoolean("isAgreePrivacy", false));
        idleFor(100);
        assertEquals(TvHomeActivity.class.getName(), nextStarted().getComponent().getClassName());

        int dialogs = ShadowDialog.getShownDialogs().size();
        start(WelcomeActivity.class);
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        idleFor(4900);
        assertNull(nextStarted());
        idleFor(100);
        assertEquals(TvHomeActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** The saved login fills the header, and a newer version on the server shows the update dialog. */
    @Test
    public void headerShowsSavedLoginAndUpdateIsOffered() {
        StandIn.setUpdate(300, 1);
        TvHomeActivity home = homeLoggedIn();
        waitForView(decor(home), "用户0002");
        assertNotNull(find(home.findViewById(R.id.layout_user_header), "会员：未开通"));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(R.id.u_name) != null;
            }
        });
        System.out.println("update dialog: " + texts(decor(latestDialog())));
        assertNotNull(find(decor(latestDialog()), "版本号:v2.0.300"));
    }

    /** The hot games and the game groups as rows; a card opens the game's detail. */
    @Test
    public void recommendRowsOpenGameDetail() {
        TvHomeActivity home = home();
        RecyclerView rows = home.findViewById(R.id.vgv_recommend);
        waitForView(rows, "像素农场");
        rows.scrollBy(0, 400);
        waitForView(rows, "今日推荐");
        System.out.println("recommend: " + texts(rows));
        click(rows, "像素农场");
        Intent detail = nextStarted();
        assertEquals(TvGameDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("7000000000000000101", detail.getStringExtra("gameId"));
    }

    /** The store shows all games under "全部"; selecting a tag keeps only its games. */
    @Test
    public void storeFiltersByTag() {
        TvHomeActivity home = home();
        home.findViewById(R.id.tvTabStore).performClick();
        idle();
        View games = home.findViewById(R.id.vgv_content);
        waitForView(games, "像素农场");
        waitForView(home.findViewById(R.id.vgv_tag), "射击");
        System.out.println("store: " + texts(home.findViewById(R.id.vgv_tag)) + texts(games));
        View tag = find(home.findViewById(R.id.vgv_tag), "射击");
        ((View) tag.getParent()).requestFocus();
        idle();
        assertNotNull(find(games, "穿越火线(网吧特权)"));
        assertNull(find(games, "像素农场"));
        assertNull(find(games, "云电脑"));
    }

    /** Mine shows the card time after a return to home, the recent games and a menu that opens the card bag. */
    @Test
    public void mineShowsPlayTimeRecentGamesAndMenu() {
        StandIn.token(PHONE);
        StandIn.User u = StandIn.user(PHONE);
        Map<String, Object> card = new HashMap<>();
        card.put("kind", "durationCard");
        card.put("cardName", "2小时时长卡");
        card.put("endTime", "2099-01-01");
        card.put("restTime", 120);
        u.cards.add(card);
        u.played.add("6957196828455268585");
        TvHomeActivity home = homeLoggedIn();
        home.findViewById(R.id.tvTabMine).performClick();
        homeController.pause().resume();
        waitForView(decor(home), "总时长: 2小时");
        waitForView(home.findViewById(R.id.hgv_played), "星际远航");
        click(home.findViewById(R.id.hgv_menus), "我的卡包");
        assertEquals(TvMyCardBagActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    /** Logged out, the Mine header (FunctionManager.openLogin) and the coupons menu entry open the TV login. */
    @Test
    public void mineLoggedOutOpensTvLogin() {
        TvHomeActivity home = home();
        home.findViewById(R.id.tvTabMine).performClick();
        idle();
        home.findViewById(R.id.layoutUserHeader).performClick();
        assertEquals(TvLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
        click(home.findViewById(R.id.hgv_menus), "优惠券");
        assertEquals(TvLoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }
}
