/*
 * Lists strings in item_search_record_layout rows, with optional fixed header and footer views
 * before and after them. Positions are ordered headers, data, footers. Header and footer view
 * types are SparseArray keys starting at 100000 and 200000, while data rows use the base type 0;
 * onCreateViewHolder uses the type to either wrap a stored view or inflate a row. onBindViewHolder
 * subtracts the header count to index datas. Tapping a data row passes its string to the
 * ItemClickListener, if one is set. Under a GridLayoutManager, headers and footers take a whole
 * row.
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

import java.util.ArrayList;

public class SearchRecordListAdapter extends RecyclerView.Adapter{

    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;

    private Context mContext = null;
    private ArrayList<String> datas = null;
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();
    private ItemClickListener itemClickListener = null;

    public SearchRecordListAdapter(Context context){
        mContext = context;
    }

    /**
     * The field is read at click time, so a listener set after rows are bound still receives their
     * taps.
     */
    public void setItemClickListener(ItemClickListener itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A type found in either map belongs to a stored header or footer view, which is wrapped
        // in a plain HeadHolder with nothing to bind.
        if (mHeaderViews.get(viewType) != null) {
            return new HeadHolder(mHeaderViews.get(viewType));
        } else if (mFootViews.get(viewType) != null) {
            return new HeadHolder(mFootViews.get(viewType));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_record_layout, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int pos) {
        // Header and footer positions only show their fixed views, so binding stops here.
        if (isHeaderViewPos(pos)) {
            return;
        }
        if (isFooterViewPos(pos)) {
            return;
        }
        // For example, with 1 header, adapter position 3 reads datas index 2.
        int position = pos - getHeadersCount();
        final String text = datas.get(position);
        RecyclerHolder myHolder = (RecyclerHolder)holder;
        myHolder.searchText.setText(text);
        // Each bind replaces the row's listener, so a recycled row reports the string it currently
        // shows.
        myHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener != null){
                    itemClickListener.onItemClick(text);
                }
            }
        });
    }

    /**
     * Replaces the list reference without copying. A null list leaves only the headers and
     * footers.
     */
    public void setDatas(ArrayList<String> data){
        datas = data;
        notifyDataSetChanged();
    }

    /**
     * The first call with no list adopts the argument itself; later calls append into it, so the
     * caller's list is modified. ArrayList.addAll throws on null, so a null argument only works
     * while datas is null.
     */
    public void addDatas(ArrayList<String> data){
        if(datas == null){
            datas = data;
        }else{
            datas.addAll(data);
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getDatas(){
        return datas;
    }

    public int getDatasSize() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemCount() {
        // For example, 1 header, 4 records and 1 footer give 6 positions.
        return getHeadersCount() + getFootersCount() + getDatasSize();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // Header keys are inserted in increasing order, so the position-th key is that
            // header's type.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // For example, with 2 headers and 5 records, position 7 is footer index 0, so it gets
            // type 200000.
            return mFootViews.keyAt(position - getHeadersCount() - getDatasSize());
        }
        return super.getItemViewType(position - getHeadersCount());
    }
    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }
    private boolean isFooterViewPos(int position) {
        // Every position past the last data row counts as a footer, including all of them when
        // datas is null.
        return position >= getHeadersCount() + getDatasSize();
    }
    public void addHeaderView(View view) {
        // No change notification is sent, so a header added while the list is shown appears only
        // after a later refresh.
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
            final GridLayoutManager gridManager = ((GridLayoutManager) manager);
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridManager.getSpanSizeLookup();
            // Headers and footers take the full span count. Other positions use the manager's
            // previous lookup, or 1 if it had none.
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
     * The text view is found once per inflated row and reused on every bind.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {
        TextView searchText = null;
        private RecyclerHolder(View view) {
            super(view);
            searchText = (TextView)view.findViewById(R.id.search_text);
        }
    }

    public interface ItemClickListener{
        void onItemClick(String text);
    }

}
