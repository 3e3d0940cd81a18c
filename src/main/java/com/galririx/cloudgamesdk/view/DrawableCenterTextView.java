/*
 * A TextView that resizes its left or right compound drawable to a width and height taken from XML
 * attributes. While drawing, it shifts the canvas so the text and drawable sit together in the
 * horizontal centre of the view. The size is read once in the constructor and reused by both
 * setters. Only one side drawable is kept, because each setCompoundDrawables call here passes null
 * for the other side.
 */
package com.galririx.cloudgamesdk.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

import com.galririx.cloudgamesdk.R;

@SuppressLint("AppCompatCustomView")
public class DrawableCenterTextView extends TextView {

    /**
     * Sizes are in pixels from getDimension, with 10 used when an attribute is absent; the int
     * casts below truncate fractions.
     */
    float drawableWidth,drawableHeight;

    public DrawableCenterTextView(Context context) {
        this(context,null);
    }

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DrawableCenterTextView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // These drawables were already set by the super constructor from the view's XML, so they
        // exist before the custom attributes are read.
        Drawable leftDrawable = getCompoundDrawables()[0];
        Drawable rightDrawable = getCompoundDrawables()[2];

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.DrawableCenterTextView);
        drawableWidth = typedArray.getDimension(R.styleable.DrawableCenterTextView_drawable_width, 10);
        drawableHeight = typedArray.getDimension(R.styleable.DrawableCenterTextView_drawable_height, 10);
        if (leftDrawable != null) {
            leftDrawable.setBounds(0, 0, (int) drawableWidth, (int) drawableHeight);
            setCompoundDrawables(leftDrawable, null, null, null);
        }
        if (rightDrawable != null) {
            rightDrawable.setBounds(0, 0, (int) drawableWidth, (int) drawableHeight);
            // This call passes null for the left side, so when XML gives both drawables only the
            // right one survives.
            setCompoundDrawables(null, null, rightDrawable, null);
        }
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Drawable rightDrawable = getCompoundDrawables()[2];
        Drawable leftDrawable = getCompoundDrawables()[0];
        if (rightDrawable != null) {
            setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
            // The measurement covers only a single line of text, because measureText sees the
            // whole string as one run.
            float textWidth = getPaint().measureText(getText().toString());
            float translate = (textWidth + getCompoundDrawablePadding() +
                    rightDrawable.getBounds().width() + getPaddingLeft() + getPaddingRight() - getWidth()) / 2;
            canvas.translate(translate, 0);
        }
        if (leftDrawable != null) {
            setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            float textWidth = getPaint().measureText(getText().toString());
            float translate = (textWidth + getCompoundDrawablePadding() +
                    leftDrawable.getBounds().width() + getPaddingRight() + getPaddingLeft() - getWidth()) / 2;
            canvas.translate(-translate, 0);
        }
        // The translate must come before super.onDraw so that the text and drawable are drawn in
        // their shifted position.
        super.onDraw(canvas);
    }

    /**
     * The drawable must not be null, since setBounds is called on it. The right drawable is
     * dropped, and invalidate redraws with the new centering shift.
     */
    public void setLeftDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, (int) drawableWidth, (int) drawableHeight);
        setCompoundDrawables(drawable, null, null, null);
        invalidate();
    }
    /**
     * Like setLeftDrawable, but this replaces the left drawable with null.
     */
    public void setRightDrawable(Drawable drawable) {
        drawable.setBounds(0, 0, (int) drawableWidth, (int) drawableHeight);
        setCompoundDrawables(null, null, drawable, null);
        invalidate();
    }
}
