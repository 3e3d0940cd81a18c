/*
 * Stand-in for the JPush client SDK's UPSTurnCallBack, written from its callers: the answer of
 * JPushUPSManager.turnOnPush.
 */
package cn.jpush.android.ups;

public interface UPSTurnCallBack {

    void onResult(TokenResult result);
}
