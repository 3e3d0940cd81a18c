/*
 * Shows a list of strings as text rows, with any number of header views before them and footer
 * views after them. Headers and footers are kept in sparse arrays keyed by view types counting up
 * from 100000 and 200000. getItemViewType hands those keys out by position, and onCreateViewHolder
 * looks them up again to wrap the stored view. Data rows use type 0 and are bound by index after
 * subtracting the header count. Under a GridLayoutManager, headers and footers span the whole row.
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

public class TextAdapter extends RecyclerView.Adapter {
    private Context mContext=null;
    private ArrayList<String> datas=null;
    /**
     * Header keys are 100000 plus insertion order and footer keys are 200000 plus insertion order,
     * so the two ranges stay apart while fewer than 100000 headers are added. Data rows use the
     * default type 0.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();
    /**
     * Set through setClickListener; it takes a HelpEntity.
     */
    private ItemClickListener clickListener=null;
    public TextAdapter(Context mContext){
        this.mContext = mContext;
    }

    public interface ItemClickListener{
        void onItemClick(HelpEntity e);
    }

    public void setClickListener(ItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // A view type found in either map marks a header or footer, and both are wrapped in
        // HeadHolder. Any other type inflates a data row.
        if (mHeaderViews.get(i)!=null){
            return new HeadHolder(mHeaderViews.get(i));
        }else if (mFootViews.get(i)!=null){
            return new HeadHolder(mFootViews.get(i));
        }
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_text_layout, viewGroup, false);
        return new RecyclerHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Header and footer views arrive already built, so binding skips them.
        if (isHeaderViewPos(i)) {
            return;
        }
        if (isFooterViewPos(i)) {
            return;
        }
        // With 2 headers, position 5 reads data index 3.
        int realPos = i-getHeadersCount();
        // This cast requires the root of item_text_layout to be a TextView.
        TextView tv= (TextView) viewHolder.itemView;
        tv.setText(datas.get(realPos));
    }

    public void setDatas(ArrayList<String> datas){
        // The adapter keeps the caller's list object itself, so the caller and the adapter share
        // it, and addDatas appends to that same list.
        this.datas = datas;notifyDataSetChanged();
    }

    public void addDatas(ArrayList<String> datas){
        // With no list yet, the passed list itself is adopted; otherwise its items are appended to
        // the current list. Either way, every row is then refreshed.
        if (this.datas==null){
            this.datas = datas;
        }else {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public ArrayList<String> getDatas() {
        return datas;
    }

    public int getDatasSize(){
        return this.datas==null?0:datas.size();
    }


    @Override
    public int getItemCount() {
        // For example, 1 header, 10 strings and 1 footer give 12 positions.
        return getHeadersCount()+getFootersCount()+getDatasSize();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // Header keys follow insertion order, so position 0 gets 100000 and position 1 gets
            // 100001.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            // With 1 header and 10 strings, position 11 is footer index 0 and gets type 200000.
            return mFootViews.keyAt(position-getHeadersCount()-getDatasSize());
        }
        return super.getItemViewType(position-getHeadersCount());
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        // Every position after the headers and data counts as a footer.
        return position >= getHeadersCount() + getDatasSize();
    }

    public void addHeaderView(View view) {
        // The key is the current size plus the base, so the first header gets 100000. This method
        // does not notify the adapter of the new view.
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
    public void onAttachedToRecyclerView( RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {

            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;

            // The existing lookup is captured before it is replaced, so data rows keep their
            // earlier span sizes.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();

            // headers and footers take the full row width
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // Span sizes are decided by view type, so the full-row span applies exactly to
                    // the header and footer keys.
                    int viewType = getItemViewType(position);
                    if (mHeaderViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (mFootViews.get(viewType) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position);
                    }
                    // Falls back to one cell per data row when there was no earlier lookup.
                    return 1;
                }
            });

            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }
    class RecyclerHolder extends RecyclerView.ViewHolder{
        private RecyclerHolder(View v){
            super(v);
        }
    }

    /**
     * Wraps a header or footer view as it is; onBindViewHolder never binds it.
     */
    class HeadHolder extends RecyclerView.ViewHolder{
        private HeadHolder(View v){
            super(v);
        }
    }
}
