package com.galririx.cloudcomputer.tools;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomTransformer implements ViewPager.PageTransformer {
    private static final float MIN_SCALE = 0.85f;
    private static final float MAX_SCALE = 1.0f;

    @Override
    public void transformPage(View page, float position) {
        // Pages up to one page to the right are scaled by distance. For example, position 0.5
        // gives 0.85 + 0.15 * 0.5 = 0.925. Pages further left than -1 are held at MIN_SCALE, so
        // -2 gives 0.85.
        if (Math.abs(position) <= MAX_SCALE) {
            float scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - Math.abs(position));
            page.setScaleX(scaleFactor);
            if (position > 0) {
                // This shifts the page about two pixels toward the centre.
                page.setTranslationX(-scaleFactor * 2);
            } else if (position < 0) {
                page.setTranslationX(scaleFactor * 2);
            }
            page.setScaleY(scaleFactor);
            page.setAlpha(scaleFactor);
        } else {
            page.setScaleX(MIN_SCALE);
            page.setScaleY(MIN_SCALE);
            page.setAlpha(MIN_SCALE);
        }
    }
}
