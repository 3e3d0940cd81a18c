/*
 * Central singleton for the cloud-game session and most account actions: it opens screens, runs
 * the request-a-host flow, keeps login data and syncs user state with the server. A launch passes
 * through openCloudGame, gameUseRentalApply, openRentApply and requestCloudGame on a worker
 * thread, then a line-up request. That reply either calls setApplySuccess or starts the 15-second
 * queue poll, and launcherDev1 later turns the applied host into a CloudHost for CloudGameSDK.
 * Every step reads and writes the shared DevConnectManager held by UserManager, checks its
 * DevApplyState as a guard and announces changes with a ConnectStateChangeEvent on EventBus. Login
 * comes from UserManager; a UserLoginEvent starts token refresh and the syncs, while logout or any
 * HTTP 401 clears saved data and uninitialises the SDK.
 */
package com.galririx.cloudcomputer.presenter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tencent.tauth.IUiListener;
import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.activity.AccountManagerActivity;
import com.galririx.cloudcomputer.activity.DiscountCouponActivity;
import com.galririx.cloudcomputer.activity.GameDetailsActivity;
import com.galririx.cloudcomputer.activity.HelpAndFeedbackActivity;
import com.galririx.cloudcomputer.activity.HuoDongActivity;
import com.galririx.cloudcomputer.activity.HuoDongWebActivity;
import com.galririx.cloudcomputer.activity.LoadGameActivity;
import com.galririx.cloudcomputer.activity.LoginActivity;
import com.galririx.cloudcomputer.activity.MailActivity;
import com.galririx.cloudcomputer.activity.MembersActivity;
import com.galririx.cloudcomputer.activity.MsgCenterActivity;
import com.galririx.cloudcomputer.activity.MsgCenterListActivity;
import com.galririx.cloudcomputer.activity.MyCardBagActivity;
import com.galririx.cloudcomputer.activity.OrderInfoActivity;
import com.galririx.cloudcomputer.activity.RealnameAuthActivity;
import com.galririx.cloudcomputer.activity.RecordPlayActivity;
import com.galririx.cloudcomputer.activity.SearchActivity;
import com.galririx.cloudcomputer.activity.SettingActivity;
import com.galririx.cloudcomputer.activity.SharingCenterActivity;
import com.galririx.cloudcomputer.activity.SpecialActivity;
import com.galririx.cloudcomputer.activity.SpecialListActivity;
import com.galririx.cloudcomputer.activity.SteamAccountActivity;
import com.galririx.cloudcomputer.activity.TaskCenterActivity;
import com.galririx.cloudcomputer.activity.VirtualKeyActivity;
import com.galririx.cloudcomputer.activity.VoucherCenter1Activity;
import com.galririx.cloudcomputer.activity.WealthActivity;
import com.galririx.cloudcomputer.activity.WebActivity;
import com.galririx.cloudcomputer.dialog.BaseDialog;
import com.galririx.cloudcomputer.dialog.ConnectCloudGameDialog;
import com.galririx.cloudcomputer.dialog.ConnectRemindDialog;
import com.galririx.cloudcomputer.dialog.GameTipDialog;
import com.galririx.cloudcomputer.dialog.LoadDialog;
import com.galririx.cloudcomputer.dialog.MsgDialog;
import com.galririx.cloudcomputer.dialog.NUpdateAppDialog;
import com.galririx.cloudcomputer.dialog.ReConnectCloudGameDialog;
import com.galririx.cloudcomputer.dialog.RealNameAuthDialog;
import com.galririx.cloudcomputer.dialog.RentAccountDialog;
import com.galririx.cloudcomputer.dialog.SteamDialog;
import com.galririx.cloudcomputer.dialog.ToPayCardDialog2;
import com.galririx.cloudcomputer.dialog.UnderAgeDialog;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.entity.GameTipEntity;
import com.galririx.cloudcomputer.entity.SignInEntity;
import com.galririx.cloudcomputer.entity.SteamAccountEntity;
import com.galririx.cloudcomputer.eventbus.ConnectDialogChangeEvent;
import com.galririx.cloudcomputer.eventbus.ConnectStateChangeEvent;
import com.galririx.cloudcomputer.eventbus.NewMsgEvent;
import com.galririx.cloudcomputer.eventbus.SignInInfoEvent;
import com.galririx.cloudcomputer.eventbus.UserLoginEvent;
import com.galririx.cloudcomputer.eventbus.UserLogoutEvent;
import com.galririx.cloudcomputer.presenter.DevConnectManager.DevApplyState;
import com.galririx.cloudcomputer.presenter.UserManager.SignInState;
import com.galririx.cloudcomputer.presenter.UserManager.UserState;
import com.galririx.cloudcomputer.thirdpartyplatform.AliPlatform;
import com.galririx.cloudcomputer.thirdpartyplatform.MiniProgramPlatform;
import com.galririx.cloudcomputer.thirdpartyplatform.QQPlatform;
import com.galririx.cloudcomputer.thirdpartyplatform.WeiXinPlatform;
import com.galririx.cloudcomputer.tools.DecoderSupportUtil;
import com.galririx.cloudcomputer.tools.MyLog;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgame.tv.compenent.TvRealNameDialog;
import com.galririx.cloudgame.tv.login.TvLoginActivity;
import com.galririx.cloudgame.tv.user.TvPayCenterActivity;
import com.galririx.cloudgamesdk.Interface.ICloudGameSDKCallback;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.Interface.IRequstCloudHostCallBack;
import com.galririx.cloudgamesdk.entity.CloudHost;
import com.galririx.cloudgamesdk.entity.ResourceColony;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.GlobalUtils;
import com.galririx.cloudgamesdk.tool.PingUtil;
import com.galririx.cloudgamesdk.tool.SharedPreferencesTool;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FunctionManager implements HttpClient.OnHttpResponseCode, ICloudGameSDKCallback {
    public final String TAG = getClass().getName();
    /**
     * Created lazily by getSingFunctionManager. It is volatile so the double-checked lock there
     * publishes a fully built object to other threads.
     */
    private static volatile FunctionManager singFunctionManager;
    private RentAccountDialog rentAccountDialog;
    /**
     * Holds only the application context taken in the constructor, so this long-lived object does
     * not keep the caller's Activity alive through this field; used for toasts and package
     * lookups.
     */
    private Context mContext = null;
    private HttpClientManager httpClientManager = null;
    private CloudGameSDK cloudGameSDK = null;
    /**
     * Timer behind the token refresh chain. refreshToken replaces it after each successful reply
     * and stopRefreshToken cancels it and sets it to null.
     */
    private Timer refreshTimer = null;
    /**
     * Handler on the main looper. Toasts and UI-bound events are posted here so they run on the
     * main thread, whichever thread the HTTP callback that triggers them came in on.
     */
    private Handler mHandler = null;
    /**
     * Store for the auto-login token and the search history. It is separate from
     * SharedPreferencesTools, which holds userId, the "codec" choice and the "gameTip" list.
     */
    private SharedPreferencesTool spTool = null;
    /**
     * Set from outside through setTopActivity. launcherDev, showConnectRemindDialog and
     * showMsgDialog use it when no Activity is passed in, so it must point at a live Activity
     * before they run.
     */
    private Activity topActivity = null;
    private Gson gson = new Gson();
    /**
     * The real-name dialog last shown by gameUseRentalApply; either of its buttons sets this back
     * to null.
     */
    RealNameAuthDialog realNameAuthDialog = null;

    public Activity getTopActivity() {
        return topActivity;
    }

    public void setTopActivity(Activity topActivity) {
        this.topActivity = topActivity;
    }

    //申请资源的回调
    private IRequstCallBack applyLineUpCallBack = new IRequstCallBack() {
        // Shared reply handler for both the rent and the normal line-up request. Code 200 hands
        // the granted appId, connectId, deviceId, cluster and name to setApplySuccess, 201 means
        // the user is queued and starts the poll with the returned rank. Any other code, a parse
        // error or a failed request resets the state to NOT_APPLY and posts event code 3 with a
        // message.
        @Override
        public void onSuccess(String result) {
            DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
            try {
                JSONObject josnObject = new JSONObject(result);
                int code = josnObject.getInt("code");
                MyLog.i(TAG, "applyLineUpCallBack code=" + code);
                MyLog.i(TAG, "applyLineUpCallBack response=" + result);
                if (code == 200) {
                    // All five fields are read with getString, so a reply missing any of them
                    // throws and ends in the catch below as a parse error, resetting to NOT_APPLY.
                    JSONObject dataObject = josnObject.getJSONObject("data");
                    String appId = dataObject.getString("appId");
                    String clusterName = dataObject.getString("clusterName");
                    String connectId = dataObject.getString("connectId");
                    String deviceId = dataObject.getString("deviceId");
                    String appName = dataObject.getString("appName");
                    MyLog.i(TAG, "applyLineUpCallBack 200 申请到资源");
                    MyLog.i(TAG, "data:" + dataObject.toString());
                    // isReConnect is false here, so setApplySuccess acts only while the state is
                    // still APPLY_ING or a queue state; a grant that arrives after the user left,
                    // when the state is NOT_APPLY, is dropped.
                    setApplySuccess(appId, connectId, deviceId, clusterName, appName, false); //申请设备成功
                } else if (code == 201) {
                    int rank = josnObject.getJSONObject("data").getInt("rank");   //获取排队名次
                    // startLineUp stores this rank, sets LINE_UP_ING, posts a state event and
                    // replaces any poll timer that was already running.
                    startLineUp(rank);
                } else {
                    // Error code from the server: the session is reset and the server's msg is
                    // posted with event 3; a reply without msg throws and takes the parse-error
                    // path instead.
                    devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                    EventBus.getDefault().post(new ConnectStateChangeEvent(3, josnObject.getString("msg")));
                }
            } catch (JSONException e) {
                MyLog.i(TAG, "applyLineUpCallBack 数据解析异常");
                e.printStackTrace();
                devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                EventBus.getDefault().post(new ConnectStateChangeEvent(3, "数据解析异常"));
            }
        }

        @Override
        public void onFail(int errorCode) {
            MyLog.i(TAG, "请求异常" + errorCode);
            DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
            devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
            EventBus.getDefault().post(new ConnectStateChangeEvent(3, "请求参数异常"));
        }
    };

    /**
     * 构造函数
     *
     * @param context
     */
    private FunctionManager(Context context) {
        // Keeping only the application context means the singleton does not retain the Activity or
        // Service first passed in through this field.
        mContext = context.getApplicationContext();
        mHandler = new Handler(Looper.getMainLooper());
        httpClientManager = new HttpClientManager();
        cloudGameSDK = CloudGameSDK.getSingCloudGameSDK(context);
        // Registers this object for SDK callbacks; onDisconnectCloudGameed at the end of the class
        // is one of them.
        cloudGameSDK.setiCloudGameSDKCallback(this);
        spTool = new SharedPreferencesTool(mContext);
        // Needed for onUserLogin and onUserLogout to receive events. No unregister call exists in
        // the class, so the registration lasts as long as the singleton.
        EventBus.getDefault().register(this);
        // Static hook: the response code of HttpClient requests reaches onHttpResponseCode here,
        // which is how a 401 from any request signs the user out.
        HttpClient.onHttpResponseCode = this;
    }

    /**
     * 获取单例
     *
     * @param context
     * @return
     */
    public static FunctionManager getSingFunctionManager(Context context) {
        // The first null check skips the lock once the instance exists; the second, under the
        // class lock, stops two threads that both saw null from building two instances. Only the
        // first caller's context is ever used.
        if (singFunctionManager == null) {
            synchronized (FunctionManager.class) {
                if (singFunctionManager == null) {
                    singFunctionManager = new FunctionManager(context);
                }
            }
        }
        return singFunctionManager;
    }

    /**
     * 重新连接设备
     *
     * @param activity
     */
    public void reConnectCloudGame(final Activity activity) {
        if (!isLogin()) {
            Log.e("http", "未登录");
            return;
        }
        DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        // Acts only for a LAUNCH session with a stored CloudHost; every other case returns with
        // nothing shown. RE_APPLY_ING is set before LoadGameActivity starts, so that screen opens
        // with the new state already in place.
        if (devConnectManager.getDevApplyState() == DevApplyState.LAUNCH) {
            if (devConnectManager.getCloudHost() != null) {
                MyLog.i(TAG, "reConnectCloudGame 重新启动游戏");
                devConnectManager.setDevApplyState(DevApplyState.RE_APPLY_ING);
                MyLog.i(TAG, "reConnectCloudGame currentAppState=" + devConnectManager.getDevApplyState().name());
                Intent intent = new Intent(activity, LoadGameActivity.class);
                activity.startActivity(intent);
            }
        }
    }

    /**
     * 关闭当前游戏后打开新游戏
     *
     * @param activity
     * @param gameEntity
     */
    public void disconnectAndOpenCloudGame(Activity activity, GameEntity gameEntity) {
        if (!isLogin()) {
            //未登录
            return;
        }
        DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        // Only a LAUNCH session with a host is closed. In any other state nothing happens at all
        // and the new game is not opened either.
        if (devConnectManager.getDevApplyState() == DevApplyState.LAUNCH) {
            CloudHost cloudHost = devConnectManager.getCloudHost();
            if (cloudHost != null) {
                LoadDialog loadDialog = new LoadDialog(activity);
                loadDialog.show();
                MyLog.i(TAG, "disconnectAndOpenCloudGame");
                // Closes the running host on the server by its id and connectId. The loading
                // dialog is dismissed first on both outcomes.
                cloudGameSDK.disconnectCloudGame(cloudHost.id, cloudHost.connectId, new IRequstCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        loadDialog.dismiss();
                        MyLog.i(TAG, "disconnectAndOpenCloudGame=" + response);
                        {
                            DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
                            // The state is reset before openCloudGame runs, so openRentApply then
                            // finds no session and starts the new game instead of offering the
                            // switch dialog again.
                            devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                        }
                        EventBus.getDefault().post(new ConnectStateChangeEvent());
                        // openCloudGame creates dialogs, so it is posted to the main looper rather
                        // than run on the callback's thread.
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                openCloudGame(activity, gameEntity);
                            }
                        });
                    }

                    @Override
                    public void onFail(int errorCode) {
                        // On failure the old session is left exactly as it was and only a toast
                        // explains it; the new game is not opened.
                        loadDialog.dismiss();
                        MyLog.i(TAG, "disconnectAndOpenCloudGame=关闭游戏失败");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(mContext, R.string.failed_to_close_the_game, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * 关闭游戏
     */
    public void disconnectCloudGame() {
        if (!isLogin()) {
            //未登录
            return;
        }
        DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        if (devConnectManager.getDevApplyState() == DevApplyState.LAUNCH) {
            CloudHost cloudHost = devConnectManager.getCloudHost();
            if (cloudHost != null) {
                MyLog.i(TAG, "disconnectCloudGame");
                // Same server close as disconnectAndOpenCloudGame, but with no loading dialog and
                // no follow-up launch.
                cloudGameSDK.disconnectCloudGame(cloudHost.id, cloudHost.connectId, new IRequstCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        MyLog.i(TAG, "disconnectCloudGame " + response);
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Event 10 is posted on the main looper on both outcomes of this
                                // close.
                                EventBus.getDefault().post(new ConnectStateChangeEvent(10, ""));
                            }
                        });
                        // Success does not set a state here; the server's sync reply decides it,
                        // e.g. code 204 sets NOT_APPLY and 200 would keep a running host.
                        refreshUserConnectStatus(1);
                    }

                    @Override
                    public void onFail(int errorCode) {
                        MyLog.i(TAG, "disconnectCloudGame=关闭游戏失败");
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                EventBus.getDefault().post(new ConnectStateChangeEvent(10, ""));
                                // On failure the connect dialog is told to show again through
                                // ConnectDialogChangeEvent(true), and the session state is not
                                // changed.
                                EventBus.getDefault().post(new ConnectDialogChangeEvent(true));
                                // errorCode 4 gets its own network message; every other code
                                // shares the failed-to-close string.
                                if (errorCode == 4) {
                                    Toast.makeText(mContext, "网络异常,系统将在合适的时机释放资源", Toast.LENGTH_SHORT).show();
                                } else {
                                    Toast.makeText(mContext, R.string.failed_to_close_the_game, Toast.LENGTH_SHORT).show();
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * Timer for the 15-second queue poll. Creation in startLineUp and cancellation in
     * stopQueueTimer both lock this object, so a new timer and a cancel do not interleave
     * mid-step.
     */
    private Timer queueTimer;

    /**
     * Pings one colony four times and stores an average delay on it for the sort in
     * requestCloudGame; each ping blocks, so this runs only on the worker thread there.
     */
    private int colonyVelocityTest(ResourceColony resourceColony) {
        int len = 4;
        int[] delays = new int[len];
        int sum = 0;
        for (int i = 0; i < delays.length; i++) {
            delays[i] = PingUtil.getAvgRTT(resourceColony.ip, 1, 3);
            // The first of the four samples is measured but left out of the sum.
            if (i > 0) {
                sum += delays[i];
            }
        }
        // Integer mean of samples 2 to 4: pings of 80, 40, 50 and 45 give (40+50+45)/3 = 45, which
        // is both stored on the colony and returned.
        resourceColony.delay = sum / (len - 1);
        return resourceColony.delay;
    }

    private void stopQueueTimer() {
        //结束定时器
        synchronized (this) {
            if (queueTimer != null) {
                queueTimer.cancel();
                queueTimer = null;
            }
        }
    }

    /**
     * 退出排队后打开游戏
     */
    public void applyoutAndOpenCloudGame(Activity activity, GameEntity gameEntity) {
        // The poll is stopped before leaving the queue; otherwise a tick after leaving could set
        // LINE_UP_ING and a rank again.
        stopQueueTimer();
        LoadDialog loadDialog = new LoadDialog(activity);
        loadDialog.show();
        // applyout leaves the queue on the server. Success resets to NOT_APPLY and reopens the
        // game through openCloudGame on the main looper, the same pattern as
        // disconnectAndOpenCloudGame.
        cloudGameSDK.applyout(new IRequstCallBack() {
            @Override
            public void onSuccess(String responce) {
                MyLog.i(TAG, "applyoutAndOpenCloudGame " + responce);
                loadDialog.dismiss();
                {
                    DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
                    devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                }
                EventBus.getDefault().post(new ConnectStateChangeEvent());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        openCloudGame(activity, gameEntity);
                    }
                });
            }

            @Override
            public void onFail(int errorCode) {
                // On failure only the loading dialog closes; the state is left as it was and the
                // game is not reopened.
                MyLog.i(TAG, "applyoutAndOpenCloudGame " + errorCode);
                loadDialog.dismiss();

            }
        });
    }

    /**
     * 退出排队
     */
    public void applyout() {
        // Stops the local poll first, then on success asks the server for the current state
        // instead of setting one here.
        stopQueueTimer();
        cloudGameSDK.applyout(new IRequstCallBack() {
            @Override
            public void onSuccess(String responce) {
                MyLog.i(TAG, "继续排队 applyout " + responce);
                refreshUserConnectStatus(1);
            }

            @Override
            public void onFail(int errorCode) {
                MyLog.i(TAG, "继续排队 失败");
                // On failure the connect dialog is asked to show again and the state is not
                // changed.
                EventBus.getDefault().post(new ConnectDialogChangeEvent(true));
            }
        });
    }

    /**
     * 断线重连
     */
    public synchronized void reRequestCloudGame() {
        // The method lock covers only starting this thread; the reconnect request itself runs
        // unlocked on the new thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
                //1.取出重新连接时需要的参数
                CloudHost connectCloudHost = devConnectManager.getCloudHost();
                // Without a stored host there is nothing to reconnect to; the state is left
                // unchanged and no event is posted.
                if (connectCloudHost == null) {
                    //无可供连接的设备
                    MyLog.i(TAG, "reRequestCloudGame CloudHost 为 null");
                    return;
                }
                MyLog.i(TAG, "reRequestCloudGame CloudHost=" + connectCloudHost.toString());

                // START_UP_ING also makes setApplySuccess ignore reconnect grants while this
                // request is out.
                devConnectManager.setDevApplyState(DevApplyState.START_UP_ING);

                EventBus.getDefault().post(new ConnectStateChangeEvent());

                // Codec for the request: the stored "codec" preference, or, when it is "-1" (the
                // default if unset), "1" with an H.265 hardware decoder and "0" without. devType 0
                // forces "0". Example: no preference, H.265 support and devType 1 give "1"; the
                // same with devType 0 gives "0".
                String codecType = SharedPreferencesTools.getSpTool().getString("codec", "-1");
                if (codecType.equals("-1")) {
                    if (DecoderSupportUtil.isH265HWDecoderSupport()) {
                        //h265
                        codecType = "1";
                    } else {
                        //h264
                        codecType = "0";
                    }
                }
                if (devConnectManager.getDevType() == 0) {
                    codecType = "0";
                }
                // The reconnect reuses the stored host's appid, connectId and id with the codec
                // chosen above.
                cloudGameSDK.reConnectCloudGame(connectCloudHost.appid, connectCloudHost.connectId, connectCloudHost.id, 1, codecType, new IRequstCloudHostCallBack() {
                    //设备申请成功回调
                    public void onSuccess(CloudHost cloudHost) {
                        // A null host counts as a failed restart: the state goes to NOT_APPLY and
                        // event 4 is posted with no message.
                        if (cloudHost == null) {
                            //关闭游戏，重新启动游戏失败
                            devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                            EventBus.getDefault().post(new ConnectStateChangeEvent(4, null));
                            return;
                        }
                        MyLog.i(TAG, "reRequestCloudGame CloudHost=" + cloudHost.toString());

                        //设置云主机参数
                        cloudHost.appid = connectCloudHost.appid;   //记录应用Id
                        // The codec kept on the host is the stored choice, or goes by H.265
                        // hardware decoder support when none is stored, with devType 0 forced to
                        // "0". This value is what the later connect uses.
                        String codecType = SharedPreferencesTools.getSpTool().getString("codec", "-1");
                        if (codecType.equals("-1") && DecoderSupportUtil.isH265HWDecoderSupport()) {
                            //h265
                            codecType = "1";
                        } else if (codecType.equals("-1")) {
                            //h264
                            codecType = "0";
                        }
                        // This forcing uses the new host's devType, while the request above used
                        // the devType stored on DevConnectManager.
                        if (cloudHost.devType == 0) {
                            codecType = "0";
                        }
                        cloudHost.codec = codecType;
                        // The new host replaces the stored one before LAUNCH is set, so listeners
                        // reacting to event 4 read the fresh host and cluster.
                        devConnectManager.setCloudHost(cloudHost);
                        devConnectManager.setDevApplyState(DevApplyState.LAUNCH);
                        devConnectManager.setDevName(cloudHost.name);
                        devConnectManager.setClusterName(cloudHost.serverName);

                        EventBus.getDefault().post(new ConnectStateChangeEvent(4, null));

                        // Connects by itself only when the autoConnect flag is set;
                        // requestCloudGame sets it on its speed-test path. The vip level is read
                        // inside the delayed Runnable, so the value 2 seconds later is the one
                        // sent.
                        if (devConnectManager.isAutoConnect()) {
                            GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    cloudHost.vip = UserManager.getSingUserManager().getVip();
                                    cloudGameSDK.connectCloudGame(cloudHost);
                                }
                            }, 2000);
                        }
                    }

                    @Override
                    public void onFail(int errorCode) {
                        //关闭游戏，重新启动游戏失败
                        devConnectManager.setDevApplyState(DevApplyState.LAUNCH);
                        // Both failure callbacks restore LAUNCH with the previously stored host
                        // kept in DevConnectManager, and post event 3 with the reason.
                        EventBus.getDefault().post(new ConnectStateChangeEvent(3, "接口请求失败"));
                    }

                    @Override
                    public void onResponseFail(int httpCode, String message) {
                        //关闭游戏，重新启动游戏失败
                        devConnectManager.setDevApplyState(DevApplyState.LAUNCH);
                        EventBus.getDefault().post(new ConnectStateChangeEvent(3,
                                message));
                    }
                });
            }
        }).start();
    }

    /**
     * 记录用户点击操作
     *
     * @param gameId
     */
    private void countUserClick(String gameId) {
        // Both callbacks are empty, so a failed click count never affects starting the game.
        httpClientManager.postUserClick(UserManager.getSingUserManager().getToken(), gameId, new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {

            }

            @Override
            public void onFail(int errorCode) {
            }
        });
    }

    /**
     * 打开云游戏
     */
    public void openCloudGame(final Activity activity, GameEntity gameEntity) {
        // Not logged in opens the login screen and stops; the game is not started again after
        // login.
        if (!isLogin()) {
            openLogin(activity);
            return;
        }
        // A tip is shown unless this gameId is already in the stored "gameTip" list; the string
        // "null" counts as no tip. Every path, including the tip dialog's confirm, ends in
        // gameUseRentalApply.
        if (gameEntity.gameTip != null && !gameEntity.gameTip.equals("null")) {
            String mString = SharedPreferencesTools.getSpTool().getString("gameTip");
            // Nothing stored yet: the tip is shown and a ticked box saves a new list holding only
            // this game.
            if (mString == null) {
                GameTipDialog tipDialog = new GameTipDialog(activity);
                tipDialog.show();
                tipDialog.setTip(gameEntity.gameTip);
                tipDialog.setCallbackListener(new GameTipDialog.ICallbackListener() {
                    @Override
                    public void onSure(boolean isCheck) {
                        if (isCheck) {
                            GameTipEntity ent = new GameTipEntity(gameEntity.gameId, isCheck);
                            List<GameTipEntity> mList = new ArrayList<>();
                            mList.add(ent);
                            String res = gson.toJson(mList).toString();
                            SharedPreferencesTools.getSpTool().putDataString("gameTip", res);
                        }
                        gameUseRentalApply(activity, gameEntity);
                    }
                });
            } else {
                List<GameTipEntity> mSteamList = new ArrayList<>();
                // A stored value that fails to parse is swallowed and leaves the list empty, so
                // the tip shows again and a tick then overwrites the store with a list holding
                // only this game.
                try {
                    Type type = new TypeToken<List<GameTipEntity>>() {
                    }.getType();
                    List<GameTipEntity> mList = gson.fromJson(mString, type);
                    if (mList != null && mList.size() > 0) {
                        for (GameTipEntity ent : mList) {
                            mSteamList.add(ent);
                        }
                    }
                } catch (Exception e) {
                }
                boolean isExist = false;
                for (GameTipEntity ent : mSteamList) {
                    // Entries are matched by getAppId against gameId; the first match ends the
                    // search.
                    if (ent.getAppId().equals(gameEntity.gameId)) {
                        isExist = true;
                        break;
                    }
                }
                if (isExist) {
                    gameUseRentalApply(activity, gameEntity);
                } else {
                    GameTipDialog tipDialog = new GameTipDialog(activity);
                    tipDialog.show();
                    tipDialog.setTip(gameEntity.gameTip);
                    tipDialog.setCallbackListener(new GameTipDialog.ICallbackListener() {
                        @Override
                        public void onSure(boolean isCheck) {
                            if (isCheck) {
                                GameTipEntity ent = new GameTipEntity(gameEntity.gameId, isCheck);
                                // A tick appends to the list read above, so entries for earlier
                                // games are kept when the list is saved again.
                                mSteamList.add(ent);
                                String res = gson.toJson(mSteamList).toString();
                                SharedPreferencesTools.getSpTool().putDataString("gameTip", res);
                            }
                            gameUseRentalApply(activity, gameEntity);
                        }
                    });
                }
            }
        } else {
            gameUseRentalApply(activity, gameEntity);
        }
    }

    /**
     * Asks the server whether this user may start this game, then shows one dialog or calls
     * openRentApply on the UI thread. The method lock covers only sending the request.
     */
    private synchronized void gameUseRentalApply(final Activity activity, final GameEntity gameEntity) {
        LoadDialog loadDialog = new LoadDialog(activity);
        loadDialog.show();
        httpClientManager.gameUseRental(UserManager.getSingUserManager().getToken(), gameEntity.gameId, new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                MyLog.i(TAG, "gameUseRentalApply=" + result);
                // The loading dialog is dismissed before parsing on every success reply, so a
                // later parse error does not leave it open.
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                    }
                });
                try {
                    JSONObject josnObject = new JSONObject(result);
                    int code = josnObject.getInt("code");
                    String msg = josnObject.getString("msg");
                    if (code == 200) {
                        JSONObject dataObject = josnObject.getJSONObject("data");
                        // appRentalApplyAble is required: a reply without it throws into the catch
                        // below and the flow stops with only a log line. The optional flags that
                        // follow default to permissive values when absent.
                        boolean appRentalApplyAble = dataObject.getBoolean("appRentalApplyAble");
                        boolean userRentalApplyAble = true;
                        boolean rentalNumChargeAble = true;
                        if (dataObject.has("userRentalApplyAble")) {
                            userRentalApplyAble = dataObject.getBoolean("userRentalApplyAble");

                        }
                        if (dataObject.has("rentalNumChargeAble")) {
                            rentalNumChargeAble = dataObject.getBoolean("rentalNumChargeAble");
                        }
                        boolean userApplyAble = true;
                        if (dataObject.has("userApplyAble")) {
                            userApplyAble = dataObject.getBoolean("userApplyAble");
                        }

                        // chargeAble falls back to userApplyAble when absent, and chargeAble alone
                        // is carried on as finalUserApplyAble. Example: userApplyAble false with
                        // no chargeAble gives false; chargeAble true overrides a false
                        // userApplyAble.
                        boolean chargeAble = userApplyAble;
                        if (dataObject.has("chargeAble")) {
                            chargeAble = dataObject.getBoolean("chargeAble");
                        }

                        boolean underAgePlayAble = true;
                        if (dataObject.has("underAgePlayAble")) {
                            underAgePlayAble = dataObject.getBoolean("underAgePlayAble");
                        }
                        // realNameAuth defaults to false, so a 200 reply without it shows the
                        // real-name dialog.
                        boolean realNameAuth = false;
                        if (dataObject.has("realNameAuth")) {
                            realNameAuth = dataObject.getBoolean("realNameAuth");
                        }
                        final boolean finalRealNameAuth = realNameAuth;
                        final boolean finalUnderAgePlayAble = underAgePlayAble;
                        final boolean finalUserApplyAble = chargeAble;

                        UtilTool.activityByRunOnUiThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                // Checks run in order: real name, then the under-age flag, then
                                // the platform. Only SteamDialog's onSure and the plain chargeable
                                // branch go on to openRentApply; every other dialog choice ends
                                // this attempt.
                                if (finalRealNameAuth == false) {
                                    realNameAuthDialog = new RealNameAuthDialog(activity);
                                    realNameAuthDialog.show();
                                    realNameAuthDialog.setOnClickListener(new RealNameAuthDialog.OnClickListener() {
                                        @Override
                                        public void onRealNameAuth() {
                                            realNameAuthDialog = null;
                                            getSingFunctionManager(activity).openRealnameAuth(activity);
                                        }

                                        @Override
                                        public void onCancelRealNameAuth() {
                                            realNameAuthDialog = null;
                                        }

                                    });
                                    return;
                                }
                                if (!finalUnderAgePlayAble) {
                                    UnderAgeDialog underAgeDialog = new UnderAgeDialog(activity);
                                    underAgeDialog.show();

                                } else {
                                    // gamePlatform 2 needs an account picked in SteamDialog.
                                    // onSure copies account and password onto gameEntity only when
                                    // both are non-null, and then applies with isRent true.
                                    if (gameEntity.gamePlatform == 2) {
                                        //需要steam账号信息
                                        mSteamDialog = new SteamDialog(activity);
                                        mSteamDialog.show();
                                        mSteamDialog.setCallbackListener(new SteamDialog.ICallbackListener() {
                                            @Override
                                            public void onAddSteamAccount() {
                                                mSteamDialog = null;
                                                getSingFunctionManager(activity).openSteam(activity);
                                            }
                                            @Override
                                            public void onSure(SteamAccountEntity steamAccount) {
                                                mSteamDialog = null;
                                                if (finalUserApplyAble) {
                                                    if (steamAccount != null && steamAccount.getAccount() != null && steamAccount.getPassword() != null) {
                                                        gameEntity.steamAccount = steamAccount.getAccount();
                                                        gameEntity.steamPassword = steamAccount.getPassword();
                                                    }
                                                    openRentApply(activity, gameEntity, true); //租号申请
                                                } else {
                                                    //提示支付
                                                    if (!finalUserApplyAble) {
                                                        // Not chargeable: the pay dialog offers the task
                                                        // centre or the voucher centre instead of starting
                                                        // the game.
                                                        ToPayCardDialog2 toPayCardDialog2 = new ToPayCardDialog2(activity);
                                                        toPayCardDialog2.setOnClickListener(new ToPayCardDialog2.OnClickListener() {
                                                            @Override
                                                            public void onTaskEnter() {
                                                                openTaskCenter(activity);
                                                            }

                                                            @Override
                                                            public void onPayEnter() {
                                                                openVoucherCenter1(activity);
                                                            }
                                                        });
                                                        toPayCardDialog2.show();
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onCancel() {
                                                mSteamDialog = null;
                                            }
                                        });
                                    } else {
                                        if (!finalUserApplyAble) {
                                            ToPayCardDialog2 toPayCardDialog2 = new ToPayCardDialog2(activity);
                                            toPayCardDialog2.setOnClickListener(new ToPayCardDialog2.OnClickListener() {
                                                @Override
                                                public void onTaskEnter() {
                                                    getSingFunctionManager(activity).openTaskCenter(activity);
                                                }

                                                @Override
                                                public void onPayEnter() {
                                                    getSingFunctionManager(activity).openVoucherCenter1(activity);
                                                }
                                            });
                                            toPayCardDialog2.show();
                                        } else {
                                            // Other platforms clear any account values on
                                            // gameEntity before applying with isRent false, so
                                            // openRentApply stores null for both.
                                            gameEntity.steamAccount = null;
                                            gameEntity.steamPassword = null;
                                            openRentApply(activity, gameEntity, false);
                                        }
                                    }
                                }
                            }
                        });
                    } else {
                        // Non-200 replies show the server's msg as a toast. msg is read before the
                        // code check, so a reply without msg is a parse error even when the code
                        // is 200.
                        UtilTool.activityByRunOnUiThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                ToastUtil.showShort(activity, msg);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    MyLog.i(TAG, "游戏租号解析异常");
                }

            }

            @Override
            public void onFail(int errorCode) {
                // A failed request only closes the loading dialog; no state changes and no message
                // is shown.
                MyLog.i(TAG, "租号请求错误");
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        loadDialog.dismiss();
                    }
                });
            }
        });
    }

    /**
     * SteamDialog currently shown by gameUseRentalApply; each of its three callbacks sets this
     * back to null.
     */
    private SteamDialog mSteamDialog;

    private synchronized void openRentApply(Activity activity, final GameEntity gameEntity, boolean isRent) {
        DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        // A session already in progress blocks a new one. For the same game, LAUNCH reconnects and
        // a queue state reopens the queue dialog, while states such as APPLY_ING do nothing; for a
        // different game the switch dialog is offered.
        if (devConnectManager.getDevApplyState() != DevApplyState.NOT_APPLY) {
            if (gameEntity.gameId.equals(devConnectManager.getAppId())) {
                if (devConnectManager.getDevApplyState() == DevApplyState.LAUNCH) {
                    //已启动，可以启动
                    getSingFunctionManager(mContext).reConnectCloudGame(activity);
                } else if (devConnectManager.getDevApplyState() == DevApplyState.LINE_UP_ING ||
                        devConnectManager.getDevApplyState() == DevApplyState.LINE_UP_ING_2) {
                    //排队中，提示正在排队
                    BaseDialog connectCloudGameDialog = newConnectCloudGameDialog(activity);
                    connectCloudGameDialog.show();
                }
            } else {
                //关闭当前游戏，启动其他游戏
                ReConnectCloudGameDialog reConnectDialog = new ReConnectCloudGameDialog(activity, gameEntity);
                reConnectDialog.show();
            }
            return;
        }
        //1.改变本地状态
        devConnectManager.setDevApplyState(DevApplyState.START_ING);
        //设置当前连接的游戏信息，主要是在准备启动时
        devConnectManager.setAppId(gameEntity.gameId);   //记录应用Id
        // START_ING is already set, so a second tap during this setup meets the guard above. The
        // account stored here is what launcherDev1 sends later, and the appId is overwritten by
        // setApplySuccess when the grant arrives.
        devConnectManager.setAppName(gameEntity.gameName);   //记录应用名称
        devConnectManager.setIconUrl(gameEntity.imgUrl);   //记录应用图标
        devConnectManager.setDevType(gameEntity.devType);   //记录设备类型
        devConnectManager.setSteamAccount(gameEntity.steamAccount);   //记录Steam账号
        devConnectManager.setSteamPassword(gameEntity.steamPassword);   //记录Steam密码
        //2.弹出提示加载动画对话框
        BaseDialog connectCloudGameDialog = newConnectCloudGameDialog(activity);
        // The connect dialog is shown before the worker thread starts, so the first state events
        // reach a dialog that is already open.
        connectCloudGameDialog.show();
        //3.申请资源
        MyLog.i(TAG, "打开云游戏流程");
        // isRent picks the rent or the normal line-up request; only the normal path counts a
        // click.
        if (isRent) {
            //租号
            devConnectManager.setRentGame(true);
            requestCloudGame(gameEntity.gameId, gameEntity.colonys, true);
        } else {
            //没有租号
            devConnectManager.setRentGame(false);
            requestCloudGame(gameEntity.gameId, gameEntity.colonys, false);
            //4.记录用户点击次数
            countUserClick(gameEntity.gameId);
        }
    }

    private void requestCloudGame(String gameid, ArrayList<ResourceColony> colonys, boolean isRent) {
        // Runs on its own thread because the pings and the one-second countdown sleeps block. When
        // the game already supplies colonies, both are skipped and the request goes out at once.
        new Thread(new Runnable() {
            @Override
            public void run() {
                MyLog.i(TAG, "requestCloudGame 开始启动请求资源流程");
                DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
                ArrayList<ResourceColony> currentColonys = colonys;

                // No colonies supplied: the list is fetched, each colony pinged and the list
                // sorted, then the user gets a 10-second pick. autoConnect is set here, which
                // reRequestCloudGame checks before connecting on its own.
                if (currentColonys == null || currentColonys.size() == 0) {
                    //1.开始测速
                    MyLog.i(TAG, "requestCloudGame 开始测速");
                    devConnectManager.setAutoConnect(true);
                    devConnectManager.setDevApplyState(DevApplyState.TEST_SPEED);
                    EventBus.getDefault().post(new ConnectStateChangeEvent());
                    currentColonys = cloudGameSDK.getResourceColonyList(gameid);
                    // A null list from the SDK skips the test and the selection; the line-up
                    // request then goes out with currentColonys null.
                    if (currentColonys != null) {
                        long beginTime = System.currentTimeMillis();
                        for (ResourceColony colony : currentColonys) {
                            colonyVelocityTest(colony);
                        }
                        //按测速的延时排序
                        Collections.sort(currentColonys, new Comparator<ResourceColony>() {
                            @Override
                            public int compare(ResourceColony o1, ResourceColony o2) {
                                // Ascending delay, fastest first: delays 45, 20 and 30 sort as 20,
                                // 30, 45.
                                return o1.delay - o2.delay;
                            }
                        });

                        //2.开始用户选区，设置10秒倒计时
                        devConnectManager.setCountDown(10);
                        devConnectManager.setDevApplyState(DevApplyState.SELECT_AREA);
                        //3.更新UI
                        devConnectManager.setColonys(currentColonys);
                        devConnectManager.setColony(null);
                        EventBus.getDefault().post(new ConnectStateChangeEvent(1, null));

                        MyLog.i(TAG, "requestCloudGame 开始选区 开始倒计时");
                        //4.循环判断是否自动连接
                        while (true) {
                            try {
                                Thread.sleep(1000);
                            } catch (InterruptedException e) {
                                e.printStackTrace();
                            }
                            //4.判断是否停止自动申请
                            if (!devConnectManager.isAutoRequstCloudHost()) {
                                MyLog.i(TAG, "requestCloudGame 中止自动申请设备");
                                // An abort resets to NOT_APPLY and sets the flag back to true, so
                                // the next launch does not abort on its first tick.
                                UserManager.getSingUserManager().getDevConnectManager().setDevApplyState(DevApplyState.NOT_APPLY);
                                EventBus.getDefault().post(new ConnectStateChangeEvent());
                                devConnectManager.setAutoRequstCloudHost(true);
                                return;
                            }
                            //倒数
                            int countDown = devConnectManager.getCountDown() - 1;
                            if (countDown <= 0) {
                                //结束倒数，并自动申请设备
                                devConnectManager.setCountDown(0);
                                MyLog.i(TAG, "requestCloudGame 开始自动申请设备");
                                //取出用户选择的资源，未选择时使用全部测速结果
                                if (devConnectManager.getColony() != null) {
                                    currentColonys = new ArrayList<>();
                                    currentColonys.add(devConnectManager.getColony());
                                } else {
                                    currentColonys = devConnectManager.getColonys();
                                }
                                devConnectManager.setColonys(null);
                                devConnectManager.setColony(null);
                                break;
                            } else {
                                devConnectManager.setCountDown(countDown);
                                EventBus.getDefault().post(new ConnectStateChangeEvent(2, null));
                                MyLog.i(TAG, "requestCloudGame 自动连接倒计时=" + countDown);
                            }
                        }
                    }
                }
                // Both paths meet here. APPLY_ING is the state that applyLineUpCallBack's 200
                // reply needs for setApplySuccess to act.
                devConnectManager.setDevApplyState(DevApplyState.APPLY_ING);
                EventBus.getDefault().post(new ConnectStateChangeEvent());
                if (isRent) {
                    requestRentCloudHost(currentColonys, gameid);
                } else {
                    requstCloudHost(currentColonys, gameid);
                }
            }
        }).start();
    }

    /**
     * 申请租号设备
     */
    private synchronized void requestRentCloudHost(ArrayList<ResourceColony> currentColonys, String gameid) {
        MyLog.i(TAG, "applyGameRentLineUp 租号 开始申请资源");
        // Rent and normal requests both use applyLineUpCallBack, so their replies go through the
        // same handling.
        httpClientManager.applyRentLineUp(UserManager.getSingUserManager().getToken(), currentColonys, gameid, applyLineUpCallBack);
    }

    /**
     * 申请设备
     */
    private synchronized void requstCloudHost(ArrayList<ResourceColony> currentColonys, String gameid) {
        MyLog.i(TAG, "applyGameLineUp 开始申请资源");
        httpClientManager.applyLineUp(UserManager.getSingUserManager().getToken(), currentColonys, gameid, applyLineUpCallBack);
    }

    /**
     * 申请成功，关闭定时器 刷新当前状态
     */
    public synchronized void setApplySuccess(String appId, String connectId, String deviceId,
                                             String clusterName, String appName, boolean isReConnect) {
        DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();

        MyLog.i(TAG, "setApplySuccess appId=" + appId + " connectId=" + connectId + " deviceId=" + deviceId
                + " State=" + devConnectManager.getDevApplyState());
        // Acts only for a reconnect (refreshUserConnectStatus code 202) or while waiting in
        // APPLY_ING or a queue state; any other state, e.g. NOT_APPLY after leaving, drops the
        // grant without an event.
        if (isReConnect || devConnectManager.getDevApplyState() == DevApplyState.APPLY_ING
                || devConnectManager.getDevApplyState() == DevApplyState.LINE_UP_ING
                || devConnectManager.getDevApplyState() == DevApplyState.LINE_UP_ING_2) {
            // Reachable only with isReConnect true, since the states above exclude START_UP_ING; a
            // host already starting is not overwritten.
            if (devConnectManager.getDevApplyState() == DevApplyState.START_UP_ING) {
                //云主机已启动，忽略命令
                return;
            }
            // The three ids must be non-null; clusterName and appName are stored unchecked. The
            // queue poll is stopped because the wait is over.
            if (appId != null && connectId != null && deviceId != null) {
                //结束定时器
                stopQueueTimer();
                //设置云主机参数
                devConnectManager.setClusterName(clusterName);
                devConnectManager.setAppId(appId);   //记录应用Id
                devConnectManager.setConnectId(connectId);
                devConnectManager.setDeviceId(deviceId);
                devConnectManager.setAppName(appName);
                // APPLY_SUCCESS is the state that launcherDev1 and cancelDev both require before
                // doing anything.
                devConnectManager.setDevApplyState(DevApplyState.APPLY_SUCCESS);
                EventBus.getDefault().post(new ConnectStateChangeEvent());
            } else {
                MyLog.i(TAG, "setApplySuccess 申请设备参数错误");
                devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                EventBus.getDefault().post(new ConnectStateChangeEvent(3, "申请设备参数错误"));
            }
        }
    }

    //排队定时任务
    private void startLineUp(final int rank) {
        DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        devConnectManager.setDevApplyState(DevApplyState.LINE_UP_ING);
        devConnectManager.setRank(rank);
        EventBus.getDefault().post(new ConnectStateChangeEvent());
        // Any earlier poll is stopped before the new timer is made, so a second 201 reply replaces
        // the timer rather than adding one.
        stopQueueTimer();
        Log.i(TAG, "requestCloudGame 正在排队中，15秒后 刷新排队信息");
        synchronized (this) {
            queueTimer = new Timer();
            // First poll after 15 s and then every 15 s, on the Timer's own thread; getLineUpState
            // is called synchronously there and returns the rank directly.
            queueTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    // A logged-out user ends the queue locally with event 3 and the poll stops
                    // itself.
                    if (!isLogin()) {
                        MyLog.i(TAG, "requestCloudGame 用户退出登录");
                        devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                        EventBus.getDefault().post(new ConnectStateChangeEvent(3, "用户退出登录"));
                        stopQueueTimer();
                        return;
                    }
                    Log.i(TAG, "requestCloudGame 重新请求排队名次");
                    int rank = httpClientManager.getLineUpState(UserManager.getSingUserManager().getToken());
                    // Rank -1 skips this round and keeps polling; -2 means the queue ended, so the
                    // poll stops and the server state is fetched; any other value is the new rank.
                    // Example: 7 stores rank 7 and posts a state event.
                    if (rank == -1) {
                        return;
                    } else if (rank == -2) {
                        //取消排队
                        stopQueueTimer();
                        Log.i(TAG, "requestCloudGame 重新请求排队名次 刷新用户状态");
                        refreshUserConnectStatus(1);
                    } else {
                        devConnectManager.setDevApplyState(DevApplyState.LINE_UP_ING);
                        devConnectManager.setRank(rank);
                        EventBus.getDefault().post(new ConnectStateChangeEvent());
                    }
                }
            }, 15000, 15000);
        }
    }

    /**
     * 连接设备
     */
    public synchronized void launcherDev() {
        // topActivity is used both for the login screen and for LoadGameActivity, so
        // setTopActivity must have been called with a live Activity.
        if (!isLogin()) {
            openLogin(topActivity);
            return;
        }
        MyLog.i(TAG, "enter launcherDev");
        MyLog.i(TAG, "launcherDev=" + UserManager.getSingUserManager().getDevConnectManager().getDevApplyState().name());
        Intent intent = new Intent(topActivity, LoadGameActivity.class);
        topActivity.startActivity(intent);
    }

    public synchronized void launcherDev1() {
        DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        MyLog.i(TAG, "enter launcherDev1");
        MyLog.i(TAG, "launcherDev 当前用户状态=" + devConnectManager.getDevApplyState());
        // Only an APPLY_SUCCESS session starts. START_UP_ING is set before the request, so a
        // second call returns here and setApplySuccess ignores further grants.
        if (devConnectManager.getDevApplyState() != DevApplyState.APPLY_SUCCESS) {
            //申请设备不成功
            return;
        }
        devConnectManager.setDevApplyState(DevApplyState.START_UP_ING);
        EventBus.getDefault().post(new ConnectStateChangeEvent());
        MyLog.i(TAG, "launcherDev 启动设备");
        // Sends the ids stored by setApplySuccess and the account stored by openRentApply.
        httpClientManager.launcherDev(UserManager.getSingUserManager().getToken(), 1,
                devConnectManager.getAppId(), devConnectManager.getConnectId(), devConnectManager.getDeviceId(), devConnectManager.getSteamAccount(), devConnectManager.getSteamPassword(), new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {

                try {
                    JSONObject josnObject = new JSONObject(result);
                    int code = josnObject.getInt("code");
                    MyLog.i(TAG, "launcherDev code=" + code);
                    if (code == 200) {
                        //设备连接成功
                        JSONObject dataObject = josnObject.getJSONObject("data");
                        MyLog.i(TAG, "launcherDev data received");
                        //设备Id和应用Id
                        CloudHost cloudHost = new CloudHost();
                        MyLog.i(TAG, "444444444444444444444444444444444444444444");
                        // Required fields use getString and getInt, so any missing one throws and
                        // the session resets to NOT_APPLY with event 3.
                        cloudHost.id = dataObject.getString("deviceId");
                        MyLog.i(TAG, "7777777777777777777777777777777777777777777");
                        cloudHost.name = dataObject.getString("deviceName");
                        cloudHost.appName = dataObject.getString("appName");
                        MyLog.i(TAG, "8888888888888888888888888888888888888888888");
                        MyLog.i(TAG, "666666666666666666666666666666666666666666");
                        cloudHost.token = dataObject.getString("token");
                        MyLog.i(TAG, "5555555555555555555555555555555555555555555");
                        cloudHost.connectId = dataObject.getString("connectId");
                        // deviceType 0 maps to devType 0 and any other value to 1; appType 3 below
                        // overrides it to 2. Example: deviceType 5 with appType 3 gives 2.
                        cloudHost.devType = ((dataObject.getInt("deviceType") == 0) ? 0 : 1);
                        cloudHost.serverName = dataObject.getString("clusterName");
                        cloudHost.usedTime = dataObject.getInt("connectedTime");
                        MyLog.i(TAG, "11111111111111111111111111111111111");
                        devConnectManager.setDevName(dataObject.getString("deviceName"));
                        devConnectManager.setClusterName(dataObject.getString("clusterName"));

                        // connectedTime is divided by 60 with integer division only when positive:
                        // 150 becomes 2, 0 stays 0.
                        if (cloudHost.usedTime > 0) {
                            cloudHost.usedTime = cloudHost.usedTime / 60;
                        }
                        int appType = dataObject.getInt("appType");
                        if (appType == 3) {
                            cloudHost.devType = 2;
                        }
                        cloudHost.connectType = 1;
                        cloudHost.signalServer = dataObject.getString("signalServer");
                        JSONArray jsonArray = dataObject.getJSONArray("turnServer");
                        // An empty turnServer array leaves turnServers unset on the host; a
                        // missing turnServer key throws like the other required fields.
                        if(jsonArray.length() > 0){
                            String[] turnServers = new String[jsonArray.length()];
                            for(int i = 0; i < jsonArray.length(); i++){
                                turnServers[i] = jsonArray.getString(i);
                            }
                            cloudHost.turnServers = turnServers;
                        }
                        cloudHost.turnUser = dataObject.getString("turnUser");
                        cloudHost.turnPassword = dataObject.getString("turnPassword");
                        MyLog.i(TAG, "222222222222222222222222222222");
                        try {
                            // Only devType 1 and 2 read the virtual key config. Any error here,
                            // including a missing virtualkeyConfig, is swallowed; the launch goes
                            // on, and fields set before the failing read stay set.
                            if (cloudHost.devType == 1 || cloudHost.devType == 2) {
                                JSONObject virtualObject = dataObject.getJSONObject("virtualkeyConfig");
                                //转义内容中的反斜杠
                                cloudHost.keyContent = virtualObject.getString("content").replace("\\", "\\\\");
                                // The content read on the line above has each backslash doubled,
                                // so a\b in the config becomes a\\b on the host.
                                cloudHost.keyType = virtualObject.getInt("keyType");
                                cloudHost.keyName = virtualObject.getString("name");
                                cloudHost.keyId = virtualObject.getString("id");
                                Log.i(TAG, "keyType=" + cloudHost.keyType);
                            }
                        } catch (Exception e) {
                        }

                        MyLog.i(TAG, "33333333333333333333333333333333333333");
                        // appid comes from DevConnectManager, filled by setApplySuccess, not from
                        // this reply.
                        cloudHost.appid = devConnectManager.getAppId();
                        devConnectManager.setCloudHost(cloudHost);
                        devConnectManager.setDevApplyState(DevApplyState.LAUNCH);
                        EventBus.getDefault().post(new ConnectStateChangeEvent(4, null));

                        // LAUNCH and event 4 are published first; the SDK connect follows 2 s
                        // later on the GlobalUtils handler, with vip and the account read at that
                        // moment.
                        GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                cloudHost.vip = UserManager.getSingUserManager().getVip();
                                cloudHost.steamAccount = devConnectManager.getSteamAccount();
                                cloudHost.steamPassword = devConnectManager.getSteamPassword();
                                MyLog.i(TAG, "====================================");
                                cloudGameSDK.connectCloudGame(cloudHost);
                                MyLog.i(TAG, "------------------------------------");
                            }
                        }, 2000);
                    } else {
                        //设备连接失败，接收到错误码
                        String msg = josnObject.getString("msg");
                        // Non-200 reply: the session resets to NOT_APPLY and the server's msg is
                        // posted with event 3.
                        devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                        EventBus.getDefault().post(new ConnectStateChangeEvent(3, msg));
                    }
                } catch (JSONException e) {
                    MyLog.i(TAG, "launcherDev 连接设备参数异常");
                    e.printStackTrace();
                    devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                    EventBus.getDefault().post(new ConnectStateChangeEvent(3, "连接设备参数异常"));
                }
            }

            @Override
            public void onFail(int errorCode) {
                //设备连接失败
                MyLog.i(TAG, "launcherDev 设备启动失败 " + errorCode);
                devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                EventBus.getDefault().post(new ConnectStateChangeEvent(3, "设备启动失败"));
            }
        });
    }

    /**
     * 取消资源
     */
    public synchronized void cancelDev(final Activity activity) {
        DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        MyLog.i(TAG, "cancelDev 当前用户状态=" + devConnectManager.getDevApplyState());
        // Only an applied but not yet started host can be cancelled. Every outcome below ends in
        // NOT_APPLY, a rejected or failed cancel too, and only a 200 reply posts event 0.
        if (devConnectManager.getDevApplyState() != DevApplyState.APPLY_SUCCESS) {
            return;
        }
        httpClientManager.cancelDev(UserManager.getSingUserManager().getToken(), devConnectManager.getAppId(), devConnectManager.getConnectId(), devConnectManager.getDeviceId(), new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject josnObject = new JSONObject(result);
                    int code = josnObject.getInt("code");
                    MyLog.i(TAG, "cancelDev code=" + code);
                    if (code == 200) {
                        //关闭申请设备成功
                        devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                        EventBus.getDefault().post(new ConnectStateChangeEvent(0, null));
                    } else {
                        //取消远程设备失败
                        devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                        String msg = josnObject.getString("msg");
                        // Rejections and failures are shown as toasts through the passed
                        // Activity's UI thread.
                        UtilTool.activityByRunOnUiThread(activity, new Runnable() {
                            @Override
                            public void run() {
                                Toast.makeText(activity, msg, Toast.LENGTH_SHORT).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                    MyLog.i(TAG, "cancelDev 取消参数异常");
                    e.printStackTrace();
                    UtilTool.activityByRunOnUiThread(activity, new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(activity, "取消参数异常", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            }

            @Override
            public void onFail(int errorCode) {
                MyLog.i(TAG, "cancelDev 取消失败 " + errorCode);
                devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                //取消远程设备失败
                UtilTool.activityByRunOnUiThread(activity, new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(activity, "取消失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    /**
     * 打开搜索页面
     *
     * @param activity
     */
    public void openSearch(Activity activity) {
        Intent intent = new Intent(activity, SearchActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开个人中心
     *
     * @param activity
     */
    public void openPersonalCenter(Activity activity) {
        if (!isLogin()) {
            openLogin(activity);
            return;
        }
    }

    /**
     * 打开游戏详情
     *
     * @param activity
     * @param gameId
     */
    public void openGameDetails1(Activity activity, String gameId) {
        // A null id is ignored; otherwise it travels as the "id" extra.
        if (gameId == null) {
            return;
        }
        Intent intent = new Intent(activity, GameDetailsActivity.class);
        intent.putExtra("id", gameId);
        activity.startActivity(intent);
    }

    /**
     * 打开web页面
     *
     * @param activity
     * @param url
     */
    public void openWebActivity(Activity activity, String url) {

        // The intent is built with the application context but started from the Activity, so the
        // screen opens in the caller's task.
        Intent intent = new Intent(mContext, WebActivity.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);


    }

    /**
     * 成功返回true
     *
     * @param activity
     */
    public boolean openQQLogin(Activity activity, IUiListener uiListener) {
        // Returns false without trying when already logged in; otherwise returns what loginToQQ
        // reports.
        if (!isLogin()) //没有登录
        {
            QQPlatform qqPlatform = new QQPlatform(activity);
            return qqPlatform.loginToQQ(activity, uiListener);
        }
        return false;
    }

    /**
     * 绑定qq
     */
    public boolean openQQBind(Activity activity, IUiListener uiListener) {
        // No login check, so binding runs whether or not the user is logged in.
        QQPlatform qqPlatform = new QQPlatform(activity);
        return qqPlatform.loginToQQ(activity, uiListener);
    }

    /**
     * 绑定微信
     */
    public boolean openWeixinBind(Context context) {
        WeiXinPlatform weiXinPlatform = new WeiXinPlatform(context);
        return weiXinPlatform.loginToWx();
    }

    public boolean openWeixinLogin(Context context) {
        // Same gate as openQQLogin: false when already logged in, otherwise the result of
        // loginToWx.
        if (!isLogin()) //未登录
        {
            WeiXinPlatform weiXinPlatform = new WeiXinPlatform(context);
            return weiXinPlatform.loginToWx();
        }
        return false;
    }

    /**
     * 打开微信的支付
     */
    public void openWxPay(String prepayId, String key, String wxPayInfo, Activity activity) {
        // The payment helpers do nothing when logged out, and no callback or message reports that.
        if (isLogin()) {
            WeiXinPlatform platform = new WeiXinPlatform(activity.getApplication());
            platform.paymentToWx(prepayId, key, wxPayInfo);
        }
    }

    public void openWxPay1(String payUrl, String key, String wxPayInfo, Activity activity) {
        if (isLogin()) {
            // Built with the application context, unlike openWxPay, which passes the Application.
            MiniProgramPlatform mMiniProgramPlatform = new MiniProgramPlatform(activity.getApplicationContext());
            mMiniProgramPlatform.paymentToWx(payUrl, key, wxPayInfo);
        }
    }

    public void openWxMiniProgram(String path, String key, String wxPayInfo, Activity activity) {
        if (isLogin()) {
            MiniProgramPlatform mMiniProgramPlatform = new MiniProgramPlatform(activity.getApplicationContext());
            mMiniProgramPlatform.launcherWeiXinMiniProgram(path, key, wxPayInfo);
        }
    }

    /**
     * 打开支付宝的支付
     */
    public void openAliPay(String info, Activity activity) {
        if (isLogin()) {
            AliPlatform aliPlatform = new AliPlatform(activity.getApplication());
            aliPlatform.paymentToAlipay(info, activity);
        }
    }

    /**
     * 打开专区列表
     */
    public void openSpecialPlay(Activity activity) {
        Intent intent = new Intent(activity, SpecialListActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开游戏历史
     */
    public void openRecordPlay(Activity activity) {
        if (!isLogin()) {
            openLogin(activity);
            return;
        }

        // Login-gated screens below share one pattern: logged-out users get the login screen
        // instead, and the target is not opened afterwards.
        Intent intent = new Intent(activity, RecordPlayActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开余额
     */
    public void openWealthModule(Activity activity) {
        if (!isLogin()) //没有登录
        {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, WealthActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开帮助和反馈
     */
    public void openHelpAndFeedback(Activity activity) {
        // Help and feedback opens without a login check.
        Intent intent = new Intent(activity, HelpAndFeedbackActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开邮件
     */
    public void openMail(Activity activity) {
        if (!isLogin()) //没有登录
        {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, MailActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 支付代金券
     */
    public void openVoucherCenter1(Activity activity) {
        if (!isLogin()) //没有登录
        {
            openLogin(activity);
            return;
        }
        // TV clients use the TV pay screen; the login check still comes first.
        if (MyApplication.isTvClient()) {
            TvPayCenterActivity.start(activity);
            return;
        }
        Intent intent = new Intent(activity, VoucherCenter1Activity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开账单
     */
    public void openOrderInfo(Activity activity, Bundle bundle) {
        if (!isLogin()) //没有登录
        {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, OrderInfoActivity.class);
        // A null bundle opens the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * 打开卡片列表
     */
    public void openMyCardBag(Activity activity) {
        if (!isLogin()) //没有登录
        {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, MyCardBagActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开卡券列表
     */
    public void openMyCardDiscount(Activity activity) {
        if (!isLogin()) //没有登录
        {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, DiscountCouponActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开分享中心
     */
    public void openSharingCenter(Activity activity) {
        if (!isLogin()) {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, SharingCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开设置
     */
    public void openSettingManager(Activity activity) {

        // Settings open without a login check.
        Intent intent = new Intent(activity, SettingActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开虚拟键
     */
    public void openVirtualKeyManager(Activity activity) {
        if (!isLogin()) {
            openLogin(activity);
            return;
        }

        Intent intent = new Intent(activity, VirtualKeyActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开实名认证
     */
    public void openRealnameAuth(Activity activity) {
        if (!isLogin()) {
            openLogin(activity);
            return;
        }
        // TV shows a dialog over the caller instead of opening a screen.
        if (MyApplication.isTvClient()) {
            new TvRealNameDialog(activity).show();
            return;
        }
        Intent intent = new Intent(activity, RealnameAuthActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开用户管理
     */
    public void openAccountManager(Activity activity) {
        if (!isLogin()) {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, AccountManagerActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开Steam账号管理
     */
    public void openSteam(Activity activity) {
        // No login check here, unlike most openers; SteamDialog's add-account choice in
        // gameUseRentalApply leads here.
        Intent intent = new Intent(activity, SteamAccountActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开消息中心
     *
     * @param activity
     */
    public void openMsgCenter(Activity activity) {
        if (
                !isLogin()) {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, MsgCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开消息列表
     *
     * @param activity
     * @param title
     * @param id
     */

    public void openMsgCenterList(Activity activity, String title, int id) {
        if (!isLogin()) {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, MsgCenterListActivity.class);
        // The list screen receives its group under "id" and its heading under "title".
        intent.putExtra("id", id);
        intent.putExtra("title", title);
        activity.startActivity(intent);
    }

    /**
     * 打开活动中心
     *
     * @param activity
     */
    public void openMsgHuodongCenter(Activity activity) {
        if (
                !isLogin()) {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, HuoDongActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 打开活动具体界面
     *
     * @param activity
     * @param bundle
     */
    public void openMsgHuodongWeb(Activity activity, Bundle bundle) {
        if (
                !isLogin()) {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, HuoDongWebActivity.class);
        // As in openOrderInfo, a null bundle opens the screen with no extras.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * 任务中心
     *
     * @param activity
     */
    public void openTaskCenter(Activity activity) {
        if (!isLogin()) {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, TaskCenterActivity.class);
        activity.startActivity(intent);
    }

    /**
     * 用户退出页面
     *
     * @param activity
     * @param cls
     */
    public void openUserOff(Activity activity, Class<?> cls) {
        if (!isLogin()) {
            openLogin(activity);
            return;
        }
        // Any Activity class can be passed in; only the login gate is applied.
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
    }

    /**
     * 会员中心
     */
    public void openMemberCenter(Activity activity) {
        if (!isLogin()) {
            openLogin(activity);
            return;
        }
        Intent intent = new Intent(activity, MembersActivity.class);
        activity.startActivity(intent);
    }

    public void openSpecial(Activity activity, String title, int id) {
        Intent intent = new Intent(activity, SpecialActivity.class);
        // title goes out under the key "gameType" and id under "groupId"; no login check.
        intent.putExtra("gameType", title);
        intent.putExtra("groupId", id);
        activity.startActivity(intent);
    }

    /** The connect (queue) dialog of this client: the TV one on TV. */
    public static BaseDialog newConnectCloudGameDialog(Context context) {
        // Both variants are returned as BaseDialog, so callers in this class only need show().
        return MyApplication.isTvClient() ? new com.galririx.cloudgame.dialog.ConnectCloudGameDialog(context) : new ConnectCloudGameDialog(context);
    }

    public void openLogin(Activity activity) {
        // The TV login starts without the passed Activity; other clients open LoginActivity from
        // it.
        if (MyApplication.isTvClient()) {
            TvLoginActivity.start();
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivity(intent);
    }

    public void saveLoginData() {
        if (!isLogin()) {
            //未登录
            return;
        }
        UserManager userManager = UserManager.getSingUserManager();
        //保存登陆信息
        spTool.putDataString("auto_login_token", userManager.getToken());
        SharedPreferencesTools.getSpTool().putDataString("userId", userManager.getId());
    }

    public void cleanLoginData() {
        spTool.remove("auto_login_token");
        SharedPreferencesTools.getSpTool().remove("userId");
    }

    public void autoLogin() {
        if (isLogin()) {
            //已经登陆
            return;
        }
        // A null token means nothing was saved, so no request is sent.
        String auto_token = spTool.getString("auto_login_token", null);
        if (auto_token == null) {
            //未登陆，且没有自动登陆的token
            return;
        }
        final String autoToken = auto_token;
        final UserManager userManager = UserManager.getSingUserManager();
        httpClientManager.autoLogin(userManager.getRegistrationId(), autoToken, new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject josnObject = new JSONObject(result);
                    int code = josnObject.getInt("code");
                    // On 200 the user fields are filled and ONLINE is set last, just before the
                    // sticky UserLoginEvent. Posting it sticky lets subscribers registered later
                    // still see the login; this class's onUserLogin then starts token refresh and
                    // the syncs.
                    if (code == 200) {
                        //获取用户信息
                        JSONObject userObject = josnObject.getJSONObject("data");
                        UserManager userManager = UserManager.getSingUserManager();
                        // nickname, id, shareCode and mobileNumber are required: a missing one
                        // throws and nothing after it runs, so the user stays offline with only
                        // the fields set before it.
                        userManager.setNickName(userObject.getString("nickname"));

                        if (userObject.has("realNameAuth")) {
                            userManager.setRealNameAuth(userObject.getBoolean("realNameAuth"));
                        }

                        // The saved token becomes the session token; the reply is not read for
                        // another one.
                        userManager.setToken(autoToken);
                        userManager.setId(userObject.getString("id"));
                        userManager.setShareCode(userObject.getString("shareCode"));
                        userManager.setPhomeNumber(userObject.getString("mobileNumber"));
                        // qqOpenId and wechatOpenId are required, so a reply without either of
                        // them throws and the whole login is dropped; a JSON null one is not bound.
                        // The avatar is optional, and its absence is swallowed.
                        String qqOpenId = userObject.get("qqOpenId") == JSONObject.NULL ? null : userObject.getString("qqOpenId");
                        String wxOpenId = userObject.get("wechatOpenId") == JSONObject.NULL ? null : userObject.getString("wechatOpenId");

                        if (userObject.has("vip")) {
                            userManager.setVip(userObject.getInt("vip"));
                        }
                        if (userObject.has("vipBeginTime")) {
                            userManager.setVipBeginTime(userObject.getString("vipBeginTime"));
                        }
                        if (userObject.has("vipEndTime")) {
                            userManager.setVipEndTime(userObject.getString("vipEndTime"));
                        }

                        userManager.setWxOPenId(wxOpenId);
                        userManager.setQqOpenId(qqOpenId);
                        try {
                            userManager.setUserIconUrl(userObject.getString("avatar"));
                        } catch (JSONException e) {
                        }
                        userManager.setUserState(UserState.ONLINE);
                        EventBus.getDefault().postSticky(new UserLoginEvent());
                    } else if (code == 401) {
                        // 401 means the saved token was rejected: the user is marked offline, the
                        // SDK uninitialised and the saved login removed. Other codes, parse errors
                        // and failed requests leave everything as it was.
                        UserManager.getSingUserManager().setUserState(UserState.OFFLINE);
                        cloudGameSDK.uninit();
                        cleanLoginData();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
    }

    public void userCancel() {
        // Local-only sign-out: no server call and no UserLogoutEvent, so onUserLogout's stop of
        // the token refresh does not run from here.
        UserManager.getSingUserManager().setUserState(UserManager.UserState.OFFLINE);
        UserManager.getSingUserManager().setNotReadMsg(0);
        cleanLoginData();
        cloudGameSDK.uninit();
    }

    /**
     * 退出登陆
     */
    public void logout(final IRequstCallBack callBack) {
        // When already logged out, the callback gets onFail(0) at once. Otherwise the queue poll
        // is stopped first, and local data is cleared only after the server confirms; a failed
        // request keeps the user logged in.
        if (isLogin()) {
            stopQueueTimer();
            httpClientManager.logout(UserManager.getSingUserManager().getToken(), UserManager.getSingUserManager().getRegistrationId(), new IRequstCallBack() {
                @Override
                public void onSuccess(String result) {
                    UserManager.getSingUserManager().setUserState(UserState.OFFLINE);
                    UserManager.getSingUserManager().setNotReadMsg(0);
                    cleanLoginData();
                    cloudGameSDK.uninit();
                    EventBus.getDefault().post(new UserLogoutEvent());
                    if (callBack != null) {
                        // Success hands null to the caller's onSuccess, after UserLogoutEvent has
                        // been posted.
                        callBack.onSuccess(null);
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    if (callBack != null) {
                        callBack.onFail(errorCode);
                    }
                }
            });
        } else {
            if (callBack != null) {
                callBack.onFail(0);
            }
        }
    }

    public void getRecordPlayList(IRequstCallBack callback) {
        // No login check; the current token and id are sent as they are.
        httpClientManager.getRecordPlayList(UserManager.getSingUserManager().getToken(), UserManager.getSingUserManager().getId(), callback);
    }


    /**
     * 判断是否已经登陆（用户是否登陆）
     *
     * @return
     */
    public boolean isLogin() {
        return UserManager.getSingUserManager().isLogin();
    }

    private void stopRefreshToken() {
        //暂停刷新token
        MyLog.i(TAG, "refreshToken stop");
        // Cancelling the Timer drops the next scheduled refresh, but a request already in flight
        // still schedules a new Timer when it succeeds.
        if (refreshTimer != null) {
            refreshTimer.cancel();
            refreshTimer = null;
        }
    }

    public void signIn() {
        if (isLogin()) {
            httpClientManager.signIn(UserManager.getSingUserManager().getToken(), UserManager.getSingUserManager().getId(), new IRequstCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject josnObject = new JSONObject(result);
                        int code = josnObject.getInt("code");
                        // 200 sets the state from isSign and stores the usable time; 500 is taken
                        // as already signed in. Any other code or a parse error falls through to
                        // the failure toast below.
                        if (code == 200) {
                            JSONObject dataObject = josnObject.getJSONObject("data");
                            int userUseableTime = dataObject.getInt("userUseableTime");
                            boolean isSignIn = dataObject.getBoolean("isSign");
                            if (isSignIn) {
                                UserManager.getSingUserManager().setSignInState(UserManager.SignInState.TRUE);
                            } else {
                                UserManager.getSingUserManager().setSignInState(UserManager.SignInState.FLASE);
                            }
                            UserManager.getSingUserManager().setUserUseableTime(userUseableTime);
                            EventBus.getDefault().post(new SignInInfoEvent());
                            return;
                        } else if (code == 500) {
                            UserManager.getSingUserManager().setSignInState(UserManager.SignInState.TRUE);
                            EventBus.getDefault().post(new SignInInfoEvent());
                            return;
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                @Override
                public void onFail(int errorCode) {
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(mContext, R.string.sign_in_failed, Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            });
        }
    }

    public void refreshMailState() {
        if (isLogin()) {
            httpClientManager.getUnReadMsg(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject josnObject = new JSONObject(result);
                        int code = josnObject.getInt("code");
                        if (code == 200) {
                            // A data field that is not an object, such as null or an array, is
                            // treated as nothing new and leaves the stored count alone.
                            if (!(josnObject.get("data") instanceof JSONObject)) {
                                return;
                            }
                            JSONObject dataObject = josnObject.getJSONObject("data");
                            int officialCount = dataObject.getInt("officialCount");
                            int systemCount = dataObject.getInt("systemCount");
                            // The unread total is the sum of both counts: 2 official and 3 system
                            // give 5.
                            UserManager.getSingUserManager().setNotReadMsg(officialCount + systemCount);
                            EventBus.getDefault().post(new NewMsgEvent());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFail(int errorCode) {
                }
            });
        }
    }

    /**
     * 刷新用户连接状态
     */
    public void refreshUserConnectStatus(int deviceConnectType) {
        if (isLogin()) {
            // Server state for the session, mapped to a local state by reply code: 200 and 203
            // mean a running host, 201 queued, 202 applied, 204 none; other codes change nothing.
            // Every call in this class passes 1.
            httpClientManager.getUserConnectStatus(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        MyLog.i(TAG, "同步用户状态");
                        JSONObject josnObject = new JSONObject(result);
                        int code = josnObject.getInt("code");
                        // 200 and 203 both rebuild the CloudHost from the reply and set LAUNCH;
                        // 203 also marks a hang-up with its end time, and 200 clears it.
                        if (code == 200 || code == 203) {
                            JSONObject dataObject = josnObject.getJSONObject("data");
                            CloudHost cloudHost = new CloudHost();
                            cloudHost.id = dataObject.getString("deviceId");
                            cloudHost.name = dataObject.getString("deviceName");
                            cloudHost.appName = dataObject.getString("appName");
                            cloudHost.token = dataObject.getString("token");
                            cloudHost.connectId = dataObject.getString("connectId");
                            cloudHost.devType = ((dataObject.getInt("deviceType") == 0) ? 0 : 1);
                            int appType = dataObject.getInt("appType");
                            if (appType == 3) {
                                cloudHost.devType = 2;
                            }
                            // Only type 1 fills the signalling and relay fields; any other value
                            // leaves them unset on the host.
                            if (deviceConnectType == 1) {
                                cloudHost.connectType = deviceConnectType;
                                cloudHost.signalServer = dataObject.getString("signalServer");
                                JSONArray jsonArray = dataObject.getJSONArray("turnServer");
                                if (jsonArray.length() > 0) {
                                    String[] turnServers = new String[jsonArray.length()];
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        turnServers[i] = jsonArray.getString(i);
                                    }
                                    cloudHost.turnServers = turnServers;
                                }
                                cloudHost.turnUser = dataObject.getString("turnUser");
                                cloudHost.turnPassword = dataObject.getString("turnPassword");
                            }
                            // Key config is read as in launcherDev1, but the name comes from
                            // "keyName" and keyId is not set; errors are swallowed.
                            try {
                                if (cloudHost.devType == 1 || cloudHost.devType == 2) {
                                    JSONObject virtualObject = dataObject.getJSONObject("virtualkeyConfig");
                                    cloudHost.keyContent = virtualObject.getString("content").replace("\\", "\\\\");
                                    cloudHost.keyType = virtualObject.getInt("keyType");
                                    cloudHost.keyName = virtualObject.getString("keyName");
                                    Log.i(TAG, "keyType=" + cloudHost.keyType);
                                }
                            } catch (Exception e) {
                            }
                            DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
                            if (code == 203) {
                                devConnectManager.setHangUp(true);
                                int hangupEndTime = dataObject.getInt("hangupEndTime");
                                devConnectManager.setHangUpEndTime(hangupEndTime);
                            } else {
                                devConnectManager.setHangUp(false);
                                devConnectManager.setHangUpEndTime(0);
                            }
                            // The host is stored before appid is set on it; both refer to the same
                            // object, so the stored host gets the appid too.
                            devConnectManager.setCloudHost(cloudHost);
                            devConnectManager.setDevApplyState(DevApplyState.LAUNCH);
                            devConnectManager.setAppId(dataObject.getString("appId"));   //记录应用Id
                            cloudHost.appid = devConnectManager.getAppId();
                            devConnectManager.setAppName(dataObject.getString("appName"));   //记录应用名称
                            devConnectManager.setIconUrl(dataObject.getString("logoPic"));   //记录应用图标
                            devConnectManager.setDevType(cloudHost.devType);   //记录设备类型
                            // connectedTime is stored as given here, without the division by 60
                            // that launcherDev1 applies.
                            devConnectManager.setConnectTime(dataObject.getInt("connectedTime"));
                            EventBus.getDefault().post(new ConnectStateChangeEvent(5, null));
                        } else if (code == 201) {
                            //排队
                            JSONObject dataObject = josnObject.getJSONObject("data");
                            DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
                            // The queue found by sync is stored with colonies that carry only ids;
                            // startLineUp then switches the state to LINE_UP_ING with the rank and
                            // starts polling.
                            devConnectManager.setDevApplyState(DevApplyState.LINE_UP_ING_2);
                            devConnectManager.setAppName(dataObject.getString("appName"));   //记录应用名称
                            devConnectManager.setIconUrl(dataObject.getString("logoPic"));   //记录应用图标
                            devConnectManager.setRank(dataObject.getInt("rank"));
                            devConnectManager.setAppId(dataObject.getString("appId"));   //记录应用Id
                            JSONArray array = dataObject.getJSONArray("clusterIds");
                            ArrayList<ResourceColony> colonys = new ArrayList<ResourceColony>();
                            for (int i = 0; i < array.length(); i++) {
                                ResourceColony colony = new ResourceColony();
                                colony.id = array.getString(i);
                                colonys.add(colony);
                            }
                            devConnectManager.setColonys(colonys);
                            EventBus.getDefault().post(new ConnectStateChangeEvent());
                            startLineUp(devConnectManager.getRank());
                        } else if (code == 202) {
                            //申请成功
                            DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
                            JSONObject dataObject = josnObject.getJSONObject("data");
                            devConnectManager.setAppName(dataObject.getString("appName"));   //记录应用名称
                            devConnectManager.setIconUrl(dataObject.getString("logoPic"));   //记录应用图标
                            String clusterId = dataObject.getString("clusterName");
                            String appId = dataObject.getString("appId");
                            String connectId = dataObject.getString("connectId");
                            String deviceId = dataObject.getString("deviceId");
                            String appName = dataObject.getString("appName");
                            // isReConnect true lets setApplySuccess accept the grant whatever the
                            // local state is, unless a start is already under way.
                            setApplySuccess(appId, connectId, deviceId, clusterId, appName, true);
                        } else if (code == 204) {
                            //未申请
                            DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
                            // Code 204 is where a sync, e.g. after disconnectCloudGame or a -2
                            // queue poll, lands the session in NOT_APPLY.
                            devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
                            EventBus.getDefault().post(new ConnectStateChangeEvent());
                        } else {
                            //获取状态失败
                            String msg = josnObject.getString("msg");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyLog.i(TAG, "同步用户状态 解析异常");
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    MyLog.i(TAG, "同步用户状态出错 errorCode=" + errorCode);
                }
            });
        }
    }

    /**
     * 获取用户可提现列表
     *
     * @param callBack
     */
    public void getUserCanWithraw(IRequstCallBack callBack) {
        // Like the other wrappers below, nothing is sent and the callback is never called when
        // logged out.
        if (isLogin()) {
            httpClientManager.getUserCanWithraw(UserManager.getSingUserManager().getToken(), callBack);
        }
    }

    /**
     * 绑定提现账号
     *
     * @param alipaId
     * @param alipaName
     * @param vcode
     * @param withdrawalPwd
     * @param callBack
     */
    public void bindUserPay(String alipaId, String alipaName, String vcode, String withdrawalPwd, IRequstCallBack callBack) {
        if (isLogin()) {
            httpClientManager.bindUserPay(UserManager.getSingUserManager().getToken(), alipaId, alipaName, vcode, withdrawalPwd, callBack);
        }
    }

    /**
     * 获取绑定验证码
     *
     * @param callBack
     */
    public void getBindVCode(int type, IRequstCallBack callBack) {
        if (isLogin()) {
            httpClientManager.getBindVCode(UserManager.getSingUserManager().getToken(), type, callBack);
        }
    }

    /**
     * 申请提现
     */
    public void applyWithraw(double money, String withdrawalPwd, IRequstCallBack callBack) {
        if (isLogin()) {
            httpClientManager.applyWithraw(UserManager.getSingUserManager().getToken(), money, withdrawalPwd, callBack);
        }
    }

    /**
     * 获取用户提现信息
     */
    public void getUserPay(IRequstCallBack callBack) {
        if (isLogin()) {
            httpClientManager.getUserPay(UserManager.getSingUserManager().getToken(), callBack);
        }
    }

    /**
     * 获取账单明细列表
     *
     * @param type
     * @param page
     * @param isRechargeTime
     * @param callBack
     */
    public void getWealthRecord(int type, int page, boolean isRechargeTime, IRequstCallBack callBack) {
        if (isLogin()) {
            httpClientManager.getWealthRecord(UserManager.getSingUserManager().getToken(), type, page, isRechargeTime, callBack);
        }
    }

    /**
     * 获取用户分享信息
     *
     * @param callBack
     */
    public void getUserShareInfo(IRequstCallBack callBack) {
        if (isLogin()) {
            httpClientManager.getUserShareInfo(UserManager.getSingUserManager().getToken(), callBack);
        }
    }

    public void refreshSignInInfo() {
        if (isLogin()) {
            httpClientManager.getSignInInfo(UserManager.getSingUserManager().getToken(), UserManager.getSingUserManager().getId(), new IRequstCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject josnObject = new JSONObject(result);
                        int code = josnObject.getInt("code");
                        if (code == 200) {
                            JSONObject dataObject = josnObject.getJSONObject("data");
                            // isSign is turned into 1 or 0 only to choose TRUE or FLASE.
                            int isSign = dataObject.getBoolean("isSign") ? 1 : 0;
                            UserManager userManager = UserManager.getSingUserManager();
                            if (isSign == 1) {
                                userManager.setSignInState(SignInState.TRUE);
                            } else {
                                userManager.setSignInState(SignInState.FLASE);
                            }
                            int userUseableTime = dataObject.getInt("userUseableTime");
                            userManager.setUserUseableTime(userUseableTime);
                            userManager.setContinueDays(dataObject.getInt("continueDays"));

                            // An empty list leaves the previously stored entries in place; a parse
                            // error anywhere clears them to null.
                            JSONArray jArray = dataObject.getJSONArray("list");
                            if (jArray.length() > 0) {
                                SignInEntity[] signinEntitys = new SignInEntity[jArray.length()];
                                for (int i = 0; i < jArray.length(); i++) {
                                    JSONObject obj = jArray.getJSONObject(i);
                                    SignInEntity entity = new SignInEntity();
                                    entity.day = obj.getInt("day");
                                    // flag counts as signed when non-zero; a JSON null pcAward
                                    // becomes null rather than the string "null".
                                    entity.isSignIn = obj.getInt("flag") != 0;
                                    entity.pcAward = obj.get("pcAward") == JSONObject.NULL ? null : obj.getString("pcAward");
                                    signinEntitys[i] = entity;
                                }
                                userManager.setSignInEntities(signinEntitys);
                            }
                            EventBus.getDefault().post(new SignInInfoEvent());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        UserManager.getSingUserManager().setSignInEntities(null);
                    }
                }

                @Override
                public void onFail(int errorCode) {
                }
            });
        }
    }

    private void refreshToken() {
        // A self-rescheduling chain: cancelling first keeps one pending timer when this is called
        // again, as onUserLogin does on each login.
        stopRefreshToken();
        MyLog.i(TAG, "refreshToken start");
        if (isLogin()) {
            final UserManager userManager = UserManager.getSingUserManager();
            httpClientManager.refreshToken(userManager.getToken(), new IRequstCallBack() {
                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject josnObject = new JSONObject(result);
                        int code = josnObject.getInt("code");
                        if (code == 200) {
                            // data is the wait in seconds before the next refresh: 1800 schedules
                            // the next call 1,800,000 ms later. A non-200 code ends the chain.
                            int data = josnObject.getInt("data");
                            refreshTimer = new Timer();
                            refreshTimer.schedule(new TimerTask() {
                                @Override
                                public void run() {
                                    refreshToken();
                                }
                            }, data * 1000);
                            MyLog.i(TAG, "refreshToken ok data=" + data);
                        } else {
                            String msg = josnObject.getString("msg");
                            MyLog.e(TAG, "refreshToken token 数据返回异常 终止刷新 " + code + " msg=" + msg);
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        MyLog.e(TAG, "refreshToken token 刷新失败 解析失败");
                        // A parse error takes the same retry path as a failed request.
                        onFail(-11);
                    }
                }

                @Override
                public void onFail(int errorCode) {
                    MyLog.e(TAG, "refreshToken token 刷新失败 errorCode=" + errorCode);
                    // The 3-second sleep runs on the callback's thread. Retries repeat for as long
                    // as requests fail and the user stays logged in; a logged-out call only logs.
                    try {
                        Thread.sleep(3000);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    refreshToken();
                }
            });
        } else {
            MyLog.e(TAG, "refreshToken 未登录");
        }
    }

    /**
     * 创建支付订单
     *
     * @param callback
     */
    public void payCreateOrder(String money, int orderType, String systemType, IRequstCallBack callback) {
        // No login check; the current token is sent as it is.
        httpClientManager.payCreateOrder(UserManager.getSingUserManager().getToken(), money, orderType, systemType, callback);
    }

    /**
     * 获取我的点数卡
     *
     * @param callback
     */
    public void getMyCardBagList(IRequstCallBack callback) {
        UserManager userManager = UserManager.getSingUserManager();
        httpClientManager.getMyCardBagList(userManager.getToken(), userManager.getId(), callback);
    }

    public void getRecharge(IRequstCallBack callback) {
        httpClientManager.getRecharge(UserManager.getSingUserManager().getToken(), callback);
    }

    /**
     * 保存搜索记录
     *
     * @param list
     */
    public void setSearchRecordList(ArrayList<String> list) {
        // A null or empty list writes nothing, so the stored history is left as it was rather than
        // cleared.
        if (list != null && list.size() > 0) {
            JSONArray array = new JSONArray();
            for (int i = 0; i < list.size(); i++) {
                array.put(list.get(i));
            }
            String values = array.toString();
            MyLog.i(TAG, "setSearchRecordList " + values);
            spTool.putDataString("search_list", values);
        }
    }

    /**
     * 获取搜索记录
     *
     * @return
     */
    public ArrayList<String> getSearchRecordList() {
        // Returns null both when nothing is stored and when the stored text is not a JSON array.
        String values = spTool.getString("search_list", null);
        if (values == null) {
            return null;
        }
        try {
            JSONArray array = new JSONArray(values);
            ArrayList<String> list = new ArrayList<>();
            for (int i = 0; i < array.length(); i++) {
                list.add(array.getString(i));
            }
            MyLog.i(TAG, "getSearchRecordList " + list.toString());
            return list;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 显示消息窗口
     *
     * @param msg
     */
    public void showMsgDialog(final String msg) {
        final Activity activity;
        // The SDK's connect activity, when there is one, is preferred over topActivity, so the
        // message shows on that screen. The choice is made at call time, and the Activity is
        // checked on the main thread before showing.
        if (cloudGameSDK != null && cloudGameSDK.getConnectActivity() != null) {
            activity = cloudGameSDK.getConnectActivity();
        } else {
            activity = getTopActivity();
        }
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                if (activity != null && !activity.isDestroyed() && !activity.isFinishing()) {
                    MsgDialog msgDialog = new MsgDialog(activity, msg);
                    msgDialog.show();
                }
            }
        });
    }

    /**
     * 显示设备连接提醒对话框
     */
    public void showConnectRemindDialog() {
        // Nothing is shown while the session is NOT_APPLY, or when topActivity is null when the
        // Runnable runs.
        if (UserManager.getSingUserManager().getDevConnectManager().getDevApplyState() != DevApplyState.NOT_APPLY) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (getTopActivity() != null) {
                        ConnectRemindDialog dialog = new ConnectRemindDialog(getTopActivity());
                        dialog.show();
                    }
                }
            });
        }
    }

    /**
     * 检查更新
     *
     * @param activity
     */
    public void checkUpdateApp(final Activity activity) {
        // The config path is built from the channel id. qqkey is required and stored before the
        // version check, so a reply without it throws and no update is offered.
        String path = String.format("/upgrade/%s/app_update_config.txt", MyApplication.CHANNEL_ID);
        httpClientManager.getUpdateInfo1(path, new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject josnObject = new JSONObject(result);
                    final String packageName = josnObject.getString("packageName");
                    final int versionCode = josnObject.getInt("versionCode");
                    final int miniVersionCode = josnObject.getInt("miniVersionCode");
                    final String url = josnObject.getString("url");
                    final String updateInfo = josnObject.getString("updateInfo");
                    final String appVersion = josnObject.getString("appVersion");
                    final String appSize = josnObject.getString("appSize");
                    final String qqkey = josnObject.getString("qqkey");
                    UserManager.getSingUserManager().setQqKey(qqkey);
                    PackageInfo pi = null;
                    pi = mContext.getApplicationContext().getPackageManager().
                            getPackageInfo(mContext.getPackageName(), 0);
                    // Only a matching package name with a lower installed versionCode shows the
                    // dialog; the last argument is true when the installed code is below
                    // miniVersionCode. Example: installed 5, versionCode 8, miniVersionCode 6
                    // gives true; installed 7 with the same config gives false.
                    if (pi != null && pi.packageName != null && pi.packageName.equals(packageName)) {
                        int oldVersion = pi.versionCode;
                        if (oldVersion < versionCode) {
                            final PackageInfo finalPi = pi;
                            UtilTool.activityByRunOnUiThread(activity, new Runnable() {
                                @Override
                                public void run() {
                                    NUpdateAppDialog updateAppDialog = new NUpdateAppDialog(activity, url, appVersion, appSize, updateInfo,
                                            finalPi.versionCode < miniVersionCode);
                                    updateAppDialog.show();
                                }
                            });
                        }
                    }
                    return;
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
    }

    public void checkUpdateApp1(final Activity activity) {
        // /upgrade/ + 渠道id + 配置文件
        String path = String.format("/upgrade/%s/app_update_config.txt", MyApplication.CHANNEL_ID);
        httpClientManager.getUpdateInfo1(path, new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject josnObject = null;
                try {
                    josnObject = new JSONObject(result);
                    final String packageName = josnObject.getString("packageName");
                    final int versionCode = josnObject.getInt("versionCode");
                    final int miniVersionCode = josnObject.getInt("miniVersionCode");
                    final String url = josnObject.getString("url");
                    final String updateInfo = josnObject.getString("updateInfo");
                    final String appVersion = josnObject.getString("appVersion");
                    final String appSize = josnObject.getString("appSize");
                    PackageInfo pi = mContext.getApplicationContext().getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
                    if (pi != null && pi.packageName != null) {
                        if (pi.packageName.equals(packageName) && pi.versionCode < versionCode) {
                            UtilTool.activityByRunOnUiThread(activity, new Runnable() {
                                public void run() {
                                    NUpdateAppDialog updateAppDialog = new NUpdateAppDialog(activity, url, appVersion, appSize, updateInfo, pi.versionCode < miniVersionCode);
                                    updateAppDialog.show();
                                }
                            });
                        } else {
                            UtilTool.activityByRunOnUiThread(activity, new Runnable() {
                                public void run() {
                                    Toast.makeText(activity, "无更新", Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                } catch (JSONException e1) {
                    e1.printStackTrace();
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
    }
    /**
     * 关闭游戏
     */
    public void closeCloudGame() {
        // Only the SDK is told to stop; no DevConnectManager state is changed here.
        cloudGameSDK.stopCloudGame();
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserLogin(UserLoginEvent event) {
        // Runs on whichever thread posted the event. The SDK is initialised with the new token
        // before the refresh chain and the three syncs start.
        cloudGameSDK.init(UserManager.getSingUserManager().getToken());
        Log.e(TAG, "onUserLogin 用户已登录");
        refreshToken();
        refreshUserConnectStatus(1);
        refreshSignInInfo();
        refreshMailState();
        // A fresh HttpClientManager shadows the field for this call; its reply is ignored.
        HttpClientManager httpClientManager = new HttpClientManager();

        httpClientManager.betaUser(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
            }

            @Override
            public void onFail(int errorCode) {
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onUserLogout(UserLogoutEvent event) {
        // Stops the token chain; the queue poll is not touched here, but its next tick sees the
        // user logged out and ends itself.
        stopRefreshToken();
        EventBus.getDefault().post(new ConnectStateChangeEvent());
    }

    @Override
    public void onHttpResponseCode(int code) {
        // A 401 from any request signs the user out locally on the main looper: toast, OFFLINE,
        // saved login removed, SDK uninitialised and UserLogoutEvent posted.
        if (code == 401) {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(mContext, R.string.Your_login_information_has_expired_Please_log_in_again, Toast.LENGTH_LONG).show();
                    UserManager.getSingUserManager().setUserState(UserState.OFFLINE);
                    cleanLoginData();
                    cloudGameSDK.uninit();
                    EventBus.getDefault().post(new UserLogoutEvent());
                }
            });
        }
    }

    @Override
    public void onDisconnectCloudGameed() {
        //接收到关闭游戏回调，申请设备重置
        DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        // SDK callback for a closed game connection: the local session is wiped and then resynced
        // from the server, whose reply may restore a running host or a queue.
        devConnectManager.setDevApplyState(DevApplyState.NOT_APPLY);
        devConnectManager.setAppName(null);
        devConnectManager.setClusterName(null);
        devConnectManager.setAppId(null);
        devConnectManager.setColony(null);
        devConnectManager.setDeviceId(null);
        devConnectManager.setDevName(null);
        EventBus.getDefault().post(new ConnectStateChangeEvent());
        refreshUserConnectStatus(1);
    }
}
