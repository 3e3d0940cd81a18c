/*
 * Binds a phone number for a user who signed in with WeChat or QQ and arrives here with an open
 * id. The number keypad helper drives two steps. On the phone step, a picture check dialog guards
 * the SMS request. On the code step, the phone and code go to the bind request that matches mType.
 * A successful response fills UserManager, saves the login, posts a UserLoginEvent and closes the
 * screen; any failure keeps the screen open with a toast. Loading is shown for each request and
 * dismissed on the UI thread in every callback path.
 */
package com.galririx.cloudgame.tv.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.widget.TextView;

import com.galririx.cloudcomputer.dialog.GraphicVerificationCodeDialog;
import com.galririx.cloudcomputer.eventbus.UserLoginEvent;
import com.galririx.cloudcomputer.permisson.SingleCall;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.R;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgame.tv.compenent.Toaster;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A new WeChat or QQ user binds a phone number on the number keypad: SMS code, then the bind
 * request that logs the user in.
 */
public class TvBindPhoneActivity extends TvBaseActivity {
    private static final String TAG = "TvBindPhoneActivity";

    /**
     * Created in onCreate and kept for the life of the screen; onKeyBack and onDestroy expect it
     * to be set.
     */
    TvNumKeyBoardHelper mKeyBoardHelper;
    TextView tv_title;
    /**
     * Open id taken from the start intent and sent unchanged with the bind request.
     */
    String mOpenId;
    /**
     * 0 WeChat, any other value QQ, as in TvLoginViewModel.loginByCode.
     */
    int mType;

    /**
     * The extra keys "openId" and "type" must match the ones onCreate reads.
     */
    public static void start(Activity activity, String openId, int type) {
        Intent intent = new Intent(activity, TvBindPhoneActivity.class);
        intent.putExtra("openId", openId);
        intent.putExtra("type", type);
        activity.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_bind_phone);
        mOpenId = getIntent().getStringExtra("openId");
        // A missing type extra defaults to 0, so the screen then acts as a WeChat bind.
        mType = getIntent().getIntExtra("type", 0);
        tv_title = findViewById(R.id.tv_title);
        tv_title.setText(mType == 0 ? "微信登录 绑定手机号" : "QQ登录 绑定手机号");
        mKeyBoardHelper = new TvNumKeyBoardHelper(this);
        mKeyBoardHelper.setNumBoardCallBack(new TvNumKeyBoardHelper.NumBoardCallBack() {
            @Override
            public void onPhoneNext(final String phone) {
                // The SMS is requested for the same phone only after the picture check dialog
                // confirms.
                new GraphicVerificationCodeDialog(TvBindPhoneActivity.this, phone).setData(new GraphicVerificationCodeDialog.OnClickListener() {
                    @Override
                    public void onConfirm(int position) {
                        sendSmsCode(phone);
                    }
                }).show();
            }

            @Override
            public void onCodeNext(String phone, String smsCode) {
                // Both values come from the keypad; a successful bind also logs the user in.
                bindPhone(phone, smsCode);
            }
        });
    }

    /**
     * The code type is 2 for a WeChat bind and 3 for a QQ bind.
     */
    void sendSmsCode(String phone) {
        showLoading();
        new HttpClientManager().getVCode(phone, mType == 0 ? 2 : 3, new IRequstCallBack() {
            @Override
            public void onSuccess(final String data) {
                // The response is handled on the UI thread because it moves the keypad and shows
                // toasts.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        try {
                            // Only a body with code 200 moves the keypad to the code step and
                            // starts the resend countdown. Any other code, a body that is not
                            // JSON, or a body without code falls through to the same toast as a
                            // network failure.
                            if (new JSONObject(data).getInt("code") == 200) {
                                mKeyBoardHelper.stepNext();
                                mKeyBoardHelper.startTimerCounter();
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Toaster.show("获取验证码失败");
                    }
                });
            }

            @Override
            public void onFail(int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Toaster.show("获取验证码失败");
                    }
                });
            }
        });
    }

    void bindPhone(String phone, String smsCode) {
        showLoading();
        // One callback serves both the WeChat and the QQ bind request.
        IRequstCallBack callBack = new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                // Default text, kept when the body cannot be read or has no msg.
                String message = "登录失败";
                try {
                    JSONObject content = new JSONObject(data);
                    if (content.getInt("code") == 200) {
                        JSONObject dataObj = content.getJSONObject("data");
                        UserManager userManager = UserManager.getSingUserManager();
                        // nickname, token, id, shareCode and mobileNumber are read with getString,
                        // so a missing one throws a JSONException that jumps to the catch and
                        // leads to the default failure toast.
                        userManager.setNickName(dataObj.getString("nickname"));
                        userManager.setToken(dataObj.getString("token"));
                        // These four keys are optional and are set only when present.
                        if (dataObj.has("realNameAuth")) {
                            userManager.setRealNameAuth(dataObj.getBoolean("realNameAuth"));
                        }
                        if (dataObj.has("vip")) {
                            userManager.setVip(dataObj.getInt("vip"));
                        }
                        if (dataObj.has("vipBeginTime")) {
                            userManager.setVipBeginTime(dataObj.getString("vipBeginTime"));
                        }
                        if (dataObj.has("vipEndTime")) {
                            userManager.setVipEndTime(dataObj.getString("vipEndTime"));
                        }
                        userManager.setId(dataObj.getString("id"));
                        userManager.setShareCode(dataObj.getString("shareCode"));
                        userManager.setPhomeNumber(dataObj.getString("mobileNumber"));
                        // A JSON null for any of these three keys is stored as null rather than as
                        // text.
                        userManager.setQqOpenId(dataObj.isNull("qqOpenId") ? null : dataObj.getString("qqOpenId"));
                        userManager.setWxOPenId(dataObj.isNull("wechatOpenId") ? null : dataObj.getString("wechatOpenId"));
                        userManager.setUserIconUrl(dataObj.isNull("avatar") ? null : dataObj.getString("avatar"));
                        // The online state and the saved login are set on the callback's own
                        // thread, before anything is posted to the UI thread.
                        userManager.setUserState(UserManager.UserState.ONLINE);
                        FunctionManager.getSingFunctionManager(TvBindPhoneActivity.this).saveLoginData();
                        // The account was made by this bind unless the server says otherwise.
                        final boolean isNewUser = !dataObj.optBoolean("isOldUser", false);
                        // Only the UI work goes into the runnable: loading is dismissed, the login
                        // event is posted, SingleCall runs, and then the screen closes.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                EventBus.getDefault().post(new UserLoginEvent(isNewUser));
                                SingleCall.getInstance().doCall();
                                finish();
                            }
                        });
                        return;
                    }
                    // A code other than 200 shows the server's msg; if msg is missing, getString
                    // throws and the default text stays.
                    message = content.getString("msg");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                final String toast = message;
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Toaster.show(toast);
                    }
                });
            }

            @Override
            public void onFail(int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dismissLoading();
                        Toaster.show("登录失败");
                    }
                });
            }
        };
        HttpClientManager manager = new HttpClientManager();
        // The registration id kept in UserManager is sent with either bind request.
        String registrationId = UserManager.getSingUserManager().getRegistrationId();
        Log.d(TAG, "bind type=" + mType + " phone=" + phone);
        // mType 0 goes to the WeChat bind and any other value to the QQ bind, matching the title
        // chosen in onCreate.
        if (mType == 0) {
            manager.bindWeiXin(phone, smsCode, mOpenId, registrationId, callBack);
        } else {
            manager.bindQQ(phone, smsCode, mOpenId, registrationId, callBack);
        }
    }

    @Override
    public void onKeyBack() {
        // When the keypad handles back itself, the screen stays open; only otherwise does the base
        // class handle back.
        if (mKeyBoardHelper.onBack()) {
            return;
        }
        super.onKeyBack();
    }

    @Override
    protected void onDestroy() {
        // The keypad helper, whose countdown may have been started in sendSmsCode, is cleared
        // before the base onDestroy runs.
        mKeyBoardHelper.cleared();
        super.onDestroy();
    }
}
