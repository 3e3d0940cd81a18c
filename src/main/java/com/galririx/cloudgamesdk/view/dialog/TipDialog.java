/*
 * Shows a dialog with a title and a message. setTitle and setMessage return the same instance so
 * they can be chained before show(). show() acts only for an Activity context that is not
 * destroyed or finishing, and only when the dialog is not already showing.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudgamesdk.R;

public class TipDialog extends BaseDialog {

    private Dialog dialog = null;

    private TextView mTitleTv;
    private TextView mMsgTv;

    public TipDialog(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_layout_tip, null);
        // Kept in fields so the setters can change text after the dialog is built.
        mTitleTv = v.findViewById(R.id.confirm_title);
        mMsgTv = v.findViewById(R.id.confirm_msg);
        dialog = createDialog(v);
    }


    public TipDialog setTitle(String titleText) {
        // TextUtils.isEmpty is true for both null and an empty string, so either leaves the
        // layout's current title in place.
        if (!TextUtils.isEmpty(titleText)) {
            mTitleTv.setText(titleText);
        }
        return this;
    }

    public TipDialog setMessage(String msg) {
        // Same rule as the title: null or empty input keeps the existing message.
        if (!TextUtils.isEmpty(msg)) {
            mMsgTv.setText(msg);
        }
        return this;
    }

    @Override
    public void show() {
        boolean flag;
        Activity a;
        if (mContext instanceof Activity) {
            a = (Activity) mContext;
        } else {
            // Contexts other than an Activity never show this dialog.
            return;
        }
        flag = !a.isDestroyed() && !a.isFinishing();
        if (flag && dialog != null && !dialog.isShowing()) {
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
