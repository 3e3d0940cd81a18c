/*
 * Checks the card bag and coupon screens opened through FunctionManager. The card test adds cards
 * to PHONE's user through StandIn. It expects the bag to group those cards by kind with summed
 * durations, expand a group on click, and open the top-up page from its add button. The coupon
 * test switches one activity between the usable, expired and rules views and unwinds them with
 * back presses. The simulated screen is 1200dp tall.
 */
package com.galririx.cloudcomputer.activity;

import static com.galririx.cloudcomputer.activity.PaymentTest.host;
import static com.galririx.cloudcomputer.activity.PaymentTest.row;
import static com.galririx.cloudcomputer.activity.PaymentTest.shown;
import static com.galririx.cloudcomputer.activity.PaymentTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.annotation.Config;

import java.util.HashMap;
import java.util.Map;

/** The card bag and the coupons (usable, expired, rules). */
@Config(qualifiers = "h1200dp")
public class CardBagTest extends AppTest {

    /**
     * Builds one card record as a map; minutes becomes restTime, and every card gets the same
     * endTime.
     */
    static Map<String, Object> card(String kind, String name, int minutes) {
        Map<String, Object> card = new HashMap<>();
        card.put("kind", kind);
        card.put("cardName", name);
        card.put("endTime", "2030-01-01");
        card.put("restTime", minutes);
        return card;
    }

    @Test
    public void cardBagListsCardsByKind() {
        loggedIn();
        StandIn.user(PHONE).cards.add(card("durationCard", "10小时时长卡", 600));
        StandIn.user(PHONE).cards.add(card("durationCard", "2小时时长卡", 90));
        StandIn.user(PHONE).cards.add(card("cycleCard", "周卡", 45));
        FunctionManager.getSingFunctionManager(app).openMyCardBag(host());
        MyCardBagActivity bag = (MyCardBagActivity) startNext();
        RecyclerView cards = (RecyclerView) bag.findViewById(R.id.card_list);
        // The two durationCard entries hold 600 and 90 minutes, 690 in all, shown as 11小时30分钟; the
        // single cycleCard shows its own 45 minutes.
        assertTrue(texts(row(cards, "TEXT_44")).contains("11小时30分钟"));
        assertTrue(texts(row(cards, "TEXT_43")).contains("45分钟"));
        // Clicking the group row lists its cards, each with its own name and end date.
        row(cards, "TEXT_44").performClick();
        View line = row(cards, "10小时时长卡");
        assertTrue(texts(line).contains("1小时30分钟"));
        assertTrue(texts(line).contains("2030-01-01"));
        bag.findViewById(R.id.but_add_card).performClick();
        assertEquals(VoucherCenter1Activity.class.getName(),
                shadowOf((Application) app).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void couponsUsableExpiredAndRules() {
        loggedIn();
        FunctionManager.getSingFunctionManager(app).openMyCardDiscount(host());
        DiscountCouponActivity coupons = (DiscountCouponActivity) startNext();
        waitForText(coupons, "八折券");
        assertEquals("我的优惠券", text(coupons, R.id.text_title));
        // tv2 switches the same activity to expired coupons, which the title confirms.
        shown(coupons.getWindow().getDecorView(), R.id.tv2).performClick();
        idle();
        assertEquals("已失效的券", text(coupons, R.id.text_title));
        waitForText(coupons, "新人满减券");
        coupons.findViewById(R.id.but_feedback).performClick();
        idle();
        assertEquals("优惠券使用规则", text(coupons, R.id.text_title));
        // The rules view hides its own entry button.
        assertEquals(View.GONE, coupons.findViewById(R.id.but_feedback).getVisibility());
        // Back steps out one view at a time: rules to expired, then expired to usable, and the
        // third press finishes the activity.
        coupons.onBackPressed();
        idle();
        assertEquals("已失效的券", text(coupons, R.id.text_title));
        coupons.onBackPressed();
        coupons.onBackPressed();
        assertTrue(coupons.isFinishing());
    }
}
