/*
 * Binds TaskEntity items to the same item_task_list_layout rows used by the other task list: a
 * title, a description and a pill-shaped action button whose click goes to the adapter's
 * child-click listener. Unlike that list, it never sets the icon image, so only the task status
 * decides how a row differs from the layout's defaults.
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

public class TaskNewListAdapter extends BaseQuickAdapter<TaskEntity, BaseViewHolder> {

    public TaskNewListAdapter() {
        super(R.layout.item_task_list_layout);

    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskEntity item) {
        // A radius of half the height rounds both ends fully; a 48 px tall button gets radius 24.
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
        // Statuses 0, 1 and 2 map to the to-complete, completed and claim-reward labels on
        // color_ffc13e, color_dfdfdf and color_ff804c. Any other value changes nothing.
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
