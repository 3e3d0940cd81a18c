/*
 * Shows a centred notice whose only control, the confirm text, dismisses it. No result is reported
 * back to callers.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;

public class UnderAgeDialog extends BaseDialog1 {
    private Dialog dialog;
    private TextView mSure;

    public UnderAgeDialog(Context mContext) {
        super(mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_to_pay_tip_layout2, null);
        mSure = mView.findViewById(R.id.auth_sure);
        dialog = createDialog(mView, Gravity.CENTER, false);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    @Override
    public void show() {
        // The isShowing checks make repeated show or dismiss calls do nothing, so callers need not
        // track whether the notice is already open.
        if (!dialog.isShowing()) dialog.show();
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
