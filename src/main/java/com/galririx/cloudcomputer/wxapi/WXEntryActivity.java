/*
 * Receives WeChat SDK callbacks for login, account binding and sharing, turns them into EventBus
 * events and closes itself. The application's shared API object parses each intent and calls back
 * onResp, which branches on the response type. A login result goes to the server through
 * HttpClientManager. A flag in UserManager decides whether it binds WeChat to the current account,
 * or logs the user in or asks for binding. These network callbacks run after this activity has
 * finished, so they only update UserManager, show toasts and post events.
 */
package com.galririx.cloudcomputer.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.mm.opensdk.constants.ConstantsAPI;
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


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hands the launching intent to the application's shared WeChat API, which dispatches any
        // response it carries to onResp below.
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication())
                .getmPlatformManager()
                .getmWeiXinPlatform()
                .getIwxapi()
                .handleIntent(getIntent(), this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        // Runs when the activity is reused. The new intent is passed on directly and is not stored
        // with setIntent.
        super.onNewIntent(intent);
        ((MyApplication) getApplication())
                .getmPlatformManager()
                .getmWeiXinPlatform()
                .getIwxapi()
                .handleIntent(intent, this);
    }

    /**
     * Requests started from WeChat are ignored.
     */
    @Override
    public void onReq(BaseReq baseReq) {
    }

    @Override
    public void onResp(BaseResp baseResp) {
        Log.v("WXEntryActivity", "onResp is called");
        // Each auth response maps to one event, or to null when a server call will post its own
        // event later.
        if (baseResp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            final AuthorizationEvent event;
            switch (baseResp.errCode) {
                // Denial and cancel become distinct event types, neither carrying data.
                case BaseResp.ErrCode.ERR_AUTH_DENIED:
                    event = new AuthorizationEvent(AuthorizationEvent.Type.USER_REFUSE, null);
                    break;
                case BaseResp.ErrCode.ERR_USER_CANCEL:
                    event = new AuthorizationEvent(AuthorizationEvent.Type.USER_CANCEL, null);
                    break;
                case BaseResp.ErrCode.ERR_OK: {
                    SendAuth.Resp resp = (SendAuth.Resp) baseResp;
                    // Only a successful response whose state is "wei_xin_login" starts the server
                    // exchange; any other state becomes an ERROR event.
                    if ("wei_xin_login".equals(resp.state)) {
                        event = null;
                        // The activity is finished before the asynchronous requests start, so the
                        // callbacks below run after it has gone and post their own events.
                        finish();
                        HttpClientManager clientManager = new HttpClientManager();
                        //微信登录
                        if (UserManager.getSingUserManager().isBindWx()) {
                            clientManager.registerBindWeiXin(UserManager.getSingUserManager().getToken(), resp.code, new IRequstCallBack() {
                                @Override
                                public void onSuccess(String json) {
                                    try {
                                        JSONObject object = new JSONObject(json);
                                        final int code = object.getInt("code");
                                        // The bind flag is cleared as soon as a parsable reply
                                        // arrives, whether its code is 200 or not.
                                        UserManager.getSingUserManager().setBindWx(false);
                                        // Toasts and events are posted through the handler from
                                        // GlobalUtils instead of running directly in the callback.
                                        GlobalUtils.getInstance().getHandler().post(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (code == 200) {
                                                    ToastUtil.showShort(WXEntryActivity.this, "绑定成功");
                                                    // On success the stored WeChat open id is set to the
                                                    // literal "200", not to an id taken from the reply.
                                                    UserManager.getSingUserManager().setWxOPenId("200");
                                                    EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.LOGIN_OK, null));
                                                } else {
                                                    ToastUtil.showShort(WXEntryActivity.this, "绑定失败");
                                                    EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.ERROR, null));
                                                }

                                            }
                                        });

                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        // A reply that is not valid JSON, or that lacks an integer
                                        // code, is handled like a network failure: flag cleared,
                                        // failure toast, ERROR event.
                                        onFail(0);
                                    }
                                }

                                @Override
                                public void onFail(int code) {
                                    GlobalUtils.getInstance().getHandler().post(new Runnable() {
                                        @Override
                                        public void run() {
                                            UserManager.getSingUserManager().setBindWx(false);
                                            ToastUtil.showShort(WXEntryActivity.this, "绑定失败");
                                            EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.ERROR, null));
                                        }
                                    });
                                }
                            });
                            // Returning here skips the shared post and the second finish() at the
                            // end of onResp; the activity was already finished above.
                            return;
                        } else {
                            clientManager.registerWeiXin(resp.code, UserManager.getSingUserManager().getRegistrationId(), new IRequstCallBack() {
                                @Override
                                public void onSuccess(String json) {
                                    try {
                                        JSONObject jsonObject = new JSONObject(json);
                                        AuthorizationEvent authorizationEvent = null;
                                        // Only code 200 counts as success. Any other reply becomes
                                        // an ERROR event carrying the server's msg text.
                                        if (jsonObject.getInt("code") == 200) {
                                            JSONObject data = jsonObject.getJSONObject("data");
                                            // isOldUser decides between storing a full session
                                            // locally and posting BIND_NUMBER_WX with the WeChat
                                            // open id.
                                            if (data.getBoolean("isOldUser")) {
                                                // 老用户
                                                Log.v("WXEntryActivity", "old user login");
                                                UserManager manager = UserManager.getSingUserManager();
                                                manager.setNickName(data.getString("nickname"));
                                                manager.setToken(data.getString("token"));
                                                // Optional fields are read only when present. Fields
                                                // read without a has check must exist, or the
                                                // JSONException posts an ERROR event and leaves the
                                                // setters that already ran in place.
                                                if (data.has("realNameAuth"))
                                                    manager.setRealNameAuth(data.getBoolean("realNameAuth"));

                                                if (data.has("vip"))
                                                    manager.setVip(data.getInt("vip"));

                                                if (data.has("vipBeginTime"))
                                                    manager.setVipBeginTime(data.getString("vipBeginTime"));

                                                if (data.has("vipEndTime"))
                                                    manager.setVipEndTime(data.getString("vipEndTime"));

                                                manager.setId(data.getString("id"));
                                                manager.setShareCode(data.getString("shareCode"));
                                                manager.setPhomeNumber(data.getString("mobileNumber"));
                                                manager.setUserState(UserManager.UserState.ONLINE);
                                                // A JSON null becomes Java null instead of being
                                                // read as a string.
                                                manager.setWxOPenId(data.get("wechatOpenId") == JSONObject.NULL
                                                        ? null : data.getString("wechatOpenId"));
                                                manager.setQqOpenId(data.get("qqOpenId") == JSONObject.NULL
                                                        ? null : data.getString("qqOpenId"));
                                                // Login data is saved before the avatar is read. A
                                                // missing avatar is ignored and does not fail the
                                                // login.
                                                FunctionManager.getSingFunctionManager(WXEntryActivity.this).saveLoginData();
                                                try {
                                                    manager.setUserIconUrl(data.getString("avatar"));
                                                } catch (JSONException e) {
                                                }

                                                authorizationEvent = new AuthorizationEvent(AuthorizationEvent.Type.LOGIN_OK, null);
                                            } else {
                                                // 新用户
                                                Log.v("WXEntryActivity", "new user register");
                                                String openId = data.getString("wechatOpenId");

                                                authorizationEvent = new AuthorizationEvent(AuthorizationEvent.Type.BIND_NUMBER_WX, openId);
                                            }
                                        } else {
                                            String msg = jsonObject.getString("msg");
                                            authorizationEvent = new AuthorizationEvent(AuthorizationEvent.Type.ERROR, msg);
                                        }

                                        // This path posts from the request callback directly,
                                        // without the handler used in the bind path.
                                        EventBus.getDefault().post(authorizationEvent);
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                        EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.ERROR, null));
                                    }
                                }

                                @Override
                                public void onFail(int code) {
                                    // A network failure posts ERROR without a message.
                                    EventBus.getDefault().post(new AuthorizationEvent(AuthorizationEvent.Type.ERROR, null));
                                }
                            });
                        }
                    } else {
                        event = new AuthorizationEvent(AuthorizationEvent.Type.ERROR, null);
                    }

                }

                // Reached after the login request starts with event still null, so nothing is
                // posted here and finish() runs again below.
                break;
                default:
                    // Any other error code becomes a plain ERROR event.
                    event = new AuthorizationEvent(AuthorizationEvent.Type.ERROR, null);
                    break;
            }
            if (event != null)
                EventBus.getDefault().post(event);
        } else if (baseResp.getType() == ConstantsAPI.COMMAND_SENDMESSAGE_TO_WX) {
            // Share responses show the toast and post ShareEvent whatever errCode they carry.
            SendMessageToWX.Resp resp = (SendMessageToWX.Resp) baseResp;
            ToastUtil.showShort(this, "已分享");
            EventBus.getDefault().post(new ShareEvent());
        } else {
            // Other response types are read and otherwise ignored.
            baseResp.getType();
        }
        // Every path that reaches here closes the activity, including responses of other types.
        finish();

    }

}
