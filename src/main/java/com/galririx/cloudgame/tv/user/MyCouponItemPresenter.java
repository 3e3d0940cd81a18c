/*
 * Renders a coupon card and, in selection mode, hands the picked coupon to listeners on the
 * default EventBus. Each bind shows the validity period and turns the promotion into a number with
 * a DISCOUNT or REDUCTION label. It also shows or hides the invalid mark according to the
 * presenter's type. The click listener acts only when the presenter was built for selection with
 * type 0 and its context is an Activity.
 */
package com.galririx.cloudgame.tv.user;

import android.app.Activity;
import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.CouponEntity;

import org.greenrobot.eventbus.EventBus;

public class MyCouponItemPresenter extends Presenter {
    Context mContext;
    int type;
    boolean isSelect = false;

    /**
     * @param context
     * @param type 0 可用  1 不可用
     */
    public MyCouponItemPresenter(Context context, int type, boolean isSelect) {
        mContext = context;
        this.type = type;
        this.isSelect = isSelect;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_my_coupon, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        final CouponEntity couponEntity = (CouponEntity) item;
        TextView tvType = (TextView) holder.view.findViewById(R.id.tv_type);
        TextView tvNum = (TextView) holder.view.findViewById(R.id.tv_discount_num);
        TextView tvDiscountTip = (TextView) holder.view.findViewById(R.id.tv_discount_tip);
        TextView tvName = (TextView) holder.view.findViewById(R.id.tv_name);
        TextView tvTime = (TextView) holder.view.findViewById(R.id.tv_time);
        ImageView imgInvalid = (ImageView) holder.view.findViewById(R.id.img_invalid);
        // Type 0 hides the invalid mark, and every other type shows it.
        imgInvalid.setVisibility(type == 0 ? View.GONE : View.VISIBLE);

        tvName.setText(couponEntity.getName());
        // Without an end time the card reads as long-term valid, and the begin time is not shown
        // either.
        if(couponEntity.getValidEndTime() != null){
            tvTime.setText(couponEntity.getValidBeginTime() + " - " + couponEntity.getValidEndTime());
        }else{
            tvTime.setText("长期有效");
        }

        // The discount is a fraction turned into up to two digits, rounded to the nearest. 0.85
        // gives "85", 0.8 gives 80 and shows "8", 0.05 shows "5", and 0 shows an empty string.
        if (couponEntity.getPromotionType() == 0) {
            // A discount of 1.0 becomes 100, so disk1 is 10 and disk2 is 0, and the number shows
            // as "10".
            int disk = (int) Math.round(couponEntity.getDiscount() * 100.0);
            int disk1 = disk / 10;
            int disk2 = disk % 10;
            String disk1Str = disk1 > 0 && disk2 > 0 ? disk1 + "" + disk2 : "";
            disk1Str = disk1 > 0 && disk2 <= 0 ? disk1 + "" : disk1Str;
            String disk2Str = disk1 <= 0 && disk2 > 0 ? disk2 + "" : "";
            tvNum.setText(disk1 > 0 ? disk1Str : disk2Str);
            tvType.setText("DISCOUNT");
            tvDiscountTip.setText("");

        } else if (couponEntity.getPromotionType() == 1) {
            // The reduction amount loses its fraction through intValue. Promotion types other than
            // 0 and 1 leave the number, type and tip views holding whatever text they already had.
            tvNum.setText(couponEntity.getReduction().intValue() + "");
            tvType.setText("REDUCTION");
            tvDiscountTip.setText("");
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Posts the coupon entity itself as the event, then finishes the hosting Activity.
                // If any of the three conditions fails, the click does nothing.
                if(isSelect && type == 0 && mContext instanceof Activity) {
                    EventBus.getDefault().post(couponEntity);
                    ((Activity) mContext).finish();
                }
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
