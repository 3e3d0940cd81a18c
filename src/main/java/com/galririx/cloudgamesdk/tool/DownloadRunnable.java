/*
 * Downloads a file over HTTP into a fixed file on external storage and reports progress and the
 * outcome through the given Handler. run is meant to execute on a worker thread. Each chunk read
 * sends a progress message with a percentage in arg1. At the end it sends either a success message
 * with the file path in obj or a failure message with a text reason in obj. Another thread can
 * clear isload to stop the copy loop, and the run then ends with a failure message.
 */
package com.galririx.cloudgamesdk.tool;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class DownloadRunnable implements Runnable {
    public static final String TAG = "DownloadRunnable";


    Handler handler;

    /**
     * Values for Message.what; the error paths send the literal 3, which equals MSG_TYPE_FAIL.
     */
    public static final int MSG_TYPE_PROGRESS = 1;
    public static final int MSG_TYPE_SUCCESS =  2;
    public static final int MSG_TYPE_FAIL =  3;

    String urlString;

    /**
     * Volatile so that a clear from another thread is seen by the copy loop; false stops it before
     * the next chunk is written.
     */
    public volatile boolean isload = true;

    public DownloadRunnable(Handler handler, String url){
        this.handler = handler;
        this.urlString = url;
    }

    @Override
    public void run() {
        File externalStorageDir = Environment.getExternalStorageDirectory(); // 开始下载
        // Every run writes to the same path and overwrites any earlier download.
        File myFile = new File(externalStorageDir, "CloudDesktopUpdate.apk");
        if (!myFile.exists()) {
            try {
                myFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }


        HttpURLConnection httpConnection = null;
        try {
            URL url = new URL(urlString);
            httpConnection = (HttpURLConnection) url.openConnection();
            if (httpConnection.getResponseCode() == HttpURLConnection.HTTP_OK) {

                InputStream is = httpConnection.getInputStream();
                // -1 when the server sends no length.
                int contentLength = httpConnection.getContentLength();
                FileOutputStream fos = null;

                byte[] bs = new byte[4096];
                int length = 0;
                int totle = 0;
                try {
                    fos = new FileOutputStream(myFile);
                    // The read runs before isload is checked, so on a cancel one chunk that was
                    // already read is not written.
                    while (((length = is.read(bs)) != -1) && isload) {
                        fos.write(bs, 0, length);
                        totle += length;

                        Message message = new Message();
                        message.what = MSG_TYPE_PROGRESS;

                        Log.i(TAG, "contentLength="+contentLength + " totle="+totle + " length="+length);

                        // A percentage from 0 to 100: for example, 2048 of 8192 bytes gives 25.
                        // When the length is unknown it stays 0.
                        message.arg1 = contentLength > 0 ? (int) (((float) totle / (float) contentLength) * 100) : 0;
                        handler.sendMessage(message);
                    }
                } finally {
                    try {
                        is.close();
                    } finally {
                        if (fos != null) {
                            fos.close();
                        }
                    }
                }
                // Success needs either every advertised byte or, with no advertised length, a read
                // that reached the end of the stream; a stop through isload leaves length at a
                // chunk size, not -1.
                if(totle == contentLength || (contentLength < 0 && length == -1)){
                    Message message = new Message();
                    message.what = MSG_TYPE_SUCCESS;
                    message.obj = myFile.getPath();
                    handler.sendMessage(message);

                }else{

                    Message message = new Message();
                    message.what = MSG_TYPE_FAIL;
                    // If isload is still true, the stream ended short; otherwise the caller
                    // stopped the copy.
                    if(isload) {
                        message.obj = "升级数据下载不完整,请重启重试";
                    }else{
                        message.obj = "用户取消升级";
                    }

                    handler.sendMessage(message);
                }
            }else{
                Message message = new Message();
                message.what = 3;
                // Any status other than 200, redirects included, is reported with the code
                // appended.
                message.obj = "更新地址错误" + httpConnection.getResponseCode();
                handler.sendMessage(message);
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 3;
            message.obj = e.toString();
            handler.sendMessage(message);
        } catch (IOException e) {
            e.printStackTrace();
            Message message = new Message();
            message.what = 3;
            message.obj = e.toString();
            handler.sendMessage(message);
        } finally {
            if (httpConnection != null) {
                // Runs after success and after the caught errors alike.
                httpConnection.disconnect();
            }
        }
    }
}
