/*
 * Base class for buttons the user can reposition on screen. Paints and bitmaps are static and
 * created only while null, so every instance and subclass reuses the ones built with the first
 * view's resources; only textPaint is built per instance. Touch behaviour follows the listener's
 * isEditMode. In edit mode every event is consumed: a drag moves the view by rewriting its
 * FrameLayout margins, and a release without drag reports an edit click. Outside edit mode only
 * the down event is reported, and false is returned so the event is not consumed here. setSize
 * rescales the layout size relative to the size value last accepted.
 */
package com.galririx.cloudgamesdk.view.tincorekeymapper;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public abstract class OperationButton extends View {
    public final static String TAG = "OperationButton";

    protected static Paint paint = null;
    protected static Paint pressPaint = null;
    protected static Paint backgroundPaint = null;
    protected static Paint backgroundPaint2 = null;
    protected static Bitmap bitmap;
    protected static Bitmap bitmap2;
    protected static Bitmap bitmap3;
    protected static Bitmap bitmap4;
    protected static Bitmap bitmap5;
    protected static Bitmap bitmap6;
    protected static Bitmap bitmap7;
    protected static Bitmap bitmap8;
    protected static Bitmap bitmap9;
    protected static Bitmap bitmap10;
    protected static Bitmap bitmap11;
    protected static Bitmap bitmap12;
    protected static Bitmap bitmap13;
    protected static Bitmap bitmap14;
    /**
     * textPaint is an instance field, so init builds a fresh one for every view.
     */
    protected Paint textPaint;

    /**
     * These mirror the layout margins and size; setLayoutParam, setSize and dragging keep them up
     * to date, and dragging reads mWidth and mHeight to centre the view.
     */
    private int mLeftMargin = 0;
    private int mTopMargin = 0;
    private int mWidth = 0;
    private int mHeight = 0;

    /**
     * A value of -1 marks that no press is in progress; ACTION_UP resets both to it.
     */
    private float downTouchX = -1;
    private float downTouchY = -1;
    private boolean isMove = false;
    private float touchX;
    private float touchY;


    protected int type = 1;

    /**
     * size is the scale unit that the layout dimensions are proportional to; setSize divides by
     * it.
     */
    private int size = 30;

    public int getSize() {
        return size;
    }

    /**
     * initSize sets the baseline without touching the layout params, so later setSize calls scale
     * relative to this value.
     */
    public void initSize(int size) {
        this.size = size;
    }

    public void setSize(int newSize) {
        if (size == newSize) {
            return;
        }
        // The cast requires the view's layout params to be FrameLayout.LayoutParams.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
        // The dimension is multiplied before dividing so the ratio is not truncated: width 100,
        // size 30, newSize 40 gives 4000 / 30 = 133.
        int w = layoutParams.width * newSize / size;
        int h = layoutParams.height * newSize / size;
        Log.i(TAG, "setSize w=" + w + " h=" + h + "holdSize=" + size + " newSize=" + newSize);
        // A result of 30 px or less on either side is rejected and size is left unchanged, so the
        // next call still scales from the old baseline: width 60, size 30 and newSize 15 give 30
        // and are dropped.
        if (w <= 30 || h <= 30) {
            return;
        }
        layoutParams.width = w;
        mWidth = w;
        layoutParams.height = h;
        mHeight = h;
        // Setting the params again asks the view to lay out with the new width and height.
        setLayoutParams(layoutParams);
        size = newSize;
    }

    protected IParentOperationlistener mOperationlistener = null;

    /**
     * With a null listener, onTouchEvent returns false at once and the view ignores touches.
     */
    public OperationButton(Context context, IParentOperationlistener listener) {
        super(context);
        mOperationlistener = listener;
        init();
    }

    private void init() {
        if (paint == null) {
            paint = new Paint();
            paint.setColor(Color.parseColor("#880066ff"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(3);
            paint.setTextSize(30);
        }
        if (pressPaint == null) {
            pressPaint = new Paint();
            pressPaint.setColor(Color.parseColor("#880066ff"));
            pressPaint.setStyle(Paint.Style.FILL);
            pressPaint.setTextSize(30);
        }

        if (textPaint == null) {
            textPaint = new Paint();
            textPaint.setColor(Color.parseColor("#e8e8e8"));
            textPaint.setStyle(Paint.Style.FILL);
            textPaint.setFakeBoldText(true);
            textPaint.setAntiAlias(true);
            textPaint.setTextSize(30);
        }


        if (backgroundPaint == null) {
            backgroundPaint = new Paint();
            backgroundPaint.setColor(Color.parseColor("#2b2e43"));
            backgroundPaint.setStyle(Paint.Style.FILL);
            backgroundPaint.setAntiAlias(true);
            backgroundPaint.setTextSize(30);
        }

        if (backgroundPaint2 == null) {
            backgroundPaint2 = new Paint();
            backgroundPaint2.setColor(Color.parseColor("#e8e8e8"));
            backgroundPaint2.setStyle(Paint.Style.STROKE);
            backgroundPaint2.setAntiAlias(true);
            // The outline stroke is 1 dp converted to pixels, so its thickness looks the same
            // across screen densities.
            backgroundPaint2.setStrokeWidth(DisplayTypedValueUtil.dip2px(getContext(), 1.0f));
        }

        if (bitmap == null) {
            bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_46);
        }
        if (bitmap2 == null) {
            bitmap2 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_47);
        }
        if (bitmap3 == null) {
            bitmap3 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_48);
        }
        if (bitmap4 == null) {
            bitmap4 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_49);
        }
        if (bitmap5 == null) {
            bitmap5 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_50);
        }
        if (bitmap6 == null) {
            bitmap6 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_51);
        }
        if (bitmap7 == null) {
            bitmap7 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_back_1);
        }
        if (bitmap8 == null) {
            bitmap8 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_start_1);
        }
        if (bitmap9 == null) {
            bitmap9 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_41);
        }
        if (bitmap10 == null) {
            bitmap10 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_42);
        }
        if (bitmap11 == null) {
            bitmap11 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_43);
        }
        if (bitmap12 == null) {
            bitmap12 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_44);
        }
        if (bitmap13 == null) {
            bitmap13 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_45);
        }
        if (bitmap14 == null) {
            bitmap14 = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_79);
        }
    }


    public void setType(int type) {
        this.type = type;
    }

    abstract void OnTouchUp();

    /**
     * Only the cached fields change here; the view's real layout params are not touched.
     */
    public void setLayoutParam(int mLeftMargin, int mTopMargin, int mWidth, int mHeight) {
        this.mLeftMargin = mLeftMargin;
        this.mTopMargin = mTopMargin;
        this.mWidth = mWidth;
        this.mHeight = mHeight;
    }

    /**
     * The host container supplies the parent for relayout and the edit-mode flag, and receives
     * taps, down events and forwarded touches.
     */
    interface IParentOperationlistener {
        void onOperation(OperationButton button, int... params);

        void onEditModeClick(OperationButton button);

        void onOutTouchEvent(OperationButton button, MotionEvent event);

        ViewGroup getParentView();

        boolean isEditMode();

        void onDownEvent();
    }

    public int getmLeftMargin() {
        return mLeftMargin;
    }

    public void setmLeftMargin(int mLeftMargin) {
        this.mLeftMargin = mLeftMargin;
    }

    public int getmTopMargin() {
        return mTopMargin;
    }

    public void setmTopMargin(int mTopMargin) {
        this.mTopMargin = mTopMargin;
    }

    public int getmWidth() {
        return mWidth;
    }

    public void setmWidth(int mWidth) {
        this.mWidth = mWidth;
    }

    public int getmHeight() {
        return mHeight;
    }

    public void setmHeight(int mHeight) {
        this.mHeight = mHeight;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mOperationlistener == null) {
            return false;
        }
        int action = event.getAction();
        if (mOperationlistener.isEditMode()) { // edit模式处理
            ViewGroup parent = mOperationlistener.getParentView();
            // With no parent to relayout, the event is still consumed but no press state is
            // tracked.
            if (parent == null) {
                return true;
            }

            // Raw screen coordinates are used because the view itself moves while dragging, so
            // coordinates relative to the view would shift under the finger.
            touchX = event.getRawX();
            touchY = event.getRawY();
            switch (action) {
                case MotionEvent.ACTION_DOWN:
                    isMove = false;
                    downTouchX = touchX;
                    downTouchY = touchY;
                    break;
                case MotionEvent.ACTION_UP:
                    downTouchX = -1;
                    downTouchY = -1;
                    // A release counts as an edit click only if no move passed the threshold since
                    // the down event.
                    if (!isMove) {
                        mOperationlistener.onEditModeClick(OperationButton.this);
                    }
                    break;
                case MotionEvent.ACTION_MOVE:
                    // Dragging starts once the finger has moved at least 5 px on either axis from
                    // the down point.
                    if (Math.abs(downTouchX - touchX) < 5.f && Math.abs(downTouchY - touchY) < 5.f) {
                        break;
                    }
                    isMove = true;
                    // The view is centred on the finger: a touch at x 500 with mWidth 100 gives
                    // leftMargin 450.
                    mLeftMargin = (int) (touchX - mWidth / 2);
                    mTopMargin = (int) (touchY - mHeight / 2);
                    final FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) getLayoutParams();
                    layoutParams.leftMargin = mLeftMargin;
                    layoutParams.topMargin = mTopMargin;
                    // Margins take effect only after a layout pass, so the parent is asked to lay
                    // out again.
                    parent.requestLayout();
                    return true;
                default:
                    break;
            }
            return true;
        } else { // 非edit模式处理
            // Outside edit mode only the down event is reported, and the method returns false.
            if (action == MotionEvent.ACTION_DOWN) {
                mOperationlistener.onDownEvent();
            }
        }
        return false;
    }

    protected void drawText(Canvas canvas, String text, int left, int top, int width, int height, Paint paint) {
        if (text == null || text.isEmpty()) {
            return;
        }
        // The text is centred in the box: x = left + (width - w) / 2. The baseline sits 0.8 of the
        // font height below the top of a vertically centred font box. With top 0, height 100 and a
        // font height of 40, y = 32 + 30 = 62.
        float w = paint.measureText(text);
        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        float h1 = fontMetrics.bottom - fontMetrics.top;
        float x = left + (width - w) / 2;
        float y = top + h1 * 0.8f + (height - h1) / 2;
        canvas.drawText(text, x, y, paint);
    }

    /**
     * A touch is forwarded to the listener only when one is set; otherwise it is dropped.
     */
    protected void outTouchEvent(MotionEvent event) {
        if (mOperationlistener != null) {
            mOperationlistener.onOutTouchEvent(this, event);
        }
    }
}
