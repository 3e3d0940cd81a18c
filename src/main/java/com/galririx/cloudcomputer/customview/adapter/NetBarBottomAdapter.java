/*
 * Binds a list of image URLs into item_bar_bottom_layout rows. The row at the selected index pos
 * gets the bar_checked background, and only the last row gets a 4dp right margin.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class NetBarBottomAdapter extends BaseQuickAdapter<String, BaseViewHolder> {
    int pos = 0;
    public NetBarBottomAdapter() {
        super(R.layout.item_bar_bottom_layout);
    }
    /**
     * Rebinding every row lets the previously highlighted row lose its background. Because pos
     * starts at 0, the first row is highlighted until this is called.
     */
    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }
    @Override
    protected void convert(@NonNull BaseViewHolder helper, String item) {
        if (helper.getAdapterPosition()==pos) {
            helper.getView(R.id.bg).setBackground(mContext.getResources().getDrawable(R.drawable.bar_checked));
        } else {
            helper.getView(R.id.bg).setBackground(null);
        }
        ImageView imageView = helper.getView(R.id.iv);
        Glide.with(mContext).load(item).into(imageView);
        LinearLayout linearLayout = helper.getView(R.id.main);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) linearLayout.getLayoutParams();
        // Both branches write the margin because a recycled holder can carry the last row's margin
        // to another position. For example, with 5 items only index 4 gets the 4dp margin.
        if(helper.getAdapterPosition()==getData().size()-1){
            params.rightMargin = DisplayTypedValueUtil.dip2px(mContext,4);
            linearLayout.setLayoutParams(params);
        }else{
            params.rightMargin = 0;
            linearLayout.setLayoutParams(params);
        }

    }
}
