/*
 * Renders notification rows with a title, content and creation time. The text colours and icon are
 * picked from the message's read state and its type.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.MsgEntity;

public class MsgListAdapter extends BaseQuickAdapter<MsgEntity, BaseViewHolder> {

    private int type;

    public MsgListAdapter(int type) {
        super(R.layout.item_msg_list_layout);
        this.type = type;
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, MsgEntity entity) {
        TextView time = holder.getView(R.id.msg_list_time);
        TextView title = holder.getView(R.id.msg_list_title);
        TextView content = holder.getView(R.id.msg_list_content);
        // replaceAll takes a regular expression, and a single space matches only ordinary space
        // characters. Every such space is removed, while tabs and line breaks stay.
        String string = entity.getContent().replaceAll(" ", "");

        holder.setText(R.id.msg_list_title, entity.getTitle());
        holder.setText(R.id.msg_list_content, string);
        holder.setText(R.id.msg_list_time, entity.getCreateTime());
        // Read rows put all three texts in one grey. Unread rows use a darker colour for the
        // content and another colour for the title and time. Both branches assign every colour, so
        // recycled rows do not keep old ones.
        if (entity.isHasRead()) {
            time.setTextColor(Color.parseColor("#9A9A9A"));
            title.setTextColor(Color.parseColor("#9A9A9A"));
            content.setTextColor(Color.parseColor("#9A9A9A"));
        } else {
            content.setTextColor(Color.parseColor("#202020"));
            title.setTextColor(Color.parseColor("#717171"));
            time.setTextColor(Color.parseColor("#717171"));
        }

        // Type 1 and type 2 each have a read icon and an unread icon. Any other type sets no icon
        // in this method.
        if (entity.getType() == 1) {//公告
            if (entity.isHasRead()) {
                holder.setImageResource(R.id.msg_list_icon, R.drawable.msg_office_read);
            } else {
                holder.setImageResource(R.id.msg_list_icon, R.drawable.msg_office_unread);
            }
        } else if (entity.getType() == 2) {
            if (entity.isHasRead()) {
                holder.setImageResource(R.id.msg_list_icon, R.drawable.msg_system_read);
            } else {
                holder.setImageResource(R.id.msg_list_icon, R.drawable.msg_system_unread);
            }
        }
    }
}
