/*
 * Turns single-finger touch into a virtual mouse whose position is kept here, moved by finger
 * deltas scaled by the controller's sensitivity, clamped to the view and sent as absolute
 * positions. A state set on ACTION_DOWN decides for each touch whether it becomes a tap (left
 * click), a slide (cursor move) or a long press (left button held while dragging). Multi-finger
 * events are handled first and return early: a two-finger lift right-clicks and a three-finger
 * lift opens the keyboard. The cursor is mirrored into MainActivity's static realMouseX/realMouseY
 * whenever it is centred or moved.
 */
package com.galririx.cloudgamesdk;

import android.annotation.SuppressLint;
import android.app.Service;
import android.os.Vibrator;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

/**
 * 鼠标模式（Handle for MouseModel）
 */
public class MouseModeController implements View.OnTouchListener {
    public static String TAG = "MouseModeController";
    /** 正常 */
    private static final int STATE_NORMAL = 0;
    /** 拖动 */
    private static final int STATE_DRAG = 1;
    /** 右击 */
    private static final int STATE_RIGHT_CLICK = 2;

    /** 三指键盘 */
    private static final int STATE_KEYBOARD = 3;

    /** 鼠标按下 */
    private static final int STATE_MOUSELEFTDOWN  = 4;

    /** 鼠标抬起 */
    private static final int STATE_MOUSELEFTUP  = 5;

    /** 鼠标按下拖动 */
    private static final int STATE_MOUSELEFTDRAG  = 6;
    /** 鼠标移动 */
    private static final int STATE_MOUSEMOVE  = 7;

    private final static int STATE_NULL = -1;

    Controller mController;

    private Vibrator mVibrator = null;
    /// 按下的坐标
    float downX = -1, downY = -1;
    /// 移动的坐标
    float lastX = -1, lastY = -1;
    /// 鼠标位置
    private float mouseX, mouseY;
    long lastClickTiem = 0;   //最后一次点击时间
    long downTiem = 0;

    /**
     * Holds STATE_NULL between touches. ACTION_DOWN sets STATE_NORMAL, a move then picks
     * STATE_MOUSEMOVE or STATE_MOUSELEFTDOWN, and ACTION_UP or a multi-finger lift returns to
     * STATE_NULL.
     */
    int state = STATE_NULL;

    public MouseModeController(Controller controller){
        mController = controller;
        mouseX = (int)mController.getViewWidth()/2;
        mouseY = (int)mController.getViewHeight()/2;
        MainActivity.realMouseX =(int) mouseX;
        MainActivity.realMouseY =(int) mouseY;
        mController.sendMouseMotion(mouseX, mouseY,0.0f, 0.0f,0,false);
        mController.drawMouse((int) mouseX,(int) mouseY);
    }
    /**
     * Recentres the cursor using getmViewWidth/getmViewHeight and updates the shared copy. Unlike
     * the constructor, it neither sends nor draws anything.
     */
    public void setDimension(){
        mouseX = (int)mController.getmViewWidth()/2;
        mouseY = (int)mController.getmViewHeight()/2;
        MainActivity.realMouseX =(int) mouseX;
        MainActivity.realMouseY =(int) mouseY;
    }
    /// 移动鼠标
    void moveMouse(float dx,float dy){
        // Each coordinate is clamped into 0..view size before being mirrored, so the shared copy
        // never leaves the view.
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
        MainActivity.realMouseX =(int) mouseX;
        MainActivity.realMouseY =(int) mouseY;
    }
    /**
     *   监听触摸事件
     */
    @SuppressLint({"ClickableViewAccessibility", "Override"})
    @Override
    public boolean onTouch(View view, MotionEvent event) {

        int actionCode = event.getActionMasked();
        float x = event.getX(0);  // X of first finger
        float y = event.getY(0);  // Y of first finger
        int pointCount = event.getPointerCount();
        int touchidx =event.getActionIndex();


        if (pointCount > 1) { // 触摸点数大于1
            switch (actionCode) {
                case MotionEvent.ACTION_POINTER_UP:
                    // 当屏幕上还有触点（手指），再有一个手指离开屏幕时，会触发该事件
                    int keepIdx = (touchidx == 0) ? 1 : 0;
                    // The finger that stays down becomes the reference for later deltas. Without
                    // this, the cursor would jump by the distance between the fingers when the
                    // touch drops to one finger.
                    lastX = event.getX(keepIdx);
                    lastY = event.getY(keepIdx);
                    if (pointCount == 3) { // 三指键盘事件
                        // A held left button is released before the keyboard opens.
                        if (state == STATE_MOUSELEFTDOWN) {
                            mController.sendMouseKey(false, 1, x, y);
                        }
                        mController.keyboard(); // 键盘展开
                        state = STATE_NULL;
                    } else if (pointCount == 2 && state == STATE_NORMAL) { //两指事件
                        // 双指抬起，触发鼠标右键点击
                        Log.i(TAG, "触发鼠标右键点击");
                        // Fires only while the touch is still STATE_NORMAL, so a slide or long
                        // press that gains a second finger does not right-click. The state then
                        // becomes STATE_NULL, so the final ACTION_UP sends no left click.
                        clickRight();
                        state = STATE_NULL;
                    }
                    break;
            }
            return true;
        }


        switch (actionCode) {
            case MotionEvent.ACTION_DOWN:
                Log.v(TAG,"开始进入触控-鼠标状态转换");
                // 记录触屏按下的具体位置
                lastX = x;
                downX = x;
                lastY = y;
                downY = y;
                downTiem = System.currentTimeMillis();
                state = STATE_NORMAL;
                // 首次判定为无状态，当按下以后至时间阈值以外，判定为鼠标左键按下事件
                break;

            case MotionEvent.ACTION_UP:
                if(state == STATE_MOUSELEFTDOWN){ // 此时是左键按下的状态
                    // 左键抬起
                    Log.i(TAG,"触发左键抬起");
                    downX = -1;
                    downY = -1;
                    state = STATE_NULL;
                    mController.sendMouseKey(false, 1, x, y);
                }else if(state == STATE_MOUSEMOVE){ // 鼠标移动事件结束
                    Log.i(TAG,"结束鼠标滑动状态");
                    downX = -1;
                    downY = -1;
                    state = STATE_NULL;

                }else if(state == STATE_NORMAL){ //触屏时间比较短，看做一次点击事件（触发左键点击）
                    Log.i(TAG,"触发鼠标左键点击");
                    downX = -1;
                    downY = -1;
                    // Reached only when the touch neither moved more than 5 pixels nor was seen
                    // held for 200 ms.
                    clickLeft(System.currentTimeMillis());
                    state = STATE_NULL;
                }
                break;

            case MotionEvent.ACTION_MOVE: // 手指在屏幕上滑动
                if(state ==  STATE_NORMAL){ //此状态代表之前该事件没有任何触发，判断看是 鼠标移动事件 还是 鼠标左键按下事件
                    // The slide test runs before the hold test. A finger that travels more than 5
                    // pixels is a cursor move even after 200 ms. A finger pressed at (100,100) and
                    // still at (103,102) after 250 ms becomes a left press. Both tests run only on
                    // ACTION_MOVE.
                    if (isMove(x, y)) { // 判定为滑动状态
                        Log.i(TAG,"触发鼠标滑动状态");
                        state = STATE_MOUSEMOVE; // 鼠标移动态
                    } else if (getTimeDifference(downTiem) >= 200) {
                        // 判定为长按状态（左键按下），长按时间为200ms
                        Log.i(TAG,"触发左键按下");
                        // long click to mouse left press
                        state = STATE_MOUSELEFTDOWN;
                        mController.sendMouseKey(true, 1, x, y);
                        mVibrator = (Vibrator) view.getContext().getSystemService(Service.VIBRATOR_SERVICE);
                        mVibrator.vibrate(100);
                    }
                }

                if(state == STATE_MOUSEMOVE || state == STATE_MOUSELEFTDOWN){ //鼠标滑动状态 与 鼠标按住左键拖动
                    //鼠标滑动状态 与 Android位移一致，位移变化（偏移量）
                    moveMouse((x - lastX) * mController.getmSensitivity(), (y - lastY) * mController.getmSensitivity());
                    mController.sendMouseMotion(mouseX, mouseY,0,0,0,false);
                    mController.drawMouse((int)mouseX,(int)mouseY);
                }

                // 记录最近一次位置
                lastX = x;
                lastY = y;
                break;
            default:
                break;
        }

        return true;
    }




    private void clickLeft(long tiem) {

        lastClickTiem = tiem; //记录单击时间tiem
        // 模拟点击情况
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
     *
     */
    private void clickRight() {

        mController.sendMouseKey(true, 3, 0, 0);
        try {
            //等待50毫秒
            Thread.sleep(50);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
        mController.sendMouseKey(false, 3, 0, 0);


    }
    private boolean isMove(float x, float y) {
        return Math.abs(x - downX) > 5 || Math.abs(y - downY) > 5; // 判定为移动值
    }
    private long getTimeDifference(long downTime) {
        return System.currentTimeMillis() - downTime;
    }
}
