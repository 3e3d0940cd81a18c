/*
 * Binds coupon entries into rounded cards showing the title, validity range, a discount or
 * reduction value chosen by promotion type, the description, an expandable detail section and a
 * status stamp. The expand flag is read from the entity. Taps on discount_use_ll go to the base
 * adapter's child-click listener, so changing the flag is left to that listener.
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
import com.galririx.cloudcomputer.entity.CouponEntity;

public class DiscountOverAdapter extends BaseQuickAdapter<CouponEntity,BaseViewHolder> {
    public DiscountOverAdapter() {
        super(R.layout.item_discount_over_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CouponEntity item) {
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Fixed 5 px corner radius; bg_layout is the same view that is later cast to
                // CouponDisplayView.
                outline.setRoundRect(0,0 ,view.getWidth() ,view.getHeight(),5);
            }
        };
        View bgV = helper.getView(R.id.bg_layout);
        bgV.setClipToOutline(true);
        bgV.setOutlineProvider(viewOutlineProvider);
       RotateTextView iv = (RotateTextView) helper.getView(R.id.iv);
        View layoutV = helper.getView(R.id.bg1_layout);
        CouponDisplayView bgLayoutV = (CouponDisplayView) helper.getView(R.id.bg_layout);

        helper.setText(R.id.discount_use_title,item.getName());
        if(item.getValidEndTime() != null) {
            helper.setText(R.id.discount_use_time, item.getValidBeginTime() + " - " + item.getValidEndTime());
        }else{
            // A null end time shows the open-ended text in its place.
            helper.setText(R.id.discount_use_time, item.getValidBeginTime() + " - " + "长期有效");
        }
        if(item.getPromotionType() == 0) {//0：折扣券
            iv.setText("DISCOUNT");
            helper.setText(R.id.iv1,"");
            helper.setText(R.id.discount_use_num1,"");
            // The discount fraction becomes a two-digit number with zero digits dropped: 0.85
            // gives 85, 0.8 gives 80 and shows 8, 0.05 shows 5, 1.0 gives 100 and shows 10, and 0
            // shows nothing.
            int discountValue = (int) Math.round(item.getDiscount() * 100);
            String textVValue="";
            int valueGe = discountValue % 10;
            int valueshi = discountValue / 10;
            if(valueshi > 0 &&  valueGe > 0){
                textVValue = textVValue + valueshi + valueGe ;
            }
            if(valueshi <= 0 && valueGe > 0){
                textVValue = textVValue + valueGe;
            }
            if(valueshi > 0 &&  valueGe <= 0){
                textVValue = textVValue + valueshi ;
            }
            helper.setText(R.id.discount_use_num, "" + textVValue);
        }else if(item.getPromotionType() == 1){//1：满减券
            iv.setText("");
            helper.setText(R.id.iv1,"REDUCTION");
            // intValue cuts off any fraction, and getReduction must not return null here.
            helper.setText(R.id.discount_use_num1, (item.getReduction().intValue()) + "");
        }
        helper.setText(R.id.discount_use_desc, item.getDescription());
        ImageView expandV = (ImageView) helper.getView(R.id.discount_use_expand);
        if(item.isExpand()){
            layoutV.setVisibility(View.VISIBLE);
            // The detail section's visibility, the background view's expand state and the arrow
            // icon are set together so they agree.
            bgLayoutV.setExpand(true,1);
            expandV.setImageResource(R.drawable.discount_arrow3);
        }else{
            layoutV.setVisibility(View.GONE);
            bgLayoutV.setExpand(false,1);
            expandV.setImageResource(R.drawable.discount_arrow2);
        }
        helper.addOnClickListener(R.id.discount_use_ll);

        // Only statuses 2 and 3 set an image; any other value leaves the image as it was.
        ImageView statuesV = (ImageView) helper.getView(R.id.discount_use_status);
        //2-已使用，3-已失效
        if(item.getStatus() == 2){
            statuesV.setImageResource(R.drawable.discount_use_alread);
        }else if(item.getStatus() == 3){
            statuesV.setImageResource(R.drawable.discount_over_due);
        }
    }
}
