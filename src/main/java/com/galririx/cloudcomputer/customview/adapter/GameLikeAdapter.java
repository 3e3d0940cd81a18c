/*
 * Binds cells of suggested apps, each showing the app's name and a Glide-loaded logo clipped to
 * rounded corners. The logo URL is built from the app id, and only the first cell gets a leading
 * 16dp margin.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.graphics.Outline;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.NetBarAppEntity;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class GameLikeAdapter extends BaseQuickAdapter<NetBarAppEntity,BaseViewHolder> {

    public GameLikeAdapter() {
        super(R.layout.item_details_game_like_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, NetBarAppEntity item) {
        View main = helper.getView(R.id.main);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)main.getLayoutParams();

        // The margin is set both ways because recycled cells keep their layout params: a view
        // first bound at position 0 must lose its 16dp when reused further along.
        if (helper.getAdapterPosition()==0){
            params.leftMargin = DisplayTypedValueUtil.dip2px(mContext, 16);
            main.setLayoutParams(params);
        }else {
            params.leftMargin = 0;
            main.setLayoutParams(params);
        }

        ImageView iv = (ImageView) helper.getView(R.id.iv);

        //遵循轮廓 把视图裁成圆角矩形
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Corner radius of 24px, matching the rounding applied to game list covers.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 24);

            }
        };
        iv.setOutlineProvider(viewOutlineProvider);
        iv.setClipToOutline(true);



        helper.setText(R.id.name,item.getAppName());

        // URL_BASE_FILE_LOGO is filled with the app id as both format arguments.
        Glide.with(mContext).load(String.format(HttpClient.URL_BASE_FILE_LOGO,item.getAppId(),item.getAppId())).into((ImageView) helper.getView(R.id.iv));

    }
}
