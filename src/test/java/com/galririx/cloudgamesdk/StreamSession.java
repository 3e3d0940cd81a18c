package com.galririx.cloudgamesdk;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.galririx.cloudgamesdk.Interface.IRequstCloudHostCallBack;
import com.galririx.cloudgamesdk.entity.CloudHost;
import com.galririx.cloudgamesdk.entity.HttpPostParameter;
import com.galririx.cloudgamesdk.entity.RequestMsg;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudgamesdk.tool.AppStatus;
import com.galririx.cloudgamesdk.tool.AppStatusManager;
import com.galririx.standin.RemotePeer;
import com.galririx.standin.StandIn;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

/**
 * Test helper: a user with a cloud host that the stand-in has applied and prepared (the app's side of
 * that is FunctionManager's), reconnected through the SDK and opened with connectCloudGame,
 * which starts MainActivity the way CloudGameController does.
 */
public class StreamSession {

    public static final String PHONE = "13800000001";
    public static final String APP_ID = "6691577733758292361";

    public final CloudGameSDK sdk;
    public final String token;
    public String connectId;
    public String deviceId;
    public CloudHost host;
    public ActivityController<MainActivity> controller;
    public MainActivity activity;
    public RemotePeer peer;

    public StreamSession() throws Exception {
        StandIn.start();
        StandIn.reset();
        token = StandIn.token(PHONE);
        Application app = RuntimeEnvironment.getApplication();
        // A new process each test: the launcher marks the app started, and the SDK is made anew.
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        ReflectionHelpers.setStaticField(CloudGameSDK.class, "singCloudGameSDK", null);
        sdk = CloudGameSDK.getSingCloudGameSDK(app);
        sdk.init(token);
        JSONObject applied = post("/cgp-saas-platform/resource/apply",
                new HttpPostParameter("clusterIds", "[\"1\"]", false), new HttpPostParameter("appId", APP_ID));
        connectId = applied.getJSONObject("data").getString("connectId");
        deviceId = applied.getJSONObject("data").getString("deviceId");
        post("/cgp-saas-platform/resource/prepare", new HttpPostParameter("appId", APP_ID),
                new HttpPostParameter("connectId", connectId), new HttpPostParameter("deviceId", deviceId),
                new HttpPostParameter("client", "0", false), new HttpPostParameter("codec", "0", false),
                new HttpPostParameter("type", "1", false));
    }

    JSONObject post(String path, HttpPostParameter... params) throws Exception {
        String body = new HttpClient().initiateSynRequest(null, path, true, params, new RequestMsg(), token);
        assertNotNull(path, body);
        return new JSONObject(body);
    }

    /** The SDK gets the running host again. */
    public CloudHost reconnect() {
        final AtomicReference<CloudHost> result = new AtomicReference<>();
        sdk.reConnectCloudGame(APP_ID, connectId, deviceId, 1, "0", new IRequstCloudHostCallBack() {
            @Override
            public void onSuccess(CloudHost cloudHost) {
                result.set(cloudHost);
            }

            @Override
            public void onFail(int code) {
            }

            @Override
            public void onResponseFail(int code, String msg) {
            }
        });
        AppTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        result.get().appid = APP_ID; // as FunctionManager keeps it
        return result.get();
    }

    /** Opens the stream and waits until the remote stream is attached. */
    public MainActivity open() {
        return open(reconnect());
    }

    /** Opens the stream to cloudHost as connectCloudGame is given it, and waits until it is attached. */
    public MainActivity open(CloudHost cloudHost) {
        host = cloudHost;
        sdk.connectCloudGame(host);
        shadowOf(Looper.getMainLooper()).idle();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertNotNull("connectCloudGame starts MainActivity", started);
        controller = Robolectric.buildActivity(MainActivity.class, started).setup();
        activity = controller.get();
        AppTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RemotePeer p = StandIn.remotePeer(connectId);
                return p != null && p.isStreaming();
            }
        });
        peer = StandIn.remotePeer(connectId);
        return activity;
    }

    /** Waits until the remote peer has received a message containing part. */
    public void waitForMessage(final String part) {
        AppTest.waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String m : peer.receivedMessages()) {
                    if (m.contains(part)) return true;
                }
                return false;
            }
        });
    }
}
