/*
 * Receives WeChat payment results and posts each as a PaymentEvent with a localized message, then
 * closes. Every intent is handed to two API objects from the application, the one from
 * getmWeiXinPlatform and the one from getmIniProgramPlatform, and both are given this activity as
 * their handler.
 */
package com.galririx.cloudcomputer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.eventbus.PaymentEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler{

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MyApplication application = (MyApplication)getApplication();

        application.getmPlatformManager()
                .getmWeiXinPlatform()
                .getIwxapi()
                .handleIntent(getIntent(), this);

        application.getmPlatformManager()
                .getmIniProgramPlatform()
                .getIwxapi()
                .handleIntent(getIntent(), this);


    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent returning the latest launch, unlike WXEntryActivity, which
        // does not store it.
        setIntent(intent);
        MyApplication application = (MyApplication)getApplication();

        application.getmPlatformManager()
                .getmWeiXinPlatform()
                .getIwxapi()
                .handleIntent(intent, this);

        application.getmPlatformManager()
                .getmIniProgramPlatform()
                .getIwxapi()
                .handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        if (baseResp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX){
            PaymentEvent paymentEvent = new PaymentEvent();
            // Only errCode 0 counts as paid; cancellations and errors all get the failure text.
            if (baseResp.errCode == 0){//支付成功
                paymentEvent.isPaymentOK = true;
            paymentEvent.msgText = getResources().getString(R.string.pay_ok);
            }else {
                paymentEvent.isPaymentOK = false;
                paymentEvent.msgText = getResources().getString(R.string.pay_fail);
            }
            EventBus.getDefault().post(paymentEvent);
        }
        // The activity closes after any response, including types other than payment.
        finish();
    }
}
