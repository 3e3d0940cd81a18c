/*
 * Binds GameGroupEnity.Bean entries to special-topic cards showing a logo, a play button, tags, a
 * name and a point score. The constructor builds one rounded-corner Glide transformation that
 * every bind reuses for the logo. Clicks on the play button go to the adapter's child-click
 * listener, so the host handles them.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.graphics.Outline;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.http.HttpClient;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class SpecialdItemAdapter extends BaseQuickAdapter<GameGroupEnity.Bean, BaseViewHolder> {
    private Transformation transformation = null;
    private static final int CLOUD_GAME = 1;
    private static final int CLOUD_PC = 3;

    public SpecialdItemAdapter() {
        super(R.layout.item_home_special_layout2);
        // Applies a corner radius of 24 and a margin of 0 to all four corners of each loaded logo.
        transformation = new RoundedCornersTransformation(mContext, 24, 0, RoundedCornersTransformation.CornerType.ALL);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GameGroupEnity.Bean item) {
        // The app id fills both placeholders of the URL template.
        String n = String.format(HttpClient.URL_BASE_FILE_LOGO, item.getAppId(), item.getAppId());
        ImageView iv = helper.getView(R.id.sp_iv);
        Glide.with(mContext).load(n).bitmapTransform(transformation).into(iv);
        View tv = helper.getView(R.id.sp_play);
        // The rounded rectangle takes its radius from UtilTool.dp2px(15.0F) and is rebuilt from
        // the view's bounds whenever the outline is requested.
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UtilTool.dp2px(15.0F));
            }
        };
        tv.setOutlineProvider(viewOutlineProvider);
        tv.setClipToOutline(true);
        helper.addOnClickListener(R.id.sp_play);
        String[] tagsNameS = item.getTags();
        StringBuffer sbf = new StringBuffer();
        // Each tag is followed by a dot. For example, {"RPG","Co-op"} builds "RPG.Co-op." and the
        // trim below shows "RPG.Co-op"; an empty array leaves the buffer empty and the tag text
        // blank.
        for (String s : tagsNameS) {
            sbf.append(s).append(".");
        }
        // drop the trailing separator
        helper.setText(R.id.sp_special_tag, sbf.length() > 0 ? sbf.toString().substring(0, sbf.length() - 1) : "");
        helper.setText(R.id.sp_special_name, item.getAppName());
        // Appending an empty string passes the point as text. If the point is an int, this keeps
        // it from reaching BaseViewHolder's setText overload that takes a string resource id.
        helper.setText(R.id.item_recommad_start, item.getPoint() + "");
    }
}
