/*
 * Tests how input in a running stream becomes messages to the peer, asserting on the exact JSON
 * text each event produces. openDesktop opens the stream, waits for the connect toast and fakes
 * creation of the renderer's surface at 1280x720, which the mouse tests then see as w and h. mouse
 * and click build mouse-sourced generic motion events, while the touch, quick menu and control
 * panel helpers come from ControlPanelTest. Each test waits for the last message of an exchange,
 * then checks that the earlier message was also received.
 */
package com.galririx.cloudgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.concurrent.Callable;

/** Touch, mouse, cursor shapes, keyboard and gamepad in a running stream. */
public class InputTest extends AppTest {

    /** Opens a stream, waits for connect success, and has the display create the desktop's surface (1280x720). */
    private static View openDesktop(StreamSession session) {
        MainActivity activity = session.open();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "连接成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Events go to the renderer view inside RemoteDesktopSurfaceView, not to the wrapper.
        View panel = ((RemoteDesktopSurfaceView) activity.findViewById(R.id.remote_desktop_view)).surfaceViewRenderer;
        // The holder overrides only the frame size. Every callback registered on the shadow's fake
        // holder is told the surface exists, and idle runs the work that triggers.
        SurfaceHolder holder = new ShadowSurfaceView.FakeSurfaceHolder() {
            @Override
            public Rect getSurfaceFrame() {
                return new Rect(0, 0, 1280, 720);
            }
        };
        for (SurfaceHolder.Callback callback : shadowOf((android.view.SurfaceView) panel).getFakeSurfaceHolder().getCallbacks()) {
            callback.surfaceCreated(holder);
        }
        idle();
        return panel;
    }

    private static MotionEvent mouse(int action, int button, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        event.setSource(InputDevice.SOURCE_MOUSE);
        // setActionButton is reached by reflection because it is not public API; button press and
        // release events carry their button there.
        ReflectionHelpers.callInstanceMethod(event, "setActionButton", ReflectionHelpers.ClassParameter.from(int.class, button));
        return event;
    }

    private static void click(View panel, int button) {
        // Press, then release at (10,10), so each click yields a down message and an up message.
        panel.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_BUTTON_PRESS, button, 10, 10));
        panel.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_BUTTON_RELEASE, button, 10, 10));
        idle();
    }

    @Test
    public void touchSendsMouseOrTouchMessagesByMode() throws Exception {
        StreamSession session = new StreamSession();
        View panel = openDesktop(session);
        Dialog menu = ControlPanelTest.quickMenu(session.activity);
        // The first tap on the mode switch gives touch mode (触控模式). A touch then sends a pair of
        // messages with "a":1 and "a":0, both with ps 1; they are matched as prefixes because the
        // rest varies.
        menu.findViewById(R.id.quick_controll_ll).performClick();
        assertEquals("触控模式", ((TextView) menu.findViewById(R.id.controll_iv_text)).getText().toString());
        ControlPanelTest.touch(panel, 300, 200);
        session.waitForMessage("{\"a\":1,\"ps\":1");
        assertTrue(session.peer.receivedMessages().toString().contains("{\"a\":0,\"ps\":1"));

        // A second tap switches to mouse mode (鼠标模式), where the same touch becomes a left click:
        // button 1 down, then up.
        menu.findViewById(R.id.quick_controll_ll).performClick();
        assertEquals("鼠标模式", ((TextView) menu.findViewById(R.id.controll_iv_text)).getText().toString());
        ControlPanelTest.touch(panel, 300, 200);
        session.waitForMessage("{\"type\":2,\"down\":false,\"button\":1}");
        assertTrue(session.peer.receivedMessages().contains("{\"type\":2,\"down\":true,\"button\":1}"));
    }

    @Test
    public void externalMouseSendsItsPositionAndButtons() throws Exception {
        StreamSession session = new StreamSession();
        View panel = openDesktop(session);
        // A hover at the surface centre (640,360) becomes an absolute move with zero deltas and
        // the 1280x720 frame size.
        panel.dispatchGenericMotionEvent(mouse(MotionEvent.ACTION_HOVER_MOVE, 0, 640, 360));
        session.waitForMessage("{\"type\":3,\"relative\":false,\"x\":640,\"y\":360,\"dx\":0,\"dy\":0,\"w\":1280,\"h\":720}");
        // The secondary button is sent as button 3.
        click(panel, MotionEvent.BUTTON_SECONDARY);
        session.waitForMessage("{\"type\":2,\"down\":false,\"button\":3}");
        assertTrue(session.peer.receivedMessages().contains("{\"type\":2,\"down\":true,\"button\":3}"));

        // A scroll event needs the full obtain overload to set AXIS_VSCROLL. A vertical scroll of
        // 1 is sent as y -1 with x 0.
        MotionEvent.PointerProperties[] pointer = {new MotionEvent.PointerProperties()};
        pointer[0].toolType = MotionEvent.TOOL_TYPE_MOUSE;
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords()};
        at[0].x = 640;
        at[0].y = 360;
        at[0].setAxisValue(MotionEvent.AXIS_VSCROLL, 1);
        long now = SystemClock.uptimeMillis();
        panel.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_SCROLL, 1, pointer, at,
                0, 0, 1f, 1f, 0, 0, InputDevice.SOURCE_MOUSE, 0));
        session.waitForMessage("{\"type\":4,\"x\":0,\"y\":-1}");
    }

    @Test
    public void cursorShapesSwitchDisableModeAndIbeamShowsTheKeyboard() throws Exception {
        StreamSession session = new StreamSession();
        View panel = openDesktop(session);
        // The Controller is read from the view's private field so the test can poll its mode
        // flags.
        final Controller controller = ReflectionHelpers.getField(session.activity.findViewById(R.id.remote_desktop_view), "mController");
        // Once the peer's disable cursor puts the controller in disable mode, a drag from
        // (100,100) to (110,105) is sent as a relative move with dx 10, dy 5 and zero x and y.
        session.peer.sendCursor(CtrlMsg.StreamCursor.STREAM_CURSOR_DISABLE.ordinal());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.isDisableMode;
            }
        });
        long now = SystemClock.uptimeMillis();
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 100, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_MOVE, 110, 105, 0));
        panel.dispatchTouchEvent(MotionEvent.obtain(now, now + 900, MotionEvent.ACTION_UP, 110, 105, 0));
        session.waitForMessage("{\"type\":3,\"relative\":true,\"x\":0,\"y\":0,\"dx\":10,\"dy\":5");

        // The I-beam cursor turns on text input and leaves disable mode. The mobile keyboard stays
        // hidden until a primary click on the surface shows it.
        session.peer.sendCursor(CtrlMsg.StreamCursor.STREAM_CURSOR_IBEAM.ordinal());
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return controller.isInputText && !controller.isDisableMode;
            }
        });
        View keyboard = session.activity.findViewById(R.id.mobile_keyboard);
        assertEquals(View.GONE, keyboard.getVisibility());
        click(panel, MotionEvent.BUTTON_PRIMARY);
        assertEquals(View.VISIBLE, keyboard.getVisibility());
    }

    @Test
    public void hardwareKeysAndGamepadReachThePeer() throws Exception {
        StreamSession session = new StreamSession();
        MainActivity activity = session.open();
        long now = SystemClock.uptimeMillis();
        // Key events go to the activity, not the surface. KEYCODE_A down and up from a keyboard
        // source become type 1 messages with keycode 97 and scancode 4.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD));
        activity.dispatchKeyEvent(new KeyEvent(now, now + 50, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_A, 0, 0,
                KeyCharacterMap.VIRTUAL_KEYBOARD, 0, 0, InputDevice.SOURCE_KEYBOARD));
        session.waitForMessage("{\"type\":1,\"down\":false,\"keycode\":97,\"scancode\":4}");
        assertTrue(session.peer.receivedMessages().contains("{\"type\":1,\"down\":true,\"keycode\":97,\"scancode\":4}"));

        // BUTTON_A from a gamepad source with device id 1 becomes a type 8 press of button 1.
        activity.dispatchKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BUTTON_A, 0, 0,
                1, 0, 0, InputDevice.SOURCE_GAMEPAD));
        session.waitForMessage("{\"type\":8,\"down\":true,\"button\":1}");

        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        coords[0].setAxisValue(MotionEvent.AXIS_X, 1f);
        // A joystick move with AXIS_X at 1.0 on device 1 becomes a type 7 message for axis 0 with
        // value 32767, the top of the signed 16-bit range.
        activity.dispatchGenericMotionEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 1, properties, coords,
                0, 0, 1f, 1f, 1, 0, InputDevice.SOURCE_JOYSTICK, 0));
        session.waitForMessage("{\"type\":7,\"axis\":0,\"value\":32767}");
    }
}
