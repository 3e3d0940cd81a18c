/*
 * Binds recommended-game entries into Leanback cards. Each card shows the entry's name and
 * description, plus two images that Glide loads from URLs built from its app id. Clicking a card
 * opens the detail screen for that game, then finishes the stored context when it is an Activity.
 */
package com.galririx.cloudgame.tv.detail;

import android.app.Activity;
import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.NetBarAppEntity;
import com.galririx.cloudgame.tv.util.ImgUrlUtil;

public class GameDetailGuessPresenter extends Presenter {
    /**
     * Used only by the click handler, to start the next screen and possibly finish it; inflation
     * and Glide use the views' own contexts instead.
     */
    Context mContext;

    public GameDetailGuessPresenter(Context context) {
        mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.
                from(parent.getContext()).
                inflate(R.layout.item_tv_detail_guess_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items in the row must be NetBarAppEntity objects, or this cast throws
        // ClassCastException.
        final NetBarAppEntity entity = (NetBarAppEntity) item;
        TextView tvName = viewHolder.view.findViewById(R.id.tvName);
        TextView tvDescription = viewHolder.view.findViewById(R.id.tvDescription);
        ImageView imgPrimary = viewHolder.view.findViewById(R.id.imgPrimary);
        ImageView imgSecondary = viewHolder.view.findViewById(R.id.imgSecondary);
        tvName.setText(entity.getAppName());
        tvDescription.setText(entity.getDescription());
        String cardUrl = ImgUrlUtil.getCard(entity.getAppId());
        String posterUrl = ImgUrlUtil.getCover(entity.getAppId());
        Glide.with(imgPrimary.getContext()).load(cardUrl).into(imgPrimary);
        Glide.with(imgSecondary.getContext()).load(posterUrl).into(imgSecondary);
        // A new listener is set on every bind, so a recycled card view opens the game that was
        // last bound to it, not an earlier one.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvGameDetailActivity.start(mContext,entity.getAppId());
                // The new screen is started first and then the current activity is closed, so Back
                // does not return to it.
                if(mContext instanceof Activity){
                    ((Activity)mContext).finish();
                }
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
