/*
 * Bottom-anchored dialog with a text field and a send button that passes the trimmed text to an
 * OnClickListener and then closes. show() opens the dialog only when the context is an Activity
 * that is neither finishing nor destroyed. When it does open, show() toggles the soft keyboard
 * after a short delay.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.SystemClock;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

public class CommentDialog extends BaseDialog1 {
    private EditText mEdit;
    private TextView mSend;

    private Dialog dialog;

    private OnClickListener onClickListener;

    public void setOnClickListener(OnClickListener onListener){
        onClickListener = onListener;
    }

    public CommentDialog(Context context) {
        super(context);

        View commpegView = LayoutInflater.from(context).inflate(R.layout.dialog_to_comment_layout, null);
        mEdit = commpegView.findViewById(R.id.comment_edit);
        mSend = commpegView.findViewById(R.id.comment_btn);

        dialog = createDialog(commpegView, Gravity.BOTTOM);

        initListener();
    }

    private void initListener() {
        mSend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no listener set, a tap does nothing and the dialog stays open; with one,
                // the trimmed text, which may be empty, is passed on before the dialog closes.
                if(onClickListener != null){
                    String content = mEdit.getText().toString().trim();
                    onClickListener.onCommentContent(content);
                    dismiss();
                }
            }
        });
    }

    public void show(){
        boolean shown = false;
        //检查窗口是否可以显示
        if(mContext instanceof Activity){
            Activity activity = (Activity) mContext;
            if(!activity.isFinishing() && !activity.isDestroyed()){
                if(dialog != null && !dialog.isShowing()){
                    dialog.show();
                    shown = true;
                }
            }
        }

        // The keyboard is only toggled when this call actually opened the dialog, not when it was
        // already showing.
        if(!shown){
            return;
        }
        //弹出键盘
        new Thread(new Runnable() {
            @Override
            public void run() {
                SystemClock.sleep(300);
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        InputMethodManager inputMethodManager = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
                        inputMethodManager.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
                    }
                });
            }
        }).start();
    }

    public void dismiss(){
        if(dialog.isShowing()){
            if(dialog != null){
                dialog.dismiss();
            }
        }
    }

    public interface OnClickListener{
        void onCommentContent(String content);
    }


}
