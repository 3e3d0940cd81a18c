/*
 * Binds coupon rows for a pay screen where one row is marked as chosen. Each bind fills in the
 * name, a discount or reduction figure and a validity range. It then compares the row's adapter
 * position with pos to pick the check icon, and setPos moves that mark by redrawing every row.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.RotateTextView;
import com.galririx.cloudcomputer.entity.CouponEntity;

public class DiscountPayAdapter extends BaseQuickAdapter<CouponEntity,BaseViewHolder>{

    /**
     * Adapter position of the checked row; starting at 0 marks the first coupon until setPos is
     * called.
     */
    private int pos = 0;
    public DiscountPayAdapter() {
        super(R.layout.item_discount_pay_layout);
    }

    public void setPos(int pos){
        this.pos = pos;
        // Full refresh, so the old row loses its check and the new row gains it.
        notifyDataSetChanged();
    }



    @Override
    protected void convert(@NonNull BaseViewHolder helper, CouponEntity item) {

        helper.setText(R.id.pay_name ,item.getName());
        RotateTextView tv = (RotateTextView) helper.getView(R.id.pay_type);

        if (item.getPromotionType()==0){
            tv.setText("DISCOUNT");
            double one = item.getDiscount();
            // Discount fraction rounded to hundredths as a whole number, e.g. 0.85 gives 85.
            double one1 = Math.round(one*100);

            helper.setText(R.id.pay_num1, "");
            int tens = (int)one1/10;
            int units = (int)one1%10;
            String num = "";
            // Builds the figure without a trailing zero: 85 shows "85", 80 shows "8", 5 shows "5",
            // and 0 leaves it empty.
            if (tens > 0 && units > 0) {
                num = num+tens+units;
            }
            if (tens <= 0 && units > 0) {
                num = num+units;
            }
            if (tens > 0 && units <= 0) {
                num = num+tens;
            }
            helper.setText(R.id.pay_num, num);

        }else if(item.getPromotionType()==1){
            tv.setText("");
            helper.setText(R.id.pay_num, "");
            // The reduction type shows its amount in the second field; intValue drops any
            // fraction, so 10.9 shows 10.
            helper.setText(R.id.pay_num1, item.getReduction().intValue()+"");
        }

        // A coupon with no end time gets a fixed long-term label after its start time instead.
        if (item.getValidEndTime()!=null){
            helper.setText(R.id.pay_time,item.getValidBeginTime()+" - "+item.getValidEndTime());
        }else {
            helper.setText(R.id.pay_time,item.getValidBeginTime()+" - 长期有效");
        }

        ImageView iv = (ImageView) helper.getView(R.id.pay_check);

        if (pos == helper.getAdapterPosition()){
            iv.setImageResource(R.drawable.discount_pay_check);
        }else {
            iv.setImageResource(R.drawable.discount_pay_uncheck);
        }



    }
}
