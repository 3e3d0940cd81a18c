/*
 * Lists stored Steam accounts, one per row, each showing the account string and a delete control.
 * Taps on the delete control go to the adapter's child-click listener, which leaves removal to the
 * host.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.SteamAccountEntity;

public class SteamAdapter extends BaseQuickAdapter<SteamAccountEntity, BaseViewHolder> {

    public SteamAdapter() {
        super(R.layout.item_steam_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, SteamAccountEntity item) {
        helper.setText(R.id.s_account, item.getAccount());
        helper.addOnClickListener(R.id.s_del);
    }
}
