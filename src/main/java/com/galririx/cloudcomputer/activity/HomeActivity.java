/*
 * Runs the main tabbed screen and a floating panel that follows the state of the user's cloud
 * device. onCreate registers with EventBus, builds the bottom tabs, wires the panel's two buttons,
 * starts auto-login and an update check, fetches an optional notice and stores a codec preference
 * once. Each ConnectStateChangeEvent rebuilds the panel from the shared DevConnectManager state
 * and may start one of two one-second timers on a main-thread Handler. The panel buttons call
 * FunctionManager according to that same state. The timers are cancelled on pause, on destroy and
 * at the start of every state event, and EventBus registration is undone in onDestroy.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.gyf.barlibrary.ImmersionBar;
import com.umeng.analytics.MobclickAgent;
import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.BottomTabView;
import com.galririx.cloudcomputer.dialog.ConnectCloudGameDialog;
import com.galririx.cloudcomputer.dialog.NoticeDialog;
import com.galririx.cloudcomputer.eventbus.ConnectDialogChangeEvent;
import com.galririx.cloudcomputer.eventbus.ConnectStateChangeEvent;
import com.galririx.cloudcomputer.eventbus.NetBarEvent;
import com.galririx.cloudcomputer.fragment.BaseFragment;
import com.galririx.cloudcomputer.fragment.CloudInternetBarFragment1;
import com.galririx.cloudcomputer.fragment.GameFragment;
import com.galririx.cloudcomputer.fragment.HomeFragment1;
import com.galririx.cloudcomputer.fragment.MyFragment;
import com.galririx.cloudcomputer.presenter.DevConnectManager;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.DecoderSupportUtil;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.view.dialog.QuitDialog;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends BaseActivity implements View.OnClickListener, BottomTabView.OnTabSelectChangelistener {

    private HomeFragment1 mHomeFragment = null;
    private GameFragment mGameFragment = null;
    private CloudInternetBarFragment1 mCloudInternetBarFragment = null;
    private MyFragment mMyFragment = null;
    /**
     * Tag of the fragment now shown, also used as its tag in the FragmentManager; null until the
     * first setFragment call, so that call hides nothing.
     */
    private String mNowFragmentId = null;
    private BottomTabView mBottomTabView = null;
    //点两次退出app时间记录
    private long backTime = 0;
    //云游戏的连接状态界面
    private View connectView = null;

    /**
     * Milliseconds. The timers add or subtract one second from the stored counts on each tick, so
     * those counts assume this stays at 1000.
     */
    static final int TIME_INTERVAL = 1000;    //退出及计时的时间间隔
    private ImageView iconView = null;
    private TextView gameNameText = null;
    private TextView msgText = null;
    private TextView but1 = null;
    private TextView but2 = null;
    /**
     * Rounded corners with radius 24 and margin 0 on all corners, built once in onCreate and
     * shared by both Glide icon loads.
     */
    private Transformation transformation = null;
    /**
     * Cached in onCreate and read by both timers and onClick; onDevConnectStateChange fetches the
     * manager again into a local of the same name.
     */
    private DevConnectManager devConnectManager = null;

    /**
     * Formats a count of seconds as HH:MM:SS, with negative input clamped to zero. For example,
     * 3725 gives 1 hour, leaves 125, which gives 2 minutes and 5 seconds, so the result is
     * "01:02:05".
     */
    private String parseTimeString(int time) {
        int hour = 0;
        int min = 0;
        int sec = 0;
        if (time < 0) {
            time = 0;
        }
        StringBuffer buffer = new StringBuffer();
        hour = time / (60 * 60);
        time = time % (60 * 60);
        min = time / 60;
        time = time % 60;
        sec = time;

        // Each part gets a leading "0" below 10; hours are not capped, so 360000 seconds prints as
        // "100:00:00".
        if (hour >= 10) {
            buffer.append(hour);
            buffer.append(":");
        } else {
            buffer.append("0" + hour);
            buffer.append(":");
        }

        if (min >= 10) {
            buffer.append(min);
            buffer.append(":");
        } else {
            buffer.append("0" + min);
            buffer.append(":");
        }

        if (sec >= 10) {
            buffer.append(sec);
        } else {
            buffer.append("0" + sec);

        }

        return buffer.toString();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((MyApplication) getApplication()).init();
        EventBus.getDefault().register(this);
        // The same manager instance is shared with the timers and the click handler below.
        devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Built before the panel can receive icons, since both Glide loads in
        // onDevConnectStateChange apply it.
        transformation = new RoundedCornersTransformation(this, 24, 0, RoundedCornersTransformation.CornerType.ALL);

        setContentView(R.layout.activity_home_layout);
        // Fragments restored from saved state are removed, so the tabs below are created afresh.
        if (savedInstanceState != null) {
            UtilTool.removeRestoredFragments(getSupportFragmentManager(), "HomeFragment", "GameFragment", "CloudInternetBarFragment", "MyFragment");
        }
        setFragment("HomeFragment");
        mBottomTabView = (BottomTabView) findViewById(R.id.bottom_tab);
        // Only three tabs exist (home, game, my), so the CloudInternetBar fragment is never
        // reached from the tab bar. The last argument marks the initially selected item, which
        // matches the HomeFragment set just above.
        BottomTabView.Item[] items = new BottomTabView.Item[]{
                new BottomTabView.Item(R.mipmap.icon_home_page, R.mipmap.icon_home_page_blue, getResources().getString(R.string.home_page), true),
                new BottomTabView.Item(R.mipmap.icon_game, R.mipmap.icon_game_blue, getResources().getString(R.string.game), false),
                new BottomTabView.Item(R.mipmap.icon_my, R.mipmap.icon_my_blue, getResources().getString(R.string.my), false),
        };
        mBottomTabView.setItems(items);
        mBottomTabView.setTabSelectChangelistener(this);
        // The icon, name, message and button views are all looked up inside the panel view, not
        // the whole layout.
        connectView = (View) findViewById(R.id.connect_view);
        iconView = (ImageView) connectView.findViewById(R.id.icon_view);
        gameNameText = (TextView) connectView.findViewById(R.id.text_game_name);
        msgText = (TextView) connectView.findViewById(R.id.text_msg);
        but1 = (TextView) connectView.findViewById(R.id.but_1);
        but1.setOnClickListener(this);
        but2 = (TextView) connectView.findViewById(R.id.but_2);
        but2.setOnClickListener(this);
        verifyStoragePermissions();
        FunctionManager.getSingFunctionManager(HomeActivity.this).autoLogin();
        // Asks for an event notice; only a response with code 200 and a "data" object shows a
        // NoticeDialog, and failures are ignored.
        new HttpClientManager().getEvent(null, 2, 2, new IRequstCallBack() {
            @Override
            public void onSuccess(String resut) {
                try {
                    JSONObject jsonObject = new JSONObject(resut);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // optJSONObject gives null when "data" is absent or not an object, so the
                        // method returns without a dialog; a missing picUrl or accessUrl throws
                        // JSONException, which the catch below logs.
                        if (jsonObject.optJSONObject("data") == null) {
                            return;
                        }
                        JSONObject data = jsonObject.getJSONObject("data");
                        String picUrl = data.getString("picUrl");
                        String accessUrl = data.getString("accessUrl");
                        // The response can arrive after the activity has closed, and a dialog
                        // cannot be shown on a finished window.
                        if (HomeActivity.this.isDestroyed() || HomeActivity.this.isFinishing()) {
                            return;
                        }
                        // runOnUiThread makes sure the dialog is shown on the main thread whatever
                        // thread the callback runs on.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                new NoticeDialog(HomeActivity.this, picUrl, accessUrl).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code) {

            }
        });
        initStatubar();
        // Written only when no value is stored: "1" if a hardware H.265 decoder is present, else
        // "0". Later launches keep whatever value is already stored.
        if (SharedPreferencesTools.getSpTool().getString("codec") == null) {
            if (DecoderSupportUtil.isH265HWDecoderSupport()) {
                SharedPreferencesTools.getSpTool().putDataString("codec", "1");
            } else {
                SharedPreferencesTools.getSpTool().putDataString("codec", "0");
            }
        }
    }

    private void initStatubar() {
        ImmersionBar.with(this)
                .reset()
                .transparentStatusBar()
                .reset()
                .init();
    }

    /**
     * Despite the name, this only runs the app update check; any exception it throws is printed
     * and ignored.
     */
    private void verifyStoragePermissions() {
        try {
            FunctionManager.getSingFunctionManager(this).checkUpdateApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    protected void onStart() {
        super.onStart();

    }


    @Override
    protected void onResume() {
        super.onResume();
        // Asks for the user's connection state again each time the screen returns to the
        // foreground.
        FunctionManager.getSingFunctionManager(this).refreshUserConnectStatus(1);
    }

    @Override
    protected void onPause() {
        super.onPause();

        // The call below already clears both runnables. While paused, the counters stored in
        // DevConnectManager stop changing, and the timers restart only when
        // onDevConnectStateChange handles a LAUNCH state again.
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable2);
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onStop() {
        super.onStop();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears pending ticks so no runnable touches the panel views after destroy; the
        // unregister pairs with the register in onCreate.
        handler.removeCallbacksAndMessages(null);
        EventBus.getDefault().unregister(this);
    }


    /**
     * Bound to the main looper, so both timers run on the UI thread and can update msgText
     * directly.
     */
    private Handler handler = new Handler(Looper.getMainLooper());



    /**
     * Elapsed-time timer. Each tick adds one second to the connect time kept in DevConnectManager,
     * schedules itself again and shows the total. For example, 59 becomes 60 and shows "00:01:00".
     * It stops once the state is no longer LAUNCH. Because the count lives in the manager, a
     * restarted timer carries on from the stored value.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (devConnectManager.getDevApplyState() != DevConnectManager.DevApplyState.LAUNCH) {
                return;
            }
            devConnectManager.setConnectTime(devConnectManager.getConnectTime() + 1);
            handler.postDelayed(this, TIME_INTERVAL);
            msgText.setText(parseTimeString(devConnectManager.getConnectTime()));
        }
    };

    /**
     * Hang-up countdown, which runs only while the state is LAUNCH and hang-up is set. Each tick
     * subtracts one second. For example, 2 becomes 1 and shows "00:00:01"; on the next tick the
     * value reaches 0, and instead of scheduling again the timer asks for a fresh connection
     * status.
     */
    Runnable runnable2 = new Runnable() {
        @Override
        public void run() {
            if (devConnectManager.getDevApplyState() != DevConnectManager.DevApplyState.LAUNCH || !devConnectManager.isHangUp()) {
                return;
            }
            devConnectManager.setHangUpEndTime(devConnectManager.getHangUpEndTime() - 1);
            if (devConnectManager.getHangUpEndTime() == 0) {
                //挂机时间已结束，刷新用户连接状态
                FunctionManager.getSingFunctionManager(HomeActivity.this).refreshUserConnectStatus(1);
                return;
            }
            handler.postDelayed(this, TIME_INTERVAL);
            msgText.setText("挂机剩余时长:\n" + parseTimeString(devConnectManager.getHangUpEndTime()));
        }
    };

    /**
     * mQuitDialog is created on the first quit click, reused after that, and dismissed and cleared
     * when a type 10 state event arrives.
     */
    private ConnectCloudGameDialog dialog = null;
    private QuitDialog mQuitDialog = null;

    /**
     * Hides the panel while the connect dialog is open. When the dialog closes, the panel comes
     * back unless no device has been applied for, so the panel is not left showing behind the
     * dialog.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onConnectStateChange(ConnectDialogChangeEvent event) {

        if (event.isShow) {
            connectView.setVisibility(View.GONE);
        } else {

            if (devConnectManager.getDevApplyState() != DevConnectManager.DevApplyState.NOT_APPLY) {
                connectView.setVisibility(View.VISIBLE);
            }
        }


    }

    /**
     * Sets both the tab bar highlight and the visible fragment to the game tab.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNetBarChange(NetBarEvent event) {
        mBottomTabView.setCurrentItem(1);
        setFragment("GameFragment");
    }

    /**
     * Sticky, so on registration it also receives the last event posted. It cancels both timers
     * first, so only the timer that fits the new state is started again. If the user is not logged
     * in, the panel is hidden and nothing else is updated.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onDevConnectStateChange(ConnectStateChangeEvent event) {
        handler.removeCallbacks(runnable);
        handler.removeCallbacks(runnable2);

        if (!UserManager.getSingUserManager().isLogin()) {
            connectView.setVisibility(View.GONE);
            return;
        }

        // Type 10 closes the quit dialog opened from but_2. Type 3 shows a failure toast, using
        // the event's message if it has one and a default text otherwise.
        if (event.type == 10) {

            if (mQuitDialog != null) {

                mQuitDialog.dismiss();
                mQuitDialog = null;
            }
        }
        if (event.type == 3) {

            if (event.msg != null) {

                Toast.makeText(this, event.msg, Toast.LENGTH_SHORT).show();
            } else {
                Toast.makeText(this, R.string.dev_request_failed, Toast.LENGTH_SHORT).show();
            }
        }


        DevConnectManager devConnectManager = UserManager.getSingUserManager().getDevConnectManager();

        if (devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.NOT_APPLY) {
            connectView.setVisibility(View.GONE);

        } else {
            // Uses the same rule as onConnectStateChange: the panel stays hidden while the static
            // IS_SHOW flag says the connect dialog is open.
            if (!ConnectCloudGameDialog.IS_SHOW) {
                connectView.setVisibility(View.VISIBLE);

            } else {
                connectView.setVisibility(View.GONE);
            }

            // Device type 0 uses the icon_12 placeholder and every other type uses icon_11.
            if (devConnectManager.getDevType() == 0) {
                Glide.with(this).load(devConnectManager.getIconUrl()).placeholder(R.mipmap.icon_12).bitmapTransform(transformation).into(iconView);
            } else {
                Glide.with(this).load(devConnectManager.getIconUrl()).placeholder(R.mipmap.icon_11).bitmapTransform(transformation).into(iconView);
            }

            gameNameText.setText(devConnectManager.getAppName());
            // Both buttons start hidden for each event; only the queue, APPLY_SUCCESS and LAUNCH
            // states show them again.
            but1.setVisibility(View.INVISIBLE);
            but2.setVisibility(View.INVISIBLE);
            String msg = null;
            // Each listed state picks a message. A state not handled here leaves msg null, so
            // msgText keeps its previous text.
            switch (devConnectManager.getDevApplyState()) {

                case TEST_SPEED:
                    msg = getResources().getString(R.string.string_speed_ing);
                    break;
                case SELECT_AREA:
                    msg = getResources().getString(R.string.string_constituency_ing);
                    break;
                case APPLY_ING:
                case RE_APPLY_ING:
                    msg = getResources().getString(R.string.string_apply_dev_ing);
                    break;
                case LINE_UP_ING_2:
                case LINE_UP_ING:
                    msg = getResources().getString(R.string.string_line_ing);
                    but1.setVisibility(View.VISIBLE);  //继续排队按钮
                    but2.setVisibility(View.VISIBLE);  //退出排队
                    but1.setText(getResources().getString(R.string.continue_line_up));
                    break;
                case APPLY_SUCCESS:

                    // Opens the connect dialog only if it is not already showing, which avoids
                    // stacking dialogs when this sticky event is delivered again.
                    if (!ConnectCloudGameDialog.IS_SHOW) {
                        dialog = new ConnectCloudGameDialog(this);
                        dialog.show();
                    }

                    but1.setVisibility(View.VISIBLE);
                    but2.setVisibility(View.VISIBLE);
                    but1.setText(getResources().getString(R.string.come_in_game));
                    msg = getResources().getString(R.string.come_in_game);
                    break;
                case START_UP_ING:
                    msg = getResources().getString(R.string.string_start_dev_ing);
                    break;

                // Returns early because msgText has already been set to a time here. Exactly one
                // of the two timers is started, and its first tick comes one second later.
                case LAUNCH:
                    but1.setVisibility(View.VISIBLE);
                    but2.setVisibility(View.VISIBLE);  //退出游戏
                    if (devConnectManager.isHangUp()) {
                        handler.postDelayed(runnable2, TIME_INTERVAL);
                        msgText.setText("挂机剩余时长:\n" + parseTimeString(devConnectManager.getHangUpEndTime()));
                    } else {
                        handler.postDelayed(runnable, TIME_INTERVAL);

                        msgText.setText(parseTimeString(devConnectManager.getConnectTime()));
                    }

                    but1.setText(getResources().getString(R.string.continue_game));  //继续游戏
                    return;
            }
            if (msg != null) {
                msgText.setText(msg);
            }

        }


    }

    /**
     * but_1 continues and but_2 quits, and each action depends on the state at the moment of the
     * click. The APPLY_SUCCESS checks read the state again after the branch above, so they act on
     * whatever state that branch leaves.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {

            // In LAUNCH, stops the elapsed timer and reconnects to the game. In any other applied
            // state, it opens the connect dialog, and in APPLY_SUCCESS it also starts the device.
            case R.id.but_1:

                if (devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LAUNCH) {
                    handler.removeCallbacks(runnable);
                    FunctionManager.getSingFunctionManager(HomeActivity.this).reConnectCloudGame(this);
                } else {
                    if (devConnectManager.getDevApplyState() != DevConnectManager.DevApplyState.NOT_APPLY) {
                        new ConnectCloudGameDialog(HomeActivity.this).show();
                    }
                }
                if (devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.APPLY_SUCCESS) {
                    FunctionManager.getSingFunctionManager(HomeActivity.this).launcherDev();
                }
                break;
            case R.id.but_2:
                // In LAUNCH, stops the elapsed timer, shows the reused quit dialog and
                // disconnects. In either queue state, it leaves the queue. In APPLY_SUCCESS, it
                // cancels the device.
                if (devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LAUNCH) {
                    handler.removeCallbacks(runnable);

                    if (mQuitDialog == null) {

                        mQuitDialog = new QuitDialog(HomeActivity.this);
                    }
                    mQuitDialog.show();
                    FunctionManager.getSingFunctionManager(HomeActivity.this).disconnectCloudGame();
                } else if (devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LINE_UP_ING
                        || devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.LINE_UP_ING_2) {
                    FunctionManager.getSingFunctionManager(HomeActivity.this).applyout();
                }
                if (devConnectManager.getDevApplyState() == DevConnectManager.DevApplyState.APPLY_SUCCESS) {
                    FunctionManager.getSingFunctionManager(HomeActivity.this).cancelDev(this);
                }

                break;
        }
    }

    /**
     * Does nothing for null or for the tag already shown. Otherwise it hides the current fragment
     * found by its tag. A fragment is added on its first use with its id as the tag, and shown
     * again on later uses. The tabs other than home also set the status bar style here.
     */
    private void setFragment(String fragmentId) {
        if (fragmentId != null && !fragmentId.equals(mNowFragmentId)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if (mNowFragmentId != null) {
                Fragment nowFragment = fragmentManager.findFragmentByTag(mNowFragmentId);
                if (nowFragment != null) {
                    transaction.hide(nowFragment);
                }
            }

            // These indexes are not tab indexes: tab 2 maps to "MyFragment", which is type 3 here.
            int type = -1;
            switch (fragmentId) {
                case "HomeFragment":
                    type = 0;
                    break;
                case "GameFragment":
                    type = 1;
                    break;
                case "CloudInternetBarFragment":
                    type = 2;
                    break;
                case "MyFragment":
                    type = 3;
                    break;
            }
            BaseFragment baseFragment = null;
            switch (type) {
                case 0:
                    if (mHomeFragment == null) {
                        mHomeFragment = new HomeFragment1();
                        transaction.add(R.id.fragment_container, mHomeFragment, fragmentId);
                        mHomeFragment.setOnOffsetChangedListener(new HomeFragment1.OnOffsetChangedListener() {
                            @Override
                            public void onOffsetChanged(float offsetAlpha) {
                                // The home fragment reports its scroll offset as an alpha value.
                                // Above 0.5 the status bar turns white with dark icons; otherwise
                                // it stays transparent.
                                if (offsetAlpha > 0.5) {
                                    ImmersionBar.with(HomeActivity.this)
                                            .reset()
                                            .statusBarColor(R.color.color_ffffff)
                                            .statusBarDarkFont(true, 0.2f)
                                            .init();
                                } else {
                                    ImmersionBar.with(HomeActivity.this)
                                            .reset()
                                            .transparentStatusBar()
                                            .init();
                                }
                            }
                        });
                    } else {
                        // Only fragments that already exist need show(); a fragment added in this
                        // transaction is visible as soon as it is added.
                        baseFragment = mHomeFragment;
                    }
                    mNowFragmentId = fragmentId;
                    break;
                case 1:
                    if (mGameFragment == null) {
                        mGameFragment = new GameFragment();
                        transaction.add(R.id.fragment_container, mGameFragment, fragmentId);
                    } else {
                        baseFragment = mGameFragment;
                    }
                    ImmersionBar.with(this)
                            .reset()
                            .statusBarColor(R.color.color_ffffff)
                            .statusBarDarkFont(true, 0.2f)
                            .init();
                    mNowFragmentId = fragmentId;
                    break;
                case 2:
                    if (mCloudInternetBarFragment == null) {
                        mCloudInternetBarFragment = new CloudInternetBarFragment1();
                        transaction.add(R.id.fragment_container,
                                mCloudInternetBarFragment, fragmentId);
                    } else {
                        baseFragment = mCloudInternetBarFragment;
                    }
                    ImmersionBar.with(this)
                            .reset()
                            .statusBarColor(R.color.color_ffffff)
                            .statusBarDarkFont(true, 0.2f)
                            .init();
                    mNowFragmentId = fragmentId;
                    break;
                case 3:
                    if (mMyFragment == null) {
                        mMyFragment = new MyFragment();
                        transaction
                                .add(R.id.fragment_container, mMyFragment, fragmentId);
                    } else {
                        baseFragment = mMyFragment;
                    }
                    ImmersionBar.with(this)
                            .reset()
                            .transparentStatusBar()
                            .init();
                    mNowFragmentId = fragmentId;
                    break;
            }
            if (baseFragment != null)
                transaction.show(baseFragment);
            if (mNowFragmentId != null) {
                // commitAllowingStateLoss lets a tab switch go through even after the state has
                // been saved, where a plain commit would throw.
                transaction.commitAllowingStateLoss();
            }
        }


    }

    /**
     * A second back press within 1000 ms exits. It finishes the activity, lets the analytics agent
     * record the process kill and then ends the process. For example, presses at t and t+800 exit,
     * while a second press at t+1200 only resets the timer and shows the toast again.
     */
    @Override
    public void onBackPressed() {
        long currentTime = System.currentTimeMillis();
        if ((currentTime - backTime) < TIME_INTERVAL) {
            super.onBackPressed();
            finish();
            MobclickAgent.onKillProcess(this);
            System.exit(0);
        } else {
            backTime = currentTime;
            Toast.makeText(this, R.string.out_app_text, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void OnTabSelectChange(int index) {

        // Tab index 2 opens "MyFragment"; no tab opens "CloudInternetBarFragment".
        switch (index) {

            case 0:
                setFragment("HomeFragment");
                break;
            case 1:
                setFragment("GameFragment");
                break;
            case 2:
                setFragment("MyFragment");
                break;
        }
    }
}
