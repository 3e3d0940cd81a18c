package com.galririx.cloudgamesdk.Interface;

/**
 * Progress and end of a file upload.
 */
public interface IFileUploadListener {

    void onProgress(long currentLength, double precent);

    void onFinish(String response);

    void onFail(String response);
}
