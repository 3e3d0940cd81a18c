/*
 * Lists usage records as three lines: session start, session end and total duration. The total is
 * turned from a count of seconds into hours, minutes and seconds.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.support.annotation.NonNull;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.UsageRecordEntity;

public class MsgShutDownRecordAdapter extends BaseQuickAdapter<UsageRecordEntity, BaseViewHolder> {
    public MsgShutDownRecordAdapter() {
        super(R.layout.item_msg_shutdown_record_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder holder, UsageRecordEntity entity) {
        holder.setText(R.id.msg_time, String.format("上机: %s", entity.getBeginTime()));
        holder.setText(R.id.msg_total_time, String.format("下机: %s", entity.getEndTime()));
        holder.setText(R.id.msg_total_time1, String.format("总时长: %s", secondToTime(entity.getTotalTime())));
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds, padding each value below 10 with
     * a zero. For example, 3725 gives 1 hour with 125 left, then 2 minutes and 5 seconds, so the
     * result is 01:02:05. Hours are not capped, so 360000 gives 100:00:00. A null input gives an
     * empty string, and text that is not an integer makes parseInt throw NumberFormatException.
     */
    private String secondToTime(String s) {
        if (s == null)
            return "";
        StringBuffer buffer = new StringBuffer();
        int time = Integer.parseInt(s);
        int h = time / 3600;
        buffer.append((h < 10 ? "0" : "") + h + ":");
        time = time % 3600;
        int m = time / 60;
        buffer.append((m < 10 ? "0" : "") + m + ":");
        time = time % 60;
        int sm = time;
        buffer.append((sm < 10 ? "0" : "") + sm);
        return buffer.toString();
    }
}
