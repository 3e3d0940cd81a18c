/*
 * An AppCompatImageView that, when built with layout attributes, reads the background_resources
 * attribute into iconResourceId, with -1 meaning none; drawing is that of the base class.
 */
package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.support.annotation.Nullable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import com.galririx.cloudgamesdk.R;

public class MyImageView extends AppCompatImageView {

    /**
     * -1 means no resource id; the constructor without attributes leaves it at -1.
     */
    private int iconResourceId;

    public MyImageView(Context context) {
        super(context);
        iconResourceId = -1;

    }

    public MyImageView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        iconResourceId = -1;
        initParams(context, attrs);
    }

    public MyImageView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        iconResourceId = -1;
        initParams(context, attrs);
    }

    /**
     * 自定义属性
     *
     * @param attrs
     */
    private void initParams(Context context, AttributeSet attrs) {
        // 获取自定义属性面板的集合，此集合包括布局文件中所有的属性
        TypedArray tArray = context
                .obtainStyledAttributes(attrs, R.styleable.MyImageView);
        if (tArray != null) {
            // A missing attribute yields the default -1.
            iconResourceId = tArray.getResourceId(R.styleable.MyImageView_background_resources, -1);
            // recycle hands the TypedArray back, so it is read only before this call.
            tArray.recycle();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(iconResourceId != -1){

        }
    }
}
