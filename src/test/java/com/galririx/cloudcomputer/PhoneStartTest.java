package com.galririx.cloudcomputer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudcomputer.activity.HomeActivity;
import com.galririx.cloudcomputer.activity.WelcomeActivity;
import com.galririx.cloudcomputer.customview.BottomTabView;
import com.galririx.cloudcomputer.fragment.GameFragment;
import com.galririx.cloudcomputer.fragment.HomeFragment1;
import com.galririx.cloudcomputer.fragment.MyFragment;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.List;

/**
 * START-P: the phone launcher as on a first start: splash picture, privacy accepted, Home with its three
 * tabs and the backend's games. Prints the Home screen's texts and draws it to start-phone.png in the build dir.
 */
@Config(qualifiers = "w360dp-h640dp-xhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhoneStartTest extends AppTest {

    @Test
    public void launcherReachesHome() throws Exception {
        // setup() runs the activity to resumed, but the privacy dialog appears only after the
        // events request returns, so the test waits for ShadowDialog to hold a dialog.
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> ShadowDialog.getLatestDialog() != null);
        assertEquals("1", StandIn.lastRequest("/cgp-saas-platform/event/eventsList").get("type"));
        assertEquals(View.VISIBLE, welcome.findViewById(R.id.but_p).getVisibility());
        writePng(ShadowDialog.getLatestDialog().getWindow().getDecorView(), null, new File(buildDir(), "start-privacy.png"));
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_sure).performClick();
        // Advancing the looper clock by 200 ms runs the steps the accept button posts with a
        // delay; after that the splash must be finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(welcome.isFinishing());

        // The Home intent was only recorded by Robolectric; startNext builds and resumes that
        // activity.
        Activity next = startNext();
        assertEquals(HomeActivity.class, next.getClass());
        final HomeActivity home = (HomeActivity) next;
        waitForText(home, "星际远航");
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("HomeFragment") instanceof HomeFragment1);
        BottomTabView tabBar = (BottomTabView) home.findViewById(R.id.bottom_tab);
        // The labels live in the bar's private items array, not in child views, so they are read
        // by reflection.
        BottomTabView.Item[] tabs = ReflectionHelpers.getField(tabBar, "items");
        assertEquals("首页 游戏 我的", tabs[0].text + " " + tabs[1].text + " " + tabs[2].text);

        // A wall-clock pause of 1.5 s, during which waitFor keeps idling the looper, so that
        // pictures loaded in the background can be posted to their views before the texts and
        // drawing.
        final long picturesIn = System.nanoTime() + 1_500_000_000L;
        waitFor(() -> System.nanoTime() > picturesIn);
        List<String> texts = texts(home.getWindow().getDecorView());
        System.out.println("Phone home texts: " + texts + " tabs: [" + tabs[0].text + ", " + tabs[1].text + ", " + tabs[2].text + "]");
        // The latest dialog may be the privacy dialog that was already dismissed, hence the
        // isShowing check.
        Dialog popup = ShadowDialog.getLatestDialog();
        System.out.println("Pop-up over home: " + (popup != null && popup.isShowing()
                ? popup.getClass().getSimpleName() + " " + texts(popup.getWindow().getDecorView()) : "none"));
        writePng(home.getWindow().getDecorView(), tabBar, new File(buildDir(), "start-phone.png"));

        tap(tabBar, 1);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("GameFragment") instanceof GameFragment);
        tap(tabBar, 2);
        assertTrue(home.getSupportFragmentManager().findFragmentByTag("MyFragment") instanceof MyFragment);
    }

    /** A finger lifted over tab index of the bottom bar (it is drawn, not made of views). */
    private static void tap(View tabBar, int index) {
        // The bar is split into three equal slots and x is the middle of one; for a bar 720 px
        // wide and index 1, x = 720 * 1.5 / 3 = 360.
        float x = tabBar.getWidth() * (index + 0.5f) / 3;
        tabBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, tabBar.getHeight() / 2f, 0));
        tabBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, tabBar.getHeight() / 2f, 0));
        idle();
    }

    /** The build dir (target/ by default): the parent of test-classes. */
    private static File buildDir() throws Exception {
        // The resource sits in test-classes; the file's parent is test-classes and its parent the
        // build dir.
        return new File(PhoneStartTest.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile();
    }

    /** Draws the screen; a tab bar again on its own canvas, as it paints to its canvas's size. */
    private static void writePng(View screen, View tabBar, File file) {
        try {
            // A view that has not been laid out has zero size, and createBitmap then throws, which
            // the catch below reports.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bitmap);
            screen.draw(canvas);
            // The bar is painted on a bitmap of its own size and copied onto the screen bitmap at
            // its position in the window.
            if (tabBar != null) {
                Bitmap bar = Bitmap.createBitmap(tabBar.getWidth(), tabBar.getHeight(), Bitmap.Config.ARGB_8888);
                tabBar.draw(new Canvas(bar));
                int[] at = new int[2];
                tabBar.getLocationInWindow(at);
                canvas.drawBitmap(bar, at[0], at[1], null);
            }
            file.getParentFile().mkdirs();
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality value 100 has no effect.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("Drawn to " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("Not drawn (native graphics unavailable): " + e);
        }
    }
}
