/*
 * Binds game Beans to a new-games cell. Each cell shows a cover image built from the app id, the
 * app name, a free marker drawn beside the name and a platform badge chosen by the platform code.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudgamesdk.http.HttpClient;

public class HomeNewGameAdapter extends BaseQuickAdapter<GameGroupEnity.Bean, BaseViewHolder> {

    public HomeNewGameAdapter() {
        super(R.layout.item_home_newgame_layout);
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
        helper.setText(R.id.item_recommad_name, item.getAppName());
        // Bounds are set to the drawable's minimum size because setCompoundDrawables draws a
        // drawable only with the bounds it already has.
        Drawable drawable = mContext.getResources().getDrawable(R.drawable.home_free);
        drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
        TextView title = (TextView) helper.getView(R.id.item_recommad_name);
        // A free flag of 1 puts the marker left of the name and 0 removes it; any other value
        // leaves whatever the recycled view already showed.
        if (item.getFree() == 1) title.setCompoundDrawables(drawable, null, null, null);
        else if(item.getFree() == 0 ) title.setCompoundDrawables(null, null, null, null);

        ImageView platform_iv = helper.getView(R.id.item_platfom);
        // Codes 1 to 5 select a badge; any other code hides the platform view and clears its
        // image, so a recycled row shows no stale badge.
        switch (item.getPlatform()) {
            case 1: //"wegames"
                helper.setVisible(R.id.platform_iv, true);
                platform_iv.setImageResource(R.drawable.home_wegame);
                break;
            case 2: // "Steam"
                helper.setVisible(R.id.platform_iv, true);
                platform_iv.setImageResource(R.drawable.home_steam);
                break;
            case 3:
                helper.setVisible(R.id.platform_iv, true);
                platform_iv.setImageResource(R.drawable.home_wegame1);
                break;
            case 4:
                helper.setVisible(R.id.platform_iv, true);
                platform_iv.setImageResource(R.drawable.home_wegame2);
                break;
            case 5:
                helper.setVisible(R.id.platform_iv, true);
                platform_iv.setImageResource(R.drawable.home_wegame3);
                break;
            default:
                helper.setVisible(R.id.platform_iv, false);
                platform_iv.setImageResource(0);
                break;
        }
    }
}
