/*
 * Binds TaskEntity items to task rows, each with a title, a description, a type icon and a
 * pill-shaped action button. The button's click goes to the adapter's child-click listener. The
 * task status sets the button's label and color, and the task type picks between a share icon and
 * a pay icon.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.graphics.Outline;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.TaskEntity;

public class TaskListAdapter extends BaseQuickAdapter<TaskEntity, BaseViewHolder> {

    public TaskListAdapter() {
        super(R.layout.item_task_list_layout);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskEntity item) {
        // The corner radius is half the height, so both ends form semicircles; a 60 px tall button
        // gets radius 30.
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2);
            }
        };

        TextView tv = helper.getView(R.id.task_pay_btn);
        tv.setClipToOutline(true);
        tv.setOutlineProvider(viewOutlineProvider);

        helper.addOnClickListener(R.id.task_pay_btn);

        helper.setText(R.id.task_title_main_pay, item.getTitle());
        helper.setText(R.id.task_title_sub_pay, item.getContent());

        ImageView v = helper.getView(R.id.task_pay_iv);
        // Type 1 shows the share icon and type 2 the pay icon. Any other type leaves whatever
        // image the view already had.
        if (item.getType() == 1) {
            v.setImageResource(R.drawable.task_share_icon);
        } else if (item.getType() == 2) {
            v.setImageResource(R.drawable.task_pay_icon);
        }
        // Status 0 shows "去完成" (to complete) on color_ffc13e, 1 shows "已完成" (completed) on
        // color_dfdfdf, and 2 shows "领奖励" (claim reward) on color_ff804c. Any other status leaves
        // the button's previous text and color.
        if (item.getStatus() == 0) {
            tv.setText("去完成");
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffc13e));
        } else if (item.getStatus() == 1) {
            tv.setText("已完成");
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.color_dfdfdf));
        } else if (item.getStatus() == 2) {
            tv.setText("领奖励");
            tv.setBackgroundColor(mContext.getResources().getColor(R.color.color_ff804c));
        }
    }
}
