/*
 * Turns a CloudHost into a launch of MainActivity and forwards the SDK's cloud-game requests to
 * HttpClientManager together with the stored user token. connectCloudGame flattens the host into a
 * Bundle and posts it, along with the host object, to a main-looper Handler. That handler copies
 * the fields into Intent extras and starts the activity. The token given at construction is shared
 * by every request method and by the launch intent. uninit clears it, after which the token-gated
 * requests are dropped without calling their callback.
 */
package com.galririx.cloudgamesdk.http;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.Interface.IRequstCloudHostCallBack;
import com.galririx.cloudgamesdk.MainActivity;
import com.galririx.cloudgamesdk.entity.CloudHost;
import com.galririx.cloudgamesdk.entity.ResourceColony;

import java.util.ArrayList;
import java.util.Timer;

/**
 * Package-private, so callers outside this package go through CloudGameSDK, which builds one of
 * these on each init call.
 */
class CloudGameController {

    /**
     * The fully qualified class name, used as the log tag.
     */
    private final String TAG = getClass().getName();
    private Context mContext;
    private HttpClientManager mHttpClientManager;
    /**
     * Read at the moment of use by each request and by the launch handler, so clearing it in
     * uninit also affects messages that are already queued.
     */
    private String mToken = null;
    private Timer mQueueTimer;
    /**
     * Bound to the main looper, so startActivity runs on the UI thread whichever thread called
     * connectCloudGame.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // The plain fields come from the Bundle built by cloudHostToBundle, while connectType
            // and the relay settings are read from the CloudHost carried in msg.obj.
            if (mContext != null) {
                CloudHost cloudHost = (CloudHost) msg.obj;
                CloudGameSDK.xlog(TAG, "cloudGameController 连接云桌面= " + cloudHost.toString());
                Bundle bundle = msg.getData();
                String deviceName = bundle.getString("dev_name");
                String appName = bundle.getString("appName");
                String playerId = bundle.getString("id");
                String conId = bundle.getString("token");
                String connectId = bundle.getString("connect_id");
                int devType = bundle.getInt("platform");
                String accessIp = bundle.getString("accessIp");
                String appId = bundle.getString("app_id");
                int usedTime = bundle.getInt("usedTime", 0);
                // These defaults also cover a null that cloudHostToBundle stored, because
                // Bundle.getString(key, default) returns the default for a null value. For
                // example, a host with codec == null reaches the activity with codec "0", and a
                // null serverName becomes "".
                String serverName = bundle.getString("serverName", "");
                int keyType = bundle.getInt("keyType");
                String keyContent = bundle.getString("keyContent", null);
                String keyName = bundle.getString("keyName", null);
                String keyId = bundle.getString("keyId", null);
                String codec = bundle.getString("codec","0");
                int vip = bundle.getInt("vip", 0);

                Intent intent = new Intent(mContext, MainActivity.class);
                intent.putExtra("accessIp", accessIp);
                intent.putExtra("platform", devType);
                intent.putExtra("dev_name", deviceName);
                intent.putExtra("appName", appName);
                intent.putExtra("id", playerId);
                intent.putExtra("connect_id", connectId);
                intent.putExtra("token", conId);
                intent.putExtra("app_id", appId);
                // Taken from the controller's current token rather than from the host, so a launch
                // handled after uninit carries a null user_token.
                intent.putExtra("user_token", mToken);
                intent.putExtra("usedTime", usedTime);
                intent.putExtra("serverName", serverName);
                intent.putExtra("keyType", keyType);
                intent.putExtra("keyContent", keyContent);
                intent.putExtra("keyName", keyName);
                intent.putExtra("keyId", keyId);
                intent.putExtra("codec", codec);
                intent.putExtra("vip", vip);

                String steamAccount = bundle.getString("steamAccount", null);
                String steamPassword = bundle.getString("steamPassword", null);
                intent.putExtra("steamAccount",steamAccount);
                intent.putExtra("steamPassword", steamPassword);

                // Only connectType 1 adds clientType and the signal and TURN server settings; for
                // any other value those extras are absent from the intent.
                if (cloudHost.connectType == 1) {
                    intent.putExtra("clientType", 1);
                    intent.putExtra("signalServer", cloudHost.signalServer);
                    intent.putExtra("turnServers", cloudHost.turnServers);
                    intent.putExtra("turnUser", cloudHost.turnUser);
                    intent.putExtra("turnPassword", cloudHost.turnPassword);
                }

                // NEW_TASK is required because CloudGameSDK supplies the application context, not
                // an Activity. With SINGLE_TOP plus CLEAR_TOP, a MainActivity already in the task
                // has the activities above it finished and receives this intent, instead of a
                // second copy being created.
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                mContext.startActivity(intent);
            }
        }
    };

    /**
     * Creates its own HttpClientManager. A null token here makes every token-gated request a no-op
     * from the start.
     */
    CloudGameController(Context context, String token) {
        mContext = context;
        mToken = token;
        mHttpClientManager = new HttpClientManager();
    }

    /**
     * Clearing the token turns later token-gated calls into no-ops. The queue timer is cancelled,
     * but unlike in stopQueueTimer the field keeps its reference.
     */
    public void uninit() {
        mToken = null;
        if (mQueueTimer != null) {
            mQueueTimer.cancel();
        }
    }

    /**
     * Message.obtain reuses a pooled message; the host travels both as a Bundle and as msg.obj
     * because the handler reads from both.
     */
    public void connectCloudGame(CloudHost cloudHost) {
        Message msg = Message.obtain();
        msg.setData(cloudHostToBundle(cloudHost));
        msg.obj = cloudHost;
        mHandler.sendMessage(msg);
    }

    /**
     * The keys must match those read in mHandler; a key renamed only here silently becomes null,
     * or the getter's default, on the other side.
     */
    private Bundle cloudHostToBundle(CloudHost cloudHost) {
        Bundle bundle = new Bundle();
        Log.i(TAG, "cloudHostToBundle " + cloudHost.devType);
        bundle.putString("ip", cloudHost.ip);
        bundle.putString("accessIp", cloudHost.accessIp);
        bundle.putInt("port", cloudHost.port);
        bundle.putString("dev_name", cloudHost.name);
        bundle.putString("appName", cloudHost.appName);
        bundle.putString("id", cloudHost.id);
        bundle.putString("token", cloudHost.token);
        bundle.putString("connect_id", cloudHost.connectId);
        bundle.putInt("platform", cloudHost.devType);
        bundle.putString("app_id", cloudHost.appid);
        bundle.putString("serverName", cloudHost.serverName);
        bundle.putInt("usedTime", cloudHost.usedTime);
        bundle.putInt("vip", cloudHost.vip);
        bundle.putInt("keyType", cloudHost.keyType);
        bundle.putString("keyContent", cloudHost.keyContent);
        bundle.putString("keyName", cloudHost.keyName);
        bundle.putString("keyId", cloudHost.keyId);
        bundle.putString("codec", cloudHost.codec);
        bundle.putString("steamAccount", cloudHost.steamAccount);
        bundle.putString("steamPassword", cloudHost.steamPassword);

        return bundle;
    }

    /**
     * Synchronous: it returns whatever HttpClientManager produces for the current token and
     * keyword.
     */
    ArrayList<ResourceColony> getResourceColonyList(String keyword) {
        return mHttpClientManager.requstResourceColonyList(mToken, keyword);
    }

    /**
     * Nulls the field after cancelling, because a cancelled Timer can never schedule again.
     */
    private void stopQueueTimer() {
        if (mQueueTimer != null) {
            mQueueTimer.cancel();
            mQueueTimer = null;
        }
    }

    /**
     * Stops the queue timer first, then runs the request on a new background thread so the caller
     * is not blocked; callBack may therefore fire off the main thread.
     */
    public void applyout(IRequstCallBack callBack) {
        stopQueueTimer();

        new Thread(new Runnable() {
            @Override
            public void run() {
                mHttpClientManager.applyout(mToken, callBack);
            }
        }).start();
    }

    /**
     * Not gated on the token: after uninit a null token is passed through.
     */
    public void reConnectCloudGame(String connectId, String appId, String resourceColonyId, int devType, String accessIp,
            IRequstCloudHostCallBack callback) {
        mHttpClientManager.reRequstCloudHost(connectId, appId, resourceColonyId, mToken, devType, accessIp, callback);
    }

    public void disconnectCloudGame(String connectId, String appId, IRequstCallBack callBack) {

        // With no token the release is skipped and callBack is never called, which also ends the
        // retry chain in CloudGameSDK.disconnectCloudGame.
        if (mToken != null) {
            mHttpClientManager.releaseCloudHost(mToken, connectId, appId, callBack);
        }
    }

    /**
     * This and each of the following token-gated wrappers pass their arguments through unchanged
     * with the token in front; with a null token nothing is sent and callBack never fires.
     */
    void getVirtualkeyConfigs(String appId, int page, int limit, int type, IRequstCallBack callBack) {
        if (mToken != null) {
            mHttpClientManager.getVirtualkeyConfigs(mToken, appId, page, limit, type, callBack);
        }
    }

    void getPcApps(int page, int limit, IRequstCallBack callBack) {
        if (mToken != null) {
            mHttpClientManager.getPcApps(mToken, page, limit, callBack);
        }
    }

    void delVirtualKeyConfig(String configId, IRequstCallBack callBack) {
        if (mToken != null) {
            mHttpClientManager.delVirtualKeyConfig(mToken, configId, callBack);
        }
    }

    void applyVirtualKeyConfig(String configId, String keyContent, IRequstCallBack callBack) {
        if (mToken != null) {
            mHttpClientManager.applyVirtualKeyConfig(mToken, configId, keyContent, callBack);
        }
    }

    void updateVirtualKeyConfig(String name, String keyContent, String configId, String configName, String configMode, IRequstCallBack callBack) {
        if (mToken != null) {
            mHttpClientManager.updateVirtualKeyConfig(mToken, name, keyContent, configId, configName, configMode, callBack);
        }
    }

    void createVirtualKeyConfig(String configId, int configType, String name, String keyItemList, String extra, IRequstCallBack callBack) {
        if (mToken != null) {
            mHttpClientManager.createVirtualKeyConfig(mToken, configId, configType, name, keyItemList, extra, callBack);
        }
    }

    void hangUp(String appId, int duration, IRequstCallBack callBack) {
        if (mToken != null) {
            mHttpClientManager.hangUp(mToken, appId, duration, callBack);
        }
    }

    void openAccelerator(String appid, String serverName, String accessIp, IRequstCallBack callBack) {
        if (mToken != null) {
            mHttpClientManager.openAccelerator(mToken, appid, serverName, accessIp, callBack);
        }
    }

    void cancelHangUp(String appId, IRequstCallBack callBack) {
        if (mToken != null) {
            mHttpClientManager.cancelHangUp(mToken, appId, callBack);
        }
    }

    void getHangUpTime(String appId, IRequstCallBack callBack) {
        if (mToken != null) {
            mHttpClientManager.getHangUpTime(mToken, appId, callBack);
        }
    }

    void getOneDayHangUpTime(IRequstCallBack callBack) {
        if (mToken != null) {
            mHttpClientManager.getOneDayHangUpTime(mToken, callBack);
        }
    }

    void openApp(String connectId, String id, String appName, String serverName, String accessIp, IRequstCallBack callBack) {
        if (mToken != null) {
            mHttpClientManager.openApp(mToken, connectId, id, appName, serverName, accessIp, callBack);
        }
    }

    /**
     * Unlike the wrappers above, this needs no token and still runs after uninit.
     */
    void searchGame(int page, int limit, String keyword, IRequstCallBack callBack) {
        mHttpClientManager.searchGame(page, limit, keyword, callBack);
    }
}
