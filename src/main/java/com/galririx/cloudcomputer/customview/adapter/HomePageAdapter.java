/*
 * Shows a home-page game list with optional header and footer views placed before and after the
 * game rows. Headers and footers are kept in two maps keyed by view type, and every position
 * lookup goes through those maps. The lookups turn a list position into a row type, a view holder,
 * or an index into the game list. Game rows bind a cover, name, score, labels and three icons
 * chosen from numeric codes. The play button launches a cloud game, and tapping the cover opens
 * the game's detail page. In a grid, header and footer rows span the full width.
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
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.UtilTool;

import java.util.ArrayList;

public class HomePageAdapter extends RecyclerView.Adapter {
    /**
     * Header view types are 100000 plus the header's index, so the first header is 100000 and the
     * second 100001; data rows use type 0, which keeps them apart from headers and from footers
     * starting at 200000 while fewer than 100000 headers are added.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    /**
     * Must be an Activity, because both click handlers cast it to Activity when opening a game.
     */
    private Context mContext = null;
    private ArrayList<GameEntity> datas = null;
    private long lastTime = 0;

    /**
     * Keyed by view type, so one lookup by type gives the view for onCreateViewHolder and tells
     * getSpanSize the row is a header or footer; keys are put in ascending order, so keyAt(i) is
     * the i-th view added.
     */
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();

    public HomePageAdapter(Context mContext) {
        this.mContext = mContext;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Types found in neither map fall through to the game card layout, which is the case for
        // type 0.
        if (mHeaderViews.get(viewType) != null) {
            return new HeadHolder(mHeaderViews.get(viewType));
        } else if (mFootViews.get(viewType) != null) {
            // Footers reuse the plain holder because, like headers, they are never bound.
            return new HeadHolder(mFootViews.get(viewType));
        } else {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_game_home_page_layout, parent, false);
            RecyclerHolder hoder = new RecyclerHolder(view);
            return hoder;
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows already hold their own views, so there is nothing to bind.
        if (isHeaderViewPos(position)) {
            return;
        }
        if (isFooterViewPos(position)) {
            return;
        }
        //处理数据
        final int posDataPos = position - getHeadersCount();
        // datas is non-null here, because getItemCount counts no data rows while it is null.
        final GameEntity gameEntity = datas.get(posDataPos);
        RecyclerHolder recyclerHolder = (RecyclerHolder) holder;
        Glide.with(mContext).load(gameEntity.imgUrl).into(recyclerHolder.imageView);
        recyclerHolder.textName.setText(gameEntity.gameName);
        recyclerHolder.mStarTv.setText(gameEntity.point + "");
        recyclerHolder.labelView.setLabels(gameEntity.labels);

        // Every branch sets or clears the drawable, since a recycled holder would otherwise keep
        // the icon of the game it showed before; the charge and platform icons below follow the
        // same rule.
        if (gameEntity.devType == 0) {
            recyclerHolder.platformIcon.setBackground(mContext.getDrawable(R.mipmap.icon_android));
        } else if (gameEntity.devType == 1) {
            recyclerHolder.platformIcon.setBackground(mContext.getDrawable(R.mipmap.icon_pc));
        } else {
            recyclerHolder.platformIcon.setBackground(null);
        }

        if (gameEntity.free == 0) {
            recyclerHolder.chargeIcon.setBackground(mContext.getDrawable(R.mipmap.icon_98));
        } else if (gameEntity.free == 1) {
            recyclerHolder.chargeIcon.setBackground(mContext.getDrawable(R.mipmap.icon_97));
        } else {
            recyclerHolder.chargeIcon.setBackground(null);
        }

        // Codes outside 1 to 5 clear the image with resource 0.
        switch (gameEntity.gamePlatform) {
            case 1:
                recyclerHolder.gamePlatformIcon.setImageResource(R.mipmap.icon_102);
                break;
            case 2:
                recyclerHolder.gamePlatformIcon.setImageResource(R.mipmap.icon_101);
                break;
            case 3:
                recyclerHolder.gamePlatformIcon.setImageResource(R.mipmap.icon_100);
                break;
            case 4:
                recyclerHolder.gamePlatformIcon.setImageResource(R.mipmap.icon_99);
                break;
            case 5:
                recyclerHolder.gamePlatformIcon.setImageResource(R.mipmap.icon_103);
                break;
            default:
                recyclerHolder.gamePlatformIcon.setImageResource(0);
        }

        recyclerHolder.butPlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes too soon, so one press does not launch the game
                // twice; taps on the cover below skip this check.
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }
                FunctionManager.getSingFunctionManager(mContext).openCloudGame((Activity) mContext, gameEntity);

            }
        });

        recyclerHolder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionManager.getSingFunctionManager(mContext).openGameDetails1((Activity) mContext, gameEntity.gameId);
            }
        });
    }

    /**
     * Replaces the list reference and redraws every row, headers and footers included; null is
     * accepted and shows no data rows.
     */
    public void setDatas(ArrayList<GameEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    private int getDatasSize() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemCount() {
        // Rows run headers first, then data, then footers: with 2 headers, 5 games and 1 footer
        // there are 8 rows, with 0–1 headers, 2–6 games and 7 the footer.
        return getHeadersCount() + getFootersCount() + getDatasSize();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // In the same example, position 7 minus 2 headers minus 5 games gives footer index 0,
            // which is type 200000.
            return mFootViews.keyAt(position - getHeadersCount() - getDatasSize());
        }
        // The base adapter returns 0 here for every data row, and onCreateViewHolder inflates the
        // game layout for that type.
        return super.getItemViewType(position - getHeadersCount());
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        // Any position past the last data row counts as a footer; with no data, the first position
        // after the headers is already a footer.
        return position >= getHeadersCount() + getDatasSize();
    }

    /**
     * Calls no notify method, so the RecyclerView is not told about the new row by this call.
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

    class HeadHolder extends RecyclerView.ViewHolder {
        private HeadHolder(View itemView) {
            super(itemView);
        }
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        LabelView labelView;
        TextView textName;
        ImageView imageView;
        View platformIcon;
        Button butPlay;
        View chargeIcon;
        ImageView gamePlatformIcon;
        TextView mStarTv;

        private RecyclerHolder(View view) {
            super(view);
            labelView = (LabelView) view.findViewById(R.id.label_view);
            butPlay = (Button) view.findViewById(R.id.play_but);
            imageView = (ImageView) view.findViewById(R.id.image_view);
            textName = (TextView) view.findViewById(R.id.text_game_name);
            platformIcon = (View) view.findViewById(R.id.platform_icon);
            chargeIcon = (View) view.findViewById(R.id.charge_icon);
            gamePlatformIcon = (ImageView) view.findViewById(R.id.game_platform_icon);
            mStarTv = (TextView) view.findViewById(R.id.text_star);
            // Styles the label view once per holder; binding only changes the labels shown.
            labelView.setTextSize(9);
            labelView.setTextPaing(4, 6, 6, 4);
            labelView.setTextColorid(R.color.label_text_color);
            labelView.setButColorid(R.color.label_color);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        // Only a grid layout is adjusted. Header and footer rows take every column, and data rows
        // use the span lookup the manager already had, or 1 column if it had none.
        final RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager != null && manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Resolves the row type first, so the map checks work the same for header and
                    // footer positions.
                    int type = getItemViewType(position);
                    if (mHeaderViews.get(type) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (mFootViews.get(type) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (null != spanSizeLookup) {
                        return spanSizeLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

}
