/*
 * Turns touches on the dialog's root view into pan and zoom callbacks, and reports through its
 * Close and Save buttons whether the new framing should be kept; both buttons also dismiss the
 * dialog. onTouch keeps gesture state in fields across events. A first finger down starts a drag,
 * and a second finger down switches to a pinch. Each move then sends either a translation delta or
 * a stepped scale factor to the listener. Callbacks are skipped while no listener is set, but the
 * buttons still dismiss.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudgamesdk.R;

public class ScreenZoomDialog extends BaseDialog implements View.OnTouchListener {

    private Dialog dialog = null;

    /**
     * Sum of the horizontal and vertical gaps between the two fingers, taken when a scale step was
     * last applied.
     */
    private float lastDistance;

    /**
     * First pointer's position as of the last down event or one-finger move; this is the baseline
     * for the next pan delta and for the pinch's starting distance.
     */
    private float lastX, lastY;
    // 1 = single-finger drag, 2 = two-finger pinch
    private int mode = 1;

    public interface OnScreenZoomListener {

        void onFrameProportionChange(boolean save);

        void onScale(float value);

        void onTranslationXY(float x, float y);
    }

    private OnScreenZoomListener listener = null;

    public void setListener(OnScreenZoomListener listener) {
        this.listener = listener;
    }

    public ScreenZoomDialog(Context context) {
        super(context);
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_screen_zoom_layout, null);
        v.findViewById(R.id.but_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFrameProportionChange(false);
                }
                dismiss();
            }
        });
        v.findViewById(R.id.but_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onFrameProportionChange(true);
                }
                dismiss();
            }
        });
        // Touches on the whole inflated layout drive the gestures.
        v.setOnTouchListener(this);
        dialog = createDialog(v);
    }

    @Override
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @Override
    public boolean onTouch(View v, MotionEvent event) {

        int action = event.getActionMasked();
        int pointerCount = event.getPointerCount();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                mode = 1;
                lastX = event.getX(0);
                lastY = event.getY(0);
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = 2;
                float pointerX = event.getX(1);
                float pointerY = event.getY(1);
                // Measured from the second finger to the first finger's last recorded position.
                // For example, lastX=100, lastY=100 and a pointer at (160,140) give 60+40=100.
                lastDistance = Math.abs((pointerX - lastX)) + Math.abs((pointerY - lastY));
                break;
            case MotionEvent.ACTION_MOVE:
                float x, y;
                x = event.getX(0);
                y = event.getY(0);
                if (pointerCount == 1) {
                    // ACTION_POINTER_UP is not handled, so mode stays 2 after a pinch. The
                    // remaining finger does not pan until a new ACTION_DOWN.
                    if (mode == 1) {
                        // Delta from the previous event, so the listener gets small step shifts
                        // rather than a total offset.
                        float tx = x - lastX;
                        float ty = y - lastY;
                        if (listener != null) {
                            listener.onTranslationXY(tx, ty);
                        }
                        lastX = x;
                        lastY = y;
                    }
                } else if (pointerCount == 2) {
                    float x1 = event.getX(1);
                    float y1 = event.getY(1);
                    // Moves with three or more pointers reach neither branch and are ignored.
                    float distance = Math.abs((x - x1)) + Math.abs((y - y1));
                    float dt = Math.abs(distance - lastDistance);
                    // ignore small jitter
                    if (dt <= 5f) {
                        break;
                    }
                    float value = 0f;
                    // Example: the distance goes from 100 to 115, so dt=15 and onScale(1.03).
                    // Going from 100 to 75 gives dt=25 and onScale(0.95). Each call is a factor
                    // relative to the last one.
                    if (dt > 5f && dt <= 10f) {
                        value = 0.01f;
                    } else if (dt > 10f && dt <= 20f) {
                        value = 0.03f;
                    } else if (dt > 20f) {
                        value = 0.05f;
                    }
                    if (distance > lastDistance) {
                        if (listener != null) {
                            listener.onScale(1f + value);
                        }
                    } else if (distance < lastDistance) {
                        if (listener != null) {
                            listener.onScale(1f - value);
                        }
                    }
                    lastDistance = distance;
                }
                break;
        }
        // Consuming ACTION_DOWN is needed to keep receiving the later pointer and move events.
        return true;
    }
}
