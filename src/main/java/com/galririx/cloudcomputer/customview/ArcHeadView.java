/*
 * Draws the head_bg image stretched over the whole view, clipped to a large circle so that the
 * bottom edge forms a downward arc. onSizeChanged sets the circle's radius to twice the width and
 * centres it horizontally, one radius above the bottom edge, so its lowest point touches the
 * bottom. For example, with width 500 and height 300, the radius is 1000 and the centre is (250,
 * -700); at the side edges the arc sits at y ≈ 268, which cuts about 32 px off each bottom corner.
 */
package com.galririx.cloudcomputer.customview;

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

import com.galririx.cloudcomputer.R;

public class ArcHeadView extends View {
    private Bitmap mBitmap;
    private Paint mPaint;
    private Point mCircleCenter;
    private int mWidth;
    private int mHeight;
    private float mRadius;
   private RectF mRect = new RectF();
    public ArcHeadView(Context context) {
        this(context,null);
    }

    public ArcHeadView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs,0);
    }

    public ArcHeadView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }
    private void init() {
        setLayerType(View.LAYER_TYPE_SOFTWARE, null);
        mBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.head_bg);
        mPaint = new Paint();
        mPaint.setColor(Color.WHITE);
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setAntiAlias(true);
        mCircleCenter = new Point();
    }
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = getHeight();
        mWidth = getWidth();
        mRadius = mWidth * 2;
        mRect.left = 0;
        mRect.top = 0;
        mRect.right = mWidth;
        mRect.bottom = mHeight;

        mCircleCenter.x = mWidth / 2;
        mCircleCenter.y = (int) (mHeight - mRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Uses an offscreen layer so that SRC_IN blends only with the circle drawn here, not with
        // what lies under the view.
        int handle = canvas.saveLayer(0, 0, canvas.getWidth(), canvas.getHeight(),
                null, Canvas.ALL_SAVE_FLAG);
        canvas.drawCircle(mCircleCenter.x, mCircleCenter.y, mRadius, mPaint);
        // SRC_IN keeps bitmap pixels only where the circle was painted; mRect stretches the whole
        // bitmap to the view's size.
        mPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        if (mBitmap != null) {
            canvas.drawBitmap(mBitmap, null, mRect, mPaint);
        }
        // Cleared so that the next onDraw paints the circle with normal blending.
        mPaint.setXfermode(null);
        canvas.restoreToCount(handle);

        super.onDraw(canvas);
    }
}
