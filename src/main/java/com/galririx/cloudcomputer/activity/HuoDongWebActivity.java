/*
 * Shows one web page in a WebView: it reads "url" and "id" from the intent extras, loads the
 * address, enables JavaScript and registers two page bridges, "android" built from the user token
 * and the id, and "share" that calls back into shareCallBack. shareCallBack opens a SharingDialog
 * for the page's address with the user's share code added. Share results return through
 * onActivityResult to the Tencent SDK, whose listener shows a toast and, on success, posts a
 * ShareEvent. This activity receives that event through EventBus (registered in onCreate,
 * unregistered in onDestroy) and calls the page's callJs function.
 */
package com.galririx.cloudcomputer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.SharingDialog;
import com.galririx.cloudcomputer.eventbus.ShareEvent;
import com.galririx.cloudcomputer.myInterface.HuoDongJavaScriptWebInterface;
import com.galririx.cloudcomputer.myInterface.ShareJavaScriptWebInterface;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HuoDongWebActivity extends BaseActivity implements ShareJavaScriptWebInterface.IShareCallBack {

    private WebView mWebView = null;
    private TextView mTitle = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_dong_web);
        // Registration here is paired with unregister in onDestroy, so events stop reaching this
        // instance once it is destroyed.
        EventBus.getDefault().register(this);

        // Requires the launching intent to carry extras holding "url" and "id" strings, as
        // HuoDongActivity provides.
        Bundle mBundle = getIntent().getExtras();
        String url = mBundle.getString("url");
        String id = mBundle.getString("id");

        mTitle = ((TextView) findViewById(R.id.text_title));
        mWebView = (WebView) findViewById(R.id.web_view);
        mWebView.loadUrl(url);

        initWebView(id);

        findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Back first walks the WebView's own history and finishes the activity only when
                // there is no earlier page.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }
        });
    }

    private void initWebView(String id) {
        if (mWebView != null) {

            WebSettings webSettings = mWebView.getSettings();
            webSettings.setJavaScriptEnabled(true);
            // LOAD_NO_CACHE makes each load fetch from the network instead of the WebView cache.
            webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
            webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
            mWebView.setVerticalScrollbarOverlay(true);
            webSettings.setDomStorageEnabled(true);

            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
            webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);

            // 活动
            mWebView.addJavascriptInterface(new HuoDongJavaScriptWebInterface(UserManager.getSingUserManager().getToken(), id), "android");
            // 游戏分享
            mWebView.addJavascriptInterface(new ShareJavaScriptWebInterface(this), "share");
            // The header shows whatever title the loaded page reports.
            mWebView.setWebChromeClient(new WebChromeClient() {
                @Override
                public void onReceivedTitle(WebView view, String title) {
                    mTitle.setText(title);
                }
            });

            mWebView.setWebViewClient(new WebViewClient() {
                @Override
                public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                    // Loading the request's address in this same view and returning true keeps
                    // every link inside this WebView.
                    view.loadUrl(request.getUrl().toString());
                    return true;
                }
            });

        }


    }

    @Override
    protected void onDestroy() {

        if (mWebView != null) {
            // Loading empty content first stops the current page before history and cache are
            // cleared and the view is destroyed.
            mWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            mWebView.clearHistory();
            mWebView.clearCache(true);
            mWebView.destroy();
            mWebView = null;
        }
        // Unregister before super.onDestroy so no ShareEvent is delivered during teardown.
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        // Forwarding lifecycle calls lets the WebView pause and resume its page work together with
        // the activity.
        mWebView.onResume();
        super.onResume();
    }

    @Override
    protected void onPause() {
        mWebView.onPause();
        super.onPause();
    }

    /**
     * MAIN thread mode makes evaluateJavascript run on the main thread; a successful QQ share in
     * mIUListener is one place that posts this event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateShare(ShareEvent shareEvent){

        // Calls the page-defined callJs function; its return value is ignored.
        mWebView.evaluateJavascript("javascript:callJs()", new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String s) {

            }
        });

    }


    @Override
    public void shareCallBack(String url, String title, String uuid) {
        // The share code is appended as a query parameter: an address "p" with share code "c"
        // becomes "p?shareCode=c", and the code is also passed to the dialog on its own.
        SharingDialog dialog = new SharingDialog(HuoDongWebActivity.this, url+"?shareCode="+UserManager.getSingUserManager().getShareCode(), UserManager.getSingUserManager().getShareCode());
        dialog.setData(title, uuid);
        dialog.show();
    }

    /**
     * One listener receives the outcome from both Tencent result calls in onActivityResult.
     */
    private IUiListener mIUListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastUtil.showShort(HuoDongWebActivity.this,"分享成功");
            EventBus.getDefault().post(new ShareEvent());
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showShort(HuoDongWebActivity.this,"分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showShort(HuoDongWebActivity.this,"分享取消");
        }
    };

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands the result of the Tencent share screen to the SDK so it can report success, error
        // or cancel to mIUListener.
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUListener);
        Tencent.handleResultData(data, mIUListener);
    }
}
