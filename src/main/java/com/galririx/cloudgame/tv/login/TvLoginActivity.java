package com.galririx.cloudgame.tv.login;

import android.app.Activity;
import android.arch.lifecycle.Observer;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudgame.R;
import com.galririx.cloudgame.tv.base.ActivityMgr;
import com.galririx.cloudgame.tv.base.TvBaseActivity;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * TV login: phone number and SMS code typed on the number keypad (TvNumKeyBoardHelper), or a
 * WeChat / QQ QR page whose redirect carries the code TvLoginViewModel logs in with.
 */
public class TvLoginActivity extends TvBaseActivity {
    private static final String TAG = "TvLoginActivity";
    /**
     * Host of the redirect_uri in the QR page addresses; loading it means the phone confirmed.
     */
    private static final String QR_REDIRECT_HOST = "https://cc.example";
    private static final Pattern CODE_PATTERN = Pattern.compile("[?&]code=([^&#]+)");

    TvLoginViewModel mViewModel;
    TvNumKeyBoardHelper mKeyBoardHelper;
    WebView mQrWebView;
    TextView tvQrTitle;
    TextView tvSwitchQr;

    /**
     * Opened from the screen on top, or as a new task when no TV screen is alive.
     */
    public static void start() {
        Activity current = ActivityMgr.getInstance().currentActivity();
        Context context = current != null ? current : MyApplication.getApplication();
        Intent intent = new Intent(context, TvLoginActivity.class);
        if (current == null) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_login);
        mViewModel = getViewModel(TvLoginViewModel.class);
        initKeyBoard();
        initQrViews();
    }

    void initKeyBoard() {
        mKeyBoardHelper = new TvNumKeyBoardHelper(this);
        mKeyBoardHelper.setNumBoardCallBack(new TvNumKeyBoardHelper.NumBoardCallBack() {
            @Override
            public void onPhoneNext(String phone) {
                // The model checks the number again, shows the picture check and sends the SMS.
                mViewModel.mInputPhoneNum.setValue(phone);
                mViewModel.onNext(TvLoginActivity.this);
            }

            @Override
            public void onCodeNext(String phone, String smsCode) {
                mViewModel.onLogin(TvLoginActivity.this, phone, smsCode);
            }
        });
        // Set once the SMS was sent: the keypad moves to the code and starts its resend countdown.
        mViewModel.mReceivedSmsPhone.observe(this, new Observer<String>() {
            @Override
            public void onChanged(@Nullable String phone) {
                Log.d(TAG, "sms code sent to " + phone);
                mKeyBoardHelper.stepNext();
                mKeyBoardHelper.startTimerCounter();
            }
        });
    }

    void initQrViews() {
        tvQrTitle = findViewById(R.id.tvQrTitle);
        tvSwitchQr = findViewById(R.id.tvSwitchQr);
        mQrWebView = findViewById(R.id.webQr);
        mQrWebView.getSettings().setJavaScriptEnabled(true);
        mQrWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return onQrUrl(url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (!onQrUrl(url)) {
                    super.onPageStarted(view, url, favicon);
                }
            }
        });
        tvSwitchQr.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mViewModel.switchQrImage();
            }
        });
        // 0 shows the WeChat QR page, 1 the QQ one.
        mViewModel.mQrImageType.observe(this, new Observer<Integer>() {
            @Override
            public void onChanged(@Nullable Integer type) {
                tvQrTitle.setText(type == 0 ? "微信扫码登录" : "QQ扫码登录");
                tvSwitchQr.setText(type == 0 ? "切换QQ扫码" : "切换微信扫码");
                mQrWebView.loadUrl(getQrUrl(type));
            }
        });
    }

    String getQrUrl(int type) {
        return type == 0 ? mViewModel.mWxQrWebUrl : mViewModel.mQQQrWebUrl;
    }

    /**
     * Catches the redirect of the QR page and logs in with its code; true when the address was
     * the redirect.
     */
    boolean onQrUrl(String url) {
        if (url == null || !url.startsWith(QR_REDIRECT_HOST)) {
            return false;
        }
        Matcher matcher = CODE_PATTERN.matcher(url);
        int type = mViewModel.mQrImageType.getValue();
        mQrWebView.stopLoading();
        if (matcher.find()) {
            Log.d(TAG, "qr login type=" + type);
            mViewModel.loginByCode(matcher.group(1), type);
        }
        // A fresh QR stays on screen in case this login fails.
        mQrWebView.loadUrl(getQrUrl(type));
        return true;
    }

    @Override
    public void onKeyBack() {
        // Back on the code step returns to the phone step; both keep the same step.
        if (mKeyBoardHelper.onBack()) {
            mViewModel.onBack();
            return;
        }
        super.onKeyBack();
    }

    @Override
    protected void onDestroy() {
        mKeyBoardHelper.cleared();
        mQrWebView.destroy();
        super.onDestroy();
    }
}
