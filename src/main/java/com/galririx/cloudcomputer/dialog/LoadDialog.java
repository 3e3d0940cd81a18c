/*
 * Wraps the loading layout in a dialog created by BaseDialog. Both show and dismiss swallow any
 * exception, so calls made after the window's Activity has gone fail silently.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;

import com.galririx.cloudcomputer.R;

/**
 * 加载显示加载框
 */
public class LoadDialog extends BaseDialog {
    private Dialog dialog = null;

    public LoadDialog(Context context) {
        super(context);
        dialog = createDialog(LayoutInflater.from(context).inflate(R.layout.dialog_load_layout, null));
    }

    @Override
    public void show() {
        // An exception here is swallowed, for example the window error thrown when the host
        // Activity has already finished.
        try {
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void dismiss() {
        try {
            // Checks for null as well as isShowing, and any exception from the dismiss is
            // swallowed.
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

}
