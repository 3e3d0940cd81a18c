package com.galririx.cloudgame.tv.base;

import android.app.Activity;

import java.util.Stack;

/**
 * Keeps the TV activities that are alive, newest on top. TvBaseActivity adds itself in onCreate
 * and removes itself in onDestroy, so the top is the screen the user is on.
 */
public class ActivityMgr {
    private static ActivityMgr sInstance;
    private final Stack<Activity> mActivityStack = new Stack<>();

    private ActivityMgr() {
    }

    public static synchronized ActivityMgr getInstance() {
        if (sInstance == null) {
            sInstance = new ActivityMgr();
        }
        return sInstance;
    }

    public synchronized void addActivity(Activity activity) {
        mActivityStack.remove(activity);
        mActivityStack.push(activity);
    }

    public synchronized void removeActivity(Activity activity) {
        mActivityStack.remove(activity);
    }

    /**
     * The newest live activity, or null when there is none.
     */
    public synchronized Activity currentActivity() {
        return mActivityStack.isEmpty() ? null : mActivityStack.peek();
    }

    /**
     * Finishes the newest activity; it leaves the stack in its onDestroy.
     */
    public synchronized void finishCurrentActivity() {
        Activity activity = currentActivity();
        if (activity != null) {
            activity.finish();
        }
    }
}
