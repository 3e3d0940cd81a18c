/*
 * Binds game entries for an all-games list in two layouts, picked by the item type that
 * BaseMultiItemQuickAdapter reads from each Bean. Both layouts load a card image whose URL is
 * built from the app id, and both show the tags joined by dots and the app name. Type 1 also shows
 * the description and the score. Every row then gets a platform badge chosen by its platform code,
 * and two child views are registered for click callbacks.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudgamesdk.http.HttpClient;

import java.util.List;

public class HomeAllPlayAdapter extends BaseMultiItemQuickAdapter<GameGroupEnity.Bean, BaseViewHolder> {

    public HomeAllPlayAdapter(List<GameGroupEnity.Bean> data) {
        super(data);
        // Type 2 and type 1 each map to their own layout; no layout is registered here for any
        // other type.
        addItemType(2, R.layout.item_home_allplay_layout);
        addItemType(1, R.layout.item_home_allplay_layout1);
    }


    @Override
    protected void convert(@NonNull BaseViewHolder helper, GameGroupEnity.Bean item) {
        String url = "";
        switch (helper.getItemViewType()) {
            case 1:
                // The card URL template receives the app id in both of its slots.
                url = String.format(HttpClient.URL_BASE_FILE_CARD, item.getAppId(), item.getAppId());
                Glide.with(mContext).load(url).into(((ImageView) helper.getView(R.id.applay_iv)));
                String[] tags = item.getTags();
                StringBuffer buffer = new StringBuffer();
                // Joins the tags with a trailing dot, which the substring then drops:
                // {"RPG","Co-op"} becomes "RPG.Co-op." and then "RPG.Co-op".
                for (String s : tags) {
                    buffer.append(s).append(".");
                }
                // An empty tag array leaves the buffer empty, and then the tag text is not set.
                if (buffer.length() > 0) {
                    helper.setText(R.id.all_tag, buffer.toString().substring(0, buffer.length() - 1));
                }
                helper.setText(R.id.all_name, item.getAppName());
                helper.setText(R.id.all_desc, item.getDescription());
                // Appending "" gives setText a string form of the score.
                helper.setText(R.id.item_recommad_start, item.getPoint() + "");
                break;
            case 2:
                url = String.format(HttpClient.URL_BASE_FILE_CARD, item.getAppId(), item.getAppId());
                Glide.with(mContext).load(url).into(((ImageView) helper.getView(R.id.applay_iv)));
                String[] tags1 = item.getTags();
                StringBuffer buffer1 = new StringBuffer();
                for (String s : tags1) {
                    buffer1.append(s).append(".");
                }
                if (buffer1.length() > 0) {
                    helper.setText(R.id.item_recommad_tag, buffer1.toString().substring(0, buffer1.length() - 1));
                }
                helper.setText(R.id.allplay_name, item.getAppName());
                break;
        }
        ImageView platform_iv = helper.getView(R.id.item_platfom);
        // Codes 1 to 5 each show their own badge drawable; any other code hides the platform view
        // and clears the image.
        switch (item.getPlatform()) {
            case 1: //"wegame"
                helper.setVisible(R.id.platform_iv, true);
                platform_iv.setImageResource(R.drawable.home_wegame);
                break;
            case 2: //"Steam"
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
        // Registers both child ids for the adapter's child click callback, whichever layout the
        // row uses.
        helper.addOnClickListener(R.id.inner_special_play);
        helper.addOnClickListener(R.id.all_play);
    }
}
