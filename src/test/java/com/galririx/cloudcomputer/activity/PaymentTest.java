/*
 * Robolectric tests of buying cards: a time card and a combo from the voucher centre, a membership
 * from the member centre, and paying on the order page with either method and a coupon.
 * FunctionManager openers are called with a bare host activity, and startNext then picks up each
 * screen they launch. The helpers row and shown scroll and advance the main looper in small steps
 * until a view appears. The orders StandIn records show what the order page submitted. Runs with a
 * 1200dp-tall screen so more rows and footers fit on screen.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** Buying time and membership cards, paying the order with Alipay or WeChat and a coupon. */
@Config(qualifiers = "h1200dp")
public class PaymentTest extends AppTest {

    /** The activity a FunctionManager opener is called from (the "My" tab's host). */
    static Activity host() {
        return Robolectric.buildActivity(Activity.class).setup().get();
    }

    /** The row of list that holds text, scrolled to and laid out. */
    static View row(final RecyclerView list, final String text) {
        // A single-element array lets the anonymous Callable hand back its result.
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reset on each poll so only a row found in this pass is returned.
                found[0] = null;
                int count = list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
                for (int p = 0; p < count && found[0] == null; p++) {
                    // Scrolling to each position and idling 20 ms makes the list bind it, since
                    // only laid-out children are checked; a five-item list takes up to five
                    // scroll-and-idle steps per poll and stops at the first match.
                    list.scrollToPosition(p);
                    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                    for (int i = 0; i < list.getChildCount(); i++) {
                        // Later children overwrite earlier ones, so if several visible rows hold
                        // the text the last one wins.
                        if (texts(list.getChildAt(i)).contains(text)) found[0] = list.getChildAt(i);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    /** The view with this id once the window has laid it out (list footers, for instance). */
    static View shown(final View root, final int id) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the looper 20 ms so pending layout can add the view.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return root.findViewById(id) != null;
            }
        });
        return root.findViewById(id);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Compares only with the latest toast; an earlier matching toast does not count
                // once another has been shown.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    /** The order page of a time card, chosen in the voucher centre as the user does. */
    private OrderInfoActivity orderTimeCard(String name) {
        FunctionManager.getSingFunctionManager(app).openVoucherCenter1(host());
        VoucherCenter1Activity center = (VoucherCenter1Activity) startNext();
        row((RecyclerView) center.findViewById(R.id.rv1), name).findViewById(R.id.buy).performClick();
        return (OrderInfoActivity) startNext();
    }

    private static Map<String, Object> lastOrder() {
        List<Map<String, Object>> orders = StandIn.orders();
        // The most recent recorded order, or null when none exists.
        return orders.isEmpty() ? null : orders.get(orders.size() - 1);
    }

    private static void waitForOrders(final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits for an exact count, for example 2 after a second payment.
                return StandIn.orders().size() == count;
            }
        });
    }

    @Test
    public void buyTimeCardOpensItsOrder() {
        loggedIn();
        OrderInfoActivity order = orderTimeCard("10小时时长卡");
        assertEquals("10小时时长卡", text(order, R.id.order_title));
        assertEquals("支付25.00元", text(order, R.id.order_pay));
        assertTrue(text(order, R.id.desc_title2).contains("【10小时】"));
        assertTrue(text(order, R.id.desc_title2).contains("【30天】"));
        // Paying before choosing a payment method only shows a toast and creates no order.
        order.findViewById(R.id.order_pay).performClick();
        assertEquals("选择充值类型", ShadowToast.getTextOfLatestToast());
        assertTrue(StandIn.orders().isEmpty());
    }

    @Test
    public void comboTabListsTheComboCards() {
        loggedIn();
        FunctionManager.getSingFunctionManager(app).openVoucherCenter1(host());
        final VoucherCenter1Activity center = (VoucherCenter1Activity) startNext();
        // Both card lists are filled asynchronously and read by reflection before any tab is used.
        waitFor(() -> !((List<?>) ReflectionHelpers.getField(center, "mComboCards")).isEmpty()
                && !((List<?>) ReflectionHelpers.getField(center, "mPlayCards")).isEmpty());
        RecyclerView cards = center.findViewById(R.id.rv2);
        // Tabs 2 and 3 share the rows: each row shows only its own tab's texts and buy button.
        center.findViewById(R.id.tab_item2).performClick();
        // Clicking tab 3 right after tab 2 rebinds rows already bound for tab 2, so the tab-3 row
        // must not keep the combo's button text.
        center.findViewById(R.id.tab_item3).performClick();
        assertFalse(texts(row(cards, "2小时时长卡(30天有效)")).contains("购买套餐"));
        center.findViewById(R.id.tab_item2).performClick();
        View combo = row(cards, "畅玩套餐(30天有效)");
        assertFalse(texts(combo).contains("购买"));
        assertFalse(texts(combo).contains("2小时时长卡(30天有效)"));
        combo.findViewById(R.id.buy1).performClick();
        assertEquals("畅玩套餐", text((OrderInfoActivity) startNext(), R.id.order_title));
    }

    @Test
    public void buyMembershipOpensItsOrder() {
        loggedIn();
        FunctionManager.getSingFunctionManager(app).openMemberCenter(host());
        MembersActivity members = (MembersActivity) startNext();
        waitForText(members, "季度会员尊享权益");
        members.findViewById(R.id.meber_btn).performClick();
        OrderInfoActivity order = (OrderInfoActivity) startNext();
        assertEquals("季度会员", text(order, R.id.order_title));
        assertEquals("支付88.00元", text(order, R.id.order_pay));
        order.findViewById(R.id.order_wxpay).performClick();
        order.findViewById(R.id.order_pay).performClick();
        waitForOrders(1);
        // WeChat was chosen before paying; the order carries the membership's card id 502.
        assertEquals("502", lastOrder().get("cardId"));
    }

    @Test
    public void paymentsWithAndWithoutCouponStayUnpaid() throws InterruptedException {
        loggedIn();
        OrderInfoActivity order = orderTimeCard("2小时时长卡");
        order.findViewById(R.id.order_wxpay).performClick();
        order.findViewById(R.id.order_pay).performClick();
        // This payment is expected to fail, but the order is still recorded, with payType 2 for
        // WeChat.
        waitForToast("支付失败");
        assertEquals("2", lastOrder().get("payType"));

        // The coupon hint shows once the coupon list has loaded.
        waitForText(order, "有可用优惠券使用");
        order.findViewById(R.id.discount_layout).performClick();
        Dialog coupons = ShadowDialog.getLatestDialog();
        // Waiting for the coupon row makes sure the list is bound before the confirm button is
        // pressed.
        row((RecyclerView) coupons.findViewById(R.id.discount_rv), "八折券");
        coupons.findViewById(R.id.discount_pay).performClick();
        idle(); // the dialog reports the coupon once it is dismissed
        // With the coupon applied the total is 4.80, which the second order is expected to submit
        // as amount 4.8.
        assertEquals("支付4.80元", text(order, R.id.order_pay));
        // Clears the first failure toast so the wait below sees only the second one.
        ShadowToast.reset();
        Thread.sleep(1000); // the pay button takes one tap in 800 ms
        order.findViewById(R.id.order_alipay).performClick();
        order.findViewById(R.id.order_pay).performClick();
        waitForOrders(2);
        waitForToast("支付失败");
        Map<String, Object> paid = lastOrder();
        // Alipay orders carry payType 1, against 2 for WeChat above.
        assertEquals("1", paid.get("payType"));
        assertEquals(4.8, (Double) paid.get("amount"), 0.001);
        // The order carries the first coupon's bagId, tying the discount to the user's coupon bag.
        assertEquals(StandIn.user(PHONE).coupons.get(0).get("bagId"), paid.get("bagId"));
        // A failed payment leaves the order unpaid and the page open.
        assertEquals("unpaid", paid.get("state"));
        assertFalse(order.isFinishing());
    }

    @Test
    public void paidOrderBringsTheCard() {
        loggedIn();
        final OrderInfoActivity order = orderTimeCard("2小时时长卡");
        // Makes the next PayTask call return result status 9000; the order is then marked paid in
        // StandIn before the success toast is awaited.
        PayTask.answerNextPayment("9000");
        order.findViewById(R.id.order_alipay).performClick();
        order.findViewById(R.id.order_pay).performClick();
        waitForOrders(1);
        assertTrue(StandIn.payOrder((String) lastOrder().get("orderNo")));
        waitForToast("支付成功");
        // The page closes some time after success; three seconds of looper time covers that delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(order.isFinishing());
        FunctionManager.getSingFunctionManager(app).openMyCardBag(host());
        RecyclerView cards = (RecyclerView) startNext().findViewById(R.id.card_list);
        // Taps the row holding TEXT_44 first; the bought card must then be listed with its 2-hour
        // text.
        row(cards, "TEXT_44").performClick();
        assertTrue(texts(row(cards, "2小时时长卡")).contains("2小时"));
    }
}
