/*
 * Moves two title views in step with the vertical position of a RecyclerView dependency. The
 * home_title_view2 branch keeps that title in place until the list's top comes within three title
 * heights, then pushes it up by the same amount, and saves its visible height in showH. The
 * home_title_view branch reads showH as written by the other branch: while it is not negative this
 * title stays hidden one height up, and after that it slides down as the list's gap below it
 * shrinks.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;

import com.galririx.cloudcomputer.R;

public class MyBehavior extends CoordinatorLayout.Behavior<View>{
    public final String TAG = getClass().getName();
    private float deltaY = 0;
    /**
     * Visible height of the second title, shared with the first title's branch.
     */
    private float showH = 0;

    public MyBehavior (){}
    public MyBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        // Any RecyclerView sibling counts as the dependency.
        return  (dependency instanceof RecyclerView);
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (child.getId() == R.id.home_title_view) {
            // Runs once showH is negative, after the other title has scrolled fully off. The first
            // positive gap seen becomes deltaY, and the title slides from hidden at that gap to fully shown
            // at 0.
            if (showH < 0) {
                if (deltaY <= 0) deltaY = dependency.getY() - child.getHeight();
                float h = (dependency.getY() - child.getHeight());
                if (h < 0) h = 0;
                float tY = deltaY > 0 ? -((h / deltaY) * child.getHeight()) : 0;
                child.setTranslationY(tY);
            }
            else{
                deltaY = 0;
                // While the second title is still in view, this title stays one full height up,
                // and deltaY is reset so that the gap is taken again next time.
                child.setTranslationY(-child.getHeight());
            }
            return true;

        } else if (child.getId() == R.id.home_title_view2) {
            float tY2=0;
            // For example, with height 50 and dependency Y 120, which is below 150, tY2 is -30 and
            // showH is 20; at Y 200 tY2 is 0 and showH is 50.
            if (dependency.getY() < child.getHeight() * 3) {
                tY2 = (dependency.getY() - child.getHeight() * 3);
            }
            child.setTranslationY(tY2);
            showH=tY2+child.getHeight();
            return true;
        }
        // Other children are not moved.
        return false;
    }
}
