/*
 * Walks a cold start of the TV app. The privacy dialog is agreed, then 5 s of main-looper time let
 * the launcher's countdown open TvHomeActivity. The test waits for the home's first card image,
 * prints the home's texts, checks the tabs, and renders the window to a PNG file. NATIVE graphics
 * mode is used so that drawing produces real pixels.
 */
package com.galririx.cloudgame;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.widget.ImageView;

import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudgame.activity.WelcomeActivity;
import com.galririx.cloudgame.tv.home.TvHomeActivity;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * START-T: the TV launcher in television UI mode, privacy agreed, 5 s countdown, TvHomeActivity with its
 * three tabs. Prints the home's texts and draws it to start-tv.png in the build dir (target/ by default).
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TvStartTest extends TvTest {

    @Test
    public void tvLauncherReachesHome() throws Exception {
        // The television qualifiers on TvTest make isTvClient() true.
        assertTrue(MyApplication.isTvClient());
        WelcomeActivity welcome = start(WelcomeActivity.class);
        // Unlike home(), agreedBefore() is not called here, so the privacy dialog shows and must
        // be agreed.
        latestDialog().findViewById(R.id.privacy_sure).performClick();
        // 5000 ms of looper time runs the launcher's countdown to its end.
        idleFor(5000);
        assertTrue(welcome.isFinishing());
        TvHomeActivity home = (TvHomeActivity) startNext();
        waitForView(decor(home), "星际远航");
        // Card images load asynchronously, so the test waits for a drawable before it prints or
        // draws.
        final ImageView firstCard = home.findViewById(R.id.imgHot1);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return firstCard.getDrawable() != null;
            }
        });
        List<String> texts = texts(decor(home));
        System.out.println("TV home texts: " + texts);
        assertTrue(texts.containsAll(Arrays.asList("我的", "推荐", "商城")));
        assertTrue(home.findViewById(R.id.tvTabRecommend).isSelected());
        writePng(decor(home), new File(buildDir(), "start-tv.png"));
    }

    /** The build dir: the parent of test-classes. */
    private static File buildDir() throws Exception {
        // Resolves robolectric.properties to a file, then goes up to test-classes and up again to
        // the build dir. This needs the resource on disk rather than inside a jar.
        return new File(TvStartTest.class.getResource("/robolectric.properties").toURI()).getParentFile().getParentFile();
    }

    private static void writePng(View view, File file) {
        try {
            Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
            view.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            System.out.println("TV home drawn to " + file.getAbsolutePath());
        } catch (Throwable e) {
            System.out.println("TV home not drawn (native graphics unavailable here): " + e);
        }
    }
}
