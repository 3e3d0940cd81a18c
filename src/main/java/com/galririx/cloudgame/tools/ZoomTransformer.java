/*
 * Scales and fades ViewPager pages by their distance from the center. The centered page is full
 * size and opaque, and its neighbours shrink linearly toward 85% size and alpha. Pages more than
 * one position to the right are held at that minimum.
 */
package com.galririx.cloudgame.tools;

import android.support.v4.view.ViewPager;
import android.view.View;

public class ZoomTransformer implements ViewPager.PageTransformer {

   private static final float MIN_SCALE = 0.85f;// 最小比例
   private static final float MAX_SCALE = 1.00f;// 最大比例

   @Override
   public void transformPage(View page, float position) {
      if (position <= MAX_SCALE) {
         float value = Math.min(Math.abs(position), 1f);
         // For example, position 0.5 gives value 0.5 and scale 0.85 + 0.15 × 0.5 = 0.925. Clamping
         // value to 1 keeps pages left of -1 at 0.85.
         float scaleFactor = MIN_SCALE + (MAX_SCALE - MIN_SCALE) * (1 - value);
         page.setScaleX(scaleFactor);
         if (position > 0) {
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
