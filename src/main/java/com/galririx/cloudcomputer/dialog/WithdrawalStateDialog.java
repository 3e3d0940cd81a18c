/*
 * Shows the outcome of a withdrawal request. The constructor uses isSuccess to choose the icon,
 * text and button colours, the title string and whether the second line is visible. The close
 * button dismisses the dialog, and callers can attach a dismiss listener to the underlying Dialog
 * to react once it closes.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;

public class WithdrawalStateDialog extends BaseDialog {

    private Dialog dialog = null;
    private View iconView = null;
    private TextView text1 = null, text2 = null, butClose = null;
    private boolean isSuccess = false;

    public WithdrawalStateDialog(Context context, boolean isSuccess) {
        super(context);
        this.isSuccess = isSuccess;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_withdrawal_apply_state_layout, null);

        iconView = view.findViewById(R.id.icon_view);
        this.text1 = view.findViewById(R.id.text_1);
        this.text2 = view.findViewById(R.id.text_2);
        this.butClose = view.findViewById(R.id.but_close);

        butClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        // On success, text2 is shown and the button uses color_ffffff. On failure, text2 is hidden
        // and both the title and the button use color_de0000.
        if (isSuccess) {
            iconView.setBackground(context.getResources().getDrawable(R.mipmap.icon_73));
            text1.setTextColor(mContext.getResources().getColor(R.color.color_2));
            butClose.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
            text1.setText(context.getResources().getString(R.string.string_53));
            text2.setVisibility(View.VISIBLE);
        } else {
            iconView.setBackground(context.getResources().getDrawable(R.mipmap.icon_74));
            text1.setTextColor(mContext.getResources().getColor(R.color.color_de0000));
            butClose.setTextColor(mContext.getResources().getColor(R.color.color_de0000));
            text1.setText(context.getResources().getString(R.string.string_54));
            text2.setVisibility(View.GONE);
        }

        // The Dialog is created here, so setOnDismissListener works any time after construction.
        dialog = createDialog(view);
    }

    /**
     * The listener fires for any dismissal of the underlying Dialog, whether from the close button
     * or a direct call to dismiss().
     */
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        dialog.setOnDismissListener(listener);
    }

    @Override
    public void show() {
        // Guarded by isShowing, so repeated show or dismiss calls do nothing.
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
}
