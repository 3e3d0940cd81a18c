/*
 * Stand-in for the QQ open SDK's IUiListener, written from its callers: the answer of a QQ
 * sign-in or share. See Tencent for how answers are delivered.
 */
package com.tencent.tauth;

public interface IUiListener {

    /** Success; for sign-in the answer is a JSONObject with ret, openid and access_token. */
    void onComplete(Object response);

    void onError(UiError uiError);

    void onCancel();
}
