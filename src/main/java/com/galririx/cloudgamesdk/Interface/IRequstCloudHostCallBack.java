package com.galririx.cloudgamesdk.Interface;

import com.galririx.cloudgamesdk.entity.CloudHost;

/**
 * Result of asking for a cloud host: the host, a local error code, or the server's code and text.
 */
public interface IRequstCloudHostCallBack {

    void onSuccess(CloudHost cloudHost);

    void onFail(int code);

    void onResponseFail(int code, String errorString);
}
