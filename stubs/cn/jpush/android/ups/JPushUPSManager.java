/*
 * Stand-in for the JPush client SDK's JPushUPSManager, written from its callers. There is no push
 * service to switch: turnOnPush answers success at once.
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
}
