/*
 * Shows a dialog where the user enters hours and minutes for a hang-up period on the connection
 * given by connectId. When it is built, it asks CloudGameSDK for the day's remaining hang-up
 * minutes and puts that number in the title. On confirm, it checks the input, converts it to total
 * minutes and sends a hangUp request. On success it passes the duration in seconds to the
 * registered ICallBack. SDK responses are handed to a Handler created in the constructor, so all
 * UI changes run on the thread that built the dialog.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.R;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.http.CloudGameSDK;

import org.json.JSONException;
import org.json.JSONObject;

public class HangUpDialog extends BaseDialog {

    public static final String TAG = "HangUpDialog";

    private Dialog dialog = null;

    /**
     * If the Activity is finishing or destroyed, this returns before any view is bound or dialog
     * created, leaving dialog and the views null; show, dismiss and the setters check for null to
     * cover this. new Handler() needs a Looper on the calling thread, so construct this on the
     * main thread.
     */
    public HangUpDialog(Context context, String connectId) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_hang_up, null);
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
        }
        mHourEdit = view.findViewById(R.id.edit_hour);
        mMinuteEdit = view.findViewById(R.id.edit_minute);
        mUnderHourView = view.findViewById(R.id.hour_view);
        mUnderMinuteView = view.findViewById(R.id.minute_view);
        mCancelTxt = view.findViewById(R.id.confirm_cancle);
        mSureTxt = view.findViewById(R.id.confirm_sure);
        mTitle = view.findViewById(R.id.confirm_title);
        this.connectId = connectId;
        dialog = createDialog(view);
        handler = new Handler();
        gson = new Gson();
        // The title update from this request is asynchronous, so it can land after a later
        // setTitle call and overwrite that text.
        getOneDayHangUpDuration();
        init();
    }

    private EditText mHourEdit;
    private EditText mMinuteEdit;
    private View mUnderHourView;
    private View mUnderMinuteView;
    private TextView mCancelTxt;
    private TextView mSureTxt;
    private TextView mTitle;

    private String connectId;
    /**
     * Minutes left for today as last reported by the server; it stays 0 until a code-200 reply
     * arrives and is only used to build the title text.
     */
    private int mHangUpTime = 0;
    private Gson gson;

    private void getOneDayHangUpDuration() {
        CloudGameSDK.getSingCloudGameSDK(mContext).getOneDayHangUpTime(new IRequstCallBack() {
            @Override
            public void onFail(final int i) {
            }

            @Override
            public void onSuccess(String s) {
                // A failed request or a JSON parse error changes nothing, so the title keeps its
                // layout text.
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    Log.e("TAG", s);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // The data field is read as whole minutes, for example 45 gives
                        // "剩余挂机时长45分钟".
                        mHangUpTime = jsonObject.getInt("data");
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                mTitle.setText(String.format("剩余挂机时长%d分钟", mHangUpTime));
                            }
                        });
                    } else {
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    private void init() {
        // Each field highlights its underline and text in blue while focused and goes back to grey
        // and white when focus leaves.
        mHourEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mUnderHourView.setBackgroundColor(Color.parseColor("#3388ff"));
                    mHourEdit.setTextColor(Color.parseColor("#3388ff"));
                } else {
                    mUnderHourView.setBackgroundColor(Color.parseColor("#ACB2BE"));
                    mHourEdit.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });

        mMinuteEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    mUnderMinuteView.setBackgroundColor(Color.parseColor("#3388ff"));
                    mMinuteEdit.setTextColor(Color.parseColor("#3388ff"));
                } else {
                    mUnderMinuteView.setBackgroundColor(Color.parseColor("#ACB2BE"));
                    mMinuteEdit.setTextColor(Color.parseColor("#ffffff"));
                }
            }
        });

        mSureTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startHangUp();
            }
        });

        mCancelTxt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public HangUpDialog setTitle(String title) {
        if (mTitle != null && !TextUtils.isEmpty(title)) {
            mTitle.setText(title);
        }

        return this;
    }

    public HangUpDialog setSure(String sure) {
        if (mSureTxt != null && !TextUtils.isEmpty(sure)) {
            mSureTxt.setText(sure);
        }

        return this;
    }

    private void startHangUp() {
        String hourStr = mHourEdit.getText().toString().trim();
        String minuteStr = mMinuteEdit.getText().toString().trim();
        // Only both fields empty is rejected; a single empty field counts as 0 below.
        if (TextUtils.isEmpty(hourStr) && TextUtils.isEmpty(minuteStr)) {
            Toast.makeText(mContext, "挂机时间不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        int hour;
        int minute;

        if (!TextUtils.isEmpty(hourStr)) {
            hour = Integer.parseInt(hourStr);
        } else {
            hour = 0;
        }
        if (!TextUtils.isEmpty(minuteStr)) {
            minute = Integer.parseInt(minuteStr);
        } else {
            minute = 0;
        }

        // Together with the hour == 2 check below, this caps input at 120 minutes: 2h 0m passes,
        // but 2h 1m and 3h 0m are rejected.
        if (hour > 2) {
            Toast.makeText(mContext, "单次挂机不得超过2小时", Toast.LENGTH_SHORT).show();
            return;
        }

        if (minute >= 60) {
            Toast.makeText(mContext, "输入的值太大了", Toast.LENGTH_SHORT).show();
            return;
        }

        if (hour == 2 && minute > 0) {
            Toast.makeText(mContext, "单次挂机不得超过2小时", Toast.LENGTH_SHORT).show();
            return;
        }

        // total duration in minutes
        final int total = hour * 60 + minute;

        // Lower bound in minutes: 0h 5m gives total 5 and is rejected, while 0h 10m gives 10 and
        // is sent.
        if (total < 10) {
            Toast.makeText(mContext, "挂机时间不得少于10分钟", Toast.LENGTH_SHORT).show();
            return;
        }

        // A failed request is ignored without a message, and the dialog stays open either way;
        // closing it after success is up to the caller.
        CloudGameSDK.getSingCloudGameSDK(mContext).hangUp(connectId, total, new IRequstCallBack() {
            @Override
            public void onFail(final int i) {
            }

            @Override
            public void onSuccess(String s) {
                // The reply body is mapped onto Result, and the posted runnable checks its ok
                // state on the handler's thread.
                final Result result = gson.fromJson(s, new TypeToken<Result>() {
                }.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isOk()) {
                            CloudGameSDK.xlog(TAG, " hanup 挂机成功");
                            if (mCallback != null) {
                                // The callback gets seconds, not minutes: 1h 30m gives total 90
                                // and onSure(5400).
                                mCallback.onSure(total * 60);
                            }
                        } else {
                            CloudGameSDK.xlog(TAG, " hanup 挂机失败");
                            Toast.makeText(mContext, "挂机失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
            }
        });
    }

    /**
     * Bound to the Looper of the constructing thread; SDK callbacks post their UI work through it.
     */
    private Handler handler;

    @Override
    public void show() {
        // Skips showing when the constructor returned early and left dialog null, and skips it
        // when the dialog is already showing.
        if (null != dialog && !dialog.isShowing()) {
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    private ICallBack mCallback;

    public void setCallback(ICallBack callback) {
        this.mCallback = callback;
    }

    /**
     * Called with the accepted hang-up duration in seconds after the server confirms the request.
     */
    public interface ICallBack {
        void onSure(int time);
    }

}
