/*
 * Runs the first page of account cancellation. It shows a tip whose bracketed agreement title is a
 * tappable link, and a continue button that requests an SMS code for the stored phone number. Both
 * the link and the later step open pages through FunctionManager.openUserOff: the link opens
 * UserOff1Activity and next opens UserOff2Activity. goToUserOff shows a loading dialog, and both
 * request callbacks switch to the UI thread to dismiss it. Only a 200 result shows a toast and
 * then, half a second later, moves on through next. The back button and the second button both
 * just finish the page.
 */
package com.galririx.cloudcomputer.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.LoadDialog;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

public class UserOffActivity extends BaseActivity {

    private TextView mTipView;
    private TextView mBtnView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_off);

        findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // This second button leaves the flow the same way the back button does.
        findViewById(R.id.user_btn1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTipView = (TextView) findViewById(R.id.user_tip);
        mBtnView = (TextView) findViewById(R.id.user_btn);
        // The first 11 characters come before the opening bracket of the agreement title, so
        // offset 11 splits the plain prompt from the link text in the spans below.
        SpannableString spannableString = new SpannableString("点击继续注销即表明同意《账号注销协议》");
        spannableString.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // Tapping the link hands navigation to FunctionManager instead of starting
                // UserOff1Activity directly.
                FunctionManager.getSingFunctionManager(UserOffActivity.this).openUserOff(UserOffActivity.this, UserOff1Activity.class);
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Keeps the superclass link styling but turns off its underline.
                super.updateDrawState(ds);
                ds.setUnderlineText(false);
            }
        },11,spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Marks characters 0 to 11 grey and 11 to the end blue. The exclusive flags keep text
        // inserted at either edge outside the span.
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#666666")),0, 11,Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#456dfb")),11, spannableString.length(),Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mTipView.setText(spannableString);
        mTipView.setHighlightColor(Color.parseColor("#00FFFFFF")); //设置点击后的颜色为透明
        // The TextView passes taps to a ClickableSpan only when LinkMovementMethod is set, so
        // without this line the link would not respond.
        mTipView.setMovementMethod(LinkMovementMethod.getInstance());

        mBtnView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToUserOff();
            }
        });
    }

    private void goToUserOff(){
        HttpClientManager httpClientManager = new HttpClientManager();
        LoadDialog dialog = new LoadDialog(this);
        dialog.show();
        Log.v("TAG", ">>>"+UserManager.getSingUserManager().getPhomeNumber());
        // Reads the phone number straight from UserManager and passes the second argument as 0, as
        // it stands.
        httpClientManager.getVCode(UserManager.getSingUserManager().getPhomeNumber(), 0,new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                Gson gson = GlobalUtils.getInstance().getGson();
                // Parses the response with the shared Gson instance on the callback's thread;
                // afterwards only the result code is read.
                Result dataList = gson.fromJson(data, new TypeToken<Result>(){}.getType());

                UserOffActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        // Any code other than 200 only closes the dialog and leaves the user on
                        // this page.
                        if (dataList.getCode() == 200) {
                            ToastUtil.showShort(UserOffActivity.this, "验证码已发送");
                            // Waits 500 ms after queuing the toast, without blocking the UI
                            // thread, then opens the next page.
                            mBtnView.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    next();
                                }
                            }, 500);
                        }
                    }
                });
            }

            @Override
            public void onFail(int state) {
                // A failed request only dismisses the dialog, and the continue button can still be
                // tapped for another request.
                UserOffActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                    }
                });
            }
        });
    }

    private void next(){
        // Uses the same opener as the agreement link, here pointing at the code-entry page.
        FunctionManager.getSingFunctionManager(UserOffActivity.this).openUserOff(UserOffActivity.this, UserOff2Activity.class);
    }

}
