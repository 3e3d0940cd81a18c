/*
 * Stand-in for the QQ open SDK's Tencent entry point (QQ sign-in and share), written from its
 * callers. There is no QQ here: login and shareToQQ start nothing, so a sign-in stays at "the user
 * has not completed it" and nothing is answered. An answer only comes when an activity result for
 * a QQ request (11101 sign-in, 10103 / 10104 share) is handed to onActivityResultData or
 * handleResultData, as the activities do in onActivityResult: a cancelled result answers onCancel,
 * an OK result carrying the JSON text of the answer in the extra "key_response" answers
 * onComplete with that JSONObject, any other OK result answers onError. shareToQQ keeps the
 * params it was handed (lastShareParams), as there is no QQ to hand them to.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {

    private static final String TAG = "Tencent";
    public static final int REQUEST_LOGIN = 11101;
    public static final int REQUEST_QQ_SHARE = 10103;
    public static final int REQUEST_QZONE_SHARE = 10104;
    public static final String KEY_RESPONSE = "key_response";

    /** The params of the last shareToQQ. */
    private static Bundle sLastShare = null;

    public static Bundle lastShareParams() {
        return sLastShare;
    }

    /** The result last answered, so the same result is not answered twice. */
    private static Intent sAnsweredData = null;

    private final String mAppId;

    private Tencent(String appId, Context context) {
        mAppId = appId;
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    /** Returns 0: the sign-in was started (and is not completed until a result is handed in). */
    public int login(Activity activity, String scope, IUiListener listener) {
        Log.d(TAG, "login appId=" + mAppId + " scope=" + scope + ": waiting for the user");
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        sLastShare = new Bundle(params);
        Log.d(TAG, "shareToQQ appId=" + mAppId + " params=" + params + ": waiting for the user");
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener == null || (requestCode != REQUEST_LOGIN && requestCode != REQUEST_QQ_SHARE
                && requestCode != REQUEST_QZONE_SHARE)) {
            return false;
        }
        if (data != null && data == sAnsweredData) {
            return false;
        }
        sAnsweredData = data;
        answer(resultCode, data, listener);
        return true;
    }

    public static boolean handleResultData(Intent data, IUiListener listener) {
        if (listener == null || data == null || data == sAnsweredData) {
            return false;
        }
        sAnsweredData = data;
        answer(Activity.RESULT_OK, data, listener);
        return true;
    }

    private static void answer(int resultCode, Intent data, IUiListener listener) {
        if (resultCode != Activity.RESULT_OK) {
            listener.onCancel();
            return;
        }
        String response = data == null ? null : data.getStringExtra(KEY_RESPONSE);
        if (response == null) {
            listener.onError(new UiError(-6, "no answer", null));
            return;
        }
        try {
            listener.onComplete(new JSONObject(response));
        } catch (JSONException e) {
            listener.onError(new UiError(-4, "answer is not JSON", response));
        }
    }
}
