/*
 * Displays one of two fixed texts, the sign-in rules or the task rules, in a centred dialog that
 * has a close icon. Callers choose the text with setData before calling show. The title and body
 * are set together, so they always match.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;

public class TaskRuleDialog extends BaseDialog1 {
    private String signRule = "1.玩家每人每日可以参加一次签到活动。\n" +
            "2.每日签到可以获得1小时时长卡9折优惠卡一张,24小时有效。\n" +
            "3.每日签到一次即视为连续签到,如果中途有一天未签到,则视为连续签到中断.重新开始计算连续签到天数。\n" +
            "4.连续签到可获得额外奖励,具体奖励详见活动内容。";
    private String taskRule = "任务说明:\n" +
            "1.所有任务奖励需要您返回任务界面手动领取。\n" +
            "2.已完成任务只获得一次奖励。\n" +
            "奖励有效期说明:\n" +
            "1.\"每日任务\"未领取奖励将在当日0点后失效。\n" +
            "2.签到、分享任务获得优惠券有效期为24小时。\n" +
            "3.首充任务所获得优惠券在领取后24小时内失效。\n" +
            "本活动最终解释权归星河网络所有。";

    public enum Rule {
        SIGNRULE,
        TASKRULE;
    }

    /**
     * This value is never reassigned. setData compares against it, so SIGNRULE selects the sign-in
     * text, and any other value, including TASKRULE or null, selects the task text.
     */
    Rule state = Rule.SIGNRULE;

    private Dialog dialog;
    private ImageView mClose;
    private TextView mContentView, mTitleView;

    public TaskRuleDialog(Context mContext) {
        super(mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_task_rule_layout, null);
        mClose = mView.findViewById(R.id.task_close);
        mTitleView = mView.findViewById(R.id.title);
        mContentView = mView.findViewById(R.id.task_content);
        dialog = createDialog(mView, Gravity.CENTER);
        mClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Returns this for chaining, for example setData(Rule.TASKRULE).show(). If setData is never
     * called, the views keep whatever text the layout gives them.
     */
    public TaskRuleDialog setData(Rule state) {
        if (this.state == state) {
            mContentView.setText(signRule);
            mTitleView.setText("签到规则");
        } else {
            mContentView.setText(taskRule);
            mTitleView.setText("任务规则");
        }
        return this;
    }

    @Override
    public void show() {
        // The isShowing guards in show and dismiss make repeated calls do nothing.
        if (!dialog.isShowing()) dialog.show();
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
