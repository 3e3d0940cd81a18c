package com.galririx.cloudgamesdk.Interface;

/**
 * Result of one HttpClient request. onFail codes: 1 bad URL, 2 encoding, 3 I/O, 4 network.
 * onResponseFail gets an HTTP code other than 200.
 */
public interface IHttpResponseCallBack {

    void onSuccess(String response);

    void onFail(int error, String errorString);

    void onResponseFail(int code, String errorString);
}
