package com.galririx.cloudgamesdk;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;

/**
 * 触屏模式（Handle for TouchModel）
 * Every finger is passed on as a touch of the remote screen through Controller.onTouchMsg, one
 * message per pointer and event: "a" is that pointer's action (ACTION_DOWN, ACTION_MOVE,
 * ACTION_UP or ACTION_CANCEL), "ps" the number of fingers on the screen, and the pairs are the
 * position in view pixels, the view size, the speed in px/s, orientation and pressure, the
 * contact size and the ms since the gesture began.
 */
public class TouchModeController implements View.OnTouchListener {
    Controller mController;
    private VelocityTracker mVelocityTracker = null;

    public TouchModeController(Controller controller) {
        mController = controller;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouch(View v, MotionEvent event) {
        int actionCode = event.getActionMasked();
        int actionIndex = event.getActionIndex();
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        mVelocityTracker.computeCurrentVelocity(1000);

        int pointCount = event.getPointerCount();
        float time = event.getEventTime() - event.getDownTime();
        for (int i = 0; i < pointCount; i++) {
            int op;
            switch (actionCode) {
                case MotionEvent.ACTION_DOWN:
                    op = MotionEvent.ACTION_DOWN;
                    break;
                case MotionEvent.ACTION_POINTER_DOWN:
                    op = (i == actionIndex) ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
                    break;
                case MotionEvent.ACTION_UP:
                    op = MotionEvent.ACTION_UP;
                    break;
                case MotionEvent.ACTION_POINTER_UP:
                    op = (i == actionIndex) ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
                    break;
                case MotionEvent.ACTION_CANCEL:
                    op = MotionEvent.ACTION_CANCEL;
                    break;
                default:
                    op = MotionEvent.ACTION_MOVE;
                    break;
            }
            int pointerId = event.getPointerId(i);
            mController.onTouchMsg(op, pointCount, event.getX(i), event.getY(i),
                    mController.getViewWidth(), mController.getViewHeight(),
                    mVelocityTracker.getXVelocity(pointerId), mVelocityTracker.getYVelocity(pointerId),
                    event.getOrientation(i), event.getPressure(i), event.getSize(i), time,
                    event.getSource(), pointerId);
        }

        if (actionCode == MotionEvent.ACTION_UP || actionCode == MotionEvent.ACTION_CANCEL) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
        return true;
    }
}
