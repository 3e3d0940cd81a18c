package com.galririx.cloudgamesdk.view.tincorekeymapper;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.view.MotionEvent;

/**
 * Virtual joystick. Types 3 and 4 are the left and right analog sticks: each change is reported
 * as onOperation(this, type, axis, percent) for the X and the Y axis (0/1 left, 2/3 right),
 * percent -100..100 with down and right positive. Types 1 (arrow keys) and 2 (WASD) report the
 * eight-way direction as onOperation(this, type, oldDirection.ordinal(), newDirection.ordinal()).
 */
public class RockerView extends OperationButton {

    /**
     * DIRECTION_CENTER first, then clockwise from up, like DirectionButtonView's states.
     */
    public enum Direction {
        DIRECTION_CENTER,
        DIRECTION_UP,
        DIRECTION_UP_RIGHT,
        DIRECTION_RIGHT,
        DIRECTION_DOWN_RIGHT,
        DIRECTION_DOWN,
        DIRECTION_DOWN_LEFT,
        DIRECTION_LEFT,
        DIRECTION_UP_LEFT
    }

    /** The knob is this share of the view's shorter side. */
    private static final float KNOB_RATIO = 0.4f;
    /** Within this share of the radius the key types report no direction. */
    private static final float DEAD_ZONE = 0.3f;

    private float knobX = 0;
    private float knobY = 0;
    private int percentX = 0;
    private int percentY = 0;
    private Direction direction = Direction.DIRECTION_CENTER;
    private RectF rectF = new RectF();

    public RockerView(Context context, IParentOperationlistener listener) {
        super(context, listener);
    }

    @Override
    void OnTouchUp() {
        moveKnob(0, 0);
        invalidate();
    }

    private float getRadius() {
        return Math.min(getWidth(), getHeight()) * (1 - KNOB_RATIO) / 2;
    }

    /**
     * Puts the knob at (dx, dy) from the centre, kept inside the radius, and reports the change.
     */
    private void moveKnob(float dx, float dy) {
        float radius = getRadius();
        float distance = (float) Math.sqrt(dx * dx + dy * dy);
        if (radius <= 0) {
            dx = 0;
            dy = 0;
        } else if (distance > radius) {
            dx = dx * radius / distance;
            dy = dy * radius / distance;
            distance = radius;
        }
        knobX = dx;
        knobY = dy;
        if (type == 3 || type == 4) {
            int axisX = type == 3 ? 0 : 2;
            int newX = radius <= 0 ? 0 : Math.round(dx * 100 / radius);
            int newY = radius <= 0 ? 0 : Math.round(dy * 100 / radius);
            if (newX != percentX) {
                percentX = newX;
                if (mOperationlistener != null) {
                    mOperationlistener.onOperation(this, type, axisX, percentX);
                }
            }
            if (newY != percentY) {
                percentY = newY;
                if (mOperationlistener != null) {
                    mOperationlistener.onOperation(this, type, axisX + 1, percentY);
                }
            }
        } else {
            Direction newDirection = Direction.DIRECTION_CENTER;
            if (radius > 0 && distance > radius * DEAD_ZONE) {
                // 0 degrees is up, counted clockwise; each direction covers 45 degrees.
                double angle = Math.toDegrees(Math.atan2(dx, -dy));
                if (angle < 0) {
                    angle += 360;
                }
                int sector = (int) (((angle + 22.5) % 360) / 45);
                newDirection = Direction.values()[sector + 1];
            }
            if (newDirection != direction) {
                Direction oldDirection = direction;
                direction = newDirection;
                if (mOperationlistener != null) {
                    mOperationlistener.onOperation(this, type, oldDirection.ordinal(), newDirection.ordinal());
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int w = getWidth();
        int h = getHeight();
        rectF.set(0, 0, w, h);
        canvas.drawBitmap(bitmap3, null, rectF, null);
        float knob = Math.min(w, h) * KNOB_RATIO;
        float cx = w / 2f + knobX;
        float cy = h / 2f + knobY;
        rectF.set(cx - knob / 2, cy - knob / 2, cx + knob / 2, cy + knob / 2);
        canvas.drawBitmap(bitmap4, null, rectF, null);
        if (type == 2) {
            int side = (int) (Math.min(w, h) * 0.2f);
            drawText(canvas, "W", (w - side) / 2, 0, side, side, textPaint);
            drawText(canvas, "D", w - side, (h - side) / 2, side, side, textPaint);
            drawText(canvas, "S", (w - side) / 2, h - side, side, side, textPaint);
            drawText(canvas, "A", 0, (h - side) / 2, side, side, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (super.onTouchEvent(event)) {
            return true;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                moveKnob(event.getX() - getWidth() / 2f, event.getY() - getHeight() / 2f);
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                moveKnob(0, 0);
                break;
            default:
                break;
        }
        invalidate();
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        if (textPaint != null) {
            textPaint.setTextSize(Math.min(right - left, bottom - top) * 0.12f);
        }
    }
}
