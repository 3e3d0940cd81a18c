/*
 * Drives the account screens reached from Settings: binding QQ through a bind dialog, and deleting
 * the account through a three-page flow. Each test logs in and opens AccountManagerActivity by
 * clicking the settings entry and taking the activity that click started. It then acts on views
 * and checks the toasts and the user data StandIn holds for PHONE. QQ's answer is injected as an
 * activity result, so the bind path runs without the QQ app. The deletion test tries a short code,
 * a wrong code, a truncated code and the right code in turn, and only the last removes the user.
 */
package com.galririx.cloudcomputer.activity;

import static com.galririx.cloudcomputer.activity.PaymentTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.standin.StandIn;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Binding QQ to the account and deleting the account. */
public class AccountTest extends AppTest {

    /**
     * Starts SettingActivity and returns the page its account entry starts; the cast fails if the
     * click started anything else.
     */
    private AccountManagerActivity accountManager() {
        SettingActivity settings = start(SettingActivity.class);
        settings.findViewById(R.id.setting_account).performClick();
        return (AccountManagerActivity) startNext();
    }

    /**
     * Clicks the bind entry and returns the dialog Robolectric saw last, so nothing else may open
     * a dialog between the click and the read.
     */
    private static Dialog bindDialog(AccountManagerActivity account) {
        account.findViewById(R.id.setting_bind).performClick();
        return ShadowDialog.getLatestDialog();
    }

    /** What QQ hands back to the activity once the user has agreed. */
    private static void qqAnswers(Activity activity, String openId) {
        // A JSON answer with ret 0, the given openid and a token, delivered as the login result
        // for Tencent.REQUEST_LOGIN with RESULT_OK.
        Intent data = new Intent().putExtra(Tencent.KEY_RESPONSE,
                "{\"ret\":0,\"openid\":\"" + openId + "\",\"access_token\":\"qq-token\"}");
        shadowOf(activity).callOnActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, data);
    }

    @Test
    public void bindQQ() {
        loggedIn();
        AccountManagerActivity account = accountManager();
        Dialog dialog = bindDialog(account);
        assertTrue(texts(dialog.getWindow().getDecorView()).contains("绑定QQ"));
        dialog.findViewById(R.id.bind_qq_ll).performClick();
        // The same open id is read back from the stored user once the success toast shows.
        qqAnswers(account, "QQ-OPEN-1");
        waitForToast("绑定成功");
        assertEquals("QQ-OPEN-1", StandIn.user(PHONE).qqOpenId);
        // Opening the dialog a second time shows the bound state instead of the bind option.
        assertTrue(texts(bindDialog(account).getWindow().getDecorView()).contains("已绑定QQ"));
    }

    @Test
    public void qqOfAnotherAccountIsRefused() {
        // A second phone number gets a token, and its user already holds QQ-OPEN-1, so PHONE asks
        // to bind an open id that is taken.
        StandIn.token("13800000009");
        StandIn.user("13800000009").qqOpenId = "QQ-OPEN-1";
        loggedIn();
        AccountManagerActivity account = accountManager();
        bindDialog(account).findViewById(R.id.bind_qq_ll).performClick();
        qqAnswers(account, "QQ-OPEN-1");
        waitForToast("绑定失败");
        // The refusal leaves PHONE's user without any open id.
        assertNull(StandIn.user(PHONE).qqOpenId);
    }

    private static void typeCode(Activity activity, String code) {
        // The code field is the last child of the phoneCode container.
        ViewGroup box = (ViewGroup) activity.findViewById(R.id.phoneCode);
        ((EditText) box.getChildAt(box.getChildCount() - 1)).setText(code);
    }

    @Test
    public void deleteAccount() {
        loggedIn();
        AccountManagerActivity account = accountManager();
        account.findViewById(R.id.setting_cancel).performClick();
        UserOffActivity off = (UserOffActivity) startNext();
        TextView tip = (TextView) off.findViewById(R.id.user_tip);
        ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
        assertTrue(startNext() instanceof UserOff1Activity);
        off.findViewById(R.id.user_btn).performClick();
        waitForToast("验证码已发送");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // the next page opens after the toast
        Activity confirm = startNext();
        assertTrue(confirm instanceof UserOff2Activity);
        // A five-digit code is refused on the page with the same toast as an empty one.
        typeCode(confirm, "12345");
        confirm.findViewById(R.id.user_btn).performClick();
        assertEquals("验证码不能为空", ShadowToast.getTextOfLatestToast());
        // Picks six digits sure to differ from the last sent code: if that code is 000000 then
        // 111111, otherwise 000000.
        typeCode(confirm, "000000".equals(StandIn.lastSmsCode(PHONE)) ? "111111" : "000000");
        confirm.findViewById(R.id.user_btn).performClick();
        waitForToast("注销失败");
        // A wrong code leaves the user in place.
        assertNotNull(StandIn.user(PHONE));
        // The full code is typed and then replaced by the code without its first digit, so the
        // click below sees only five digits.
        typeCode(confirm, StandIn.lastSmsCode(PHONE));
        typeCode(confirm, StandIn.lastSmsCode(PHONE).substring(1));
        confirm.findViewById(R.id.user_btn).performClick();
        assertEquals("a code cut short is not sent", "验证码不能为空", ShadowToast.getTextOfLatestToast());
        typeCode(confirm, StandIn.lastSmsCode(PHONE));
        confirm.findViewById(R.id.user_btn).performClick();
        waitForToast("注销成功");
        assertNull(StandIn.user(PHONE));
        // Success logs the user out and sends the app to HomeActivity.
        assertFalse(UserManager.getSingUserManager().isLogin());
        assertEquals(HomeActivity.class.getName(),
                shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());
    }
}
