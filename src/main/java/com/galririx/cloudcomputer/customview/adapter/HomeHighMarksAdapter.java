/*
 * Binds game Beans to a high-score list cell with one layout. Each cell shows a card image built
 * from the app id, the dot-joined tags, the app name and a platform badge, plus a button whose
 * clicks go to the adapter's child click listener.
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

public class HomeHighMarksAdapter extends BaseQuickAdapter<GameGroupEnity.Bean, BaseViewHolder> {

    public HomeHighMarksAdapter() {
        super(R.layout.item_home_highmarks_layout1);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GameGroupEnity.Bean item) {
        String url = String.format(HttpClient.URL_BASE_FILE_CARD, item.getAppId(), item.getAppId());
        Glide.with(mContext).load(url).into(((ImageView) helper.getView(R.id.item_recommad_iv)));
        String[] tags = item.getTags();
        StringBuffer buffer = new StringBuffer();
        for (String s : tags) {
            buffer.append(s).append(".");
        }
        // Example: tags {"A","B"} build "A.B." and the substring shows "A.B"; with no tags nothing
        // is set.
        if (buffer.length() > 0) {
            helper.setText(R.id.item_recommad_tag, buffer.toString().substring(0, buffer.length() - 1));
        }
        helper.setText(R.id.item_recommad_name, item.getAppName());
        // Clicks on this button reach the child click listener registered on the adapter, together
        // with the row's position.
        helper.addOnClickListener(R.id.highmarks_btn);
        ImageView platform_iv = helper.getView(R.id.item_platfom);
        // Platform codes 1 to 5 pick a badge drawable and make the badge visible; other codes hide
        // it and clear the image.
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
