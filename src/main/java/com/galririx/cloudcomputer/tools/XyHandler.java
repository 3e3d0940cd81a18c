/*
 * Handler base that holds its target only through a weak reference and hands each message, with
 * the target, to the subclass.
 */
package com.galririx.cloudcomputer.tools;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public abstract class XyHandler<T> extends Handler {
    private WeakReference<T> mWeak;

    protected abstract void handleMessage(Message message, T o);

    public XyHandler(T o) {
        mWeak = new WeakReference<>(o);
    }

    public XyHandler(Looper looper, T o) {
        super(looper);
        mWeak = new WeakReference<>(o);
    }

    @Override
    public void handleMessage(Message msg) {
        // Once the target has been collected, messages are dropped without reaching either
        // handleMessage.
        if (mWeak != null && mWeak.get() != null) {
            handleMessage(msg, mWeak.get());
            super.handleMessage(msg);
        }
    }
}
