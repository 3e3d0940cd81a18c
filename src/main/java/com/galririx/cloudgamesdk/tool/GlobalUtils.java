/*
 * Lazily created process-wide singleton that gives shared access to a main-thread Handler and one
 * Gson instance. The Holder class delays creating the instance until getInstance first runs.
 */
package com.galririx.cloudgamesdk.tool;

import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

public class GlobalUtils {

    private GlobalUtils() {

    }

    private static class Holder {
        private static final GlobalUtils holder = new GlobalUtils();
    }
    
    public static GlobalUtils getInstance() {
        return Holder.holder;
    }
    
    private Handler mHandler = null;

    private Gson mGson = null;

    public Handler getHandler() {
        // Created on the first call and reused afterwards.
        if(mHandler==null) {
            // Bound to the main looper, so posted work runs on the UI thread no matter which
            // thread calls.
            mHandler = new Handler(Looper.getMainLooper());
        }
        return mHandler;
    }


    public Gson getGson() {
        if (mGson == null) {
            mGson = new Gson();
        }
        return mGson;
    }
}
