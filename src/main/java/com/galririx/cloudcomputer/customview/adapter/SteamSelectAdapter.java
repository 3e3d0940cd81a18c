/*
 * Lists Steam accounts with a checkmark for selection. Each row's check image follows that
 * entity's own isCheck flag, so callers change the selection by updating those flags. setPos
 * records an index and redraws every row.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.support.annotation.NonNull;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.SteamAccountEntity;

public class SteamSelectAdapter extends BaseQuickAdapter<SteamAccountEntity, BaseViewHolder> {
    /**
     * Starts at 0, and only setPos writes it.
     */
    private int pos=0;
    public SteamSelectAdapter() {
        super(R.layout.item_steam_select_layout);
    }

    public void setPos(int pos) {
        this.pos = pos;
        notifyDataSetChanged();
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SteamAccountEntity item) {
        helper.setText(R.id.s_account, item.getAccount());
        ImageView iv= helper.getView(R.id.s_check);
        // Both branches set an image, so a recycled row never keeps the previous account's check
        // state.
        if (item.isCheck()){
            iv.setImageResource(R.drawable.discount_pay_check);
        }else {
            iv.setImageResource(R.drawable.discount_pay_uncheck);
        }
    }
}
