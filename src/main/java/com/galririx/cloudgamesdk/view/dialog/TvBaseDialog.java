/*
 * A Dialog that adapts gamepad input for TV. Each key event is logged. Then it is either forwarded
 * whole to the owning Activity or, by default, button A becomes D-pad center and button B becomes
 * Back before normal dialog handling. dispatchKeyEvent reads both flags on every event, so the
 * setters take effect at once.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;

public class TvBaseDialog extends Dialog {
    Context mContext;
    private boolean mNeedTransformButtonAB = true;
    private boolean mNeedDispatchToActivity = false;

    public TvBaseDialog(@NonNull Context context) {
        super(context);
        mContext = context;
    }

    public TvBaseDialog(@NonNull Context context, int themeResId) {
        super(context, themeResId);
        mContext = context;
    }

    protected TvBaseDialog(@NonNull Context context, boolean cancelable, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        mContext = context;
    }

    @Override
    public boolean dispatchKeyEvent(@NonNull KeyEvent event) {
        Log.d("TvClient", "TvBaseDialog dispatchKeyEvent keyCode==" + event.getKeyCode());
        // When forwarding is on and the context is an Activity, the Activity handles the event and
        // true is returned whatever it did. The dialog's views and Back handling never see that
        // event, and with a non-Activity context the flag has no effect.
        if (mNeedDispatchToActivity && mContext instanceof Activity) {
            ((Activity) mContext).dispatchKeyEvent(event);
            return true;
        }

        if (needTransformButtonAB()) {
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_A)
                event = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_DPAD_CENTER);
            if (event.getKeyCode() == KeyEvent.KEYCODE_BUTTON_B)
                event = new KeyEvent(event.getAction(), KeyEvent.KEYCODE_BACK);
        }
        return super.dispatchKeyEvent(event);
    }

    public boolean needTransformButtonAB() {
        return mNeedTransformButtonAB;
    }

    public void setNeedTransformButtonAB(boolean value) {
        this.mNeedTransformButtonAB = value;
    }

    public void setNeedDispatchToActivity(boolean value) {
        this.mNeedDispatchToActivity = value;
    }
}
