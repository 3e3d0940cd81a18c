/*
 * Turns finger drags on a view into relative mouse motion, and a short, small touch into a left
 * click. ACTION_DOWN records the start point. Each ACTION_MOVE sends the delta since the previous
 * event and then advances the last point. ACTION_UP sends the final delta and tests for a tap
 * against the start point. While the controller's isConnectAndroid flag is set, the listener
 * returns false and the event passes on.
 */
package com.galririx.cloudgamesdk;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * 禁用鼠标模式触控器类
 */
public class DisableModeController  implements View.OnTouchListener{
    public String TAG = this.getClass().getName();
    Controller mController;

    float downX = 0;
    float downY = 0;
    float lastDownX = 0;
    float lastDownY = 0;
    long downTime = 0;

    /**
     * These multipliers are applied to every delta. With both at 1, one pixel of finger travel
     * becomes one unit of relative motion.
     */
    int xSensitivity = 1;
    int ySensitivity = 1;
    public DisableModeController(Controller controller){mController = controller;}
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if(mController.isConnectAndroid){
            return false;
        }
        int action = event.getActionMasked();
        float touchX = event.getX();
        float touchY = event.getY();
        switch (action) { // 获取触摸事件的动作类型
            case MotionEvent.ACTION_DOWN:
                // 记录触屏按下的具体位置
                lastDownX = touchX;
                downX = touchX;
                lastDownY = touchY;
                downY = touchY;
                break;
            case MotionEvent.ACTION_MOVE:  // 手指在屏幕上滑动
                mController.sendMouseMotion(0.0f, 0.0f,(touchX - lastDownX) * xSensitivity, (touchY - lastDownY) * ySensitivity,0,true);  // 发送相对鼠标移动信息
                lastDownX = touchX;
                lastDownY = touchY; // 记录最近一次位置
                break;
            case MotionEvent.ACTION_UP: // 手指离开屏幕
                mController.sendMouseMotion(0.0f, 0.0f,(touchX - lastDownX) * xSensitivity,(touchY - lastDownY) * ySensitivity,0,true); // 发送相对鼠标移动信息
                // The tap test uses total travel from the down point, not the last step. A finger
                // down at (100,100) and up at (110,104) gives deltaX 10 and deltaY 4, both under
                // 15, so it clicks if the touch lasted at most 500 ms. The press and release are
                // sent 50 ms apart on the calling thread, which blocks this listener for that
                // time.
                float deltaX = Math.abs(touchX - downX); // 具体偏移量
                float deltaY = Math.abs(touchY - downY);
                long deltaTime = event.getEventTime() - event.getDownTime();//500ms以内
                if ((deltaX< 15) && (deltaY < 15) && (deltaTime <= 500)) { // 如果判定为点击，则模拟鼠标左击事件
                    mController.sendMouseKey(true, 1, 0, 0);
                    try {
                        //等待50毫秒
                        Thread.sleep(50);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                    mController.sendMouseKey(false, 1, 0, 0);
                }
                break;
        }
        return true;
    }
}
