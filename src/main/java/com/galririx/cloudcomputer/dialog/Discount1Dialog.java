/*
 * Shows a bottom-sheet list of coupons and reports the chosen coupon only when the dialog closes.
 * Tapping a row selects that coupon, and tapping the selected row again clears the choice. Any
 * dismissal, from the pay button or otherwise, goes through the dismiss listener to nowPay. nowPay
 * recomputes the payable amount for the current selection and passes the coupon id, the formatted
 * amount and the coupon name to the listener. setData must run first, or nowPay sees an empty
 * adapter and reports three nulls.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Outline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.DiscountPayAdapter;
import com.galririx.cloudcomputer.entity.CouponEntity;

import java.math.BigDecimal;
import java.util.List;

public class Discount1Dialog extends BaseDialog1 {
    private Dialog dialog;//dialog

    private RecyclerView mRv;//优惠卷
    private TextView mRealPrice;//实付款
    private TextView mDiscountPrice;//已优惠
    private TextView mPay; //支付

    private DiscountPayAdapter adapter;//优惠卷列表

    private OnClickListener mOnClickListener;

    private String bgCardId = null;//选中的卡券id

    private String totalMoney = "";//支付金额

    private String discountName = "";//当前使用的优惠卷的名字

    /**
     * Starts at 0, so the first coupon counts as chosen until a row is tapped. A value of -1 means
     * no coupon.
     */
    private int currentIndex = 0;//当前优惠卷选中位置
    /**
     * Kept so that nowPay can recompute the amount at close time for whichever coupon is then
     * selected.
     */
    private double finalCost = 0;                   //优惠前金额

    public Discount1Dialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_to_pay_layout1, null);
        mRv = view.findViewById(R.id.discount_rv);
        mRealPrice = view.findViewById(R.id.realpay_price);
        mDiscountPrice = view.findViewById(R.id.discount_price);
        mPay = view.findViewById(R.id.discount_pay);
        mPay.setOutlineProvider(outlineProvider);
        mPay.setClipToOutline(true);
        dialog = createDialog(view, Gravity.BOTTOM);

        mRv.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DiscountPayAdapter();
        mRv.setAdapter(adapter);
        // Every dismissal ends up here, so the listener fires exactly once per close, whatever
        // caused it.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                nowPay();
            }
        });
        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The pay button only closes the dialog, and the result is delivered by the
                // dismiss listener above.
                dismiss();
            }
        });
    }

    /**
     * 获取数据,统计折扣
     *
     * @param finalCost :优惠前价格
     */

    public void setData(List<CouponEntity> list, double finalCost) {
        // A null or empty list returns at once, leaving the previous finalCost and adapter data in
        // place.
        if (list == null || list.size() == 0) {
            return;
        }
        this.finalCost = finalCost;
        adapter.setNewData(list);
        // Fills the fields from the first coupon up front, and nowPay overwrites them on close.
        totalMoney(list.get(0), finalCost);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                DiscountPayAdapter adapter = (DiscountPayAdapter) adapter1;
                CouponEntity couponEntity = (CouponEntity) adapter1.getData().get(position);
                // A different row becomes the selection, while the already selected row toggles to
                // -1 (no coupon).
                if (currentIndex != position) {
                    currentIndex = position;
                    adapter.setPos(position);
                } else {
                    currentIndex = -1;
                    adapter.setPos(-1);
                }
            }
        });
    }

    /**
     * 实付款和优惠的实现
     *
     * @param couponEntity
     * @param finalCost
     */

    private void totalMoney(CouponEntity couponEntity, double finalCost) {
        this.bgCardId = couponEntity.getBagId();
        this.discountName = couponEntity.getName();
        //  0:折扣优惠  1：金额优惠
        if (couponEntity.getPromotionType() == 0) {//折扣型
            // Discount type: the price is multiplied by the discount through BigDecimal built from
            // Double.toString, so the product uses the short decimal forms, then rounded half-up
            // to 2 places. For example, 19.99 × 0.8 = 15.992, which gives "15.99".
            totalMoney = String.format("%.2f", new BigDecimal(Double.toString(finalCost))
                    .multiply(new BigDecimal(Double.toString(couponEntity.getDiscount())))
                    .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue());
        } else if (couponEntity.getPromotionType() == 1) {//金额型
            // Reduction type: plain double subtraction, and a result of zero or less is shown as
            // 0.01. For example, 30 − 50 = −20, which gives "0.01". Any other promotion type
            // updates the id and name but keeps the previous totalMoney.
            Double t = finalCost - couponEntity.getReduction();
            totalMoney = String.format("%.2f", t > 0 ? t : 0.01);
        }
    }

    @Override
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public void setOnClickListener(OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    public interface OnClickListener {
        void onResult(String bagId, String totalMoney, String name);
    }

    private void nowPay() {
        // Safe to call from inside the dismiss listener, because dismiss() checks isShowing and
        // does not dismiss twice.
        dismiss();
        // The upper bound covers a stored index beyond the current list, which then falls into the
        // no-coupon branch.
        if (currentIndex != -1 && currentIndex < adapter.getData().size()) {
            totalMoney((CouponEntity) adapter.getData().get(currentIndex), finalCost);
        } else {
            // With no coupon chosen, all three values reported to the listener are null.
            bgCardId = null;
            discountName = null;
            totalMoney = null;
        }
        if (mOnClickListener != null) {
            mOnClickListener.onResult(bgCardId, totalMoney, discountName);
        }
    }

    /**
     * Gives the pay button rounded corners with a 10 px radius; the clipping enabled in the
     * constructor is what makes the view follow this outline.
     */
    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline2) {
            outline2.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                    10.0F);//圆角半径
        }
    };
}
