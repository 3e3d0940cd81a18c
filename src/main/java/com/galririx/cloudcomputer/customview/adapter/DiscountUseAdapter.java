/*
 * Binds expandable coupon cards. Each bind clips the card background to rounded corners and shows
 * a remaining-hours badge for coupons close to ending. It also fills the discount or reduction
 * figure and the validity text, and shows or hides a detail section from the item's expand flag.
 * Taps on the row and on its go control are not handled here; they are forwarded as child clicks
 * to the BaseQuickAdapter listener.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.graphics.Outline;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.CouponDisplayView;
import com.galririx.cloudcomputer.customview.RotateTextView;
import com.galririx.cloudcomputer.customview.SlantedTextView;
import com.galririx.cloudcomputer.entity.CouponEntity;

public class DiscountUseAdapter extends BaseQuickAdapter<CouponEntity,BaseViewHolder>{
    public DiscountUseAdapter() {
        super(R.layout.item_discount_use_layout);
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, CouponEntity item) {

        // Rounded-rectangle outline with a 5px corner radius, sized from the view when the outline
        // is taken, so it follows layout size changes.
        ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 5.0f);
            }
        };
        View bg = helper.getView(R.id.bg_layout);
        bg.setClipToOutline(true);
        bg.setOutlineProvider(outlineProvider);


        RotateTextView iv = (RotateTextView) helper.getView(R.id.iv);

        View bg1 = helper.getView(R.id.bg1_layout);
        // Same view as bg, cast to CouponDisplayView so its expand state can be set below.
        CouponDisplayView bg2 = (CouponDisplayView) helper.getView(R.id.bg_layout);
        SlantedTextView slantedTextView = (SlantedTextView)helper.getView(R.id.discount_use_day);

        // The badge shows only for 1 to 6 hours left: 3 shows "3 hours", while 0 or 7 hide it.
        if (item.getSurplusTime()<=6&&item.getSurplusTime()>0){
            slantedTextView.setVisibility(View.VISIBLE);
            slantedTextView.setText("剩余"+item.getSurplusTime()+"小时");
        }else{
            slantedTextView.setVisibility(View.GONE);
        }

        helper.setText(R.id.discount_use_title,item.getName());

        if (item.getValidEndTime()!=null) {
            helper.setText(R.id.discount_use_time,item.getValidBeginTime() + " - " +item.getValidEndTime());
        }else{
            helper.setText(R.id.discount_use_time," 长期有效");
            // Hiding again here overrides the badge check above, so a coupon with no end time
            // never shows the badge, whatever its surplus time.
            slantedTextView.setVisibility(View.GONE);
        }

        if (item.getPromotionType()==0){
            iv.setText("DISCOUNT");
            helper.setText(R.id.iv1,"");
            helper.setText(R.id.discount_use_num1, "");
            double one = item.getDiscount();
            // Same two-digit figure as the pay list: 0.85 becomes 85 and shows "85", 0.9 becomes
            // 90 and shows "9".
            double one1 = Math.round(one*100);

            int tens = (int)one1/10;
            int units = (int)one1%10;
            String num = "";
            if (tens > 0 && units > 0) {
                num = num+tens+units;
            }
            if (tens <= 0 && units > 0) {
                num = num+units;
            }
            if (tens > 0 && units <= 0) {
                num = num+tens;
            }


            helper.setText(R.id.discount_use_num, num);

        }else if(item.getPromotionType()==1){
            iv.setText("");
            helper.setText(R.id.discount_use_num, "");
            helper.setText(R.id.iv1,"REDUCTION");
            helper.setText(R.id.discount_use_num1, item.getReduction().intValue()+"");
        }

        helper.setText(R.id.discount_use_desc,item.getDescription());

        ImageView tv = (ImageView) helper.getView(R.id.discount_use_expand);

        // The expand flag drives three things together: detail visibility, the card's expand state
        // and the arrow icon.
        if (item.isExpand()){
            bg1.setVisibility(View.VISIBLE);
            bg2.setExpand(true,0);
            tv.setImageResource(R.drawable.discount_arrow1);
        }else {
            bg1.setVisibility(View.GONE);
            bg2.setExpand(false,0);
            tv.setImageResource(R.drawable.discount_arrow);
        }

        // Registers these ids as BaseQuickAdapter child-click targets, so the host's
        // OnItemChildClickListener receives the tap with the row position.
        helper.addOnClickListener(R.id.discount_use_ll);
        helper.addOnClickListener(R.id.discount_use_go);

    }


}
