/*
 * Binds one game bean to a card. onCreateViewHolder inflates item_tvhome_card, and
 * onBindViewHolder finds the image and title views, fills them through setViews and makes the card
 * open the game's detail screen.
 */
package com.galririx.cloudgame.tv.home;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudgame.tv.base.ActivityMgr;
import com.galririx.cloudgame.tv.detail.TvGameDetailActivity;
import com.galririx.cloudgame.tv.util.ImgUrlUtil;

public class MyMixChildPresenter extends Presenter {
    Context mContext;

    public MyMixChildPresenter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tvhome_card, viewGroup, false);
        // A plain Presenter.ViewHolder caches no child views, so the image and text views are
        // looked up again on every bind.
        return new Presenter.ViewHolder(inflate);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        final GameGroupEnity.Bean bean = (GameGroupEnity.Bean) o;

        ImageView imgCard = (ImageView) viewHolder.view.findViewById(R.id.imgCard);
        TextView tvCard = (TextView) viewHolder.view.findViewById(R.id.tvCard);
        setViews(imgCard, tvCard, bean);

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click passes the bound bean's app id to the detail screen, launched from the
                // activity ActivityMgr reports as current.
                TvGameDetailActivity.start(ActivityMgr.getInstance().currentActivity(), bean.getAppId());
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    void setViews(ImageView imageView, TextView textView, final GameGroupEnity.Bean bean) {
        // Unlike HomeHeaderPresenter, this builds the cover URL with ImgUrlUtil.getCover from the
        // app id alone.
        String imgUrl = ImgUrlUtil.getCover(bean.getAppId());
        Glide.with(imageView.getContext()).load(imgUrl).into(imageView);
        textView.setText(bean.getAppName());
    }
}
