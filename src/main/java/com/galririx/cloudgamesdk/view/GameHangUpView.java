/*
 * Inflates hang_up_layout into this RelativeLayout and keeps references to a time text view and
 * three ConstraintLayout sections found in it. All constructors chain to the three-argument one.
 */
package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galririx.cloudgamesdk.R;

public class GameHangUpView extends RelativeLayout {

    private ConstraintLayout mPauseView;
    private ConstraintLayout mContinueView;
    private ConstraintLayout mEditView;

    private TextView mTimeTv;

    public GameHangUpView(Context context) {
        this(context, null);
    }

    public GameHangUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public GameHangUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        // With a non-null root and no attach flag, inflate attaches the layout and returns the
        // root, so view is this object and the lookups below search the inflated children.
        View view = LayoutInflater.from(context).inflate(R.layout.hang_up_layout, this);
        mTimeTv = view.findViewById(R.id.hang_up_time);
        mEditView = view.findViewById(R.id.hang_layout_time);
        mContinueView = view.findViewById(R.id.hang_layout_continue);
        mPauseView = view.findViewById(R.id.hang_layout_stop);

    }

}
