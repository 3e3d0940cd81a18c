/*
 * Shows a bottom sheet for a game with a title, a close icon and two choices: use the user's own
 * account or have none. setData fills the title from a GameEntity. Each click closes the sheet
 * first, then passes the chosen option to the optional listener.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.GameEntity;

public class RentAccountDialog extends BaseDialog1 implements View.OnClickListener {
    private Dialog dialog;

    private TextView mTitle;
    private ImageView mClose;
    private LinearLayout mRent;
    private LinearLayout mRent1;
    private GameEntity mGameEntity;

    /**
     * This listener is optional; with none set, the option rows only close the sheet.
     */
    private OnClickListener mOnClickListener;

    public void setOnClickListener(OnClickListener mOnClickListener) {
        this.mOnClickListener = mOnClickListener;
    }

    public RentAccountDialog(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_to_rent_account_layout, null);

        mTitle = (TextView) view.findViewById(R.id.rent_title);
        mClose = (ImageView) view.findViewById(R.id.rent_close);
        mRent = (LinearLayout) view.findViewById(R.id.rent_user_account);
        mRent1 = (LinearLayout) view.findViewById(R.id.rent_user_no_account);

        mClose.setOnClickListener(this);
        mRent.setOnClickListener(this);
        mRent1.setOnClickListener(this);

        // The sheet is anchored to the bottom of the window.
        dialog = createDialog(view, Gravity.BOTTOM, false);
    }

    /**
     * gameEntity must be non-null, because its gameName is read at once. Returns this so the call
     * can chain with show().
     */
    public RentAccountDialog setData(GameEntity gameEntity) {
        mGameEntity = gameEntity;
        mTitle.setText(gameEntity.gameName);
        return this;
    }

    /**
     * Shows only when mContext is an Activity that is neither finishing nor destroyed. Any other
     * context makes this a silent no-op.
     */
    @Override
    public void show() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (!activity.isFinishing() && !activity.isDestroyed()) {
                if (dialog != null && !dialog.isShowing()) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    /**
     * The close icon has no case here, so its click only dismisses. Both option rows also dismiss
     * before calling the listener.
     */
    @Override
    public void onClick(View view) {
        dismiss();
        switch (view.getId()) {
            case R.id.rent_user_account:
                if (mOnClickListener != null) {
                    mOnClickListener.onUserAccount();
                }
                break;

            case R.id.rent_user_no_account:
                if (mOnClickListener != null) {
                    mOnClickListener.onUserNoAccount();
                }
                break;
        }
    }

    public interface OnClickListener {
        void onUserAccount();
        void onUserNoAccount();
    }
}
