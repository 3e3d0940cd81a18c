/*
 * Shows a centered tip dialog with a tappable check image and a confirm button. Each tap on the
 * image swaps its picture and flips isCheck. Confirm closes the dialog and passes the current
 * check state to the callback. show() only opens the window when the context is an Activity that
 * is neither finishing nor destroyed.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;

public class GameTipDialog extends BaseDialog1 {
    private Dialog dialog;

    private ImageView mCheck;
    private TextView mSure;
    private TextView tip;

    private ICallbackListener iCallbackListener;

    /**
     * Starts false, so the unchecked state is assumed to match the layout's initial image.
     */
    private boolean isCheck;

    public GameTipDialog(Context context) {
        super(context);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_steam_layout1, null);
        mSure = view.findViewById(R.id.steam_sure);
        dialog = createDialog(view, Gravity.CENTER, false);
        tip = (TextView) view.findViewById(R.id.steam_tip);
        mCheck = (ImageView) view.findViewById(R.id.steam_check);
        mCheck.setOnClickListener(v -> {
            // The picture is picked from the state before the flip, then the state is inverted.
            if (!isCheck) {
                mCheck.setImageResource(R.drawable.discount_pay_check);
            } else {
                mCheck.setImageResource(R.drawable.discount_pay_uncheck);
            }
            isCheck = !isCheck;
        });
        mSure.setOnClickListener(v -> {
            // The dialog is closed before the callback, so the callback may open another dialog.
            dismiss();
            if (iCallbackListener != null) {
                iCallbackListener.onSure(isCheck);
            }
        });
    }

    public void setTip(String tipContent) {
        tip.setText(tipContent);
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

        public void onSure(boolean isHint);
    }
}
