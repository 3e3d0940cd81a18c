package com.galririx.cloudgamesdk.Interface;

/**
 * Result of a request: the response text, or an error code.
 */
public interface IRequstCallBack {

    void onSuccess(String result);

    void onFail(int code);
}
