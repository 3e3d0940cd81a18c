/*
 * Turns pages automatically: a java.util.Timer fires every 3000 ms, after a first delay of 3000
 * ms, and posts a move to the next page on the main thread, wrapping from the last page to the
 * first. The timer is cancelled on detach and restarted on the next attach; once stop has been
 * called, the stopped flag prevents any restart.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

/**自动轮播广告区域;*/
public class BannerViewPager extends ViewPager {

    private Timer timer;
    private boolean stopped = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());
    public BannerViewPager(Context context) {
        super(context);
        init();
    }
    public BannerViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init()
    {
        // Started in init. After detach the timer is started again on the next attach; after stop() it is not.
        timer = new Timer();
        //开始广告自动滚动的任务
        TimerTask task = new TimerTask(){
            public void run() {

                // Runs on the timer thread. It only reads the adapter and the position; the page
                // change itself is posted to the main looper.
                PagerAdapter pagerAdapter = BannerViewPager.this.getAdapter();
                if(BannerViewPager.this.getAdapter() != null && pagerAdapter.getCount() > 0)
                {
                    // Example: with 4 pages and current item 3, (3 + 1) % 4 = 0, so the pager
                    // wraps to the first page.
                    final int  index = (BannerViewPager.this.getCurrentItem() + 1) % pagerAdapter.getCount();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentItem(index, true);
                        }
                    });
                }
            }
        };
        timer.schedule(task, 3000,3000);
    }

    public void stop()
    {
        // Nothing resets this flag, so stop is permanent for this instance.
        stopped = true;
        if(timer != null) {
            timer.cancel();
            timer=null;
        }
    }
    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The constructor already started a timer, so the first attach does not create a second
        // one; a new timer is made only after a detach has cleared it.
        if(timer == null && !stopped) {
            init();
        }
    }
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(timer != null) {
            timer.cancel();
            timer=null;
        }
    }
}
