/*
 * Draws a circular progress ring: a full background circle and a progress arc that starts at 275°
 * and sweeps clockwise in proportion to a percentage. Stroke widths, colours, an optional
 * two-colour gradient and the starting progress come from the CircularProgressView styleable
 * attributes. onMeasure computes the ring's square bounds and the sweep gradient, and onDraw uses
 * them. setProgress either redraws at once or animates from the current value with an overshoot.
 */
package com.galririx.cloudcomputer.customview;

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

import com.galririx.cloudcomputer.R;

public class CircleView extends View {

    /**
     * Stays null unless both progColorStart and progColorEnd are set. Because -1 marks an absent
     * attribute, a colour equal to -1 (opaque white) also counts as absent.
     */
    private int[] mColorArray;       // 渐变色数组
    private int mProgress;
    private Paint mBackPaint;        // 背景画笔
    private Paint mProgPaint;        // 前景画笔
    private RectF mRectF;

    public CircleView(Context context) {
        this(context, null);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CircularProgressView);

        // 初始化背景画笔
        mBackPaint = new Paint();
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setStrokeCap(Paint.Cap.ROUND);
        mBackPaint.setAntiAlias(true);
        mBackPaint.setDither(true);
        mBackPaint.setStrokeWidth(a.getDimension(R.styleable.CircularProgressView_backWidth, 5.f));
        mBackPaint.setColor(a.getColor(R.styleable.CircularProgressView_backColor, Color.LTGRAY));

        // 初始化前景画笔
        mProgPaint = new Paint();
        mProgPaint.setStyle(Paint.Style.STROKE);
        mProgPaint.setStrokeCap(Paint.Cap.ROUND);
        mProgPaint.setAntiAlias(true);
        mProgPaint.setDither(true);
        mProgPaint.setStrokeWidth(a.getDimension(R.styleable.CircularProgressView_progWidth, 5.f));
        mProgPaint.setColor(a.getColor(R.styleable.CircularProgressView_progColor, Color.BLUE));

        // 发光效果
        mProgPaint.setMaskFilter(new BlurMaskFilter(8, BlurMaskFilter.Blur.SOLID));
        int color1 = a.getColor(R.styleable.CircularProgressView_progColorStart, -1);
        int color2 = a.getColor(R.styleable.CircularProgressView_progColorEnd, -1);
        if (color1 != -1 && color2 != -1) {
            mColorArray = new int[] { color1, color2 };
        } else {
            mColorArray = null;
        }
        mProgress = a.getInteger(R.styleable.CircularProgressView_progress, 0);
        a.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int mW = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
        int mH = getMeasuredHeight() - getPaddingTop() - getPaddingBottom();
        // The smaller side of the content area, so that the ring fits both ways.
        int sSize = mW > mH ? mH : mW;

        // Uses the thicker stroke so that neither ring spills past the content area.
        Paint p = mBackPaint.getStrokeWidth() > mProgPaint.getStrokeWidth() ? mBackPaint : mProgPaint;

        // 获取圆弧直径
        int pad = (int) (sSize - p.getStrokeWidth() * 2);
        int l = getPaddingLeft() + (mW - pad) / 2;
        int t = getPaddingTop() + (mH - pad) / 2;
        // Set only here, so onDraw depends on a measure pass having run first.
        mRectF = new RectF(l, t, l + pad, t + pad);

        if (mColorArray != null && mColorArray.length > 1) {
            //旋转渐变
            mProgPaint.setShader(new SweepGradient(mRectF.centerX(), mRectF.centerY(), mColorArray, new float[] { 0.0f, 0.5f }));
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        canvas.drawArc(mRectF, 0, 360, false, mBackPaint);
        // Integer math: progress 37 gives 37 × 360 / 100 = 133°. At 100 or more, the arc covers
        // the full circle.
        canvas.drawArc(mRectF, 275, mProgress * 360 /100, false, mProgPaint);
    }

    /**
     * 设置当前进度
     * @param prog 当前进度 [0,100]
     */
    public void setProgress(int prog) {
        mProgress = prog;
        postInvalidate();
    }

    /**
     * 使用动画显示进度变化过程
     * @param prog     最终进度位置
     * @param duration 动画总时间
     */
    public void setProgress(int prog, long duration) {
        // A zero or negative duration sets the value directly.
        if(duration <= 0) {
            setProgress(prog);
        }else
        {
            // Starts from the value currently shown. The overshoot interpolator carries mProgress
            // past prog for a moment before it settles.
            ValueAnimator animator = ValueAnimator.ofInt(mProgress, prog);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator valueAnimator) {
                    mProgress = (int) valueAnimator.getAnimatedValue();
                    postInvalidate();
                }
            });
            animator.setInterpolator(new OvershootInterpolator());
            animator.setDuration(duration);
            animator.start();
        }
    }
}
