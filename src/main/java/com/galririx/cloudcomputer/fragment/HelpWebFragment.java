/*
 * Hosts the FAQ as a web page in a WebView built in code instead of from a layout, and reports
 * navigation and list taps to an outside listener. onCreateView creates and configures the WebView
 * and installs a client that cancels loads on certificate errors and reports each URL load it is
 * asked about. It then loads the fixed FAQ address. goBack lets the hosting screen send the back
 * key into the page history before using its own handling. The WebView client and onItemClick both
 * call the same no-argument callback, so the listener cannot tell which one fired.
 */
package com.galririx.cloudcomputer.fragment;

import android.content.pm.ApplicationInfo;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.galririx.cloudcomputer.customview.adapter.HelpListAdapter;
import com.galririx.cloudcomputer.entity.HelpEntity;
import com.galririx.cloudcomputer.tools.MyLog;

public class HelpWebFragment extends BaseFragment implements HelpListAdapter.ItemClickListener {
    public static final String ID = "HelpWebFragment";
    /**
     * Null until the host sets it; while it is null, URL loads and item taps are not reported.
     */
    private ICallBackLisenter callBackLisenter = null;

    public void setCallBackLisenter(ICallBackLisenter callBackLisenter) {
        this.callBackLisenter = callBackLisenter;
    }

    private WebView mWebView = null;

    public HelpWebFragment(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    /**
     * Returns true only when the WebView exists and has an earlier page, which means the back
     * press was used here. Before onCreateView has run it returns false, and the host should do
     * its own back handling.
     */
    public boolean goBack() {
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        } else {
            return false;
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mWebView = new WebView(getContext());
        // Remote debugging of page content is turned on only for debuggable builds; the setting
        // applies to every WebView in the process.
        if ((getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
        // Zero keeps the WebView's default scale.
        mWebView.setInitialScale(0);
        mWebView.setVerticalScrollBarEnabled(false);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NORMAL);
        webSettings.setSaveFormData(false);
        webSettings.setSavePassword(false);
        webSettings.setAllowUniversalAccessFromFileURLs(true);
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // reject pages with an invalid certificate
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                MyLog.i(ID, "shouldOverrideUrlLoading url=" + url);
                if(callBackLisenter != null){
                    callBackLisenter.onIitemClick();
                }
                // The base class returns false, so the WebView still loads the URL itself; the
                // listener is only told about the load and does not control it.
                return super.shouldOverrideUrlLoading(view, url);
            }
        });
        mWebView.loadUrl("https://faq-host.example/faq.html");
        return mWebView;
    }

    public interface ICallBackLisenter {
        void onIitemClick();
    }

    @Override
    public void onItemClick(HelpEntity entity) {
        if (callBackLisenter != null) {
            callBackLisenter.onIitemClick();
        }
    }
}
