/*
 * Draws text labels as buttons, filled or outlined, on one row or on several rows, and reports
 * taps through a listener. setLabels keeps the input array and requests layout. onMeasure rebuilds
 * Label boxes from the text paint plus padding, then works out the content width and height and
 * stores them in maxWidth and maxHeight. onLayout places the boxes left to right inside those
 * bounds and marks the ones that fit, and onDraw and touch handling act only on marked boxes. The
 * spacing, padding, style and line-limit setters request no measure, layout or redraw, so they
 * take effect on the next pass.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.tools.MyLog;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

import java.util.ArrayList;

public class LabelView extends View {
    private String TAG = this.getClass().getName();
    /**
     * butPaint draws boxes in their normal state; butPreesPaint draws boxes that are touched or
     * selected.
     */
    private Paint butPaint, butPreesPaint; //画按钮
    /**
     * When true, only butPaint is switched to STROKE; butPreesPaint keeps the style it has after
     * reset.
     */
    private boolean isHollow = false;//按钮样式，是腔体还是结构体
    private Paint textPaint, textPreesPaint;//画文字
    public enum LabelStyle {
        //样式：矩形，半圆弧形，圆角矩形
        RECTANGLE, SMOOTH, ROUND_FOOT
    }
    /**
     * Decides the corner radius used in onDraw.
     */
    private LabelStyle labelStyle = LabelStyle.RECTANGLE;
    /**
     * Input labels as given to setLabels; mLabels is rebuilt from them on every measure.
     */
    private publicLabel[] pLabels = null;
    private ArrayList<Label> mLabels = null;
    private int mTextSize = 0;//文字大小
    private int mHorizonta_distance = 0;//标签左右的距离
    private int mVertical_distance = 0;//标签上下距离
    private boolean isSingleline = true;//是否只显示一行标签，默认是显示一行，且只显示一行
    /**
     * currentRow starts at 1, so in multi-line mode a value of 0 or 1 allows no wrap, and labels
     * that overflow the first row are not shown.
     */
    private int maxLineNumber = 0;//最大显示多少行，isSingleline为false时候有效
    //文字四周的留白，按钮控件的大小=textPaingTop+文字高度+textPaingBottom
    private int textPaingTop = 0, textPaingBottom = 0, textPaingLeft = 0, textPaingRight = 0;
    /**
     * Colour resource ids, turned into colours when the paints are rebuilt.
     */
    private int textColorid = R.color.color_3, textPreesColorid = R.color.color_2;//所画文字的颜色是否按压态
    private int butColorid = R.color.color_4, butPreesColorid = R.color.color_5;//按钮的颜色
    /**
     * Content-area size without padding, written by measureWidth and measureHeight and read by
     * measureHeight and layoutLabel.
     */
    private int maxWidth = 0, maxHeight = 0;
    private boolean isDebug = false;
    /**
     * Touch handling stays off until setTouch(true).
     */
    private boolean isTouch = false;
    private int shadowDistance = 0;
    //点击事件
    private OnLabelClicklistener labelClicklistener = null;

    /**
     * Called on ACTION_UP only when the finger is lifted on the same label that got ACTION_DOWN.
     */
    public interface OnLabelClicklistener {
        void OnLabelClick(Label label);
    }

    public LabelView(Context context) {
        super(context);
        init(context);
    }

    public LabelView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LabelView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    public void setLabelStyle(LabelStyle style) {
        if (labelStyle != style) {
            labelStyle = style;
        }
    }

    /**
     * Sizes are converted to pixels before the paints are built, because initTextPaint reads
     * mTextSize.
     */
    private void init(Context context) {
        mTextSize = DisplayTypedValueUtil.sp2px(context, 12);
        mHorizonta_distance = DisplayTypedValueUtil.dip2px(context, 2);
        mVertical_distance = DisplayTypedValueUtil.dip2px(context, 2);
        textPaingTop = DisplayTypedValueUtil.dip2px(context, 1);
        textPaingBottom = DisplayTypedValueUtil.dip2px(context, 1);
        textPaingLeft = DisplayTypedValueUtil.dip2px(context, 4);
        textPaingRight = DisplayTypedValueUtil.dip2px(context, 4);

        initTextPaint();
        initButPaint(false);
    }


    /**
     * Existing paints are reset and set up again, not replaced, so each setter reapplies size,
     * colour, bold and anti-aliasing to the same objects.
     */
    private void initTextPaint() {
        if (textPaint == null) {
            textPaint = new Paint();//画笔
        } else textPaint.reset();
        if (textPreesPaint == null) {
            textPreesPaint = new Paint();//画笔
        } else textPreesPaint.reset();
        //设置字体相关属性
        textPaint.setTextSize(mTextSize);
        textPaint.setColor(getResources().getColor(textColorid));
        textPaint.setFakeBoldText(true);

        textPaint.setAntiAlias(true);

        textPreesPaint.setTextSize(mTextSize);
        textPreesPaint.setColor(getResources().getColor(textPreesColorid));
        textPreesPaint.setFakeBoldText(true);

        textPreesPaint.setAntiAlias(true);
    }

    /**
     * The parameter hides the field of the same name; callers pass the current isHollow.
     */
    private void initButPaint(boolean isHollow) {
        if (butPaint == null) {
            butPaint = new Paint();//画笔
        } else butPaint.reset();
        if (butPreesPaint == null) {
            butPreesPaint = new Paint();//画笔
        } else butPreesPaint.reset();
        butPaint.setAntiAlias(true);
        butPreesPaint.setAntiAlias(true);
        butPaint.setColor(getResources().getColor(butColorid));
        butPreesPaint.setColor(getResources().getColor(butPreesColorid));

        if (isHollow)
            butPaint.setStyle(Paint.Style.STROKE);//设置空心
        else {
            butPaint.setStyle(Paint.Style.FILL);//设置实心
            butPreesPaint.setStyle(Paint.Style.FILL);
        }
    }

    public void setTouch(boolean isTouch) {
        this.isTouch = isTouch;
    }

    /**
     * 设置是否为空心，重要参数在initButPaint()中
     */
    public void setHollow(boolean hollow) {
        // Paints are rebuilt only when the value really changes.
        if (isHollow != hollow) {
            isHollow = hollow;
            initButPaint(hollow);
        }
    }

    public void setTextColorid(int textColorid) {
        if (this.textColorid != textColorid) {
            this.textColorid = textColorid;
            initTextPaint();
        }
    }

    public void setTextPreesColorid(int textPreesColorid) {
        if (this.textPreesColorid != textPreesColorid) {
            this.textPreesColorid = textPreesColorid;
            initTextPaint();
        }
    }

    public void setButColorid(int butColorid) {
        if (this.butColorid != butColorid) {
            this.butColorid = butColorid;
            initButPaint(isHollow);
        }
    }

    public void setButPreesColorid(int butPreesColorid) {
        if (this.butPreesColorid != butPreesColorid) {
            this.butPreesColorid = butPreesColorid;
            initButPaint(isHollow);
        }
    }

    public void setLabelClicklistener(OnLabelClicklistener labelClicklistener) {
        this.labelClicklistener = labelClicklistener;
    }


    public void setDebug(boolean debug) {
        isDebug = debug;
    }

    public void setMaxLineNumber(int i) {
        maxLineNumber = i;
    }

    public void setSingleline(boolean singleline) {
        isSingleline = singleline;
    }

    //设置文字到按钮边框的间隔
    public void setTextPaing(int paingTop, int paingLeft, int paingRight, int paingBottom) {
        // Arguments are in dp, in the order top, left, right, bottom.
        textPaingTop = DisplayTypedValueUtil.dip2px(getContext(), paingTop);
        textPaingBottom = DisplayTypedValueUtil.dip2px(getContext(), paingBottom);
        textPaingLeft = DisplayTypedValueUtil.dip2px(getContext(), paingLeft);
        textPaingRight = DisplayTypedValueUtil.dip2px(getContext(), paingRight);
    }

    //设置按钮左右间距（水平方向）
    public void setHorizontaDistance(int horizontaDistance) {
        this.mHorizonta_distance = DisplayTypedValueUtil.dip2px(getContext(), horizontaDistance);
    }

    //设置按钮上下间距（垂直方向）
    public void setVerticalDistance(int verticalDistance) {
        this.mVertical_distance = DisplayTypedValueUtil.dip2px(getContext(), verticalDistance);
    }

    /**
     * The value is in sp; both text paints change at once, but box sizes change only when the view
     * is measured again.
     */
    public void setTextSize(int textSize) {
        this.mTextSize = DisplayTypedValueUtil.sp2px(getContext(), textSize);
        textPaint.setTextSize(this.mTextSize);
        textPreesPaint.setTextSize(this.mTextSize);
    }

    /**
     * 设置显示的标签
     */
    public void setLabels(publicLabel[] labels) {
        // The array is kept as is and read again on every measure.
        pLabels = labels;
        refresh();
    }

    //半刷新控件，重新测量
    public void refresh() {
        // requestLayout leads to onMeasure and then onLayout, which rebuild and place the boxes.
        requestLayout();
    }

    //布局所有的标签
    private void layoutLabel() {
        if (mLabels == null) return;
        // Positions start inside the padding.
        int mleft = getPaddingLeft();
        int mtop = getPaddingTop();
        int currentRow = 1;//当前的行数
        for (Label label : mLabels) {
            // Back to width and height, so a repeated layout starts from sizes again.
            label.right -= label.left;
            label.bottom -= label.top;
            label.left = 0;
            label.top = 0;
            //如果太宽的话直接折叠，超过最大行数则将布局结束
            if (label.right + mleft > maxWidth + getPaddingLeft()) {
                // In single-line mode layout stops at the first label that overflows, and that
                // label and all later ones keep isShow false.
                if (isSingleline) return;
                else {
                    //不是单行模式，为多行模式显示
                    if (currentRow < maxLineNumber) {
                        currentRow++;
                        mleft = getPaddingLeft();
                        // The next row moves down by this label's height; every label has the same
                        // height because textHeight comes from font metrics, not from the string.
                        mtop = mtop + label.bottom + mVertical_distance;
                        if (label.bottom + mtop > maxHeight + getPaddingTop()) return;
                    } else return;

                }
            } else if (label.bottom + mtop > maxHeight + getPaddingTop()) {
                //如果超高直接结束
                return;
            }
            label.left = mleft;
            label.top = mtop;
            // Turns width and height into absolute edges in place.
            label.right += mleft;
            label.bottom += mtop;
            // The next label starts one horizontal gap after this label's right edge.
            mleft = label.right + mHorizonta_distance;
            label.isShow = true;//标记此标签显示
        }
    }
    //计算文字宽高，之后可以设置折叠
    private void measureText() {
        //已经测量过了
        if (mLabels != null) {
            // New boxes are created on every measure, so isShow and isTouch start over as false.
            mLabels.clear();
            mLabels = null;
        }
        if (pLabels == null) return;
        mLabels = new ArrayList<>();
        for (publicLabel pl : pLabels) {
            String text = pl.textString;
            //获得文字的宽高
            float textWidth = textPaint.measureText(text);//返回这行字的像素宽度
            Paint.FontMetricsInt fm = textPaint.getFontMetricsInt();
            // textHeight depends only on the paint, so it is the same for every label.
            float textHeight = fm.bottom - fm.top;

            //计算按钮宽高
            int right = (int) (textPaingLeft + textWidth + textPaingRight);
            int bottom = (int) (textPaingTop + textHeight + textPaingBottom);
            Label label = new Label();
            label.text = text;
            label.right = right;
            label.bottom = bottom;
            label.textW = (int) textWidth;
            label.textH = (int) textHeight;
            label.isSelect = pl.isSelect;
            label.id = pl.id;
            mLabels.add(label);
        }
    }

    /**
     * The label hit on ACTION_DOWN; it is cleared when the finger moves off it or the gesture
     * ends.
     */
    Label downLabel = null;

    //点击事件处理
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isTouch) return false;
        if (mLabels == null || mLabels.size() <= 0) return false;
        Label curLabel;
        float x, y;
        //获取到手指处的横坐标和纵坐标，超出控件外则不响应
        x = event.getX();
        y = event.getY();
        // A touch outside the view clears the highlight on all labels and is not consumed.
        if (y < 0 || x < 0 || y > this.getHeight() || x > this.getWidth()) {
            getTouchItem(x, y, false);
            this.invalidate();
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // getTouchItem with true highlights the label hit; a null result makes the
                // following MOVE and UP events return false.
                downLabel = getTouchItem(x, y, true);
                break;
            case MotionEvent.ACTION_MOVE:
                if (downLabel == null) return false;
                curLabel = getTouchItem(x, y, false);
                // Label does not override equals, so this checks identity, and a null curLabel
                // never matches.
                if (downLabel.equals(curLabel)) {
                    downLabel.isTouch = true;
                    return true;
                }
                // Moving off the pressed label cancels the press; getTouchItem with false has
                // already cleared the highlight.
                downLabel = null;
                break;
            case MotionEvent.ACTION_UP:
                if (downLabel == null) return false;
                curLabel = getTouchItem(x, y, false);
                // The click fires only if the finger is lifted over the label it went down on.
                if (downLabel.equals(curLabel)) {
                    if (labelClicklistener != null)
                        labelClicklistener.OnLabelClick(downLabel);
                }
                downLabel = null;
                break;
            default:
                // For other actions, such as ACTION_CANCEL, the pressed highlight and the pressed
                // label are cleared.
                if (downLabel != null) {
                    downLabel.isTouch = false;
                    downLabel = null;
                }
                break;
        }
        this.invalidate();

        return true;
    }

    /**
     * Sets isTouch on every label, giving the flag to hits and clearing it on the rest, and
     * returns the last shown label that contains the point, or null.
     */
    private Label getTouchItem(float x, float y, boolean isTouch) {
        Label curLabel = null;
        for (Label l : mLabels) {
            //只选择显示的控件
            if (l.isShow && l.left <= x && l.right >= x && l.top <= y && l.bottom >= y) {
                l.isTouch = isTouch;
                curLabel = l;
            } else l.isTouch = false;
        }
        return curLabel;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // Boxes are placed only after the view bounds are set, using maxWidth and maxHeight from
        // measuring.
        layoutLabel();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // measureText must run first because both measure methods read the box sizes, and
        // measureWidth must come before measureHeight because measureHeight reads maxWidth.
        measureText();//计算标签宽高
        int widthSize = measureWidth(widthMeasureSpec);
        int heightSize = measureHeight(heightMeasureSpec);
        setMeasuredDimension(widthSize, heightSize);
    }

    /**
     * Returns the content width plus horizontal padding and stores the content width in maxWidth.
     */
    private int measureWidth(int measureSpec) {
        int size = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);
        if (mLabels != null && mLabels.size() > 0) {
            switch (mode) {
                case MeasureSpec.EXACTLY:
                    size = specSize - (getPaddingLeft() + getPaddingRight());
                    break;
                case MeasureSpec.AT_MOST:
                    int right = 0;
                    for (Label l : mLabels) {
                        // Adds the widths of all labels with one gap between each; for example,
                        // widths 40 and 50 with a gap of 4 give 94, which is then capped at the
                        // spec size minus padding.
                        right += (right == 0 ? l.right : (l.right + mHorizonta_distance));
                    }
                    size = Math.min(right, specSize - (getPaddingLeft() + getPaddingRight()));
                    break;
                case MeasureSpec.UNSPECIFIED:
                    // UNSPECIFIED uses the full one-row width with no cap.
                    for (Label l : mLabels) {
                        size += (size == 0 ? l.right : (l.right + mHorizonta_distance));
                    }
                    break;
                default:
                    size = specSize;
                    break;
            }
        } else size = specSize - (getPaddingLeft() + getPaddingRight());//没有标签时使用测量规格的大小
        maxWidth = size;
        size += (getPaddingLeft() + getPaddingRight());
        return size;
    }

    /**
     * Counts rows the same way layoutLabel wraps, against maxWidth; for example, with maxWidth
     * 100, widths 60 and 50, gap 4, heights 20, vertical gap 4 and maxLineNumber 2, the second
     * label gives 64+50 > 100, so it starts row 2 and the height becomes 20+4+20 = 44, while
     * single-line mode stops at 20.
     */
    private int measureHeight(int measureSpec) {
        int size = 0;
        int mode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        if (mLabels != null && mLabels.size() > 0) {
            int currentHeight, currentWidth;
            int currentRow;
            switch (mode) {
                case MeasureSpec.EXACTLY:
                    size = specSize - (getPaddingTop() + getPaddingBottom());
                    break;
                case MeasureSpec.AT_MOST:
                    currentHeight = 0;
                    currentWidth = 0;
                    currentRow = 1;
                    for (Label l : mLabels) {
                        if ((currentWidth + l.right) <= maxWidth) {
                            currentWidth += (l.right + mHorizonta_distance);
                            if (currentHeight == 0)
                                currentHeight += l.bottom;//第一行加上高度
                        } else {
                            if (!isSingleline && currentRow < maxLineNumber) {
                                currentRow++;
                                currentHeight += (l.bottom + mVertical_distance);
                                currentWidth = (l.right + mHorizonta_distance);
                            } else break;
                        }
                        // size is updated inside the loop, so after a break it keeps the height
                        // reached before the label that did not fit.
                        size = Math.min(currentHeight, specSize - (getPaddingTop() + getPaddingBottom()));
                    }
                    break;
                case MeasureSpec.UNSPECIFIED:
                    currentHeight = 0;
                    currentWidth = 0;
                    currentRow = 1;
                    for (Label l : mLabels) {
                        if ((currentWidth + l.right) <= maxWidth) {
                            currentWidth += (l.right + mHorizonta_distance);
                            if (currentHeight == 0)
                                currentHeight += l.bottom;//第一行加上高度
                        } else {
                            if (!isSingleline && currentRow < maxLineNumber) {
                                currentRow++;//此成员尺寸在下一行
                                currentHeight += (l.bottom + mVertical_distance);
                                currentWidth = (l.right + mHorizonta_distance);
                            } else break;
                        }
                    }
                    size = currentHeight;
                    break;
                default:
                    size = specSize;
                    break;
            }
        }
        // With no labels size stays 0, so only the padding is returned; layoutLabel uses maxHeight
        // as its vertical limit.
        maxHeight = size;
        size += (getPaddingTop() + getPaddingBottom());
        return size;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (mLabels == null || mLabels.size() <= 0) return;
        for (Label l : mLabels) {
            if (l.isShow) {
                // Touched and selected labels share the pressed paints.
                if (l.isTouch || l.isSelect) {
                    if (labelStyle == LabelStyle.ROUND_FOOT) {
                        // ROUND_FOOT uses a radius of one fifth of the box height and SMOOTH uses
                        // half of it, which gives round ends; for a height of 20 that is 4 against
                        // 10.
                        int r = (l.bottom - l.top) / 5;
                        canvas.drawRoundRect(l.left, l.top, l.right, l.bottom, r, r, butPreesPaint);
                    } else if (labelStyle == LabelStyle.SMOOTH) {
                        int r = (l.bottom - l.top) / 2;
                        canvas.drawRoundRect(l.left, l.top, l.right, l.bottom, r, r, butPreesPaint);
                    } else
                        canvas.drawRect(l.left, l.top, l.right, l.bottom, butPreesPaint);
                } else {
                    if (labelStyle == LabelStyle.ROUND_FOOT) {
                        int r = (l.bottom - l.top) / 5;
                        canvas.drawRoundRect(l.left, l.top, l.right, l.bottom, r, r, butPaint);
                    } else if (labelStyle == LabelStyle.SMOOTH) {
                        int r = (l.bottom - l.top) / 2;
                        canvas.drawRoundRect(l.left, l.top, l.right, l.bottom, r, r, butPaint);
                    } else {
                        canvas.drawRect(l.left, l.top, l.right, l.bottom, butPaint);
                    }
                }
                //写入文字
                drawText(canvas, l.left, l.top, l.right, l.bottom, l);
            }
        }
    }

    private void drawText(Canvas canvas, float left, float top, float right, float bottom, Label label) {
        float h = (bottom - top);
        float w = (right - left);
        if (label.textW >= w) {
            String temp;
            for (int lengths = label.text.length() - 1; lengths >= 0; lengths--) {
                if (lengths == 0) break;
                temp = new StringBuffer(label.text.substring(0, lengths)).append("...").toString();
                if (textPaint.measureText(temp) < w) {
                    break;
                }
            }
        }
        // The text paint follows the same touched-or-selected rule as the box.
        Paint textPaint2 = (!label.isTouch&&!label.isSelect) ? textPaint : textPreesPaint;
        // Centres the measured text width inside the box.
        float fx = left +(w-label.textW)/2;
        // Puts the baseline at 0.8 of the text height below the top of the centred text block; for
        // example, top 0, h 20 and textH 16 give 12.8 + 2 = 14.8.
        float fy = (top + label.textH * 0.8f) + (h - label.textH) / 2;
        canvas.drawText(label.text, fx, fy, textPaint2);

    }

    private void log(String TAG, String content) {
        // Writes only when debug output is on.
        if (isDebug) MyLog.i(TAG, content);
    }

    /**
     * One measured box; right and bottom hold the width and height from measureText until
     * layoutLabel turns them into absolute edges, and isShow marks the boxes that were placed.
     */
    public class Label {
        int left = 0, top = 0;//视图边框
        int right = 0, bottom = 0;
        public String text = null;
        int textW = 0, textH = 0;
        boolean isShow = false;
        boolean isTouch = false;
        public boolean isSelect = false;
        public int id = -2;
    }

    /**
     * Input for one label; text, selection and id are copied into a Label on each measure.
     */
    public static class publicLabel {
        public String textString = null;
        public boolean isSelect = false;
        public int id = -2;

        public publicLabel(String text, boolean isSelect, int resid) {
            this.textString = text;
            this.isSelect = isSelect;
            this.id = resid;
        }
    }
}
