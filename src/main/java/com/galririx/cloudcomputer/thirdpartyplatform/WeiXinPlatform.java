package com.galririx.cloudcomputer.thirdpartyplatform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.eventbus.PaymentEvent;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudgamesdk.tool.QRUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.greenrobot.eventbus.EventBus;

import java.io.ByteArrayOutputStream;

/**
 * WeChat sign-in, share and app pay through the WeChat open SDK. Results come back through
 * wxapi.WXEntryActivity (sign-in, share) and wxapi.WXPayEntryActivity (pay). Scene 0 is a chat,
 * 1 the moments timeline.
 */
public class WeiXinPlatform {

    private static final String TAG = "WeiXinPlatform";
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
    /**
     * WXEntryActivity only sends sign-in answers with this state on to the server.
     */
    public static final String LOGIN_STATE = "wei_xin_login";
    private static final int THUMB_SIZE = 120;

    private Context mContext;
    private IWXAPI mIwxapi;

    public WeiXinPlatform(Context context) {
        mContext = context.getApplicationContext();
        mIwxapi = WXAPIFactory.createWXAPI(mContext, APP_ID, true);
        mIwxapi.registerApp(APP_ID);
    }

    public IWXAPI getIwxapi() {
        return mIwxapi;
    }

    /**
     * Asks WeChat for a sign-in code. False when WeChat is missing or the request was not sent.
     */
    public boolean loginToWx() {
        if (!mIwxapi.isWXAppInstalled()) {
            ToastUtil.showShort(mContext, "您还未安装微信客户端");
            return false;
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = LOGIN_STATE;
        boolean sent = mIwxapi.sendReq(req);
        Log.d(TAG, "loginToWx sent=" + sent);
        return sent;
    }

    /**
     * App pay with the order the server created. When the request cannot be handed to WeChat, a
     * failed PaymentEvent is posted at once; otherwise WXPayEntryActivity posts the outcome.
     */
    public void paymentToWx(String partnerId, String prepayId, String nonceStr) {
        sendPayReq(mContext, mIwxapi, partnerId, prepayId, nonceStr);
    }

    static void sendPayReq(Context context, IWXAPI api, String partnerId, String prepayId, String nonceStr) {
        boolean sent = false;
        if (api.isWXAppInstalled()) {
            PayReq req = new PayReq();
            req.appId = APP_ID;
            req.partnerId = partnerId;
            req.prepayId = prepayId;
            req.nonceStr = nonceStr;
            req.timeStamp = String.valueOf(System.currentTimeMillis() / 1000);
            req.packageValue = "Sign=WXPay";
            sent = api.sendReq(req);
        }
        Log.d(TAG, "sendPayReq sent=" + sent);
        if (!sent) {
            PaymentEvent paymentEvent = new PaymentEvent();
            paymentEvent.isPaymentOK = false;
            paymentEvent.msgText = context.getResources().getString(R.string.pay_fail);
            EventBus.getDefault().post(paymentEvent);
        }
    }

    /**
     * Shares a picture.
     */
    public boolean shareToWx(int scene, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        WXMediaMessage msg = new WXMediaMessage(new WXImageObject(bitmap));
        msg.thumbData = thumbData(bitmap);
        return send(scene, "img", msg);
    }

    /**
     * Shares a link with the app icon as thumbnail.
     */
    public boolean shareToWx(int scene, String url, String title, String content) {
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.mipmap.ydw_icon_log);
        return shareToWx1(scene, url, title, content, icon);
    }

    /**
     * Shares a link with the given thumbnail (may be null).
     */
    public boolean shareToWx1(int scene, String url, String title, String content, Bitmap thumb) {
        WXMediaMessage msg = new WXMediaMessage(new WXWebpageObject(url));
        msg.title = title;
        msg.description = content;
        if (thumb != null && !thumb.isRecycled()) {
            msg.thumbData = thumbData(thumb);
        }
        return send(scene, "webpage", msg);
    }

    private boolean send(int scene, String type, WXMediaMessage msg) {
        if (!mIwxapi.isWXAppInstalled()) {
            ToastUtil.showShort(mContext, "您还未安装微信客户端");
            return false;
        }
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = type + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene == 0 ? SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
        boolean sent = mIwxapi.sendReq(req);
        Log.d(TAG, "share " + type + " scene=" + scene + " sent=" + sent);
        return sent;
    }

    private static byte[] thumbData(Bitmap bitmap) {
        Bitmap thumb = Bitmap.createScaledBitmap(bitmap, THUMB_SIZE, THUMB_SIZE, true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 80, out);
        if (thumb != bitmap) {
            thumb.recycle();
        }
        return out.toByteArray();
    }

    /**
     * QR code picture of url; null for an empty url.
     */
    public static Bitmap createQRImage(String url, int width, int height) {
        return QRUtils.createQRImage(url, width, height);
    }
}
