/*
 * Base for dialogs that supply their own directional show variants and dismiss; createDialog wraps
 * a given view in a non-cancelable Dialog that fills the window height and sizes its width to the
 * content.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.galririx.cloudgamesdk.R;

/**
 * 全高、宽度自适应的对话框基类
 */
public abstract class BaseDialog1 {

    protected Context mContext = null;

    public BaseDialog1(Context mContext) {
        super();
        this.mContext = mContext;
    }

    public Dialog createDialog(View view){
        // 将布局设置给Dialog
        Dialog dialog = new Dialog(mContext, R.style.ActionSheetDialogStyle1);
        dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT));
        // 获取Dialog所在的窗体
        Window dialogWindow = dialog.getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        // A dim of 0.1 darkens what is behind only slightly, leaving it mostly visible.
        lp.dimAmount = 0.1f;
        // Non-cancelable, so the back key and outside touches do not close it; only dismiss does.
        dialog.setCancelable(false);
        dialogWindow.setAttributes(lp);

        return dialog;
    }

    /**
     * 显示对话框
     */
    public abstract void show(QuickMenuDialog.Direction type);

    public abstract void show1(QuickMenuDialog1.Direction type);

    /**
     * 关掉对话框
     */
    public abstract void dismiss();

}
