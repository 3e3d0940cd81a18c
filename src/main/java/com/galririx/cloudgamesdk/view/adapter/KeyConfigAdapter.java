/*
 * Binds virtual key records to rows of a shared item layout and marks one selected row. setPos
 * stores the selected adapter position and rebinds every row; convert then compares each row's
 * position with it to pick the checked background, text color and icon.
 */
package com.galririx.cloudgamesdk.view.adapter;

import android.support.annotation.NonNull;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.entity.VirtualKeyEntity;

public class KeyConfigAdapter extends BaseQuickAdapter<VirtualKeyEntity.RecordsBean, BaseViewHolder> {

    /**
     * Starts at -1 so no row is highlighted until setPos is called.
     */
    private int pos = -1;

    public KeyConfigAdapter() {
        super(R.layout.item_key_cofing);
    }

    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, VirtualKeyEntity.RecordsBean item) {
        helper.setText(R.id.item_title, item.getName());
        TextView textView = helper.getView(R.id.item_title);
        // Every branch sets visibility and color explicitly because row views are reused; a
        // recycled row would otherwise keep the previous row's blue text or checked background.
        if (pos == helper.getAdapterPosition()) {
            helper.setVisible(R.id.item_checked_bg, true);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_3388FF));
            // Only records with createType 0 show the icon, in its checked variant here and its
            // plain variant below; other records hide it.
            if (item.getCreateType() == 0) {
                helper.setVisible(R.id.item_iv, true);
                helper.setImageDrawable(R.id.item_iv, mContext.getResources().getDrawable(R.drawable.sdk_key_office_check));
            } else {
                helper.setVisible(R.id.item_iv, false);
            }
        } else {
            helper.setVisible(R.id.item_checked_bg, false);
            textView.setTextColor(mContext.getResources().getColor(R.color.color_ACB2BE));
            if (item.getCreateType() == 0) {
                helper.setVisible(R.id.item_iv, true);
                helper.setImageDrawable(R.id.item_iv, mContext.getResources().getDrawable(R.drawable.sdk_key_office));
            } else {
                helper.setVisible(R.id.item_iv, false);
            }

        }

    }
}
