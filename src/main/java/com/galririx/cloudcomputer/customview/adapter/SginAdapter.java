/*
 * Renders a row of daily sign-in cells from UserSignInEntity.SignBean items, one cell per
 * position. The constructor fills a lookup from the position strings "0" to "6" to day labels.
 * convert then styles each cell's circular icon by the item's flag, and it labels the cell by its
 * adapter position rather than by any field of the item. Because the label comes from the
 * position, items must be supplied in day order, and any position outside 0 to 6 finds no entry.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.graphics.Outline;
import android.graphics.Rect;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.UserSignInEntity;

import java.util.HashMap;
import java.util.Map;

public class SginAdapter extends BaseQuickAdapter<UserSignInEntity.SignBean, BaseViewHolder> {
    /**
     * Keys are adapter positions written as strings, so a lookup builds its key by appending the
     * position to an empty string.
     */
    private Map<String,String> map=new HashMap<>();
    public SginAdapter() {
        super(R.layout.item_sign_in_layout1);
        map.put("0","一天");
        map.put("1","二天");
        map.put("2","三天");
        map.put("3","四天");
        map.put("4","五天");
        map.put("5","六天");
        map.put("6","七天");
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, UserSignInEntity.SignBean item) {
        TextView tv=helper.getView(R.id.sign_icon);
        LinearLayout.LayoutParams layoutParams= (LinearLayout.LayoutParams) tv.getLayoutParams();
        // The oval matches the view's current bounds, so once the icon is made square below, the
        // clip becomes a circle.
        ViewOutlineProvider viewOutlineProvider=new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setOval(new Rect(0,0,view.getWidth(),view.getHeight()));
            }
        };
        tv.setClipToOutline(true);
        tv.setOutlineProvider(viewOutlineProvider);
        // make the icon square once its width is known
        tv.post(new Runnable() {
            @Override
            public void run() {
                // This is read inside the posted runnable because the width is only known after
                // the view is measured. Copying it to the height turns, for example, a 40 px wide
                // icon into a 40 by 40 px square.
                int wh=tv.getWidth();
                layoutParams.width=wh;
                layoutParams.height=wh;
                tv.setLayoutParams(layoutParams);
            }
        });
        // Flag 1 gets the task_sign background and the color_ff804c label; every other value gets
        // round_shape_task_bg and color_666666. Both branches set all three properties, so a
        // reused holder never keeps the previous row's styling.
        if (item.getFlag()==1){
            helper.setTextColor(R.id.sign_text,mContext.getResources().getColor(R.color.color_ff804c));
            helper.setBackgroundRes(R.id.sign_icon,R.drawable.task_sign);
            helper.setText(R.id.sign_icon,"");
        }else {
            helper.setTextColor(R.id.sign_text,mContext.getResources().getColor(R.color.color_666666));
            helper.setBackgroundRes(R.id.sign_icon,R.drawable.round_shape_task_bg);
            helper.setText(R.id.sign_icon,"");
        }
        // Position 2 looks up key "2" and shows its label. A position with no key, including
        // NO_POSITION (-1), gets null from the map.
        helper.setText(R.id.sign_text,map.get(""+helper.getAdapterPosition()));
    }
}
