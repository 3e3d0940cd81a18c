/*
 * Runs the TV home screen, which has three tabs (mine, recommend and store), each mapped to a
 * fragment in one container, with recommend shown first. onCreate applies stored-setting defaults,
 * sets up the views and adds all three fragments once. After that, tabs switch by hiding and
 * showing fragments, tracked in mCurrentFragment. Login and logout events refresh the user header.
 * Back returns to recommend first, and two presses within a second exit the process.
 */
package com.galririx.cloudgame.tv.home;

import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.eventbus.UserLoginEvent;
import com.galririx.cloudcomputer.eventbus.UserLogoutEvent;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.DecoderSupportUtil;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgame.tv.base.TvBaseFragment;
import com.galririx.cloudgame.tv.compenent.TvRegistSuccessDialog;
import com.galririx.cloudgame.tv.user.TvUserHeaderDelegate;
import com.galririx.cloudgame.tv.util.LogUtils;
import com.galririx.cloudgamesdk.http.CloudGameSDK;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 首页Activity
 */

public class TvHomeActivity extends TvBaseActivity implements View.OnClickListener {
    FrameLayout frameContainer;
    TextView tvTabMine;
    TextView tvTabRecommend;
    TextView tvTabStore;
    TvUserHeaderDelegate mHeaderViewDelegate;

    FragmentManager mFragmentManager;
    TvHomeMineFragment mMineFragment;
    TvHomeRecommendFragment mRecommendFragment;
    TvHomeGameStoreFragment mGameStoreFragment;
    /**
     * The fragment now visible. showFragment hides it before showing the next one, tab clicks
     * compare against it, and container focus is forwarded to it.
     */
    TvBaseFragment mCurrentFragment;

    /**
     * 点击返回键退出时间间隔
     */
    private long backTime = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("init", "TvHomeActivity is first");
        ((MyApplication) getApplication()).init();
        mFragmentManager = getSupportFragmentManager();
        // On recreation the fragment manager restores the three tagged fragments. Removing them
        // here keeps initFragment from adding a second copy under each tag.
        boolean isRecreate = savedInstanceState != null;
        if (isRecreate) {
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.remove(mFragmentManager.findFragmentByTag("TvHomeMine"));
            transaction.remove(mFragmentManager.findFragmentByTag("TvHomeRecommend"));
            transaction.remove(mFragmentManager.findFragmentByTag("TvHomeGameStore"));
            transaction.commitAllowingStateLoss();
        }

        initSetting();

        // The layout must be set before initViews looks up its views, and initViews must run
        // before initFragment, whose setTabColor uses the tab views.
        setContentView(R.layout.activity_tv_home);
        initViews();
        initFragment();

        openEventBus();

        Log.i("FunctionManager", "autoLogin() is call");
        FunctionManager.getSingFunctionManager(this).autoLogin();
        verifyStoragePermissions();
    }

    void initViews() {
        mHeaderViewDelegate = new TvUserHeaderDelegate(this, findViewById(R.id.layout_user_header));

        tvTabMine = findViewById(R.id.tvTabMine);
        tvTabRecommend = findViewById(R.id.tvTabRecommend);
        tvTabStore = findViewById(R.id.tvTabStore);
        frameContainer = findViewById(R.id.frameContainer);

        tvTabMine.setOnClickListener(this);
        tvTabRecommend.setOnClickListener(this);
        tvTabStore.setOnClickListener(this);
        //头部的View down方向焦点
        mHeaderViewDelegate.setNextFocusDown(R.id.tvTabRecommend);
        // When focus reaches the container itself, it is passed to the visible fragment so D-pad
        // navigation lands inside the page.
        frameContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus){
                    mCurrentFragment.requestFocus();
                }
            }
        });
    }

    /**
     * All three fragments are added once and only hidden or shown afterwards, so switching tabs
     * keeps each fragment alive.
     */
    void initFragment() {
        mMineFragment = new TvHomeMineFragment();
        mRecommendFragment = new TvHomeRecommendFragment();
        mGameStoreFragment = new TvHomeGameStoreFragment();

        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.frameContainer, mMineFragment, "TvHomeMine");
        transaction.add(R.id.frameContainer, mRecommendFragment, "TvHomeRecommend");
        transaction.add(R.id.frameContainer, mGameStoreFragment, "TvHomeGameStore");
        transaction.hide(mMineFragment);
        transaction.hide(mGameStoreFragment);
        transaction.show(mRecommendFragment);
        transaction.commitAllowingStateLoss();
        // Set directly rather than through showFragment, which would first try to hide the current
        // fragment while it is still null.
        mCurrentFragment = mRecommendFragment;
        setTabColor(tvTabRecommend);
    }

    @Override
    public void onClick(View v) {
        // Each case returns early if its fragment is already shown. Otherwise it focuses the tab,
        // swaps fragments, highlights the tab and points the header's down focus at it, so moving
        // down from the header lands on the selected tab.
        switch (v.getId()) {
            case R.id.tvTabMine:
                if (mCurrentFragment == mMineFragment) {
                    return;
                }
                tvTabMine.requestFocus();
                showFragment(mMineFragment);
                setTabColor(tvTabMine);
                mHeaderViewDelegate.setNextFocusDown(R.id.tvTabMine);
                break;
            case R.id.tvTabRecommend:
                if (mCurrentFragment == mRecommendFragment) {
                    return;
                }
                tvTabRecommend.requestFocus();
                showFragment(mRecommendFragment);
                setTabColor(tvTabRecommend);
                mHeaderViewDelegate.setNextFocusDown(R.id.tvTabRecommend);
                break;
            case R.id.tvTabStore:
                if (mCurrentFragment == mGameStoreFragment) {
                    return;
                }
                tvTabStore.requestFocus();
                showFragment(mGameStoreFragment);
                setTabColor(tvTabStore);
                mHeaderViewDelegate.setNextFocusDown(R.id.tvTabStore);
                break;
        }

    }

    void showFragment(TvBaseFragment fragment) {
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(mCurrentFragment);
        transaction.show(fragment);
        // Plain commit throws if the activity has already saved its state, unlike the
        // commitAllowingStateLoss calls used during creation.
        transaction.commit();
        mCurrentFragment = fragment;
    }

    void setTabColor(TextView currentSelected) {
        // Exactly one tab ends up selected: each tab is selected only if it is the one passed in.
        tvTabMine.setSelected(tvTabMine == currentSelected);
        tvTabRecommend.setSelected(tvTabRecommend == currentSelected);
        tvTabStore.setSelected(tvTabStore == currentSelected);
    }

    //登录成功事件
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(UserLoginEvent event) {
        mHeaderViewDelegate.setUserInfo();
        // New users get the registration-success dialog 500 ms later, posted on a main-thread
        // Handler after the header has been refreshed.
        if (event.isNewUser) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    new TvRegistSuccessDialog(TvHomeActivity.this).show();
                }
            }, 500);
        }
    }

    //退出登录
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogOut(UserLogoutEvent event) {
        LogUtils.d("TvHomeActivity onLogoutEvent");
        mHeaderViewDelegate.setUserInfo();
    }

    @Override
    public void onBackPressed() {
        onKeyBack();
    }

    @Override
    public void onKeyBack() {
        // Away from recommend, back acts as a click on the recommend tab, reusing onClick's
        // switch, focus and highlight steps.
        if (mRecommendFragment != mCurrentFragment) {
            tvTabRecommend.performClick();
            return;
        }
        long tempTime = System.currentTimeMillis();
        // Two presses less than 1000 ms apart exit. For example, a press at t=10000 only stores
        // backTime and shows the toast, a press at 10600 exits, and a press at 11200 instead would
        // toast again and restart the window. Because backTime starts at 0, the first press never
        // exits.
        if (tempTime - backTime < 1000) {
            //继续回调 关闭应用
            super.onBackPressed();
            finish();
            // Notifies the analytics agent before System.exit(0) ends the process.
            MobclickAgent.onKillProcess(TvHomeActivity.this);
            System.exit(0);
        } else {
            backTime = tempTime;
            Toast.makeText(this, R.string.out_app_text, Toast.LENGTH_SHORT).show();
        }
    }

    void initSetting() {
        DecoderSupportUtil.isH265HWDecoderSupport();
        // Only missing values get defaults: a null codec is written as "0" into both the SDK and
        // the app preferences, keeping the two stores in step.
        if (CloudGameSDK.getSingCloudGameSDK(this).getSpTool().getString("video_codec") == null) {//初始化为H264
            Log.d("init", "default codec = H264");
            CloudGameSDK.getSingCloudGameSDK(this).getSpTool().putDataString("video_codec", "0");
            SharedPreferencesTools.getSpTool().putDataString("codec", "0");
        }
        // The quality type is set to 2 only when the stored value reads -1, so any other stored
        // value is kept.
        if (CloudGameSDK.getSingCloudGameSDK(this).getSpTool().getInt("video_quality_type") == -1) {
            Log.d("init", "default qualityType = 2");
            CloudGameSDK.getSingCloudGameSDK(this).getSpTool().putDataInt("video_quality_type", 2);
        }
    }

    /**
     * Runs the app update check. Any exception is printed and swallowed so that onCreate still
     * finishes.
     */
    private void verifyStoragePermissions() {
        try {
            FunctionManager.getSingFunctionManager(this).checkUpdateApp(this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


}
