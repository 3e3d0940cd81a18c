/*
 * A ViewPager whose swipe paging depends on the noScroll flag. When the flag is false, both touch
 * hooks return false without reaching ViewPager, so drags neither intercept child touches nor turn
 * pages.
 */
package com.galririx.cloudgamesdk.view;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

public class NoScrollViewpager extends ViewPager {
    /**
     * Only its initializer sets it in this class, so both touch handlers take the false branch and
     * pages change through setCurrentItem alone.
     */
    private boolean noScroll = false;


    public NoScrollViewpager(Context context) {
        super(context);

    }

    public NoScrollViewpager(Context context, AttributeSet attrs) {
        super(context, attrs);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (noScroll)
            return super.onTouchEvent(event);
        else
            return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (noScroll)
            return super.onInterceptTouchEvent(event);
        else
            return false;

    }

    /**
     * Plain pass-throughs, so code can still change pages while touch paging is off.
     */
    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item);
    }
}
