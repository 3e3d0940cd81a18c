/*
 * Feeds a RecyclerView with mail rows framed by any number of header and footer views. Adapter
 * positions run headers first, then the mail list, then footers. getItemViewType maps header and
 * footer positions to the keys their views were stored under, and onCreateViewHolder looks those
 * keys up to wrap the stored view; any other type inflates a mail row. onBindViewHolder subtracts
 * the header count to reach the mail item and fills its texts and a read-state title colour. Under
 * a GridLayoutManager, headers and footers are made to span the whole row.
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
import com.galririx.cloudcomputer.entity.MailEntity;

import java.util.ArrayList;

public class MailListAdapter extends RecyclerView.Adapter {

    /**
     * View-type keys for headers start at this base and footers at BASE_ITEM_TYPE_FOOTER. Each
     * added view takes the base plus the count already stored, so the first header is 100000 and
     * the second 100001.
     */
    private static final int BASE_ITEM_TYPE_HEADER = 100000;
    private static final int BASE_ITEM_TYPE_FOOTER = 200000;
    private Context mContext = null;
    private ArrayList<MailEntity> datas = null;
    private SparseArrayCompat<View> mHeaderViews = new SparseArrayCompat<>();
    private SparseArrayCompat<View> mFootViews = new SparseArrayCompat<>();
    /**
     * Title colours are resolved once in the constructor: color333333 for unread mail and
     * color999999 for read mail.
     */
    private int color333333 = 0;
    private int color999999 = 0;
    private ItemClickListener clickListener = null;

    public void setClickListener(ItemClickListener listener) {
        clickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(MailEntity entity);
    }

    public MailListAdapter(Context context) {
        mContext = context;
        color333333 = context.getResources().getColor(R.color.color_2);
        color999999 = context.getResources().getColor(R.color.color_999999);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer types are the keys of the stored views, so a match means the stored
        // view itself becomes the row. Both kinds use the empty HeadHolder.
        if (mHeaderViews.get(viewType) != null) {
            return new HeadHolder(mHeaderViews.get(viewType));
        } else if (mFootViews.get(viewType) != null) {
            return new HeadHolder(mFootViews.get(viewType));
        }
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_mail_layout, parent, false);
        return new RecyclerHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Header and footer rows are fixed views with nothing to bind.
        if (isHeaderViewPos(position)) {
            return;
        }
        if (isFooterViewPos(position)) {
            return;
        }
        // Shifts to a data index: with 2 headers, adapter position 2 becomes mail index 0.
        position = position - getHeadersCount();
        final MailEntity mailEntity = datas.get(position);
        RecyclerHolder recyclerHolder = (RecyclerHolder) holder;
        recyclerHolder.title.setText(mailEntity.title);
        recyclerHolder.content.setText(mailEntity.content);
        recyclerHolder.time.setText(mailEntity.createTime);
        int color = mailEntity.isRead ? color999999 : color333333;
        recyclerHolder.title.setTextColor(color);
        // The listener field is read when the click happens, so a listener set after binding still
        // receives it. A null listener makes the click do nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (clickListener != null) {
                    clickListener.onItemClick(mailEntity);
                }
            }
        });
    }

    public void setDatas(ArrayList<MailEntity> datas) {
        this.datas = datas;
        notifyDataSetChanged();
    }

    /**
     * When no list is held yet, the given list object itself is kept, so later calls append into
     * that same object. Either way the whole list is redrawn.
     */
    public void addDatas(ArrayList<MailEntity> datas) {
        if (this.datas == null) {
            this.datas = datas;
        } else {
            this.datas.addAll(datas);
        }
        notifyDataSetChanged();
    }

    public ArrayList<MailEntity> getDatas() {
        return datas;
    }

    public int getDatasSize() {
        return datas == null ? 0 : datas.size();
    }

    @Override
    public int getItemCount() {
        // For example, 2 headers, 5 mails and 1 footer give 8 positions: 0 to 1 are headers, 2 to
        // 6 are mails and 7 is the footer.
        return getHeadersCount() + getFootersCount() + getDatasSize();
    }

    @Override
    public int getItemViewType(int position) {
        // Header positions index mHeaderViews directly. Footer positions subtract the headers and
        // mails first, so in the 2-header, 5-mail, 1-footer case position 7 gives footer index 0
        // and type 200000.
        if (isHeaderViewPos(position)) {
            return mHeaderViews.keyAt(position);
        } else if (isFooterViewPos(position)) {
            //下面type的值一定要对应上position
            return mFootViews.keyAt(position - getHeadersCount() - getDatasSize());
        }
        // Mail rows fall back to the base adapter's type, which is 0 unless overridden, so it
        // never matches a header or footer key.
        return super.getItemViewType(position - getHeadersCount());
    }

    private boolean isHeaderViewPos(int position) {
        return position < getHeadersCount();
    }

    private boolean isFooterViewPos(int position) {
        // With no data this is true from the first position after the headers, so onBindViewHolder
        // never reads a null mail list.
        return position >= getHeadersCount() + getDatasSize();
    }

    /**
     * Views are only ever added, so size plus base stays a unique key. Nothing here notifies the
     * RecyclerView of the new row.
     */
    public void addHeaderView(View view) {
        //HeaderViews作为一个SparseArray，key只能为int不能为string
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
     * Holds the three text views of a mail row, looked up once when the row is inflated.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder {

        TextView title = null;
        TextView content = null;
        TextView time = null;

        private RecyclerHolder(View view) {
            super(view);
            title = view.findViewById(R.id.text_title);
            content = view.findViewById(R.id.text_content);
            time = view.findViewById(R.id.text_time);
        }
    }

    /**
     * Wraps a stored header or footer view as it is and binds nothing.
     */
    class HeadHolder extends RecyclerView.ViewHolder {

        private HeadHolder(View view) {
            super(view);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager manager = recyclerView.getLayoutManager();
        // Under a grid, a span lookup is installed that gives header and footer rows the full span
        // count. Mail rows are left to the lookup installed before, or get 1 span if there was
        // none.
        if (manager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = (GridLayoutManager) manager;
            final GridLayoutManager.SpanSizeLookup spanSizeLookup = gridLayoutManager.getSpanSizeLookup();
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    int type = getItemViewType(position);
                    if (mHeaderViews.get(type) != null) {
                        return gridLayoutManager.getSpanCount();
                    } else if (mFootViews.get(type) != null) {
                        return gridLayoutManager.getSpanCount();
                    }
                    if (spanSizeLookup != null) {
                        return spanSizeLookup.getSpanSize(position);
                    }
                    return 1;
                }
            });

            // Re-applies the current span count after the lookup has been swapped.
            gridLayoutManager.setSpanCount(gridLayoutManager.getSpanCount());
        }
    }
}
