/*
 * Base for this package's dialogs. It keeps the Context and builds a Dialog with the
 * ActionSheetDialogStyle1 theme, whose window spans the full width, wraps its height and sits at
 * the given gravity. The dialogs shown here call createDialog once in their constructor, keep the
 * result, and implement show and dismiss around it.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galririx.cloudcomputer.R;

/**
 * 基础Dialog类
 */
public abstract class BaseDialog1 {
    protected Context mContext = null;

    public BaseDialog1(Context context) {
        mContext = context;
    }

    /**
     * Same as the three-argument form with outside taps always cancelling. ActionDialog and
     * BindThirdAccountDialog use this form.
     */
    public Dialog createDialog(View contentView, int gravity) {
        Dialog dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle1);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        // With Gravity.BOTTOM, as every caller here passes, the full-width sheet sits against the
        // bottom edge of the screen.
        window.setGravity(gravity);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(true);
        // setAttributes pushes the changed width and height to the window. The content
        // LayoutParams alone only size the view inside it.
        window.setAttributes(lp);

        return dialog;
    }

    /**
     * isTouch decides whether a tap outside closes the dialog. BindAccountDialog and
     * ChangeCodecDialog pass false, so only their own controls close them.
     */
    public Dialog createDialog(View contentView, int gravity, boolean isTouch) {
        Dialog dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle1);
        dialog.setContentView(contentView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Window window = dialog.getWindow();
        window.setGravity(gravity);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialog.setCanceledOnTouchOutside(isTouch);
        window.setAttributes(lp);

        return dialog;
    }

    abstract public void show();

    abstract public void dismiss();

}
