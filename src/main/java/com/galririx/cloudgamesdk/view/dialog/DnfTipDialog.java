/*
 * Shows a tip dialog from a fixed layout, but only when the context is an Activity that is neither
 * finishing nor destroyed; with any other context show does nothing.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galririx.cloudgamesdk.R;

public class DnfTipDialog extends BaseDialog {
    private Dialog dialog = null;

    public DnfTipDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_load_layout3, null);
        dialog = createDialog(view);
    }

    @Override
    public void show() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (!dialog.isShowing() && dialog != null) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        // Exceptions from dismissing are swallowed so dismiss never throws to the caller.
        try {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
