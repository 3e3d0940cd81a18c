/*
 * Receives WeChat payment callbacks and reports them as a PaymentEvent on the default EventBus.
 * Each incoming intent goes to two WeChat API objects from the application's platform manager, the
 * WeiXin one and the getmIniProgramPlatform one, with this activity as the handler for both. Only
 * type 5 responses produce an event, and success means errCode 0. The activity closes after every
 * response.
 */
package com.galririx.cloudgame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.eventbus.PaymentEvent;

import org.greenrobot.eventbus.EventBus;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MyApplication  applicatio=(MyApplication) getApplication();
        applicatio.getmPlatformManager().getmWeiXinPlatform().getIwxapi().handleIntent(this.getIntent(), this);
        // The same intent also goes to the second API object, so a response that either object
        // recognises reaches onResp.
        applicatio.getmPlatformManager().getmIniProgramPlatform().getIwxapi().handleIntent(this.getIntent(),this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent in step with the newest callback before both API objects parse
        // it.
        setIntent(intent);
        MyApplication  applicatio=(MyApplication) getApplication();
        applicatio.getmPlatformManager().getmWeiXinPlatform().getIwxapi().handleIntent(intent, this);
        applicatio.getmPlatformManager().getmIniProgramPlatform().getIwxapi().handleIntent(intent,this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Type 5 is treated as a payment result. Other types post nothing and only close the
        // activity.
        if (baseResp.getType() == 5) {
            PaymentEvent paymentEvent = new PaymentEvent();
            // errCode 0 is the success code. Any other value, a user cancel included, reports
            // failure with the pay_fail text.
            if (baseResp.errCode == 0) {
                paymentEvent.isPaymentOK = true;
                paymentEvent.msgText = getResources().getString(R.string.pay_ok);
            } else {
                paymentEvent.isPaymentOK = false;
                paymentEvent.msgText = getResources().getString(R.string.pay_fail);

            }
            EventBus.getDefault().post(paymentEvent);
        }
        // Runs for every response type, so the activity never stays open after a callback.
        finish();
    }
}
