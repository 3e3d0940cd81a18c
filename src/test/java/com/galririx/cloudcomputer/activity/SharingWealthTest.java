/*
 * Tests inviting friends, the earnings page, withdrawing and binding a payout account.
 * sharingCenter opens the centre through FunctionManager with PaymentTest's host activity and
 * takes the activity that starts; wealth goes one step further through the profit button. Each
 * test first seeds the StandIn user with invite count, profit, balance, awards or payout accounts,
 * then checks the UI and the user record afterwards. waitForDialog waits for a showing dialog that
 * holds a given view. map builds maps from alternating key and value arguments.
 */
package com.galririx.cloudcomputer.activity;

import static com.galririx.cloudcomputer.activity.PaymentTest.host;
import static com.galririx.cloudcomputer.activity.PaymentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/** Inviting friends, the earnings, withdrawing and binding a payout account. */
public class SharingWealthTest extends AppTest {

    private static final String WITHDRAW = "/cgp-saas-recharge/withdrawRecord/applyWithraw";

    /**
     * The next started activity is cast directly, so the centre must be the first activity started
     * after the call.
     */
    private SharingCenterActivity sharingCenter() {
        FunctionManager.getSingFunctionManager(app).openSharingCenter(host());
        return (SharingCenterActivity) startNext();
    }

    private WealthActivity wealth() {
        sharingCenter().findViewById(R.id.but_my_profit).performClick();
        return (WealthActivity) startNext();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /**
     * Matching on a view id tells apart dialogs that may show one after another.
     */
    private static Dialog waitForDialog(final int id) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Dialog d = ShadowDialog.getLatestDialog();
                return d != null && d.isShowing() && d.findViewById(id) != null;
            }
        });
        return ShadowDialog.getLatestDialog();
    }

    private static Map<String, Object> map(Object... keyValues) {
        Map<String, Object> map = new HashMap<>();
        // Keys sit at even positions and values at odd ones; map("id", "pay1", "payType", 1) gives
        // {id=pay1, payType=1}. An odd argument count throws ArrayIndexOutOfBoundsException on the
        // last key.
        for (int i = 0; i < keyValues.length; i += 2) map.put((String) keyValues[i], keyValues[i + 1]);
        return map;
    }

    @Test
    public void inviteFriends() {
        loggedIn();
        StandIn.user(PHONE).inviteNum = 3;
        StandIn.user(PHONE).profit = 12.5;
        SharingCenterActivity sharing = sharingCenter();
        // Once the profit 12.5 is on screen, the page has loaded the user's data, so the invite
        // count can be read.
        waitForText(sharing, "12.5");
        assertEquals("3", text(sharing, R.id.text_number_1));
        sharing.findViewById(R.id.but_reward_rule).performClick();
        Dialog rules = ShadowDialog.getLatestDialog();
        assertTrue(texts(rules.getWindow().getDecorView()).contains("string_28"));
        rules.findViewById(R.id.back_but).performClick();
        sharing.findViewById(R.id.but_invitation_friend).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        share.findViewById(R.id.but_5).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        // The copied invite link ends with the user's shareCode, and copying closes the share
        // dialog.
        assertEquals("https://cc.cloudapp.example//newer.html?shareCode=" + StandIn.user(PHONE).shareCode,
                clipboard.getPrimaryClip().getItemAt(0).getText().toString());
        assertFalse(share.isShowing());
    }

    @Test
    public void earningsAndWithdrawal() {
        loggedIn();
        StandIn.User u = StandIn.user(PHONE);
        u.balance = 45.5;
        u.profit = 80;
        u.awards.add(map("byday", "2024-05-01", "contributionNum", 2, "contributionSum", 80.0));
        u.payAccounts.add(map("id", "pay1", "payee", "pay1", "payeeName", "张三", "payAccount", "zs@example.com", "payType", 1));

        WealthActivity wealth = wealth();
        // A balance of 45.5 is shown with two decimals as 45.50, while a profit of 80 shows as
        // plain 80.
        waitForText(wealth, "45.50");
        assertEquals("80", text(wealth, R.id.number_text_1));
        waitForText(wealth, "2024-05-01");
        wealth.findViewById(R.id.but_withdrawals).performClick();
        idle();
        waitForText(wealth, "zs@example.com");
        final View button = wealth.findViewById(R.id.but_withdrawal);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The withdraw button is pressed only after its background has become
                // round_shape_456dfb.
                return shadowOf(button.getBackground()).getCreatedFromResId() == R.drawable.round_shape_456dfb;
            }
        });
        type(wealth, R.id.edit_money, "20");
        // An amount of 20 is refused with a toast and sends no request on WITHDRAW; 30 is accepted
        // further down.
        button.performClick();
        assertEquals("string_44", ShadowToast.getTextOfLatestToast());
        assertNull(StandIn.lastRequest(WITHDRAW));
        type(wealth, R.id.edit_money, "30");
        button.performClick();
        waitForDialog(R.id.but_close);
        // 45.5 − 30 leaves 15.5, and exactly one withdrawal is recorded.
        assertEquals(15.5, StandIn.user(PHONE).balance, 0.001);
        assertEquals(1, StandIn.user(PHONE).withdrawals.size());
    }

    @Test
    public void bindPayoutAccount() {
        loggedIn();
        StandIn.user(PHONE).balance = 45.5;
        WealthActivity wealth = wealth();
        wealth.findViewById(R.id.but_withdrawals).performClick();
        // With no payout account, withdrawing shows a dialog whose but_text_1 leads to the binding
        // form.
        waitForDialog(R.id.but_text_1).findViewById(R.id.but_text_1).performClick();
        idle();
        waitForText(wealth, "string_46");
        type(wealth, R.id.edit_name, "张三");
        type(wealth, R.id.edit_account, "zs@example.com");
        wealth.findViewById(R.id.but_binding).performClick();
        // Binding before any code is entered is refused with a format toast.
        assertEquals("验证码格式错误", ShadowToast.getTextOfLatestToast());
        wealth.findViewById(R.id.but_get_v_code).performClick();
        Dialog image = waitForDialog(R.id.graphic_code);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until StandIn has issued an image code for the phone; that code is typed
                // into the dialog, and confirming it has an SMS code sent.
                return StandIn.lastImageCode(PHONE) != null;
            }
        });
        ((EditText) image.findViewById(R.id.graphic_code)).setText(StandIn.lastImageCode(PHONE));
        image.findViewById(R.id.report_sure).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.lastSmsCode(PHONE) != null;
            }
        });
        type(wealth, R.id.edit_v_code, StandIn.lastSmsCode(PHONE));
        wealth.findViewById(R.id.but_binding).performClick();
        final WealthActivity page = wealth;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The binding form is gone once edit_account no longer exists; after that the
                // bound account is listed.
                return page.findViewById(R.id.edit_account) == null;
            }
        });
        waitForText(wealth, "zs@example.com");
        assertEquals("张三", StandIn.user(PHONE).payAccounts.get(0).get("payeeName"));
    }
}
