/*
 * Shows a short text message as an overlay view added straight to the window manager near the top
 * of the screen, and takes it away after five seconds. The constructor inflates the view and
 * builds its layout params. show() adds the view and schedules removal on a timer, and cancel()
 * can remove it early. Both paths go through removeViewIfAdded, whose mAdded flag lets the view be
 * removed at most once.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

import java.util.Timer;
import java.util.TimerTask;

public class MsgDialog{
    private WindowManager wdm;
    private Timer timer;
    private View mView;
    private Context mContext;
    private boolean mAdded;
    private WindowManager.LayoutParams params;
    public MsgDialog(Context context, String text){
        mContext=context;
        wdm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // Daemon timer; the removal task runs on this timer's own thread, not on the main thread.
        timer=new Timer(true);

        mView= LayoutInflater.from(context).inflate(R.layout.toast_msg_layout,null);
        ((TextView) mView.findViewById(R.id.msg_text)).setText(text);
        params=new WindowManager.LayoutParams();
        params.height=WindowManager.LayoutParams.WRAP_CONTENT;
        params.width= WindowManager.LayoutParams.WRAP_CONTENT;
        params.format=PixelFormat.TRANSLUCENT;
        params.type= WindowManager.LayoutParams.TYPE_APPLICATION;
        // The overlay never takes focus or touches, so taps and key input keep going to the window
        // below it, and the screen stays on while it is shown.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE |
                WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE |
                WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON;

        // Centered horizontally and pinned to the top; y then moves it 12 dp down, converted to
        // pixels for the current density.
        params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
        params.y= DisplayTypedValueUtil.dip2px(context,12.0F);
    }
    public void show(){
        if(wdm != null || mView != null) {
            wdm.addView(mView, params);
            mAdded=true;

        }
        // Removal fires once, after 5,000 ms. The task cancels the timer when it is done, and a
        // cancelled Timer rejects later schedule calls with IllegalStateException, so each
        // instance shows its message once.
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // For an Activity context the view is removed only while the activity is neither
                // finishing nor destroyed.
                if(mContext instanceof Activity) {
                    Activity activity = (Activity) mContext;
                    if (!activity.isFinishing() && !activity.isDestroyed()) {
                        removeViewIfAdded();
                    }
                } else {
                    removeViewIfAdded();
                }
                timer.cancel();
            }
        },5*1000L);
    }

    public void cancel(){
        if(mContext instanceof Activity){
            Activity activity=(Activity)mContext;
            if(!activity.isFinishing() && !activity.isDestroyed()){
                removeViewIfAdded();
            }
        }

        // A removal task that has not started yet is dropped, so it can no longer run after this
        // call.
        timer.cancel();
    }

    /**
     * Synchronized and guarded by mAdded so that the timer thread and a cancel() call remove the
     * view at most once between them; removeView throws for a view that is not attached.
     */
    private synchronized void removeViewIfAdded(){
        if(mAdded){
            mAdded=false;
            wdm.removeView(mView);
        }
    }
}
