/*
 * Adds Steam accounts through the settings screen, then checks where they end up: in the shared
 * preferences, and in the Steam step shown when a game's play button is tapped on Home. One test
 * follows a saved account all the way to the prepare request. A second covers the Steam step with
 * no account saved. A third checks the form's input rule and deleting the last account.
 */
package com.galririx.cloudcomputer.activity;

import static com.galririx.cloudcomputer.presenter.CloudGameTest.dialogWith;
import static com.galririx.cloudcomputer.presenter.CloudGameTest.gameTabPlayButton;
import static com.galririx.cloudcomputer.presenter.CloudGameTest.mayPlay;
import static com.galririx.cloudcomputer.presenter.CloudGameTest.shownDialog;
import static com.galririx.cloudcomputer.presenter.CloudGameTest.started;
import static com.galririx.cloudcomputer.presenter.CloudGameTest.takeRegionAndWait;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.CloudGameTest;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;
import java.util.concurrent.Callable;

/** Steam accounts saved in Settings (AES in prefs) and offered by the Steam step of starting a game. */
public class SteamAccountTest extends AppTest {

    static final String STAR = "星际远航";

    SteamAccountActivity openFromSettings() {
        // The settings row starts the account screen as a new activity, which startNext returns;
        // the cast fails if some other activity was started.
        start(SettingActivity.class).findViewById(R.id.setting_steam).performClick();
        return (SteamAccountActivity) startNext();
    }

    void add(SteamAccountActivity steam, String account, String password) {
        // This button opens the add form; idle lets the form appear before its fields are looked
        // up.
        steam.findViewById(R.id.but_feedback).performClick();
        idle();
        ((EditText) steam.findViewById(R.id.account_edit)).setText(account);
        ((EditText) steam.findViewById(R.id.password_edit)).setText(password);
        steam.findViewById(R.id.s_sure).performClick();
        idle();
    }

    /**
     * Reads the raw value stored under "steamList" in the "ydw_sp" preferences; returns null when
     * nothing is stored.
     */
    String storedList() {
        return app.getSharedPreferences("ydw_sp", Context.MODE_PRIVATE).getString("steamList", null);
    }

    @Test
    public void savedAccountLogsTheCloudPcIntoSteam() {
        loggedIn();
        mayPlay();
        SteamAccountActivity steam = openFromSettings();
        add(steam, "player1", "secret1");
        assertEquals("保存成功", ShadowToast.getTextOfLatestToast());
        waitForText(steam, "player1");
        // The stored list must not hold the account name as plain text; if it does, the failure
        // message prints what was stored.
        assertFalse(storedList(), storedList().contains("player1"));

        HomeActivity home = start(HomeActivity.class);
        gameTabPlayButton(home, STAR).performClick();
        Dialog accounts = dialogWith("player1");
        // Confirming the dialog that lists the saved account moves on to the region step, where
        // the assigned host is then entered.
        accounts.findViewById(R.id.steam_sure).performClick();
        takeRegionAndWait().findViewById(R.id.line_up_sure).performClick();
        assertTrue(startNext() instanceof LoadGameActivity);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.lastRequest(CloudGameTest.PREPARE) != null;
            }
        });
        Map<String, Object> prepare = StandIn.lastRequest(CloudGameTest.PREPARE);
        // The saved pair reaches the host as one argument string: account player1 with password
        // secret1 gives "-login player1 secret1".
        assertEquals("-login player1 secret1", prepare.get("steamParams"));
    }

    @Test
    public void steamStepWithoutAccountsLeadsToAddingOne() {
        loggedIn();
        mayPlay();
        HomeActivity home = start(HomeActivity.class);
        gameTabPlayButton(home, STAR).performClick();
        // With no saved account, the Steam step shows a dialog that holds the add button and a
        // visible tip instead of a list.
        Dialog none = shownDialog(R.id.steam_add, 0);
        assertEquals(View.VISIBLE, none.findViewById(R.id.steam_tip).getVisibility());
        none.findViewById(R.id.steam_add).performClick();
        assertEquals("SteamAccountActivity", started(home));
        // Leaving for the account screen must happen before any host is applied for.
        assertNull(StandIn.lastRequest("/cgp-saas-platform/resource/apply"));
    }

    @Test
    public void addNeedsBothFieldsAndDeletingTheLastAccountClearsTheList() {
        loggedIn();
        SteamAccountActivity steam = openFromSettings();
        steam.findViewById(R.id.but_feedback).performClick();
        idle();
        ((EditText) steam.findViewById(R.id.account_edit)).setText("player2");
        ((EditText) steam.findViewById(R.id.password_edit)).setText("   ");
        assertFalse(steam.findViewById(R.id.s_sure).isEnabled());
        ((EditText) steam.findViewById(R.id.password_edit)).setText("secret2");
        steam.findViewById(R.id.s_sure).performClick();
        idle();
        waitForText(steam, "player2");

        steam.findViewById(R.id.s_del).performClick();
        shownDialog(R.id.privacy_sure, 0).findViewById(R.id.privacy_sure).performClick();
        assertEquals("删除成功", ShadowToast.getTextOfLatestToast());
        // Deleting the only account removes the preference value rather than leaving an empty list
        // stored.
        assertNull(storedList());
    }
}
