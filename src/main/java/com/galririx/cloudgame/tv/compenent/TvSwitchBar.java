/*
 * Draws a rounded, segmented switch with one label per segment, driven by remote-control calls
 * instead of touch. Labels come from the first styled attribute as comma-separated text or from a
 * two-entry default. onSizeChanged derives the segment width, the highlight rectangle and the
 * label positions; onDraw paints the outline, a gradient highlight under the focused segment and
 * the label colors. actionLeft and actionRight move the focus within range, and actionOk copies
 * the focus into the selection; a host must route key events to them.
 */
package com.galririx.cloudgame.tv.compenent;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galririx.cloudgame.R;

/**
 * 支持TV遥控的开关控件
 */
public class TvSwitchBar extends  View{
    private RectF mRectStroke = new RectF();
    private RectF mRectSolid = new RectF();
    /**
     * Half the height, so both ends of the outline and the highlight are semicircles.
     */
    private float mRadius = 0;
    private float mWidth = 0;
    private float mHeight = 0;
    /**
     * View width divided by the label count; every segment has the same width whatever its text
     * length.
     */
    private float mButtonWidth = 0;
    private float mStockWidth = 3; //矩形线宽度
    private int mTextColorSelected = 0xff72f5ad; //已选中文字颜色
    private int mTextColorNormal = -1; //未选中文字颜色 白
    private int mTextColorFocus = 0xff020d13; //焦点所在文字颜色
    private Paint mPaint;
    private Paint mTextPaint;
    private int mSelectIndex = 0; //已选中的按钮
    private int mFocusIndex = 0; //焦点所在 按钮
    private float mTextSize = 28; //文字大小
    String[] mLabels = new String[]{"H.264","H.265"};
    Float[] mLabelsPositionX; //y一样，按中央
    /**
     * A single baseline shared by all labels, recomputed to the same value on each pass of the
     * loop.
     */
    Float mLabelsPositionY;

    public TvSwitchBar(Context context) {
        this(context,null);
    }

    public TvSwitchBar(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TvSwitchBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    void init(Context context, AttributeSet attrs){
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TvSwitchBarView);
        // Reads index 0 of the TvSwitchBarView array and splits on commas without trimming, so "A,
        // B" keeps the leading space in the second label.
        String s = a.getString(0);
        if(s != null){
            mLabels = s.split(",");
        }
        a.recycle();

        mPaint = new Paint();
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeCap(Paint.Cap.BUTT);
        mPaint.setAntiAlias(true);
        mPaint.setDither(true);

        mTextSize = getResources().getDimension(R.dimen.x28);
        mTextPaint = new Paint();
        mTextPaint.setStyle(Paint.Style.FILL);
        mTextPaint.setTextSize(mTextSize);
        mTextPaint.setTypeface(Typeface.DEFAULT_BOLD);
        mStockWidth = getResources().getDimension(R.dimen.x3);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mWidth = w;
        mHeight = h;
        mRadius = mHeight/2;
        mButtonWidth = mWidth/mLabels.length;
        mRectStroke.set(1,1,mWidth-1,mHeight-1);
        // Highlight spans from 1 + focus * segment width to (width - 1) / count + focus * segment
        // width; with width 201 and two labels, focus 0 gives 1 to 100 and focus 1 gives 101.5 to
        // 200.5.
        mRectSolid.set(1+ mFocusIndex * mButtonWidth,1,(mWidth-1)/mLabels.length+mFocusIndex * mButtonWidth,mHeight-1);
        calculateTextPos();
    }

    /**
     * X puts each label's centre on its segment's centre: with segment width 100 and text width
     * 40, label 1 starts at 50 - 20 + 100 = 130. Y works out to height / 2 + (|ascent| -
     * |descent|) / 2, which centres the glyphs vertically.
     */
    void calculateTextPos() {
        mLabelsPositionX = new Float[mLabels.length];
        for(int i=0;i<mLabels.length;i++){
            float mLabelWidth = mTextPaint.measureText(mLabels[i]);
            float deviation = mLabelWidth / 2;
            Paint.FontMetrics fontMetrics = mTextPaint.getFontMetrics();
            float mLableHeight = (Math.abs(fontMetrics.descent) + Math.abs(fontMetrics.ascent)) / 2;
            mLabelsPositionX[i] = mButtonWidth / 2 - deviation + mButtonWidth * i;
            mLabelsPositionY = mHeight / 2 - Math.abs(fontMetrics.descent) + mLableHeight;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The shared paint still carries last frame's gradient, so the shader is cleared or the
        // outline would be drawn with the gradient.
        mPaint.setShader(null);
        mPaint.setColor(0xff72f5ad);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setStrokeWidth(mStockWidth);
        canvas.drawRoundRect(mRectStroke,mRadius,mRadius,mPaint);

        // A new gradient is built each frame from the current highlight bounds, so the colors move
        // with the focus.
        Shader mShader = new LinearGradient(mRectSolid.left, mRectSolid.top, mRectSolid.right, mRectSolid.bottom,
                0xff6eed6a,
                0xff6deae9,
                Shader.TileMode.CLAMP);
        mPaint.setShader(mShader);
        mPaint.setStyle(Paint.Style.FILL);
        canvas.drawRoundRect(mRectSolid,mRadius,mRadius,mPaint);


        // Focus color wins when the focused and selected indexes match; a selected but unfocused
        // label gets the selected color and every other label is white.
        for(int i=0;i<mLabels.length;i++){
            int color = mTextColorNormal;
            if(i == mFocusIndex){
                color = mTextColorFocus;
            }else if(i == mSelectIndex){
                color = mTextColorSelected;
            }
            mTextPaint.setColor(color);
            canvas.drawText(mLabels[i],mLabelsPositionX[i],mLabelsPositionY,mTextPaint);
        }
    }

    /**
     * Geometry uses the current mWidth; before the first layout that is 0, so every position stays
     * 0 until onSizeChanged recomputes it. The focus index is kept as it is.
     */
    public void setLabels(String[] labels){
        mLabels = labels;
        mButtonWidth = mWidth/mLabels.length;
        mRectSolid.set(1+ mFocusIndex * mButtonWidth,1,(mWidth-1)/mLabels.length+mFocusIndex * mButtonWidth,mHeight-1);
        calculateTextPos();
        invalidate();
    }

    /**
     * No range check: an index outside the labels just leaves no label in the selected color.
     */
    public void setSelected(int index){
        mSelectIndex = index;
        invalidate();
    }

    /**
     * Unlike actionLeft and actionRight, this moves the highlight to any index without a bounds
     * check.
     */
    public void setFocused(int index){
        mFocusIndex = index;
        mRectSolid.set(1+ mFocusIndex * mButtonWidth,1,(mWidth-1)/mLabels.length+mFocusIndex * mButtonWidth,mHeight-1);
        invalidate();
    }

    public void actionOk() {
        setSelected(mFocusIndex);
    }

    /**
     * Returns false and changes nothing when the last segment already has focus; otherwise moves
     * one step right and returns true.
     */
    public boolean actionRight() {
        if(mFocusIndex >= mLabels.length - 1)
            return false;
        mFocusIndex ++;
        mRectSolid.set(1+ mFocusIndex * mButtonWidth,1,(mWidth-1)/mLabels.length+mFocusIndex * mButtonWidth,mHeight-1);
        invalidate();
        return true;
    }

    /**
     * Returns false at the first segment; otherwise moves one step left and returns true.
     */
    public boolean actionLeft() {
        if(mFocusIndex <= 0)
            return false;
        mFocusIndex --;
        mRectSolid.set(1+ mFocusIndex * mButtonWidth,1,(mWidth-1)/mLabels.length+mFocusIndex * mButtonWidth,mHeight-1);
        invalidate();
        return true;
    }

    public int getFocusIndex() {
        return mFocusIndex;
    }
}
