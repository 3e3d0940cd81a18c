/*
 * Stand-in for the Alipay client SDK's PayTask, written from its callers. The billing service
 * answers unpaid: payV2 answers resultStatus "6001" (the user left the cashier without paying).
 * Only a test's own call to answerNextPayment makes the next payV2 answer something else, e.g.
 * "9000" for a paid order.
 */
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class PayTask {

    private static final String TAG = "PayTask";
    private static final String UNPAID = "6001";

    private static String sNextResultStatus = null;

    public PayTask(Activity activity) {
    }

    /** Blocks like the real cashier; keys resultStatus, result and memo. */
    public Map<String, String> payV2(String orderInfo, boolean isShowPayLoading) {
        String resultStatus;
        synchronized (PayTask.class) {
            resultStatus = sNextResultStatus == null ? UNPAID : sNextResultStatus;
            sNextResultStatus = null;
        }
        Log.d(TAG, "payV2 order=" + orderInfo + " -> " + resultStatus);
        Map<String, String> result = new HashMap<String, String>();
        result.put("resultStatus", resultStatus);
        result.put("result", "");
        result.put("memo", UNPAID.equals(resultStatus) ? "用户中途取消" : "");
        return result;
    }

    /** For tests only: the resultStatus of the next payV2 call. */
    public static void answerNextPayment(String resultStatus) {
        synchronized (PayTask.class) {
            sNextResultStatus = resultStatus;
        }
    }
}
