/*
 * Receives WeChat callbacks and turns them into app events. The intent that starts or reuses the
 * activity goes to the WeChat API from the application's platform manager, which calls back into
 * onResp. Authorization results either link WeChat to the signed-in account or log in with it
 * through HttpClientManager, write the reply into the UserManager singleton and post an
 * AuthorizationEvent on the default EventBus. Cancel, denial and other codes map straight to event
 * types, and share results show a toast and post a ShareEvent. The activity closes itself after
 * every response, so screens learn the outcome only from the bus.
 */
package com.galririx.cloudgame.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.eventbus.AuthorizationEvent;
import com.galririx.cloudcomputer.eventbus.ShareEvent;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

public class WXEntryActivity extends Activity implements IWXAPIEventHandler {


    /**
     * Hands the launching intent to the WeChat API, which parses it and calls onReq or onResp on
     * this activity. The API object is taken from the application, so the application must be a
     * MyApplication or the cast throws.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication()).getmPlatformManager().getmWeiXinPlatform()
                .getIwxapi().handleIntent(getIntent(), this);

    }

    /**
     * Covers a callback that arrives while this activity instance is reused. The new intent is
     * passed on directly and is not stored with setIntent.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ((MyApplication) getApplication()).getmPlatformManager().getmWeiXinPlatform()
                .getIwxapi().handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp baseResp) {
        // Type 1 is handled as a sign-in authorization, since the response is cast to
        // SendAuth.Resp, and type 2 as a share result. Any other type only reaches the final
        // finish().
        if (baseResp.getType() == 1) {
            // Stays null on the successful-login branch, whose result is posted later from the
            // network callbacks. Every other branch sets it, so exactly one event is posted after
            // the switch.
            AuthorizationEvent authorizationEvent = null;
            switch (baseResp.errCode) {
                case BaseResp.ErrCode.ERR_OK:
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    // Only a response whose state is "wei_xin_login" starts a request. A
                    // successful response with any other state is reported as ERROR.
                    if ("wei_xin_login".equals(resp.state)) {
                        // The activity is closed before the request starts, yet the callbacks
                        // below still use it for their toasts. The early return in the bind branch
                        // relies on this call having already run.
                        finish();
                        HttpClientManager httpClientManager = new HttpClientManager();
                        // When bind mode is on, the code is sent with the current token to link
                        // WeChat to the signed-in account instead of logging in with it.
                        if (UserManager.getSingUserManager().isBindWx()) {
                            httpClientManager.registerBindWeiXin(
                                    UserManager.getSingUserManager().getToken(), resp.code, new IRequstCallBack() {
                                        @Override
                                        public void onSuccess(String s) {
                                            try {
                                                JSONObject jsonObject = new JSONObject(s);
                                                int code = jsonObject.getInt("code");
                                                // The flag is cleared before code is checked, so a
                                                // rejected bind also ends bind mode. A reply with no
                                                // readable code is handled as a failed request.
                                                UserManager.getSingUserManager().setBindWx(false);
                                                // Result handling is posted to the shared handler
                                                // from GlobalUtils, so the toast and event run on
                                                // that handler's thread rather than the callback's.
                                                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        // Only 200 counts as bound. On success the open id
                                                        // is set to a non-null value and LOGIN_OK is posted;
                                                        // otherwise a failure toast and ERROR follow.
                                                        if (code == 200) {
                                                            ToastUtil.showShort(WXEntryActivity.this, "绑定成功");
                                                            UserManager.getSingUserManager()
                                                                    .setWxOPenId("200");
                                                            EventBus.getDefault().post(new AuthorizationEvent(
                                                                    AuthorizationEvent.Type.LOGIN_OK,
                                                                    null));
                                                        } else {
                                                            ToastUtil.showShort(WXEntryActivity.this, "绑定失败");
                                                            EventBus.getDefault().post(
                                                                    new AuthorizationEvent(
                                                                            AuthorizationEvent.Type.ERROR,
                                                                            null));
                                                        }
                                                    }
                                                });
                                            } catch (JSONException e) {
                                                e.printStackTrace();
                                                // Unparsable replies reuse the failure path below,
                                                // which clears bind mode again and reports ERROR.
                                                onFail(0);
                                            }
                                        }

                                        @Override
                                        public void onFail(int i) {
                                            // Any failure code i is handled the same way: bind
                                            // mode is cleared, a failure toast shows and ERROR is
                                            // posted, all through the shared handler.
                                            GlobalUtils.getInstance().getHandler().post(new Runnable() {
                                                @Override
                                                public void run() {
                                                    UserManager.getSingUserManager().setBindWx(false);
                                                    ToastUtil.showShort(WXEntryActivity.this, "绑定失败");
                                                    EventBus.getDefault()
                                                            .post(new AuthorizationEvent(
                                                                    AuthorizationEvent.Type.ERROR,
                                                                    null));
                                                }
                                            });
                                        }
                                    }
                            );
                            // Returning skips the login request, the shared event post and the
                            // trailing finish(), which already ran above.
                            return;
                        }
                        // Login path: the WeChat code goes out with this device's registration id,
                        // and the reply decides between an existing account, a new user and an
                        // error. These events are posted from the callback directly, not through
                        // the handler.
                        httpClientManager.registerWeiXin(resp.code,
                                UserManager.getSingUserManager().getRegistrationId(), new IRequstCallBack() {
                                    @Override
                                    public void onSuccess(String s) {
                                        try {
                                            JSONObject object = new JSONObject(s);
                                            int code = object.getInt("code");
                                            // Any code other than 200 posts ERROR with the
                                            // server's msg text. A reply without msg throws and
                                            // ends as ERROR with no message.
                                            if (code == 200) {
                                                JSONObject jsonObject = object.getJSONObject("data");
                                                // A missing data object, isOldUser flag or any
                                                // required field below throws and is reported as
                                                // ERROR.
                                                boolean b = jsonObject.getBoolean("isOldUser");
                                                if (b) {
                                                    // Required fields are read with getString, so a
                                                    // missing one stops the sequence part-way. Setters
                                                    // that already ran keep their new values, and
                                                    // LOGIN_OK is not sent.
                                                    UserManager userManager = UserManager.getSingUserManager();
                                                    userManager.setNickName(jsonObject.getString("nickname"));
                                                    userManager.setToken(jsonObject.getString("token"));
                                                    // The real-name and VIP fields are optional. Each is
                                                    // set only when its key exists, so the previous
                                                    // value stays otherwise.
                                                    if (jsonObject.has("realNameAuth")) {
                                                        userManager
                                                                .setRealNameAuth(jsonObject.getBoolean("realNameAuth"));
                                                    }
                                                    if (jsonObject.has("vip")) {
                                                        userManager.setVip(jsonObject.getInt("vip"));

                                                    }
                                                    if (jsonObject.has("vipBeginTime")) {
                                                        userManager.setVipBeginTime(
                                                                jsonObject.getString("vipBeginTime"));
                                                    }
                                                    if (jsonObject.has("vipEndTime")) {
                                                        userManager.setVipEndTime(
                                                                jsonObject.getString("vipEndTime"));
                                                    }
                                                    userManager.setId(jsonObject.getString("id"));
                                                    userManager.setShareCode(jsonObject.getString("shareCode"));
                                                    userManager
                                                            .setPhomeNumber(jsonObject.getString("mobileNumber"));
                                                    userManager.setUserState(UserManager.UserState.ONLINE);
                                                    // An explicit JSON null becomes a Java null instead
                                                    // of being read as text. The key itself must still
                                                    // exist, or get throws.
                                                    userManager.setWxOPenId(
                                                            jsonObject.get("wechatOpenId") == JSONObject.NULL
                                                                    ? null : jsonObject.getString("wechatOpenId"));
                                                    userManager.setQqOpenId(
                                                            jsonObject.get("qqOpenId") == JSONObject.NULL
                                                                    ? null : jsonObject.getString("qqOpenId"));
                                                    // Saving runs once the online state, token and ids
                                                    // are set. The avatar is applied only afterwards.
                                                    FunctionManager.getSingFunctionManager(WXEntryActivity.this)
                                                            .saveLoginData();
                                                    String avatar = "";
                                                    // The avatar is optional. A missing or unreadable
                                                    // value is swallowed, so login still succeeds with
                                                    // the icon left unchanged.
                                                    try {
                                                        avatar = jsonObject.getString("avatar");
                                                        userManager.setUserIconUrl(avatar);
                                                    } catch (JSONException e) {

                                                    }
                                                    EventBus.getDefault().post(new AuthorizationEvent(
                                                            AuthorizationEvent.Type.LOGIN_OK,
                                                            null));
                                                } else {//新用户
                                                    // New user: no account data is stored, and the
                                                    // WeChat open id travels as the payload of the
                                                    // BIND_NUMBER_WX event.
                                                    String wxOPenId = jsonObject.getString("wechatOpenId");
                                                    EventBus.getDefault().post(new AuthorizationEvent(
                                                            AuthorizationEvent.Type.BIND_NUMBER_WX,
                                                            wxOPenId));
                                                }

                                            } else {
                                                String msg = object.getString("msg");
                                                EventBus.getDefault()
                                                        .post(new AuthorizationEvent(
                                                                AuthorizationEvent.Type.ERROR, msg));
                                            }
                                        } catch (JSONException e) {
                                            e.printStackTrace();
                                            EventBus.getDefault().post(
                                                    new AuthorizationEvent(
                                                            AuthorizationEvent.Type.ERROR,
                                                            null));
                                        }
                                    }

                                    @Override
                                    public void onFail(int i) {
                                        // A request failure posts ERROR with no message, whatever
                                        // the code i.
                                        EventBus.getDefault().post(
                                                new AuthorizationEvent(
                                                        AuthorizationEvent.Type.ERROR,
                                                        null));

                                    }
                                });

                    } else {
                        // This event is posted by the common step after the switch.
                        authorizationEvent = new AuthorizationEvent(
                                AuthorizationEvent.Type.ERROR,
                                null);
                    }

                    break;
                // Cancel and denial get their own event types, separate from ERROR.
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    authorizationEvent = new AuthorizationEvent(
                            AuthorizationEvent.Type.USER_CANCEL,
                            null);
                    break;
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    authorizationEvent = new AuthorizationEvent(
                            AuthorizationEvent.Type.USER_REFUSE,
                            null);
                    break;
                // Every other error code becomes ERROR with no message.
                default:
                    authorizationEvent = new AuthorizationEvent(
                            AuthorizationEvent.Type.ERROR,
                            null);
                    break;
            }
            if (authorizationEvent != null) {
                EventBus.getDefault().post(authorizationEvent);
            }
        } else if (baseResp.getType() == 2) {
            SendMessageToWX.Resp resp = (SendMessageToWX.Resp) baseResp;
            // The toast and ShareEvent follow for any errCode of a share response.
            ToastUtil.showShort(this, "已分享");
            EventBus.getDefault()
                    .post(new ShareEvent());
        }
        // Every response closes the activity, whichever type arrived. In the bind branch this
        // already happened before the return.
        finish();
    }


}
