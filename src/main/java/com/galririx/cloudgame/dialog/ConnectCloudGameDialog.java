/*
 * Shows one dialog that guides the user through connecting to a cloud-hosted game, switching
 * between five stacked panels as the shared DevConnectManager moves through its apply states. The
 * constructor inflates a TV or phone layout, binds every panel and draws the one for the manager's
 * current state. After that, each ConnectStateChangeEvent received on the main thread re-runs
 * updateView, which picks the visible panel, the countdown text and the progress animation. show()
 * registers with EventBus and dismiss() unregisters, so state events arrive between those calls,
 * and each of those transitions posts a ConnectDialogChangeEvent. Button clicks call into
 * DevConnectManager and FunctionManager instead of switching panels directly, and an inner adapter
 * lists the manager's clusters so the user can pick one by touch or D-pad.
 */
package com.galririx.cloudgame.dialog;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.dialog.BaseDialog;
import com.galririx.cloudcomputer.dialog.RecyclerViewNoBugLinearLayoutManager;
import com.galririx.cloudgame.R;
import com.galririx.cloudgame.customview.CircleView;
import com.galririx.cloudcomputer.eventbus.ConnectDialogChangeEvent;
import com.galririx.cloudcomputer.eventbus.ConnectStateChangeEvent;
import com.galririx.cloudcomputer.presenter.DevConnectManager;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.util.ImgUrlUtil;
import com.galririx.cloudgame.tv.util.LogUtils;
import com.galririx.cloudgamesdk.entity.ResourceColony;
import com.galririx.cloudgamesdk.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 连接云游戏对话框
 */
public class ConnectCloudGameDialog extends BaseDialog implements View.OnClickListener, ValueAnimator.AnimatorUpdateListener {
    /**
     * Window built by createDialog from the inflated root; show() and dismiss() act on it only
     * when it is non-null and its showing state differs from the one requested.
     */
    private Dialog dialog = null;

    //游戏配置
    private DevConnectManager devConnectManager = null;

    /**
     * Stage panels in one root: view1 speed test, view2 area choice and apply, view3 opening
     * progress, view4 queue rank, view5 ready countdown; updateView decides which is visible.
     */
    private View view1 = null;
    private View view2 = null;
    private View view3 = null;
    private View view4 = null;
    private View view5 = null;

    /**
     * Confirm button of the area panel; while in SELECT_AREA its label also carries the manager's
     * countdown.
     */
    private TextView butNowIn = null;
    private View butCancel = null;
    private View but1 = null;
    private View but2 = null;
    private TextView textMsg = null;

    /**
     * selectView opens the area list, and while the list is open its key listener moves the
     * highlight in rv_area_list.
     */
    private View selectView = null;
    private RecyclerView rv_area_list = null;
    private TextView textMsg2 = null;
    private TextView textMsg3 = null;

    private ProgressBar progressBar = null;

    /**
     * Controls of the ready panel: the cancel label also shows the remaining seconds, and
     * mCircleView fills as the 120 s window runs out.
     */
    private TextView view5Cancel = null;
    private View view5Sure = null;
    private CircleView mCircleView = null;
    /**
     * Non-null only while the ready countdown runs; start() and stop() keep at most one timer
     * alive.
     */
    private CountDownTimer mCountDownTimer = null;
    private ImageView mGameIcon=null;

    ImageView img_game_photo1;
    ImageView img_game_photo2;
    ImageView img_game_photo3;
    ImageView img_game_photo4;
    ImageView img_game_photo5;

    private TextView mGameAreaTv,mGameNameTv;


    /**
     * Static flag set by show() and cleared on both dismiss paths that unregister from EventBus,
     * readable from any code to tell whether this dialog is up.
     */
    public static boolean IS_SHOW = false;


    public ConnectCloudGameDialog(Context ctx) {
        super(ctx);
        //首先建立配置连接模块
        devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        View rootView = null;
        // TV and phone builds use different layouts, but both are searched with the same view ids
        // below.
        if (MyApplication.isTvClient()) {
            rootView = LayoutInflater.from(ctx).inflate(R.layout.dialog_connect_layout_tv, null);
        } else {
            rootView = LayoutInflater.from(ctx).inflate(R.layout.dialog_connect_layout, null);
        }

        view1 = rootView.findViewById(R.id.view_1);
        view2 = rootView.findViewById(R.id.view_2);
        view3 = rootView.findViewById(R.id.view_3);
        view4 = rootView.findViewById(R.id.view_4);
        view5 = rootView.findViewById(R.id.view_5);


        img_game_photo1=(ImageView)view1.findViewById(R.id.img_game_photo1);
        img_game_photo2=(ImageView)view2.findViewById(R.id.img_game_photo2);
        img_game_photo3=(ImageView)view3.findViewById(R.id.img_game_photo3);
        img_game_photo4=(ImageView)view4.findViewById(R.id.img_game_photo4);
        img_game_photo5=(ImageView)view5.findViewById(R.id.img_game_photo5);
        // All five panels load the same background for the current app id.
        Glide.with(ctx).load(ImgUrlUtil.getBg(devConnectManager.getAppId())).into(img_game_photo1);
        Glide.with(ctx).load(ImgUrlUtil.getBg(devConnectManager.getAppId())).into(img_game_photo2);
        Glide.with(ctx).load(ImgUrlUtil.getBg(devConnectManager.getAppId())).into(img_game_photo3);
        Glide.with(ctx).load(ImgUrlUtil.getBg(devConnectManager.getAppId())).into(img_game_photo4);
        Glide.with(ctx).load(ImgUrlUtil.getBg(devConnectManager.getAppId())).into(img_game_photo5);

        TextView textTmp = view1.findViewById(R.id.text_name);
        textTmp.setText(Html.fromHtml(devConnectManager.getAppName() + "<font color='#72F5AD'>正在测速中...</font>"));

        textTmp = view2.findViewById(R.id.text_name_2);
        textTmp.setText(Html.fromHtml(devConnectManager.getAppName() + "<font color='#72F5AD'>选区中...</font>"));

        selectView = view2.findViewById(R.id.select_view);
        selectView.setOnClickListener(this);

        textMsg2 = view2.findViewById(R.id.text_msg_2);
        textMsg3 = view2.findViewById(R.id.text_msg_3);

        butNowIn = view2.findViewById(R.id.but_now_in);
        butNowIn.setOnClickListener(this);
        butCancel = view2.findViewById(R.id.but_cancel);
        butCancel.setOnClickListener(this);

        mTextView3 = view3.findViewById(R.id.text_name_3);
        mTextView3.setText(Html.fromHtml("<font color='#72F5AD'>正在打开</font>" + devConnectManager.getAppName() + "<font color='#72F5AD'>,请稍后...</font>"));
        // Opening progress runs from 0 to 100 over 480000 ms (eight minutes) with deceleration, so
        // the bar moves fast at first and slows near 100; updateView starts and ends it.
        mValueAnimator = ValueAnimator.ofInt(0, 100);
        mValueAnimator.setDuration(480000);
        mValueAnimator.setStartDelay(0);
        mValueAnimator.setRepeatCount(0);
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.addUpdateListener(this);

        progressBar = view3.findViewById(R.id.pb_view);
        mOpenGameTip = view3.findViewById(R.id.text_name_31);
        progressBar.setMax(100);

        textTmp = view4.findViewById(R.id.text_name_4);
        textTmp.setText(devConnectManager.getAppName());

        textMsg = view4.findViewById(R.id.text_msg);

        but1 = view4.findViewById(R.id.but_1);
        but1.setOnClickListener(this);

        but2 = view4.findViewById(R.id.but_2);
        but2.setOnClickListener(this);

        view5Cancel = view5.findViewById(R.id.line_up_cancel);
        view5Sure = view5.findViewById(R.id.line_up_sure);
        mCircleView = view5.findViewById(R.id.line_progress);
        mGameIcon=view5.findViewById(R.id.line_up_iv);
        mGameAreaTv=view5.findViewById(R.id.line_up_game_area);
        mGameNameTv=view5.findViewById(R.id.line_up_game_name);
        view5Sure.setOnClickListener(this);
        view5Cancel.setOnClickListener(this);

        dialog = createDialog(rootView);

        // Draws the panel for the state the manager is already in. This runs before
        // initAreaRecyclerView, so any setAreaListVisible(false) call meets a null rv_area_list
        // and skips it through its null check.
        updateView(0);

        initAreaRecyclerView();
    }

    /**
     * actionType is the incoming event's type, 0 on the first draw; only the value 1 has an
     * effect, which replaces the area message.
     */
    private void updateView(int actionType) {
        view1.setVisibility(View.GONE);
        view3.setVisibility(View.GONE);
        view4.setVisibility(View.GONE);
        view5.setVisibility(View.GONE);

        // view2 is left as it is in SELECT_AREA and APPLY_ING, so a countdown refresh does not
        // hide and reshow the panel the user is working in.
        if (devConnectManager.getDevApplyState() != DevConnectManager.DevApplyState.SELECT_AREA && devConnectManager.getDevApplyState() != DevConnectManager.DevApplyState.APPLY_ING) {
            view2.setVisibility(View.GONE);
        }

        switch (devConnectManager.getDevApplyState()) {
            case TEST_SPEED:
                view1.setVisibility(View.VISIBLE);
                // end() jumps the animator to its final value, so a running bar is left full when
                // its panel goes away.
                if (mValueAnimator.isRunning()) {
                    mValueAnimator.end();
                }
                break;

            case SELECT_AREA:
                if(view2.getVisibility()!=View.VISIBLE){
                    view2.setVisibility(View.VISIBLE);
                }
                butNowIn.setEnabled(true);
                if (actionType == 1) {
                    textMsg2.setText(mContext.getString(R.string.TEXT_9));
                }
                // Rebuilt on every state event, so each countdown change reported by the manager
                // refreshes the label.
                butNowIn.setText(mContext.getString(R.string.TEXT_10) + devConnectManager.getCountDown() + mContext.getString(R.string.TEXT_11));

                if (mValueAnimator.isRunning()) {
                    mValueAnimator.end();
                }
                break;

            case APPLY_ING:
                // Same look as pressing the confirm button: both buttons are locked and cancel is
                // hidden while the manager is applying.
                view2.setVisibility(View.VISIBLE);
                butNowIn.setText(mContext.getString(R.string.TEXT_12));
                butNowIn.setEnabled(false);
                butCancel.setEnabled(false);
                butCancel.setVisibility(View.INVISIBLE);
                break;

            case APPLY_SUCCESS:
                view5.setVisibility(View.VISIBLE);
                // The base URL format takes the app id twice; the icon is cropped to a circle and
                // shows a local placeholder until it loads.
                String url=String.format(HttpClient.URL_BASE_FILE_BACKGROUND,devConnectManager.getAppId(),devConnectManager.getAppId());
                Glide.with(mContext).load(url)
                        .placeholder(R.drawable.line_up_icon)
                        .bitmapTransform(new CropCircleTransformation(mContext))
                        .into(mGameIcon);

                if(devConnectManager.getClusterName()!=null){
                    mGameAreaTv.setText("当前区服:"+devConnectManager.getClusterName());

                }
                mGameNameTv.setText(devConnectManager.getAppName());
                // start() does nothing while a timer exists, so repeated APPLY_SUCCESS events do
                // not restart the 120 s window.
                start();
                setAreaListVisible(false);
                break;

            case RE_APPLY_ING:
            case START_UP_ING:
                setAreaListVisible(false);
                mTextView3.setText(Html.fromHtml("<font color='#72F5AD'>正在打开</font>" + devConnectManager.getAppName() + "<font color='#72F5AD'>,请稍后...</font>"));
                view3.setVisibility(View.VISIBLE);
                // The running check lets a second START_UP_ING or RE_APPLY_ING event keep the
                // progress where it is instead of restarting from 0.
                if (!mValueAnimator.isRunning()) {
                    mValueAnimator.start();
                }
                break;

            case LINE_UP_ING:
            case LINE_UP_ING_2:
                setAreaListVisible(false);
                view4.setVisibility(View.VISIBLE);
                textMsg.setText(Html.fromHtml("当前您排在第<strong><font color='#72F5AD'><big>" + devConnectManager.getRank() + "</big></font></strong>位"));

                if (mValueAnimator.isRunning()) {
                    mValueAnimator.end();
                }
                break;

            case LAUNCH:
            case NOT_APPLY:
                if (mValueAnimator.isRunning()) {
                    mValueAnimator.end();
                }
                // LAUNCH and NOT_APPLY close the dialog; dismiss() also stops the ready countdown.
                dismiss();
                break;
        }

        // Phones skip focus handling; on TV the D-pad needs an explicitly focused view.
        if (MyApplication.isTvClient()) {
            setViewFocusState(devConnectManager.getDevApplyState());
        }
    }

    @Override
    public void show() {
        // The window is shown only on a live Activity; any other context, or an Activity that is
        // finishing or destroyed, makes this a no-op.
        if (!(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        if (activity.isFinishing() || activity.isDestroyed()) {
            return;
        }

        // Registering only when the dialog is not already showing avoids a second EventBus
        // registration of the same subscriber, which EventBus rejects with an exception.
        if (dialog != null && !dialog.isShowing()) {
            IS_SHOW = true;
            EventBus.getDefault().register(this);
            dialog.show();
            EventBus.getDefault().post(new ConnectDialogChangeEvent(true));
        }
    }

    @Override
    public void dismiss() {
        // The timer is stopped first, so a later onFinish cannot call cancelDev and dismiss after
        // the dialog has closed.
        stop();

        if (!(mContext instanceof Activity)) {
            return;
        }
        Activity activity = (Activity) mContext;
        // With the Activity gone, the window is not touched; only the subscription and IS_SHOW are
        // cleared, and no change event is posted.
        if (activity.isDestroyed() || activity.isFinishing()) {
            if (EventBus.getDefault().isRegistered(this)) {
                IS_SHOW = false;
                EventBus.getDefault().unregister(this);
            }
            return;
        }

        setAreaListVisible(false);
        if (dialog != null && dialog.isShowing()) {
            IS_SHOW = false;
            EventBus.getDefault().unregister(this);
            dialog.dismiss();
            EventBus.getDefault().post(new ConnectDialogChangeEvent(false));
        }
    }

    /**
     * Delivered on the main thread because updateView changes views; the event type becomes
     * actionType.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectStateChange(ConnectStateChangeEvent event) {
        updateView(event.type);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Zeroes the manager's countdown and locks both buttons, giving the same look as the
            // APPLY_ING state.
            case R.id.but_now_in:
                if (devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.SELECT_AREA) {
                    butNowIn.setText(mContext.getString(R.string.TEXT_12));
                    devConnectManager.setCountDown(0);
                    butNowIn.setEnabled(false);
                    butCancel.setEnabled(false);
                    butCancel.setVisibility(View.INVISIBLE);
                }
                break;
            case R.id.but_cancel:
                // Only tells the manager to stop requesting a host automatically; the panel
                // changes when the next state event arrives.
                if (devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.SELECT_AREA) {
                    butNowIn.setText("正在取消...");
                    butNowIn.setEnabled(false);
                    butCancel.setEnabled(false);

                    devConnectManager.setAutoRequstCloudHost(false);
                }
                break;
            case R.id.but_1:
                FunctionManager.getSingFunctionManager(mContext).applyout();
                dismiss();
                break;
            case R.id.but_2:
                dismiss();
                break;
            // This branch leaves the dialog open; it closes on a later LAUNCH or NOT_APPLY event,
            // on the countdown's onFinish or on the cancel button.
            case R.id.line_up_sure:
                FunctionManager.getSingFunctionManager(mContext).launcherDev();
                break;
            case R.id.line_up_cancel:
                FunctionManager.getSingFunctionManager(mContext).cancelDev((Activity) mContext);
                dismiss();
                break;
            // Works as a toggle: a click with the list closed opens and refills it, and a click
            // with it open confirms the highlighted row.
            case R.id.select_view:
                if (rv_area_list.getVisibility() == View.VISIBLE) {
                    ((MyAdapter) rv_area_list.getAdapter()).onKeyOk();
                } else {
                    setAreaListVisible(true);
                }
                break;
        }
    }

    /**
     * Each call builds a fresh 120 s timer that ticks every second; start() is the only caller.
     */
    private CountDownTimer getCountDownTimer(){
        return new CountDownTimer( 120 * 1000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                // s is the whole seconds left minus one. At 120000 ms it is 119, and the circle
                // shows (120-119)*100/120 = 0 percent in integer math. At 60000 ms it is 59, and
                // the circle shows 61*100/120 = 50 percent.
                int s = (int) Math.ceil(millisUntilFinished / 1000.0 - 1);
                mCircleView.setProgress((120 - s) * 100/120);
                view5Cancel.setText(String.format("取消 %d秒", s));
                view5Sure.setEnabled(true);
            }

            @Override
            public void onFinish() {
                // Time ran out without confirmation, so cancelDev is called just as the cancel
                // button does, and the dialog closes.
                view5Sure.setEnabled(false);
                FunctionManager.getSingFunctionManager(mContext).cancelDev((Activity) mContext);
                dismiss();
            }
        };
    }

    /**
     * Lazily creates and starts the single ready timer.
     */
    private void start(){
        if(mCountDownTimer==null){
            mCountDownTimer=getCountDownTimer();
            mCountDownTimer.start();
        }
    }

    /**
     * Nulling the field lets the next APPLY_SUCCESS start a full new 120 s window.
     */
    private void stop(){
        if(mCountDownTimer!=null){
            mCountDownTimer.cancel();
            mCountDownTimer=null;
        }
    }







    /**
     * Animator and texts of the opening panel view3, assigned in the constructor.
     */
    private ValueAnimator mValueAnimator;
    private TextView mOpenGameTip;
    private TextView mTextView3;


    @Override
    public void onAnimationUpdate(ValueAnimator valueAnimator) {
        // ofInt yields boxed Integer values from 0 to 100, matching the bar's max of 100.
        int animatedValue = (Integer) valueAnimator.getAnimatedValue();
        progressBar.setProgress(animatedValue);
    }


    private void setViewFocusState(DevConnectManager.DevApplyState applyState) {
        switch (applyState) {
            case SELECT_AREA:
                // Focus is taken only when none of the three area controls holds it, so countdown
                // refreshes do not pull focus off the selector or the cancel button.
                if (!butNowIn.isFocused() && !selectView.isFocused() && !butCancel.isFocused()) {
                    butNowIn.requestFocus();
                }
                // Wires left and right D-pad moves in the order selector, confirm, cancel.
                butNowIn.setNextFocusLeftId(R.id.select_view);
                butNowIn.setNextFocusRightId(R.id.but_cancel);
                selectView.setNextFocusRightId(R.id.but_now_in);
                butCancel.setNextFocusLeftId(R.id.but_now_in);
                break;

            case LINE_UP_ING:
            case LINE_UP_ING_2:
                but1.requestFocus();
                break;

            case APPLY_SUCCESS:
                view5Sure.requestFocus();
                view5Sure.setNextFocusLeftId(R.id.line_up_cancel);
                view5Cancel.setNextFocusRightId(R.id.line_up_sure);
                break;
        }
    }


    /**
     * Label of the automatic entry placed first in the area list; choosing it clears the manager's
     * colony.
     */
    private static final String TITLE = "自动";

    private void initAreaRecyclerView(){
        rv_area_list = view2.findViewById(R.id.rv_area_list);
        RecyclerViewNoBugLinearLayoutManager layoutManager = new RecyclerViewNoBugLinearLayoutManager(mContext, RecyclerViewNoBugLinearLayoutManager.VERTICAL, false);
        rv_area_list.setLayoutManager(layoutManager);
        MyAdapter adapter = new MyAdapter();

        // Focus stays on selectView while the list is open, so up and down presses are caught here
        // to move the adapter highlight. Returning false for other keys leaves the confirm key to
        // reach onClick, which calls onKeyOk.
        selectView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                LogUtils.d("ChooseGameArea PopupWindow onKey:" + keyCode);
                if (rv_area_list.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_DPAD_DOWN && event.getAction() == KeyEvent.ACTION_DOWN) {
                    adapter.onKeyDown();
                    return true;
                } else if (rv_area_list.getVisibility() == View.VISIBLE && keyCode == KeyEvent.KEYCODE_DPAD_UP && event.getAction() == KeyEvent.ACTION_DOWN) {
                    adapter.onKeyUp();
                    return true;
                }

                return false;
            }
        });
        rv_area_list.setAdapter(adapter);
    }

    /**
     * Opening the list rebuilds its rows from the manager each time; closing only hides it.
     */
    void setAreaListVisible(boolean isVisible) {
        if (rv_area_list != null) {
            rv_area_list.setVisibility(isVisible ? View.VISIBLE : View.GONE);
        }
        if (isVisible) {
            ((MyAdapter) rv_area_list.getAdapter()).initData();
        }
    }

    private class MyAdapter extends RecyclerView.Adapter {
        /**
         * -1 means no row is highlighted, and the first down press moves it to the automatic row
         * at 0. initData does not reset it, so onKeyOk bounds-checks it.
         */
        int mSelectIndex = -1;
        List<ResourceColony> mColonyList;

        public MyAdapter() {
            mSelectIndex = -1;
        }

        /**
         * Rows are the automatic entry followed by the manager's clusters in their given order; a
         * null cluster list leaves only the automatic entry.
         */
        public void initData() {
            if (mColonyList == null) {
                mColonyList = new ArrayList<>();
            } else {
                mColonyList.clear();
            }

            ResourceColony autoColony = new ResourceColony();
            autoColony.name = TITLE;
            mColonyList.add(autoColony);

            ArrayList<ResourceColony> clusterList = devConnectManager.getColonys();
            if (clusterList != null) {
                mColonyList.addAll(clusterList);
            }

            notifyDataSetChanged();
        }

        /**
         * Stops at the last row: with three rows the index goes -1, 0, 1, 2 and stays at 2. It
         * scrolls to keep the highlight visible and rebinds all rows to repaint their colours.
         */
        public void onKeyDown() {
            if (mSelectIndex < (getItemCount() - 1)) {
                mSelectIndex++;
                rv_area_list.smoothScrollToPosition(mSelectIndex);
                notifyDataSetChanged();
            }
        }

        public void onKeyUp() {
            // Stops at row 0, so once a row is highlighted, pressing up never returns to the -1
            // no-selection state.
            if (mSelectIndex > 0) {
                mSelectIndex--;
                rv_area_list.smoothScrollToPosition(mSelectIndex);
                notifyDataSetChanged();
            }
        }

        /**
         * Both the short label and the longer automatic label count as the automatic choice and
         * pass null to setColony; any other row passes its cluster. The list closes even when
         * nothing is highlighted.
         */
        public void onKeyOk() {
            if (mSelectIndex >= 0 && mSelectIndex < getItemCount()) {
                ResourceColony resourceColony = mColonyList.get(mSelectIndex);
                if (TITLE.equals(resourceColony.name)||"自动选区".equals(resourceColony.name)) {
                    textMsg2.setText(mContext.getString(R.string.TEXT_15) + TITLE);
                    devConnectManager.setColony(null);
                } else {
                    textMsg2.setText(mContext.getString(R.string.TEXT_15) + resourceColony.name);
                    devConnectManager.setColony(resourceColony);
                }
            }

            setAreaListVisible(false);
        }


        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_colony_layout, viewGroup, false);
            RecyclerHolder holder = new RecyclerHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
            ResourceColony resourceColony = mColonyList.get(position);
            RecyclerHolder recyclerHolder = (RecyclerHolder) holder;
            recyclerHolder.text1.setText(resourceColony.name);
            // The second column is the row's delay followed by a unit string from resources.
            recyclerHolder.text2.setText(resourceColony.delay + mContext.getString(R.string.TEXT_16));
            recyclerHolder.itemView.setSelected(mSelectIndex == position);
            // The highlighted row gets dark text 0xFF020D13 and the others grey 0xFF969A9C, both
            // fully opaque ARGB.
            recyclerHolder.text1.setTextColor(mSelectIndex == position ? 0xFF020D13 : 0xFF969A9C);
            recyclerHolder.text2.setTextColor(mSelectIndex == position ? 0xFF020D13 : 0xFF969A9C);

            recyclerHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap highlights the row and confirms it at once, which also closes the
                    // list.
                    mSelectIndex = position;
                    notifyDataSetChanged();
                    onKeyOk();
                }
            });
        }

        @Override
        public int getItemCount() {
            return mColonyList.size();
        }

        /**
         * Holds the name and delay text views of one item_colony_layout row.
         */
        class RecyclerHolder extends RecyclerView.ViewHolder {
            TextView text1 = null;
            TextView text2 = null;

            private RecyclerHolder(@NonNull View itemView) {
                super(itemView);
                text1 = itemView.findViewById(R.id.text_1);
                text2 = itemView.findViewById(R.id.text_2);
            }
        }
    }
}
