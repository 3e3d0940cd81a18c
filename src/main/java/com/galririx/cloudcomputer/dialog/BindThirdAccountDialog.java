/*
 * Bottom sheet with QQ and WeChat binding switches and a cancel view. A switch tap sets
 * mBindPending and posts a runnable on the handler from GlobalUtils. The runnable clears the flag,
 * closes the sheet and calls onBindQQ or onBindWX on the listener. Both switches share the one
 * flag, so a pending QQ tap also blocks WeChat taps until its runnable runs.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

public class BindThirdAccountDialog extends BaseDialog1 {


    private OnClickListener mOnClickListener;
    private Dialog dialog;
    /**
     * This flag is true from a switch tap until the posted runnable starts, and both action
     * methods check it.
     */
    private boolean mBindPending;

    public BindThirdAccountDialog(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_to_bind_layout, null);
        contentView.findViewById(R.id.bind_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        ImageView qqSwitch = contentView.findViewById(R.id.bind_qq_switch);
        ImageView wxSwitch = contentView.findViewById(R.id.bind_wx_switch);

        qqSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                qqAction();
            }
        });

        wxSwitch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                wxAction();
            }
        });

        dialog = createDialog(contentView, Gravity.BOTTOM);
    }

    private void qqAction() {
        // The dialog closes and the callback fires 1000 ms after the tap. Further taps during
        // that second are ignored, so only one runnable is posted.
        if (mBindPending) {
            return;
        }
        mBindPending = true;
        // Nothing removes this runnable. If cancel is tapped during the delay, the dialog is
        // already closed, and the callback still fires when the delay ends.
        GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Clearing the flag first re-enables both switches for any later showing of this
                // instance.
                mBindPending = false;
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onBindQQ();
                }
            }
        }, 1000);
    }

    /**
     * Mirrors qqAction with the same 1000 ms delay and shared flag, ending in onBindWX. A WeChat
     * tap while a QQ bind is pending is dropped.
     */
    private void wxAction() {
        if (mBindPending) {
            return;
        }
        mBindPending = true;
        GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mBindPending = false;
                dismiss();
                if (mOnClickListener != null) {
                    mOnClickListener.onBindWX();
                }
            }
        }, 1000);
    }

    /**
     * Returns this for chaining. Without a listener, a switch tap only closes the sheet after the
     * delay.
     */
    public BindThirdAccountDialog setOnClickListener(OnClickListener listener) {
        this.mOnClickListener = listener;
        return this;
    }

    @Override
    public void show() {
        // Nothing is shown for a non-Activity context or for an Activity that is finishing or
        // destroyed.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    public interface OnClickListener{
        void onBindQQ();
        void onBindWX();
    }

}
