/*
 * Shows a dialog built from dialog_load_layout1, but only when the context is an Activity that is
 * neither finishing nor destroyed and the dialog is not already up; with any other context it is
 * never shown. dismiss closes it only while it is showing, and catches and drops any Exception
 * from dismissing.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.galririx.cloudgamesdk.R;

public class QuitDialog extends BaseDialog {
    private Dialog dialog = null;
    public QuitDialog(Context context) {
        super(context);
        dialog = createDialog(LayoutInflater.from(context).inflate(R.layout.dialog_load_layout1, null));
    }

    @Override
    public void show() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity)mContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            } else  if (!dialog.isShowing()){
                if (null != dialog) {
                        dialog.show();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        try {
            if (null != dialog && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }
}
