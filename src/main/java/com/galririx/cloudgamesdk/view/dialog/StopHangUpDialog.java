/*
 * Shows a dialog from a fixed inflated layout; it has no listener or text setters. show() acts
 * only when the context is an Activity that is neither finishing nor destroyed. dismiss() swallows
 * any exception thrown while dismissing.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galririx.cloudgamesdk.R;

public class StopHangUpDialog extends BaseDialog {

    private Dialog dialog = null;

    public StopHangUpDialog(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_layout_stop_hang_up, null);
        dialog = createDialog(v);
    }

    @Override
    public void show() {
        // With a context that is not an Activity, show() does nothing.
        if (mContext instanceof Activity) {
            Activity a = (Activity) mContext;
            if (a.isFinishing() || a.isDestroyed()) {
                return;
            }
            if (!dialog.isShowing() && dialog != null) {
                dialog.show();
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            // Dismisses only when the dialog exists and is showing.
            if (!(dialog == null || !dialog.isShowing())) {
                dialog.dismiss();
            }
        } catch (Exception e) {

        }
    }
}
