/*
 * Drives PushReceiver under Robolectric by broadcasting JPush pass-through messages, each a JSON
 * object with a token and a type, and checks what each type does. A mail push refreshes the unread
 * count, a charge push shows a time-left message, a connect push reminds about or hands over the
 * host through DevConnectManager, and a notice push posts a system notification. The StandIn
 * server fakes the back end, and its request log lets a test count the unread-count calls a push
 * causes.
 */
package com.galririx.cloudcomputer.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.activity.HomeActivity;
import com.galririx.cloudcomputer.presenter.DevConnectManager;
import com.galririx.cloudcomputer.presenter.DevConnectManager.DevApplyState;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import cn.jpush.android.api.JPushInterface;

/** JPush messages (mail, charge, connect, notice) reaching PushReceiver. */
public class PushTest extends AppTest {

    /**
     * Path suffix of the unread-count endpoint. unreadRequests matches logged requests by suffix,
     * so the host part of each entry does not matter.
     */
    private static final String UNREAD = "/cgp-saas-platform/postMessage/getUnreadCountByUserId";

    /** What the push service does with a pass-through message for this app. */
    private void push(String json) {
        // The intent mirrors the push service's broadcast: the message action, the app package as
        // both category and target package, and the raw JSON in the message extra.
        Intent intent = new Intent(JPushInterface.ACTION_MESSAGE_RECEIVED);
        intent.addCategory(app.getPackageName());
        intent.setPackage(app.getPackageName());
        intent.putExtra(JPushInterface.EXTRA_MESSAGE, json);
        app.sendBroadcast(intent);
        // The notice and charge tests assert straight after push with no waitFor, so the
        // receiver's work has to be done by the time push returns.
        idle();
    }

    /**
     * Polls until the singleton's unread count equals count exactly, because the refresh is
     * asynchronous. In the mail tests the logged-in user starts at 3, and one added message makes
     * it 4.
     */
    private static void waitForUnread(final int count) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.getSingUserManager().getNotReadMsg() == count;
            }
        });
    }

    /**
     * Counts every logged request ending in UNREAD, so a test can compare the count before and
     * after a push.
     */
    private static int unreadRequests() {
        int n = 0;
        for (String r : StandIn.requests()) if (r.endsWith(UNREAD)) n++;
        return n;
    }

    @Test
    public void mailPushRefreshesTheUnreadCount() {
        loggedIn();
        waitForUnread(3);
        StandIn.addMessage(2, "维护完成", "服务器维护已完成。");
        // The mail push carries no count. The 4 can only come from a fresh fetch that sees the
        // message added just before.
        push("{\"token\":\"FFFFFF\",\"type\":\"mail\"}");
        waitForUnread(4);
    }

    @Test
    public void pushesForAnotherTokenOrWhileLoggedOutAreDropped() {
        // launched leaves the app running without a login, so this first push arrives with no
        // session.
        launched();
        push("{\"token\":\"FFFFFF\",\"type\":\"mail\"}");
        loggedIn();
        waitForUnread(3);
        StandIn.addMessage(2, "维护完成", "服务器维护已完成。");
        // The snapshot is taken after the message is added, so only the two pushes below can
        // change the count.
        int before = unreadRequests();
        push("{\"token\":\"not-this-user\",\"type\":\"mail\"}");
        push("{\"token\":\"" + UserManager.getSingUserManager().getToken() + "\",\"type\":\"mail\"}");
        waitForUnread(4);
        // Exactly one more request is allowed: none for the other token and one for the matching
        // token. If before is 2, only 3 passes.
        assertEquals(before + 1, unreadRequests());
    }

    @Test
    public void chargePushShowsTheTimeLeft() {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        push("{\"token\":\"FFFFFF\",\"type\":\"charge\",\"surplusTime\":10}");
        List<String> shown = new ArrayList<>();
        // The message is found among the views added to the window manager. Each view's msg_text
        // is collected, and the list is printed if the assertion fails.
        ShadowWindowManagerImpl windows = Shadow.extract(home.getSystemService(Context.WINDOW_SERVICE));
        for (View view : windows.getViews()) {
            TextView msg = view.findViewById(R.id.msg_text);
            if (msg != null) shown.add(msg.getText().toString());
        }
        // The surplusTime of 10 must appear as the minutes in the text.
        assertTrue(shown.toString(), shown.contains("您的剩余时长还有10分钟，请及时充值"));
    }

    @Test
    public void connectPushesRemindAndHandOverTheHost() {
        loggedIn();
        final String status = "GET api.example/cgp-saas-platform/resource/getUserConnectStatus";
        // Counts status requests so far, so the wait below can tell when HomeActivity has sent its
        // own query before the host state is set.
        final int asked = java.util.Collections.frequency(StandIn.requests(), status);
        start(HomeActivity.class);
        waitFor(() -> java.util.Collections.frequency(StandIn.requests(), status) > asked);
        DevConnectManager host = UserManager.getSingUserManager().getDevConnectManager();
        host.setAppName("星际远航");
        // A queued application is what the connectStatus 4 push reminds about. The reminder must
        // name the app set here.
        host.setDevApplyState(DevApplyState.LINE_UP_ING);
        push("{\"token\":\"FFFFFF\",\"type\":\"connect\",\"connectStatus\":4}");
        Dialog remind = ShadowDialog.getLatestDialog();
        assertTrue(remind.isShowing());
        assertTrue(((TextView) remind.findViewById(R.id.text_msg)).getText().toString().contains("星际远航"));

        // connectStatus 1 with a detail block moves the manager to APPLY_SUCCESS and copies
        // connectId and deviceId from the detail.
        push("{\"token\":\"FFFFFF\",\"type\":\"connect\",\"connectStatus\":1,\"detail\":{\"appId\":\"6957196828455268585\","
                + "\"connectId\":\"c-77\",\"deviceId\":\"d-5\",\"clusterName\":\"华东一区\",\"appName\":\"星际远航\"}}");
        assertEquals(DevApplyState.APPLY_SUCCESS, host.getDevApplyState());
        assertEquals("c-77", host.getConnectId());
        assertEquals("d-5", host.getDeviceId());
    }

    @Test
    public void noticePushPostsANotification() {
        loggedIn();
        push("{\"token\":\"FFFFFF\",\"type\":\"notice\",\"title\":\"新游上架\",\"content\":\"《极速赛车》今日上线\"}");
        // One notice gives exactly one notification, whose title and text come from the JSON
        // fields.
        List<Notification> all = shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(1, all.size());
        assertEquals("新游上架", all.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("《极速赛车》今日上线", all.get(0).extras.getString(Notification.EXTRA_TEXT));
    }
}
