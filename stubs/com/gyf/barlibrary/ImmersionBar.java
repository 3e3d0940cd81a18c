// Stand-in for the ImmersionBar library (com.gyf.barlibrary), written from this project's callers:
// only the members they call.
package com.gyf.barlibrary;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.ColorUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Status bar set-up for an activity's (or a dialog's) window: the content is laid out under the
 * status bar, which gets a colour (transparent by default) and dark or light icons; with
 * fitsSystemWindows the content keeps clear of it. Settings collect on the object that with()
 * returns for the window and take effect on init(); reset() returns them to the defaults and
 * destroy() forgets the activity's windows.
 */
public class ImmersionBar {

    private static final Map<Window, ImmersionBar> sBars = new HashMap<>();

    private final Activity mActivity;
    private final Window mWindow;

    private int mStatusBarColor;
    private boolean mDarkFont;
    private float mDarkFontAlpha;
    private boolean mFitsSystemWindows;

    private ImmersionBar(Activity activity, Window window) {
        mActivity = activity;
        mWindow = window;
        setDefaults();
    }

    public static ImmersionBar with(Activity activity) {
        return with(activity, activity.getWindow());
    }

    public static ImmersionBar with(Activity activity, Dialog dialog) {
        return with(activity, dialog.getWindow());
    }

    private static synchronized ImmersionBar with(Activity activity, Window window) {
        ImmersionBar bar = sBars.get(window);
        if (bar == null) {
            bar = new ImmersionBar(activity, window);
            sBars.put(window, bar);
        }
        return bar;
    }

    private void setDefaults() {
        mStatusBarColor = Color.TRANSPARENT;
        mDarkFont = false;
        mDarkFontAlpha = 0f;
        mFitsSystemWindows = false;
    }

    public ImmersionBar reset() {
        setDefaults();
        return this;
    }

    public ImmersionBar transparentStatusBar() {
        mStatusBarColor = Color.TRANSPARENT;
        return this;
    }

    public ImmersionBar statusBarColor(int statusBarColorRes) {
        mStatusBarColor = ContextCompat.getColor(mActivity, statusBarColorRes);
        return this;
    }

    /**
     * Dark status bar icons. Where the system cannot darken them, the bar colour is darkened by
     * blending in black by alpha instead.
     */
    public ImmersionBar statusBarDarkFont(boolean isDarkFont, float alpha) {
        mDarkFont = isDarkFont;
        mDarkFontAlpha = alpha;
        return this;
    }

    public ImmersionBar fitsSystemWindows(boolean fits) {
        mFitsSystemWindows = fits;
        return this;
    }

    public void init() {
        if (mWindow == null) {
            return;
        }
        int uiFlags = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
        int color = mStatusBarColor;
        if (mDarkFont) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                uiFlags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
            } else {
                color = ColorUtils.blendARGB(color, Color.BLACK, mDarkFontAlpha);
            }
        }
        mWindow.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        mWindow.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        mWindow.getDecorView().setSystemUiVisibility(uiFlags);
        mWindow.setStatusBarColor(color);

        if (!applyFitsSystemWindows()) {
            // Called before setContentView: the content view is set up once it is there.
            mWindow.getDecorView().post(new Runnable() {
                @Override
                public void run() {
                    applyFitsSystemWindows();
                }
            });
        }
    }

    private boolean applyFitsSystemWindows() {
        ViewGroup content = (ViewGroup) mWindow.getDecorView().findViewById(android.R.id.content);
        if (content == null || content.getChildCount() == 0) {
            return false;
        }
        View root = content.getChildAt(0);
        root.setFitsSystemWindows(mFitsSystemWindows);
        root.requestApplyInsets();
        return true;
    }

    /** Forgets this window and those of the activity's dialogs set up with with(activity, dialog). */
    public void destroy() {
        synchronized (ImmersionBar.class) {
            Iterator<ImmersionBar> bars = sBars.values().iterator();
            while (bars.hasNext()) {
                if (bars.next().mActivity == mActivity) {
                    bars.remove();
                }
            }
        }
    }
}
