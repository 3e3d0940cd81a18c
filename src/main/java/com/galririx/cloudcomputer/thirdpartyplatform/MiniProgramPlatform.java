package com.galririx.cloudcomputer.thirdpartyplatform;

import android.content.Context;
import android.util.Log;

import com.tencent.mm.opensdk.modelbiz.WXLaunchMiniProgram;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * Pay and WeChat mini programs through a second IWXAPI instance; wxapi.WXPayEntryActivity hands
 * its intents to this one too.
 */
public class MiniProgramPlatform {

    private static final String TAG = "MiniProgramPlatform";

    private Context mContext;
    private IWXAPI mIwxapi;

    public MiniProgramPlatform(Context context) {
        mContext = context.getApplicationContext();
        mIwxapi = WXAPIFactory.createWXAPI(mContext, WeiXinPlatform.APP_ID, true);
        mIwxapi.registerApp(WeiXinPlatform.APP_ID);
    }

    public IWXAPI getIwxapi() {
        return mIwxapi;
    }

    /**
     * Pays the order the server created (createOrder type 2 answers partnerid, prepay_id and
     * nonce_str). A request that cannot be handed to WeChat posts a failed PaymentEvent.
     */
    public void paymentToWx(String partnerId, String prepayId, String nonceStr) {
        WeiXinPlatform.sendPayReq(mContext, mIwxapi, partnerId, prepayId, nonceStr);
    }

    /**
     * Opens the mini program userName at path; extData is handed to it.
     */
    public boolean launcherWeiXinMiniProgram(String path, String userName, String extData) {
        if (!mIwxapi.isWXAppInstalled()) {
            return false;
        }
        WXLaunchMiniProgram.Req req = new WXLaunchMiniProgram.Req();
        req.userName = userName;
        req.path = path;
        req.extData = extData;
        req.miniprogramType = WXLaunchMiniProgram.Req.MINIPTOGRAM_TYPE_RELEASE;
        boolean sent = mIwxapi.sendReq(req);
        Log.d(TAG, "launcherWeiXinMiniProgram sent=" + sent);
        return sent;
    }
}
