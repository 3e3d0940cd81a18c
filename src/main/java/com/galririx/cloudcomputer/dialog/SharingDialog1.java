/*
 * Offers sharing of a specific game, with the title built from the game name and a logo image
 * fetched by app id. The constructor starts an asynchronous Glide load, and its callback stores a
 * copy of the logo in mBitmap. Link shares send shareLink, title and text, with the WeChat targets
 * given mBitmap and the QQ targets given the logo URL. The poster button only flips isPoster and
 * the button visibility. No poster is drawn, so the poster shares and the save button work on the
 * logo bitmap. dismiss recycles mBitmap, and only the constructor loads it, so the logo is gone
 * from this instance after a dismiss.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.thirdpartyplatform.PlatformManager;
import com.galririx.cloudcomputer.tools.CommonUtil;
import com.galririx.cloudgamesdk.http.HttpClient;

public class SharingDialog1 extends BaseDialog
     implements View.OnClickListener{
    private Dialog dialog = null;
    private TextView[] textViews = null;
    private ImageView imageView = null;
    private Bitmap mBitmap = null;
    private String mShareLink = null;
    private boolean isPoster = false;
    private PlatformManager platformManager = null;
    private String shareTitle = null;
    private String shareContent = "易点玩云游戏，200款3A大作，无需下载，即点即玩。新人注册还有多重福利。";
    private String url = null;
    private String imgUrl = null;

    public SharingDialog1(Context context, String shareLink,String appName,String appId){
        super(context);
        MyApplication applicationContext = (MyApplication) context.getApplicationContext();
        platformManager = applicationContext.getmPlatformManager();
        mShareLink = shareLink;
        // The title embeds appName between the book-title marks, so a null appName appears as the
        // text "null".
        shareTitle = "老铁，我正在玩《"+appName+"》，快来跟我一起玩吧";
        textViews = new TextView[7];
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sharing_layout1,null);
        dialog = createDialog(view);
        imageView = (ImageView) view.findViewById(R.id.image_poster);
        textViews[0] = (TextView) view.findViewById(R.id.but_1);
        textViews[1] = (TextView) view.findViewById(R.id.but_2);
        textViews[2] = (TextView) view.findViewById(R.id.but_3);
        textViews[3] = (TextView) view.findViewById(R.id.but_4);
        textViews[4] = (TextView) view.findViewById(R.id.but_5);
        textViews[5] = (TextView) view.findViewById(R.id.but_6);
        textViews[6] = (TextView) view.findViewById(R.id.but_7);
        // menu_view has no case in onClick. Its listener makes it clickable so taps inside the
        // menu don't fall through to the root's dismiss.
        view.findViewById(R.id.menu_view).setOnClickListener(this);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        for(int i = 0; i < textViews.length; i++){
            textViews[i].setOnClickListener(this);
        }

        // Both URLs put appId into both format slots. For appId 123 the second becomes
        // .../app_pictures/123/123_logo.jpg. url feeds the Glide load, and imgUrl is passed to the
        // QQ link shares.
        url = String.format(HttpClient.URL_BASE_FILE_LOGO,appId,appId);
        imgUrl = String.format("https://files.cloudapp.example/pics/app_pictures/%s/%s_logo.jpg",appId,appId);
        // The load is asynchronous, so mBitmap stays null from construction until onResourceReady
        // runs on a successful load.
        Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                // A copy, as dismiss recycles mBitmap and Glide hands its own bitmap to the next
                // load of the same logo.
                mBitmap = resource.copy(resource.getConfig(), false);
            }
        });
    }

    @Override
    public void show() {
        if(!dialog.isShowing())
            dialog.show();
    }

    @Override
    public void dismiss() {
        if(dialog.isShowing())
            dialog.dismiss();
        // Recycles the logo copy and leaves mBitmap null for any later use of this instance.
        if(mBitmap != null){
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.but_1:
                // In poster mode the logo bitmap alone is shared. Otherwise shareToWx1 sends the
                // link, title and text plus the logo bitmap. The two WeChat buttons differ only in
                // their first argument.
                if(isPoster){
                    platformManager.getmWeiXinPlatform().shareToWx(0,mBitmap);
                }else{
                    platformManager.getmWeiXinPlatform().shareToWx1(0,mShareLink,shareTitle,shareContent,mBitmap);
                }
                dismiss();
                break;
            case R.id.but_2:
                if(isPoster){
                    platformManager.getmWeiXinPlatform().shareToWx(1,mBitmap);
                }else{
                    platformManager.getmWeiXinPlatform().shareToWx1(1,mShareLink,shareTitle,shareContent, mBitmap);
                }
                dismiss();
                break;
            case R.id.but_3:
                if(isPoster){
                    platformManager.getmQQPlatform().shareToQQ(0,(Activity)mContext,mBitmap);
                }else{
                    // QQ link shares get the logo as the imgUrl string, not as the bitmap.
                    platformManager.getmQQPlatform().shareToQQ1(0,(Activity)mContext,mShareLink,shareTitle,shareContent,imgUrl);
                }
                dismiss();
                break;
            case R.id.but_4:
                if(isPoster){
                    platformManager.getmQQPlatform().shareToQQ(1,(Activity)mContext,mBitmap);
                }else{
                    platformManager.getmQQPlatform().shareToQQ1(1,(Activity)mContext,mShareLink,shareTitle,shareContent,imgUrl);
                }
                dismiss();
                break;
            case R.id.but_5:
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                // shareLink, as passed to the constructor, is what goes onto the clipboard.
                ClipData clip = ClipData.newPlainText("分享链接", mShareLink);
                // 将ClipData内容放到系统剪贴板里。
                clipboard.setPrimaryClip(clip);
                dismiss();
                break;
            // Poster mode here changes only state and visibility. Unlike SharingDialog it builds
            // no poster, and the dialog stays open.
            case R.id.but_6:
                isPoster = true;
                textViews[5].setVisibility(View.INVISIBLE);
                textViews[4].setVisibility(View.GONE);
                textViews[6].setVisibility(View.VISIBLE);
                break;
            case R.id.but_7:
                // Saves whatever mBitmap holds, which is the downloaded logo copy if it has
                // loaded.
                CommonUtil.saveBitmap2file(mBitmap,mContext.getApplicationContext());
                dismiss();
                break;
        }
    }
}
