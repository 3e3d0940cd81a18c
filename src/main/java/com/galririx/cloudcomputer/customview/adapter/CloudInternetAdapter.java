/*
 * Binds cloud app entries into list rows. Each row gets a cover image that Glide loads from a URL
 * built from the app id, the tags joined into one line, the name, description and point score, and
 * a child click on the play button.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.CloudEntity;
import com.galririx.cloudgamesdk.http.HttpClient;

public class CloudInternetAdapter extends BaseQuickAdapter<CloudEntity, BaseViewHolder> {
    public CloudInternetAdapter() {
        super(R.layout.item_home_allplay_layout2);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, CloudEntity item) {
        // The app id fills both placeholders of the URL format.
        String fileUrl = String.format(HttpClient.URL_BASE_FILE_CARD,item.getAppId(),item.getAppId());
        Glide.with(mContext).load(fileUrl).into((ImageView) helper.getView(R.id.applay_iv));
        String[] tags = item.getTags();
        StringBuffer stringBuffer = new StringBuffer();
        for(String tag:tags){
            stringBuffer.append(tag);
            stringBuffer.append(".");
        }
        // 去掉末尾多余的分隔符
        helper.setText(R.id.all_tag, stringBuffer.length() > 0 ? stringBuffer.toString().substring(0,stringBuffer.length()-1) : "");
        helper.setText(R.id.all_name, item.getAppName());
        helper.setText(R.id.all_desc, item.getDescription());
        helper.setText(R.id.item_recommad_start, item.getPoint()+"");
        helper.addOnClickListener(R.id.all_play);
    }
}
