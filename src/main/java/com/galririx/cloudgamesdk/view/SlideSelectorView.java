/*
 * Draws a horizontal selector with four labelled stops on a grey track and lets the user pick one
 * by touch. Stop positions split the view width into three equal gaps, with the first dot flush
 * left and the last flush right; the selected stop gets a larger bitmap and blue text.
 * onTouchEvent snaps a touch to the nearest stop, marks it selected on every event, and reports
 * the index through CallBack only on release. When isVip is false, stop 0 cannot be chosen: the
 * previous choice in lastIndex is shown again, and a toast appears on release.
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
import android.widget.Toast;

import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class SlideSelectorView extends View {

    /**
     * Label plus a selected flag; onTouchEvent and setPosition clear every flag before setting
     * one, so at most one is true.
     */
    public class Point{
        public Point(String text,boolean isSelect){
            this.text=text;
            this.isSelect=isSelect;
        }
        public String text;
        public boolean isSelect=false;
    }

    private Paint  linePaint;
    private Paint textPaint ;
    private Paint selecTextPaint ;

    private int lineWidth;

    private int textMargin;
    private int pointSize;
    private int selectPointSize;

    /**
     * Gates stop 0, and false means index 0 is refused; setVip stores the inverse of its argument
     * here.
     */
    private boolean isVip=false;

    private Bitmap pointBitmap;
    private Bitmap selectPointBitmap;


    private Point[] points=new Point[]{
        new Point("超清",false),
        new Point("高清",false),
        new Point("标准",false),
        new Point("流畅",false),
    };


    /**
     * Index last reported to the callback or set by setPosition, -1 until then; it restores the
     * display when stop 0 is refused.
     */
    private int lastIndex=-1;


    public interface CallBack{
        void onSelectIndex(int index);
    }

    private CallBack callBack=null;

    public void setCallBack(CallBack callBack) {
        this.callBack = callBack;
    }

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

    private void init(){
        pointSize=DisplayTypedValueUtil.dip2px(getContext(),13.67f);
        selectPointSize=DisplayTypedValueUtil.dip2px(getContext(),17);
        lineWidth=DisplayTypedValueUtil.dip2px(getContext(),7);
        textMargin=DisplayTypedValueUtil.dip2px(getContext(),12);
        linePaint =new Paint();
        linePaint.setColor(getResources().getColor(R.color.color_606060));
        linePaint.setStyle(Paint.Style.FILL);
        linePaint.setAntiAlias(true);
        textPaint=new Paint();
        textPaint.setAntiAlias(true);
        textPaint.setColor(getResources().getColor(R.color.color_acb2be));
        textPaint.setTextSize(DisplayTypedValueUtil.sp2px(getContext(),12));
        selecTextPaint=new Paint();
        selecTextPaint.setAntiAlias(true);
        selecTextPaint.setColor(getResources().getColor(R.color.color_3388ff));
        selecTextPaint.setTextSize(DisplayTypedValueUtil.sp2px(getContext(),12.67f));
        pointBitmap=BitmapFactory.decodeResource(getResources(),R.mipmap.sdk_icon_62);
        selectPointBitmap=BitmapFactory.decodeResource(getResources(),R.mipmap.sdk_icon_63);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The track is offset so it is centred on the largest dot; a 51px selected dot and a 21px
        // track give topMarign (51-21)/2 = 15.
        int maxPointSize=Math.max(pointSize,selectPointSize);
        int topMarign=0;
        if(lineWidth>=maxPointSize){
            topMarign=0;
        }else {
             topMarign=(maxPointSize-lineWidth)/2;
        }
        canvas.drawRoundRect(0,topMarign,canvas.getWidth(),topMarign+lineWidth,lineWidth/2,lineWidth/2,linePaint);

        for (int i=0;i<points.length;i++){
            int size=0;
            Bitmap bitmap=null;
            Paint paint=null;
            if(points[i].isSelect){
                size=selectPointSize;
                bitmap=selectPointBitmap;
                paint=selecTextPaint;
            }else {
                size=pointSize;
                bitmap=pointBitmap;
                paint=textPaint;
            }

            // Width and height come from textPaint even for the selected label, so placement uses
            // the regular 12sp metrics and paint only sets the look.
            float textWidth = textPaint.measureText(points[i].text);
            Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
            float textHeight =fontMetricsInt.bottom-fontMetricsInt.top;//字的高
            // Labels sit below the track: track bottom plus textMargin, with 0.8 of the text
            // height as the baseline offset.
            float textBaseline =topMarign+lineWidth+textMargin+textHeight*0.8f;

            // Three placements: the first dot and label start at x = 0, the last ones end at the
            // right edge, and the middle ones are centred on their stop.
            if(i==0){
                float left=0;
                Rect rect=new Rect();
                rect.left=(int)left;
                // Centres each dot on the track: with topMarign 15, a 41px dot gets a top of 15 -
                // (41-21)/2 = 5, while the 51px selected dot gets 0.
                rect.top=lineWidth>=size?0:topMarign-((size-lineWidth)/2);
                rect.right =rect.left+size;
                rect.bottom =rect.top+size;
                canvas.drawBitmap(bitmap,null,rect,null);
                canvas.drawText(points[i].text,left,textBaseline,paint);
            }else if(i==points.length-1){
                Rect rect=new Rect();
                rect.right=canvas.getWidth();
                rect.left =rect.right-size;
                rect.top=lineWidth>=size?0:topMarign-((size-lineWidth)/2);
                rect.bottom =rect.top+size;
                canvas.drawBitmap(bitmap,null,rect,null);

                float textLeft=rect.right-textWidth;
                canvas.drawText(points[i].text,textLeft,textBaseline,paint);
            }else{

                // Integer division happens before the multiply, matching w in onTouchEvent; a
                // 300px view puts the middle stops at 100 and 200.
                float widht=(canvas.getWidth()/(points.length-1))*i;

                Rect rect=new Rect();
                rect.left=(int)(widht-size/2);
                rect.top=lineWidth>=size?0:topMarign-((size-lineWidth)/2);
                rect.right =rect.left+size;
                rect.bottom =rect.top+size;
                canvas.drawBitmap(bitmap,null,rect,null);

                float left=widht-textWidth/2;
                canvas.drawText(points[i].text,left,textBaseline,paint);
            }


        }



    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {

        float x =event.getX();

        int Width=getWidth();
        // Same spacing as onDraw, used here to hit-test stop centres.
        int w=Width/(points.length-1);

        int minIndex=-1;
        // The nearest stop wins, and ties go to the lower index; for width 300 and x = 140 the
        // distances are 140, 40, 60 and 160, so index 1 wins. A touch at least one full width from
        // every stop leaves minIndex at -1, with nothing selected.
        float minWith=Width;
        for (int i=0;i<points.length;i++){
            points[i].isSelect=false;
            float ww=Math.abs(w*i-x);
            if(ww<minWith){
                 minIndex=i;
                 minWith=ww;
            }
        }
        if(minIndex!=-1){
            // Without VIP, stop 0 stays unselected and the last reported choice is shown instead;
            // if lastIndex is 0 or -1, no stop is shown selected.
            if(!isVip){
                if(minIndex==0){
                    points[minIndex].isSelect=false;
                    if(lastIndex>0){
                        points[lastIndex].isSelect=true;
                    }
                }else{
                    points[minIndex].isSelect=true;
                }
            }else{
                points[minIndex].isSelect=true;
            }

        }

        if(!isVip){
            // Releasing on stop 0 without VIP shows the toast and returns before the callback, so
            // lastIndex keeps its value.
            if(minIndex==0&&event.getAction()==MotionEvent.ACTION_UP){
                Toast.makeText(getContext(),"开通会员,可设置超清",Toast.LENGTH_SHORT).show();
                return true;
            }
            invalidate();
        }


        invalidate();

        // Only the release reports the choice, and lastIndex changes only when a callback is
        // registered.
        if(event.getAction()==MotionEvent.ACTION_UP){

            if(minIndex!=-1&&this.callBack!=null){
                lastIndex=minIndex;
                this.callBack.onSelectIndex(minIndex);
            }
        }


        return true;
    }


    /**
     * Selects a stop directly, bypassing the VIP check and the callback; position must be 0 to 3
     * or the array access throws.
     */
    public void setPosition(int position){
        lastIndex=position;
        for (int i=0;i<points.length;i++){
            points[i].isSelect=false;
        }
        points[position].isSelect=true;

        invalidate();

    }

    /**
     * Stores the negation of the argument, so setVip(false) allows stop 0 and setVip(true) refuses
     * it.
     */
    public void setVip(boolean isVip){
        this.isVip=!isVip;
        invalidate();
    }


    }
