/*
 * Shows a centered two-button prompt asking whether to go through real-name authentication. The
 * caller's listener gets one callback per button, and the dialog closes before each callback runs.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;

public class RealNameAuthDialog extends BaseDialog1 {

    private Dialog dialog;

    private TextView mCancel;
    private TextView mSure;

    public RealNameAuthDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_to_pay_tip_layout1, null);

        mCancel = (TextView) view.findViewById(R.id.auth_cancel);
        mSure = (TextView) view.findViewById(R.id.auth_sure);

        dialog = createDialog(view, Gravity.CENTER, false);
    }

    /**
     * Both buttons are wired here, so nothing responds until this is called. Each handler
     * dismisses first, then calls the matching listener method. With a null listener the buttons
     * only close the dialog. Returns this so the call can chain with show().
     */
    public RealNameAuthDialog setOnClickListener(final OnClickListener onClickListener) {
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onRealNameAuth();
                }
            }
        });


        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (onClickListener != null) {
                    onClickListener.onCancelRealNameAuth();
                }
            }
        });

        return this;
    }

    /**
     * The isShowing checks make repeated show or dismiss calls harmless no-ops.
     */
    @Override
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * The listener gets one method for the confirm button and one for the cancel button.
     */
    public interface OnClickListener {
        void onRealNameAuth();
        void onCancelRealNameAuth();
    }
}
