/*
 * Asks the user to accept the user agreement and the privacy agreement in a centered dialog. The
 * message is a SpannableString whose two bracketed titles are colored, underline-free links, each
 * opening its agreement page in the app's web activity. The cancel and confirm buttons close the
 * dialog and then report the choice through an optional ICallbackListener. show() opens the dialog
 * only for a live Activity that is not already showing it.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.FunctionManager;

public class PrivacyDialog extends BaseDialog1 {
    private TextView mCancel;
    private TextView mSure;
    private TextView mAgree;
    private Dialog dialog;
    private ICallbackListener iCallbackListener;
    public interface ICallbackListener{
        void  onSure();
        void onCancel();
    }
    public PrivacyDialog(Context context) {
        super(context);
        this.mContext=context;
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_privacy_layout,null);
        mCancel=(TextView) view.findViewById(R.id.privacy_cancel);
        mSure=(TextView)view.findViewById(R.id.privacy_sure);
        mAgree=(TextView)view.findViewById(R.id.privacy_agreement);
        // The text reads "《User Agreement》and《Privacy Agreement》". Characters 0-5 are the first
        // title, 6 is the connecting "and", and 7-12 are the second title; the span offsets below
        // depend on this exact string.
        SpannableString spannableString=new SpannableString("《用户协议》和《隐私协议》");
        // Tapping the first title opens the user agreement page; the cast requires mContext to be
        // an Activity.
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                FunctionManager.getSingFunctionManager(mContext).openWebActivity((Activity)mContext, "https://app.example/agreement.html");

            }
           // 抹去下划线
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        },0,6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View view) {
                FunctionManager.getSingFunctionManager(mContext).openWebActivity((Activity)mContext, "https://app.example/privacy-agreement.html");
            }
            @Override
            public void updateDrawState(TextPaint ds) {
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        },7,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_456dfb)),0,6,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_456dfb)),7,spannableString.length(),Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // The "and" at index 6 is colored dark, so only the two titles look like links.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#313134")),6,7,Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mAgree.setText(spannableString);
        // A transparent highlight hides the background color a pressed link would otherwise get.
        mAgree.setHighlightColor(Color.parseColor("#00FFFFFF"));
        // Without LinkMovementMethod the TextView would not pass taps to the ClickableSpans.
        mAgree.setMovementMethod(LinkMovementMethod.getInstance());
        dialog=createDialog(view,Gravity.CENTER,false);

        mCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Both buttons close the dialog before calling the listener, which may be null;
                // the choice is reported only if setCallbackListener ran before the tap.
                dismiss();
                if(iCallbackListener!= null){
                    iCallbackListener.onCancel();
                }
            }
        });

        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
                if(iCallbackListener != null){
                    iCallbackListener.onSure();
                }
            }
        });
    }
    public void setCallbackListener(ICallbackListener iCallbackListener){
        this.iCallbackListener = iCallbackListener;
    }
    @Override
    public void show() {
        // Shown only when it is not already visible and the context is a live Activity.
        if(!dialog.isShowing()) {
            if (mContext instanceof Activity) {
                Activity activity = (Activity) mContext;
                if (!activity.isFinishing() && !activity.isDestroyed()) {
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void dismiss() {
       if(dialog.isShowing()){
           dialog.dismiss();
       }
    }

}
