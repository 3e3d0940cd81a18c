/*
 * Shows a notice dialog whose picture is fetched from a URL with Glide. Tapping the picture sends
 * a logged-out user to the login screen and otherwise closes the dialog; the close button always
 * closes it. The dialog opens only for a live Activity. drawCoupon requests a coupon with the
 * user's token and reports the outcome by toast on the handler from GlobalUtils.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *通知Dialog
 */

public class NoticeDialog extends BaseDialog {
    private Dialog dialog=null;


    public NoticeDialog(final Context context,String url, String code){
        super(context);

        View view= LayoutInflater.from(context).inflate(R.layout.dialog_notice_layout,null);
        dialog=createDialog(view);


        ImageView imageView=(ImageView)view.findViewById(R.id.but_p);
        // The image loads only while the activity is alive, because Glide.with throws
        // IllegalArgumentException for a destroyed activity; for a context that is not an
        // Activity, no image is loaded.
        if(context instanceof Activity) {
            Activity activity=(Activity)context;
            if(!activity.isFinishing() && !activity.isDestroyed()){
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1){
                    if(!(activity.isDestroyed())){
                        Glide.with(context).load(url).dontAnimate().into(imageView);
                    }
                }else{
                    Glide.with(context).load(url).dontAnimate().into(imageView);
                }
            }

        }
         imageView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 // A logged-out user is sent to login and the dialog stays open. Login is checked
                 // before the double-tap filter, so that path is never throttled.
                 if(!FunctionManager.getSingFunctionManager(context).isLogin()) {
                     FunctionManager.getSingFunctionManager(context).openLogin((Activity)context);
                     return;
                 }

                 // Rapid repeat taps are dropped before the dialog is dismissed.
                 if(UtilTool.isFastDoubleClick()){
                     return;
                 }

                 dismiss();
             }
         });


         view.findViewById(R.id.but_close).setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View view) {
                 dismiss();
             }
         });
   }

    @Override
    public void show() {
        // A context that is not an Activity never shows the dialog.
        if(mContext instanceof Activity){
            Activity activity=(Activity)mContext;
            if(!activity.isDestroyed() && !activity.isFinishing()){
                if(dialog!=null && !dialog.isShowing()){
                    dialog.show();
                }
            }

        }
    }

    @Override
    public void dismiss() {
        if(dialog!=null && dialog.isShowing()){
            dialog.dismiss();
        }

    }
    /**
     * Requests a coupon with the user's token and a fixed id. Both outcomes are posted to the
     * global handler, where dismiss and the toast run. Code 200 shows "claimed, see my coupons",
     * any other code shows "already claimed", and a failed request shows "claim failed". JSON that
     * cannot be parsed is only logged and leaves the dialog open.
     */
    private void drawCoupon(){
       new HttpClientManager().drawCoupon(UserManager.getSingUserManager().getToken(), "6819104593996071859", new IRequstCallBack() {
           @Override
           public void onSuccess(String result) {
               try {
                   JSONObject json=new JSONObject(result);
                   final int code=json.getInt("code");
                   GlobalUtils.getInstance().getHandler().post(new Runnable() {
                       @Override
                       public void run() {
                           dismiss();
                           if(code==200){
                               ToastUtil.showShort(mContext,"领取成功,在我的卡券查看");
                           }else{
                               ToastUtil.showShort(mContext,"已领取");
                           }

                       }
                   });

               } catch (JSONException e) {
                   e.printStackTrace();
               }

           }

           @Override
           public void onFail(int code) {
               GlobalUtils.getInstance().getHandler().post(new Runnable() {
                   @Override
                   public void run() {
                       dismiss();
                       ToastUtil.showShort(mContext,"领取失败");
                   }
               });
           }
       });
   }
}
