/*
 * Binds TaskEntity items to welfare task rows in item_task_list_layout1, each with a fixed welfare
 * image, a title, a description and a status button. Both the button and the image report taps
 * through the adapter's child-click listener. A single rounded-rectangle outline held in a field
 * clips every row's image, while each bind builds a fresh pill outline for the button.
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

public class TaskWelfareListAdapter extends BaseQuickAdapter<TaskEntity, BaseViewHolder> {

    public TaskWelfareListAdapter() {
        super(R.layout.item_task_list_layout1);

    }

    /**
     * One instance can serve all rows because it reads each view's own size when asked. The radius
     * is a fixed 10 px and is not scaled by screen density.
     */
    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), 10.0F);
        }
    };

    @Override
    protected void convert(@NonNull BaseViewHolder helper, TaskEntity item) {
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // A radius of half the height rounds both ends; a 50 px tall button gets radius
                // 25.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getHeight() / 2);
            }
        };

        TextView tv = helper.getView(R.id.task_pay_btn);
        tv.setClipToOutline(true);
        tv.setOutlineProvider(viewOutlineProvider);

        // Both ids are registered, so the host's child-click handler has to tell the two apart by
        // view id.
        helper.addOnClickListener(R.id.task_pay_btn, R.id.task_pay_iv);

        helper.setText(R.id.task_title_main_pay, item.getTitle());
        helper.setText(R.id.task_title_sub_pay, item.getContent());

        final ImageView v = helper.getView(R.id.task_pay_iv);
        v.setOutlineProvider(outlineProvider);
        v.setClipToOutline(true);
        // The image does not depend on the task, so every row shows task_welfare.
        v.setImageResource(R.drawable.task_welfare);
        // Uses the same status mapping as the other task lists: 0, 1 and 2 set the label and
        // color, and other values keep the previous state.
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
