/*
 * Shows time-limited tasks with the same image row layout and rounding as the activity list,
 * loading each row's image from the entity's picture URL.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.graphics.Outline;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.TimeLimitedTaskEntity;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class MsgHuoDongFooterAdapter extends BaseQuickAdapter<TimeLimitedTaskEntity, BaseViewHolder> {
    public MsgHuoDongFooterAdapter() {
        super(R.layout.item_msg_huodong_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, TimeLimitedTaskEntity entity) {
        ImageView img = holder.getView(R.id.huodong_iv);
        // Each bind installs an outline that rebuilds a rounded rectangle from the image's current
        // width and height with a 5 dp radius. Clipping to that outline rounds the picture Glide
        // draws.
        img.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayTypedValueUtil.dip2px(mContext, 5));
            }
        });
        img.setClipToOutline(true);
        Glide.with(mContext).load(entity.getPicUrl()).into(img);
    }
}
