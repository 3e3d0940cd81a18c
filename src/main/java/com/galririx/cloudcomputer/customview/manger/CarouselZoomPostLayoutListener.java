/*
 * Shrinks and shifts each carousel child according to its distance from the center. transformChild
 * turns the signed position difference into one scale used for both axes and a translation along
 * the layout axis only, and returns them as an ItemTransformation.
 */
package com.galririx.cloudcomputer.customview.manger;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CarouselZoomPostLayoutListener extends CarouselLayoutManager.PostLayoutListener {

    private final float mScaleMultiplier;//缩放比例，

    public CarouselZoomPostLayoutListener(){
        this(0.17f);
    }

    public CarouselZoomPostLayoutListener(float scaleMultiplier) {
        mScaleMultiplier = scaleMultiplier;
    }

    @Override
    public ItemTransformation transformChild(@NonNull View child, float itemPositionToCenterDiff, int orientation) {
        // The scale falls linearly with distance. For example, with the default 0.17 and a
        // difference of 2, the scale is 1 - 0.34 = 0.66, and a difference of 0 keeps the full
        // size.
        float scale = 1 - mScaleMultiplier * Math.abs(itemPositionToCenterDiff);//缩放比例

        float dy = 0;
        float dx = 0;

        if (RecyclerView.VERTICAL == orientation) {
            // The shift is half of the size lost and points to the side given by the difference's
            // sign. For a height of 200 at scale 0.66 that is 200 * 0.34 / 2 = 34 px.
            dy = (child.getMeasuredHeight() * (1 - scale) / 2) * Math.signum(itemPositionToCenterDiff);
        } else {
            dx = (child.getMeasuredWidth() * (1 - scale) / 2) * Math.signum(itemPositionToCenterDiff);
        }

        return new ItemTransformation(scale, scale, dx, dy);
    }
}
