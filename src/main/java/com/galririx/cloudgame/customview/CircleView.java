/*
 * Draws a circular progress ring: a full background circle and, on top, an arc whose sweep is a
 * percentage of 360°, optionally coloured with a sweep gradient. The constructor reads stroke
 * widths, colours, gradient ends and the start progress from styled attributes, onMeasure fits a
 * square drawing rectangle inside the padding, and setProgress changes the value either at once or
 * through an animation.
 */
package com.galririx.cloudgame.customview;

import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

import com.galririx.cloudgame.R;

public class CircleView extends View {
    private Paint mBackPaint;
    private Paint mProgPaint;
    private int mProgress;//进度值
    private int[] mColorArray;
    private RectF mRectF;
    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attributes are read below by their raw index in this styleable array, so the index order
        // must match its declaration.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);

        mBackPaint = new Paint();
        mBackPaint.setStyle(Paint.Style.STROKE);//空心
        mBackPaint.setStrokeCap(Paint.Cap.ROUND);//帽子样式为圆头
        mBackPaint.setAntiAlias(true);//抗锯齿
        mBackPaint.setDither(true);//抗抖动
        mBackPaint.setStrokeWidth(a.getDimension(1, 5));//线的宽度
        mBackPaint.setColor(a.getColor(0, Color.LTGRAY));//线颜色


        mProgPaint = new Paint();
        mProgPaint.setStyle(Paint.Style.STROKE);//空心
        mProgPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgPaint.setAntiAlias(true);
        mProgPaint.setDither(true);
        mProgPaint.setStrokeWidth(a.getDimension(5, 5));
        mProgPaint.setColor(a.getColor(2, Color.BLUE));
        mProgPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));//模糊遮罩,发亮

        int gradiantColorStart = a.getColor(4, Color.WHITE);//开始渐变颜色
        int gradiantColorEnd = a.getColor(3, Color.WHITE);//结束渐变颜色
        // A gradient is used only when both ends differ from white, so a white end, or an unset
        // one that falls back to white, disables it.
        if (gradiantColorStart != Color.WHITE && gradiantColorEnd != Color.WHITE) {
            mColorArray = new int[]{gradiantColorStart, gradiantColorEnd};
        } else {
            mColorArray = null;
        }

        mProgress = a.getInteger(6, 0);
        a.recycle();//回收空间
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();//剩余的宽度
        int height = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();//剩余的高度
        int radius = width > height ? height : width;
        //确定宽高的一个具体数值，使用上面剩余最小控件
        //减去线的宽度，使得圆弧内切于view中，不然画不完整
        Paint myPaint = mBackPaint.getStrokeWidth() > mProgPaint.getStrokeWidth() ? mBackPaint : mProgPaint;
        // The square side shrinks by twice the thicker stroke so both rings stay inside the view;
        // a 200×200 view with no padding and a 5 px stroke gives a 190 px square starting at 5.
        radius -= 2 * myPaint.getStrokeWidth();
        int leftX = getPaddingLeft() + (width - radius) / 2;
        int leftY = getPaddingTop() + (height - radius) / 2;

        mRectF = new RectF(leftX, leftY, leftX + radius, leftY + radius);

        if (mColorArray != null && mColorArray.length > 1)
            mProgPaint.setShader(new SweepGradient(mRectF.centerX(), mRectF.centerY(), mColorArray, new float[]{0, 0.5f}));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(mRectF, 0, 360, false, mBackPaint);

        // The sweep starts at 275°, just clockwise of the top, and uses integer math: progress 25
        // gives 90°, 33 gives 118°, and values above 100 sweep more than a full turn.
        canvas.drawArc(mRectF, 275, mProgress * 360 / 100, false, mProgPaint);
    }

    public void setProgress(int progress) {
        mProgress = progress;
        // postInvalidate lets this be called from a non-UI thread.
        CircleView.this.postInvalidate();
    }

    public void setProgress(int progress, long during) {
        if (during <= 0) {
            setProgress(progress);
        } else {
            // The animation runs from the current value, and the overshoot interpolator briefly
            // passes the target before settling, so 0 to 100 can draw beyond a full circle.
            ValueAnimator progAnim = ValueAnimator.ofInt(mProgress, progress);
            progAnim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    mProgress = (int) animation.getAnimatedValue();
                    CircleView.this.postInvalidate();
                }
            });

            progAnim.setInterpolator(new OvershootInterpolator());
            progAnim.setDuration(during);
            progAnim.start();
        }
    }
}
