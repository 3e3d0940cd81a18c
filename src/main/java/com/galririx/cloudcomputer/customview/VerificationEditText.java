/*
 * Draws a fixed row of six code-entry slots over an EditText: the widget's own text is painted
 * transparent, a short bar is drawn under each slot, and each typed character is centred above its
 * slot. init sets up the paints and turns off long press, background and cursor. onDraw runs the
 * framework draw first, then drawStrokeBackground and drawText. Both split the canvas width the
 * same way, so bars and characters line up. The bar whose index equals the current text length
 * uses the first line paint, marking where the next character goes.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class VerificationEditText extends AppCompatEditText {
    /**
     * Number of slots; both drawing methods divide the width by it, so it must stay above zero.
     */
    private int mMaxLength = 6;
    /**
     * Gap in pixels between slots; init replaces this default with 10 dp converted to pixels.
     */
    private int mStrokePadding = 20;
    Paint bottomLinePaint = null;
    Paint bottomLinePaint2 = null;
    private int bottomLineHeight = 0;
    private int bottomLineColor = 0;
    private int bottomLineColor2 = 0;
    private int textPaintColor = 0;
    private Paint textPaint;
    private int mTextColor;

    public VerificationEditText(Context context) {
        super(context);
        init(context);
    }

    public VerificationEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VerificationEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Called from every constructor after super, so the paints exist before the first onDraw.
     * Turning off long click blocks the text-selection menu, and the hidden cursor and transparent
     * background leave only the custom drawing visible.
     */
    public void init(Context context) {
        int textSize = DisplayTypedValueUtil.sp2px(context, 23);
        mStrokePadding = DisplayTypedValueUtil.dip2px(context, 10);
        textPaintColor = context.getResources().getColor(R.color.color_2);
        textPaint = new Paint();
        textPaint.setTextSize(textSize); // 字体大小
        textPaint.setColor(textPaintColor);
        textPaint.setFakeBoldText(true); //加粗
        textPaint.setAntiAlias(true);

        bottomLineColor = context.getResources().getColor(R.color.text_456dfb);
        bottomLineColor2 = context.getResources().getColor(R.color.text_848484);
        bottomLineHeight = DisplayTypedValueUtil.dip2px(context, 1);

        bottomLinePaint = new Paint();
        bottomLinePaint.setColor(bottomLineColor);
        bottomLinePaint.setAntiAlias(true);

        bottomLinePaint2 = new Paint();
        bottomLinePaint2.setColor(bottomLineColor2);
        bottomLinePaint2.setAntiAlias(true);

        this.setLongClickable(false);
        this.setBackgroundColor(Color.TRANSPARENT);
        this.setCursorVisible(false);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The current colour is saved and the text made transparent only for the super call, so
        // super.onDraw paints the view without visible characters; the saved colour is put back
        // afterwards.
        mTextColor = this.getCurrentTextColor();
        this.setTextColor(Color.TRANSPARENT);
        super.onDraw(canvas);
        this.setTextColor(mTextColor);

        canvas.translate(0, 0);
        //调用自定义的绘制矩形背景的功能
        drawStrokeBackground(canvas);

        //调用自定义的绘制文本的功能
        drawText(canvas);
    }


    private void drawStrokeBackground(Canvas canvas) {
        int width = canvas.getWidth(); // 画布宽度
        int height = canvas.getHeight(); // 画布高度

        // The width left after the gaps is split evenly; a 600 px canvas with 20 px gaps gives
        // (600 - 20*5) / 6 = 83 px per slot, and integer division drops the remainder.
        int strokeWidth = (width - mStrokePadding * (mMaxLength - 1)) / (mMaxLength); // 求出矩形的宽度

        int editTextValueLength = this.getEditableText().length();
        for (int i = 0; i < mMaxLength; i++) {
            int startX = (strokeWidth + mStrokePadding) * i; // strokeWidth+mStrokePadding是间距
            int stopX = startX + strokeWidth;
            // With 2 characters typed, the bar at index 2 gets bottomLinePaint and the rest get
            // bottomLinePaint2; once all 6 are filled no index matches, so every bar uses the
            // second paint.
            if (i == editTextValueLength) {
                canvas.drawRect(startX, height - bottomLineHeight, stopX, height, bottomLinePaint);
            } else {
                canvas.drawRect(startX, height - bottomLineHeight, stopX, height, bottomLinePaint2);
            }
        }
    }

    /**
     * 绘制要显示的文本
     *
     * @param canvas
     */
    private void drawText(Canvas canvas) {
        int width = canvas.getWidth(); // 画布宽度
        int height = canvas.getHeight(); // 画布高度

        int strokeWidth = (width - mStrokePadding * (mMaxLength - 1)) / (mMaxLength); // 求根据输入框的长度求出矩形/Canvas（画布）的宽度

        int editTextValueLength = this.getEditableText().length();
        for (int i = 0; i < editTextValueLength; i++) {
            int startX = (strokeWidth + mStrokePadding) * i; // strokeWidth+mStrokePadding是间距
            int stopX = startX + strokeWidth; // 一个矩形框结束的地方也是一个矩形框开始的地方（startX），所以，只要求得startX就能画出一个矩形

            // Each character is drawn in the same slot rectangle its bar uses, spanning from the
            // top of the canvas to its bottom.
            drawChar(startX, stopX, 0, height, "" + this.getEditableText().charAt(i), canvas);
        }
    }

    /**
     * 绘制文本；
     *
     * @param left   参照的矩形左坐标
     * @param right  参照的矩形右坐标
     * @param top    参照的矩形上坐标
     * @param bottom 参照的矩形下坐标
     * @param text   要显示的文本
     * @param canvas
     */
    private void drawChar(int left, int right, int top, int bottom, String text, Canvas canvas) {
        // 获取文字的宽度和高度
        float textWidth = textPaint.measureText(text);
        Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
        float textHeight = fontMetrics.bottom - fontMetrics.top;
        int rectWidth = right - left;
        String drawText = text;

        //字符长度大于矩形的宽度
        if (textWidth >= rectWidth) {
            int length = text.length();
            int toValue = length;
            for (int i = length - 1; i > 0; i--) {
                toValue = i;
                drawText = new StringBuffer(text.substring(0, toValue)).append("...").toString();
                textWidth = textPaint.measureText(drawText);
                if (textWidth < rectWidth) {
                    break;
                }

            }
        }

        // canvas（画布）中间位置文字的开始x坐标
        float offsetX = (rectWidth - textWidth) / 2;
        // 计算文字基线处的y坐标
        float baseY = top + 0.8f * textHeight + (bottom - textHeight) / 2;

        canvas.drawText(drawText, left + offsetX, baseY, textPaint);
    }
}
