/*
 * Draws a horizontal three-stop selector: a rounded track across the width, a marker bitmap at
 * each stop and a label beneath it, with the selected stop using the larger bitmap. The points
 * array is the shared selection state: onTouchEvent and setPosition rewrite it and call
 * invalidate, and onDraw reads it. Touches snap to the nearest stop on every event, but the
 * callback fires only on ACTION_UP, and setPosition never calls it.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class SlideSelectorView extends View {
    /**
     * Both onDraw and onTouchEvent divide by length - 1, so the array needs at least two points;
     * each selection change clears every flag before setting one.
     */
    private Point[] points = {new Point("自动", true), new Point("H265", false), new Point("H264", false)};

    private Bitmap pointBitmap;
    private Bitmap selectPointBitmap;
    private int pointSize;
    private int lineWidth;
    private int textMargin;
    private int selectPointSize;

    private Paint textPaint;
    private Paint selecTextPaint;
    private Paint linePaint;

    private CallBack callBack=null;
    public SlideSelectorView(Context context) {
        super(context);
        init();
    }

    public SlideSelectorView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SlideSelectorView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    /**
     * Sizes are converted from dp to pixels once, and both marker bitmaps are decoded once here,
     * so onDraw only scales them into rects.
     */
    private void init() {
        pointSize = DisplayTypedValueUtil.dip2px(getContext(), 13.67f);
        selectPointSize = DisplayTypedValueUtil.dip2px(getContext(), 17);
        lineWidth = DisplayTypedValueUtil.dip2px(getContext(), 7);
        textMargin = DisplayTypedValueUtil.dip2px(getContext(), 12);
        linePaint = new Paint();
        linePaint.setColor(Color.parseColor("#F6F7FB"));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        textPaint = new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#13111F"));
        textPaint.setTextSize(DisplayTypedValueUtil.sp2px(getContext(), 13f));
        selecTextPaint = new Paint();
        selecTextPaint.setAntiAlias(true);
        selecTextPaint.setColor(Color.parseColor("#13111F"));
        selecTextPaint.setTextSize(DisplayTypedValueUtil.sp2px(getContext(), 13f));
        pointBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_62);
        selectPointBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_codec);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // pointY is the track's top edge, chosen to centre the track on the taller marker: with
        // markers of 17 and 14 px and a 7 px track, pointY = (17 - 7) / 2 = 5.
        int pointY = 0;
        int maxPointSzie = Math.max(pointSize, selectPointSize);
        if (lineWidth >= maxPointSzie) {
            pointY = 0;
        } else {
            pointY = (maxPointSzie - lineWidth) / 2;
        }

        int lineWidth_2 = lineWidth / 2;
        canvas.drawRoundRect(0, pointY, canvas.getWidth(), pointY + lineWidth, lineWidth_2, lineWidth_2, linePaint);
        for (int i = 0; i < points.length; i++) {
            int pointWidth = 0;
            Bitmap bitmap = null;
            Paint paint = null;
            if (points[i].isSelect) {
                pointWidth = selectPointSize;
                bitmap = selectPointBitmap;
                paint = selecTextPaint;
            } else {
                pointWidth = pointSize;
                bitmap = pointBitmap;
                paint = textPaint;
            }
            // Both states are measured with textPaint, which gives the right width because the two
            // paints share a text size. The baseline lies textMargin below the track, plus 0.8 of
            // the font height as an approximate ascent.
            float textWidth = textPaint.measureText(points[i].text);
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            int textHeight = fm.bottom - fm.top;
            float textY = pointY + lineWidth + textMargin + textHeight * 0.8f;
            float textX = 0;
            Rect rect = new Rect();
            // End markers sit flush inside the view edges rather than centred on 0 and width, so
            // they are not clipped, and their labels align the same way. Each top centres the
            // marker on the track: with pointY 5 and a 7 px track, a 14 px marker gets top 5 - (14
            // - 7) / 2 = 2, and a 17 px one gets 0.
            if (i == 0) {
                rect.left = 0;
                rect.top = lineWidth >= pointWidth ? 0 : pointY - (pointWidth - lineWidth) / 2;
                rect.right = rect.left + pointWidth;
                rect.bottom = rect.top + pointWidth;
                textX = 0;
            } else if (i == points.length - 1) {
                rect.right = canvas.getWidth();
                rect.left = rect.right - pointWidth;
                rect.top = lineWidth >= pointWidth ? 0 : pointY - (pointWidth - lineWidth) / 2;
                rect.bottom = rect.top + pointWidth;
                textX = rect.right - textWidth;
            } else {
                // Middle stops are centred on i * width / (length - 1), the same spacing
                // onTouchEvent snaps to.
                int intevalWidth = canvas.getWidth() / (points.length - 1);
                int centerX = i * intevalWidth;
                rect.left = centerX - pointWidth / 2;
                rect.top = lineWidth >= pointWidth ? 0 : pointY - (pointWidth - lineWidth) / 2;
                rect.right = rect.left + pointWidth;
                rect.bottom = rect.top + pointWidth;
                textX = centerX - textWidth / 2f;
            }
            canvas.drawBitmap(bitmap, null, rect, null);
            canvas.drawText(points[i].text, textX, textY, paint);
        }

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Stops lie at i * width / (length - 1). With width 600 they are 0, 300 and 600, so x =
        // 420 gives distances 420, 120 and 180, and index 1 wins. The strict < keeps the lower
        // index on a tie, so x = 150 picks 0.
        float initX = event.getX();
        int lineW = getWidth();
        int disBetweenPoint = lineW / (points.length - 1);
        float dist = Float.MAX_VALUE;
        int nearIndex = -1;
        for (int i = 0; i < points.length; i++) {
            points[i].isSelect = false;
            float abs = Math.abs(disBetweenPoint * i - initX);
            if (abs < dist) {
                dist = abs;
                nearIndex = i;
            }
        }
        if (nearIndex != -1) {
            points[nearIndex].isSelect = true;
        }
        invalidate();
        // Returning true for every action keeps MOVE and UP events arriving after DOWN, so the
        // marker follows the finger while the listener hears from each gesture only once.
        if (event.getAction() == MotionEvent.ACTION_UP && nearIndex != -1 && callBack!=null){
            callBack.onSelectIndex(nearIndex);
        }
        return true;
    }

    /**
     * position must be a valid index into points (0 to 2 here); the callback is not notified.
     */
    public void setPosition(int position) {
        for (int i = 0; i < points.length; i++) {
            points[i].isSelect = false;
        }
        points[position].isSelect = true;
        invalidate();
    }


    public class Point {
        public String text;
        public boolean isSelect = false;

        public Point(String text, boolean isSelect) {
            this.text = text;
            this.isSelect = isSelect;
        }
    }
    public interface CallBack{
        void onSelectIndex(int index);
    }
}
