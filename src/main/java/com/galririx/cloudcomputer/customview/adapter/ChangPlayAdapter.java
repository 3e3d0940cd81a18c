/*
 * Binds recharge entries into one item layout that holds two alternative sections, showing one
 * according to mode: 0 fills the play_ fields, and any other value fills the combo_ fields. Both
 * buy buttons are clipped to pill shapes and report taps through the base adapter's child-click
 * callback.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.graphics.Outline;
import android.support.annotation.NonNull;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.View;
import android.view.ViewOutlineProvider;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.RechargeEntity;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class ChangPlayAdapter extends BaseQuickAdapter<RechargeEntity, BaseViewHolder> {
    public ChangPlayAdapter() {
        super(R.layout.item_changplay_layout);
    }

    //0-常用  1-套餐
    private int mode = 0;

    /**
     * Changing mode redraws every row, since convert reads the field on each bind.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    private int pos = -1;

    /**
     * Stores the selected index and redraws all rows.
     */
    public void setSelect(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, RechargeEntity item) {
        helper.addOnClickListener(R.id.buy,R.id.buy1);
        View buyView = helper.getView(R.id.buy);
        View buyView1 = helper.getView(R.id.buy1);
        // A corner radius of half the height gives fully round ends; the outline only clips
        // because setClipToOutline is turned on below.
        buyView.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2);
            }
        });
        buyView1.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2);
            }
        });
        buyView.setClipToOutline(true);
        buyView1.setClipToOutline(true);
        if (mode == 0) {
            helper.setVisible(R.id.changPlay_layout, true);
            helper.setVisible(R.id.changPlay_layout1, false);
            // The name is trimmed here but not in the combo branch.
            helper.setText(R.id.play_name, item.name.trim() + "("+item.validityTime+"天有效)");
            helper.setText(R.id.play_tip, item.description);
            //**仅售￥99元
            String text = "仅售 ￥"+item.finalCost+"元";
            SpannableString spannableString = new SpannableString(text);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayTypedValueUtil.sp2px(mContext, 18));
            // Index 3 is the currency sign in both prefixes, and length-1 stops before the final
            // character, so only the sign and price are enlarged to 18 sp. For a cost of 99 the
            // text has 7 characters and the span covers 3 to 6.
            spannableString.setSpan(sizeSpan, 3, text.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.play_price, spannableString);
        } else{
            helper.setVisible(R.id.changPlay_layout, false);
            helper.setVisible(R.id.changPlay_layout1, true);
            helper.setText(R.id.combo_type,item.name+ "("+item.validityTime+"天有效)");
            helper.setText(R.id.combo_tip,item.description);
            helper.setText(R.id.combo_validitytime,item.validityTime+"天有效");
            String text = "尊享价￥"+item.finalCost+"元";
            SpannableString spannableString = new SpannableString(text);
            AbsoluteSizeSpan sizeSpan = new AbsoluteSizeSpan(DisplayTypedValueUtil.sp2px(mContext, 18));
            spannableString.setSpan(sizeSpan, 3, text.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            helper.setText(R.id.combo_price, spannableString);
            // Only this branch sets play_bg1's background, so rows in mode 0 keep whatever that
            // view already shows.
            helper.setBackgroundRes(R.id.play_bg1,R.drawable.voucher_play_bg1);
        }
    }
}
