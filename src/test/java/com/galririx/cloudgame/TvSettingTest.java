/*
 * Robolectric tests for the TV settings screen and the pages around it, each starting from the TV
 * home that TvTest launches. The settings() helper reaches the screen through the Mine tab's menu
 * grid. press() drives D-pad keys on a focused row. quality() and the checks on "ydw_sp" read
 * stored preferences back to confirm what a choice saved. Server-side effects are checked through
 * the requests StandIn records and the user fields it holds, and toasts through the latest toast
 * text.
 */
package com.galririx.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.drawable.BitmapDrawable;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.compenent.TvAddAccountDialog;
import com.galririx.cloudgame.tv.compenent.TvRealNameDialog;
import com.galririx.cloudgame.tv.home.TvHomeActivity;
import com.galririx.cloudgame.tv.setting.TvFragmentWrapActivity;
import com.galririx.cloudgame.tv.setting.TvSettingActivity;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.concurrent.Callable;

/** Settings, the real-name dialog, FAQ and feedback, the account helper. */
public class TvSettingTest extends TvTest {

    /**
     * Idles after switching to the Mine tab so the menu grid holds its items before click() looks
     * for the settings entry by its text.
     */
    private TvSettingActivity settings(TvHomeActivity home) {
        home.findViewById(R.id.tvTabMine).performClick();
        idle();
        click(home.findViewById(R.id.hgv_menus), "系统设置");
        return (TvSettingActivity) startNext();
    }

    /** Focuses the view (D-pad) and presses the key on it. */
    private static void press(View view, int keyCode) {
        // Key events go to the focused view, so a row that cannot take focus fails here instead of
        // silently dropping the key.
        assertTrue(view.requestFocus());
        // A down and an up are sent as a pair, as a remote does. The idle after them runs any
        // posted work, so toasts and preference writes exist before the caller asserts.
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, keyCode));
        view.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, keyCode));
        idle();
    }

    private static int quality(TvSettingActivity settings) {
        // Reads the quality level that the settings screen stored through the SDK's SpTool.
        return CloudGameSDK.getSingCloudGameSDK(settings).getSpTool().getInt("video_quality_type");
    }

    /** Quality (above HD for members only), codec (H265 only with its decoder), agreements, version, network. */
    @Test
    public void settingsPages() {
        // Sets StandIn's update answer, so the version dialog opened below shows version 300.
        StandIn.setUpdate(300, 1);
        TvSettingActivity settings = settings(homeLoggedIn());
        View quality = settings.findViewById(R.id.layout_quality);
        press(quality, KeyEvent.KEYCODE_DPAD_RIGHT);
        assertToast("开通会员,可设置超清");
        // Moving right is refused with the member-only toast, so the stored level stays at 2.
        // Moving left then stores 1.
        assertEquals(2, quality(settings));
        press(quality, KeyEvent.KEYCODE_DPAD_LEFT);
        assertToast("画质设置为标清");
        assertEquals(1, quality(settings));
        press(settings.findViewById(R.id.layout_encode_mode), KeyEvent.KEYCODE_DPAD_RIGHT);
        assertToast("当前设备不支持H265");
        // The H265 choice is refused because the device has no decoder, so the stored codec stays
        // "0".
        assertEquals("0", CloudGameSDK.getSingCloudGameSDK(settings).getSpTool().getString("video_codec"));

        // Focusing the agreement row is enough to load its page. The idle lets the WebView attach
        // before findWebView searches the window.
        settings.findViewById(R.id.tv_privacy_agreement).requestFocus();
        idle();
        WebView page = findWebView(decor(settings));
        assertEquals("https://cc.vendor.example/privacy-agreement_black.html", shadowOf(page).getLastLoadedUrl());

        settings.findViewById(R.id.tv_version_info).requestFocus();
        idle();
        // Focusing the version row shows the build's own version text.
        assertNotNull(find(decor(settings), "v2.0.241110.204@ydwedu"));
        // Clicking the service version row asks for an update, which arrives asynchronously. The
        // wait checks for a dialog carrying the version that setUpdate(300, 1) gave.
        settings.findViewById(R.id.layout_service_version).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                // getLatestDialog is null until some dialog has been shown, so the null check must
                // come first.
                return d != null && d.isShowing() && find(decor(d), "版本号:v2.0.300") != null;
            }
        });

        settings.findViewById(R.id.tv_wlan_setting).performClick();
        // The WLAN row hands off to the system wireless settings, seen as the action of the next
        // started intent.
        assertEquals(Settings.ACTION_WIRELESS_SETTINGS, nextStarted().getAction());
    }

    private static WebView findWebView(View view) {
        // Only a shown WebView matches, so hidden pages are skipped. The search is depth-first,
        // returns the first match, and returns null when none is found.
        if (view instanceof WebView && view.isShown()) return (WebView) view;
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                WebView found = findWebView(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Logging out asks first, ends the session on the server and empties the home header. */
    @Test
    public void logoutEndsSession() {
        TvHomeActivity home = homeLoggedIn();
        final TvSettingActivity settings = settings(home);
        settings.findViewById(R.id.tv_logout).performClick();
        // Logout asks first, so the confirmation dialog must be the latest one and carry the
        // warning text.
        Dialog ask = latestDialog();
        assertNotNull(find(decor(ask), "退出登录后再次进入需要重新登录账号方可使用"));
        click(decor(ask), "退出");
        // idleFor(500) runs any delayed steps. The wait then covers the server round trip that
        // finishes the settings screen.
        idleFor(500);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return settings.isFinishing();
            }
        });
        assertFalse(UserManager.getSingUserManager().isLogin());
        assertNotNull(StandIn.lastRequest("/cgp-saas-authentication/login/userLogout"));
        // With auto_login_token cleared, a later home() start does not log PHONE in again.
        assertNull(app.getSharedPreferences("ydw_sp", 0).getString("auto_login_token", null));
        waitForView(home.findViewById(R.id.layout_user_header), "未登录");
    }

    /** The real-name dialog (its title is hidden in settings) checks the ID card's form before the server sets it. */
    @Test
    public void realNameDialog() {
        TvSettingActivity settings = settings(homeLoggedIn());
        settings.findViewById(R.id.tv_real_name).performClick();
        Dialog dialog = latestDialog();
        assertTrue(dialog instanceof TvRealNameDialog);
        // Both fields are empty, so the dialog refuses locally with a toast.
        dialog.findViewById(R.id.but_2).performClick();
        assertToast("姓名和身份证不能为空");
        ((EditText) dialog.findViewById(R.id.et_name)).setText("张三");
        ((EditText) dialog.findViewById(R.id.et_id)).setText("11010119900307451");
        dialog.findViewById(R.id.but_2).performClick();
        assertToast("身份证格式不正确");
        assertNull(StandIn.lastRequest("/cgp-saas-authentication/login/realNameAuth"));
        ((EditText) dialog.findViewById(R.id.et_id)).setText("110101199003074514");
        dialog.findViewById(R.id.but_2).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.getSingUserManager().isRealNameAuth();
            }
        });
        assertToast("认证成功");
        assertFalse(dialog.isShowing());
        assertTrue(StandIn.user(PHONE).realNameAuth);
        // Once verified, the row only reports the state by toast instead of opening the dialog
        // again.
        settings.findViewById(R.id.tv_real_name).performClick();
        assertToast("已通过实名认证");
    }

    /** The FAQ page (from the Mine menu) shows its QR code; the feedback page (no menu item opens it) its own. */
    @Test
    public void faqAndFeedbackPages() {
        TvHomeActivity home = home();
        home.findViewById(R.id.tvTabMine).performClick();
        idle();
        click(home.findViewById(R.id.hgv_menus), "FAQ");
        TvFragmentWrapActivity faq = (TvFragmentWrapActivity) startNext();
        assertEquals("FAQ", ((TextView) faq.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("FAQ", ((TextView) faq.findViewById(R.id.tv_qr1_name)).getText().toString());
        // The QR image must be a BitmapDrawable, meaning a bitmap was set on the view rather than
        // the placeholder left in place.
        assertTrue(((ImageView) faq.findViewById(R.id.img_qr1)).getDrawable() instanceof BitmapDrawable);

        // The feedback page has no menu entry, so it is opened through its static starter from the
        // home activity.
        TvFragmentWrapActivity.startFeedBack(home);
        TvFragmentWrapActivity feedback = (TvFragmentWrapActivity) startNext();
        assertEquals("问题反馈", ((TextView) feedback.findViewById(R.id.tv_title)).getText().toString());
        assertEquals("扫码反馈问题", ((TextView) feedback.findViewById(R.id.tv_qr1_name)).getText().toString());
    }

    /** The account helper (no menu item opens it) saves accounts per user, asks before deleting one. */
    @Test
    public void accountHelperSavesAccounts() {
        TvHomeActivity home = homeLoggedIn();
        TvFragmentWrapActivity.startAccountHelper(home);
        TvFragmentWrapActivity helper = (TvFragmentWrapActivity) startNext();
        helper.findViewById(R.id.layout_add).performClick();
        Dialog add = latestDialog();
        assertTrue(add instanceof TvAddAccountDialog);
        // Saving with empty fields is refused with the account prompt toast.
        add.findViewById(R.id.but_2).performClick();
        assertToast("请输入账号");
        ((EditText) add.findViewById(R.id.et_account)).setText("player_one");
        ((EditText) add.findViewById(R.id.et_password)).setText("secret1");
        add.findViewById(R.id.but_2).performClick();
        assertToast("保存成功");
        View grid = helper.findViewById(R.id.vgv_account);
        waitForView(grid, "player_one");

        // A fresh helper page still lists the account, so the save was persisted and not kept only
        // in the first page.
        TvFragmentWrapActivity.startAccountHelper(home);
        TvFragmentWrapActivity again = (TvFragmentWrapActivity) startNext();
        View list = again.findViewById(R.id.vgv_account);
        waitForView(list, "player_one");
        click(list, "player_one");
        // Clicking an account asks for confirmation before deleting it.
        click(decor(latestDialog()), "确认");
        assertToast("删除成功");
        assertNull(find(list, "player_one"));
        String userId = UserManager.getSingUserManager().getId();
        // Accounts are stored under the user's id followed by "steamList". Once the only account
        // is deleted, that key holds nothing.
        assertNull(app.getSharedPreferences("ydw_sp", 0).getString(userId + "steamList", null));
    }
}
