/*
 * Checks that tapping a key on each of the stream's two on-screen keyboards sends a key down and a
 * key up to the peer. draw gives a keyboard view an exact size and draws it. The tests then read
 * the key grid from the private allkeyBoardButs field and tap one key at the centre of its rectF.
 * tap feeds touch events straight to onTouchEvent, skipping dispatch.
 */
package com.galririx.cloudgamesdk;

import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudgamesdk.view.MobileBoardView;
import com.galririx.cloudgamesdk.view.MobileKeyboardView;
import com.galririx.cloudgamesdk.view.NKeyBoardBut;
import com.galririx.cloudgamesdk.view.keyboard.KeyBoardBut;
import com.galririx.cloudgamesdk.view.keyboard.WindowKeyboardView;

import org.junit.Test;
import com.galririx.cloudcomputer.AppTest;
import org.robolectric.util.ReflectionHelpers;

/** A key of each on-screen keyboard in a running stream reaches the cloud PC as a keyboard message. */
public class KeyboardTest extends AppTest {

    /**
     * EXACTLY specs fix the size, and drawing into an ARGB_8888 bitmap of that size runs the
     * view's drawing. Key rectangles are read only after this.
     */
    static void draw(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        view.draw(new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)));
    }

    /**
     * A down, then an up 50 ms later, both at the key's centre.
     */
    static void tap(View view, RectF key) {
        long now = SystemClock.uptimeMillis();
        view.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, key.centerX(), key.centerY(), 0));
        view.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, key.centerX(), key.centerY(), 0));
    }

    @Test
    public void windowKeyboardKeySendsKeyboardMessage() throws Exception {
        StreamSession session = new StreamSession();
        MainActivity activity = session.open();
        WindowKeyboardView keyboard = (WindowKeyboardView) activity.findViewById(R.id.pc_keyboard);
        draw(keyboard, 1000, 700);
        KeyBoardBut[][] keys = ReflectionHelpers.getField(keyboard, "allkeyBoardButs");
        // Row 4, column 1 of the window keyboard is expected to send keycode 97 with scancode 4.
        KeyBoardBut a = keys[4][1];
        tap(keyboard, a.rectF);
        session.waitForMessage("\"down\":false,\"keycode\":97");
        assertTrue(session.peer.receivedMessages().contains("{\"type\":1,\"down\":true,\"keycode\":97,\"scancode\":4}"));
    }

    @Test
    public void mobileKeyboardKeySendsKeyboardMessage() throws Exception {
        StreamSession session = new StreamSession();
        MainActivity activity = session.open();
        MobileBoardView board = (MobileBoardView) activity.findViewById(R.id.mobile_keyboard);
        MobileKeyboardView left = (MobileKeyboardView) board.findViewById(R.id.left_key_board);
        draw(left, 600, 500);
        NKeyBoardBut[][] keys = ReflectionHelpers.getField(left, "allkeyBoardButs");
        // On the left half of the mobile keyboard, row 2, column 0 is expected to send keycode 113
        // with scancode 20.
        NKeyBoardBut q = keys[2][0];
        tap(left, q.rectF);
        session.waitForMessage("\"down\":false,\"keycode\":113");
        assertTrue(session.peer.receivedMessages().contains("{\"type\":1,\"down\":true,\"keycode\":113,\"scancode\":20}"));
    }
}
