/*
 * Binds comment records into list rows and handles like toggles as partial updates. convert fills
 * every field. convertPayloads falls back to convert when no payload is given; otherwise it flips
 * the like state on the payload record and redraws only the like icon and count.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.CommentEntity;

import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class CommentListAdapter extends BaseQuickAdapter<CommentEntity.RecordsBean, BaseViewHolder> {
    public CommentListAdapter() {
        super(R.layout.item_comment_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CommentEntity.RecordsBean item) {
        ImageView iconView = helper.getView(R.id.comment_iv);
        // The avatar is cropped to a circle, and icon_user shows while loading and on failure.
        Glide.with(mContext)
                .load(item.getImage())//加载地址
                .placeholder(R.drawable.icon_user)//占位图
                .error(R.drawable.icon_user)
                .bitmapTransform(new CropCircleTransformation(mContext))
                .into(iconView);
        helper.setText(R.id.comment_name,item.getNickName());
        helper.setText(R.id.comment_content,item.getComment());
        helper.setText(R.id.comment_time,item.getCreateTime());
        helper.setText(R.id.comment_num,item.getThumb()+"");
        ImageView likeView = helper.getView(R.id.comment_like);
        if (item.getLiked() == 1){
            likeView.setImageResource(R.drawable.dianzan_foucs);
        }else {
            likeView.setImageResource(R.drawable.dianzan_release);
        }
        TextView nameText = helper.getView(R.id.comment_name);
        // A vip value of 0 uses color_666666; any other value uses color_f73131.
        if(item.getVip()==0){
            nameText.setTextColor(mContext.getResources().getColor(R.color.color_666666));
        }else{
            nameText.setTextColor(mContext.getResources().getColor(R.color.color_f73131));
        }
        // Taps on the more and like views go to the base adapter's child-click listener.
        helper.addOnClickListener(R.id.comment_more);
        helper.addOnClickListener(R.id.comment_like);
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, CommentEntity.RecordsBean item, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            convert(helper,item);
        }else {
            // Only the first payload is read and it is cast to a record, so callers must pass the
            // record itself. The toggle happens here at bind time: liked 0 with 5 thumbs becomes
            // liked 1 with 6, and each update that carries a payload flips it once more.
            CommentEntity.RecordsBean payload = (CommentEntity.RecordsBean) payloads.get(0);
            int thumb = payload.getThumb();
            if (payload.getLiked() == 0){
                payload.setLiked(1);
                thumb = thumb+1;
                payload.setThumb(thumb);
            }else{
                payload.setLiked(0);
                thumb = thumb-1;
                payload.setThumb(thumb);
            }
            ImageView likeView = helper.getView(R.id.comment_like);
            if (payload.getLiked() == 1){
                likeView.setImageResource(R.drawable.dianzan_foucs);
            }else {
                likeView.setImageResource(R.drawable.dianzan_release);
            }
            helper.setText(R.id.comment_num,payload.getThumb()+"");
        }
    }
}
