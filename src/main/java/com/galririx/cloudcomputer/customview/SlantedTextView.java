package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.support.annotation.Nullable;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * A ribbon across the top right corner with the text written along it (e.g. the hours left on a
 * coupon). The ribbon runs between two lines at 45 degrees, 30% and 30% + band of the view's size
 * away from the corner.
 */
public class SlantedTextView extends TextView {

    private final Paint mBandPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path mPath = new Path();
    private final TextPaint mTextPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
    private float mBandWidth;

    public SlantedTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.R.attr.textViewStyle);
    }

    public SlantedTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mBandPaint.setStyle(Paint.Style.FILL);
        mBandPaint.setColor(Color.parseColor("#FF804C"));
        mBandWidth = 18 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int w = getWidth();
        float size = Math.min(w, getHeight());
        float near = size * 0.3f;
        float far = near + mBandWidth * (float) Math.sqrt(2);
        mPath.reset();
        mPath.moveTo(w - near, 0);
        mPath.lineTo(w, near);
        mPath.lineTo(w, far);
        mPath.lineTo(w - far, 0);
        mPath.close();
        canvas.drawPath(mPath, mBandPaint);

        CharSequence text = getText();
        if (text == null || text.length() == 0) {
            return;
        }
        TextPaint textPaint = mTextPaint;
        textPaint.set(getPaint());
        textPaint.setColor(getCurrentTextColor());
        textPaint.setTextAlign(Paint.Align.CENTER);
        float middle = (near + far) / 4f;
        float cx = w - middle;
        float cy = middle;
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        canvas.save();
        canvas.rotate(45, cx, cy);
        canvas.drawText(text.toString(), cx, cy - (fm.ascent + fm.descent) / 2f, textPaint);
        canvas.restore();
    }
}
