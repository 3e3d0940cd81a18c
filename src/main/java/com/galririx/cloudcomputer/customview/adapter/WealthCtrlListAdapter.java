/*
 * Shows a list of records with optional header and footer views placed around it. Item positions
 * run headers first, then data records, then footers. getItemViewType maps a position into one of
 * these zones. Headers get keys starting at 100000 and footers keys starting at 200000, and
 * onCreateViewHolder uses these keys to return the stored view unchanged. Data rows use the
 * record's own type: type 0 inflates a four-text layout, and any other type inflates a three-text
 * layout. When attached to a grid, headers and footers span the full row.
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
import com.galririx.cloudcomputer.entity.WealthCtrlRecordEntity;

import java.util.ArrayList;

public class WealthCtrlListAdapter extends RecyclerView.Adapter{

    private Context mContext = null;
    private ArrayList<WealthCtrlRecordEntity> datas = null;

    public WealthCtrlListAdapter(Context context) {
        mContext = context;
    }

    /**
     * Offsets that keep header and footer view types apart from record types; a record type equal
     * to one of these keys would be treated as that header or footer.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        // Header and footer views are wrapped as given and never rebound, which is why
        // onBindViewHolder returns early for them.
        if (mHeaderViews.get(viewType) != null) {
            HeadHolder headHolder = new HeadHolder(mHeaderViews.get(viewType));
            return headHolder;
        } else if (mFootViews.get(viewType) != null) {
            HeadHolder headHolder = new HeadHolder(mFootViews.get(viewType));
            return headHolder;
        }
        View rootView = null;
        if (viewType == 0)
            rootView = LayoutInflater.from(mContext).inflate(R.layout.item_wealth_ctrl_layout, parent, false);
        else
            rootView = LayoutInflater.from(mContext).inflate(R.layout.item_profit_layout, parent, false);
        RecyclerHolder holder = new RecyclerHolder(rootView, viewType == 0);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (isHeaderViewPos(position)) return;
        if (isFooterViewPos(position)) return;
        // Example: with 2 headers, position 4 binds record index 2.
        int index = position - getHeadersCount();
        RecyclerHolder viewHolder = (RecyclerHolder) holder;
        WealthCtrlRecordEntity entity = datas.get(index);
        viewHolder.text1.setText(entity.string1);
        viewHolder.text2.setText(entity.string2);
        viewHolder.text3.setText(entity.string3);
        // Only type-0 rows inflate and hold the fourth text view, so text4 is set only for them.
        if (viewHolder.flag) {
            viewHolder.text4.setText(entity.string4);
        }
    }

    public void setDatas(ArrayList<WealthCtrlRecordEntity> datas) {
        // Replaces the list reference itself; null is accepted and counts as zero records.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public void addDatas(ArrayList<WealthCtrlRecordEntity> datas) {
        if (this.datas == null) {
            // With no current list the given list is adopted as-is; later additions then append to
            // that same list.
            this.datas = datas;
        } else {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public ArrayList<WealthCtrlRecordEntity> getDatas(){
        return datas;
    }

    public int getDatasSize() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemCount() {
        // Footers come after all records, so footer positions move whenever records are added.
        return getHeadersCount() + getFootersCount() + getDatasSize();
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderViewPos(position)) {
            // Example: 2 headers and 5 records give 9 items; position 1 returns 100001, position 3
            // returns the type of record 1, and position 7 returns footer key 200000.
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            return mFootViews.keyAt(position - getHeadersCount() - getDatasSize());
        }
        int index = position - getHeadersCount();
        return datas.get(index).type;
    }


    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        // Any position at or past the last record counts as a footer; getItemCount is what keeps
        // positions within range.
        return position >= getHeadersCount() + getDatasSize();
    }

    public void addHeaderView(View view) {
        // Keys follow the insertion order, so keyAt(position) in getItemViewType matches the order
        // in which the views were added.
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


    class RecyclerHolder extends RecyclerView.ViewHolder {
        boolean flag = false;
        TextView text1 = null;
        TextView text2 = null;
        TextView text3 = null;
        TextView text4 = null;

        private RecyclerHolder(View itemView, boolean flag) {
            super(itemView);
            this.flag = flag;
            text1 = itemView.findViewById(R.id.text_1);
            text2 = itemView.findViewById(R.id.text_2);
            text3 = itemView.findViewById(R.id.text_3);
            if (this.flag) {
                text4 = itemView.findViewById(R.id.text_4);
            }
        }
    }

    class HeadHolder extends RecyclerView.ViewHolder {
        private HeadHolder(View itemView) {
            super(itemView);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            // The existing lookup is captured so that data rows keep their previous span sizes
            // while headers and footers are widened.
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int posType = getItemViewType(position);
                    if (mHeaderViews.get(posType) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (mFootViews.get(posType) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position);
                    } else {
                        // With no earlier lookup, a data row takes a single span.
                        return 1;
                    }
                }
            });
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }

}
