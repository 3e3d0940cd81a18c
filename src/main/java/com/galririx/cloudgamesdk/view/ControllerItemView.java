/*
 * Inflates controller_layout into itself as one row with a left icon, a title text and a right
 * image, then fills those from XML attributes. All three constructors chain to the three-argument
 * one, which does every step of set-up. Callers can later change the title and icons, take the
 * icon views directly, or listen for taps on the right image.
 */
package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galririx.cloudgamesdk.R;

public class ControllerItemView extends RelativeLayout {

    private ImageView mControllerIcon;
    private TextView mControllerText;
    private ImageView mControllerSetting;

    public ControllerItemView(Context context) {
        this(context, null);
    }

    public ControllerItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ControllerItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // attachToRoot is true, so the layout's views become children of this RelativeLayout; the
        // findViewById calls below search those children and would return null if they ran before
        // this inflate.
        LayoutInflater.from(context).inflate(R.layout.controller_layout, this, true);
        mControllerIcon = (ImageView) findViewById(R.id.controller_icon);
        mControllerText = (TextView) findViewById(R.id.controller_text);
        mControllerSetting = (ImageView) findViewById(R.id.controller_setting);

        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.ControllerItemView);
        // -1 is the fallback when the attribute is absent, and only then is the layout's own
        // background for that icon left untouched.
        int left_icon = typedArray.getResourceId(R.styleable.ControllerItemView_left_icon, -1);
        int right_image = typedArray.getResourceId(R.styleable.ControllerItemView_right_icon, -1);
        String title_text = typedArray.getString(R.styleable.ControllerItemView_title_text);
        if (left_icon != -1) {
            mControllerIcon.setBackgroundResource(left_icon);
        }
        if (right_image != -1) {
            mControllerSetting.setBackgroundResource(right_image);
        }
        // A missing or empty title_text keeps whatever text the layout already defines.
        if (!TextUtils.isEmpty(title_text)) {
            mControllerText.setText(title_text);
        }
        // The TypedArray is recycled only after every value has been read from it; reading from it
        // after recycle is not allowed.
        typedArray.recycle();
    }

    /**
     * Null or empty titles are ignored, so this method cannot clear the text.
     */
    public void setTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            mControllerText.setText(title);
        }
    }

    /**
     * Sets the background, not the image source; passing 0 removes the background.
     */
    public void setLeftIcon(int left_icon_resource) {
        mControllerIcon.setBackgroundResource(left_icon_resource);
    }

    public void setRightIcon(int right_icon_resource) {
        mControllerSetting.setBackgroundResource(right_icon_resource);
    }

    /**
     * Returns the live child view, so changes made through it show directly in this row.
     */
    public ImageView getLeftIcon(){return mControllerIcon;}

    public ImageView getRightIcon(){return mControllerSetting;}

    /**
     * Each call replaces the previous listener on the right image. With a null listener a handler
     * is still installed, so the image stays clickable but taps do nothing.
     */
    public void setSettingClick(final OnItemClickListener itemClickListener) {
        mControllerSetting.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.OnClickListener();
                }
            }
        });
    }

    /**
     * The callback receives no arguments, so the tapped view is not passed to it.
     */
    public interface OnItemClickListener {
        void OnClickListener();
    }

}
