/*
 * Bottom sheet that shows whether QQ and WeChat accounts are bound, using the flags from
 * UserManager's getQqOpenId and getWxOPenId. The constructor sets each row's label and check icon
 * from those flags once. A row tap closes the dialog, then re-reads the flag and either toasts
 * that the account is already bound or asks the listener to start binding. Outside taps are
 * ignored, so the close icon or a row tap is the only way out.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;

public class BindAccountDialog extends BaseDialog1 implements View.OnClickListener {
    private OnClickListener mOnClickListener;

    private TextView mTitle;
    private ImageView mClose;
    private TextView mQQ,mWx;
    private ImageView mQQIv,mWxIv;
    private RelativeLayout bind_wx_ll,bind_qq_ll;

    private Dialog dialog;

    public BindAccountDialog(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_to_bind_account_layout, null);
        mTitle = contentView.findViewById(R.id.rent_title);
        mClose = contentView.findViewById(R.id.rent_close);
        bind_wx_ll = contentView.findViewById(R.id.bind_wx_ll);
        bind_qq_ll = contentView.findViewById(R.id.bind_qq_ll);
        mQQ = contentView.findViewById(R.id.bind_qq_text);
        mQQIv = contentView.findViewById(R.id.bind_qq_iv);
        mWx = contentView.findViewById(R.id.bind_wx_text);
        mWxIv = contentView.findViewById(R.id.bind_wx_iv);
        // Labels and icons reflect the flags at construction. They are not refreshed if binding
        // changes while this instance lives.
        if(UserManager.getSingUserManager().getQqOpenId()){
            mQQ.setText("已绑定QQ");
            mQQIv.setImageResource(R.drawable.bind_account_check);
        }else{
            mQQ.setText("绑定QQ");
            mQQIv.setImageResource(R.drawable.bind_account_uncheck);
        }
        if(UserManager.getSingUserManager().getWxOPenId()){
            mWx.setText("已绑定微信");
            mWxIv.setImageResource(R.drawable.bind_account_check);
        }else{
            mWx.setText("绑定微信");
            mWxIv.setImageResource(R.drawable.bind_account_uncheck);
        }

        mClose.setOnClickListener(this);
        bind_wx_ll.setOnClickListener(this);
        bind_qq_ll.setOnClickListener(this);
        // Passing false stops outside taps from closing the sheet.
        dialog = createDialog(contentView, Gravity.BOTTOM,false);
    }

    /**
     * The listener is optional. Without it, taps on unbound rows only close the dialog. Returns
     * this for chaining.
     */
    public BindAccountDialog setCallCack(OnClickListener listener){
        this.mOnClickListener = listener;
        return this;
    }

    @Override
    public void show() {
        // show does nothing unless mContext is an Activity that is neither finishing nor
        // destroyed. For example, a dialog built with a non-Activity context never appears.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if(activity.isFinishing() || activity.isDestroyed()){
                return ;
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void dismiss() {
        // Only a visible dialog is dismissed, so calling this on a closed one does nothing.
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Every click closes the sheet first. The close icon has no case below, so closing is all
        // it does.
        dismiss();
        switch (view.getId()) {
            case R.id.bind_qq_ll:
                // The flag is read again at tap time. A bound account gets a toast; otherwise
                // onQQAccount runs if a listener exists.
                if(UserManager.getSingUserManager().getQqOpenId()){
                    ToastUtil.showShort(mContext, "已绑定QQ");
                }else if(mOnClickListener != null){
                    mOnClickListener.onQQAccount();
                }
                break;
            case R.id.bind_wx_ll:
                // Same rule for WeChat: a toast when bound, otherwise onWxAccount on the listener
                // if one is set.
                if(UserManager.getSingUserManager().getWxOPenId()){
                    ToastUtil.showShort(mContext, "已绑定微信");
                }else if(mOnClickListener != null){
                    mOnClickListener.onWxAccount();
                }
                break;

        }
    }

    public interface OnClickListener{
        void onQQAccount();
        void onWxAccount();
    }
}
