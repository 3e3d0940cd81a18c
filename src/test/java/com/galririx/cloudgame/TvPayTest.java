/*
 * Tests the TV purchase screens against StandIn. The VIP centre and the pay centre list cards, and
 * a card opens a TvQrPayDialog that fetches a WeChat and an Alipay QR code. Coupons can be browsed
 * or picked for a payment, and a paid order adds a card to the card bag. A card's QR codes make
 * two orders in StandIn, which stay unpaid until StandIn.payOrder settles one. The flows start
 * from a logged-in TvHomeActivity. waitForQr and waitForUnpaidOrders poll because the pay-code
 * requests are asynchronous.
 */
package com.galririx.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.compenent.TvQrPayDialog;
import com.galririx.cloudgame.tv.home.TvHomeActivity;
import com.galririx.cloudgame.tv.user.TvDiscountCouponActivity;
import com.galririx.cloudgame.tv.user.TvMyCardBagActivity;
import com.galririx.cloudgame.tv.user.TvPayCenterActivity;
import com.galririx.cloudgame.tv.user.TvVipCenterActivity;
import com.galririx.standin.StandIn;

import org.junit.Test;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** VIP centre and QR pay, the pay centre's time cards, coupons, the card bag. */
public class TvPayTest extends TvTest {

    /**
     * Path of the pay-code request. lastRequest gives the parameters of its latest call, which the
     * tests use to check cardId and bagId.
     */
    static final String PAY_CODE = "/cgp-saas-recharge/pay/getPayCode";

    /** The orders the QR codes of this card made, both unpaid. */
    private static void waitForUnpaidOrders(final String cardId) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll checks that every order for the card is unpaid and ends only at
                // exactly two. More than two orders for the card would never satisfy the wait.
                int found = 0;
                for (Map<String, Object> order : StandIn.orders()) {
                    if (cardId.equals(order.get("cardId"))) {
                        assertEquals("unpaid", order.get("state"));
                        found++;
                    }
                }
                return found == 2;
            }
        });
    }

    private static void waitForQr(final Dialog pay) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The dialog counts as ready only when both QR images have a drawable.
                return ((ImageView) pay.findViewById(R.id.img_qr_wxpay)).getDrawable() != null
                        && ((ImageView) pay.findViewById(R.id.img_qr_alipay)).getDrawable() != null;
            }
        });
    }

    private TvPayCenterActivity payCenter() {
        TvHomeActivity home = homeLoggedIn();
        // The header's pay centre entry. The cast fails if the click opened anything else.
        home.findViewById(R.id.layoutUserPayCenter).performClick();
        return (TvPayCenterActivity) startNext();
    }

    /** The VIP cards, their benefits, and a card's WeChat and Alipay QR codes from the pay service; the order stays unpaid. */
    @Test
    public void vipCardPaysByQr() {
        TvHomeActivity home = homeLoggedIn();
        waitForView(home.findViewById(R.id.layout_user_header), "会员：未开通");
        click(home.findViewById(R.id.layout_user_header), "会员：未开通");
        TvVipCenterActivity vip = (TvVipCenterActivity) startNext();
        waitForView(vip.findViewById(R.id.hgv_vip), "季度会员");
        // The benefits title is checked before any card is picked, and clicking a card then opens
        // the pay dialog.
        assertEquals("月度会员尊享权益", ((TextView) vip.findViewById(R.id.tv_qy_title)).getText().toString());
        click(vip.findViewById(R.id.hgv_vip), "季度会员");
        Dialog pay = latestDialog();
        assertTrue(pay instanceof TvQrPayDialog);
        assertEquals("￥88.0", ((TextView) pay.findViewById(R.id.tv_card_price)).getText().toString());
        waitForQr(pay);
        // Card 502 is the one clicked. Its two orders exist and neither is paid.
        waitForUnpaidOrders("502");
        assertEquals("502", StandIn.lastRequest(PAY_CODE).get("cardId"));
        // Showing QR codes does not give VIP status, either in the app or in StandIn.
        assertEquals(0, UserManager.getSingUserManager().getVip());
        assertEquals(0, StandIn.user(PHONE).vip);
    }

    /** The three kinds of time cards in their rows; a card opens its QR payment. */
    @Test
    public void payCenterShowsTimeCards() {
        TvPayCenterActivity center = payCenter();
        waitForView(center.findViewById(R.id.hgv_pay_card1), "周卡");
        waitForView(center.findViewById(R.id.hgv_pay_card2), "2小时时长卡");
        waitForView(center.findViewById(R.id.hgv_pay_card3), "使用时段: 00:00-08:00");
        // The rows are split by card kind, so the duration card must not show in the first row.
        assertNull(find(center.findViewById(R.id.hgv_pay_card1), "2小时时长卡"));
        click(center.findViewById(R.id.hgv_pay_card2), "2小时时长卡");
        Dialog pay = latestDialog();
        assertEquals("￥6.0", ((TextView) pay.findViewById(R.id.tv_card_price)).getText().toString());
        waitForQr(pay);
        waitForUnpaidOrders("101");
    }

    /** Usable and expired coupons; picking one for a card's payment makes its QR codes with the coupon. */
    @Test
    public void couponsBrowseAndSelect() {
        TvPayCenterActivity center = payCenter();
        center.findViewById(R.id.layoutYhj).performClick();
        TvDiscountCouponActivity coupons = (TvDiscountCouponActivity) startNext();
        // Opening coupons closes the pay centre, which is why layoutRecharge later starts a fresh
        // one.
        assertTrue(center.isFinishing());
        waitForView(coupons.findViewById(R.id.vgv_cards), "八折券");
        waitForView(coupons.findViewById(R.id.hgv_cards), "新人满减券");
        // Goes up two parents from the name text to reach that item's invalid marker, which the
        // expired coupon in hgv_cards shows.
        assertEquals(View.VISIBLE, ((View) find(coupons.findViewById(R.id.hgv_cards), "新人满减券").getParent().getParent())
                .findViewById(R.id.img_invalid).getVisibility());
        click(coupons.findViewById(R.id.vgv_cards), "八折券");
        // When browsing, clicking a coupon leaves the list open. In select mode below, the same
        // click finishes it.
        assertTrue(!coupons.isFinishing());

        coupons.findViewById(R.id.layoutRecharge).performClick();
        TvPayCenterActivity again = (TvPayCenterActivity) startNext();
        waitForView(again.findViewById(R.id.hgv_pay_card2), "2小时时长卡");
        click(again.findViewById(R.id.hgv_pay_card2), "2小时时长卡");
        final Dialog pay = latestDialog();
        // Waits until the dialog reports a usable coupon, after which the coupon row must be
        // enabled.
        waitForView(decor(pay), "有可用优惠券");
        View couponRow = pay.findViewById(R.id.layout_yhj);
        assertTrue(couponRow.isEnabled());
        couponRow.performClick();
        TvDiscountCouponActivity select = (TvDiscountCouponActivity) startNext();
        assertEquals("选择优惠券", ((TextView) select.findViewById(R.id.tv_title)).getText().toString());
        waitForView(select.findViewById(R.id.vgv_cards), "八折券");
        click(select.findViewById(R.id.vgv_cards), "八折券");
        assertTrue(select.isFinishing());
        // The chosen coupon's name is written back into the pay dialog, which is still open.
        assertEquals("八折券", ((TextView) pay.findViewById(R.id.tv_yhj_value)).getText().toString());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<Map<String, Object>> orders = StandIn.orders();
                // At least four orders: two made before the coupon and two made again with it. The
                // last must cost 4.8, the 6.0 card after the coupon.
                return orders.size() >= 4 && Double.valueOf(4.8).equals(orders.get(orders.size() - 1).get("amount"));
            }
        });
        // The pay-code request made with the coupon carries its bagId.
        assertNotNull(StandIn.lastRequest(PAY_CODE).get("bagId"));
    }

    /** The card bag lists the card a paid QR order gave. */
    @Test
    public void cardBagListsCards() {
        TvPayCenterActivity center = payCenter();
        waitForView(center.findViewById(R.id.hgv_pay_card2), "2小时时长卡");
        click(center.findViewById(R.id.hgv_pay_card2), "2小时时长卡");
        waitForUnpaidOrders("101");
        // Pays the first order on the server side, as a scanned payment would. payOrder must
        // return true.
        assertTrue(StandIn.payOrder((String) StandIn.orders().get(0).get("orderNo")));
        center.findViewById(R.id.layoutKb).performClick();
        TvMyCardBagActivity bag = (TvMyCardBagActivity) startNext();
        RecyclerView rows = bag.findViewById(R.id.vgv_cards);
        // The bag lists the bought card together with its remaining time.
        waitForView(rows, "2小时时长卡");
        assertNotNull(find(rows, "剩余时长：2小时"));
    }
}
