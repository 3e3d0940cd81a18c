/*
 * Asks the user to confirm reporting a comment and shows the commenter's avatar, nickname and
 * comment text. setData fills these views and binds the confirm button, while cancel, wired in the
 * constructor, only dismisses. Confirming dismisses the dialog first and then calls onConfirm.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.CommentEntity;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class ToReportDialog extends BaseDialog1 {
    private TextView mCancel, mSure, mName, mContent;
    private ImageView mIv;
    private Dialog dialog;
    private OnClickListener onnClickListener;

    public interface OnClickListener {
        void onConfirm();
    }

    public ToReportDialog(Context mContext) {
        super(mContext);
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_to_report_layout, null);
        mCancel = mView.findViewById(R.id.report_cancel);
        mSure = mView.findViewById(R.id.report_sure);
        mName = mView.findViewById(R.id.report_name);
        mContent = mView.findViewById(R.id.report_content);
        mIv = mView.findViewById(R.id.report_iv);
        dialog = createDialog(mView, Gravity.CENTER);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Glide loads the avatar cropped to a circle and uses the user icon both while it loads and if
     * the load fails, for example on a bad image URL. The listener is captured by the click
     * handler, not stored, and each call rebinds confirm, so the latest data and listener win.
     */
    public ToReportDialog setData(CommentEntity.RecordsBean data, OnClickListener onClickListener) {
        Glide.with(mContext).load(data.getImage())
                .placeholder(R.drawable.icon_user).error(R.drawable.icon_user)
                .bitmapTransform(new CropCircleTransformation(mContext)).into(mIv);
        mName.setText(data.getNickName());
        mContent.setText(data.getComment());
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickListener != null) onClickListener.onConfirm();
            }
        });
        return this;
    }

    @Override
    public void show() {
        // The isShowing guards in show and dismiss make repeated calls do nothing.
        if (!dialog.isShowing()) dialog.show();
    }


    @Override
    public void dismiss() {
        if (dialog.isShowing()) dialog.dismiss();
    }
}
