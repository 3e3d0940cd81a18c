/*
 * Binds one recommended game per row. Each row shows a cover loaded by Glide from a URL built with
 * the app id, the tags joined into one line, the game name, and a rank badge for the first nine
 * positions.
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

public class HomeRecommadAdapter extends BaseQuickAdapter<GameGroupEnity.Bean, BaseViewHolder> {


    public HomeRecommadAdapter() {
        super(R.layout.item_home_recommad_layout);
    }

    /**
     * Badge drawables are indexed by adapter position, so position 0 shows home_num1 and position
     * 8 shows home_num9.
     */
    private int[] nums = {R.drawable.home_num1, R.drawable.home_num2, R.drawable.home_num3,
            R.drawable.home_num4, R.drawable.home_num5, R.drawable.home_num6, R.drawable.home_num7, R.drawable.home_num8, R.drawable.home_num9};

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GameGroupEnity.Bean item) {
        String URL_BASE_RECOMMAD = HttpClient.URL_BASE_FILE_COVER;
        String imgUrl = String.format(URL_BASE_RECOMMAD, item.getAppId(), item.getAppId());
        Glide.with(mContext).load(imgUrl).into((ImageView) helper.getView(R.id.item_recommad_iv));
        String[] tags = item.getTags();
        StringBuffer stringBuffer = new StringBuffer();
        for (String tag : tags) {
            // Tags {"RPG","Online"} build "RPG.Online.", and the trailing dot is cut to give
            // "RPG.Online"; with no tags the text is empty.
            stringBuffer.append(tag + ".");
        }
        // drop the trailing separator, if any tag was added
        helper.setText(R.id.item_recommad_tag, stringBuffer.length() > 0 ? stringBuffer.toString().substring(0, stringBuffer.length() - 1) : "");
        helper.setText(R.id.item_recommad_name, item.getAppName());
        ImageView view = helper.getView(R.id.num_iv);
        // Rows at position 9 or later clear the badge, so a recycled view never shows a rank it
        // held before.
        if (helper.getAdapterPosition() < nums.length) {
            view.setImageResource(nums[helper.getAdapterPosition()]);
        } else {
            view.setImageDrawable(null);
        }

    }

}
