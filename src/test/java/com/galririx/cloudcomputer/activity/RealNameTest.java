/*
 * Tests real-name verification from its two entry points. The play test opens the details of the
 * game FARM, taps play and waits for the dialog holding auth_sure, then follows it to
 * RealnameAuthActivity. There it fills a name and an 18-character ID and expects the activity to
 * finish, with StandIn's user record and UserManager both marked verified. The settings test
 * enters a 17-character ID and expects a local refusal: a toast, no request on REAL_NAME_AUTH, and
 * the page left open.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Real-name verification, asked for when a game starts and reached from Settings. */
public class RealNameTest extends AppTest {

    private static final String FARM = "7000000000000000101";
    /**
     * Request path of the verification; the refusal test checks that StandIn has recorded nothing
     * on it.
     */
    private static final String REAL_NAME_AUTH = "/cgp-saas-authentication/login/realNameAuth";

    /**
     * Writes both fields; the submit button is disabled while they are empty and enabled once they
     * hold text.
     */
    private static void fill(RealnameAuthActivity auth, String name, String card) {
        ((EditText) auth.findViewById(R.id.realname_edit)).setText(name);
        ((EditText) auth.findViewById(R.id.realname_card_edit)).setText(card);
    }

    @Test
    public void playAsksForRealNameAndVerifies() {
        loggedIn();
        GameDetailsActivity details = start(GameDetailsActivity.class, new Intent(app, GameDetailsActivity.class).putExtra("id", FARM));
        waitForText(details, "像素农场");
        details.findViewById(R.id.game_play).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // The latest dialog must also contain auth_sure, so a different dialog shown first
                // does not end the wait.
                return d != null && d.isShowing() && d.findViewById(R.id.auth_sure) != null;
            }
        });
        ShadowDialog.getLatestDialog().findViewById(R.id.auth_sure).performClick();
        final RealnameAuthActivity auth = (RealnameAuthActivity) startNext();
        fill(auth, "张三", "110101199003071234");
        auth.findViewById(R.id.realname_btn).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return auth.isFinishing();
            }
        });
        assertEquals("认证成功", ShadowToast.getTextOfLatestToast());
        // Checks both the StandIn user record and the client's own state in UserManager.
        assertTrue(StandIn.user(PHONE).realNameAuth);
        assertTrue(UserManager.getSingUserManager().isRealNameAuth());
    }

    @Test
    public void idCardInWrongFormIsRefused() {
        loggedIn();
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.setting_realname).performClick();
        RealnameAuthActivity auth = (RealnameAuthActivity) startNext();
        assertFalse(auth.findViewById(R.id.realname_btn).isEnabled());
        // One digit short of the 18-character ID used in the passing test, which the format check
        // rejects.
        fill(auth, "张三", "11010119900307123");
        assertTrue(auth.findViewById(R.id.realname_btn).isEnabled());
        auth.findViewById(R.id.realname_btn).performClick();
        // idle runs posted work, so the toast and any request that had been sent are in place
        // before the checks.
        idle();
        assertEquals("身份证格式不正确", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.lastRequest(REAL_NAME_AUTH));
        assertFalse(auth.isFinishing());
        assertFalse(StandIn.user(PHONE).realNameAuth);
    }
}
