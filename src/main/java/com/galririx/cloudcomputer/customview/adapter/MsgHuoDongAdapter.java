/*
 * Shows each activity as a single image, loaded by Glide from the entity's picture path and
 * clipped to rounded corners.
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
import com.galririx.cloudcomputer.entity.ActivityEntity;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class MsgHuoDongAdapter extends BaseQuickAdapter<ActivityEntity, BaseViewHolder> {
    public MsgHuoDongAdapter() {
        super(R.layout.item_msg_huodong_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, ActivityEntity entity) {
        ImageView img = holder.getView(R.id.huodong_iv);
        // The outline is computed from the view's current size each time it is requested, so the 5
        // dp corner radius, converted with dip2px, follows whatever size the image is laid out at.
        // setClipToOutline then makes drawing respect it.
        img.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayTypedValueUtil.dip2px(mContext, 5));
            }
        });
        img.setClipToOutline(true);
        Glide.with(mContext).load(entity.getPicPath()).into(img);
    }
}
