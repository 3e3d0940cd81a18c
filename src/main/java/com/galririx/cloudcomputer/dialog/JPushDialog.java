/*
 * Shows a centered two-button prompt whose text is set through setTitle. Each button closes the
 * dialog first and then calls onCancel or onSure on the listener if one is set. show() only opens
 * the window when the context is an Activity that is neither finishing nor destroyed, and
 * otherwise does nothing.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;

/**
 * 推送提示弹窗
 */

public class JPushDialog extends BaseDialog1 {
    private Dialog dialog;

    private TextView mSure;
    private TextView mCancel;
    private TextView mTip;

    private ICallbackListener iCallbackListener;

    public JPushDialog(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_jpush_layout, null);
        mCancel = view.findViewById(R.id.privacy_cancel);
        mSure = view.findViewById(R.id.privacy_sure);
        mTip = view.findViewById(R.id.privacy_tip);
        dialog = createDialog(view, Gravity.CENTER, false);
        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Closing before the callback lets the callback open another dialog or leave the
                // screen without this window still attached.
                dismiss();
                if (iCallbackListener != null) {
                    iCallbackListener.onCancel();
                }
            }
        });
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if (iCallbackListener != null) {
                    iCallbackListener.onSure();
                }
            }
        });
    }

    /**
     * Writes the body tip text view, not the window title.
     */
    public void setTitle(String title) {
        mTip.setText(title);
    }

    public void setCallbackListener(ICallbackListener callbackListener) {
        iCallbackListener = callbackListener;
    }

    @Override
    public void show() {
        if (!dialog.isShowing()) {
            //避免Activity结束时：Unable to add window
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                //Android 4.2以后才有Activity.isDestroyed()该方法
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    public interface ICallbackListener {
        /**
         * 取消按钮回调
         */
        void onCancel();

        /**
         * 确认按钮回调
         */
        void onSure();
    }
}
