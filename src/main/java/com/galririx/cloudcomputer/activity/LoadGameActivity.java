/*
 * Full-screen loading screen shown while a cloud game session is requested and started. onCreate
 * wires the views and reads the shared connection manager's apply state to choose which launch
 * call to make. It then starts three main-thread activities: an eight-minute value animator that
 * grows a gradient bar and moves an animated bird along it, a handler runnable that swaps in a
 * random tip every five seconds, and EventBus subscriptions that update the status line. A
 * connection-state event in NOT_APPLY or LAUNCH closes the screen three seconds later. onDestroy
 * unregisters from EventBus, ends the animator and stops the tip loop.
 */
package com.galririx.cloudcomputer.activity;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.eventbus.ConnectStateChangeEvent;
import com.galririx.cloudcomputer.eventbus.OpenGameStateChangeEvent;
import com.galririx.cloudcomputer.presenter.DevConnectManager;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.MyLog;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 游戏启动页
 */
public class LoadGameActivity extends AppCompatActivity implements ValueAnimator.AnimatorUpdateListener {
    public final String TAG = this.getClass().getSimpleName();
    private View mTotalProgress;
    private View mCurrentProgress;
    private ImageView mBird;
    private TextView textView;
    /**
     * Width of the full track in pixels, read once after the first layout pass; animator updates
     * that arrive before then see 0.
     */
    private int mTotalWidth = 0;
    private GradientDrawable drawable = new GradientDrawable();
    private ValueAnimator mValueAnimator;
    private ImageView mLogoIv;
    private TextView mOpenGameTip;
    private TextView mAreaName;
    /**
     * Delay in milliseconds between the tip changes made by runnable.
     */
    static final int TIME_INTERVAL = 5000;
    private TextView mTitle;
    private TextView mTitleContent;
    private AnimationDrawable animationDrawable = null;
    private DevConnectManager devConnectManager = null;
    /**
     * Bound to the main looper in onCreate and used only for the tip runnable, so onDestroy can
     * cancel it with removeCallbacks.
     */
    private Handler handler = null;

    /**
     * Tip pool read by runnable. It holds ten entries because the index comes from nextInt(10), so
     * adding tips also means changing that bound.
     */
    private String[] tips = {
            "游玩过程中,如出现花屏,卡顿现象,请使用[一键修复]",
            "游玩过程中,请保证本地网络良好,避免出现画面花屏",
            "游玩腾讯游戏,如出现QQ冻结,请查看【帮助与反馈】内解决办法",
            "虚拟按键不好用?自建配置试一试!",
            "若首次进入游戏,遇到长时间黑屏,在我的->设置->编码格式改为H264试一试",
            "画面不清晰,请使用控制面板内【画面质量调整】",
            "鼠标灵敏度太高,可在控制面板内【控制管理】鼠标灵敏度调整",
            "游戏窗口最小化打不开,点击【窗口切换】呼出游戏窗口",
            "游玩过程中,有事离开,设置【暂离/挂机】,体验离线挂机",
            "游玩过程中,出现游戏卡死,请在控制面板内【重启游戏】试一试"
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.galririx.cloudcomputer.R.layout.activity_load_game);
        // Created before initData, which posts the tip runnable through it.
        handler = new Handler(Looper.getMainLooper());
        mTotalProgress = findViewById(com.galririx.cloudcomputer.R.id.total_progress);
        mCurrentProgress = findViewById(com.galririx.cloudcomputer.R.id.current_progress);
        mBird = (ImageView) findViewById(com.galririx.cloudcomputer.R.id.bird);
        textView = (TextView) findViewById(com.galririx.cloudcomputer.R.id.number);
        mLogoIv = (ImageView) findViewById(com.galririx.cloudcomputer.R.id.logo_iv);
        mOpenGameTip = (TextView) findViewById(com.galririx.cloudcomputer.R.id.connectTv);
        mTitle = (TextView) findViewById(com.galririx.cloudcomputer.R.id.tip_title);
        mTitleContent = (TextView) findViewById(com.galririx.cloudcomputer.R.id.tip_content);
        mAreaName = (TextView) findViewById(com.galririx.cloudcomputer.R.id.areaTv);
        setTextColor(mTitle);
        // Must be set before initData, which reads its apply state.
        devConnectManager = UserManager.getSingUserManager().getDevConnectManager();
        initData();
        // The app id from the connection manager fills both format slots of the large-file URL;
        // Glide shows pre_bg1 until the image arrives.
        final String url = String.format(HttpClient.URL_BASE_FILE_LARGE, UserManager.getSingUserManager().getDevConnectManager().getAppId(), UserManager.getSingUserManager().getDevConnectManager().getAppId());
        Glide.with(this).load(url).placeholder(com.galririx.cloudcomputer.R.drawable.pre_bg1).into(mLogoIv);
        mTotalProgress.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // Removing itself makes this run once, so the track width comes from the first
                // completed layout and later relayouts do not change it.
                mTotalProgress.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                mTotalWidth = mTotalProgress.getWidth();
            }
        });
        drawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
        drawable.setColors(new int[]{Color.parseColor("#b3456dfb"), Color.parseColor("#b328c5ff")});
        drawable.setOrientation(GradientDrawable.Orientation.LEFT_RIGHT);
        mCurrentProgress.setBackground(drawable);
        // Keyframes 10, 50 and 100 sit at fractions 0, 0.5 and 1, so the bar starts at 10% and
        // never shows less.
        mValueAnimator = ValueAnimator.ofInt(10, 50, 100);
        // 480000 ms is eight minutes. With DecelerateInterpolator's 1-(1-t)^2 curve, the 50%
        // keyframe is reached at t≈0.29, about 141 s in, and the remaining time covers the second
        // half.
        mValueAnimator.setDuration(480000L);
        mValueAnimator.setStartDelay(0);
        mValueAnimator.setRepeatCount(0);
        mValueAnimator.setInterpolator(new DecelerateInterpolator());
        mValueAnimator.addUpdateListener(this);

        mValueAnimator.start();
        mBird.setImageResource(com.galririx.cloudcomputer.R.drawable.bird_animation);
        // The cast holds only if bird_animation is an animation-list drawable, and its frames play
        // only once it is started explicitly.
        animationDrawable = (AnimationDrawable) mBird.getDrawable();
        animationDrawable.start();
        // Registered last so event handlers run only after the views and the animator exist.
        EventBus.getDefault().register(this);
    }

    /**
     * Picks the launch request from the shared apply state. APPLY_SUCCESS calls launcherDev1,
     * RE_APPLY_ING and LAUNCH call reRequestCloudGame, and any other state sends no request. In
     * every case the status line and the tip loop still start.
     */
    private void initData() {
        MyLog.i(TAG, "开始连接..." + devConnectManager.getDevApplyState().name());
        switch (devConnectManager.getDevApplyState()) {
            case APPLY_SUCCESS:
                MyLog.i(TAG, "打开新游戏");
                MyLog.i(TAG, "开始连接..." + devConnectManager.getDevApplyState().name());
                FunctionManager.getSingFunctionManager(LoadGameActivity.this).launcherDev1();
                break;
            case RE_APPLY_ING:
            case LAUNCH:
                MyLog.i(TAG, "重新连接游戏");
                MyLog.i(TAG, "开始连接..." + devConnectManager.getDevApplyState().name());
                FunctionManager.getSingFunctionManager(LoadGameActivity.this).reRequestCloudGame();
                break;

        }
        mOpenGameTip.setText("正在启动游戏");
        // A zero delay still defers the first tip to the next main-loop turn; after that the
        // runnable reschedules itself.
        handler.postDelayed(runnable, 0);
    }

    /**
     * Reads the state from devConnectManager, not from the event. For NOT_APPLY or LAUNCH it shows
     * the zone and device name when both are non-null and finishes the screen after 3000 ms; other
     * states leave the screen up.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onDevConnectStateChange(ConnectStateChangeEvent event) {
        switch (devConnectManager.getDevApplyState()) {

            case NOT_APPLY:
            case LAUNCH:
                final String device = UserManager.getSingUserManager().getDevConnectManager().getDevName();
                final String areaName = UserManager.getSingUserManager().getDevConnectManager().getClusterName();
                MyLog.i("device", "区服>" + areaName + "设备>>" + device);
                if (device != null && areaName != null) {
                    mAreaName.setText("区服【" + areaName + device + "】");
                }
                // This delay runs on GlobalUtils' handler, so the removeCallbacks in onDestroy
                // does not cancel it.
                GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                        MyLog.i(TAG, "LoadGameActivity finish()");
                    }
                }, 3000);
                break;
        }
    }

    /**
     * Types 8 and 6 change the status text after 800 ms, type 7 changes it at once, and other
     * types change only the gradient. The gradient is rebuilt right away from the text present
     * now, so for the delayed types it is sized to the previous text.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onOpenGameStateChange(OpenGameStateChangeEvent event) {
        if (event.type == 8) {
            GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOpenGameTip.setText("正在打开流服务");
                }
            }, 800);
        } else if (event.type == 6) {
            GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mOpenGameTip.setText("正在启动游戏");
                }
            }, 800);
        } else if (event.type == 7) {
            mOpenGameTip.setText("游戏启动成功");
        }
        setTextColor1(mOpenGameTip);
    }

    /**
     * Same as setTextColor with the two colours swapped. The gradient spans textSize × character
     * count pixels as an estimate of text width, e.g. 40 px × 6 chars = 240 px, and CLAMP holds
     * the end colour beyond that.
     */
    private void setTextColor1(TextView tv) {
        int[] colors = new int[2];
        colors[0] = Color.parseColor("#b328c5ff");
        colors[1] = Color.parseColor("#b3456dfb");
        float width = tv.getPaint().getTextSize() * tv.getText().length();
        Shader shader = new LinearGradient(0, 0, width, 0, colors[0], colors[1], Shader.TileMode.CLAMP);
        tv.getPaint().setShader(shader);
        tv.invalidate();
    }

    /**
     * Used once in onCreate on the tip title, so the gradient length comes from the title text set
     * by the layout.
     */
    private void setTextColor(TextView tv) {
        int[] colors = new int[2];
        colors[0] = Color.parseColor("#b3456dfb");
        colors[1] = Color.parseColor("#b328c5ff");
        float width = tv.getPaint().getTextSize() * tv.getText().length();
        Shader shader = new LinearGradient(0, 0, width, 0, colors[0], colors[1], Shader.TileMode.CLAMP);
        tv.getPaint().setShader(shader);
        tv.invalidate();
    }

    private Runnable runnable = new Runnable() {
        public void run() {
            // nextInt(10) yields 0 to 9, one index per tip, so the same tip can come up twice in a
            // row.
            int mRandom = new Random().nextInt(10);
            mTitleContent.setText(tips[mRandom]);
            // Reposting itself keeps the loop going every TIME_INTERVAL ms until onDestroy removes
            // it.
            handler.postDelayed(this, TIME_INTERVAL);
        }

    };

    @Override
    protected void onResume() {
        super.onResume();
        // Registers this screen with FunctionManager each time it comes to the front.
        FunctionManager.getSingFunctionManager(this).setTopActivity(this);

    }

    /**
     * Left empty so the back key cannot leave the screen while a game is starting; the delayed
     * finish() after a connection-state event closes it instead.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Runs on each animator frame with a value from 10 to 100. It sets the bar to that percentage
     * of the track less a 2 dp gap, places the bird and redraws the percentage label. Example:
     * with mTotalWidth 600 and dip2px(this, 2) returning 4, value 50 gives a 296 px bar.
     */
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        final int value = (int) animation.getAnimatedValue();
        final FrameLayout.LayoutParams currentProgressLayoutParams = (FrameLayout.LayoutParams) mCurrentProgress.getLayoutParams();
        final int currentProgressWidth = (int) (value / 100.0f * mTotalWidth - DisplayTypedValueUtil.dip2px(this, 2));
        currentProgressLayoutParams.width = currentProgressWidth;
        final FrameLayout.LayoutParams birdLayoutParams = (FrameLayout.LayoutParams) mBird.getLayoutParams();
        // The bird stays near the start while the bar is at most 32 dp wide. Once the bar is
        // within 15 dp of the end, it is pinned 31 dp from the track end. Otherwise it trails the
        // bar's end by 15 dp.
        if (currentProgressWidth <= DisplayTypedValueUtil.dip2px(this, 32)) {
            birdLayoutParams.leftMargin = DisplayTypedValueUtil.dip2px(this, 1);
        } else if (currentProgressWidth >= mTotalWidth - DisplayTypedValueUtil.dip2px(this, 15)) {
            birdLayoutParams.leftMargin = mTotalWidth - DisplayTypedValueUtil.dip2px(this, 31);
        } else {
            birdLayoutParams.leftMargin = currentProgressWidth - DisplayTypedValueUtil.dip2px(this, 15);
        }
        mBird.setLayoutParams(birdLayoutParams);
        mBird.invalidate();
        mCurrentProgress.setLayoutParams(currentProgressLayoutParams);
        mCurrentProgress.invalidate();
        // %% yields a literal percent sign, so value 42 becomes <big>42</big><small>%</small>.
        String styledText = String.format("<big>%d</big><small>%%</small>", value);
        textView.setText(Html.fromHtml(styledText));
        // The three colours come from string resources and are placed at the start, halfway and
        // the end of a diagonal gradient sized from the label's text size and length.
        int[] colors = new int[3];
        float[] position = new float[3];
        colors[0] = Color.parseColor(getString(R.string.TEXT_67));
        colors[1] = Color.parseColor(getString(R.string.TEXT_68));
        colors[2] = Color.parseColor(getString(R.string.TEXT_69));
        position[0] = 0;
        position[1] = 0.5f;
        position[2] = 1f;
        float width = textView.getPaint().getTextSize() * textView.getText().length();
        Shader shader = new LinearGradient(0, 0, width, textView.getPaint().getTextSize(), colors, position, Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        MyLog.i(TAG, "打开游戏onDestroy()");
        EventBus.getDefault().unregister(this);
        // end(), unlike cancel(), jumps to 100 and fires one last update before the animator
        // stops.
        if (mValueAnimator.isRunning()) {
            mValueAnimator.end();
        }
        handler.removeCallbacks(runnable);
    }

}
