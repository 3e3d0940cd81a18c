/*
 * Binds a GameEntity to a store card. Each bind looks up the card's image and title, sets the game
 * name, loads the cover from ImgUrlUtil.getCover and attaches a click that opens the game's detail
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
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudgame.tv.base.ActivityMgr;
import com.galririx.cloudgame.tv.detail.TvGameDetailActivity;
import com.galririx.cloudgame.tv.util.ImgUrlUtil;

public class StoreGamePresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tv_store_card, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        // The item must be a GameEntity; any other type throws ClassCastException here.
        final GameEntity game = (GameEntity) o;
        ImageView imageView = viewHolder.view.findViewById(R.id.imgCard);
        TextView textView = viewHolder.view.findViewById(R.id.tvCard);
        textView.setText(game.gameName);
        Glide.with(imageView.getContext()).load(ImgUrlUtil.getCover(game.gameId)).into(imageView);

        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is replaced on each bind, so the captured game is the one this card
                // currently shows.
                TvGameDetailActivity.start(ActivityMgr.getInstance().currentActivity(), game.gameId);
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }

}
