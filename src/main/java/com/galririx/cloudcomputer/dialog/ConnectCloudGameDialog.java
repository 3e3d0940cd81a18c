/*
 * Shows a dialog that follows the cloud-host request state kept in the shared DevConnectManager,
 * with one panel per phase: speed test, region selection, launching with a progress bar, queue
 * position, and a ready-to-enter panel with a two-minute countdown. The constructor inflates every
 * panel, wires the clicks and renders once with updateView(0). After that, updateView runs on each
 * ConnectStateChangeEvent, which the dialog receives only while it is registered on EventBus, from
 * show() until dismiss(). Button handlers pass actions to FunctionManager or DevConnectManager and
 * mostly just disable buttons, so the panel changes when the next state event arrives. The static
 * IS_SHOW flag is true while an instance is shown.
 */
package com.galririx.cloudcomputer.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.CircleView;
import com.galririx.cloudcomputer.eventbus.ConnectDialogChangeEvent;
import com.galririx.cloudcomputer.eventbus.ConnectStateChangeEvent;
import com.galririx.cloudcomputer.presenter.DevConnectManager;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgamesdk.entity.ResourceColony;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 连接设备提示对话框
 */
public class ConnectCloudGameDialog extends BaseDialog implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {

    private Dialog dialog = null;
    private DevConnectManager devConnectManager = null;

    /**
     * Phase panels; updateView hides all five and then makes at most one visible, so no two phases
     * can show at once.
     */
    private View view1 = null, view2 = null, view3 = null, view4 = null;

    //选择节点地址
    private TextView butNowIn = null;
    private View butCancel = null;
    private View but1 = null, but2 = null;
    private TextView textMsg = null;
    private View selectView = null;
    private TextView textMsg2 = null, textMsg3 = null;
    private ProgressBar progressBar = null;

    //排队
    private View view5 = null;
    private TextView view5Cancel = null;
    private View view5Sure = null;
    private CircleView mCircleView = null;
    /**
     * Created lazily by start() and cleared by stop(), so at most one confirm countdown runs per
     * dialog.
     */
    private CountDownTimer mCountDownTimer = null;

    private ImageView mGameIcon = null;
    /**
     * Region list popup opened by select_view; it is closed when a region is picked or when the
     * state moves to queue, launching or ready.
     */
    private PopupWindow popupWindow = null;

    /**
     * Set true in show() and false on either dismiss() path, so other code can check whether a
     * connect dialog is on screen.
     */
    public static boolean IS_SHOW = false;

    public ConnectCloudGameDialog(Context context) {
        super(context);
        this.devConnectManager = UserManager.getSingUserManager().getDevConnectManager();

        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_connect_layout, null);

        view1 = contentView.findViewById(R.id.view_1);
        view2 = contentView.findViewById(R.id.view_2);
        view3 = contentView.findViewById(R.id.view_3);
        view4 = contentView.findViewById(R.id.view_4);
        view5 = contentView.findViewById(R.id.view_5);

        /**
         * 测试网速
         */
        TextView textView3 = view1.findViewById(R.id.text_name);
        // Html.fromHtml lets the app name and the coloured status text share one TextView.
        textView3.setText(Html.fromHtml(this.devConnectManager.getAppName()
                + "<font color='#456DFB'>" + "正在测速中..." + "</font>"));

        /**
         * 准备成功 选区中
         */
        TextView textView5 = view2.findViewById(R.id.text_name_2);
        textView5.setText(Html.fromHtml(this.devConnectManager.getAppName() + "<font color='#456DFB'>" + "选区中..." + "</font>"));

        selectView = view2.findViewById(R.id.select_view);
        selectView.setOnClickListener(this);
        textMsg2 = view2.findViewById(R.id.text_msg_2);
        textMsg3 = view2.findViewById(R.id.text_msg_3);

        butNowIn = view2.findViewById(R.id.but_now_in);
        butNowIn.setOnClickListener(this);
        butCancel = view2.findViewById(R.id.but_cancel);
        butCancel.setOnClickListener(this);

        /**
         * 请求资源成功 启动云端应用
         */
        mTextView3 = view3.findViewById(R.id.text_name_3);
        mTextView3.setText(Html.fromHtml("<font color='#456DFB'>" + "正在打开" + "</font>" + this.devConnectManager.getAppName() +
                "<font color='#456DFB'>" + ",请稍后..." + "</font>"));

        // Moves the launch progress bar from 0 to 100 over 480 seconds, decelerating so it rises
        // fast and then slows near the end. Only elapsed time drives it, not any progress report
        // read in this class.
        mValueAnimator = ValueAnimator.ofInt(0, 100);
        mValueAnimator.setDuration(480 * 1000);
        mValueAnimator.setStartDelay(0);
        mValueAnimator.setRepeatCount(0);
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.addUpdateListener(this);


        progressBar = view3.findViewById(R.id.pb_view);
        mOpenGameTip = view3.findViewById(R.id.text_name_31);
        progressBar.setMax(100);

        /**
         * 排队中
         */
        TextView textView7 = view4.findViewById(R.id.text_name_4);
        textView7.setText(this.devConnectManager.getAppName());
        textMsg = view4.findViewById(R.id.text_msg);
        but1 = view4.findViewById(R.id.but_1);
        but1.setOnClickListener(this);
        but2 = view4.findViewById(R.id.but_2);
        but2.setOnClickListener(this);

        view5Cancel = view5.findViewById(R.id.line_up_cancel);
        view5Sure = view5.findViewById(R.id.line_up_sure);
        mCircleView = view5.findViewById(R.id.line_progress);
        mGameIcon = view5.findViewById(R.id.line_up_iv);
        mGameAreaTv = view5.findViewById(R.id.line_up_game_area);
        mGameNameTv = view5.findViewById(R.id.line_up_game_name);


        view5Sure.setOnClickListener(this);
        view5Cancel.setOnClickListener(this);

        dialog = createDialog(contentView);

        // The initial render passes type 0, so the SELECT_AREA branch leaves textMsg2 as it was.
        updateView(0);
    }

    /**
     * Picks the panel from getDevApplyState(), not from the event. The type argument matters only
     * in SELECT_AREA, where 1 resets the region message. The launch animator is started only for
     * START_UP_ING and RE_APPLY_ING, and several other branches end it.
     */
    private void updateView(int type) {
        view1.setVisibility(View.GONE);
        view2.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        view5.setVisibility(View.GONE);

        switch (this.devConnectManager.getDevApplyState()) {
            //正在测试网速
            case TEST_SPEED:
                view1.setVisibility(View.VISIBLE);
                // ValueAnimator.end() jumps to the final value and notifies listeners, so the bar
                // ends at 100. A later start() runs it again from 0.
                if (mValueAnimator.isRunning()) {
                    mValueAnimator.end();
                }
                break;
            case APPLY_ING:
                view2.setVisibility(View.VISIBLE);
                butNowIn.setText(mContext.getString(R.string.TEXT_12));
                butNowIn.setEnabled(false);
                butCancel.setEnabled(false);
                butCancel.setVisibility(View.INVISIBLE);
                break;
            case SELECT_AREA:
                view2.setVisibility(View.VISIBLE);
                butNowIn.setEnabled(true);
                // Type 1 resets the region line to the TEXT_9 message. Other types keep whatever
                // region text the user picked.
                if (type == 1)
                    textMsg2.setText(mContext.getString(R.string.TEXT_9));
                // The label shows the manager's countdown value at the moment of this event. This
                // dialog runs no timer of its own for it, so the number changes only when a new
                // state event arrives.
                butNowIn.setText(mContext.getString(R.string.TEXT_10) + this.devConnectManager.getCountDown() +
                        mContext.getString(R.string.TEXT_11));
                if (mValueAnimator.isRunning()) {
                    mValueAnimator.end();
                }
                break;
            case APPLY_SUCCESS:
                view5.setVisibility(View.VISIBLE);
                // Both placeholders of the URL template get the same app id.
                String path = String.format(HttpClient.URL_BASE_FILE_BACKGROUND, devConnectManager.getAppId(), devConnectManager.getAppId());
                Glide.with(mContext).load(path).
                        placeholder(R.drawable.line_up_icon).
                        bitmapTransform(new CropCircleTransformation(mContext)).
                        into(mGameIcon);


                // With no cluster name, the area label keeps its previous or layout text.
                if (devConnectManager.getClusterName() != null) {
                    mGameAreaTv.setText("当前区服:" + devConnectManager.getClusterName());
                }

                mGameNameTv.setText(devConnectManager.getAppName());
                // start() does nothing if a timer already exists, so repeated APPLY_SUCCESS events
                // do not restart the 120-second window.
                start();
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    popupWindow = null;
                }
                break;
            case START_UP_ING:
            case RE_APPLY_ING:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                mTextView3.setText(Html.fromHtml("<font color='#456DFB'>" + "正在打开" + "</font>" + this.devConnectManager.getAppName() +
                        "<font color='#456DFB'>" + ",请稍后..." + "</font>"));
                view3.setVisibility(View.VISIBLE);
                if (!mValueAnimator.isRunning()) {
                    mValueAnimator.start();
                }
                break;
            case LINE_UP_ING_2:
            case LINE_UP_ING:
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                }
                view4.setVisibility(View.VISIBLE);
                // Shows the queue position in bold, large, coloured text, e.g. rank 3 gives
                // "当前您排在第 3 位" with the 3 emphasised.
                textMsg.setText(Html.fromHtml("当前您排在第" + "<strong>" + "<font color='#456DFB'>" + "<big>"
                        + this.devConnectManager.getRank() + "</big>"
                        + "</font>" + "</strong>" + "位"));
                if (mValueAnimator.isRunning()) {
                    mValueAnimator.end();
                }
                break;
            case LAUNCH:
            case NOT_APPLY:
                if (mValueAnimator.isRunning()) {
                    mValueAnimator.end();
                }
                // Both a launched game and a dropped request close the dialog. dismiss() also
                // stops the countdown and unregisters from EventBus.
                dismiss();
                break;
        }
    }

    private TextView mOpenGameTip;
    private TextView mTextView3;
    private ValueAnimator mValueAnimator = null;

    /**
     * 显示提示对话框
     */
    @Override
    public void show() {
        // Shows only for a live Activity context. Registration happens only when the dialog is not
        // already showing, which avoids registering the same subscriber twice; EventBus throws an
        // exception in that case.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (dialog != null && !dialog.isShowing()) {
                IS_SHOW = true;
                EventBus.getDefault().register(this);
                dialog.show();
                // Tells other subscribers that the connect dialog is now visible. dismiss() posts
                // the matching false event.
                EventBus.getDefault().post(new ConnectDialogChangeEvent(true));
            }
        }
    }

    /**
     * 关闭提示对话框
     */
    @Override
    public void dismiss() {
        // Stops the confirm countdown first so its onFinish cannot cancel the device after the
        // dialog has closed.
        stop();
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            // If the Activity is going away, the dialog only unregisters. It does not call
            // dialog.dismiss() and posts no close event.
            if (activity.isDestroyed() || activity.isFinishing()) {
                if (EventBus.getDefault().isRegistered(this)) {
                    IS_SHOW = false;
                    EventBus.getDefault().unregister(this);
                }
                return;
            }
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }

            // The unregister and close event run only while the dialog is showing, so a second
            // dismiss() call does nothing.
            if (dialog != null && dialog.isShowing()) {
                IS_SHOW = false;
                EventBus.getDefault().unregister(this);
                dialog.dismiss();
                EventBus.getDefault().post(new ConnectDialogChangeEvent(false));
            }
        }
    }

    private TextView mGameAreaTv;
    private TextView mGameNameTv;

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectStateChange(ConnectStateChangeEvent event) {
        // Runs on the main thread because it touches views.
        updateView(event.type);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.but_1:

                // In the queue panel, but_1 leaves the queue through applyout() and closes the
                // dialog. but_2 only closes the dialog and leaves the queued request as it is.
                FunctionManager.getSingFunctionManager(mContext).applyout();
                this.dismiss();
                break;
            case R.id.but_2:

                this.dismiss();
                break;
            case R.id.but_cancel:
                // Cancel acts only during region selection. It disables both buttons and turns off
                // automatic host requests, and the panel stays until the manager reports a new
                // state.
                if (this.devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.SELECT_AREA) {

                    butNowIn.setText("正在取消...");
                    butNowIn.setEnabled(false);
                    butCancel.setEnabled(false);
                    //取消自动申请云主机
                    this.devConnectManager.setAutoRequstCloudHost(false);
                }

                break;
            case R.id.but_now_in:

                if (devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.SELECT_AREA) {
                    butNowIn.setText(mContext.getString(R.string.TEXT_12));
                    // Sets the manager's countdown to 0 and locks both buttons. The panel switches
                    // only when the next state event arrives.
                    devConnectManager.setCountDown(0);
                    butNowIn.setEnabled(false);
                    butCancel.setEnabled(false);
                    butCancel.setVisibility(View.INVISIBLE);
                }

                break;
            case R.id.line_up_cancel:
                // The cast assumes the context is an Activity, as show() also requires.
                FunctionManager.getSingFunctionManager(mContext).cancelDev((Activity) mContext);
                dismiss();
                break;
            case R.id.line_up_sure:

                // Confirm does not dismiss here. The dialog closes when the LAUNCH state event
                // reaches updateView.
                FunctionManager.getSingFunctionManager(mContext).launcherDev();
                break;
            case R.id.select_view: {
                RecyclerView recyclerView = (RecyclerView) LayoutInflater.from(mContext)
                        .inflate(R.layout.dialog_recycler_view_layout, null, false);
                // The popup list reads regions live from the manager through MyAdapter.
                recyclerView.setLayoutManager(new RecyclerViewNoBugLinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
                MyAdapter myAdapter = new MyAdapter();
                recyclerView.setAdapter(myAdapter);
                myAdapter.notifyDataSetChanged();

                // The popup is as wide as the tapped selector and 130dp tall, and it opens 4dp
                // below the selector.
                popupWindow = new PopupWindow(recyclerView, v.getWidth(), DisplayTypedValueUtil.dip2px(mContext, 130));
                popupWindow.setOutsideTouchable(true);
                popupWindow.showAsDropDown(v, 0, DisplayTypedValueUtil.dip2px(mContext, 4));
                break;
            }
        }
    }

    /**
     * Lists the manager's resource regions. Each row shows the name and the delay, and tapping a
     * row selects that region.
     */
    private class MyAdapter extends RecyclerView.Adapter {

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(mContext).inflate(R.layout.item_colony_layout, parent, false);
            return new RecyclerHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Skips binding when the list is null or empty. getItemCount already returns 0 for
            // null, so this path is reached only if the list changes between count and bind.
            if (devConnectManager.getColonys() != null && devConnectManager.getColonys().size() != 0) {
                final ResourceColony colony = devConnectManager.getColonys().get(position);
                RecyclerHolder recyclerHolder = (RecyclerHolder) holder;
                recyclerHolder.text1.setText(colony.name);
                // The delay is followed by the unit string TEXT_16.
                recyclerHolder.text2.setText(colony.delay + mContext.getString(R.string.TEXT_16));
                holder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Picking a row updates the region message, stores the colony in the
                        // manager and closes the popup.
                        textMsg2.setText(mContext.getString(R.string.TEXT_15) + colony.name);
                        devConnectManager.setColony(colony);
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }


        }

        @Override
        public int getItemCount() {
            return devConnectManager.getColonys() == null ? 0 : devConnectManager.getColonys().size();
        }

        class RecyclerHolder extends RecyclerView.ViewHolder {

            TextView text1 = null, text2 = null;

            private RecyclerHolder(@NonNull View itemView) {
                super(itemView);
                text1 = itemView.findViewById(R.id.text_1);
                text2 = itemView.findViewById(R.id.text_2);
            }
        }
    }


    /**
     * Starts a 120-second countdown that ticks once per second. It updates the ring and the cancel
     * label, and when it runs out it cancels the device and closes the dialog, the same as
     * pressing cancel.
     */
    private void start() {
        if (mCountDownTimer == null) {
            mCountDownTimer = new CountDownTimer(2 * 60 * 1000, 1000) {
                @Override
                public void onTick(long millisUntilFinished) {
                    // Example: at about 119,990 ms left, 119.99 − 1 gives 118.99, which rounds up
                    // to 119, so progress is 100×1/120 = 0 in integer math. At about 59,990 ms
                    // left, second is 59 and progress is 100×61/120 = 50.
                    int second = (int) Math.ceil(millisUntilFinished / 1000.0 - 1);
                    mCircleView.setProgress(100 * (120 - second) / 120);
                    view5Cancel.setText(String.format("取消 %d秒", second));
                    // Confirm is re-enabled on every tick and disabled only when the timer
                    // finishes.
                    view5Sure.setEnabled(true);
                }

                @Override
                public void onFinish() {
                    view5Sure.setEnabled(false);
                    FunctionManager.getSingFunctionManager(mContext).cancelDev((Activity) mContext);
                    dismiss();
                }
            };
            mCountDownTimer.start();
        }
    }

    /**
     * Cancels the timer and clears it, so the next start() creates a fresh full 120-second
     * countdown.
     */
    private void stop() {
        if (mCountDownTimer != null) {
            mCountDownTimer.cancel();
            mCountDownTimer = null;
        }
    }

    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        // ValueAnimator.ofInt produces Integer values, so the cast is exact.
        int value = (int) animation.getAnimatedValue();
        progressBar.setProgress(value);
    }
}
