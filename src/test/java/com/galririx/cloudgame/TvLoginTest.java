/*
 * Exercises the TV login flows under Robolectric, with StandIn as the server. The flows are the
 * keypad phone login with picture and SMS codes, QQ and WeChat QR login through the WebView
 * client's URL callback, a new WeChat account binding a phone, and the WeChat entry activities
 * answering sign-in and payment. openLogin reaches the login screen from the logged-out Mine
 * header. phoneAndCode drives the phone, picture-code and SMS-code steps that the login and
 * bind-phone screens share. Server work is asynchronous, so completion is found by polling StandIn
 * or UserManager's login flag. The test instance also subscribes to EventBus to collect
 * PaymentEvents.
 */
package com.galririx.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.galririx.cloudcomputer.eventbus.PaymentEvent;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.compenent.TvRegistSuccessDialog;
import com.galririx.cloudgame.tv.home.TvHomeActivity;
import com.galririx.cloudgame.tv.login.TvBindPhoneActivity;
import com.galririx.cloudgame.tv.login.TvLoginActivity;
import com.galririx.cloudgame.wxapi.WXEntryActivity;
import com.galririx.cloudgame.wxapi.WXPayEntryActivity;
import com.galririx.standin.StandIn;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayResp;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** Logging in on the TV (keypad and SMS code; WeChat / QQ QR, a new account binding a phone); cg.wxapi. */
public class TvLoginTest extends TvTest {

    /**
     * A number that no test registers beforehand, so logging in with it creates a new account.
     */
    static final String NEW_PHONE = "13900000009";

    /** The Mine tab's header, logged out, opens the TV login. */
    private TvLoginActivity openLogin(TvHomeActivity home) {
        // Mine must be selected before its header is clicked. The cast fails if the click started
        // some other screen.
        home.findViewById(R.id.tvTabMine).performClick();
        home.findViewById(R.id.layoutUserHeader).performClick();
        return (TvLoginActivity) startNext();
    }

    /** Phone on the keypad, the picture code, then the SMS code on the keypad. */
    private void phoneAndCode(final Activity screen, final String phone) {
        // Each step uses what the previous one produced: Next with a valid number leads to a
        // picture code, and an accepted picture code leads to an SMS code.
        keypad(screen, phone);
        screen.findViewById(R.id.tvNext).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // StandIn keeps the picture code it issued for this phone, and the dialog is
                // filled only once that code exists.
                return StandIn.lastImageCode(phone) != null;
            }
        });
        Dialog picture = latestDialog();
        ((EditText) picture.findViewById(R.id.graphic_code)).setText(StandIn.lastImageCode(phone));
        picture.findViewById(R.id.report_sure).performClick();
        // lastSmsCode is read only after the sent message shows, so it holds the code for this
        // attempt.
        waitForView(decor(screen), "验证码已发送至" + phone);
        keypad(screen, StandIn.lastSmsCode(phone));
        screen.findViewById(R.id.tvNext).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Both conditions are needed, since the screen closing alone does not show that
                // the login succeeded.
                return screen.isFinishing() && UserManager.getSingUserManager().isLogin();
            }
        });
    }

    /** An 11-digit number is asked for; a new account logs in with the SMS code and gets the welcome dialog. */
    @Test
    public void keypadLoginOfNewUser() {
        TvHomeActivity home = home();
        TvLoginActivity login = openLogin(home);
        // Seven digits is too short, so Next only shows the error toast.
        keypad(login, "1380000");
        login.findViewById(R.id.tvNext).performClick();
        assertToast("请输入正确的手机号");
        // Clear empties the entry and brings back the placeholder.
        login.findViewById(R.id.tvClear).performClick();
        assertEquals("请输入手机号", ((TextView) login.findViewById(R.id.tvPhoneNum)).getText().toString());

        phoneAndCode(login, NEW_PHONE);
        assertEquals(NEW_PHONE, UserManager.getSingUserManager().getPhomeNumber());
        waitForView(home.findViewById(R.id.layout_user_header), "用户0009");
        // Gives the welcome dialog time to appear for the new account. qrLoginOfKnownQqUser checks
        // that it does not appear for a known one.
        idleFor(500);
        assertTrue(ShadowDialog.getLatestDialog() instanceof TvRegistSuccessDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    /** A known QQ account logs in from the QR page. */
    @Test
    public void qrLoginOfKnownQqUser() {
        StandIn.token(PHONE);
        // Links a QQ id to the existing PHONE account, so the QQ login below finds a known user.
        StandIn.user(PHONE).qqOpenId = "qq_code7";
        TvHomeActivity home = home();
        TvLoginActivity login = openLogin(home);
        login.findViewById(R.id.tvSwitchQr).performClick();
        WebView qr = login.findViewById(R.id.webQr);
        assertTrue(shadowOf(qr).getLastLoadedUrl().startsWith("https://graph.qq.com/"));
        // No QR is scanned. The test hands the WebView client the callback URL carrying the code,
        // as the QQ page's redirect would.
        shadowOf(qr).getWebViewClient().shouldOverrideUrlLoading(qr, "https://cc.example/#/qqCallBack?code=code7");
        waitForView(home.findViewById(R.id.layout_user_header), "用户0002");
        assertTrue(login.isFinishing());
        idleFor(500);
        assertFalse(ShadowDialog.getLatestDialog() instanceof TvRegistSuccessDialog);
    }

    /** A new WeChat account from the QR page binds a phone number with an SMS code. */
    @Test
    public void qrLoginOfNewWeChatUserBindsPhone() {
        // The QR page opens on WeChat without switching, while QQ needs tvSwitchQr.
        TvLoginActivity login = openLogin(home());
        WebView wx = login.findViewById(R.id.webQr);
        assertTrue(shadowOf(wx).getLastLoadedUrl().startsWith("https://open.weixin.qq.com/"));
        shadowOf(wx).getWebViewClient().shouldOverrideUrlLoading(wx, "https://cc.example/#/wechatAndroidCallBack?code=code8");
        // The bind screen starts only after the server answers the WeChat code, so this waits for
        // a queued activity start.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
            }
        });
        TvBindPhoneActivity bind = (TvBindPhoneActivity) startNext();
        assertEquals("微信登录 绑定手机号", ((TextView) bind.findViewById(R.id.tv_title)).getText().toString());
        phoneAndCode(bind, NEW_PHONE);
        // The WeChat id ends up on the new phone's account, and the code login request carried
        // type 2 for this bind.
        assertEquals("wx_code8", StandIn.user(NEW_PHONE).wechatOpenId);
        assertEquals("2", StandIn.lastRequest("/cgp-saas-authentication/login/login/code").get("type"));
    }

    /**
     * Filled by onPayment once the test registers with EventBus, which only weChatCallbacks does.
     */
    private final List<PaymentEvent> mPayments = new ArrayList<>();

    @Subscribe
    public void onPayment(PaymentEvent event) {
        mPayments.add(event);
    }

    /** Cg.wxapi's entries (in the manifest; no TV screen asks WeChat): a sign-in answer logs a known user in, a cancelled payment reports unpaid. */
    @Test
    public void weChatCallbacks() {
        // A known account with a WeChat id, so the sign-in answer logs into PHONE.
        StandIn.token(PHONE);
        StandIn.user(PHONE).wechatOpenId = "wx_code9";
        home();
        SendAuth.Resp auth = new SendAuth.Resp();
        auth.errCode = BaseResp.ErrCode.ERR_OK;
        auth.code = "code9";
        // weChatAnswer delivers the response to the entry activity, which must finish straight
        // away.
        auth.state = "wei_xin_login";
        assertTrue(weChatAnswer(WXEntryActivity.class, auth).isFinishing());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.getSingUserManager().isLogin();
            }
        });
        assertEquals(PHONE, UserManager.getSingUserManager().getPhomeNumber());

        // Registered only at this point, so no event from the sign-in part can reach mPayments.
        EventBus.getDefault().register(this);
        PayResp pay = new PayResp();
        pay.errCode = BaseResp.ErrCode.ERR_USER_CANCEL;
        assertTrue(weChatAnswer(WXPayEntryActivity.class, pay).isFinishing());
        assertFalse(mPayments.isEmpty());
        // A cancelled payment must post at least one event, and none of them may report success.
        for (PaymentEvent event : mPayments) assertFalse(event.isPaymentOK);
    }
}
