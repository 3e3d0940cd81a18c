/*
 * Stand-in for the JPush client SDK's JPushUPSManager, written from its callers. There is no push
 * service to switch: turnOnPush and turnOffPush answer success at once.
 */
package cn.jpush.android.ups;

import android.content.Context;
import android.util.Log;

public class JPushUPSManager {

    public static void turnOnPush(Context context, UPSTurnCallBack callBack) {
        Log.d("JPushUPSManager", "turnOnPush");
        if (callBack != null) {
            callBack.onResult(new TokenResult());
        }
    }

    public static void turnOffPush(Context context, UPSTurnCallBack callBack) {
        Log.d("JPushUPSManager", "turnOffPush");
        if (callBack != null) {
            callBack.onResult(new TokenResult());
        }
    }
}
