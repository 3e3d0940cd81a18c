/*
 * Runs a two-step phone login for the TV screen, with all state held in LiveData that a view
 * observes. Step 0 builds a phone number of at most 11 characters and step 1 an SMS code of at
 * most 6, and the key handlers edit whichever buffer the step selects. In step 0, onNext validates
 * the number and opens a picture-code dialog, and confirming it requests an SMS code. A 200 reply
 * switches to step 1 and starts a 60-second countdown that blocks new requests from step 0 until
 * it ends. In step 1, onNext calls onLogin, while loginByCode runs a separate QR login that either
 * logs an existing user in or sends a new one to TvBindPhoneActivity.
 */
package com.galririx.cloudgame.tv.login;

import android.app.Activity;
import android.arch.lifecycle.MutableLiveData;
import android.os.CountDownTimer;
import android.util.Log;

import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.dialog.GraphicVerificationCodeDialog;
import com.galririx.cloudcomputer.eventbus.UserLoginEvent;
import com.galririx.cloudcomputer.permisson.SingleCall;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.base.ActivityMgr;
import com.galririx.cloudgame.tv.base.BaseViewModel;
import com.galririx.cloudgame.tv.compenent.Toaster;
import com.galririx.cloudgame.tv.util.CommonUtil;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class TvLoginViewModel extends BaseViewModel {

    /**
     * These are the two input buffers, and mInputStep decides which one onAddNum, onDeleteNum and
     * onClearNum change.
     */
    MutableLiveData<String> mInputPhoneNum = new MutableLiveData<>();
    MutableLiveData<String> mInputSmsCode = new MutableLiveData<>();
    /**
     * 0 means phone entry and 1 means code entry; the constructor sets 0 so the unboxing
     * comparisons in every handler never meet null.
     */
    MutableLiveData<Integer> mInputStep = new MutableLiveData<>();
    /**
     * Holds the seconds left before another code may be requested; it is null before the first
     * request and 0 after the countdown ends, and isTicking() treats both as idle.
     */
    MutableLiveData<Integer> mTimeCounterNum = new MutableLiveData<>();
    /**
     * Published only after a 200 reply to the code request, and it carries the number the code was
     * sent to.
     */
    MutableLiveData<String> mReceivedSmsPhone = new MutableLiveData<>();
    /**
     * Starts at 0, and switchQrImage flips it between 0 and 1.
     */
    MutableLiveData<Integer> mQrImageType = new MutableLiveData<>();

    String mWxQrWebUrl = "https://open.weixin.qq.com/connect/qrconnect?appid=YOUR_WECHAT_APP_ID&redirect_uri=https://cc.example%2F%23%2FwechatAndroidCallBack&response_type=code&scope=snsapi_login";
    String mQQQrWebUrl = "https://graph.qq.com/oauth2.0/show?which=Login&display=pc&response_type=code&client_id=YOUR_QQ_CLIENT_ID&redirect_uri=https://cc.example%2F%23%2FqqCallBack";

    public TvLoginViewModel() {
        mInputStep.setValue(0);
        mQrImageType.setValue(0);
    }

    /**
     * Appends one key's text to the active buffer, but only while the buffer is under its limit; a
     * twelfth digit on an 11-character phone value, or a seventh on a 6-character code, leaves the
     * value unchanged.
     */
    void onAddNum(CharSequence contentView) {
        if (mInputStep.getValue() == 0) {
            String value = mInputPhoneNum.getValue();
            if (value == null) {
                value = "";
            }
            if (value.length() < 11) {
                mInputPhoneNum.setValue(value + contentView);
            }
        } else {
            String value = mInputSmsCode.getValue();
            if (value == null) {
                value = "";
            }
            if (value.length() < 6) {
                mInputSmsCode.setValue(value + contentView);
            }
        }
    }

    /**
     * Drops the last character of the active buffer; an empty or unset buffer is left alone, so
     * repeated presses never reach substring with a negative end.
     */
    void onDeleteNum() {
        if (mInputStep.getValue() == 0) {
            String value = mInputPhoneNum.getValue();
            if (value == null) {
                value = "";
            }
            if (value.length() > 0) {
                mInputPhoneNum.setValue(value.substring(0, value.length() - 1));
            }
        } else {
            String value = mInputSmsCode.getValue();
            if (value == null) {
                value = "";
            }
            if (value.length() > 0) {
                mInputSmsCode.setValue(value.substring(0, value.length() - 1));
            }
        }
    }

    /**
     * Only the active buffer is emptied, so the phone number survives clearing the code.
     */
    void onClearNum() {
        if (mInputStep.getValue() == 0) {
            mInputPhoneNum.setValue("");
        } else {
            mInputSmsCode.setValue("");
        }
    }

    /**
     * In the phone step it checks for an empty number, then runs CommonUtil.isPhoneNum, before
     * opening the dialog. In the code step it needs a non-empty code and sends it with the phone
     * number kept from step 0.
     */
    void onNext(Activity activity) {
        String phone = mInputPhoneNum.getValue();
        if (mInputStep.getValue() == 0) {
            // Returns silently so a second code cannot be requested until the countdown from the
            // last successful send reaches 0.
            if (isTicking()) {
                return;
            }
            if (phone == null || phone.isEmpty()) {
                Toaster.show("请输入手机号");
            } else if (!CommonUtil.isPhoneNum(phone)) {
                Toaster.show("请输入正确的手机号");
            } else {
                showGraphicDialog(activity, phone);
            }
        } else {
            String smsCode = mInputSmsCode.getValue();
            if (smsCode == null || smsCode.isEmpty()) {
                Toaster.show("请输入验证码");
            } else {
                onLogin(activity, phone, smsCode);
            }
        }
    }

    public void switchQrImage() {
        if (mQrImageType.getValue() == 0) {
            mQrImageType.setValue(1);
        } else {
            mQrImageType.setValue(0);
        }
    }

    /**
     * The SMS request is sent only from the dialog's confirm callback, with the phone number
     * captured when the dialog opened.
     */
    private void showGraphicDialog(final Activity context, final String phone) {
        new GraphicVerificationCodeDialog(context, phone).setData(new GraphicVerificationCodeDialog.OnClickListener() {
            @Override
            public void onConfirm(int position) {
                sendSmsCode(context, phone);
            }
        }).show();
    }

    /**
     * Only a JSON reply whose code is 200 moves the screen on. Any other code, a parse error or
     * onFail all end with the same failure toast and a dismissed loading indicator.
     */
    private void sendSmsCode(final Activity context, final String phoneNum) {
        showLoading(true);
        HttpClientManager manager = new HttpClientManager();
        manager.getVCode(phoneNum, 4, new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                // Loading is dismissed first, so a parse failure in the catch below leaves no
                // spinner.
                dismissLoading(true);
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The callback is handled as running off the main thread here (postValue,
                        // runOnUiThread, showAsync). The code buffer is emptied before the step
                        // changes, so step 1 starts blank.
                        mInputSmsCode.postValue("");
                        mReceivedSmsPhone.postValue(phoneNum);
                        mInputStep.postValue(1);
                        // The timer needs the main looper; started here it would throw.
                        context.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                startTimerCounter();
                            }
                        });
                    } else {
                        Toaster.showAsync(context, "获取验证码失败");
                    }
                } catch (Exception e) {
                    Toaster.showAsync(context, "获取验证码失败");
                }
            }

            @Override
            public void onFail(int code) {
                dismissLoading(true);
                Toaster.showAsync(context, "获取验证码失败");
            }
        });
    }

    /**
     * Created the first time startTimerCounter runs, and cancelled in onCleared.
     */
    CountDownTimer mCountTimer;

    /**
     * The timer is created once and restarted by each later call. The 500 ms margin makes the
     * first tick read 60 (60500 / 1000). onFinish sets the counter to 0, so isTicking() turns
     * false when the countdown ends.
     */
    void startTimerCounter() {
        if (mCountTimer == null) {
            mCountTimer = new CountDownTimer(60500, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // The cast binds before the division, so for example 30499 ms left yields 30.
                    mTimeCounterNum.setValue((int) millisUntilFinished / 1000);
                }

                @Override
                public void onFinish() {
                    mTimeCounterNum.setValue(0);
                }
            };
        }
        mTimeCounterNum.setValue(60);
        mCountTimer.start();
    }

    /**
     * Returns true only while the counter holds a positive value.
     */
    boolean isTicking() {
        return mTimeCounterNum.getValue() != null && mTimeCounterNum.getValue() > 0;
    }

    /**
     * In a 200 reply, nickname, token, id, shareCode, mobileNumber and isOldUser must be present,
     * or the JSONException branch shows the failure toast. realNameAuth, vip and the two vip times
     * are copied only when present. On success the activity is finished, and only the failure
     * branches call dismissLoading.
     */
    public void onLogin(Activity context, String phoneNum, String vCode) {
        showLoading(true);
        HttpClientManager manager = new HttpClientManager();
        Log.d("HttpClientManager", "phoneNum=" + phoneNum + " regId=" + UserManager.getSingUserManager().getRegistrationId());
        manager.phoneVLogin(phoneNum, vCode, UserManager.getSingUserManager().getRegistrationId(), new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject content = new JSONObject(data);
                    int code = content.getInt("code");
                    if (code == 200) {
                        JSONObject dataobj = content.getJSONObject("data");
                        UserManager.getSingUserManager().setNickName(dataobj.getString("nickname"));
                        if (dataobj.has("realNameAuth")) {
                            UserManager.getSingUserManager().setRealNameAuth(dataobj.getBoolean("realNameAuth"));
                        }
                        if (dataobj.has("vip")) {
                            UserManager.getSingUserManager().setVip(dataobj.getInt("vip"));
                        }
                        if (dataobj.has("vipBeginTime")) {
                            UserManager.getSingUserManager().setVipBeginTime(dataobj.getString("vipBeginTime"));
                        }
                        if (dataobj.has("vipEndTime")) {
                            UserManager.getSingUserManager().setVipEndTime(dataobj.getString("vipEndTime"));
                        }
                        UserManager.getSingUserManager().setToken(dataobj.getString("token"));
                        UserManager.getSingUserManager().setId(dataobj.getString("id"));
                        UserManager.getSingUserManager().setShareCode(dataobj.getString("shareCode"));
                        UserManager.getSingUserManager().setPhomeNumber(dataobj.getString("mobileNumber"));
                        // A missing avatar is swallowed, so it does not fail an otherwise complete
                        // login.
                        try {
                            UserManager.getSingUserManager().setUserIconUrl(dataobj.getString("avatar"));
                        } catch (JSONException e) {
                        }
                        UserManager.getSingUserManager().setUserState(UserManager.UserState.ONLINE);
                        FunctionManager.getSingFunctionManager(context).saveLoginData();

                        // The event receives the negation of isOldUser, so a first-time user posts
                        // true.
                        EventBus.getDefault().post(new UserLoginEvent(!dataobj.getBoolean("isOldUser")));
                        SingleCall.getInstance().doCall();
                        context.finish();
                    } else {
                        String message = content.getString("msg");
                        showToastAsync(message);
                        dismissLoading(true);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastAsync("登录失败");
                    dismissLoading(true);
                }
            }

            @Override
            public void onFail(int code) {
                showToastAsync("登录失败");
                dismissLoading(true);
            }
        });
    }

    /**
     * The same callback serves both providers: type 0 sends qrResponse to registerWeiXin4Web and
     * any other value sends it to registerQQ4Web, both with the registration id from UserManager.
     */
    public void loginByCode(String qrResponse, final int type) {
        IRequstCallBack callBack = new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                dismissLoading(true);
                try {
                    JSONObject content = new JSONObject(data);
                    int code = content.getInt("code");
                    if (code == 200) {
                        JSONObject dataJo = content.getJSONObject("data");
                        // An existing user gets the profile copied into UserManager, the data
                        // saved, an event posted and the current activity closed. Otherwise the
                        // user goes to the phone-binding screen.
                        boolean isOldUser = dataJo.getBoolean("isOldUser");
                        if (isOldUser) {
                            UserManager.getSingUserManager().setNickName(dataJo.getString("nickname"));
                            UserManager.getSingUserManager().setToken(dataJo.getString("token"));
                            if (dataJo.has("realNameAuth")) {
                                UserManager.getSingUserManager().setRealNameAuth(dataJo.getBoolean("realNameAuth"));
                            }
                            if (dataJo.has("vip")) {
                                UserManager.getSingUserManager().setVip(dataJo.getInt("vip"));
                            }
                            if (dataJo.has("vipBeginTime")) {
                                UserManager.getSingUserManager().setVipBeginTime(dataJo.getString("vipBeginTime"));
                            }
                            if (dataJo.has("vipEndTime")) {
                                UserManager.getSingUserManager().setVipEndTime(dataJo.getString("vipEndTime"));
                            }
                            UserManager.getSingUserManager().setId(dataJo.getString("id"));
                            UserManager.getSingUserManager().setShareCode(dataJo.getString("shareCode"));
                            UserManager.getSingUserManager().setPhomeNumber(dataJo.getString("mobileNumber"));
                            UserManager.getSingUserManager().setUserState(UserManager.UserState.ONLINE);
                            // A JSON null open id is stored as null instead of being read as a
                            // string.
                            UserManager.getSingUserManager().setWxOPenId(dataJo.get("wechatOpenId") == JSONObject.NULL ? null : dataJo.getString("wechatOpenId"));
                            UserManager.getSingUserManager().setQqOpenId(dataJo.get("qqOpenId") == JSONObject.NULL ? null : dataJo.getString("qqOpenId"));
                            // The application is passed because this callback holds no Activity.
                            FunctionManager.getSingFunctionManager(MyApplication.getApplication()).saveLoginData();
                            try {
                                UserManager.getSingUserManager().setUserIconUrl(dataJo.getString("avatar"));
                            } catch (JSONException e) {
                            }
                            EventBus.getDefault().post(new UserLoginEvent());
                            ActivityMgr.getInstance().finishCurrentActivity();
                        } else {
                            // Both ids are read before either is used, so a missing key fails this
                            // branch with the login-failure toast, whichever type was chosen.
                            String wxOpenId = dataJo.getString("wechatOpenId");
                            String qqOpenId = dataJo.getString("qqOpenId");
                            Activity act = ActivityMgr.getInstance().currentActivity();
                            // Type 0 passes the wechatOpenId value and any other type passes
                            // qqOpenId; the current activity is finished after the new one starts.
                            TvBindPhoneActivity.start(act, type == 0 ? wxOpenId : qqOpenId, type);
                            act.finish();
                        }
                    } else {
                        String message = content.getString("msg");
                        showToastAsync(message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    showToastAsync("登录失败");
                }
            }

            @Override
            public void onFail(int code) {
                dismissLoading(true);
                showToastAsync("获取授权信息失败");
            }
        };
        // Loading is shown before the request, and every callback path dismisses it first.
        showLoading(true);
        HttpClientManager httpClientManager = new HttpClientManager();
        if (type == 0) {
            httpClientManager.registerWeiXin4Web(qrResponse, UserManager.getSingUserManager().getRegistrationId(), callBack);
        } else {
            httpClientManager.registerQQ4Web(qrResponse, UserManager.getSingUserManager().getRegistrationId(), callBack);
        }
    }

    /**
     * Back from the code step returns to the phone step and reports the press as handled. The
     * countdown keeps running, so onNext still refuses a new request until it ends. In step 0 it
     * returns false so the caller handles back.
     */
    public boolean onBack() {
        if (mInputStep.getValue() == 1) {
            mInputStep.setValue(0);
            return true;
        }
        return false;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Cancelling stops the ticks from writing to this view model's LiveData once it is
        // cleared.
        if (mCountTimer != null) {
            mCountTimer.cancel();
        }
    }
}
