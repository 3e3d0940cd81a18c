/*
 * Shows a bottom-sheet coupon picker that updates the "actual payment" and "discounted" labels
 * each time the selection changes. setData preselects the first coupon, and tapping a row selects
 * it, while tapping the selected row clears it. countPrice keeps bgCardId and totalMoney in step
 * with the labels. The pay button refuses an amount of zero or less with a toast; otherwise it
 * closes the dialog and reports only the coupon id, which is null when no coupon is chosen.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Outline;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.DiscountPayAdapter;
import com.galririx.cloudcomputer.entity.CouponEntity;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

import java.math.BigDecimal;
import java.util.List;

public class DiscountDialog extends BaseDialog1 {
    private Dialog dialog;//dialog

    private RecyclerView mRv;//优惠卷
    private TextView mRealPrice;//实付款
    private TextView mDiscountPrice;//已优惠
    private TextView mPay; //支付

    private DiscountPayAdapter adapter;//优惠卷列表

    private OnClickListener mOnClickListener;

    private String bgCardId = null;//选中的卡券id

    /**
     * The amount checked by the pay button, set by setData and then by every countPrice call.
     */
    private double totalMoney = 0.00;//支付金额

    /**
     * -1 means no coupon is selected, and setData moves it to 0.
     */
    private int currentIndex = -1;//当前优惠卷选中位置

    public DiscountDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_to_pay_layout, null);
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
        mPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A reduction coupon at or above the price leaves totalMoney at zero or below
                // (countPrice stores the raw difference). In that case the toast shows and the
                // dialog stays open.
                if (totalMoney <= 0) {
                    Toast.makeText(mContext, "金额异常", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onResult(bgCardId);
                }
            }
        });
    }

    /**
     * 获取数据,统计折扣
     *
     * @param finalCost :优惠前价格
     */

    public void setData(List<CouponEntity> list, double finalCost) {
        if (list == null || list.size() == 0) {
            return;
        }
        // Seeds the amount with the full price before the first coupon is applied.
        totalMoney = finalCost;
        adapter.setNewData(list);
        // Selects the first coupon in both the field and the adapter highlight, then countPrice
        // fills the labels to match.
        currentIndex = 0;
        adapter.setPos(0);
        countPrice(0, finalCost);
        // The listener captures this call's finalCost, so later taps price against the value from
        // the most recent setData.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter1, View view, int position) {
                DiscountPayAdapter adapter = (DiscountPayAdapter) adapter1;
                // Selecting a new row reprices with that coupon, and re-tapping the current row
                // clears the selection and reprices at the full price.
                if (currentIndex != position) {
                    currentIndex = position;
                    adapter.setPos(position);
                    countPrice(position, finalCost);
                } else {
                    currentIndex = -1;
                    adapter.setPos(-1);
                    countPrice(-1, finalCost);
                }
            }
        });
    }

    /**
     * 实付款和优惠的实现
     *
     * @param index
     * @param finalCost
     */

    private void countPrice(int index, double finalCost) {
        // Any non-negative index prices with that coupon, and -1 takes the no-coupon branch.
        if (index > -1) {
            CouponEntity couponEntity = (CouponEntity) adapter.getData().get(index);
            bgCardId = ((CouponEntity) adapter.getData().get(index)).getBagId();
            //  0:折扣优惠  1：金额优惠
            if (couponEntity.getPromotionType() == 0) {//折扣型
                // money is price × discount, and discount is price − money, both rounded half-up
                // to 2 places. For example, 100 × 0.85 gives 85.00 to pay and 15.00 saved.
                double money = new BigDecimal(Double.toString(finalCost))
                        .multiply(new BigDecimal(Double.toString(couponEntity.getDiscount())))
                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                double discount = new BigDecimal(Double.toString(finalCost))
                        .subtract(new BigDecimal(Double.toString(money)))
                        .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
                totalMoney = money;
                String sb = "实际付款:" + "￥" + String.format("%.2f", money);
                mDiscountPrice.setText(String.format("已优惠：￥%.2f", discount));
                SpannableString ss2 = new SpannableString(sb);
                // 16sp is converted to pixels and applied from just after "￥" to the end, so only
                // the number is enlarged. For example, in "实际付款:￥85.00" the "￥" is at index 5, so
                // the span starts at 6.
                int textSize = DisplayTypedValueUtil.sp2px(mContext, 16);
                int indexsd = sb.indexOf("￥") + 1;
                ss2.setSpan(new AbsoluteSizeSpan(textSize), indexsd, sb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mRealPrice.setText(ss2);

            } else if (couponEntity.getPromotionType() == 1) {//金额型
                // The raw difference is stored even when negative, and only the label clamps it to
                // 0.01. The saved-amount label shows the full reduction even when it exceeds the
                // price. Other promotion types change bgCardId but leave the labels and totalMoney
                // as they were.
                Double t = finalCost - couponEntity.getReduction();
                totalMoney = t;
                String sb = "实际付款:" + "￥" + String.format("%.2f", t > 0 ? t : 0.01);
                SpannableString ss2 = new SpannableString(sb);
                int textSize = DisplayTypedValueUtil.sp2px(mContext, 16);
                int indexsd = sb.indexOf("￥") + 1;
                ss2.setSpan(new AbsoluteSizeSpan(textSize), indexsd, sb.length(),
                        Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                mRealPrice.setText(ss2);
                mDiscountPrice.setText(String.format("已优惠：￥%.2f", couponEntity.getReduction()));
            }

        } else {
            // %.2f accepts the BigDecimal directly, and this shows the unmodified price.
            String sb = "实际付款:" + "￥" + String.format("%.2f", new BigDecimal(Double.toString(finalCost)));
            SpannableString ss2 = new SpannableString(sb);
            int textSize = DisplayTypedValueUtil.sp2px(mContext, 16);
            int indexsd = sb.indexOf("￥") + 1;
            ss2.setSpan(new AbsoluteSizeSpan(textSize), indexsd, sb.length(),
                    Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            mRealPrice.setText(ss2);

            mDiscountPrice.setText("已优惠：￥0.00");
            // No coupon: the id is cleared and the amount returns to the full price.
            bgCardId = null;
            totalMoney = finalCost;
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
        void onResult(String bagId);
    }

    /**
     * Rounds the pay button's corners with a 10 px radius, which works together with
     * setClipToOutline in the constructor.
     */
    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline2) {
            outline2.setRoundRect(0, 0, view.getWidth(), view.getHeight(),
                    10.0F);//圆角半径
        }
    };
}
