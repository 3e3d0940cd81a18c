/*
 * Drives CloudGameSDK's session calls against the StandIn backend. It checks applyout's answer
 * before init, after init and after uninit, and that the play handler hears stopCloudGame. It
 * covers leaving the apply queue, reconnecting to the running host, and a refused reconnect.
 * Through StreamSession it opens MainActivity's stream, then leaves it either by quitting, which
 * releases the host, or through a control panel item, which keeps it. Each asynchronous callback
 * is captured in an AtomicReference and polled with waitFor until it is set.
 */
package com.galririx.cloudgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.Interface.IRequstCloudHostCallBack;
import com.galririx.cloudgamesdk.entity.CloudHost;
import com.galririx.cloudgamesdk.entity.HttpPostParameter;
import com.galririx.cloudgamesdk.entity.RequestMsg;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.atomic.AtomicReference;

import owt.base.RemoteStream;

/** The SDK's session calls as the apps make them, and the stream they open. */
public class SdkSessionTest extends AppTest {

    /** applyout's answer: "ok" or "fail:code". */
    private static String applyout(CloudGameSDK sdk) {
        // Null means no answer yet; both callbacks set a non-null string, so the wait below ends
        // on success or failure alike.
        final AtomicReference<String> result = new AtomicReference<>();
        sdk.applyout(new IRequstCallBack() {
            @Override
            public void onSuccess(String body) {
                result.set("ok");
            }

            @Override
            public void onFail(int code) {
                result.set("fail:" + code);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return result.get() != null;
            }
        });
        return result.get();
    }

    @Test
    public void initGatesRequestsAndPlayHandlerHearsLeave() {
        CloudGameSDK sdk = CloudGameSDK.getSingCloudGameSDK(app);
        // Before init, applyout is expected to fail with code 0 and the resource list lookup to
        // give null.
        assertEquals("fail:0", applyout(sdk));
        assertNull(sdk.getResourceColonyList(StreamSession.APP_ID));

        sdk.init(StandIn.token(PHONE));
        assertEquals("ok", applyout(sdk));
        final List<Integer> played = new ArrayList<>();
        // The handler is bound to the main looper, so stopCloudGame's message reaches it only once
        // idle() runs that looper; exactly one message, STOP_CONNECT_2, is expected.
        sdk.setPlayHandler(new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                played.add(msg.what);
            }
        });
        sdk.stopCloudGame();
        idle();
        assertEquals(1, played.size());
        assertEquals(MainActivity.STOP_CONNECT_2, (int) played.get(0));

        // After uninit the SDK is back to its pre-init answer, fail:0.
        sdk.uninit();
        assertEquals("fail:0", applyout(sdk));
    }

    @Test
    public void applyoutLeavesTheQueue() {
        String token = StandIn.token(PHONE);
        StandIn.setDevices(0);
        String body = new HttpClient().initiateSynRequest(null, "/cgp-saas-platform/resource/apply", true, new HttpPostParameter[]{
                new HttpPostParameter("clusterIds", "[\"1\"]", false), new HttpPostParameter("appId", StreamSession.APP_ID)},
                new RequestMsg(), token);
        assertTrue(body, body.contains("\"code\":201"));
        assertEquals(StandIn.HostState.QUEUED, StandIn.session(PHONE).state);

        CloudGameSDK sdk = CloudGameSDK.getSingCloudGameSDK(app);
        sdk.init(token);
        assertEquals("ok", applyout(sdk));
        assertEquals(StandIn.HostState.NONE, StandIn.session(PHONE).state);
    }

    @Test
    public void reconnectGetsTheRunningHost() throws Exception {
        // The constructor has already applied and prepared a host, so reconnect finds it RUNNING.
        StreamSession session = new StreamSession();
        CloudHost host = session.reconnect();
        StandIn.Session running = StandIn.session(StreamSession.PHONE);
        assertEquals(running.connectId, host.connectId);
        assertEquals(running.deviceId, host.id);
        assertEquals(running.peerToken, host.token);
        assertEquals(1, host.connectType);
        assertNotNull(host.signalServer);
        assertNotNull(host.keyContent);

        final AtomicReference<String> refused = new AtomicReference<>();
        session.sdk.reConnectCloudGame(StreamSession.APP_ID, "7100000000000000999", session.deviceId, 1, "0", new IRequstCloudHostCallBack() {
            @Override
            public void onSuccess(CloudHost cloudHost) {
                refused.set("success");
            }

            @Override
            public void onFail(int code) {
                refused.set("fail:" + code);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                refused.set(code + ":" + msg);
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return refused.get() != null;
            }
        });
        assertEquals("500:云主机已释放", refused.get());
    }

    @Test
    public void connectCloudGameOpensTheStream() throws Exception {
        StreamSession session = new StreamSession();
        MainActivity activity = session.open();
        // open() has already waited for the peer to be streaming; the first message the peer
        // received must be start.
        assertEquals("start", session.peer.receivedMessages().get(0));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "连接成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        RemoteDesktopSurfaceView desktop = (RemoteDesktopSurfaceView) activity.findViewById(R.id.remote_desktop_view);
        // The renderer's background is still RemoteStream's placeholder colour.
        assertEquals(RemoteStream.PLACEHOLDER_COLOR, ((ColorDrawable) desktop.surfaceViewRenderer.getBackground()).getColor());
        // Polls the peer's received messages until one carries the bitrate 5000 message.
        session.waitForMessage("{\"type\":13,\"bitrate\":5000}");
    }

    @Test
    @Config(qualifiers = "w640dp-h360dp-land") // a landscape phone: the quick menu's last rows are scrolled to
    public void quitInTheStreamReleasesTheHost() throws Exception {
        StreamSession session = new StreamSession();
        final MainActivity activity = session.open();
        // The quick menu's logout item opens a dialog; its leave button then puts up a second
        // dialog, which is the latest one afterwards.
        fingerOn(ControlPanelTest.quickMenu(activity).findViewById(R.id.quick_logout_ll));
        ShadowDialog.getLatestDialog().findViewById(R.id.leave_but).performClick();
        final Dialog quitting = ShadowDialog.getLatestDialog();
        assertTrue(quitting.isShowing());
        // The host is released first and the activity finishes after it; only then is the quitting
        // dialog expected to be gone.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.session(StreamSession.PHONE).state == StandIn.HostState.NONE;
            }
        });
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertTrue(!quitting.isShowing());
    }

    @Test
    public void leaveKeepsTheHost() throws Exception {
        StreamSession session = new StreamSession();
        MainActivity activity = session.open();
        fingerOn(ControlPanelTest.controlPanel(activity).findViewById(R.id.menu_item5_ll));
        assertTrue(activity.isFinishing());
        assertEquals(StandIn.HostState.RUNNING, StandIn.session(StreamSession.PHONE).state);
    }
}
