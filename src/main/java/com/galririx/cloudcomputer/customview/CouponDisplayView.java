/*
 * Draws decorations on a coupon layout. It draws a dashed vertical divider at one third of the
 * width, a dashed rectangle inset by radius and gap, and filled circles centred on the top and
 * bottom edges at the divider's x. setExpand chooses the style branch (type 0 or any other value)
 * and whether the coupon is expanded. Expanded draws only the top circle plus a shadowed line
 * along the bottom edge; collapsed draws both circles. mPaint2's colour, stroke width and shadow
 * are changed during each draw pass, so the branch that ran last leaves its settings on the paint.
 * Because this is a ViewGroup, onDraw runs only when the layout is set to draw, for example when
 * it has a background.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PathEffect;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

/**
 * 优惠券底部分割横线
 */
public class CouponDisplayView extends RelativeLayout {


    /**
     * A dashed stroke paint used for both the divider and the inset rectangle.
     */
    private Paint paint;

    /**
     * Reused across draws for the divider and the rectangle.
     */
    private Path path;

    /**
     * A fill paint for the edge circles and the bottom line in expanded mode.
     */
    private Paint mPaint2;

    /**
     * A raw pixel value that is not scaled by density. It shortens the divider and pushes the
     * rectangle outward.
     */
    private int gap = 10;

    /**
     * Replaced in the constructor by 10dp in pixels.
     */
    private float radius = 20;

    /**
     * Set only through setExpand.
     */
    private boolean isExpand = false;

    public CouponDisplayView(Context context) {
        this(context, null);
    }

    public CouponDisplayView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CouponDisplayView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        radius = DisplayTypedValueUtil.dip2px(context, 10f);

        // 设置半圆画笔
        mPaint2 = new Paint(Paint.ANTI_ALIAS_FLAG);
        mPaint2.setDither(true);
        mPaint2.setAntiAlias(true);
        mPaint2.setColor(getResources().getColor(R.color.color_ffffff));
        mPaint2.setStyle(Paint.Style.FILL);
        // SRC_OVER paints the circles normally over what is already drawn.
        mPaint2.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_OVER)); // 设置View与底色混合模式

        // 设置竖线画笔
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);

        paint.setStrokeWidth(0.2f);
        paint.setColor(getResources().getColor(R.color.color_fefefe));
        // Dashes are 15px on and 15px off, and the pattern starts 1px in.
        PathEffect effects = new DashPathEffect(new float[]{15, 15, 15, 15}, 1);
        paint.setPathEffect(effects);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));

        // 绘制虚线用的路径
        path = new Path();
    }

    /**
     * Selects the style branch in onDraw: 0 uses one set of line colour, width and shadow, and any
     * other value uses the second set.
     */
    private int type = 0;


    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 画竖线
        path.moveTo(getWidth() / 3, radius + gap);
        path.lineTo(getWidth() / 3, getHeight() - radius - gap);
        canvas.drawPath(path, paint);

        // Clears the divider segment so the rectangle is built as a separate closed path.
        path.reset();
        // Each corner is radius-gap from the edges. With radius 30 and gap 10, the inset is 20px.
        path.moveTo(radius - gap, radius - gap);
        path.lineTo(getWidth() - radius + gap, radius - gap);
        path.lineTo(getWidth() - radius + gap, getHeight() - radius + gap);
        path.lineTo(radius - gap, getHeight() - radius + gap);
        path.close();
        canvas.drawPath(path, paint);

        // 绘制半圆
        // 分两种type
        if (type == 0) {
            // 判断是否是展开的优惠券
            if (isExpand) {
                // 展开的优惠券只绘制上面的半圆
                mPaint2.setColor(Color.parseColor("#F7F6FB"));
                // The circle is centred on the top edge, so only its lower half falls inside the
                // view.
                canvas.drawCircle(getWidth() / 3, 0, radius, mPaint2);
                mPaint2.setColor(Color.parseColor("#242429"));
            } else {
                // 未展开的优惠券绘制上下两个半圆
                mPaint2.setColor(Color.parseColor("#F7F6FB"));
                canvas.drawCircle(getWidth() / 3, 0, radius, mPaint2);
                // The bottom circle is centred on the bottom edge, mirroring the top one.
                canvas.drawCircle(getWidth() / 3, getHeight(), radius, mPaint2);
            }


            // 绘制下面那根线
            if (isExpand) {
                mPaint2.setColor(Color.parseColor("#242429"));
                // This is a 5px stroke on y = getHeight(), so about half of it lies below the
                // view. The shadow has blur 5 and is offset by (2,2).
                mPaint2.setStrokeWidth(5);
                mPaint2.setShadowLayer(5, 2, 2, Color.parseColor("#000000"));
                canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mPaint2);
            }

        } else {
            // 判断是否是展开的优惠券
            if (isExpand) {
                // 展开的优惠券只绘制上面的半圆
                mPaint2.setColor(Color.parseColor("#F7F6FB"));
                canvas.drawCircle(getWidth() / 3, 0, radius, mPaint2);
            } else {
                // 未展开的优惠券绘制上下两个半圆
                mPaint2.setColor(Color.parseColor("#F7F6FB"));
                canvas.drawCircle(getWidth() / 3, 0, radius, mPaint2);
                canvas.drawCircle(getWidth() / 3, getHeight(), radius, mPaint2);
            }

            // 绘制下面那根线
            if (isExpand) {
                mPaint2.setColor(Color.parseColor("#f3f3f3"));
                mPaint2.setStrokeWidth(4);
                mPaint2.setShadowLayer(4, 2, 2, Color.parseColor("#0f000000"));
                canvas.drawLine(0, getHeight(), getWidth(), getHeight(), mPaint2);
            }
        }

    }

    /**
     * Stores both values, then requests layout and a redraw so onDraw picks the new branch.
     */
    public void setExpand(boolean expand, int type) {
        this.isExpand = expand;
        this.type = type;
        requestLayout();
        invalidate();
    }
}
