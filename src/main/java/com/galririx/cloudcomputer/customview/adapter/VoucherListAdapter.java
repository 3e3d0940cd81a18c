/*
 * Shows an array of recharge vouchers as purchasable cards in a RecyclerView. The caller supplies
 * the array through setRechargeEntities and can register a listener with
 * setOnRechargeSelectListener. onCreateViewHolder inflates one card layout, and RecyclerHolder
 * caches its child views. onBindViewHolder fills each card from the entity at that position: the
 * background and name follow the voucher type, and the validity, duration and price text come from
 * a localized format array. Tapping the buy button passes that position's entity to the listener,
 * if one is set when the tap happens.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.content.Context;
import android.graphics.Outline;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.RechargeEntity;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class VoucherListAdapter extends RecyclerView.Adapter{

    private Context mContext = null;
    /**
     * Stays null until setRechargeEntities receives a non-empty array, so getItemCount reports
     * zero before then.
     */
    private RechargeEntity[] rechargeEntities = null;
    private OnRechargeSelectListener onRechargeSelectListener = null;
    /**
     * Format strings read once in the constructor: index 0 formats duration, 1 formats a
     * multi-unit validity, and 2 and 3 are used as-is for a validity of exactly 1 and below 1.
     */
    private String[] formatTexts = null;

    public VoucherListAdapter(Context context) {
        this.mContext = context;
        formatTexts = context.getResources().getStringArray(R.array.text_array_format_1);
    }

    public void setOnRechargeSelectListener(OnRechargeSelectListener l) {
        onRechargeSelectListener = l;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(mContext).inflate(R.layout.item_voucher_layout1, parent, false);
        return new RecyclerHolder(rootView);
}

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        RecyclerHolder viewholder = (RecyclerHolder) holder;
        // A null slot in the array is allowed; the only change it makes is removing the buy
        // button's click listener.
        final RechargeEntity entity = rechargeEntities[position];
        if (entity != null) {
            // Types 1 to 3 each choose their own background and set the name; any other type falls
            // back to the first background and leaves the name text as it was.
            if (entity.type == 1) {
                viewholder.bgView.setBackgroundResource(R.drawable.voucher_play_icon1);
                viewholder.mVoucherName.setText(entity.name);
            } else if (entity.type == 2) {
                viewholder.bgView.setBackgroundResource(R.drawable.voucher_play_icon2);
                viewholder.mVoucherName.setText(entity.name);
            } else if (entity.type == 3) {
                viewholder.bgView.setBackgroundResource(R.drawable.voucher_play_icon3);
                viewholder.mVoucherName.setText(entity.name);
            } else {
                viewholder.bgView.setBackgroundResource(R.drawable.voucher_play_icon1);
            }
            // Example: validityTime 0 shows formatTexts[3], 1 shows formatTexts[2], and 7 shows
            // formatTexts[1] formatted with 7, each wrapped in parentheses.
            if (entity.validityTime < 1)
                viewholder.mVoucherDuration.setText("(" + formatTexts[3] + ")");
            else
                if (entity.validityTime == 1)
                    viewholder.mVoucherDuration.setText("(" + formatTexts[2] + ")");
                else
                    viewholder.mVoucherDuration.setText("(" + String.format(formatTexts[1], entity.validityTime) + ")");

            String units = "￥" + entity.finalCost + "元";
            SpannableString formatPrice = new SpannableString(units);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayTypedValueUtil.sp2px(mContext, 18));
            // The span runs from after the leading currency sign to just before the trailing unit
            // character, so only the amount is enlarged; for finalCost 30 the text is "￥30元",
            // length 4, and the span covers indices 1 to 3.
            formatPrice.setSpan(sizeSpan, 1, units.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            viewholder.mVoucherPrice.setText(formatPrice);
            // Only type 3 shows the second time line with the allowed usage period; other types
            // hide it so a recycled card keeps no stale period.
            if (entity.type != 3) {
                viewholder.mVoucherTime.setText(String.format(formatTexts[0], entity.duration / 60));
                viewholder.mVoucherTime1.setVisibility(View.GONE);
            } else {
                viewholder.mVoucherTime1.setVisibility(View.VISIBLE);
                viewholder.mVoucherTime.setText(String.format(formatTexts[0], entity.duration / 60));
                viewholder.mVoucherTime1.setText("使用时段: " + entity.beginPeriod + "-" + entity.endPeriod);
            }
            viewholder.mNowBuy.setOutlineProvider(new ViewOutlineProvider() {
                @Override
                public void getOutline(View view, Outline outline) {
                    // A corner radius of half the height gives fully rounded ends, for example
                    // height 40 gives radius 20; the size is read when the outline is computed, so
                    // it follows layout changes.
                    outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2);
                }
            });
            viewholder.mNowBuy.setClipToOutline(true);
            // The click handler keeps the entity bound here and reads the listener field only when
            // clicked, so a listener set after binding still receives taps.
            viewholder.mNowBuy.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRechargeSelectListener != null) {
                        onRechargeSelectListener.onRechargeSelect(entity);
                }
                }
            });
        } else {
            viewholder.mNowBuy.setOnClickListener(null);
        }
    }

    public void setRechargeEntities(RechargeEntity[] entities) {
        // Null or empty input is ignored and the previously shown list stays in place.
        if (entities != null && entities.length > 0) {
            this.rechargeEntities = entities;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return rechargeEntities == null ? 0 : rechargeEntities.length;
    }

    @Override
    public int getItemViewType(int position) {
        if (position == rechargeEntities.length) {
            return 1;
        }
        return 0;
    }

    public interface OnRechargeSelectListener{

        void onRechargeSelect(RechargeEntity data);
    }

    /**
     * Looks up every child view once per inflated card so binding does not search the hierarchy
     * again.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        View bgView;
        TextView mNowBuy;
        TextView mVoucherPrice;
        TextView mVoucherTime;
        TextView mVoucherTime1;
        TextView mVoucherName;
        TextView mVoucherDuration;

        private RecyclerHolder(View itemView) {
            super(itemView);
            bgView = itemView.findViewById(R.id.play_bg);
            mVoucherName = itemView.findViewById(R.id.play_name);
            mVoucherDuration = itemView.findViewById(R.id.play_duration);
            mVoucherTime = itemView.findViewById(R.id.play_time);
            mVoucherTime1 = itemView.findViewById(R.id.play_time1);
            mVoucherPrice = itemView.findViewById(R.id.play_price);
            mNowBuy = itemView.findViewById(R.id.buy);
        }
    }
}
