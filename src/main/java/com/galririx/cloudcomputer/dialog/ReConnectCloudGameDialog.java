/*
 * Builds a message dialog shown when a cloud-game session already exists. The first button
 * continues that session, and the second drops it and opens the chosen game instead. The
 * constructor inflates the layout, wires both buttons to this class and calls updateView(0) to set
 * the text from DevConnectManager's apply state. show registers the dialog with EventBus and
 * dismiss unregisters it, so ConnectStateChangeEvent posts refresh it only while it is visible. A
 * click dismisses first, then reads the apply state again and picks the FunctionManager action
 * from it.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.eventbus.ConnectStateChangeEvent;
import com.galririx.cloudcomputer.presenter.DevConnectManager;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class ReConnectCloudGameDialog extends BaseDialog implements View.OnClickListener {
    private Dialog dialog = null;
    private TextView textMsg = null;
    private TextView but1 = null;
    private TextView but2 = null;
    private DevConnectManager devConnectManager = null;
    private GameEntity gameEntity = null;

    /**
     * The activity is kept as mContext and later cast back to Activity in onClick. gameEntity is
     * the game the second button opens.
     */
    public ReConnectCloudGameDialog(Activity activity, GameEntity gameEntity){
        super(activity);
        this.gameEntity = gameEntity;
        devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_msg_layout,null);
        textMsg = (TextView) view.findViewById(R.id.text_msg);
        but1 = (TextView) view.findViewById(R.id.but_1);
        but1.setOnClickListener(this);
        but2 = (TextView) view.findViewById(R.id.but_2);
        but2.setOnClickListener(this);
        but2.setText(activity.getResources().getString(R.string.open_new_game));
        dialog = createDialog(view);

        updateView(0);
    }

    /**
     * Reads the apply state again on each branch check. The type argument matters only in the
     * LAUNCH and APPLY_SUCCESS branch, where type 4 closes the dialog instead of refreshing the
     * text. States not named in any branch leave the text as it was. dismiss acts only while the
     * dialog is showing, so the NOT_APPLY call from the constructor does nothing.
     */
    private void updateView(int type){
        if(devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LAUNCH ||
                devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.APPLY_SUCCESS){
            //正在运游戏或者申请到游戏，则先重连上一个游戏
            if(type == 4){
                dismiss();
                return;
            }
            // The localized template's format slot is filled with the current app name from the
            // manager.
            textMsg.setText(String.format(mContext.getResources().getString(R.string.find_s_running),devConnectManager.getAppName()));
            but1.setText(mContext.getResources().getString(R.string.continue_game));
        }else if(devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LINE_UP_ING ||
                devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LINE_UP_ING_2){
            //正在排队中
            textMsg.setText(String.format(mContext.getResources().getString(R.string.find_s_line_up),devConnectManager.getAppName()));
            but1.setText(mContext.getResources().getString(R.string.continue_line_up));
        }else if(devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.NOT_APPLY){
            //没有游戏，则直接打开新游戏
            dismiss();
        }
    }

    @Override
    public void show() {
        // The isShowing guard keeps registration to once per showing, since EventBus rejects a
        // second register of the same subscriber.
        if(!dialog.isShowing()) {
            EventBus.getDefault().register(this);
            dialog.show();
        }
    }

    @Override
    public void dismiss() {
        if(dialog.isShowing()) {
            // Unregistering only when showing keeps it paired with the register in show.
            EventBus.getDefault().unregister(this);
            dialog.dismiss();
        }
    }

    @Override
    public void onClick(View v) {
        // Dismissing first unregisters from EventBus before the next flow starts, so later state
        // events cannot reach this dialog. The state is then read after the dismiss.
        dismiss();
        if (v.getId() == R.id.but_1) {
            // LAUNCH reconnects and APPLY_SUCCESS enters the granted device. The queue states
            // reopen the queue dialog.
            if(devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LAUNCH){
                FunctionManager.getSingFunctionManager(mContext).reConnectCloudGame((Activity) mContext);
            }else if(devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.APPLY_SUCCESS){
                FunctionManager.getSingFunctionManager(mContext).launcherDev();
            }else if(devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LINE_UP_ING ||
                    devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LINE_UP_ING_2){
                //继续排队进入游戏
                FunctionManager.newConnectCloudGameDialog(mContext).show();
            }
        } else {
            // Second button: LAUNCH disconnects and then opens gameEntity. Every other state
            // except NOT_APPLY (applied or queued) leaves the application and then opens it.
            // NOT_APPLY does nothing beyond the dismiss.
            if(devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LAUNCH){
                FunctionManager.getSingFunctionManager(mContext).disconnectAndOpenCloudGame((Activity) mContext, gameEntity);
            }else if(devConnectManager.getDevApplyState() != DevConnectManager.DevApplyState.NOT_APPLY){
                FunctionManager.getSingFunctionManager(mContext).applyoutAndOpenCloudGame((Activity) mContext,gameEntity);
            }
        }
    }

    /**
     * MAIN delivery keeps updateView's TextView changes on the UI thread, whatever thread posted
     * the event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectStateChange(ConnectStateChangeEvent event) {
        updateView(event.type);
    }
}
