/*
 * Binds app tiles with a name, a description and a logo whose URL is built from the app id. The
 * logo is shown as a square sized to fit three across and drawn with rounded corners by Glide.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.support.annotation.NonNull;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.NetBarAppEntity;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class NetBarAppAdapter extends BaseQuickAdapter<NetBarAppEntity, BaseViewHolder> {

    private Transformation transformation = null;
    private int width;

    public NetBarAppAdapter() {
        super(R.layout.item_net_bar_app_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, NetBarAppEntity entity) {
        holder.setText(R.id.bar_title, entity.getAppName());
        holder.setText(R.id.bar_desc, entity.getDescription());
        // The app id fills both format slots of the URL template.
        String url = String.format(HttpClient.URL_BASE_FILE_LOGO, entity.getAppId(), entity.getAppId());
        width = DisplayTypedValueUtil.getScreen(mContext);
        // The tile side is the value from getScreen minus 70 dp, split three ways. For example,
        // 1080 pixels minus 70 dp converted to 210 pixels leaves 870, so each side is 290 pixels.
        // Integer division drops any remainder.
        int imgWidth = (width - DisplayTypedValueUtil.dip2px(mContext, 70)) / 3;

        ImageView img = holder.getView(R.id.bar_iv);
        ViewGroup.LayoutParams params = img.getLayoutParams();
        params.width = imgWidth;
        params.height = imgWidth;
        img.setLayoutParams(params);

        // Built once on the first bind and then reused for every row: radius 12, margin 0, all
        // four corners.
        if (transformation == null) {
            transformation = new RoundedCornersTransformation(mContext, 12, 0, RoundedCornersTransformation.CornerType.ALL);
        }
        Glide.with(mContext)
                .load(url)
                .bitmapTransform(transformation)
                .into(img);
    }
}
