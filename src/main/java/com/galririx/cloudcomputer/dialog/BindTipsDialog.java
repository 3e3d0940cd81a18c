/*
 * Two-button prompt that passes taps to the IDialogCallBack given at construction: but_text_1
 * calls onGotoBinding and but_text_2 calls onClose. Neither button dismisses the dialog here, so
 * closing is up to the callback or the caller through dismiss.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galririx.cloudcomputer.R;

public class BindTipsDialog extends BaseDialog implements View.OnClickListener {

    private Dialog dialog = null;
    private IDialogCallBack dialogCallBack = null;

    /**
     * iBack may be null, and then both buttons do nothing.
     */
    public BindTipsDialog(Context context, IDialogCallBack iBack) {
        super(context);
        dialogCallBack = iBack;
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_bind_tips_layout, null);
        contentView.findViewById(R.id.but_text_1).setOnClickListener(this);
        contentView.findViewById(R.id.but_text_2).setOnClickListener(this);
        dialog = createDialog(contentView);
    }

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

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            // Each braced case ends in break, so a tap triggers only its own callback.
            case R.id.but_text_1: {
                if (null != dialogCallBack) {
                    dialogCallBack.onGotoBinding();
                }
            }
            break;
            case R.id.but_text_2: {
                if (null != dialogCallBack) {
                    dialogCallBack.onClose();
                }
            }
            break;
        }
    }

    public interface IDialogCallBack {
        void onGotoBinding();

        void onClose();
    }
}
