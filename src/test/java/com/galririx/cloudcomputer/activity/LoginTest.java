/*
 * Robolectric tests for the sign-in lifecycle: the follow-up requests after an automatic login,
 * dropping an expired saved token, phone registration by SMS code, the input checks, logout from
 * settings and the forced logout on a 401. Each test drives real activities by clicking views,
 * then polls with waitFor until StandIn or UserManager shows the outcome. Login state is read from
 * the UserManager singleton, and the saved token from the "ydw_sp" preferences under
 * "auto_login_token". askSmsCode holds the multi-screen flow that both the phone login and the
 * refusal test need before a code can be typed.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Second-start follow-ups, phone login, logout. */
public class LoginTest extends AppTest {

    /**
     * A second number, distinct from PHONE, used for the SMS-code flow; the tests expect a StandIn
     * user to exist for it after login.
     */
    static final String NEW_PHONE = "13912345678";
    /**
     * Path prefix of the authentication service, joined with request paths when looking up
     * recorded requests.
     */
    static final String A = "/cgp-saas-authentication";

    /** What the launcher does once the policy is agreed: MyApplication.init (push registration id, ...). */
    void started() {
        // Tests that check the registrationId in the registration request must start through here
        // rather than through launched alone.
        launched();
        ((MyApplication) app).init();
    }

    static boolean loggedInNow() {
        // Reads the process-wide singleton, so it reflects any login or logout from earlier steps
        // in the same test.
        return UserManager.getSingUserManager().isLogin();
    }

    String savedToken() {
        // Null means no token is saved; tests use this to check that logout and expiry clear the
        // saved auto-login token.
        return app.getSharedPreferences("ydw_sp", Context.MODE_PRIVATE).getString("auto_login_token", null);
    }

    static Dialog shownWith(int viewId) {
        // Robolectric keeps dismissed dialogs in its shown list, so isShowing filters them out;
        // the first showing match is returned, or null so waitFor can keep polling.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(viewId) != null) return d;
        }
        return null;
    }

    /** Phone number screen -> code screen -> image code dialog -> SMS code sent. */
    static void askSmsCode(LoginActivity login, String phone) {
        ((EditText) login.findViewById(R.id.edit_phome_number)).setText(phone);
        // Next moves to the code screen only for a valid number; idle lets the fragment
        // transaction finish before the captcha button is looked up.
        login.findViewById(R.id.but_next).performClick();
        idle();
        login.findViewById(R.id.but_get_captcha).performClick();
        // The image code is issued asynchronously, so both the StandIn record and the dialog must
        // exist before the code can be filled in.
        waitFor(() -> StandIn.lastImageCode(phone) != null && shownWith(R.id.graphic_code) != null);
        Dialog image = shownWith(R.id.graphic_code);
        ((EditText) image.findViewById(R.id.graphic_code)).setText(StandIn.lastImageCode(phone));
        image.findViewById(R.id.report_sure).performClick();
        // Returns once the SMS code is issued; callers read it with StandIn.lastSmsCode.
        waitFor(() -> StandIn.lastSmsCode(phone) != null);
    }

    @Test
    public void autoLoginRunsTheFollowUps() {
        // One extra message on top of the three the mail tests see, so the unread count is
        // expected to reach 4.
        StandIn.addMessage(2, "系统通知", "测试");
        StandIn.token(PHONE);
        // The card's value of 90 is what getUserUseableTime must report afterwards.
        StandIn.user(PHONE).cards.add(CardBagTest.card("durationCard", "2小时时长卡", 90));
        loggedIn();
        // The unread count and the sign-in state come from separate follow-up requests, so the
        // test waits for both before asserting.
        waitFor(() -> UserManager.getSingUserManager().getNotReadMsg() == 4
                && UserManager.getSingUserManager().getSignInState() == UserManager.SignInState.FLASE);
        assertEquals(90, UserManager.getSingUserManager().getUserUseableTime());
        // Requests are recorded as method plus host and path strings, so a contains check shows
        // the token refresh and the connection-status call were made.
        assertTrue(StandIn.requests().contains("GET api.example" + A + "/login/refreshing"));
        assertTrue(StandIn.requests().contains("GET api.example/cgp-saas-platform/resource/getUserConnectStatus"));
    }

    @Test
    public void anExpiredSavedTokenIsDropped() {
        launched();
        // The token is issued and then expired, so it has the right form but is rejected; it is
        // written straight into the preferences as if saved by an earlier run.
        String token = StandIn.token(PHONE);
        StandIn.expireTokens(PHONE);
        app.getSharedPreferences("ydw_sp", Context.MODE_PRIVATE).edit().putString("auto_login_token", token).commit();
        // Called right after the token is written, so autoLogin reads the expired one.
        FunctionManager.getSingFunctionManager(app).autoLogin();
        // Removing the preference is the visible sign that the rejection was handled.
        waitFor(() -> savedToken() == null);
        assertFalse(loggedInNow());
    }

    @Test
    public void phoneLoginRunsThePendingAction() {
        started();
        // The comment button of a game page needs a login, so a guest tap opens LoginActivity, and
        // the comment box is expected to open once login succeeds.
        Intent detail = new Intent(app, GameDetailsActivity.class).putExtra("id", "6957196828455268585");
        GameDetailsActivity game = start(GameDetailsActivity.class, detail);
        game.findViewById(R.id.game_comment).performClick();
        LoginActivity login = (LoginActivity) startNext();
        askSmsCode(login, NEW_PHONE);

        // The agreement checkbox must be ticked, or login is refused with a toast, as
        // badNumbersAndCodesAreRefused shows.
        login.findViewById(R.id.checkbox_view).performClick();
        ((EditText) login.findViewById(R.id.edit_v_code)).setText(StandIn.lastSmsCode(NEW_PHONE));
        login.findViewById(R.id.but_login).performClick();
        // A successful login finishes the login screen; waiting for both avoids asserting before
        // the result is delivered.
        waitFor(() -> loggedInNow() && login.isFinishing());
        assertEquals(NEW_PHONE, UserManager.getSingUserManager().getPhomeNumber());
        assertNotNull(StandIn.user(NEW_PHONE));
        // The registration request carries the push registration id that started() set up.
        assertNotNull(StandIn.lastRequest(A + "/login/regist/phone").get("registrationId"));
        assertNotNull(savedToken());
        assertNotNull("the comment box opens after login", shownWith(R.id.comment_edit));
    }

    @Test
    public void badNumbersAndCodesAreRefused() {
        started();
        LoginActivity login = start(LoginActivity.class);
        EditText number = (EditText) login.findViewById(R.id.edit_phome_number);
        // Seven digits fail the phone format check, so a toast appears and no code fragment is
        // added.
        number.setText("1380000");
        login.findViewById(R.id.but_next).performClick();
        assertEquals("手机号码格式错误", ShadowToast.getTextOfLatestToast());
        // idle flushes any pending fragment transaction, so a null lookup means none was
        // committed.
        idle();
        assertNull(login.getSupportFragmentManager().findFragmentByTag("LoginVerificationCodeFragment"));

        askSmsCode(login, NEW_PHONE);
        // Login is refused for the unticked agreement before any code check.
        login.findViewById(R.id.but_login).performClick();
        assertEquals("请先勾选协议选项", ShadowToast.getTextOfLatestToast());
        login.findViewById(R.id.checkbox_view).performClick();
        // Picks a code that must differ from the issued one: if the issued code is 000000 the test
        // types 111111, otherwise 000000.
        String wrong = StandIn.lastSmsCode(NEW_PHONE).equals("000000") ? "111111" : "000000";
        ((EditText) login.findViewById(R.id.edit_v_code)).setText(wrong);
        login.findViewById(R.id.but_login).performClick();
        // The wrong code is rejected by the server, so the toast arrives asynchronously and has to
        // be polled.
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(loggedInNow());
        assertFalse(login.isFinishing());
    }

    @Test
    public void logoutFromSettings() {
        loggedIn();
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.setting_logout).performClick();
        // Advances the main looper 500 ms so any delayed step after the logout click runs before
        // the test polls for the screen to finish.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        waitFor(() -> settings.isFinishing());
        assertFalse(loggedInNow());
        assertNull(savedToken());
        // The logout request must also reach the server, not only clear local state.
        assertNotNull(StandIn.lastRequest(A + "/login/userLogout"));
    }

    @Test
    public void http401OnAnyRequestLogsOut() {
        loggedIn();
        // Expiring the tokens after login makes HomeActivity's requests fail with 401, which the
        // test expects to log the user out and drop the saved token.
        StandIn.expireTokens(PHONE);
        start(HomeActivity.class);
        waitFor(() -> !loggedInNow());
        assertEquals("您的登录信息已过期，请重新登录", ShadowToast.getTextOfLatestToast());
        assertNull(savedToken());
    }
}
