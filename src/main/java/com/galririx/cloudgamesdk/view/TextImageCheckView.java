/*
 * A tab-like item that inflates a layout with a title, an icon and an underline into itself, takes
 * its title from the title XML attribute, and switches between two looks. setNormal and setChecked
 * both set the icon and text colour and set the text to 14sp; only setChecked shows the underline.
 */
package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galririx.cloudgamesdk.R;

public class TextImageCheckView extends RelativeLayout {

    private View mRootView;
    private TextView mTitleText;
    private ImageView mIcon;
    private View mUnderLine;

    public TextImageCheckView(Context context) {
        this(context, null);
    }

    public TextImageCheckView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TextImageCheckView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // With attachToRoot true, inflate returns this view itself, so mRootView points at this
        // view and the lookups below find the inflated children.
        mRootView = LayoutInflater.from(context).inflate(R.layout.text_image_check_layout, this, true);
        mTitleText = findViewById(R.id.text_title);
        mIcon = findViewById(R.id.text_icon);
        mUnderLine = findViewById(R.id.text_underline);

        // Values are read before recycle; a missing or empty title keeps whatever text the layout
        // defines.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.TextImageCheckView);
        String titleName = a.getString(R.styleable.TextImageCheckView_title);
        if (!TextUtils.isEmpty(titleName)) {
            mTitleText.setText(titleName);
        }
        a.recycle();
    }

    @Override
    public View getRootView() {
        return mRootView;
    }

    public void setNormal(Drawable drawable, int color, int size) {
        mIcon.setImageDrawable(drawable);
        mTitleText.setTextColor(color);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mUnderLine.setVisibility(View.GONE);
    }

    public void setChecked(Drawable drawable, int color, int size) {
        mIcon.setImageDrawable(drawable);
        mTitleText.setTextColor(color);
        mTitleText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        mUnderLine.setVisibility(View.VISIBLE);
    }
}
