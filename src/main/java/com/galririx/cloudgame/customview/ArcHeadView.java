/*
 * Draws the head_bg bitmap clipped to the inside of a very large white circle whose lowest point
 * touches the bottom centre of the view, so the bottom edge of the image becomes a shallow
 * downward arc. onSizeChanged computes the circle from the view size and onDraw composites the
 * bitmap onto it in an offscreen layer.
 */
package com.galririx.cloudgame.customview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.View;

import com.galririx.cloudgame.R;

public class ArcHeadView extends View {
    private Bitmap mBitmap;
    private Paint mPaint;
    private int mHeight;
    private int mWidth;
    private Point mCircleCenter;

    public ArcHeadView(Context context) {
        this(context, null);
    }

    public ArcHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArcHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init()
    {
        setLayerType(LAYER_TYPE_SOFTWARE, null);
        mBitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.head_bg);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mCircleCenter = new Point();
    }

    private float mRadius ;
    private RectF mRect = new RectF();
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = getHeight();
        mWidth = getWidth();
        // Radius is twice the width and the centre sits that far above the bottom; for w = 100, h
        // = 60 the centre is (50, -140), and at the left edge the circle reaches y ≈ 53.6,
        // trimming the corners by about 6 px.
        mRadius = 2 * mWidth;

        mRect.left = 0;
        mRect.top = 0;
        mRect.right = mWidth;
        mRect.bottom = mHeight;
        mCircleCenter.x = mWidth / 2;
        mCircleCenter.y = mHeight - (int) mRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // The separate layer makes SRC_IN keep the bitmap only where this circle was drawn, rather
        // than where the window already has pixels.
        int count = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(), null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(mCircleCenter.x, mCircleCenter.y, mRadius, mPaint);
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if(mBitmap != null)
            canvas.drawBitmap(mBitmap, null, mRect, mPaint);
        // Clearing the mode restores plain drawing for the circle on the next onDraw, since the
        // same Paint is reused.
        mPaint.setXfermode(null);
        canvas.restoreToCount(count);
        super.onDraw(canvas);
    }
}
