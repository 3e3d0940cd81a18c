/*
 * Feeds a RecyclerView of help entries, with optional header views before the rows and footer
 * views after them. Every adapter position falls into one of three ranges: headers first, then
 * getDatasSize() data rows, then footers. getItemViewType, onCreateViewHolder and onBindViewHolder
 * all use that same split. Header and footer views are supplied whole and stored under view-type
 * keys in two sparse arrays, while data rows are inflated and bound to a HelpEntity title. When
 * the list uses a grid, header and footer positions span the whole row.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.content.Context;
import android.support.v4.util.SparseArrayCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.HelpEntity;

import java.util.ArrayList;

public class HelpListAdapter extends RecyclerView.Adapter {
    /**
     * Header keys count up from 100000 and footer keys from 200000, far from the type 0 that data
     * rows get, so onCreateViewHolder can tell the three kinds apart by key alone.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    private Context mContext = null;
    private ArrayList<HelpEntity> datas = null;
    /**
     * Each map goes from view-type key to the supplied view; keys rise with insertion order, so
     * keyAt(i) returns the i-th added view.
     */
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();
    private ItemClickListener clickListener = null;

    public HelpListAdapter(Context mContext) {
        this.mContext = mContext;
    }

    public void setClickListener(ItemClickListener listener) {
        this.clickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A key found in either map means a header or footer, whose ready-made view is wrapped as
        // it is; any other key is a data row and gets an inflated item layout.
        if (mHeaderViews.get(viewType) != null) {
            return new HeadHolder(mHeaderViews.get(viewType));
        } else if (mFootViews.get(viewType) != null) {
            return new HeadHolder(mFootViews.get(viewType));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_help_layout, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) {
            return;
        }

        if (isFooterViewPos(position)) {
            return;
        }

        // Shifts past the headers: with 2 headers, adapter position 3 reads datas index 1.
        int newPos = position - getHeadersCount();
        final HelpEntity helpEntity = datas.get(newPos);
        ((RecyclerHolder) holder).title.setText(helpEntity.title);
        // The listener field is read at click time, so a listener set after binding still receives
        // the click with the bound entity.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onItemClick(helpEntity);
                }
            }
        });
    }

    /**
     * 设置数据
     */
    public void setDatas(ArrayList<HelpEntity> datas) {
        // Keeps the caller's list itself, so later addDatas calls append into that same list
        // object.
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * 添加数据
     */
    public void addDatas(ArrayList<HelpEntity> datas) {
        // With no list yet, the given list is adopted as it is; otherwise its items are appended
        // after the existing ones.
        if (this.datas == null) {
            this.datas = datas;
        } else {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public ArrayList<HelpEntity> getDatas() {
        return datas;
    }

    public int getDatasSize() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemCount() {
        // Example: 2 headers, 5 rows and 1 footer give 8 positions; with a null list only headers
        // and footers count.
        return getHeadersCount() + getFootersCount() + getDatasSize();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // Header keys follow insertion order, so position i maps to the i-th key, e.g.
            // position 0 to 100000.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // With 2 headers and 5 rows, position 7 gives footer index 7 - 2 - 5 = 0, which is key
            // 200000.
            return mFootViews.keyAt(position - getHeadersCount() - getDatasSize());
        }

        // The base adapter returns 0 here, so all data rows share one view type.
        return super.getItemViewType(position - getHeadersCount());
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        // Every position at or past the end of the data rows counts as a footer.
        return position >= getHeadersCount() + getDatasSize();
    }

    public void addHeaderView(View view) {
        // The key is the current count plus the base: the first header gets 100000, the second
        // 100001.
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
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            // Wraps the grid's existing lookup so header and footer rows fill every span, while
            // data rows keep the sizes the previous lookup gave, or 1 if there was none.
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int viewType = getItemViewType(position);
                    if (mHeaderViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (mFootViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position);
                    }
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
        TextView title = null;

        private RecyclerHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.text_title);
        }
    }

    public interface ItemClickListener {
        void onItemClick(HelpEntity entity);
    }
}
