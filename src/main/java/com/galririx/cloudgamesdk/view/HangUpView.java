/*
 * Counts down a remaining time given in seconds, shows it as HH:MM:SS, and lets the user edit the
 * time, cancel it through a server request, or continue, which stops the cloud game. The countdown
 * lives in downTimer, and every path replaces or cancels it through stopTime first. mHandler,
 * built on the thread that creates the view, delays the first start by 500 ms and carries request
 * results back for toasts and dialogs. setContinue must be called first so that connectId, the
 * callback and the continue click are in place.
 */
package com.galririx.cloudgamesdk.view;

import android.app.Activity;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.view.dialog.HangUpDialog;
import com.galririx.cloudgamesdk.view.dialog.StopHangUpDialog;

public class HangUpView extends RelativeLayout {
    private int totalTime;
    private CloudGameSDK mCloudGameSDK;
    private String connectId;
    private ConstraintLayout mEditLayout;
    private TextView mHangUpTime;
    private CountDownTimer downTimer;
    private Handler mHandler;
    private Gson gson;
    private ICallBack mICallBack;
    private ConstraintLayout mContinueLayout;
    private ConstraintLayout mStopLayout;
    private Context mContext;

    public HangUpView(Context context, int totalTime) {
        this(context, null);
        // Assigned after the chained constructor returns, so the start delayed by 500 ms there
        // reads this value rather than the default 0.
        this.totalTime = totalTime;
    }

    public HangUpView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HangUpView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.hang_up_layout, this, true);
        mEditLayout = (ConstraintLayout) view.findViewById(R.id.hang_layout_edit);
        mContinueLayout = (ConstraintLayout) view.findViewById(R.id.hang_layout_continue);
        mStopLayout = (ConstraintLayout) view.findViewById(R.id.hang_layout_stop);
        mHangUpTime = (TextView) view.findViewById(R.id.hang_up_time);
        initListeners();
        mHandler = new Handler();
        gson = new Gson();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reads the field when it runs; with the XML constructors totalTime stays 0 and
                // the countdown is zero-length.
                startTime(totalTime);
            }
        }, 500);
    }

    private void startTime(int time) {
        // Cancelling first keeps an edited time from leaving two timers running, each calling
        // onFinish.
        stopTime();
        // The product is an int, so time must stay under about 2,147,483 seconds.
        downTimer = new CountDownTimer(time * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mHangUpTime.setText(String.format("剩余挂机时长:  %s", getFormatHMS(millisUntilFinished)));
            }

            @Override
            public void onFinish() {
                // Ending the countdown reports to the owner through the same callback as a
                // successful cancel.
                if (mICallBack != null) {
                    mICallBack.onFinish();
                }
            }
        };
        downTimer.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        stopTime();
        // Null removes every pending runnable, so the delayed start, posted toasts and dialog
        // dismissal never run after detach.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Example: 3725000 ms gives s = 5, m = 62 % 60 = 2, h = 1, so "01:02:05"; hours are not
     * wrapped, so 100 hours shows as "100".
     */
    private String getFormatHMS(Long mss) {
        long s, m, h;
        s = (mss / 1000) % 60;  //秒
        m = (mss / 1000 / 60) % 60;   //分
        h = mss / 1000 / 3600;   //小时
        String hour;
        if (h < 10) hour = "0" + h;
        else hour = String.valueOf(h);

        String minute;
        if (m < 10) minute = "0" + m;
        else minute = String.valueOf(m);

        String second;
        if (s < 10) second = "0" + s;
        else second = String.valueOf(s);
        return new StringBuffer().append(hour).append(":").append(minute).append(":").append(second).toString();
    }

    private void stopTime() {
        if (downTimer != null) {
            downTimer.cancel();
            downTimer = null;
        }
    }

    /**
     * Until this runs, the continue area has no listener, the edit dialog and cancel request get a
     * null connectId, and no callback fires.
     */
    public void setContinue(CloudGameSDK cloudGameSDK, String connect_id, ICallBack iCallBack) {
        mCloudGameSDK = cloudGameSDK;
        connectId = connect_id;
        mICallBack = iCallBack;
        mContinueLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling the timer first means onFinish cannot fire after the game is stopped.
                stopTime();
                mCloudGameSDK.stopCloudGame();
            }
        });
    }

    private void initListeners() {
        mStopLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelHangUp();
            }
        });
        mEditLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startHangUp();
            }
        });
    }

    private void startHangUp() {
        final HangUpDialog hangUpDialog = new HangUpDialog(mContext, connectId);
        hangUpDialog.setTitle("修改挂机时长").setSure("保存");
        hangUpDialog.show();
        hangUpDialog.setCallback(new HangUpDialog.ICallBack() {
            @Override
            public void onSure(int newTime) {
                Toast.makeText(mContext, "修改成功", Toast.LENGTH_SHORT).show();
                hangUpDialog.dismiss();
                // Restarts from the new value in seconds, replacing the running timer.
                startTime(newTime);
            }
        });
    }

    private void onCancelHangUp() {
        // Uses the instance from getSingCloudGameSDK, not the mCloudGameSDK field.
        CloudGameSDK.getSingCloudGameSDK(mContext).cancelHangUp(connectId, new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                // Parsed on the callback's thread; only the UI work is posted to mHandler.
                final Result result = gson.fromJson(data, new TypeToken<Result>() {
                }.getType());
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isOk()) {//取消成功
                            stopDialog();
                        } else {//取消失败
                            Toast.makeText(getContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }

            @Override
            public void onFail(int code) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getContext(), "取消失败", Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void stopDialog() {
        stopTime();
        // With a context that is not an Activity, only the timer stops: no dialog is shown and the
        // callback is not called.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // Showing a dialog on a finishing or destroyed Activity is skipped.
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            stop();
        }
    }

    private void stop() {
        final StopHangUpDialog stopHangUpDialog = new StopHangUpDialog(mContext);
        stopHangUpDialog.show();
        // The confirmation stays up for 2000 ms, then is dismissed before the owner is told.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                stopHangUpDialog.dismiss();
                if (mICallBack != null) {
                    mICallBack.onFinish();
                }
            }
        }, 2000);
    }

    /**
     * Called when the countdown runs out or two seconds after a successful cancel.
     */
    public interface ICallBack {
        void onFinish();
    }

}
