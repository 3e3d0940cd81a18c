/*
 * Offers several ways to share an invite link built from the user id: WeChat, QQ, copying it, or a
 * generated poster image. A dialog starts in link mode, where shares send the invite URL with a
 * title and text. The poster button switches it to poster mode: buildPoster draws a QR code of the
 * invite URL onto a bundled image, and the share and save buttons then use that bitmap. The bitmap
 * is recycled on every dismiss. Because isPoster stays set, show rebuilds the poster from scratch
 * the next time.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.thirdpartyplatform.PlatformManager;
import com.galririx.cloudcomputer.thirdpartyplatform.WeiXinPlatform;
import com.galririx.cloudcomputer.tools.CommonUtil;

public class SharingDialog extends BaseDialog
     implements View.OnClickListener{
    private Dialog dialog = null;
    private TextView[] textViews = null;
    private ImageView imageView = null;
    /**
     * This holds the poster bitmap and is owned by this dialog. It is non-null only between
     * buildPoster and the next dismiss.
     */
    private Bitmap mBitmap = null;
    private String mShareLink = null;
    private String mNewerUrl = null;
    private boolean isPoster = false;
    private PlatformManager platformManager = null;
    /**
     * These are default share texts, and setData overwrites both.
     */
    private String shareTitle = "老铁，快来跟我一起体验云电脑！";
    private String shareContent = "易点云电脑，手机变电脑，几百款3A大作，即点即玩。新人注册送月卡会员。";

    public SharingDialog(Context context, String shareLink,String userId){
        super(context);
        MyApplication applicationContext = (MyApplication) context.getApplicationContext();
        Log.v("USERSHARE","shareLink"+shareLink+" shareCode="+userId);
        // The userId goes into the invite URL as its shareCode query value. This URL, not
        // shareLink, is what link shares, the clipboard and the QR code use.
        mNewerUrl = "https://cc.cloudapp.example//newer.html?shareCode="+userId;
        Log.v("USERSHARE","newerUrl="+mNewerUrl);
        platformManager = applicationContext.getmPlatformManager();
        mShareLink = shareLink;
        textViews = new TextView[7];
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_sharing_layout,null);
        dialog = createDialog(view);
        imageView = (ImageView) view.findViewById(R.id.image_poster);
        textViews[0] = (TextView) view.findViewById(R.id.but_1);
        textViews[1] = (TextView) view.findViewById(R.id.but_2);
        textViews[2] = (TextView) view.findViewById(R.id.but_3);
        textViews[3] = (TextView) view.findViewById(R.id.but_4);
        textViews[4] = (TextView) view.findViewById(R.id.but_5);
        textViews[5] = (TextView) view.findViewById(R.id.but_6);
        textViews[6] = (TextView) view.findViewById(R.id.but_7);
        // The third and fourth buttons (the QQ targets) start hidden.
        textViews[2].setVisibility(View.GONE);
        textViews[3].setVisibility(View.GONE);
        // menu_view gets a listener but has no case in onClick. This makes it clickable, so taps
        // inside the menu are consumed there instead of reaching the root's dismiss.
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
    }

    public SharingDialog setData(String title,String content){
        shareTitle = title;
        shareContent = content;
        return this;
    }

    @Override
    public void show() {
        if(!dialog.isShowing())
            dialog.show();
        // dismiss recycled the previous poster, so poster mode needs a fresh build on each show.
        if(isPoster)
            buildPoster();
    }

    @Override
    public void dismiss() {
        if(dialog.isShowing())
            dialog.dismiss();
        // The ImageView is cleared before recycle so it never draws a recycled bitmap.
        if(mBitmap != null){
            imageView.setImageBitmap(null);
            mBitmap.recycle();
            mBitmap = null;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // In poster mode the poster bitmap is shared, otherwise the invite URL with title and
            // text. The two WeChat buttons differ only in their first argument, and the QQ pair
            // follows the same pattern.
            case R.id.but_1:
                if(isPoster){
                    platformManager.getmWeiXinPlatform().shareToWx(0,mBitmap);
                }else{
                    platformManager.getmWeiXinPlatform().shareToWx(0,mNewerUrl,shareTitle,shareContent);
                }
                dismiss();
                break;
            case R.id.but_2:
                if(isPoster){
                    platformManager.getmWeiXinPlatform().shareToWx(1,mBitmap);
                }else{
                    platformManager.getmWeiXinPlatform().shareToWx(1,mNewerUrl,shareTitle,shareContent);
                }
                dismiss();
                break;
            case R.id.but_3:
                if(isPoster){
                    platformManager.getmQQPlatform().shareToQQ(0,(Activity)mContext,mBitmap);
                }else{
                    platformManager.getmQQPlatform().shareToQQ(0,(Activity)mContext,mNewerUrl,shareTitle,shareContent);
                }
                dismiss();
                break;
            case R.id.but_4:
                if(isPoster){
                    platformManager.getmQQPlatform().shareToQQ(1,(Activity)mContext,mBitmap);
                }else{
                    platformManager.getmQQPlatform().shareToQQ(1,(Activity)mContext,mNewerUrl,shareTitle,shareContent);
                }
                dismiss();
                break;
            case R.id.but_5:
                // The invite URL goes onto the system clipboard as plain text.
                ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("分享链接", mNewerUrl);
                // 将ClipData内容放到系统剪贴板里。
                clipboard.setPrimaryClip(clip);
                dismiss();
                break;
            // Switches to poster mode. The poster button turns invisible but keeps its space, the
            // copy button is removed, and the save button is shown.
            case R.id.but_6:
                isPoster = true;
                textViews[5].setVisibility(View.INVISIBLE);
                textViews[4].setVisibility(View.GONE);
                textViews[6].setVisibility(View.VISIBLE);
                buildPoster();
                break;
            case R.id.but_7:
                // Saves the current poster bitmap through CommonUtil, then closes the dialog.
                CommonUtil.saveBitmap2file(mBitmap,mContext.getApplicationContext());
                dismiss();
                break;
        }
    }

    /**
     * Decodes and draws the poster only when none exists, so repeated calls reuse it until dismiss
     * recycles it. The QR size and position are fractions of the base image. For a 1000×2000
     * image, w = 350, y = 1370 and x = 330, so the code fills the rect (330,1370)–(680,1720).
     */
    private void buildPoster(){
        if(mBitmap == null){
            BitmapFactory.Options options = new BitmapFactory.Options();
            // inMutable is required, since a Canvas can only draw into a mutable bitmap.
            options.inMutable = true; //important
            // inScaled=false keeps the image at its stored pixel size regardless of screen
            // density, so the fractional offsets land in the same place on every device.
            options.inScaled = false; //important
            mBitmap = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.hb_2,options);
            Canvas canvas = new Canvas(mBitmap);
            int w = (int) (mBitmap.getWidth() * 0.35f);
            Bitmap qrBitmap = WeiXinPlatform.createQRImage(mNewerUrl,w,w);
            int y = (int) (mBitmap.getHeight() * 0.685f);
            int x = (int) (mBitmap.getWidth() * 0.33f);
            Rect rect = new Rect(x,y,x+w,y+w);
            canvas.drawBitmap(qrBitmap,null,rect,null);
            // The QR bitmap is recycled once drawn, because its pixels are already drawn onto
            // mBitmap.
            qrBitmap.recycle();
        }
        imageView.setImageBitmap(mBitmap);
        imageView.setVisibility(View.VISIBLE);
    }
}
