/*
 * Inflates tip_up_layout into this RelativeLayout at construction and adds no other behaviour.
 */
package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import com.galririx.cloudgamesdk.R;

public class TipUpView extends RelativeLayout {

    /**
     * Constructors chain to the three-argument one, so inflation runs exactly once whichever is
     * used.
     */
    public TipUpView(Context context) {
        this(context, null);
    }

    public TipUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TipUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        LayoutInflater.from(context).inflate(R.layout.tip_up_layout, this, true);
    }
}
