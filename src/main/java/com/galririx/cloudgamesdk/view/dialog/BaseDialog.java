package com.galririx.cloudgamesdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galririx.cloudgamesdk.R;

/**
 * 全屏对话框基类
 */
public abstract class BaseDialog {

    protected Context mContext = null;

    public BaseDialog(Context mContext) {
        super();
        this.mContext = mContext;
    }

    /**
     * Content and window fill the screen; the layout places its own panel. Not cancelable, so
     * back and outside taps do not close it; subclasses dismiss it.
     */
    public Dialog createDialog(View view) {
        Dialog dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle1);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.dimAmount = 0.1f;
        dialog.setCancelable(false);
        dialogWindow.setAttributes(lp);

        return dialog;
    }

    /**
     * 显示对话框
     */
    public abstract void show();

    /**
     * 关掉对话框
     */
    public abstract void dismiss();

}
