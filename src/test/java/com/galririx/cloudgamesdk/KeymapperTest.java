/*
 * Loads a one-button layout into the stream's key overlay and checks that touching the button
 * sends its key codes. The overlay is measured and laid out at 1280x720 before the layout JSON is
 * applied. The test then finds the GameButtonView among the overlay's children, checks its label
 * and presses it.
 */
package com.galririx.cloudgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudgamesdk.view.tincorekeymapper.GameButtonView;
import com.galririx.cloudgamesdk.view.tincorekeymapper.KeymapperView1;

import org.junit.Test;
import com.galririx.cloudcomputer.AppTest;

/** The key overlay is built from a layout JSON, and pressing one of its buttons sends its key. */
public class KeymapperTest extends AppTest {

    /**
     * One GameButtonView labelled E, with keycode 101 and scancode 8; its margins and size are
     * fractions.
     */
    private static final String LAYOUT = "[{'type':0,'stickyMode':false,'isKeyBoar':true,'keyText':'E','sdlKeycode':101,"
            + "'sdlScancode':8,'isLetter':true,'operationType':'GameButtonView','leftMargin':0.5,'topMargin':0.5,"
            + "'width':0.2,'height':0.2,'size':50}]";

    @Test
    public void layoutButtonSendsItsKey() throws Exception {
        StreamSession session = new StreamSession();
        MainActivity activity = session.open();
        KeymapperView1 keymapper = (KeymapperView1) activity.findViewById(R.id.key_mapperView);
        // The overlay's size is fixed before setLayoutToJsonString, so the layout is applied to a
        // known 1280x720 area.
        keymapper.measure(View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY));
        keymapper.layout(0, 0, 1280, 720);
        keymapper.setLayoutToJsonString(LAYOUT);

        GameButtonView button = null;
        // The scan does not stop at the first match, so if several GameButtonViews exist the last
        // one is used.
        for (int i = 0; i < keymapper.getChildCount(); i++) {
            if (keymapper.getChildAt(i) instanceof GameButtonView) button = (GameButtonView) keymapper.getChildAt(i);
        }
        assertTrue("the layout's button is added", button != null);
        assertEquals("E", button.getText());
        long now = SystemClock.uptimeMillis();
        // Touch coordinates are in the button's own space, so (5,5) lies inside it. The down and
        // up should yield down true and then down false, both with keycode 101 and scancode 8.
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 5, 5, 0));
        session.waitForMessage("\"down\":false,\"keycode\":101");
        assertTrue(session.peer.receivedMessages().contains("{\"type\":1,\"down\":true,\"keycode\":101,\"scancode\":8}"));
    }
}
