/*
 * Base for an in-game control panel dialog that builds its content through subclass hooks and
 * counts usage minutes. The constructor stores names, minutes and vip, then calls init and
 * createView in that order, so subclasses must prepare their state in init before their views are
 * bound. start posts a runnable that pushes the minute text to onUseMinuteTextChange at once and
 * then once per interval, and stop cancels it.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;

import com.galririx.cloudgamesdk.Interface.IControlPanelCallBack;
import com.galririx.cloudgamesdk.R;

public abstract class ControlPanelDialog extends BaseDialog {

    protected String devName = null;
    protected String serverName = null;
    protected IControlPanelCallBack controlPanelCallBack = null;
    final static int TIME_INTERVAL = 60000;// 每分钟更新一次
    private Dialog dialog = null;
    protected int vip = 0;

    public ControlPanelDialog(Context context, String devName, String serverName, int useMinute, int vip) {
        super(context);
        this.devName = devName;
        this.serverName = serverName;
        mUseMinute = useMinute;
        this.vip = vip;
        init();
        dialog = createDialog(createView());
    }

    public void setControlPanelCallBack(IControlPanelCallBack controlPanelCallBack) {
        this.controlPanelCallBack = controlPanelCallBack;
    }

    public abstract View createView();

    /** Whether the event lies on the view, so a press lifted outside it is abandoned. */
    protected static boolean isInside(View view, MotionEvent event) {
        // Coordinates are relative to the view: with width 200, x = 199 is inside and x = 200 is
        // outside.
        return event.getX() >= 0 && event.getX() < view.getWidth()
                && event.getY() >= 0 && event.getY() < view.getHeight();
    }

    public abstract void setDelayed(int delayed);

    public abstract void init();

    public abstract void onUseMinuteTextChange(String text);

    @Override
    public void show() {
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private int mUseMinute;

    public void start() {
        handler.postDelayed(runnable, 0);
    }

    Handler handler = new Handler();
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The current count is shown before incrementing, so starting at 5 shows 5 now and 6 a
            // minute later.
            onUseMinuteTextChange(parseTimeString());
            mUseMinute++;
            handler.postDelayed(this, TIME_INTERVAL);
        }
    };

    private String parseTimeString() {
        // A negative count is clamped to 0 in the field itself before formatting.
        if (mUseMinute < 0)
            mUseMinute = 0;
        StringBuffer sb = new StringBuffer();
        sb.append(mContext.getString(R.string.TEXT_64));
        sb.append(mUseMinute);
        sb.append(mContext.getString(R.string.TEXT_65));
        return sb.toString();
    }

    public void stop() {
        handler.removeCallbacks(runnable);
    }

}
