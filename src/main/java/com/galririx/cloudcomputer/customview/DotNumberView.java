/*
 * Draws a count badge. For values up to 99 it draws a filled circle of 7dp radius with the number
 * centred on it. For values over 99 it draws a rounded rectangle across the whole view with the
 * text 99+. setNumber stores the value and invalidates the view, and a value of zero or less draws
 * nothing.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

/**
 * description 小红点内的数字 纯绘制
 */
public class DotNumberView extends View {

    /**
     * A value of 0 or below hides the badge.
     */
    private int number = 0; // 数字
    private Paint mTextPaint;
    //背景
    private Paint mBgPaint;
    private Context mContext;

    public DotNumberView(Context context) {
        this(context, null);
    }

    public DotNumberView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }

    private void init() {
        mTextPaint = new Paint();
        mTextPaint.setAntiAlias(true);
        mTextPaint.setColor(Color.WHITE);
        mTextPaint.setStyle(Paint.Style.STROKE);
        // The size is converted from dp, not sp, so it does not follow the user's font scale.
        // Centre alignment makes the x in drawText the text's midpoint.
        mTextPaint.setTextSize(DisplayTypedValueUtil.dip2px(mContext, 10f));
        mTextPaint.setTextAlign(Paint.Align.CENTER);

        // 设置外层圆圈
        mBgPaint = new Paint();
        mBgPaint.setAntiAlias(true);
        mBgPaint.setStrokeWidth(10);
        mBgPaint.setColor(Color.parseColor("#E43939"));
        mBgPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (number <= 0) {
            return;
        }

        Paint.FontMetricsInt fontMetrics = mTextPaint.getFontMetricsInt();

        // This centres the text vertically using integer maths. For example, height 40, top -10
        // and bottom 3 give 20 + 13/2 (6) - 3 = 23.
        float baseline = (getHeight() / 2) + (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;

        // 数字大于99时
        if (number > 99) {
            // The corner radius is 7dp, which matches the circle radius used for one- and
            // two-digit values.
            canvas.drawRoundRect(new RectF(0, 0, canvas.getWidth(), canvas.getHeight()
            ), DisplayTypedValueUtil.dip2px(mContext, 7), DisplayTypedValueUtil.dip2px(mContext, 7), mBgPaint);
            canvas.drawText("99+", getWidth() / 2, baseline, mTextPaint);
        } else {
            // Both centre coordinates use height/2, so in a view wider than it is tall the circle
            // and text sit at the left.
            canvas.drawCircle(getHeight() / 2, getHeight() / 2, DisplayTypedValueUtil.dip2px(mContext, 7), mBgPaint);
            canvas.drawText(number + "", getHeight() / 2, baseline, mTextPaint);
        }
    }

    public void setNumber(int number) {
        this.number = number;
        // 更新界面
        invalidate();
    }


}
