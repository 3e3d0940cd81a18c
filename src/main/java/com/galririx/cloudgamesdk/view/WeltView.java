/*
 * A LinearLayout with no added behaviour; each constructor only passes its arguments to the
 * matching LinearLayout constructor.
 */
package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class WeltView extends LinearLayout {

    public WeltView(Context context) {
        super(context);
    }

    public WeltView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public WeltView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The four-argument LinearLayout constructor exists only from API level 21.
     */
    public WeltView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }
}
