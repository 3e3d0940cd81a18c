package com.galririx.cloudgame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.activity.WelcomeActivity;
import com.galririx.cloudgame.tv.compenent.Toaster;
import com.galririx.cloudgame.tv.home.TvHomeActivity;
import com.galririx.standin.StandIn;

import org.junit.After;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

/** Base of the TV tests: a television in landscape (MyApplication.isTvClient() is true), started from the TV launcher. */
@Config(qualifiers = "w960dp-h540dp-land-television")
public abstract class TvTest extends AppTest {

    /** The TV home that home() started, to drive its lifecycle (a return from another screen). */
    protected ActivityController<TvHomeActivity> homeController;

    @After
    public void dropToaster() {
        ReflectionHelpers.setStaticField(Toaster.class, "mToast", null);
    }

    /** A later start of the TV app: the privacy policy was agreed on the first. */
    protected void agreedBefore() {
        app.getSharedPreferences("ydw_sp", Context.MODE_PRIVATE).edit().putBoolean("isAgreePrivacy", true).commit();
    }

    /** The saved login of PHONE, which the TV home's auto-login picks up. */
    protected void savedLogin() {
        app.getSharedPreferences("ydw_sp", Context.MODE_PRIVATE).edit().putString("auto_login_token", StandIn.token(PHONE)).commit();
    }

    /** Starts the TV launcher (privacy agreed before) and follows its countdown to the home screen. */
    protected TvHomeActivity home() {
        agreedBefore();
        start(WelcomeActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        Intent next = nextStarted();
        assertEquals(TvHomeActivity.class.getName(), next.getComponent().getClassName());
        homeController = Robolectric.buildActivity(TvHomeActivity.class, next).setup();
        idle();
        return homeController.get();
    }

    /** The TV home with PHONE logged in by its saved token. */
    protected TvHomeActivity homeLoggedIn() {
        savedLogin();
        TvHomeActivity home = home();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return UserManager.getSingUserManager().isLogin();
            }
        });
        return home;
    }

    protected static Intent nextStarted() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    protected static void assertStarted(Class<?> type) {
        Intent next = nextStarted();
        assertNotNull(type.getSimpleName() + " not started", next);
        assertEquals(type.getName(), next.getComponent().getClassName());
    }

    protected static void idleFor(long millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** Clicks the shown view holding exactly this text, or its nearest clickable parent, as the remote's OK does. */
    protected static void click(View root, String text) {
        View view = find(root, text);
        assertNotNull("no view shows " + text, view);
        while (!view.isClickable() && view.getParent() instanceof View) view = (View) view.getParent();
        view.performClick();
        idle();
    }

    protected static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) return view;
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                View found = find(group.getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Waits until a view under root shows text. */
    protected static void waitForView(final View root, final String text) {
        try {
            waitFor(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return find(root, text) != null;
                }
            });
        } catch (AssertionError e) {
            throw new AssertionError("no " + text + " in " + texts(root), e);
        }
    }

    protected static View decor(Activity activity) {
        return activity.getWindow().getDecorView();
    }

    protected static View decor(Dialog dialog) {
        return dialog.getWindow().getDecorView();
    }

    protected static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertNotNull("no dialog", dialog);
        return dialog;
    }

    protected static void assertToast(String text) {
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    /** Types a number on the TV keypad of the activity (TvNumKeyBoardHelper's keys). */
    protected static void keypad(Activity activity, String digits) {
        int[] keys = {R.id.tvNum0, R.id.tvNum1, R.id.tvNum2, R.id.tvNum3, R.id.tvNum4,
                R.id.tvNum5, R.id.tvNum6, R.id.tvNum7, R.id.tvNum8, R.id.tvNum9};
        for (char c : digits.toCharArray()) activity.findViewById(keys[c - '0']).performClick();
        idle();
    }
}
