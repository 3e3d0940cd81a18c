/*
 * Shows a ranked list of GameEntity rows in a RecyclerView, with optional header and footer views
 * around the data. Positions run headers first, then data, then footers. getItemViewType gives
 * each header and footer its own key from a SparseArray; onCreateViewHolder wraps those fixed
 * views, and every other type inflates the row layout chosen by the Type passed to the
 * constructor. onBindViewHolder subtracts the header count to index datas, then fills the rank
 * badge (except for HOT_2), image, name, labels, platform icon and message, and wires the play
 * button to start the game. Under a GridLayoutManager, headers and footers take the full width.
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
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.UtilTool;

import java.util.ArrayList;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

/**
 * 游戏排行榜单adapter
 */
public class RankingListAdapter extends RecyclerView.Adapter{

    /**
     * Chooses the row layout. HOT_2 rows have no rank index view.
     */
    public enum Type{
        HOT, HOT_2, NEW, TOP
    }
    /**
     * Header types start at 100000 and footer types at 200000, each growing by one per added view.
     * This keeps them apart from the data rows' type, which is 0 from the base adapter.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private Context mContext = null;
    private ArrayList<GameEntity> datas = null;
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();
    private Transformation transformation = null;
    private Type type = Type.HOT;

    public RankingListAdapter(Context context, Type type){
        mContext = context;
        this.type = type;
        // Every game image gets rounded corners of radius 24 on all four corners, with no margin.
        transformation = new RoundedCornersTransformation(mContext, 24, 0, RoundedCornersTransformation.CornerType.ALL);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A view type found among the headers or footers means the position is one of those fixed
        // views. It is wrapped in a plain HeadHolder because nothing is bound to it.
        if (mHeaderViews.get(viewType) != null) {
            return new HeadHolder(mHeaderViews.get(viewType));
        } else if (mFootViews.get(viewType) != null) {
            return new HeadHolder(mFootViews.get(viewType));
        }
        View view = null;

        // Any type other than HOT, HOT_2 or NEW falls to the last branch, which is the TOP layout.
        if(type == Type.HOT){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_hot_game_layout, parent, false);
        }else if(type == Type.HOT_2){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_special_hot_game_layout, parent, false);
        }else if(type == Type.NEW){
            view = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_new_game_layout, parent, false);
        }else{
            view = LayoutInflater.from(mContext).inflate(R.layout.item_ranking_top_game_layout, parent, false);
        }

        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        if (isHeaderViewPos(pos)) {
            return;
        }
        if (isFooterViewPos(pos)) {
            return;
        }
        // For example, with 2 headers, adapter position 5 reads datas index 3, which is shown as
        // rank 4.
        int position = pos - getHeadersCount();
        final GameEntity gameEntity = datas.get(position);
        RecyclerHolder myHolder = (RecyclerHolder)holder;
        // HOT_2 holders never look up text_index, so the badge must not be touched for them.
        if(type != Type.HOT_2){
            // Indices 0 to 2 (ranks 1 to 3) get icon_31 with color_ff7f00; indices 3 to 5 get
            // icon_32 with color_8c8c8c. From index 6 on, the badge is hidden but keeps its space.
            // Every branch sets the visibility because holders are recycled.
            if(position < 3){
                myHolder.textIndex.setVisibility(View.VISIBLE);
                myHolder.textIndex.setText(String.valueOf(position+1));
                myHolder.textIndex.setBackgroundResource(R.mipmap.icon_31);
                myHolder.textIndex.setTextColor(mContext.getResources().getColor(R.color.color_ff7f00));
            }else if(position < 6){
                myHolder.textIndex.setVisibility(View.VISIBLE);
                myHolder.textIndex.setText(String.valueOf(position+1));
                myHolder.textIndex.setBackgroundResource(R.mipmap.icon_32);
                myHolder.textIndex.setTextColor(mContext.getResources().getColor(R.color.color_8c8c8c));
            }else{
                myHolder.textIndex.setVisibility(View.INVISIBLE);
            }
        }

        Glide.with(mContext).load(gameEntity.imgUrl).bitmapTransform(transformation).into(myHolder.imageView);
        myHolder.textName.setText(gameEntity.gameName);
        myHolder.labelView.setLabels(gameEntity.labels);
        // devType 0 and 1 pick the two platform icons. Any other value clears the background, so a
        // recycled row never shows a stale icon.
        if(gameEntity.devType == 0){
            myHolder.platformIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_35));
        }else if(gameEntity.devType == 1){
            myHolder.platformIcon.setBackground(mContext.getResources().getDrawable(R.mipmap.icon_34));
        }else{
            myHolder.platformIcon.setBackground(null);
        }
        myHolder.textMsg.setText(gameEntity.msg);
        myHolder.butPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //防连点
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }
                // mContext is cast to Activity here, so the adapter must be built with an Activity
                // context for the play button to work.
                FunctionManager.getSingFunctionManager(mContext).openCloudGame((Activity) mContext, gameEntity);
            }
        });
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });
    }

    /**
     * Replaces the list reference without copying. A null list leaves only the headers and
     * footers.
     */
    public void setDatas(ArrayList<GameEntity> data){
        datas = data;
        notifyDataSetChanged();
    }

    /**
     * The first call with no list adopts the argument itself; later calls append into that same
     * list object, so the caller's list changes as well. ArrayList.addAll throws on null, so a
     * null argument is only accepted while datas is still null.
     */
    public void addDatas(ArrayList<GameEntity> data){
        if(datas == null){
            datas = data;
        }else{
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public ArrayList<GameEntity> getDatas(){
        return datas;
    }

    public int getDatasSize() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemCount() {
        return getHeadersCount() + getFootersCount() + getDatasSize();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // keyAt(position) returns the position-th header's type because header keys are added
            // in increasing order: 100000, 100001, and so on.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // For example, with 1 header and 10 games, position 11 is footer index 0, so it gets
            // type 200000.
            return mFootViews.keyAt(position - getHeadersCount() - getDatasSize());
        }
        return super.getItemViewType(position - getHeadersCount());
    }
    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }
    private boolean isFooterViewPos(int position) {
        return position >= getHeadersCount() + getDatasSize();
    }
    public void addHeaderView(View view) {
        // The key is the current header count plus the base. No change notification is sent, so a
        // header added after display appears only at the next refresh.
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

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Wraps the manager's existing span lookup. Header and footer positions take the whole
        // span count (3 in a 3-column grid); other positions defer to the previous lookup, or to 1
        // if there was none.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridManager.getSpanSizeLookup();
            gridManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (mHeaderViews.get(viewType) != null) {
                        return gridManager.getSpanCount();
                    } else if (mFootViews.get(viewType) != null) {
                        return gridManager.getSpanCount();
                    }
                    if(spanSizeLookup != null) return spanSizeLookup.getSpanSize(position);
                    return 1;
                }
            });
            gridManager.setSpanCount(gridManager.getSpanCount());
        }
    }

    class HeadHolder extends RecyclerView.ViewHolder {
        private HeadHolder(View view) {
            super(view);
        }
    }

    /**
     * Child views are looked up once per inflated row, so binding only sets values.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        ImageView imageView;
        TextView textName;
        View platformIcon;
        LabelView labelView;
        TextView textIndex;
        Button butPlay;
        TextView textMsg;
        private RecyclerHolder(View view) {
            super(view);
            labelView = (LabelView)view.findViewById(R.id.label_view);
            butPlay = (Button)view.findViewById(R.id.play_but);
            imageView = (ImageView)view.findViewById(R.id.icon_view);
            textName = (TextView) view.findViewById(R.id.text_game_name);
            platformIcon = view.findViewById(R.id.platform_icon);
            // text_index is looked up only for non-HOT_2 layouts and stays null otherwise, which
            // matches the guard in onBindViewHolder.
            if(type != Type.HOT_2){
                textIndex = (TextView) view.findViewById(R.id.text_index);
            }
            textMsg = (TextView) view.findViewById(R.id.text_2);

            // Label styling is applied once per holder rather than on every bind.
            labelView.setTextSize(10);
            labelView.setTextColorid(R.color.color_656565);
            labelView.setButColorid(R.color.color_f5f7f9);
            labelView.setHorizontaDistance(4);
        }
    }

}
