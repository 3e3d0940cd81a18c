/*
 * Renders the home header as nine fixed game tiles from a HeadGameListWrap. onCreateViewHolder
 * inflates the header layout, and HeaderViewHolder looks up the nine image and text pairs once.
 * onBindViewHolder walks the wrapped list in order and hands each bean, with its slot, to
 * setViews. setViews loads the card image, sets the name and makes the tile open the game's detail
 * screen.
 */
package com.galririx.cloudgame.tv.home;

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
import com.galririx.cloudgamesdk.http.HttpClient;

import java.util.List;

public class HomeHeaderPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(
                R.layout.item_tv_home_recommend_header, parent, false);
        HeaderViewHolder viewHolder = new HeaderViewHolder(view);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        HeaderViewHolder headerViewHolder = ((HeaderViewHolder) viewHolder);
        // The cast relies on RecommendPresenterSelector giving this presenter only
        // HeadGameListWrap items. A null list returns early and leaves every slot as it was.
        List<GameGroupEnity.Bean> list = ((HeadGameListWrap) item).getData();
        if (list == null) {
            return;
        }
        // Each check fills slot n only when the list has at least n entries. For example, a list
        // of four fills slots 1 to 4, and slots 5 to 9 are not touched, so they keep whatever they
        // showed before. Entries past the ninth are ignored.
        if (list.size() > 0) {
            setViews(headerViewHolder.imgHot1, headerViewHolder.tvHot1, list.get(0));
        }
        if (list.size() > 1) {
            setViews(headerViewHolder.imgHot2, headerViewHolder.tvHot2, list.get(1));
        }
        if (list.size() > 2) {
            setViews(headerViewHolder.imgHot3, headerViewHolder.tvHot3, list.get(2));
        }
        if (list.size() > 3) {
            setViews(headerViewHolder.imgHot4, headerViewHolder.tvHot4, list.get(3));
        }
        if (list.size() > 4) {
            setViews(headerViewHolder.imgHot5, headerViewHolder.tvHot5, list.get(4));
        }
        if (list.size() > 5) {
            setViews(headerViewHolder.imgHot6, headerViewHolder.tvHot6, list.get(5));
        }
        if (list.size() > 6) {
            setViews(headerViewHolder.imgHot7, headerViewHolder.tvHot7, list.get(6));
        }
        if (list.size() > 7) {
            setViews(headerViewHolder.imgHot8, headerViewHolder.tvHot8, list.get(7));
        }
        if (list.size() > 8) {
            setViews(headerViewHolder.imgHot9, headerViewHolder.tvHot9, list.get(8));
        }
    }

    void setViews(ImageView imageView, TextView textView, final GameGroupEnity.Bean bean) {
        // URL_BASE_FILE_CARD is used as a format string that takes the app id for both of its
        // arguments. Glide then loads the resulting URL into the tile.
        String imgUrl = String.format(HttpClient.URL_BASE_FILE_CARD, bean.getAppId(), bean.getAppId());
        Glide.with(imageView.getContext()).load(imgUrl).into(imageView);
        textView.setText(bean.getAppName());

        ((View) imageView.getParent()).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the detail screen from the activity ActivityMgr reports as current, for
                // the bean captured when the slot was last bound. The listener is set on the
                // image's parent, so the whole tile responds to clicks.
                TvGameDetailActivity.start(ActivityMgr.getInstance().currentActivity(), bean.getAppId());
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

    /**
     * Keeps the nine image views and nine text views found once at creation. Each id must exist in
     * item_tv_home_recommend_header; otherwise the field is null and setViews fails for that slot.
     */
    public static class HeaderViewHolder extends Presenter.ViewHolder {
        ImageView imgHot1;
        ImageView imgHot2;
        ImageView imgHot3;
        ImageView imgHot4;
        ImageView imgHot5;
        ImageView imgHot6;
        ImageView imgHot7;
        ImageView imgHot8;
        ImageView imgHot9;
        TextView tvHot1;
        TextView tvHot2;
        TextView tvHot3;
        TextView tvHot4;
        TextView tvHot5;
        TextView tvHot6;
        TextView tvHot7;
        TextView tvHot8;
        TextView tvHot9;

        public HeaderViewHolder(View view) {
            super(view);
            imgHot1 = (ImageView) view.findViewById(R.id.imgHot1);
            imgHot2 = (ImageView) view.findViewById(R.id.imgHot2);
            imgHot3 = (ImageView) view.findViewById(R.id.imgHot3);
            imgHot4 = (ImageView) view.findViewById(R.id.imgHot4);
            imgHot5 = (ImageView) view.findViewById(R.id.imgHot5);
            imgHot6 = (ImageView) view.findViewById(R.id.imgHot6);
            imgHot7 = (ImageView) view.findViewById(R.id.imgHot7);
            imgHot8 = (ImageView) view.findViewById(R.id.imgHot8);
            imgHot9 = (ImageView) view.findViewById(R.id.imgHot9);
            tvHot1 = (TextView) view.findViewById(R.id.tvHot1);
            tvHot2 = (TextView) view.findViewById(R.id.tvHot2);
            tvHot3 = (TextView) view.findViewById(R.id.tvHot3);
            tvHot4 = (TextView) view.findViewById(R.id.tvHot4);
            tvHot5 = (TextView) view.findViewById(R.id.tvHot5);
            tvHot6 = (TextView) view.findViewById(R.id.tvHot6);
            tvHot7 = (TextView) view.findViewById(R.id.tvHot7);
            tvHot8 = (TextView) view.findViewById(R.id.tvHot8);
            tvHot9 = (TextView) view.findViewById(R.id.tvHot9);
        }
    }

}
