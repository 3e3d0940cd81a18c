/*
 * Draws a horizontal progress slider from 0 to 100: a grey rounded track, a blue filled part up to
 * the current percentage, a thumb bitmap, and the percentage text at the right end. onDraw derives
 * the track length mMaxWidth from the canvas width minus the room kept for the "100%" text.
 * onTouchEvent reads that same field to turn a touch x into a percentage, so touches depend on at
 * least one earlier draw. Every touch redraws, but the callback only hears the value on release.
 */
package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class SeekBarView extends View {

    public class Point{
        public Point(String text,float scale){
            this.text=text;
            this.scale=scale;
        }
        public String text;
        public float scale=0;
    }

    private Paint  linePaint;
    private Paint  progressLinetPaint;
    private Paint numberTextPaint ;
    private Paint scaleTextPaint ;

    /**
     * Drives both the fill width and the label; touch input keeps it between 5 and 100.
     */
    private  int mProgress=50;//当前进度
    /**
     * Track length in pixels, recomputed on each onDraw and read by onTouchEvent.
     */
    private float mMaxWidth=0;//最大左边


    private int lineWidth;
    private int progressPointSize;
    private int scaleTextMargin;
    private int numberTextMargin;
    private Bitmap pointBitmap;


    private Point[] points=new Point[]{new Point("推荐",0.5f)};


    /**
     * Receives the final percentage once, when the finger lifts; moves and setProgress do not call
     * it.
     */
    public interface CallBack{
        void onProgressChange(int progreess);
    }

    private CallBack callBack=null;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

    public SeekBarView(Context context) {
        super(context);
        init();
    }

    public SeekBarView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SeekBarView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){

        // All sizes are converted from dp or sp once at construction, so they follow screen
        // density.
        progressPointSize=DisplayTypedValueUtil.dip2px(getContext(),14.67f);
        lineWidth=DisplayTypedValueUtil.dip2px(getContext(),7);
        numberTextMargin=DisplayTypedValueUtil.dip2px(getContext(),2);
        scaleTextMargin =DisplayTypedValueUtil.dip2px(getContext(),8);

        linePaint =new Paint();
        linePaint.setColor(getResources().getColor(R.color.color_606060));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);

        progressLinetPaint=new Paint();
        progressLinetPaint.setColor(getResources().getColor(R.color.color_3388ff));
        progressLinetPaint.setStyle(Paint.Style.FILL);
        progressLinetPaint.setAntiAlias(true);

        numberTextPaint=new Paint();
        numberTextPaint.setAntiAlias(true);
        numberTextPaint.setColor(getResources().getColor(R.color.color_3388ff));
        numberTextPaint.setTextSize(DisplayTypedValueUtil.sp2px(getContext(),12));

        scaleTextPaint=new Paint();
        scaleTextPaint.setAntiAlias(true);
        scaleTextPaint.setColor(getResources().getColor(R.color.color_606060));
        scaleTextPaint.setTextSize(DisplayTypedValueUtil.sp2px(getContext(),12));

        pointBitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.sdk_icon_78);
    }

    @Override
    protected void onDraw(Canvas canvas) {

        int maxPointSize=progressPointSize;//可以获取最大高度
        int topMarign=0;
        // Vertical offset that centres the thinner track on the thumb; with a 44px thumb and a
        // 21px track, topMarign is (44-21)/2 = 11 in integer division.
        if(lineWidth>=maxPointSize){
            topMarign=0;
        }else {
            topMarign=(maxPointSize-lineWidth)/2;
        }

        float numberWidth =numberTextPaint.measureText("100%");

        Paint.FontMetricsInt fontMetricsInt = numberTextPaint.getFontMetricsInt();
        float numberHeight =fontMetricsInt.bottom-fontMetricsInt.top;//字的高
        // When the thumb is taller than the track this is 11 - 11 = 0 in the example, so the
        // label's top lines up with the thumb's top, and 0.7 of the text height sets the baseline.
        float numbertopMarign=topMarign-(progressPointSize-lineWidth)/2;
        float textBaseline = numbertopMarign+numberHeight*0.7f;
        // The label starts where a "100%" label would start, so shorter values such as "5%" begin
        // at the same x and leave empty space on their right.
        canvas.drawText(mProgress+"%",canvas.getWidth()-numberWidth,textBaseline,numberTextPaint);

         // Keep the label width plus a small gap free; for example, a 400px canvas with a 40px
         // label and a 6px gap leaves a 354px track.
         mMaxWidth= canvas.getWidth()-numberWidth-numberTextMargin;

        canvas.drawRoundRect(0,topMarign, mMaxWidth,topMarign+lineWidth,lineWidth/2,lineWidth/2,linePaint);


        // Fill length is proportional to the percentage, so 50% of 354px gives 177px; the float
        // conversion keeps the division from truncating to 0.
        float width=mMaxWidth*(Float.valueOf(mProgress)/100);

        canvas.drawRoundRect(0,topMarign,width,topMarign+lineWidth,lineWidth/2,lineWidth/2,progressLinetPaint);

        //绘画进度圆点
        Rect rect=new Rect();
        // Centre the thumb on the end of the fill, then clamp it so the whole bitmap stays between
        // 0 and mMaxWidth; at 0% it sits flush left and at 100% flush right.
        rect.left=(int)(width-progressPointSize/2);
        if(rect.left<0) {
            rect.left =0;
        }else if(rect.left+progressPointSize>mMaxWidth){
                rect.left =(int)(mMaxWidth-progressPointSize);
        }
        // Same vertical placement as the label: the top is 0 when the track is at least as thick
        // as the thumb.
        rect.top=lineWidth>=maxPointSize?0:topMarign-((progressPointSize-lineWidth)/2);
        rect.right =rect.left+progressPointSize;
        rect.bottom =rect.top+progressPointSize;
        canvas.drawBitmap(pointBitmap,null,rect,null);

        for (int i=0;i<points.length;i++){
            float szieWidth =scaleTextPaint.measureText(points[i].text);
            fontMetricsInt = scaleTextPaint.getFontMetricsInt();
            float sizeHeight =fontMetricsInt.bottom-fontMetricsInt.top;//字的高

            float sizetopMarign=topMarign-(progressPointSize-lineWidth)/2+scaleTextMargin;
            float sizetextBaseline = sizetopMarign+sizeHeight*0.7f;
        }

    }



    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Keeps parent views from intercepting the rest of this gesture once the slider has
        // received it.
        this.getParent().requestDisallowInterceptTouchEvent(true);
        float x =event.getX();
        // Clamp to the track: anything right of it counts as 100% and anything left of 5% of it
        // counts as 5%, so touch never sets a value below 5.
        if(x>mMaxWidth){
            x=mMaxWidth;
        }
        if(x<mMaxWidth*0.05f){
            x=mMaxWidth*0.05f;
        }


        // Rounded to the nearest whole percent: x = 177 on a 354px track gives 50, and the 17.7px
        // floor gives 5.
        mProgress=(int)Math.rint((x/mMaxWidth)*100);

        invalidate();
        if(event.getAction()==MotionEvent.ACTION_UP){
            if(this.callBack!=null){
                this.callBack.onProgressChange(mProgress);
            }
        }

        return true;
    }

    /**
     * Stores the value and redraws without calling the callback and without the 5 to 100 clamp
     * that touches get.
     */
    public void setProgress(int progress){
        this.mProgress=progress;
        invalidate();
    }




}
