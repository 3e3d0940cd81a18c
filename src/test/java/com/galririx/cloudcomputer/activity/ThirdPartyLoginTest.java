package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.fragment.BindPhomeFragment;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.wxapi.WXEntryActivity;
import com.galririx.standin.StandIn;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** WeChat and QQ login: a new account binds a phone number. */
public class ThirdPartyLoginTest extends AppTest {

    private static final String NEW_PHONE = LoginTest.NEW_PHONE;
    private static final String A = LoginTest.A;

    private void started() {
        launched();
        ((MyApplication) app).init();
    }

    private static boolean loggedInNow() {
        return LoginTest.loggedInNow();
    }

    /** The number screen of the binding, then the SMS code (sent on its own) typed in. */
    private void bindPhone(final LoginActivity login, final String phone) {
        waitFor(() -> login.getSupportFragmentManager().findFragmentByTag("BindPhomeFragment") instanceof BindPhomeFragment);
        ((EditText) login.findViewById(R.id.edit_phome_number)).setText(phone);
        login.findViewById(R.id.but_next).performClick();
        idle();
        waitFor(() -> StandIn.lastSmsCode(phone) != null);
        ((EditText) login.findViewById(R.id.edit_v_code)).setText(StandIn.lastSmsCode(phone));
        waitFor(() -> loggedInNow() && login.isFinishing());
        assertEquals(phone, UserManager.getSingUserManager().getPhomeNumber());
    }

    @Test
    public void weChatNewUserBindsAPhone() {
        started();
        LoginActivity login = start(LoginActivity.class);
        // WeChat answers the sign-in request the way its SDK hands answers to the app.
        SendAuth.Resp resp = new SendAuth.Resp();
        resp.errCode = 0;
        resp.code = "wxcode1";
        resp.state = "wei_xin_login";
        assertTrue(weChatAnswer(WXEntryActivity.class, resp).isFinishing());

        bindPhone(login, NEW_PHONE);
        assertEquals("wx_wxcode1", StandIn.user(NEW_PHONE).wechatOpenId);
        assertEquals("2", StandIn.lastRequest(A + "/login/login/code").get("type"));

        // The bind sheet shows the open ids that the binding answered: WeChat bound, QQ not (a JSON null).
        start(SettingActivity.class).findViewById(R.id.setting_account).performClick();
        startNext().findViewById(R.id.setting_bind).performClick();
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("已绑定微信", ((TextView) sheet.findViewById(R.id.bind_wx_text)).getText().toString());
        assertEquals("绑定QQ", ((TextView) sheet.findViewById(R.id.bind_qq_text)).getText().toString());
    }

    @Test
    public void qqNewUserBindsAPhone() {
        started();
        LoginActivity login = start(LoginActivity.class);
        login.findViewById(R.id.but_qq).performClick();
        // QQ's answer to the sign-in request comes back as an activity result.
        Intent answer = new Intent().putExtra(Tencent.KEY_RESPONSE, "{\"ret\":0,\"openid\":\"qq-open-7\",\"access_token\":\"qq-token\"}");
        shadowOf(login).callOnActivityResult(Tencent.REQUEST_LOGIN, Activity.RESULT_OK, answer);

        bindPhone(login, NEW_PHONE);
        assertEquals("qq-open-7", StandIn.user(NEW_PHONE).qqOpenId);
        assertEquals("qq-token", StandIn.lastRequest(A + "/qq/indexAndroid").get("access_token"));
    }
}
