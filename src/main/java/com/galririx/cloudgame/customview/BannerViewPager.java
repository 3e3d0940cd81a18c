package com.galririx.cloudgame.customview;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

import java.util.Timer;
import java.util.TimerTask;

/**
 * ViewPager that advances one page every 3 seconds and wraps to the first page.
 */
public class BannerViewPager extends ViewPager {

    private Timer timer;
    private boolean stopped = false;
    private Handler mHandler = new Handler(Looper.getMainLooper());

    /**
     * Simple constructor to use when creating a view from code.
     *
     * @param context 相当于Activity类
     */
    public BannerViewPager(Context context) {
        super(context);
        init();
    }

    /**
     * Constructor that is called when inflating a view from XML. This is called
     * when a view is being constructed from an XML file, supplying attributes
     * that were specified in the XML file. This version uses a default style of
     * 0, so the only attribute values applied are those in the Context's Theme
     * and the given AttributeSet.
     *
     * @param context 相当于Activity类
     * @param attrs   specified in the XML file. These attributes are specific
     *                to ViewPager
     */
    public BannerViewPager(Context context, AttributeSet attrs) {// 自定义属性的空间时调用的方法
        super(context, attrs);
        init();
    }

    private void init() {
        timer = new Timer();
        // The TimerTask runs on the Timer's own thread. It only reads the pager; setCurrentItem is
        // posted to the main looper.
        TimerTask task = new TimerTask() {
            @Override
            public void run() {
                final PagerAdapter adapter = getAdapter();
                if (getAdapter() != null && adapter.getCount() > 0) {
                    // With 4 pages and current page 3: (3 + 1) % 4 = 0, back to the first page.
                    final int index = (getCurrentItem() + 1) % adapter.getCount();
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            setCurrentItem(index, true);
                        }
                    });
                }
            }
        };
        timer.schedule(task, 3000, 3000);
    }

    /**
     * Cancelling is final: paging does not resume, not even on a later attach.
     */
    public void stop() {
        stopped = true;
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (timer == null && !stopped) {
            init();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching stops paging until the next attach restarts it.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
}
