/*
 * Adapts the search-history strings to a RecyclerView and keeps a highlight index that the
 * activity moves with key calls instead of view focus. Every change to the highlight or to the
 * data triggers a full rebind, so the highlight color follows the index. Clicking a row, or
 * pressing the select key in the activity, starts a search through TvSearchActivity.onSearch.
 */
package com.galririx.cloudgame.tv.home;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudgame.R;

import java.util.ArrayList;

public class TvSearchHistoryAdapter extends RecyclerView.Adapter {

    private Context mContext = null;
    /**
     * -1 means nothing is highlighted. onKeyUp and onKeyDown keep the index between -1 and
     * datas.size() - 1.
     */
    private int mSelectIndex = -1;
    private ArrayList<String> datas = null;

    public TvSearchHistoryAdapter(Context context) {
        this.mContext = context;
    }

    public void setDatas(ArrayList<String> datas) {
        // The caller's list reference is kept, so edits the caller makes show up after the next
        // notify.
        this.datas = datas;
        notifyDataSetChanged();
    }

    public int getSelectIndex() {
        return mSelectIndex;
    }

    public void setSelectIndex(int selectIndex) {
        this.mSelectIndex = selectIndex;
        notifyDataSetChanged();
    }

    public String getSelectData() {
        // Returns null when nothing is highlighted or when the index is past the end, for example
        // after the list has shrunk.
        if (mSelectIndex >= 0 && mSelectIndex < datas.size()) {
            return datas.get(mSelectIndex);
        }
        return null;
    }

    public void onKeyUp() {
        // Pressing up from index 0 moves to -1, which removes the highlight. At -1 the index stays
        // put.
        if (mSelectIndex >= 0) {
            --mSelectIndex;
            notifyDataSetChanged();
        }
    }

    public void onKeyDown() {
        if (datas == null) {
            return;
        }
        // The first press from -1 selects index 0, and movement stops at the last entry. On an
        // empty list, size() - 1 is -1, so the index never moves.
        if (mSelectIndex < datas.size() - 1) {
            ++mSelectIndex;
            notifyDataSetChanged();
        }
    }

    class RecyclerHolder extends RecyclerView.ViewHolder {
        TextView searchText = null;

        private RecyclerHolder(View itemView) {
            super(itemView);
            searchText = itemView.findViewById(R.id.search_text);
        }
    }


    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_record_layout_tv, parent, false);
        return new RecyclerHolder(rootView);
    }

    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        RecyclerHolder itemHolder = (RecyclerHolder) holder;
        itemHolder.searchText.setText(datas.get(position));
        // Only the highlighted row gets the first color, and every other row gets the second.
        itemHolder.searchText.setTextColor(position == mSelectIndex ? 0xFF72F5AD : 0xFFF7F7F7);
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A click searches the entry at the bound position, but only when the adapter's
                // context is a TvSearchActivity.
                if (mContext instanceof TvSearchActivity) {
                    ((TvSearchActivity) mContext).onSearch(datas.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return datas == null ? 0 : datas.size();
    }
}
