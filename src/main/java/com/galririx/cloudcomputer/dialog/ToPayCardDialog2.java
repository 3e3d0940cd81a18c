/*
 * Offers two routes, to the task screen or to payment, in a centred dialog that has a close icon.
 * The constructor wires only the close icon. setOnClickListener attaches both route buttons, and
 * each dismisses the dialog before notifying the caller, so the buttons respond only after that
 * method has been called.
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

public class ToPayCardDialog2 extends BaseDialog1 {
    private ImageView mCancel;
    private TextView mTaskEnter, mPayEnter;
    private Dialog dialog;
    private OnClickListener onnClickListener;

    public interface OnClickListener {
        void onTaskEnter();

        void onPayEnter();
    }

    public ToPayCardDialog2(Context mContext) {
        super(mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_to_pay_tip_layout, null);
        mCancel = mView.findViewById(R.id.report_cancel);
        mTaskEnter = mView.findViewById(R.id.pay_icon1_btn);
        mPayEnter = mView.findViewById(R.id.pay_icon2_btn);
        dialog = createDialog(mView, Gravity.CENTER, false);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * The listener is captured by the click handlers rather than stored in a field. Calling this
     * again replaces both handlers, and a null listener leaves the buttons only closing the
     * dialog. Returns this for chaining before show.
     */
    public ToPayCardDialog2 setOnClickListener(OnClickListener onClickListener) {
        mTaskEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) onClickListener.onTaskEnter();
            }
        });
        mPayEnter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) onClickListener.onPayEnter();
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
