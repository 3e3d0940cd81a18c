/*
 * Binds member-benefit rows through BaseQuickAdapter. Each row gets an icon resource, a title and
 * a subtitle from its MemberEntity, then colours chosen by the entity's flag.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.MemberEntity;

public class MembersQyAdapter extends BaseQuickAdapter<MemberEntity, BaseViewHolder> {
    public MembersQyAdapter() {
        super(R.layout.item_mebers_quanyi_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MemberEntity entity) {
        holder.setImageResource(R.id.meber_qy_icon, entity.getIcon());
        holder.setText(R.id.meber_qy_text, entity.getTitle());
        holder.setText(R.id.meber_qy_text1, entity.getSubTitle());
        TextView title = holder.getView(R.id.meber_qy_text);
        TextView subtitle = holder.getView(R.id.meber_qy_text1);
        // A set flag gives the title and subtitle two distinct fixed colours; an unset flag gives
        // both the same fixed colour. Both branches assign both colours, so a recycled row never
        // keeps the previous entity's colours.
        if (entity.isFlag()) {
            title.setTextColor(Color.parseColor("#F9E7D8"));
            subtitle.setTextColor(Color.parseColor("#E2D4C8"));
        } else {
            title.setTextColor(Color.parseColor("#76757E"));
            subtitle.setTextColor(Color.parseColor("#76757E"));
        }
    }
}
