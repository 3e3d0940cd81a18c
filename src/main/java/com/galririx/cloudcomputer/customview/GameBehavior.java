/*
 * A CoordinatorLayout behavior that keeps one child just below a dependency view. It depends on
 * the view whose id equals dependencyId. Whenever that view changes, it moves the view whose id
 * equals childId to the dependency's bottom edge, never above y 0.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.util.AttributeSet;
import android.view.View;

public class GameBehavior extends CoordinatorLayout.Behavior<View> {

    /**
     * When built through the attribute constructor, both ids stay 0 unless these fields are
     * assigned.
     */
    public int dependencyId=0;

    public int childId=0;


    public GameBehavior(int dependencyId,int childId) {
        this.dependencyId=dependencyId;
        this.childId=childId;
    }

    public GameBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean layoutDependsOn(CoordinatorLayout parent, View child, View dependency) {
        return dependencyId==dependency.getId();
    }

    @Override
    public boolean onDependentViewChanged(CoordinatorLayout parent, View child, View dependency) {
        if (child.getId()==childId) {
            // For example, a dependency at y -50 with height 30 gives -20, which is then clamped
            // to 0.
            float y =dependency.getY()+dependency.getHeight();
            if (y<0){
                y=0;
            }
            child.setTranslationY(y);
            // Returning true tells CoordinatorLayout that the child's position changed.
            return true;
        } else {
            return false;
        }
    }

}
