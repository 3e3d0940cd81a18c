/*
 * Shows a reminder dialog when a cloud game is already running or queued, letting the user end it
 * or carry on. Text and button actions follow the DevConnectManager state. In LAUNCH, a 5-second
 * countdown on the end button runs on a main-thread Handler through run(), and reaching zero
 * disconnects the game. In queue states, the buttons leave or keep the queue. State events are
 * received only between show() and dismiss().
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.eventbus.ConnectStateChangeEvent;
import com.galririx.cloudcomputer.presenter.DevConnectManager;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 连接云游戏提醒对话框
 */
public class ConnectRemindDialog extends BaseDialog implements View.OnClickListener, Runnable {

    private Dialog dialog = null;
    private TextView textMsg = null;
    private TextView but1 = null, but2 = null;

    private DevConnectManager devConnectManager = null;

    private Handler mHandler = null;
    /**
     * Seconds left before the running game is ended automatically. It is set to 5 in updateView.
     */
    private int number = 0 ;

    public ConnectRemindDialog(Activity activity) {
        super(activity);
        mHandler = new Handler(Looper.getMainLooper());
        this.devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_msg_layout, null);
        this.textMsg = view.findViewById(R.id.text_msg);

        this.but1 = view.findViewById(R.id.but_1);
        this.but1.setOnClickListener(this);
        this.but2 = view.findViewById(R.id.but_2);
        this.but2.setOnClickListener(this);

        this.dialog = super.createDialog(view);
        updateView(0);
    }

    private void updateView(int type) {
        // Removes any pending tick first, so each LAUNCH event restarts the count at 5 instead of
        // starting a second tick chain.
        mHandler.removeCallbacks(this);
        if (this.devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LAUNCH) {
            // A LAUNCH event with type 4 closes the reminder without ending the game.
            if (type == 4){
                dismiss();
                return;
            }
            number = 5;
            this.textMsg.setText(String.format(mContext.getResources().getString(R.string.find_s_running), this.devConnectManager.getAppName()));
            this.but1.setText(String.format(mContext.getString(R.string.end_game_d),number));
            this.but2.setText(mContext.getResources().getString(R.string.continue_game));
            // The first tick runs after one second, and run() posts each later tick.
            mHandler.postDelayed(this,1000L);
        } else if (this.devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LINE_UP_ING
                || this.devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LINE_UP_ING_2) {
            this.textMsg.setText(String.format(mContext.getResources().getString(R.string.find_s_line_up), this.devConnectManager.getAppName()));
            this.but1.setText(mContext.getResources().getString(R.string.end_line_up));
            this.but2.setText(mContext.getResources().getString(R.string.continue_line_up));
        } else  if (this.devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.NOT_APPLY){
            dismiss();
        }
    }

    /**
     * 显示提示对话框
     */
    @Override
    public void show() {
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // Registers only when the dialog is not already showing, which avoids a double
            // EventBus registration.
            if (!activity.isDestroyed() && !activity.isFinishing() && !this.dialog.isShowing()) {
                EventBus.getDefault().register(this);
                this.dialog.show();
            }
        }
    }

    /**
     * 关闭提示对话框
     */
    @Override
    public void dismiss() {
        // 停止自动结束游戏的倒计时
        mHandler.removeCallbacks(this);
        // Unregisters only while showing, so a second call, e.g. from a click and then a state
        // event, does nothing.
        if(this.dialog.isShowing()){
            if(this.dialog != null){
                EventBus.getDefault().unregister(this);
                this.dialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
       // Closing first also stops the countdown. The state is read after that and is not changed
       // by dismiss().
       dismiss();

        if(v.getId() == R.id.but_1){

            if(this.devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LAUNCH){
                FunctionManager.getSingFunctionManager(mContext).disconnectCloudGame();
            }else if(this.devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LINE_UP_ING
                    || this.devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LINE_UP_ING_2){

                FunctionManager.getSingFunctionManager(mContext).applyout();
            }

        }else if(this.devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LAUNCH){
            // "Continue" while launched reconnects to the running game.
            FunctionManager.getSingFunctionManager(mContext).reConnectCloudGame((Activity)mContext);
        }else if(this.devConnectManager.getDevApplyState() != DevConnectManager.DevApplyState.NOT_APPLY) {


            // In queue or other active states, "continue" opens the connect dialog again so the
            // user can keep following progress.
            FunctionManager.newConnectCloudGameDialog(mContext).show();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectStateChange(ConnectStateChangeEvent event){
        updateView(event.type);
    }


    @Override
    public void run() {
        // Example: starting from 5, ticks show 4, 3, 2 and 1, and the fifth tick reaches 0, so the
        // game is disconnected about five seconds after the reminder appeared.
        number--;
        if(number <= 0){
            dismiss();
            FunctionManager.getSingFunctionManager(mContext).disconnectCloudGame();
        }else {
            this.but1.setText(String.format(mContext.getString(R.string.end_game_d),number));
            mHandler.postDelayed(this,1000L);
        }
    }
}
