/*
 * Draws a numeric badge in the top-right corner of the view: a rounded rectangle filled with
 * bgPaint, with the number drawn over it in textPaint. Every constructor calls init, which builds
 * both paints once. setmNumber stores the value and invalidates the view so that onDraw repaints
 * it. Values above 99 show a string resource instead of digits, and values of zero or less draw
 * nothing.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

/**
 * 角标数值新的
 */
public class CornerMarkerNumberView extends View {

    /**
     * Only values from 1 to 99 are drawn as digits; see the branch order in onDraw.
     */
    private int mNumber = 0;//小红点内数值 默认0

    private Paint textPaint;//数字
    private Paint bgPaint;//背景

    /**
     * This is 2dp in pixels, set in init. The background is numW plus four of these wide, and the
     * text starts two of these from the right edge, so the number has an equal margin of 2*pading
     * on each side.
     */
    private int pading =0;//数字与背景边界

    public CornerMarkerNumberView(Context context) {
        super(context);
        init(context);
    }

    public CornerMarkerNumberView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CornerMarkerNumberView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The text size is 10sp converted to pixels. bgPaint also gets the size and bold flag,
     * although it only fills the background.
     */
    private void init(Context context){
        //十sp
        int size= DisplayTypedValueUtil.sp2px(context,10);
        pading =DisplayTypedValueUtil.dip2px(context,2);

        textPaint=new Paint();
        textPaint.setTextSize(size);
        textPaint.setColor(getResources().getColor(R.color.color_ffffff));
        textPaint.setFakeBoldText(true);
        textPaint.setAntiAlias(true);

        bgPaint=new Paint();
        bgPaint.setTextSize(size);
        bgPaint.setColor(getResources().getColor(R.color.color_de0000));
        bgPaint.setFakeBoldText(true);
        bgPaint.setAntiAlias(true);

    }


    public int getmNumber() {
        return mNumber;
    }

    public void setmNumber(int number) {
        this.mNumber = number;
        // Schedules a redraw so the new value appears.
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        //绘制内容
        String num=null;
        // The >99 test runs first, so 150 shows the string resource. A value of 0 or below leaves
        // num null, and the method returns before drawing.
        if (mNumber>99) {
            //大于99
            num=getContext().getString(R.string.string_10);
        } else if (mNumber>0) {
            num=String.valueOf(mNumber);
        }
        if (num==null) {
            return;
        }

        //计算宽度 高度
        float numW =textPaint.measureText(num);
        Paint.FontMetricsInt fontMetricsInt =textPaint.getFontMetricsInt();
        // The background's height is the full font box from top to bottom, and it starts at y 0.
        float numH=fontMetricsInt.bottom-fontMetricsInt.top;

        //绘制圆角背景
        RectF rectF=new RectF(canvas.getWidth()-(numW+pading*4),0,canvas.getWidth(),numH);
        // The corner radius is half of numH plus pading. For example, numH 14 and pading 3 give
        // (14+6)/2 = 10.
        float cornerWH=(numH+pading*2)/2;
        canvas.drawRoundRect(rectF,cornerWH,cornerWH,bgPaint);

        //绘制数字
        canvas.drawText(num,canvas.getWidth()-(numW+pading*2),numH*0.8f,textPaint);

    }
}
