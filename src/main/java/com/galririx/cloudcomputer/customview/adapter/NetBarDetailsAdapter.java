/*
 * Binds NetBarAppEntity rows. Each row shows an icon loaded from a URL built from the app id, plus
 * the name and description. The "more" and "start" children are registered with BaseQuickAdapter
 * so their taps reach its child-click listener. A partial update that carries payloads leaves the
 * row as it is.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.NetBarAppEntity;
import com.galririx.cloudgamesdk.http.HttpClient;

import java.util.List;

public class NetBarDetailsAdapter extends BaseQuickAdapter<NetBarAppEntity, BaseViewHolder> {
    public NetBarDetailsAdapter() {
        super(R.layout.item_bar_details_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NetBarAppEntity item) {
        // The app id is supplied as both format arguments of URL_BASE_FILE_CARD.
        String iconUrl = String.format(HttpClient.URL_BASE_FILE_CARD, item.getAppId(), item.getAppId());
        ImageView imageView = helper.getView(R.id.details_logo);
        Glide.with(mContext).load(iconUrl).into(imageView);
        helper.setText(R.id.details_name, item.getAppName());
        helper.setText(R.id.details_name1, item.getDescription());
        helper.addOnClickListener(R.id.details_more);
        helper.addOnClickListener(R.id.details_start);
    }

    @Override
    protected void convertPayloads(@NonNull BaseViewHolder helper, NetBarAppEntity item, @NonNull List<Object> payloads) {
        // A non-empty payload list skips rebinding entirely, so only full binds redraw a row.
        if (payloads.isEmpty()) {
            convert(helper, item);
        }
    }
}
