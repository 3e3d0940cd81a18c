/*
 * Forwards a web page's share request (url, title, image url) from JavaScript to a native
 * IShareCallBack.
 */
package com.galririx.cloudcomputer.myInterface;

import android.webkit.JavascriptInterface;

public class ShareJavaScriptWebInterface {

    private IShareCallBack iShareCallBack = null;

    public ShareJavaScriptWebInterface(IShareCallBack iShareCallBack) {
        this.iShareCallBack = iShareCallBack;
    }

    @JavascriptInterface
    public void showShare(String url, String title, String imgUrl) {
        if (iShareCallBack != null) {
            this.iShareCallBack.shareCallBack(url, title, imgUrl);
        }
    }

    public interface IShareCallBack {
        void shareCallBack(String url, String title, String imgUrl);
    }
}
