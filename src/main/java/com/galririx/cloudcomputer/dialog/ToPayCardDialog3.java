/*
 * Shows a centred prompt with a close icon and a single task button. Closing is wired in the
 * constructor. setOnClickListener must be called before the task button will dismiss the dialog
 * and call onTaskEnter.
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

public class ToPayCardDialog3 extends BaseDialog1 {
    private ImageView mCancel;
    private TextView mTaskEnter, mPayEnter;
    private Dialog dialog;
    private OnClickListener onnClickListener;

    public interface OnClickListener {
        void onTaskEnter();

        void onPayEnter();
    }

    public ToPayCardDialog3(Context mContext) {
        super(mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_to_pay_tip_layout3, null);
        mCancel = mView.findViewById(R.id.report_cancel);
        mTaskEnter = mView.findViewById(R.id.pay_icon1_btn);
        dialog = createDialog(mView, Gravity.CENTER, false);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Only onTaskEnter is invoked from here. A null listener leaves the button only closing the
     * dialog. Returns this for chaining before show.
     */
    public ToPayCardDialog3 setOnClickListener(OnClickListener onClickListener) {
        mTaskEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) onClickListener.onTaskEnter();
            }
        });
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
