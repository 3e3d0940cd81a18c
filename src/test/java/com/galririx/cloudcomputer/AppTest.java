package com.galririx.cloudcomputer;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galririx.cloudcomputer.activity.HomeActivity;
import com.galririx.cloudcomputer.dialog.ConnectCloudGameDialog;
import com.galririx.cloudcomputer.permisson.SingleCall;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.thirdpartyplatform.WeiXinPlatform;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgame.tv.base.ActivityMgr;
import com.galririx.cloudgamesdk.MainActivity;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.tool.AppStatus;
import com.galririx.cloudgamesdk.tool.AppStatusManager;
import com.galririx.standin.RemotePeer;
import com.galririx.standin.StandIn;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.mm.opensdk.channel.MMessageActV2;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseResp;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Base of the app's tests: each test is a new process of the app (the real MyApplication) with the
 * backend stand-in answering. The singletons a process would start without are dropped after each test.
 */
@RunWith(AppTestRunner.class)
public abstract class AppTest {

    public static final String PHONE = "13800000002";

    protected Context app;

    @Before
    public void startBackend() {
        StandIn.start();
        StandIn.reset();
        // No crash reporter in tests: its handler ends the whole test JVM on any stray thread's exception.
        CrashReport.enableBugly(false);
        app = RuntimeEnvironment.getApplication();
        // Glide is made for this process here, while its package is installed: a late callback of the
        // test before, run between two tests, finds a Glide and never reads a package that is gone.
        ReflectionHelpers.setStaticField(Glide.class, "glide", null);
        Glide.get(app);
        // SharedPreferencesTools' singleton holds the first test's preferences: point it at this process's.
        SharedPreferences sp = app.getSharedPreferences("ydw_sp", Context.MODE_PRIVATE);
        ReflectionHelpers.setField(SharedPreferencesTools.getSpTool(), "sp", sp);
        ReflectionHelpers.setField(SharedPreferencesTools.getSpTool(), "editor", sp.edit());
        ReflectionHelpers.setField(SharedPreferencesTools.getSpTool(), "mContext", app);
    }

    @After
    public void endProcess() {
        ReflectionHelpers.setStaticField(UserManager.class, "singUserManager", null);
        ReflectionHelpers.setStaticField(FunctionManager.class, "singFunctionManager", null);
        ReflectionHelpers.setStaticField(CloudGameSDK.class, "singCloudGameSDK", null);
        ReflectionHelpers.setStaticField(SingleCall.class, "sInstance", null);
        ReflectionHelpers.setStaticField(ActivityMgr.class, "sInstance", null);
        ReflectionHelpers.setStaticField(UtilTool.class, "lastClickTime", 0L);
        ReflectionHelpers.setStaticField(ToastUtil.class, "mToast", null);
        ReflectionHelpers.setStaticField(com.galririx.cloudgame.tv.compenent.Toaster.class, "mToast", null);
        ReflectionHelpers.setStaticField(ConnectCloudGameDialog.class, "IS_SHOW", false);
        ReflectionHelpers.setStaticField(com.galririx.cloudgame.dialog.ConnectCloudGameDialog.class, "IS_SHOW", false);
        ReflectionHelpers.setStaticField(MyApplication.class, "isInit", false);
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_RECYCLE);
        app.getSharedPreferences("ydw_sp", Context.MODE_PRIVATE).edit().clear().commit();
    }

    /** What the launcher does before any other screen: marks the app started and agrees to the privacy policy. */
    protected void launched() {
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
        app.getSharedPreferences("ydw_sp", Context.MODE_PRIVATE).edit().putBoolean("isAgreePrivacy", true).commit();
    }

    /** Logs PHONE in the way a second start does: the saved token and FunctionManager.autoLogin. */
    protected void loggedIn() {
        launched();
        String token = StandIn.token(PHONE);
        app.getSharedPreferences("ydw_sp", Context.MODE_PRIVATE).edit().putString("auto_login_token", token).commit();
        FunctionManager.getSingFunctionManager(app).autoLogin();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.getSingUserManager().isLogin();
            }
        });
    }

    protected <T extends Activity> T start(Class<T> type) {
        return start(type, new Intent(app, type));
    }

    protected <T extends Activity> T start(Class<T> type, Intent intent) {
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The activity the app started last, started for real (null when none). */
    protected Activity startNext() {
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next == null) return null;
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
            return start(type, next);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Runs the main looper until the condition holds (the backend answers on worker threads), 10 s at
     * most; it must still hold a little later, once the app has taken in answers the backend has sent.
     */
    public static void waitFor(Callable<Boolean> condition) {
        long end = System.nanoTime() + 10_000_000_000L;
        try {
            do {
                while (!condition.call()) {
                    assertTrue("timed out", System.nanoTime() < end);
                    idle();
                    Thread.sleep(20);
                }
                for (int i = 0; i < 10; i++) {
                    idle();
                    Thread.sleep(20);
                }
            } while (!condition.call());
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Home, the "My" tab tapped on the tab bar, then one of its entries: the screen that entry starts. */
    protected Activity openFromMyTab(int item) {
        HomeActivity home = start(HomeActivity.class);
        View tabs = home.findViewById(R.id.bottom_tab);
        long now = SystemClock.uptimeMillis();
        float x = 2.5f * tabs.getWidth() / 3, y = tabs.getHeight() / 2f;
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        tabs.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) ;
        home.findViewById(item).performClick();
        return startNext();
    }

    /**
     * A finger on the middle of view, given to its window as the screen gives it, so that whatever is
     * drawn on top there takes it; the view is first scrolled into sight as a swipe would.
     */
    public static void fingerOn(View view) {
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        idle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        idle();
    }

    /** Waits (letting the app's 2 s connect delay pass) until MainActivity starts, then until its stream plays. */
    protected MainActivity stream() {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity();
                return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
            }
        });
        MainActivity main = (MainActivity) startNext();
        final String connectId = StandIn.session(PHONE).connectId;
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                RemotePeer p = StandIn.remotePeer(connectId);
                return p != null && p.isStreaming();
            }
        });
        return main;
    }

    /** Hands a WeChat answer to an activity the way the WeChat SDK's channel does. */
    protected Activity weChatAnswer(Class<?> target, BaseResp resp) {
        Bundle bundle = new Bundle();
        resp.toBundle(bundle);
        bundle.putString(ConstantsAPI.Token.WX_TOKEN_KEY, ConstantsAPI.Token.WX_TOKEN_VALUE_MSG);
        MMessageActV2.Args args = new MMessageActV2.Args();
        args.targetPkgName = app.getPackageName();
        args.targetClassName = target.getName();
        args.content = "weixin://sendresp?appid=" + WeiXinPlatform.APP_ID;
        args.bundle = bundle;
        assertTrue(MMessageActV2.send(app, args));
        return startNext();
    }

    /** The list's row at position once it is laid out, scrolled to as a swipe would. */
    protected static View rowWhenShown(final RecyclerView list, final int position) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                if (list.getAdapter() != null && list.getAdapter().getItemCount() > position) list.scrollToPosition(position);
                return list.findViewHolderForAdapterPosition(position) != null;
            }
        });
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the shown TextViews under view. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<>();
        collect(view, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }

    /** Waits until a shown TextView under the activity's window holds text. */
    protected static void waitForText(final Activity activity, final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String t : texts(activity.getWindow().getDecorView())) if (t.contains(text)) return true;
                return false;
            }
        });
    }
}
