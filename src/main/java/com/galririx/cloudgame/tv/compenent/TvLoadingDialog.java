/*
 * Wraps a Dialog built by BaseDialog.createDialog from the TV loading layout. Its show and dismiss
 * act only when the visible state would change, and they swallow any exception, so repeated calls
 * or calls after the window is gone throw nothing.
 */
package com.galririx.cloudgame.tv.compenent;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.dialog.BaseDialog;

public class TvLoadingDialog extends BaseDialog {
   private Dialog dialog = null;

   public TvLoadingDialog(Context context) {
      super(context);
      View loadingView = LayoutInflater.from(context).inflate(R.layout.dialog_tv_loading, null);
      dialog = createDialog(loadingView);
   }

   /**
    * TvBaseActivity uses this to apply its status bar style to the dialog's window.
    */
   public Dialog getDialog() {
      return dialog;
   }

   @Override
   public void show() {
      try {
         if (!dialog.isShowing()) {
            dialog.show();
         }
      } catch (Exception e) {
      }
   }

   @Override
   public void dismiss() {
      try {
         if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
         }
      } catch (Exception e) {
      }
   }
}
