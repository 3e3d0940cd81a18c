/*
 * Binds each game Bean to a banner cell with a single layout. Each cell shows a cover image whose
 * URL carries the app id twice, the tags joined by dots and the score as text.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudgamesdk.http.HttpClient;

public class HomeChangeWanAdapter extends BaseQuickAdapter<GameGroupEnity.Bean,BaseViewHolder> {

    public HomeChangeWanAdapter() {
        super(R.layout.item_home_changwan_banner_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GameGroupEnity.Bean item) {
        String url = String.format(HttpClient.URL_BASE_FILE_COVER, item.getAppId(), item.getAppId());
        Glide.with(mContext).load(url).into(((ImageView) helper.getView(R.id.item_recommad_iv)));
        String[] tags = item.getTags();
        StringBuffer buffer = new StringBuffer();
        for (String s : tags) {
            buffer.append(s).append(".");
        }
        // The loop leaves a trailing dot, which the substring drops; an empty tag array leaves the
        // tag text unset.
        if(buffer.length()>0) {
            helper.setText(R.id.item_recommad_tag, buffer.toString().substring(0, buffer.length() - 1));
        }
        helper.setText(R.id.item_recommad_start, item.getPoint()+"");
    }
}
