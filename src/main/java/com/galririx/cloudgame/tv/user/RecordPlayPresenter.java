/*
 * Renders a play-history game card and opens the game's detail screen on click. Each bind fills in
 * the name and score, then loads two images by game id through Glide. The card image gets the
 * presenter's rounded-corner transformation, and the cover image loads unchanged.
 */
package com.galririx.cloudgame.tv.user;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudgame.tv.detail.TvGameDetailActivity;
import com.galririx.cloudgame.tv.util.ImgUrlUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class RecordPlayPresenter extends Presenter {

    Context mContext;
    private Transformation transformation = null;
    public RecordPlayPresenter(Context context) {
        mContext = context;
        // One transformation (radius 10, no margin, all corners) is built per presenter and reused
        // for every primary image.
        transformation = new RoundedCornersTransformation(mContext, 10, 0,
                RoundedCornersTransformation.CornerType.ALL);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_mycenter_play_record, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        final GameEntity entity = (GameEntity) item;
        TextView tvName = (TextView) holder.view.findViewById(R.id.tvName);
        TextView tvDescription = (TextView) holder.view.findViewById(R.id.tvDescription);
        TextView tvScore = (TextView) holder.view.findViewById(R.id.tvScore);

        ImageView imgPrimarl = (ImageView) holder.view.findViewById(R.id.imgPrimary);
        ImageView imgSecondary = (ImageView) holder.view.findViewById(R.id.imgSecondary);

        // A null name shows as empty text. The score becomes text through string concatenation.
        tvName.setText(entity.gameName == null ? "" : entity.gameName);
        tvScore.setText(entity.point + "");

        // Both image URLs come from ImgUrlUtil, keyed only by gameId. Only this primary image is
        // transformed.
        Glide.with(mContext)
                .load(ImgUrlUtil.getCard(entity.gameId))
                .bitmapTransform(transformation)
                .into(imgPrimarl);

        Glide.with(mContext)
                .load(ImgUrlUtil.getCover(entity.gameId))
                .into(imgSecondary);

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The click passes only the game id to the detail activity.
                TvGameDetailActivity.start(mContext, entity.gameId);
            }
        });

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
