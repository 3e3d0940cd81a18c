/*
 * Renders a String item as an image card by loading it as a URL into the card's image view with
 * Glide, keeping no state between binds.
 */
package com.galririx.cloudgame.tv.detail;

import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galririx.cloudgame.R;

public class GameDetailPhotoPresenter extends Presenter {
    public GameDetailPhotoPresenter() {
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_tv_detail_photo_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items must be Strings; the detail fragment supplies screenshot URLs.
        String url = (String) item;
        ImageView imageView = viewHolder.view.findViewById(R.id.imgCard);
        Glide.with(imageView.getContext()).load(url).into(imageView);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
