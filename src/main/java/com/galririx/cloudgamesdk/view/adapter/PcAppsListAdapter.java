/*
 * Binds PC app records to the same row layout as the key list and marks only the row at the
 * position given to setPos, by a blue title; setPos rebinds every row so the old highlight is
 * cleared.
 */
package com.galririx.cloudgamesdk.view.adapter;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.entity.PcAppsEntity;

public class PcAppsListAdapter extends BaseQuickAdapter<PcAppsEntity.RecordsBean, BaseViewHolder> {

    private int pos = -1;

    public PcAppsListAdapter() {
        super(R.layout.item_key_cofing);
    }

    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, PcAppsEntity.RecordsBean item) {
        helper.setText(R.id.item_title, item.getName());
        TextView textView = helper.getView(R.id.item_title);
        // The checked background is hidden on every row, so selection shows through text color
        // alone.
        helper.setVisible(R.id.item_checked_bg, false);
        if (pos == helper.getAdapterPosition()) {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
        } else {
            textView.setTextColor(mContext.getResources().getColor(R.color.color_ACB2BE));
        }

    }
}
