/*
 * Shows a confirm prompt with title, message, cancel and sure buttons, built once in the
 * constructor and wrapped by createDialog. Cancel dismisses the dialog itself, while sure only
 * notifies the listener set through setSureClickListener, which must dismiss if it wants the
 * dialog closed.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudgamesdk.R;

public class ConfirmDialog extends BaseDialog {

    private Dialog dialog = null;
    private TextView mTitleTv, mMsgTv, mCancelTv, mSureTv;
    private ConstraintLayout mCenterLayout;
    private OnClickListener clickListener;

    public ConfirmDialog(Context context) {
        super(context);

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_confirm, null);
        mTitleTv = view.findViewById(R.id.confirm_title);
        mMsgTv = view.findViewById(R.id.confirm_msg);
        mCancelTv = view.findViewById(R.id.confirm_cancle);
        mSureTv = view.findViewById(R.id.confirm_sure);
        mCenterLayout = view.findViewById(R.id.center_layout);
        dialog = createDialog(view);
        initListener();
    }

    private void initListener() {
        mCancelTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSureTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the sure button does nothing.
                if (clickListener != null) clickListener.onSure();
            }
        });
    }

    public void setTitle(String title) {
        // Null or empty text is ignored, so the layout's default title stays.
        if (!TextUtils.isEmpty(title))
            mTitleTv.setText(title);
    }

    public void setMessage(String msg) {
        // As with the title, null or empty keeps the default message.
        if (!TextUtils.isEmpty(msg))
            mMsgTv.setText(msg);
    }

    public void setSureClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void show() {
        // The isShowing checks make repeated show or dismiss calls no-ops.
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

    public interface OnClickListener {
        void onSure();
    }

    public ConfirmDialog setCenter(boolean center) {
        // Only true changes the layout: a bias of 0.5 centers the block between its constraints,
        // while false leaves the current bias in place; returning this allows chaining.
        if (center) {
            ConstraintLayout.LayoutParams params = (ConstraintLayout.LayoutParams) mCenterLayout.getLayoutParams();
            params.horizontalBias = 0.5f;
            mCenterLayout.setLayoutParams(params);
        }
        return this;
    }
}
