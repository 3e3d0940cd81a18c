/*
 * Runs a phone-number login screen with an optional QQ or WeChat sign-in that ends by binding a
 * phone number, driven by a small state machine that swaps one fragment at a time into
 * R.id.fragment_container. Fragment callbacks store the phone number and call setState, and
 * setState picks the title and the fragment tag handed to setFragment. Network replies for codes
 * and logins fill the UserManager singleton, save it through FunctionManager, and then post a
 * UserLoginEvent. QQ authorization results go through iUiListener and come back as
 * AuthorizationEvents to onAuthorization on the main thread. Reaching COMPLETE runs
 * SingleCall.getInstance().doCall() and finishes the activity.
 */
package com.galririx.cloudcomputer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.LoadDialog;
import com.galririx.cloudcomputer.eventbus.AuthorizationEvent;
import com.galririx.cloudcomputer.eventbus.UserLoginEvent;
import com.galririx.cloudcomputer.fragment.BaseFragment;
import com.galririx.cloudcomputer.fragment.BindPhomeFragment;
import com.galririx.cloudcomputer.fragment.BindVerificationCodeFragment;
import com.galririx.cloudcomputer.fragment.InputPhomeNumberFragment;
import com.galririx.cloudcomputer.fragment.LoginVerificationCodeFragment;
import com.galririx.cloudcomputer.permisson.SingleCall;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.MyLog;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录与注册
 */
public class LoginActivity extends BaseActivity implements View.OnClickListener,
        InputPhomeNumberFragment.OnPhomeNumberNextListener,
        LoginVerificationCodeFragment.OnLoginVCodeListener,
        BindPhomeFragment.OnPhomeNumberNextListener,
        BindVerificationCodeFragment.OnLoginVCodeListener {

    /**
     * Screens and phases of the flow; only PLATFORM_AUTHORIZATION and COMPLETE have no fragment of
     * their own, and onBack does not handle them.
     */
    enum State {
        INPUT_PHOME_NUMBER,//输入电话号码界面
        LOGIN_V_CODE,//登录验证码界面
        PLATFORM_AUTHORIZATION,//授权中
        BIND_PHOME_NUMBER,//平台授权后输入电话界面
        BIND_V_CODE,//绑定验证码界面
        COMPLETE,//完成
    }

    /**
     * Which platform the pending bind belongs to; it chooses between bindWeiXin and bindQQ and
     * picks the code type sent to getVCode.
     */
    enum BindType {
        NULL,
        QQ,
        WX,
    }

    /**
     * Tag of the fragment now in the container; setFragment uses it to remove the old fragment,
     * and every network callback uses it to look up the fragment it should update.
     */
    private String mNowFragmentId = null;//当前的碎片ID

    /**
     * Starts at INPUT_PHOME_NUMBER to match the fragment onCreate shows, so
     * setState(INPUT_PHOME_NUMBER) does nothing until the state has moved elsewhere.
     */
    private State state = State.INPUT_PHOME_NUMBER;
    /**
     * Set only in onAuthorization from a BIND_NUMBER_WX or BIND_NUMBER_QQ event, and read by the
     * bind code and bind login requests.
     */
    private BindType bindType = BindType.NULL;

    /**
     * Platform id taken from the bind event's msg and sent with the bind request together with the
     * phone number and code.
     */
    private String  openId    = null;//平台帐号id

    /**
     * Both numbers are set by the two "next" callbacks before the state changes, because
     * setFragment copies them into the arguments of the verification-code fragments; the requests
     * themselves send only mPhomeNumber.
     */
    private String mHeadNumber = null;//国家代码
    private String mPhomeNumber = null;//电话号码

    private TextView textTitle = null;

    /**
     * A single shared progress dialog; every request path shows it and each of its outcomes
     * dismisses it.
     */
    private LoadDialog loadDialog = null;

    /**
     * Gate for iUiListener.onComplete: the first completion clears it, and onError, onCancel and a
     * return to INPUT_PHOME_NUMBER set it again.
     */
    public boolean flag = true;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Builds the title and back button, shows the first fragment, registers for events and
        // creates the dialog; the dialog exists only after this, so no callback may use it
        // earlier.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);

        textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText(this.getResources().getString(R.string.register_and_login));

        findViewById(R.id.back_but).setOnClickListener(this);

        // Fragments restored from saved state are removed, so the first screen is created afresh.
        if (savedInstanceState != null) {
            UtilTool.removeRestoredFragments(getSupportFragmentManager(), "InputPhomeNumberFragment", "LoginVerificationCodeFragment", "BindPhomeFragment", "BindVerificationCodeFragment");
        }

        // Called directly instead of through setState, because state already equals
        // INPUT_PHOME_NUMBER and setState would return without doing anything.
        setFragment("InputPhomeNumberFragment");

        // Registration lets onAuthorization receive AuthorizationEvents posted by iUiListener and
        // by other code; it is removed in onDestroy.
        EventBus.getDefault().register(this);

        loadDialog = new LoadDialog(this);
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // The dialog is dismissed before the window goes away, and unregistering after super keeps
        // events flowing until destruction.
        loadDialog.dismiss();

        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    //设置当前显示的Fragment
    private void setFragment(String id) {
        // A null id or the current id is ignored, so asking again for the screen already shown
        // adds no second copy.
        if (id == null || id.equals(mNowFragmentId)) {
            return;
        }

        FragmentManager         fragmentManager = getSupportFragmentManager();
        FragmentTransaction     transaction     = fragmentManager.beginTransaction();
        BaseFragment            fragment         = null;

        //移除上一个碎片
        if (mNowFragmentId != null) {
            // The old fragment is found by its tag and removed in the same transaction that adds
            // the new one, so the container holds one fragment.
            Fragment old = fragmentManager.findFragmentByTag(mNowFragmentId);
            if (old != null) {
                transaction.remove(old);
            }
        }

        // Each case builds a new fragment and sets this activity as its listener; the ids match
        // the tags that onCreate clears from saved state.
        switch (id) {
            case "InputPhomeNumberFragment":
                InputPhomeNumberFragment inputPhomeNumberFragment = new InputPhomeNumberFragment();
                fragment = inputPhomeNumberFragment;
                inputPhomeNumberFragment.setPhomeNumberNextListener(this);
                break;
            case "LoginVerificationCodeFragment":
                LoginVerificationCodeFragment loginVerificationCodeFragment = new LoginVerificationCodeFragment();
                fragment = loginVerificationCodeFragment;
                // The code screen receives the country code and number under "HeadNumber" and
                // "PhoneNumber", taken from the fields at the time of the switch.
                Bundle bundle = new Bundle();
                bundle.putString("HeadNumber",mHeadNumber);
                bundle.putString("PhoneNumber",mPhomeNumber);
                loginVerificationCodeFragment.setArguments(bundle);
                loginVerificationCodeFragment.setLoginVCodeListener(this);
                break;
            case "BindPhomeFragment":
                BindPhomeFragment bindPhomeFragment = new BindPhomeFragment();
                fragment = bindPhomeFragment;
                bindPhomeFragment.setPhomeNumberNextListener(this);
                break;
            case "BindVerificationCodeFragment":
                BindVerificationCodeFragment bindVcodeFragment = new BindVerificationCodeFragment();
                fragment = bindVcodeFragment;
                // The bundle variable declared in the login case is reused here with a new Bundle,
                // using the same two keys.
                bundle = new Bundle();
                bundle.putString("HeadNumber",mHeadNumber);
                bundle.putString("PhoneNumber",mPhomeNumber);
                bindVcodeFragment.setArguments(bundle);
                bindVcodeFragment.setLoginVCodeListener(this);
                break;
        }

        // Only a known id commits the transaction; the tag is stored first so later lookups by
        // mNowFragmentId find this fragment.
        if (fragment != null) {
            mNowFragmentId = id;
            transaction.add(R.id.fragment_container, fragment, mNowFragmentId);
            transaction.commit();
        } else {
            // An unknown id commits nothing and clears the tag, so the next call looks up no old
            // fragment to remove.
            mNowFragmentId = null;
        }
    }

    @Override
    public void onClick(View v) {
        // Only the title bar's back button is handled, and it uses the same step-back logic as the
        // system back key.
        switch (v.getId()) {
            case R.id.back_but:
                onBack();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // When onBack has handled the press, the default back behaviour is skipped.
        if (onBack()) {
            return;
        }

        super.onBackPressed();
    }

    /**
     * Goes back one step and returns true if it handled the press, e.g. BIND_V_CODE goes to
     * BIND_PHOME_NUMBER and then to INPUT_PHOME_NUMBER; on the first screen it finishes the
     * activity.
     */
    private boolean onBack() {
        switch (state) {
            case INPUT_PHOME_NUMBER:
                finish();
                break;
            case LOGIN_V_CODE:
                setState(State.INPUT_PHOME_NUMBER);
                break;
            case BIND_PHOME_NUMBER:
                setState(State.INPUT_PHOME_NUMBER);
                break;
            case BIND_V_CODE:
                setState(State.BIND_PHOME_NUMBER);
                break;
            // During PLATFORM_AUTHORIZATION and COMPLETE it returns false, so onBackPressed falls
            // through to the default behaviour.
            default:
                return false;
        }

        return true;
    }

    //设置窗口状态
    private void setState(State state) {
        // Repeating the current state is ignored, so each transition runs its title and fragment
        // change once.
        if (this.state == state) {
            return;
        }

        this.state = state;

        switch (state) {
            case INPUT_PHOME_NUMBER:
                textTitle.setText(this.getResources().getString(R.string.register_and_login));
                // Going back to the first screen sets flag again, so a later QQ sign-in is handled
                // by iUiListener.onComplete.
                flag = true;
                setFragment("InputPhomeNumberFragment");
                break;
            case LOGIN_V_CODE:
                textTitle.setText(this.getResources().getString(R.string.login));
                setFragment("LoginVerificationCodeFragment");
                break;
            case BIND_PHOME_NUMBER:
                textTitle.setText(this.getResources().getString(R.string.binding_mobile_phone_number));
                setFragment("BindPhomeFragment");
                break;
            case BIND_V_CODE:
                textTitle.setText(this.getResources().getString(R.string.binding_mobile_phone_number));
                setFragment("BindVerificationCodeFragment");
                break;
            // PLATFORM_AUTHORIZATION has no case: it only records the state and leaves the current
            // fragment on screen.
            case COMPLETE:
                // The call is made before finish, while the activity is still alive.
                SingleCall.getInstance().doCall();
                finish();
                break;
        }
    }

    //输入手机号码完成
    @Override
    public void OnPhomeNumberNext(final String headNumber, final String phomeNumber) {
        // The number is stored before setState, because the LOGIN_V_CODE transition creates the
        // fragment that reads these fields.
        mHeadNumber = headNumber;
        mPhomeNumber = phomeNumber;
        setState(State.LOGIN_V_CODE);
    }

    @Override
    public void OnBindPhomeNumberNext(String headNumber, String phomeNumber) {
        // Same order as the login path: the fields must hold the number before BIND_V_CODE builds
        // BindVerificationCodeFragment.
        mHeadNumber = headNumber;
        mPhomeNumber = phomeNumber;
        setState(State.BIND_V_CODE);
    }

    //获取验证码(绑定)
    @Override
    public void onBindGetVCode() {
        // Requests a code for the bind screen; the dialog shown here is dismissed in each outcome
        // of the request.
        loadDialog.show();

        //获取手机验证码
        HttpClientManager httpClientManager = new HttpClientManager();
        // The code type depends on bindType: WX sends 2, and QQ or NULL sends 3.
        httpClientManager.getVCode(mPhomeNumber,(bindType == BindType.WX ? 2 : 3), new IRequstCallBack() {
            @Override
            public void onSuccess(final String response) {
                // The whole reply, parsing included, is handled inside runOnUiThread so the dialog
                // and the fragment are changed on the main thread.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();

                        try {
                            JSONObject responseObject = new JSONObject(response);
                            int code = responseObject.getInt("code");

                            // Only code 200 counts as success; a different code or a JSONException
                            // falls through to the failure handling below.
                            if (code == 200) {
                                //更新界面状态
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                if(mNowFragmentId != null) {
                                    Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                                    // The fragment is updated only if it is still the bind code
                                    // screen, so a reply that arrives after the user has left does
                                    // nothing to other screens.
                                    if(fragment != null && fragment instanceof BindVerificationCodeFragment){
                                        BindVerificationCodeFragment vCodeFragment = (BindVerificationCodeFragment)fragment;
                                        vCodeFragment.startReSendVCodeTime(60);
                                        vCodeFragment.onGetCaptchaEnd();
                                    }
                                }
                                // Returning here skips the failure handling that follows, which
                                // otherwise runs for any reply that is not 200.
                                return;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //更新界面状态
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        // On failure the fragment is told the request ended and setSend(true) is
                        // called on it, then a toast reports the failure.
                        if(mNowFragmentId != null) {
                            Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                            if(fragment != null && fragment instanceof BindVerificationCodeFragment){
                                BindVerificationCodeFragment vCodeFragment = (BindVerificationCodeFragment)fragment;
                                vCodeFragment.onGetCaptchaEnd();
                                vCodeFragment.setSend(true);
                            }
                        }
                        Toast.makeText(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.failed_to_obtain_verification_code),Toast.LENGTH_SHORT).show();
                    }
                });
            }

            // A transport failure gets the same fragment update and toast as a bad reply, and the
            // error code is not used.
            @Override
            public void onFail(int errorCode) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        //更新界面状态
                        Toast.makeText(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.failed_to_obtain_verification_code),Toast.LENGTH_SHORT).show();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        if(mNowFragmentId != null) {
                            Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                            if(fragment != null && fragment instanceof BindVerificationCodeFragment){
                                BindVerificationCodeFragment vCodeFragment = (BindVerificationCodeFragment)fragment;
                                vCodeFragment.onGetCaptchaEnd();
                                vCodeFragment.setSend(true);
                            }
                        }
                    }
                });
            }
        });
    }

    //登录(绑定)
    @Override
    public void onBindLogin(String vCode) {
        // The callback is built first and shared by bindWeiXin and bindQQ; only the request call
        // depends on bindType.
        IRequstCallBack callback = new IRequstCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    // The JSON work and the UserManager updates run on the thread that delivers
                    // the callback; only the dialog, the event and the state change go through
                    // runOnUiThread.
                    final JSONObject responseObject = new JSONObject(response);
                    int code = responseObject.getInt("code");

                    if(code == 200) {
                        // nickname, token, id, shareCode and mobileNumber are read with getString,
                        // so a missing key throws and ends in the login_failed branch.
                        JSONObject dataObject = responseObject.getJSONObject("data");

                        //设置用户信息
                        UserManager userManager = UserManager.getSingUserManager();
                        userManager.setNickName(dataObject.getString("nickname"));//昵称
                        userManager.setToken(dataObject.getString("token"));//token
                        // The VIP and real-name fields are optional: each is copied only when
                        // has() finds the key.
                        if(dataObject.has("realNameAuth")){
                            userManager.setRealNameAuth(dataObject.getBoolean("realNameAuth"));//是否实名认证
                        }
                        if(dataObject.has("vip")){
                            userManager.setVip(dataObject.getInt("vip"));//vip等级
                        }
                        if(dataObject.has("vipBeginTime")){
                            userManager.setVipBeginTime(dataObject.getString("vipBeginTime"));//vip开始时间
                        }
                        if(dataObject.has("vipEndTime")){
                            userManager.setVipEndTime(dataObject.getString("vipEndTime"));//vip结束时间
                        }
                        userManager.setId(dataObject.getString("id"));//帐号id
                        userManager.setShareCode(dataObject.getString("shareCode"));//推荐码
                        userManager.setPhomeNumber(dataObject.getString("mobileNumber"));//手机号码
                        // A JSON null for an openid becomes a Java null; a missing key makes get()
                        // throw, which goes to the outer catch.
                        userManager.setQqOpenId(dataObject.get("qqOpenId") == JSONObject.NULL ? null : dataObject.getString("qqOpenId"));//QQ用户信息
                        userManager.setWxOPenId(dataObject.get("wechatOpenId") == JSONObject.NULL ? null : dataObject.getString("wechatOpenId"));//微信用户信息
                        // A missing avatar is ignored on purpose, so the login still succeeds
                        // without a picture URL.
                        try{
                            userManager.setUserIconUrl(dataObject.getString("avatar"));//头像
                        }catch (JSONException e){ }
                        // The user is marked online before saveLoginData, so the saved data is
                        // taken after every field above has been set.
                        userManager.setUserState(UserManager.UserState.ONLINE);

                        //保存登录信息
                        FunctionManager functionManager = FunctionManager.getSingFunctionManager(LoginActivity.this);
                        functionManager.saveLoginData();

                        // The UserLoginEvent is posted before COMPLETE, because setState(COMPLETE)
                        // finishes the activity.
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadDialog.dismiss();
                                //发送登录成功message
                                EventBus.getDefault().post(new UserLoginEvent());
                                //完成
                                setState(State.COMPLETE);
                            }
                        });
                    }
                    else{
                        //更新界面状态
                        final String msg = responseObject.getString("msg");
                        // The server's msg is shown as it is; if the reply has no msg key,
                        // getString throws and the catch shows login_failed instead.
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadDialog.dismiss();
                                Toast.makeText(LoginActivity.this,msg,Toast.LENGTH_SHORT).show();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                if(mNowFragmentId != null) {
                                    Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                                    // onLoginEnd is called only if the bind code fragment is still
                                    // current.
                                    if(fragment != null && fragment instanceof BindVerificationCodeFragment){
                                        BindVerificationCodeFragment vCodeFragment = (BindVerificationCodeFragment)fragment;
                                        vCodeFragment.onLoginEnd();
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Covers unparseable replies, a missing code or data object, and missing
                    // required fields, which all show login_failed.
                    e.printStackTrace();
                    //更新界面状态
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.dismiss();
                            Toast.makeText(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.login_failed),Toast.LENGTH_SHORT).show();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            if(mNowFragmentId != null) {
                                Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                                if(fragment != null && fragment instanceof BindVerificationCodeFragment){
                                    BindVerificationCodeFragment vCodeFragment = (BindVerificationCodeFragment)fragment;
                                    vCodeFragment.onLoginEnd();
                                }
                            }
                        }
                    });
                }
            }

            // A transport failure is treated like a parse failure: same toast and same onLoginEnd
            // call.
            @Override
            public void onFail(int errorCode) {
                //更新界面状态
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        Toast.makeText(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.login_failed),Toast.LENGTH_SHORT).show();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        if(mNowFragmentId != null) {
                            Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                            if(fragment != null && fragment instanceof BindVerificationCodeFragment){
                                BindVerificationCodeFragment vCodeFragment = (BindVerificationCodeFragment)fragment;
                                vCodeFragment.onLoginEnd();
                            }
                        }
                    }
                });
            }
        };

        // The dialog is shown only now, just before the request starts.
        loadDialog.show();

        //绑定第三方帐号
        HttpClientManager httpClientManager = new HttpClientManager();
        // Any bindType other than WX, NULL included, sends the QQ bind request.
        if(bindType == BindType.WX) {
            httpClientManager.bindWeiXin(mPhomeNumber,vCode,openId, UserManager.getSingUserManager().getRegistrationId(),callback);
        }
        else{
            httpClientManager.bindQQ(mPhomeNumber,vCode,openId, UserManager.getSingUserManager().getRegistrationId(),callback);
        }
    }

    //点击微信
    @Override
    public void OnWeiXinClick() {
        // Shows the dialog and enters PLATFORM_AUTHORIZATION before the sign-in opens; the result
        // comes back later as an AuthorizationEvent.
        loadDialog.show();
        setState(State.PLATFORM_AUTHORIZATION);
        FunctionManager functionManager = FunctionManager.getSingFunctionManager(LoginActivity.this);
        // If openWeixinLogin returns false the dialog is dismissed at once, but the state stays
        // PLATFORM_AUTHORIZATION.
        if(!functionManager.openWeixinLogin(LoginActivity.this)){
            loadDialog.dismiss();
        }

        //五秒钟后关闭dialog
        GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                // Runs 5000 ms after every WeChat click, whatever has happened since, and
                // dismisses the dialog if it is still showing.
                loadDialog.dismiss();
            }
        },5000);
    }

    //点击QQ
    @Override
    public void OnQQClick() {
        // Same start as the WeChat path, but the result comes to iUiListener, fed by
        // onActivityResult, and there is no delayed dismiss.
        loadDialog.show();
        setState(State.PLATFORM_AUTHORIZATION);
        FunctionManager functionManager = FunctionManager.getSingFunctionManager(LoginActivity.this);
        // A false result dismisses the dialog and leaves the state at PLATFORM_AUTHORIZATION.
        if(!functionManager.openQQLogin(LoginActivity.this,iUiListener)){
            loadDialog.dismiss();
        }
    }

    //平台授权完成
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAuthorization(final AuthorizationEvent event){
        // The event type is written both to MyLog and to the Android log.
        MyLog.i("onAuthorization event="+event.type);
        Log.v("onAuthorization","onAuthorization event="+event.type);
        // The dialog shown by the click handlers is dismissed here, whatever the outcome.
        loadDialog.dismiss();

        // Runs on the main thread because of ThreadMode.MAIN, so posts from network threads can
        // change the UI safely here.
        switch (event.type){
            case LOGIN_OK:
                //发送登录成功message
                EventBus.getDefault().post(new UserLoginEvent());
                //完成
                setState(State.COMPLETE);
                break;
            // Both bind types share one branch and only bindType differs; event.msg holds the
            // platform openid, so it must be stored before the bind screen appears.
            case BIND_NUMBER_WX:
            case BIND_NUMBER_QQ:
                if(event.type == AuthorizationEvent.Type.BIND_NUMBER_WX){
                    bindType = BindType.WX;
                } else {
                    bindType = BindType.QQ;
                }

                openId = event.msg;//用户openId
                setState(State.BIND_PHOME_NUMBER);
                break;
            // Cancel, refusal, error and unknown types all return to INPUT_PHOME_NUMBER, which
            // also sets flag again for the next QQ attempt.
            case USER_CANCEL:
                Toast.makeText(LoginActivity.this,R.string.user_revocation,Toast.LENGTH_LONG).show();
                //返回手机号码界面
                setState(State.INPUT_PHOME_NUMBER);
                break;
            case USER_REFUSE:
                Toast.makeText(LoginActivity.this,R.string.user_denied_authorization,Toast.LENGTH_LONG).show();
                //返回手机号码界面
                setState(State.INPUT_PHOME_NUMBER);
                break;
            case ERROR:
                // An error event with no message gets a generic toast; otherwise the message from
                // the SDK, the server or iUiListener is shown.
                if(event.msg == null){
                    Toast.makeText(LoginActivity.this,R.string.authorization_error,Toast.LENGTH_LONG).show();
                }
                else {
                    Toast.makeText(LoginActivity.this, event.msg, Toast.LENGTH_LONG).show();
                }
                //返回手机号码界面
                setState(State.INPUT_PHOME_NUMBER);
                break;
            // Any other event type returns to the phone screen with no toast.
            default:
                //返回手机号码界面
                setState(State.INPUT_PHOME_NUMBER);
                break;
        }
    }

    //获取验证码
    @Override
    public void onGetVCode() {
        // The login counterpart of onBindGetVCode, with the same flow and branches, but it updates
        // a LoginVerificationCodeFragment.
        loadDialog.show();

        //获取手机验证码
        HttpClientManager  httpClientManager  = new HttpClientManager();
        // The code type is always 4 on this path, whatever bindType holds.
        httpClientManager.getVCode(mPhomeNumber,4,new IRequstCallBack() {
            @Override
            public void onSuccess(final String response) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();

                        try {
                            JSONObject responseObject = new JSONObject(response);
                            int code = responseObject.getInt("code");

                            // As in the bind path, a code other than 200 and a parse error both go
                            // to the failure handling that follows.
                            if(code == 200){
                                //更新界面状态
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                if(mNowFragmentId != null) {
                                    Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                                    if(fragment != null && fragment instanceof LoginVerificationCodeFragment){
                                        LoginVerificationCodeFragment verificationCodeFragment = (LoginVerificationCodeFragment) fragment;
                                        verificationCodeFragment.startReSendVCodeTime(60);
                                        verificationCodeFragment.onGetCaptchaEnd();
                                    }
                                }
                                return;
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        //更新界面状态
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        if(mNowFragmentId != null) {
                            Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                            if(fragment != null && fragment instanceof LoginVerificationCodeFragment){
                                LoginVerificationCodeFragment verificationCodeFragment = (LoginVerificationCodeFragment) fragment;
                                verificationCodeFragment.onGetCaptchaEnd();
                                verificationCodeFragment.setSend(true);
                            }
                        }
                        Toast.makeText(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.failed_to_obtain_verification_code),Toast.LENGTH_SHORT).show();
                    }
                });
            }

            @Override
            public void onFail(int errorCode) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        //更新界面状态
                        Toast.makeText(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.failed_to_obtain_verification_code),Toast.LENGTH_SHORT).show();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        if(mNowFragmentId != null) {
                            Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                            if(fragment != null && fragment instanceof LoginVerificationCodeFragment){
                                LoginVerificationCodeFragment verificationCodeFragment = (LoginVerificationCodeFragment) fragment;
                                verificationCodeFragment.onGetCaptchaEnd();
                                verificationCodeFragment.setSend(true);
                            }
                        }
                    }
                });
            }
        });
    }

    //点击登录
    @Override
    public void onLogin(String vCode) {
        // Logs in with the stored number and the entered code; the registration id from
        // UserManager is sent with them.
        loadDialog.show();

        //登录
        HttpClientManager httpClientManager = new HttpClientManager();
        httpClientManager.phoneVLogin(mPhomeNumber,vCode, UserManager.getSingUserManager().getRegistrationId(),new IRequstCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    final JSONObject responseObject = new JSONObject(response);
                    int code = responseObject.getInt("code");

                    // Fills UserManager like onBindLogin, except that the qqOpenId and
                    // wechatOpenId fields are not read here.
                    if(code == 200) {
                        JSONObject dataObject = responseObject.getJSONObject("data");

                        //设置用户信息
                        UserManager userManager = UserManager.getSingUserManager();
                        userManager.setNickName(dataObject.getString("nickname"));//昵称
                        // Optional fields are guarded by has(); the required ones after them throw
                        // if missing, which goes to the login_failed branch.
                        if(dataObject.has("realNameAuth")){
                            userManager.setRealNameAuth(dataObject.getBoolean("realNameAuth"));//是否实名认证
                        }
                        if(dataObject.has("vip")){
                            userManager.setVip(dataObject.getInt("vip"));//vip等级
                        }
                        if(dataObject.has("vipBeginTime")){
                            userManager.setVipBeginTime(dataObject.getString("vipBeginTime"));//vip开始时间
                        }
                        if(dataObject.has("vipEndTime")){
                            userManager.setVipEndTime(dataObject.getString("vipEndTime"));//vip结束时间
                        }
                        userManager.setToken(dataObject.getString("token"));//token
                        userManager.setId(dataObject.getString("id"));//帐号id
                        userManager.setShareCode(dataObject.getString("shareCode"));//推荐码
                        userManager.setPhomeNumber(dataObject.getString("mobileNumber"));//手机号码
                        // A missing avatar is ignored so the login still succeeds.
                        try{
                            userManager.setUserIconUrl(dataObject.getString("avatar"));//头像
                        }catch (JSONException e){ }
                        userManager.setUserState(UserManager.UserState.ONLINE);

                        //保存登录信息
                        FunctionManager functionManager = FunctionManager.getSingFunctionManager(LoginActivity.this);
                        functionManager.saveLoginData();

                        // The login event is posted before COMPLETE, because setState(COMPLETE)
                        // finishes the activity.
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadDialog.dismiss();
                                //发送登录成功message
                                EventBus.getDefault().post(new UserLoginEvent());
                                //完成
                                setState(State.COMPLETE);
                            }
                        });
                    }
                    else{
                        //更新界面状态
                        final String msg = responseObject.getString("msg");
                        // The server message is shown and the code screen gets onLoginEnd; a
                        // missing msg key is handled by the catch below.
                        LoginActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                loadDialog.dismiss();
                                Toast.makeText(LoginActivity.this,msg,Toast.LENGTH_SHORT).show();
                                FragmentManager fragmentManager = getSupportFragmentManager();
                                if(mNowFragmentId != null) {
                                    Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                                    if(fragment != null && fragment instanceof LoginVerificationCodeFragment){
                                        LoginVerificationCodeFragment verificationCodeFragment = (LoginVerificationCodeFragment) fragment;
                                        verificationCodeFragment.onLoginEnd();
                                    }
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    // Any JSON failure in the reply shows login_failed and resets the fragment
                    // through onLoginEnd.
                    e.printStackTrace();
                    //更新界面状态
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            loadDialog.dismiss();
                            Toast.makeText(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.login_failed),Toast.LENGTH_SHORT).show();
                            FragmentManager fragmentManager = getSupportFragmentManager();
                            if(mNowFragmentId != null) {
                                Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                                if(fragment != null && fragment instanceof LoginVerificationCodeFragment){
                                    LoginVerificationCodeFragment verificationCodeFragment = (LoginVerificationCodeFragment) fragment;
                                    verificationCodeFragment.onLoginEnd();
                                }
                            }
                        }
                    });
                }
            }

            // A transport failure gets the same handling as a parse failure; the error code is
            // ignored.
            @Override
            public void onFail(int errorCode) {
                //更新界面状态
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                        Toast.makeText(LoginActivity.this,LoginActivity.this.getResources().getString(R.string.login_failed),Toast.LENGTH_SHORT).show();
                        FragmentManager fragmentManager = getSupportFragmentManager();
                        if(mNowFragmentId != null) {
                            Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                            if(fragment != null && fragment instanceof LoginVerificationCodeFragment){
                                LoginVerificationCodeFragment verificationCodeFragment = (LoginVerificationCodeFragment) fragment;
                                verificationCodeFragment.onLoginEnd();
                            }
                        }

                    }
                });
            }
        });
    }

    /**
     * Receives QQ sign-in results and turns each one into an AuthorizationEvent, so every UI
     * change happens in onAuthorization.
     */
    IUiListener iUiListener= new IUiListener() {
        @Override
        public void onComplete(Object o) {
            // Only the first completion is handled; later ones are dropped until onError, onCancel
            // or a return to INPUT_PHOME_NUMBER sets flag again.
            if(flag){
                flag = false;
                // A null result returns without posting an event, and flag stays cleared.
                if(o == null){
                    return;
                }
                try{

                    // The cast is inside the try, so a result that is not a JSONObject ends in the
                    // catch-all ERROR event with TEXT_3.
                    JSONObject jsonResponse = (JSONObject) o;
                    int    ret  = jsonResponse.getInt("ret");
                    // Only ret 0 goes on to the server; any other value becomes an ERROR whose
                    // message is "ret" plus the number, e.g. ret -1 gives "ret-1".
                    if(ret == 0) {

                        String openId = jsonResponse.getString("openid");
                        String accessToken = jsonResponse.getString("access_token");

                        //帐号登录
                        HttpClientManager httpClientManager = new HttpClientManager();
                        // The access token and openid from the SDK are sent to the server, which
                        // either logs in an existing account or asks for a phone bind.
                        httpClientManager.registerQQ(accessToken, openId,UserManager.getSingUserManager().getRegistrationId(),new IRequstCallBack() {
                            @Override
                            public void onSuccess(String response) {
                                try {
                                    JSONObject responseObject = new JSONObject(response);
                                    int code = responseObject.getInt("code");
                                    if (code == 200) {
                                        JSONObject dataObject = responseObject.getJSONObject("data");
                                        // An existing user is logged in at once and LOGIN_OK is
                                        // posted; a new user gets BIND_NUMBER_QQ.
                                        boolean isOldUser = dataObject.getBoolean("isOldUser");
                                        if (isOldUser) {
                                            //设置用户信息
                                            UserManager userManager = UserManager.getSingUserManager();
                                            // These fields have the same required and optional
                                            // split as the phone login; a missing required key
                                            // ends in the JSONException branch with TEXT_1.
                                            userManager.setNickName(dataObject.getString("nickname"));//昵称
                                            if(dataObject.has("realNameAuth")){
                                                userManager.setRealNameAuth(dataObject.getBoolean("realNameAuth"));//是否实名认证
                                            }
                                            if(dataObject.has("vip")){
                                                userManager.setVip(dataObject.getInt("vip"));//vip等级
                                            }
                                            if(dataObject.has("vipBeginTime")){
                                                userManager.setVipBeginTime(dataObject.getString("vipBeginTime"));//vip开始时间
                                            }
                                            if(dataObject.has("vipEndTime")){
                                                userManager.setVipEndTime(dataObject.getString("vipEndTime"));//vip结束时间
                                            }
                                            userManager.setToken(dataObject.getString("token"));//token
                                            userManager.setId(dataObject.getString("id"));//帐号id
                                            userManager.setShareCode(dataObject.getString("shareCode"));//推荐码
                                            userManager.setPhomeNumber(dataObject.getString("mobileNumber"));//手机号码
                                            userManager.setUserState(UserManager.UserState.ONLINE);
                                            //保存登录信息
                                            FunctionManager functionManager = FunctionManager.getSingFunctionManager(LoginActivity.this);
                                            functionManager.saveLoginData();
                                            try{
                                                userManager.setUserIconUrl(dataObject.getString("avatar"));//头像
                                            }catch (JSONException e){ }
                                            //授权完成
                                            EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.LOGIN_OK, null));
                                        } else {
                                            // The bind event carries the qqOpenId from the server
                                            // reply, not the openid from the SDK, and
                                            // onAuthorization stores it as openId.
                                            String openid = dataObject.getString("qqOpenId");
                                            EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.BIND_NUMBER_QQ, openid));
                                        }
                                    } else {
                                        // A code other than 200 forwards the server's msg as an
                                        // ERROR event.
                                        String msg = responseObject.getString("msg");
                                        EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.ERROR, msg));
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    // Unparseable replies or missing keys become an ERROR event
                                    // with TEXT_1.
                                    EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.ERROR, getResources().getString(R.string.TEXT_1)));
                                }
                            }

                            @Override
                            public void onFail(int errorCode) {
                                // Network failure posts an ERROR event with TEXT_2, and the error
                                // code is not used.
                                EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.ERROR, getResources().getString(R.string.TEXT_2)));
                            }
                        });


                    }
                    else{
                        EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.ERROR,"ret"+String.valueOf(ret)));
                    }
                }catch (Exception e){
                    // Any exception before the request, such as a bad cast or a missing ret,
                    // openid or access_token, posts ERROR with TEXT_3.
                    EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.ERROR,getResources().getString(R.string.TEXT_3)));
                }

            }


        }

        @Override
        public void onError(UiError uiError) {
            // An SDK error sets flag again so the next attempt is handled, and passes the SDK's
            // message on as the error text.
            flag=true;
            //错误信息
            EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.ERROR,uiError.errorMessage));
        }

        @Override
        public void onCancel() {
            // Cancelling sets flag again and posts USER_CANCEL, which shows a toast and returns to
            // the phone screen.
            flag=true;
            EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.USER_CANCEL,null));
        }
    };

    //QQ登录结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Every activity result is first passed to the Tencent SDK with iUiListener, whatever its
        // request code.
        Tencent.onActivityResultData(requestCode, resultCode,data, iUiListener);

        //QQ登录请求码
        if (requestCode == 11101) {
            // A cancelled or failed QQ activity skips handleResultData.
            // super.onActivityResult is reached only for request code 11101.
            if (resultCode == RESULT_OK) {
                Tencent.handleResultData(data, iUiListener);
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }
}
