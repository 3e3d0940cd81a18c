package com.galririx.cloudcomputer.thirdpartyplatform;

import android.app.Activity;
import android.app.Application;
import android.util.Log;

import com.alipay.sdk.app.PayTask;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.eventbus.PaymentEvent;

import org.greenrobot.eventbus.EventBus;

import java.util.Map;

/**
 * Alipay app pay. PayTask blocks, so it runs on a worker thread; the outcome is posted as a
 * PaymentEvent (resultStatus "9000" is a paid order, anything else is not).
 */
public class AliPlatform {

    private static final String TAG = "AliPlatform";

    private Application mApplication;

    public AliPlatform(Application application) {
        mApplication = application;
    }

    /**
     * orderInfo is the signed order string that createOrder answers for type 1.
     */
    public void paymentToAlipay(final String orderInfo, final Activity activity) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                PayTask payTask = new PayTask(activity);
                Map<String, String> result = payTask.payV2(orderInfo, true);
                String resultStatus = result == null ? null : result.get("resultStatus");
                Log.d(TAG, "paymentToAlipay resultStatus=" + resultStatus);
                PaymentEvent paymentEvent = new PaymentEvent();
                paymentEvent.isPaymentOK = "9000".equals(resultStatus);
                paymentEvent.msgText = mApplication.getResources().getString(
                        paymentEvent.isPaymentOK ? R.string.pay_ok : R.string.pay_fail);
                EventBus.getDefault().post(paymentEvent);
            }
        }).start();
    }
}
