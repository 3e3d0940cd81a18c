/*
 * Forwards physical mouse input and touch on a view to the controller as mouse button, wheel and
 * motion messages. onGenericMotion handles hover, button and scroll events using the event's own
 * coordinates. onCapturedPointer handles mouse-source events and either forwards them as relative
 * deltas or accumulates them into the clamped mouseX/mouseY. onTouch maps finger moves to absolute
 * positions and turns two- and three-finger lifts into gestures. Buttons are sent as index 1 for
 * primary, 3 for secondary and 2 for middle. The constructor centres the cursor, so the
 * controller's view size must be known before construction.
 */
package com.galririx.cloudgamesdk;

import android.annotation.TargetApi;
import android.os.Build;
import android.util.Log;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.View;

class ExternalMouseController implements View.OnTouchListener,View.OnGenericMotionListener{
    private final String TAG = this.getClass().getName();
    /** 正常 */
    private static final int STATE_NORMAL = 0;
    /** 拖动 */
    private static final int STATE_DRAG = 1;
    /** 右击 */
    private static final int STATE_RIGHT_CLICK = 2;
    /** 三指键盘 */
    private static final int STATE_KEYBOARD = 3;
    /** 操作状态 */
    private int state = STATE_NORMAL;
    /** 是否左键按下 */
    private boolean isLeftPress = false;

    Controller mController;
    /// 按下的坐标
    private float downX = -1, downY = -1;
    /// 移动的坐标
    private float lastX = -1, lastY = -1;
    /// 鼠标位置
    private float mouseX, mouseY;
    long lastClickTiem = 0;   //最后一次点击时间
    long downTiem = 0;
    long lastDownTiem = 0;
    /**
     * Set once hover events have sent a button 3 press, so that the next hover with no button
     * sends the matching release.
     */
    boolean isMouseRightPressed = false;

    public ExternalMouseController(Controller controller){
        mController = controller;
        // Starts the cursor at the view centre, truncated to whole pixels. A 1920x1080 view gives
        // (960, 540), which is sent as an absolute position and drawn.
        mouseX = (int)mController.getViewWidth()/2;
        mouseY = (int)mController.getViewHeight()/2;
        mController.sendMouseMotion(mouseX, mouseY,0.0f, 0.0f,0,false);
        mController.drawMouse((int) mouseX,(int) mouseY);
    }
    /// 移动鼠标
    void moveMouse(float dx,float dy){
        // Adds the delta and clamps each coordinate into 0..view size inclusive, so at x 10 a
        // delta of -25 lands on 0, not -15. Only the fields change here; callers send and draw the
        // result.
        mouseX += dx;
        mouseY += dy;
        if (mouseX < 0)
            mouseX = 0;
        if (mouseY < 0)
            mouseY = 0;
        if (mouseX > mController.getViewWidth())
            mouseX = mController.getViewWidth();
        if(mouseY > mController.getViewHeight())
            mouseY = mController.getViewHeight();

    }
    /**
     *   处理捕获的鼠标事件
     */
    @TargetApi(Build.VERSION_CODES.M)
    public boolean onCapturedPointer(View view, MotionEvent event,boolean isCaptured) {

        Log.v(TAG, "onCapturedPointer");

        // With pointer capture, X and Y hold movement since the previous event rather than a
        // screen position, which is why they are used as deltas below.
        float x =event.getX();
        float y = event.getY();


        int actionCode = event.getActionMasked();
        int source = event.getSource();
        int pointCount = event.getPointerCount();
        int buttons = event.getActionButton();

        Log.v(TAG, event.toString());

        // Only mouse sources, or a first pointer with a mouse tool type, are handled. Anything
        // else returns false so the event can reach another handler.
        if ((source == InputDevice.SOURCE_MOUSE) || ((source == InputDevice.SOURCE_MOUSE_RELATIVE)) ||
                (((pointCount >= 1) && (event.getToolType(0) == MotionEvent.TOOL_TYPE_MOUSE)))) {

            switch (actionCode) {
                case MotionEvent.ACTION_BUTTON_PRESS:

                    switch (buttons) {
                        case MotionEvent.BUTTON_PRIMARY:
                            mController.sendMouseKey(true,1,0,0);
                            break;
                        case MotionEvent.BUTTON_SECONDARY:
                        case MotionEvent.BUTTON_BACK:
                            mController.sendMouseKey(true,3,0,0);
                            break;
                        case MotionEvent.BUTTON_TERTIARY:
                        case 128:
                            mController.sendMouseKey(true,2,0,0);
                            break;
                    }
                    break;

                case MotionEvent.ACTION_BUTTON_RELEASE:
                    switch (buttons) {
                        case MotionEvent.BUTTON_PRIMARY:
                            mController.sendMouseKey(false,1,0,0);
                            break;
                        case MotionEvent.BUTTON_SECONDARY:
                        case MotionEvent.BUTTON_BACK:
                            mController.sendMouseKey(false,3,0,0);
                            break;
                        case MotionEvent.BUTTON_TERTIARY:
                        case 128:
                            mController.sendMouseKey(false,2,0,0);
                            break;
                    }
                    break;

                case MotionEvent.ACTION_SCROLL:
                    float y_scrolly = event.getAxisValue(MotionEvent.AXIS_VSCROLL);
                    // The vertical scroll value is negated, so the wheel sign sent is the opposite
                    // of Android's AXIS_VSCROLL. onGenericMotion uses the same inversion.
                    mController.sendMouseWheel(0,-y_scrolly);
                    break;

                case MotionEvent.ACTION_MOVE:
                    // When captured, x and y pass straight on as a relative move. Otherwise they
                    // are added into the clamped cursor, which is then sent as an absolute
                    // position and drawn.
                    if (isCaptured) {
                        //发送相对鼠标运动消息
                        mController.sendMouseMotion(0,0,x,y,0,true);
                    } else {
                        //发送绝对鼠标运动消息
                        moveMouse(x, y);
                        mController.sendMouseMotion(mouseX, mouseY,0,0,0,false);
                        mController.drawMouse((int)mouseX,(int)mouseY);
                    }


                    break;

                default:
                    return true;
            }

            return true;
        }
        return false;
    }
    /**
     * Touch is mapped to absolute positions and gestures, then the method returns false, so the
     * view still receives the event.
     */
    @Override
    public boolean onTouch(View view, MotionEvent event) {
        Log.i(TAG, "onTouch");


        int actionCode = event.getActionMasked();
        float x =event.getX();
        float y = event.getY();
        int pointCount = event.getPointerCount();

        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                // 记录触屏按下的具体位置
                lastX = x;
                downX = x;
                lastY = y;
                downY = y;
                downTiem = System.currentTimeMillis();

                break;
            // The pointer count here still includes the lifting finger. The STATE_NORMAL check
            // allows one right click per gesture, because only ACTION_UP resets the state. A
            // three-finger lift sets STATE_KEYBOARD, so its last two fingers do not right-click.
            case MotionEvent.ACTION_POINTER_UP:
                // 当屏幕上还有触点（手指），再有一个手指离开屏幕时，会触发该事件
                if (pointCount == 3) { // 三指键盘事件
                    state = STATE_KEYBOARD;
                    mController.keyboard(); // 键盘展开
                } else if (pointCount == 2 && state == STATE_NORMAL) { //两指事件
                    state = STATE_RIGHT_CLICK;
                    clickRight();
                }
                break;
            case MotionEvent.ACTION_UP:
                state = STATE_NORMAL;
                break;
            case MotionEvent.ACTION_MOVE: // 手指在屏幕上滑动
                // Finger moves send the finger's own position, not mouseX/mouseY, so touch and
                // captured movement do not share a cursor position.
                mController.sendMouseMotion(x, y, 0.0f, 0.0f,0,false);
                mController.drawMouse((int)x,(int)y);
                lastX = x;
                lastY = y; // 记录最近一次位置
                break;
        }

        return false;
    }
    private boolean isMove(float x, float y) {
        return Math.abs(x - downX) > 5 || Math.abs(y - downY) > 5; // 判定为移动值
    }
    private long getTimeDifference(long downTime) {
        return System.currentTimeMillis() - downTime;
    }
    private void clickLeft(long tiem) {

        lastClickTiem = tiem; //记录单击时间
        Log.i(TAG, "clickLeft click tiem=" + tiem);
        mController.sendMouseKey(true, 1, 0, 0);
        try {
            //等待50毫秒
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mController.sendMouseKey(false, 1, 0, 0);
    }
    /**
     * 双指右击
     */
    private void clickRight() {

        // Sends a press, waits 50 ms and sends a release on the calling thread, so onTouch blocks
        // for that time.
        mController.sendMouseKey(true, 3, 0, 0);
        try {
            //等待50毫秒
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mController.sendMouseKey(false, 3, 0, 0);


    }
    @Override
    public boolean onGenericMotion(View view, MotionEvent motionEvent) {
        float x,y;
        x = motionEvent.getX();
        y = motionEvent.getY();
        int actionCode = motionEvent.getActionMasked();

        // From API 23, getActionButton replaces the button state; it gives the button that changed
        // in a press or release event. Below 23, the full button state is compared instead.
        int buttons = motionEvent.getButtonState();
        if (Build.VERSION.SDK_INT >= 23) {
            buttons= motionEvent.getActionButton();
        }

        switch (actionCode) {
            case MotionEvent.ACTION_HOVER_MOVE:
                // Hover events toggle the right button through isMouseRightPressed. With buttons
                // 0, a pending press is released first and only later hovers move the cursor. With
                // buttons 8, the first hover sends a button 3 press and later hovers move the
                // cursor.
                if(buttons == 0){
                    if (isMouseRightPressed) {
                        mController.sendMouseKey(false, 3, 0, 0);
                        isMouseRightPressed = false;
                    } else {
                        mController.sendMouseMotion(x,y,0,0,0,false);
                        mController.drawMouse((int)x,(int)y);
                    }
                }else if(buttons == 8){
                    if (isMouseRightPressed) {
                        mController.sendMouseMotion(x,y,0,0,0,false);
                        mController.drawMouse((int)x,(int)y);
                    } else {
                        mController.sendMouseKey(true, 3, 0, 0);
                        isMouseRightPressed = true;
                    }
                }
                break;
            case MotionEvent.ACTION_BUTTON_PRESS:
                Log.v(TAG, "onGenericMotion press button");

                if (buttons== MotionEvent.BUTTON_PRIMARY)
                {
                    isLeftPress = true;
                    mController.sendMouseKey(true, 1, x,y);
                }
                else if (buttons== MotionEvent.BUTTON_SECONDARY)
                {
                    mController.sendMouseKey(true, 3, x,y);
                }
                else if (buttons == MotionEvent.BUTTON_TERTIARY)
                {
                    mController.sendMouseKey(true, 2, x,y);
                }
                break;

            case MotionEvent.ACTION_BUTTON_RELEASE:
                Log.v(TAG, "onGenericMotion release button");

                if (buttons== MotionEvent.BUTTON_PRIMARY)
                {
                    isLeftPress = false;
                    mController.sendMouseKey(false, 1, x,y);
                }
                else if (buttons== MotionEvent.BUTTON_SECONDARY)
                {
                    mController.sendMouseKey(false, 3, x,y);
                }
                else if (buttons == MotionEvent.BUTTON_TERTIARY)
                {
                    mController.sendMouseKey(false, 2, x,y);
                }

                break;
            case MotionEvent.ACTION_SCROLL:
                Log.v(TAG, "onGenericMotion scroll button");


                mController.sendMouseWheel(0, -motionEvent.getAxisValue(MotionEvent.AXIS_VSCROLL));
                break;
        }

        // Every generic motion event is reported as handled, including actions this switch
        // ignores.
        return true;
    }
}
