/*
 * Shows short, centered toasts through one shared Toast built on the application context. A new
 * message replaces the text of the current toast instead of queueing another. Null messages are
 * ignored, and showAsync first moves onto the given activity's UI thread.
 */
package com.galririx.cloudgame.tv.compenent;

import android.app.Activity;
import android.view.Gravity;
import android.widget.Toast;

import com.galririx.cloudcomputer.MyApplication;

public class Toaster {
   private static Toast mToast;

   public static void show(String msg) {
      if (msg == null)
         return;
      if (mToast == null) {
         mToast = Toast.makeText(MyApplication.getApplication(), msg, Toast.LENGTH_SHORT);
         mToast.setGravity(Gravity.CENTER, 0, 0);
      } else {
         mToast.setText(msg);
         mToast.setDuration(Toast.LENGTH_SHORT);
      }
      mToast.show();
   }

   public static void show(int resid) {
      // The resource id is resolved through the application's resources, not an activity's.
      show(MyApplication.getApplication().getResources().getString(resid));
   }

   public static void showAsync(Activity activity, String msg) {
      activity.runOnUiThread(new Runnable() {
         @Override
         public void run() {
            show(msg);
         }
      });
   }

}
