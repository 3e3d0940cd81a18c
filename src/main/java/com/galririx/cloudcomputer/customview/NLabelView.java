/*
 * Draws a flow of text labels as square or rounded chips and reports taps on them. Callers pass
 * publicLabel data through setLabels, which starts a new layout pass. onMeasure turns each entry
 * into a Label that holds only its pixel width and height, then computes the content width and
 * after it the height; the height step reads the width the first step stored. onLayout places the
 * labels left to right and starts new rows when multi-line mode allows. onDraw paints only labels
 * flagged as shown, and onTouchEvent follows the pressed label across down, move and up before
 * calling the click listener.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.tools.MyLog;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

import java.util.ArrayList;

public class NLabelView extends View {
    //标签样式
    public enum LabelStyle {
        RECTANGLE,   //矩形(直角)
        SMOOTH,      //圆角(全圆)
        ROUND_FOOT   //圆角(半圆)
    }
    //点击回调监听
    public interface OnLabelClicklistener{
        void OnLabelClick(Label label);
    }
    private String TAG = getClass().getName();
    private boolean isHollow = false;                           //true:空心 ,false:实心
    private LabelStyle labelStyle = LabelStyle.RECTANGLE;       //设置标签样式
    /**
     * Raw input from setLabels. measureText rebuilds mLabels from it on every measure pass, so the
     * selected flag is read from here each time.
     */
    private publicLabel[] pLabels = null;
    private Paint textPaint;
    private Paint textPreesPaint;
    private Paint butPaint;
    private Paint butPreesPaint;
    /**
     * Measured labels in input order, or null until the first measure that has data. Draw and
     * touch code iterate it directly.
     */
    private ArrayList<Label>mLabels =null;
    private int mTextSize = 0;
    private int mHorizonta_distance = 0;               //水平间距
    private int mVertical_distance = 0;               //垂直间距
    private boolean isSingleline = true;              //单行显示(true:一行显示,false:可以换行)
    /**
     * Rows allowed when wrapping. It starts at 0, and a new row opens only while the row count is
     * below it, so with the default a multi-line view still shows one row. Set 2 or more to get
     * wrapping.
     */
    private int maxLineNumber = 0;              //最大行数
    private int textPaingTop = 0;                     //文字内距
    private int textPaingBottom = 0;
    private int textPaingLeft = 0;
    private int textPaingRight = 0;
    private int textColorid = R.color.color_3;        //文字颜色
    private int textPreesColorid = R.color.color_2;   //按下颜色
    private int butColorid = R.color.color_4;         //按钮颜色
    private int butPreesColorid = R.color.color_5;    //按下颜色
    /**
     * Content size in pixels without padding. measureWidth and measureHeight write it; the height
     * pass and layoutLabel read it as the bounds labels must fit in.
     */
    private int maxWidth = 0;
    private int  maxHeight = 0;
    private boolean isDebug = false;
    /**
     * When false, onTouchEvent returns false at once, so there is no press state and no click.
     */
    private boolean isTouch = false;                  //是否可点击

    private int shadowDistance = 0;

    public NLabelView(Context context) {
        super(context);
        init(context);
    }

    public NLabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public NLabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * 动态设置标签样式 (矩形,圆角)
     * @param style 样式
     */
    public void setLabelStyle( LabelStyle style) {
        if(labelStyle != style){
            labelStyle = style;
        }
    }

    /**
     * 初始化参数
     */
    private void init(Context context){

        // Defaults are converted from sp/dp to pixels here. The setters below take sp or dp and
        // convert them the same way.
        mTextSize = DisplayTypedValueUtil.sp2px(context,12);
        mHorizonta_distance =  DisplayTypedValueUtil.dip2px(context,2);               //水平间距
        mVertical_distance =   DisplayTypedValueUtil.dip2px(context,2);               //垂直间距
        textPaingTop =    DisplayTypedValueUtil.dip2px(context,1);
        textPaingBottom = DisplayTypedValueUtil.dip2px(context,1);
        textPaingLeft =   DisplayTypedValueUtil.dip2px(context,4);
        textPaingRight =  DisplayTypedValueUtil.dip2px(context,4);
        // Both paints must exist before any setter or onDraw uses them, so they are built at
        // construction.
        initTextPaint();
        initButPaint(false);
    }

    /**
     * 初始化 文字画笔
     */
    private void initTextPaint(){
        // Reusing a paint and resetting it clears every earlier setting, so each property is set
        // again below. The colour and size setters rely on this to apply a new value.
        if(textPaint == null) textPaint = new Paint();
        else textPaint.reset();

        if(textPreesPaint == null) textPreesPaint = new Paint();
        else textPreesPaint.reset();

        textPaint.setTextSize(mTextSize);
        textPaint.setColor(getResources().getColor(textColorid));
        textPaint.setFakeBoldText(true); //4、设置是否为粗体文字
        textPaint.setAntiAlias(true);   //5、设置抗锯齿

        textPreesPaint.setTextSize(mTextSize);
        textPreesPaint.setColor(getResources().getColor(textPreesColorid));
        textPreesPaint.setFakeBoldText(true); //4、设置是否为粗体文字
        textPreesPaint.setAntiAlias(true);   //5、设置抗锯齿
    }

    /**
     * 初始化 外框画笔
     */
    private void initButPaint(boolean isHollow){
        if(butPaint == null) butPaint = new Paint();
        else butPaint.reset();

        if(butPreesPaint == null) butPreesPaint = new Paint();
        else butPreesPaint.reset();

        butPaint.setAntiAlias(true);
        butPreesPaint.setAntiAlias(true);
        butPaint.setColor(getResources().getColor(butColorid));
        butPreesPaint.setColor(getResources().getColor(butPreesColorid));
        // Only the normal paint becomes an outline when hollow. The pressed paint keeps the
        // default fill style that reset restores, so a pressed or selected label is still drawn
        // filled.
        if(isHollow){
            butPaint.setStyle(Paint.Style.STROKE);//空心 渲染
        }
        else {
            butPaint.setStyle(Paint.Style.FILL);//实心 渲染
            butPreesPaint.setStyle(Paint.Style.FILL);//实心 渲染
        }

    }

    /********************* public method *****************/
    /*
     *  动态设置是否可以点击
     */
    public void setTouch(boolean _isTouch){
        isTouch = _isTouch;
    }
    /*
     *  动态设置是否是空心
     */
    public void setHollow(boolean _isHollow){
        if(isHollow != _isHollow){
            isHollow = _isHollow;
            initButPaint(isHollow);
        }
    }
    /*
     *  动态设置文字颜色
     */
    public void setTextColorid(int id){
        // The paints are rebuilt only when the id changes. Nothing here invalidates, so the new
        // colour shows on the next draw.
        if(textColorid != id){
            textColorid = id;
            initTextPaint();
        }
    }
    public void setTextPreesColorid(int id){
        if(textPreesColorid != id){
            textPreesColorid = id;
            initTextPaint();
        }
    }
    /*
     *  动态设置背景颜色
     */
    public void setButColorid(int id){
        if(butColorid != id){
            butColorid = id;
            initButPaint(isHollow);
        }
    }
    public void setButPreesColorid(int id){
        if(butPreesColorid != id){
            butPreesColorid = id;
            initButPaint(isHollow);
        }
    }

    //点击监听器
    private OnLabelClicklistener labelClicklistener = null;
    public void setLabelClicklistener(OnLabelClicklistener listener){
        labelClicklistener = listener;
    }
    //是否开启调试log日志监听
    public void setDebug(boolean isDebug){
        this.isDebug = isDebug;
    }
    //最大行数
    public void setMaxLineNumber(int lineNumber){
        maxLineNumber = lineNumber ;
    }

    //单行显示
    public void setSingleline(boolean isSingleline){
        this.isSingleline = isSingleline;
    }
    //设置文字内边距
    public void setTextPaing(int top, int left, int right, int bottom){
        // Values are in dp and are read in measureText, so they take effect after the next
        // measure, for example through refresh().
        textPaingTop = DisplayTypedValueUtil.dip2px(getContext(),top);
        textPaingBottom = DisplayTypedValueUtil.dip2px(getContext(),bottom);
        textPaingLeft = DisplayTypedValueUtil.dip2px(getContext(),left);
        textPaingRight = DisplayTypedValueUtil.dip2px(getContext(),right);
    }
    //水平间距
    public void setHorizontaDistance(int size){
        mHorizonta_distance = DisplayTypedValueUtil.dip2px(getContext(),size);
    }
    //垂直间距
    public void setVerticalDistance(int size){
        mVertical_distance = DisplayTypedValueUtil.dip2px(getContext(),size);
    }
    //标签字体大小
    public void setTextSize(int textSize){
        // Both text paints get the new size; call refresh() to re-measure.
        mTextSize = DisplayTypedValueUtil.sp2px(getContext(),textSize);
        textPaint.setTextSize(mTextSize);
        textPreesPaint.setTextSize(mTextSize);
    }
    //产生数据
    public void setLabels(publicLabel[] labels){
        // The array is kept by reference, and measureText reads it again on each measure.
        pLabels = labels;
        refresh();
    }
    //刷新重新measure
    public void refresh(){
        // requestLayout leads to onMeasure, which rebuilds the labels, and then to onLayout, which
        // positions them.
        requestLayout();
    }

    private void layoutLabel(){
        if(mLabels == null){
            //没有数据
            return;
        }

        // Labels placed in an earlier pass hold absolute coordinates. Subtracting left and top
        // turns each back into a width/height box at the origin so it can be placed again; a label
        // at 44..94 becomes 0..50.
        for(Label label:mLabels){
            if(label.isShow){
                label.right -= label.left;
                label.bottom -= label.top;
                label.left = 0;
                label.top = 0;
                label.isShow = false;
            }
        }
        // xoff/yoff is the top-left corner for the next label, starting inside the padding.
        int xoff = getPaddingLeft();
        int yoff = getPaddingTop();
        int line_Number = 1;
        for(Label label:mLabels){
            //最大摆放最宽度控制
            if(label.right + xoff > maxWidth +getPaddingLeft()){
                // In single-line mode the first label that overflows ends placement, so later
                // labels stay hidden even if they would fit.
                if(isSingleline == true){
                    //单行标签显示并且超出屏幕显示停止显示
                   break;
                }
                else {
                    if(line_Number < maxLineNumber){
                        line_Number += 1;
                        //标签自动换行处理
                        xoff = getPaddingLeft();
                        // The new row starts lower by this label's own height plus the vertical
                        // gap, which treats all rows as having one height.
                        yoff +=label.bottom + mVertical_distance;
                        // A label whose bottom would pass the measured content height is not
                        // placed, and no label after it is placed either.
                        if(label.bottom + yoff > maxHeight + getPaddingTop()){
                            break;
                        }
                        label.left = xoff;
                        label.top = yoff;
                        label.right += xoff;
                        label.bottom += yoff;
                        xoff = label.right + mHorizonta_distance;
                        label.isShow = true;
                    }
                   else {
                        break;
                    }
                }

            }
            else {
                //最大摆放最高度控制
                if(label.bottom + yoff > maxHeight + getPaddingTop() ){
                    // Running out of height ends placement for this label and every later one.
                    break;
                }
                /*********坐标自动处理******/
                label.left = xoff;
                label.top = yoff;
                label.right += xoff;
                label.bottom += yoff;
                /*********坐标自动处理******/
                xoff = label.right + mHorizonta_distance ;
                // Only labels flagged here are drawn and hit-tested; any label after a break keeps
                // isShow false.
                label.isShow = true;
            }
        }
    }

    /***
     *  动态测量内容宽度与高度  封装Label类
     */
    private void measureText(){

        // Old Label objects are thrown away, so any press state from before a remeasure is lost.
        if(mLabels != null) {
            mLabels.clear();
            mLabels = null;
        }
        // With no data mLabels stays null, which measure, layout, draw and touch each treat as
        // empty.
        if(pLabels == null){return;}

        mLabels = new ArrayList<>();

        for(publicLabel pLable:pLabels){
            String text = pLable.textString;
            float textWidth = textPaint.measureText(text);
            // Height comes from the font's top-to-bottom extent rather than from the string, so
            // every label gets the same text height whatever its characters.
            Paint.FontMetricsInt fontMetrics = textPaint.getFontMetricsInt();
            float textHeight = fontMetrics.bottom-fontMetrics.top;

            // Box size is text plus padding, cut down to whole pixels; 4 + 41.6 + 4 gives 49.
            int width  =(int) (textPaingLeft + textWidth + textPaingRight);
            int height = (int) (textPaingTop + textHeight + textPaingBottom);

            Label mLabel = new Label();
            mLabel.text = text;
            // right and bottom start as width and height; layoutLabel adds the offsets later.
            mLabel.right = width;
            mLabel.bottom = height;
            mLabel.textW = (int)textWidth;
            mLabel.textH = (int)textHeight;
            mLabel.isSelect = pLable.isSelect;
            mLabel.id = pLable.id;
            mLabels.add(mLabel);
        }
    }

    /**
     * Label that received ACTION_DOWN. It is cleared when the finger leaves that label or lifts.
     */
    Label downLabel = null;
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(isTouch == false) return false;
        //如果没有标签不进行监听
        if((mLabels != null) && (mLabels.size() > 0)){

        }
        else {return  false;}
        float x = event.getX ();
        float y = event.getY ();

        // Outside the view every label's pressed flag is cleared and the event is declined.
        if(y <0 || x <0 || y>getHeight() || x> getWidth()){
            getTouchItem(x, y , false);
            invalidate();
            return false;
        }

        switch (event.getAction ()) {
            //当手指按下的时候
            case MotionEvent.ACTION_DOWN:
                // This may be null when the press lands between labels; the later MOVE and UP
                // events then return false.
                downLabel = getTouchItem(x, y , true);
                break;
            //当手指移动的时候
            case MotionEvent.ACTION_MOVE:
            {
                if(downLabel == null) {return  false;}
                Label label = getTouchItem(x, y , false);

                // Label does not override equals, so this is an identity check and the finger must
                // still be over the same Label object.
                if(downLabel.equals(label)){
                    downLabel.isTouch = true;
                    return true;
                }
                else{
                    // Once the finger leaves the label, the press is dropped for the rest of the
                    // gesture; getTouchItem(false) has already cleared its flag.
                    downLabel = null;
                }
            }
            break;
            //当手指离开的时候
            case MotionEvent.ACTION_UP:
                if(downLabel == null) {return  false;}
                Label label = getTouchItem(x, y , false);

                if(downLabel.equals(label)){
                    if (labelClicklistener != null){
                        // The listener fires only when down and up land on the same label.
                        labelClicklistener.OnLabelClick(downLabel);
                }
                }
                downLabel = null;
                break;
            // Other actions, such as ACTION_CANCEL, end the press without a click.
            default:
                //手指在控件外部移动，移除该子控件的点击事件
                if (downLabel != null) {
                    downLabel.isTouch = false;
                    downLabel = null;
                }
                break;
        };

        invalidate ();
        // Returning true keeps the later events of the gesture coming to this view.
        return true;
    }


    /**
     * 查找坐标所在的可见标签,并更新各标签的触摸状态
     */
    private Label getTouchItem(float x, float y, boolean isTouch){
        Label touchlabel = null;
        // Every label is visited, so each label that is not hit loses its pressed flag. Edges
        // count as inside, and if two boxes shared an edge point the later one would win.
        for(Label label:mLabels){

            if(label.isShow && label.left <=x && label.right >=x && label.top<=y && label.bottom>=y){
                label.isTouch = isTouch;  //这个是触摸到的标签
                touchlabel = label;
            }
            else {
                label.isTouch = false;    //其他标签未被触摸
            }
        }
        return  touchlabel;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Positions depend on the maxWidth and maxHeight stored by the measure pass just before.
        layoutLabel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Order matters here: the labels must exist before sizing, and measureHeight reads the
        // maxWidth that measureWidth stores.
        measureText();
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        int width = widthSize;
        int height = heightSize;
        setMeasuredDimension(width, height);
    }

    private int measureWidth(int measureSpec) {
        int result = 0;
        //获得宽度模式
        int mode = MeasureSpec.getMode(measureSpec);
        //获得测量宽度值
        int size = MeasureSpec.getSize(measureSpec);
        //没有标签时直接使用测量值
        if ((mLabels == null) || (mLabels.size() <= 0)){
            // With no labels the full spec size is used, whatever the mode.
            result = size - getPaddingLeft() - getPaddingRight();
        }
        else {//有标签
            switch (mode) {
                case MeasureSpec.EXACTLY: {
                    result = size;
                    //如果有padding，那需要减去padding
                    result = size - getPaddingLeft() - getPaddingRight();
                    break;
                }
                // Wrap width is the sum of all label widths with one gap between each. Widths 40,
                // 50 and 30 with gap 4 give 40 + 54 + 34 = 128, capped to the space inside the
                // padding.
                case MeasureSpec.AT_MOST: {//wrap
                    int wrap = 0;
                    for (Label label : mLabels) {
                        wrap += ((wrap==0)?label.right:label.right + mHorizonta_distance);
                    }
                    result = Math.min(wrap, size - getPaddingLeft() - getPaddingRight());
                    break;
                }
                case MeasureSpec.UNSPECIFIED: {
                    int wrap = 0;
                    for (Label label : mLabels) {
                        wrap += ((wrap==0)?label.right:label.right + mHorizonta_distance);
                    }
                    result = wrap;
                    break;
                }
            }
        }
        // Stored without padding, for the height pass and for layoutLabel.
        maxWidth = result;
        return  result + getPaddingLeft() + getPaddingRight();
    }

    private int measureHeight(int measureSpec) {
        int result = 0;
        //获得高度模式
        int mode = MeasureSpec.getMode(measureSpec);
        //获得高度测量值
        int size = MeasureSpec.getSize(measureSpec);
        //没有标签时内容高度为0
        if ((mLabels == null) || (mLabels.size() <= 0)) {
            result = 0;
        } else {
            switch (mode) {
                case MeasureSpec.EXACTLY:
                    result = size;
                    //如果有padding，那需要减去padding
                    result = size - getPaddingTop() - getPaddingBottom();
                    break;
                case MeasureSpec.AT_MOST:
                    // This repeats the row breaking of layoutLabel. wrap starts as the first
                    // label's height, and each new row adds a label height plus the vertical gap;
                    // two 20px rows with gap 2 give 20 + 22 = 42.
                    int maxW = 0;
                    int wrap = 0;
                    int line_Number = 1;

                    for (Label label : mLabels) {
                        // maxW carries a gap after each label, so a label fits when the widths so
                        // far, their gaps and its own width stay within maxWidth.
                        if(maxW +label.right <= maxWidth){//在可行区域不需要换行
                             maxW += label.right + mHorizonta_distance;
                             wrap =  (wrap == 0)? label.bottom:wrap;

                        }
                        else {
                            //需要换行的项目
                            if(isSingleline == true){
                                // Single-line mode keeps only the first row's height.
                                break;
                            }
                            else {
                                if(line_Number < maxLineNumber){
                                    line_Number +=1;
                                    wrap += label.bottom + mVertical_distance;
                                    maxW = label.right  + mHorizonta_distance;
                                }
                                else {
                                    break;
                                }
                            }
                        }
                    }
                    // The height is capped to the space inside the padding; layoutLabel then hides
                    // labels that do not fit.
                    result = Math.min(wrap, size - getPaddingTop() - getPaddingBottom());
                    break;
                case MeasureSpec.UNSPECIFIED:
                    int maxW1 = 0;
                    int wrap1 = 0;
                    int line_Number1 = 1;
                    for (Label label : mLabels) {
                        if(maxW1 +label.right <= maxWidth){//在可行区域不需要换行
                            maxW1 += label.right + mHorizonta_distance;
                            wrap1 =  (wrap1 == 0)? label.bottom:wrap1;

                        }
                        else {
                            //需要换行的项目
                            if(isSingleline == true){
                                break;
                            }
                            if(line_Number1 < maxLineNumber){
                                line_Number1 +=1;
                                wrap1 += label.bottom + mVertical_distance;
                                maxW1 = label.right  + mHorizonta_distance;
                            }
                            else {
                                break;
                            }
                        }
                    }
                    // With an unbounded spec the computed rows are used without a cap.
                    result = wrap1;
                    break;
            }
        }
        maxHeight = result;
        return result + getPaddingTop() + getPaddingBottom();
    }



    @Override
    protected void onDraw(Canvas canvas) {
        if((mLabels == null) || (mLabels.size() <= 0)){
            return;
        }

        for(int i = 0 ;i <mLabels.size(); i++){
            Label label = mLabels.get(i);
            if(!label.isShow){
                continue;
            }
            // Background and text colours alternate by position using fixed values. These replace
            // the colours set through the colour-id setters before each label is drawn.
            if(i %2 ==0){
                butPreesPaint.setColor(Color.parseColor("#E7F5FE"));
                butPaint.setColor(Color.parseColor("#E7F5FE"));
            }
            else {
                butPreesPaint.setColor(Color.parseColor("#FDF3EF"));
                butPaint.setColor(Color.parseColor("#FDF3EF"));
            }
            //绘制外框
            if(label.isTouch || label.isSelect){//按压状态(选中状态或者触摸状态)
                // Corner radius is a fifth of the label height, so a 20px label gets 4px; integer
                // division drops the remainder.
                if(labelStyle == LabelStyle.ROUND_FOOT){
                    canvas.drawRoundRect(label.left,label.top,label.right,label.bottom,
                            (label.bottom-label.top)/5,(label.bottom-label.top)/5, butPreesPaint);
                }
                else if(labelStyle == LabelStyle.SMOOTH){
                    // A radius of half the height makes both ends full semicircles.
                    canvas.drawRoundRect(label.left,label.top,label.right,label.bottom,
                            (label.bottom-label.top)/2,(label.bottom-label.top)/2, butPreesPaint);
                }
                else {
                    canvas.drawRect(label.left,label.top,label.right,label.bottom,butPreesPaint);
                }
            }
            else{
                if(labelStyle == LabelStyle.ROUND_FOOT){
                    canvas.drawRoundRect(label.left,label.top,label.right,label.bottom,
                            (label.bottom-label.top)/5,(label.bottom-label.top)/5, butPaint);
                }
                else if(labelStyle == LabelStyle.SMOOTH){
                    canvas.drawRoundRect(label.left,label.top,label.right,label.bottom,
                            (label.bottom-label.top)/2,(label.bottom-label.top)/2, butPaint);
                }
                else {
                    canvas.drawRect(label.left,label.top,label.right,label.bottom,butPaint);
                }
            }

            //绘制文字
            drawText(canvas,label.left,label.top,label.right,label.bottom,label,i);
        }
    }

    /**
     *  绘制文字处理
     * @param canvas
     */
    private void drawText(Canvas canvas, float left, float top, float right, float bottom, Label label, int pos){
        float height = bottom -top;
        float width = right -left;

        if(label.textW >= width){
            int len = label.text.length()-1;
            for(int i =len; i >=0; i--){
                if(i == 0){
                    break;
                }
                String string = new StringBuffer(label.text.substring(0,i)).append("...").toString();

                if(textPaint.measureText(string) < width){
                    break;
                }
            }
        }

        Paint paint;
        // Pressed or selected labels use the pressed text paint, but its colour is then set by
        // position just like the normal paint.
        if(label.isTouch || label.isSelect){
            paint = textPreesPaint;
        }
        else {
            paint = textPaint;
        }
        if(pos %2 ==0){
            paint.setColor(Color.parseColor("#0081EC"));
        }
        else {
            paint.setColor(Color.parseColor("#E7541E"));
        }
        // Text is centred horizontally in the box. The y value is the baseline, placed 80% down
        // the font height inside a vertically centred text block; top 0, height 22 and textH 18
        // give 14.4 + 2 = 16.4.
        canvas.drawText(label.text,left  +(width-label.textW)/2 ,top+ label.textH *0.8f +(height-label.textH)/2, paint); //在text文本的（x,y）坐标处开始向后绘制

    }


    //内部标签静态类
    public static class publicLabel{
        /**
         * Input entry: the text, the starting selected flag and a caller-chosen id, which is
         * copied into Label.id and comes back in click callbacks.
         */
        public String textString = null;
        public boolean isSelect = false;
        public int id = -2;
        public publicLabel(String str,boolean isSlect,int clickid){
            textString = str;
            isSelect = isSlect;
            id = clickid;
        }
    }
    //内部标签类
    public class Label{
        /**
         * Pixel box. Before layout, right and bottom hold width and height; afterwards they are
         * absolute coordinates in the view.
         */
        int left = 0;
        int top = 0;
        int right = 0;
        int bottom = 0;
        public String text = null;
        int textW = 0;
        int textH = 0;
        /**
         * Set by layoutLabel when the label fits; drawing and hit tests skip labels without it.
         */
        boolean isShow = false;
        /**
         * Pressed state, driven by onTouchEvent and getTouchItem.
         */
        boolean isTouch = false;
        public boolean isSelect = false;
        public int id = -2;



    }

    private void log(String tag,String msg){
        // Logs only after setDebug(true).
        if(isDebug){
            MyLog.i(tag,msg);
        }
    }
}
