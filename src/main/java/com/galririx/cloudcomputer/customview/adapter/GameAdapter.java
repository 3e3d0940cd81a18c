/*
 * Lists games in a RecyclerView with optional fixed header and footer views around the data.
 * Positions fall into three bands: headers first, then the game list, then footers.
 * getItemViewType, onCreateViewHolder and onBindViewHolder agree on these bands through view-type
 * keys kept in two sparse arrays. Game rows show a cover, name, labels, rating, platform icons
 * and, when showFree is on, a paid or free tag, and both the play button and the row call into
 * FunctionManager. The context must be an Activity, because both click handlers cast it, and in a
 * grid the header and footer rows span the full width.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.customview.RoundTextView;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.UtilTool;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class GameAdapter extends RecyclerView.Adapter {

    /**
     * Used for inflation and image loading, and cast to Activity to open game screens.
     */
    private Context mContext = null;
    /**
     * When true, every game row shows its paid or free tag; it is set through showFree.
     */
    private boolean isFree;
    private long lastTime = 0;
    /**
     * Null until setDatas or addDatas runs, which is why every size check goes through
     * getDatasSize.
     */
    private ArrayList<GameEntity> datas = null;
    /**
     * View-type bases: the nth header gets 100000 + n and the nth footer 200000 + n, well apart
     * from the default type 0 used for game rows.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    /**
     * Maps view type to header view; keys grow with size, so keyAt(i) gives the ith header in the
     * order it was added.
     */
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();

    private Transformation transformation = null;


    public GameAdapter(Context mContext) {
        super();
        this.mContext = mContext;
        // One shared Glide transformation that rounds all four corners by 24px with no margin,
        // reused by every bind.
        transformation =new RoundedCornersTransformation(mContext, 24, 0, RoundedCornersTransformation.CornerType.ALL);
    }

    public void showFree(boolean isFree){
        this.isFree = isFree;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // Header and footer types are found by key lookup; any other type falls through to a newly
        // inflated game row. Footers reuse HeadHolder because they need no binding.
        if (mHeaderViews.get(viewType) != null) {

            return new HeadHolder(mHeaderViews.get(viewType));
        } else if (mFootViews.get(viewType) != null) {

            return new HeadHolder(mFootViews.get(viewType));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_game_game_layout, viewGroup, false);
        return new GameAdapter.RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int pos) {

        // Header and footer views arrive already built, so there is nothing to bind for them.
        if (isHeaderViewPos(pos)) {
            return;
        }
        if (isFooterViewPos(pos)) {
            return;
        }
        // Shifts past the headers: with 2 headers, position 2 is datas index 0.
        int position = pos - getHeadersCount();
        final GameEntity gameEntity = datas.get(position);
        RecyclerHolder recyclerHolder = (RecyclerHolder) viewHolder;
        // Cover image loaded with the shared rounded-corner transformation.
        Glide.with(mContext).load(gameEntity.imgUrl).bitmapTransform(transformation).into(recyclerHolder.imageView);
        recyclerHolder.textName.setText(gameEntity.gameName);
        recyclerHolder.labelView.setLabels(gameEntity.labels);
        recyclerHolder.mStarTv.setText(gameEntity.point + "");

        // The tag text follows free: 0 means paid, and any other value means free.
        if (isFree){
            recyclerHolder.textFree.setVisibility(View.VISIBLE);
            if (gameEntity.free==0){
                recyclerHolder.textFree.setText("付费游戏");
            }else {
                recyclerHolder.textFree.setText("免费游戏");
            }
        }else {
            recyclerHolder.textFree.setVisibility(View.GONE);
        }

        // devType 0 and 1 pick icons; any other value clears the image with resource 0, so a
        // recycled row keeps no old icon.
        if (gameEntity.devType == 0){
            recyclerHolder.platformIcon.setImageResource(R.mipmap.icon_104);
        }else if (gameEntity.devType == 1){
            recyclerHolder.platformIcon.setImageResource(R.mipmap.icon_105);
        }else {
            recyclerHolder.platformIcon.setImageResource(0);
        }

        // Platform codes 1 to 5 each map to one icon; unknown codes clear it for the same reason.
        switch (gameEntity.gamePlatform){
            case 1:
                recyclerHolder.gamePlatformIcon.setImageResource(R.mipmap.icon_110);
                break;
            case 2:
                recyclerHolder.gamePlatformIcon.setImageResource(R.mipmap.icon_107);
                break;
            case 3:
                recyclerHolder.gamePlatformIcon.setImageResource(R.mipmap.icon_109);
                break;
            case 4:
                recyclerHolder.gamePlatformIcon.setImageResource(R.mipmap.icon_106);
                break;
            case 5:
                recyclerHolder.gamePlatformIcon.setImageResource(R.mipmap.icon_108);
                break;
            default:
                recyclerHolder.gamePlatformIcon.setImageResource(0);
                break;
        }

        // Listeners are replaced on every bind and capture this row's gameEntity.
        recyclerHolder.butPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Drops rapid repeat taps so one tap opens the game only once; the row click below
                // has no such check.
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }
                FunctionManager.getSingFunctionManager(mContext).openCloudGame((Activity) mContext, gameEntity);
            }
        });

        recyclerHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionManager.getSingFunctionManager(mContext).openGameDetails1((Activity) mContext,gameEntity.gameId);
            }
        });
    }

    /**
     * Keeps the caller's list itself, so a later addDatas appends into that same list.
     */
    public void setDatas(ArrayList<GameEntity> datas) {
        this.datas = datas;

        notifyDataSetChanged();
    }

    public void addDatas(ArrayList<GameEntity> datas) {
        // The first page adopts the given list and later pages are appended, e.g. 20 then 20 gives
        // 40 rows, followed by a full refresh.
        if (this.datas == null) {
            this.datas = datas;
        } else {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public ArrayList<GameEntity> getDatas() {
        return datas;
    }

    public int getDatasSize() {
        if (datas == null) {
            return 0;
        }
        return datas.size();
    }

    /**
     * Example with 1 header, 3 games and 1 footer: the count is 5. Position 0 returns 100000,
     * positions 1 to 3 return the default type 0, and position 4 returns the footer key at 4 − 1 −
     * 3 = 0, which is 200000.
     */
    @Override
    public int getItemViewType(int position) {

        int type;
        if (isHeaderViewPos(position)) {
            type = mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            type = mFootViews.keyAt(position - getHeadersCount() - getDatasSize());
        } else {
            return super.getItemViewType(position - getHeadersCount());
        }

        return type;

    }

    @Override
    public int getItemCount() {

        return getHeadersCount() + getFootersCount() + getDatasSize();
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        // Any position past headers plus games is a footer; with no data, footers start right
        // after the headers.
        return position >= getHeadersCount() + getDatasSize();
    }

    /**
     * The key is the current count plus the base, so headers keep the order they are added.
     * Nothing is refreshed here; the header appears after the next notify.
     */
    public void addHeaderView(View view) {
        mHeaderViews.put(mHeaderViews.size() + BASE_ITEM_TYPE_HEADER, view);
    }

    public void addFootView(View view) {
        mFootViews.put(mFootViews.size() + BASE_ITEM_TYPE_FOOTER, view);
    }

    public int getHeadersCount() {
        return mHeaderViews.size();
    }

    public int getFootersCount() {
        return mFootViews.size();
    }

    /**
     * On a GridLayoutManager, wraps the existing span lookup so header and footer rows take the
     * whole span count. Game rows keep the old lookup's size, or 1 if there was none.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Types are resolved through getItemViewType, so spans use the same position
                    // bands as binding.
                    int viewType = getItemViewType(position);
                    if (mHeaderViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (mFootViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (spanSizeLookup != null) return spanSizeLookup.getSpanSize(position);
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

    class HeadHolder extends RecyclerView.ViewHolder {

        private HeadHolder(View itemView) {
            super(itemView);
        }
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {

        LabelView labelView;
        Button butPlay;
        ImageView imageView;
        TextView textName;
        ImageView platformIcon;
        ImageView gamePlatformIcon;
        RoundTextView textFree;
        TextView mStarTv;

        /**
         * Views are looked up once per holder, and the label view's text size, colours and spacing
         * are set here rather than on every bind.
         */
        private RecyclerHolder(View itemView) {
            super(itemView);

            labelView = (LabelView) itemView.findViewById(R.id.label_view);
            butPlay = (Button) itemView.findViewById(R.id.play_but);
            imageView = (ImageView) itemView.findViewById(R.id.icon_view);
            textName = (TextView) itemView.findViewById(R.id.text_game_name);
            platformIcon = (ImageView) itemView.findViewById(R.id.platform_icon);
            gamePlatformIcon = (ImageView) itemView.findViewById(R.id.game_platform_icon);
            textFree = (RoundTextView) itemView.findViewById(R.id.text_free);
            mStarTv = (TextView) itemView.findViewById(R.id.text_star);

            labelView.setTextSize(10);
            labelView.setTextColorid(R.color.color_656565);
            labelView.setButColorid(R.color.color_f5f7f9);
            labelView.setHorizontaDistance(4);
        }
    }
}
