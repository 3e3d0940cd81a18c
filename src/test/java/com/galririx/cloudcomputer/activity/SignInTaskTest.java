/*
 * Tests the daily sign-in and the task centre on a screen qualified h1200dp. waitForSignIn waits
 * for UserManager to report a given SignInState. taskCenter opens the centre through
 * FunctionManager from PaymentTest's host. The tests sign in once, sign in again when StandIn
 * already has today as lastSignDay, and claim a mission reward. Each checks both the page texts
 * and the StandIn user record.
 */
package com.galririx.cloudcomputer.activity;

import static com.galririx.cloudcomputer.activity.PaymentTest.host;
import static com.galririx.cloudcomputer.activity.PaymentTest.row;
import static com.galririx.cloudcomputer.activity.PaymentTest.text;
import static com.galririx.cloudcomputer.activity.PaymentTest.waitForToast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.support.v7.widget.RecyclerView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.Callable;

/** The daily sign-in and the task centre. */
@Config(qualifiers = "h1200dp")
public class SignInTaskTest extends AppTest {

    private static void waitForSignIn(final UserManager.SignInState state) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Enum constants are compared by identity; FLASE is the not-yet-signed state the
                // tests wait for before opening the centre.
                return UserManager.getSingUserManager().getSignInState() == state;
            }
        });
    }

    private TaskCenterActivity taskCenter() {
        FunctionManager.getSingFunctionManager(app).openTaskCenter(host());
        return (TaskCenterActivity) startNext();
    }

    @Test
    public void signInOnceADay() {
        loggedIn();
        // Waiting for FLASE first makes sure the sign-in state has loaded before the task centre
        // opens.
        waitForSignIn(UserManager.SignInState.FLASE);
        TaskCenterActivity tasks = taskCenter();
        waitForText(tasks, "已连续签到0天");
        assertEquals("点击签到", text(tasks, R.id.sign_tv));
        tasks.findViewById(R.id.sign_tv).performClick();
        waitForText(tasks, "已连续签到1天");
        assertEquals("已签到", text(tasks, R.id.sign_tv));
        assertEquals(1, StandIn.user(PHONE).continueDays);
        SignInCenterActivity center = start(SignInCenterActivity.class);
        waitForText(center, "已连续签到1天");
        waitForText(center, "45,2");
        // Waits for the text "45,2" on the sign-in centre, then checks that no view shows the text
        // "null".
        assertFalse(texts(center.getWindow().getDecorView()).contains("null")); // days without a PC award
    }

    @Test
    public void signingAgainIsAnsweredAsSigned() {
        loggedIn();
        waitForSignIn(UserManager.SignInState.FLASE);
        // signed on another device today: the app still offers the sign-in, the backend answers 500
        StandIn.user(PHONE).lastSignDay = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        StandIn.user(PHONE).continueDays = 1;
        TaskCenterActivity tasks = taskCenter();
        waitForText(tasks, "已连续签到1天");
        tasks.findViewById(R.id.sign_tv).performClick();
        waitForSignIn(UserManager.SignInState.TRUE);
        idle();
        // The backend's error answer must not produce the failure toast; the state still turns
        // TRUE and the button reads as signed.
        assertNotEquals("签到失败", ShadowToast.getTextOfLatestToast());
        assertEquals("已签到", text(tasks, R.id.sign_tv));
        // continueDays stays at 1, so the repeated sign-in added nothing.
        assertEquals(1, StandIn.user(PHONE).continueDays);
    }

    @Test
    public void claimTaskReward() {
        loggedIn();
        // Mission 1 starts at status 2; claiming its reward must change it to 1.
        StandIn.user(PHONE).missionStatus.put(1, 2);
        TaskCenterActivity tasks = taskCenter();
        final RecyclerView list = (RecyclerView) tasks.findViewById(R.id.task_rv);
        // The bind-QQ row in task_rv1 and the first-purchase row in task_rv still show the to-do
        // label.
        assertTrue(texts(row((RecyclerView) tasks.findViewById(R.id.task_rv1), "绑定QQ")).contains("去完成"));
        assertTrue(texts(row(list, "首次购买时长")).contains("去完成"));
        // The button in the share-game row claims the reward; afterwards the row must show the
        // completed label.
        row(list, "分享游戏给好友").findViewById(R.id.task_pay_btn).performClick();
        waitForToast("已领取");
        assertEquals(Integer.valueOf(1), StandIn.user(PHONE).missionStatus.get(1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return texts(row(list, "分享游戏给好友")).contains("已完成");
            }
        });
    }
}
