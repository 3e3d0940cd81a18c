/*
 * Builds StateListDrawables that paint a flat rectangle over the whole canvas while the view is
 * pressed. getDrawable uses white at alpha 0x88, and getDrawable2 uses opaque white. Each call
 * creates fresh Paint objects and anonymous Drawables, so the results are not shared between
 * views. The anonymous drawables ignore color filters and alpha changes, and they draw using the
 * canvas size rather than getBounds.
 */
package com.galririx.cloudgamesdk.tool;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

public class DrawableTool {
    
    public static Drawable getDrawable() {
        StateListDrawable drawable = new StateListDrawable();
        final Paint paint = new Paint();
        final Paint clearPaint = new Paint();

        // Alpha 0x88 out of 0xff gives roughly half-transparent white.
        paint.setARGB(0x88, 0xff, 0xff, 0xff);
        // Fully transparent, so drawing with it leaves the canvas unchanged.
        clearPaint.setARGB(0x00, 0x00, 0x00, 0x00);
        // StateListDrawable matches entries in the order they were added, so this one is chosen
        // whenever the pressed state is set.
        drawable.addState(new int[] {android.R.attr.state_pressed}, new Drawable() {
            
            @Override
            public void setColorFilter(ColorFilter cf) {
                
                
            }
            
            @Override
            public void setAlpha(int alpha) {

                
            }
            
            @Override
            public int getOpacity() {
                // 0 is PixelFormat.UNKNOWN.
                return 0;
            }
            
            @Override
            public void draw(Canvas canvas) {
                // Fills the whole canvas, not the drawable's bounds.
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            }
        });
        // Added with the same pressed state set as the first entry.
        drawable.addState(new int[] {android.R.attr.state_pressed}, new Drawable() {
            
            @Override
            public void setColorFilter(ColorFilter cf) {
                
                
            }
            
            @Override
            public void setAlpha(int alpha) {

                
            }
            
            @Override
            public int getOpacity() {
                return 0;
            }
            
            @Override
            public void draw(Canvas canvas) {
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), clearPaint);
            }
        });
        return drawable;
    }

    public static Drawable getDrawable2() {
        StateListDrawable drawable = new StateListDrawable();
        final Paint paint = new Paint();
        final Paint clearPaint = new Paint();
        // Same layout as getDrawable, but the white is fully opaque.
        paint.setARGB(0xFF, 0xff, 0xff, 0xff);
        clearPaint.setARGB(0x00, 0x00, 0x00, 0x00);
        drawable.addState(new int[] {android.R.attr.state_pressed}, new Drawable() {

            @Override
            public void setColorFilter(ColorFilter cf) {


            }

            @Override
            public void setAlpha(int alpha) {


            }

            @Override
            public int getOpacity() {
                return 0;
            }

            @Override
            public void draw(Canvas canvas) {
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), paint);
            }
        });
        drawable.addState(new int[] {android.R.attr.state_pressed}, new Drawable() {

            @Override
            public void setColorFilter(ColorFilter cf) {


            }

            @Override
            public void setAlpha(int alpha) {


            }

            @Override
            public int getOpacity() {
                return 0;
            }

            @Override
            public void draw(Canvas canvas) {
                // Paints with the transparent paint, as in getDrawable.
                canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), clearPaint);
            }
        });
        return drawable;
    }
}
