package com.galririx.cloudcomputer.permisson;

import android.util.Log;

/**
 * Holds one pending action behind its checks: addAction(action).addValid(valid).doCall() runs the
 * action at once when every check passes; otherwise the first failing check acts (e.g. opens the
 * login screen) and the action waits until doCall() is called again (e.g. after login).
 * A new addAction replaces the pending one.
 */
public class SingleCall {

    private static final String TAG = "SingleCall";

    private static SingleCall sInstance = null;

    private CallUnit mCallUnit = null;

    private SingleCall() {
    }

    public static synchronized SingleCall getInstance() {
        if (sInstance == null) {
            sInstance = new SingleCall();
        }
        return sInstance;
    }

    public synchronized SingleCall addAction(IAction action) {
        mCallUnit = new CallUnit();
        mCallUnit.setAction(action);
        return this;
    }

    public synchronized SingleCall addValid(IValid valid) {
        if (mCallUnit != null) {
            mCallUnit.addValid(valid);
        }
        return this;
    }

    public void doCall() {
        IAction action = null;
        IValid failed = null;
        synchronized (this) {
            if (mCallUnit == null || mCallUnit.getAction() == null) {
                return;
            }
            // A check that already acted and still fails means the user gave up (e.g. left the
            // login screen): the pending action is dropped.
            IValid lastValid = mCallUnit.getLastValid();
            if (lastValid != null && !lastValid.check()) {
                Log.d(TAG, "doCall: check still fails, action dropped");
                mCallUnit = null;
                return;
            }
            while (!mCallUnit.getValidQueue().isEmpty()) {
                IValid valid = mCallUnit.getValidQueue().peek();
                if (valid.check()) {
                    mCallUnit.getValidQueue().poll();
                } else {
                    mCallUnit.setLastValid(valid);
                    failed = valid;
                    break;
                }
            }
            if (failed == null) {
                action = mCallUnit.getAction();
                mCallUnit = null;
            }
        }
        if (failed != null) {
            failed.doValid();
        } else {
            action.doAction();
        }
    }
}
