package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.graphics.Point;
import android.view.Display;
import android.view.WindowManager;

/**
 * Screen sizes for placing floating views.
 */
public class ScreenUtils {

    /**
     * A screen whose long side is at least 1.97 times its short side (18.5:9 and longer) counts
     * as an all-screen device.
     */
    private static final float ALL_SCREEN_RATIO = 1.97f;

    /**
     * Width in px of the area the app's content gets (without system bars).
     */
    public static int getScreenContentWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static boolean isAllScreenDevice(Context context) {
        WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return false;
        }
        Display display = windowManager.getDefaultDisplay();
        Point point = new Point();
        display.getRealSize(point);
        float width = Math.min(point.x, point.y);
        float height = Math.max(point.x, point.y);
        if (width <= 0) {
            return false;
        }
        return height / width >= ALL_SCREEN_RATIO;
    }
}
