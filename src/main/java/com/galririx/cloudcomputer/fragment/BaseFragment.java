package com.galririx.cloudcomputer.fragment;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.util.Log;

/**
 * 每个Fragment继承的类
 */
public class BaseFragment extends Fragment {

    public final String TAG = getClass().getName();

    /**
     * Runs the action on the main thread through the host activity. Without a host (the fragment
     * is detached) the action is dropped, as there is no screen left for it to update.
     */
    public void runOnUiThread(Runnable action) {
        Activity activity = getActivity();
        if (activity == null) {
            Log.d(TAG, "runOnUiThread: no activity, action dropped");
            return;
        }
        activity.runOnUiThread(action);
    }
}
