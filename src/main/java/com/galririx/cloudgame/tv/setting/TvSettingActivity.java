/*
 * A TV settings screen in which a left column of title rows drives a right-hand container. Moving
 * focus onto a title shows its panel by hiding and showing four fragments that are added once.
 * Titles with no panel hide every fragment. Clicks act only on the logout, real-name and Wi-Fi
 * rows. Two fields link these parts: mCurrentTitleView, which the fragments use to hand focus back
 * to the column, and mCurrentFragment, which receives focus that arrives on the container.
 */
package com.galririx.cloudgame.tv.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgame.tv.base.TvBaseFragment;
import com.galririx.cloudgame.tv.compenent.Toaster;
import com.galririx.cloudgame.tv.compenent.TvRealNameDialog;
import com.galririx.cloudgame.tv.compenent.TvTwoBtnDialog;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

/**
 * The activity itself is the focus and click listener for every title row, so one handler for each
 * event dispatches on the view id.
 */
public class TvSettingActivity extends TvBaseActivity implements View.OnFocusChangeListener,View.OnClickListener {
    TextView tv_common_setting,tv_real_name,tv_user_agreement,tv_privacy_agreement,tv_version_info,tv_wlan_setting,tv_logout;
    /**
     * The title that last gained focus. It decides which single row is drawn as selected and where
     * requestFocus sends focus back.
     */
    View mCurrentTitleView;
    FragmentManager mFragmentManager;
    CommonSettingFragment mCommonSettingFrag;
    FrameLayout mFrameContainer;
    TvWebFragment mUserAgreementFrag,mPrivacyAgreementFrag;
    TvRealNameDialog mRealNameDialog;
    TvTwoBtnDialog mLogoutDialog;
    VersionSettingFragment mVersionSettingFrag;
    /**
     * The panel now shown, or null when the focused title has no panel.
     */
    TvBaseFragment mCurrentFragment;
    public static void start(Context ctx){
        Intent it=new Intent(ctx,TvSettingActivity.class);
        ctx.startActivity(it);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager=getSupportFragmentManager();
        // On recreation the fragment manager restores the four tagged fragments. They are removed
        // here before initFragment adds new ones, so instances do not stack up in frameContainer
        // and the fields point at the fragments actually on screen.
        if(savedInstanceState!=null){
            FragmentTransaction transaction = mFragmentManager.beginTransaction();
            transaction.remove(mFragmentManager.findFragmentByTag("TvSettingCommon"));
            transaction.remove(mFragmentManager.findFragmentByTag("TvSettingUserAgreement"));
            transaction.remove(mFragmentManager.findFragmentByTag("TvSettingPrivacyAgreement"));
            transaction.remove(mFragmentManager.findFragmentByTag("TvSettingVersion"));
            transaction.commitAllowingStateLoss();
        }
        setContentView(R.layout.activity_tv_setting);
        initViews();
        initFragment();
    }
    void initViews(){
        tv_common_setting=findViewById(R.id.tv_common_setting);
        tv_real_name=findViewById(R.id.tv_real_name);
        // A GONE view cannot take focus, so the real-name focus and click branches run only if
        // this row is made visible again.
        tv_real_name.setVisibility(View.GONE);
        tv_user_agreement=findViewById(R.id.tv_user_agreement);
        tv_privacy_agreement=findViewById(R.id.tv_privacy_agreement);
        tv_version_info=findViewById(R.id.tv_version_info);
        tv_wlan_setting=findViewById(R.id.tv_wlan_setting);
        tv_logout=findViewById(R.id.tv_logout);
        mFrameContainer=findViewById(R.id.frameContainer);

        tv_common_setting.setOnFocusChangeListener(this);
        tv_real_name.setOnFocusChangeListener(this);
        tv_user_agreement.setOnFocusChangeListener(this);
        tv_privacy_agreement.setOnFocusChangeListener(this);
        tv_version_info.setOnFocusChangeListener(this);
        tv_wlan_setting.setOnFocusChangeListener(this);
        tv_logout.setOnFocusChangeListener(this);

        tv_common_setting.setOnClickListener(this);
        tv_real_name.setOnClickListener(this);
        tv_user_agreement.setOnClickListener(this);
        tv_privacy_agreement.setOnClickListener(this);
        tv_version_info.setOnClickListener(this);
        tv_wlan_setting.setOnClickListener(this);
        tv_logout.setOnClickListener(this);

        tv_common_setting.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Pressing D-pad right on the first title moves focus into the common settings
                // panel. Returning false still lets the key's default handling run.
                if(keyCode==KeyEvent.KEYCODE_DPAD_RIGHT&&event.getAction()==KeyEvent.ACTION_DOWN){
                    mCommonSettingFrag.requestFocus();
                }
                return false;
            }
        });

        // The starting state puts focus and selection on common settings, matching the fragment
        // that initFragment shows.
        tv_common_setting.requestFocus();
        tv_common_setting.setSelected(true);
        mCurrentTitleView=tv_common_setting;
    }
    /**
     * All four panels are added to one container and then toggled with hide/show instead of being
     * replaced, so their views stay alive between switches. The tags must match the ones removed
     * in onCreate.
     */
    void initFragment(){
        mCommonSettingFrag=new CommonSettingFragment();
        mVersionSettingFrag=new VersionSettingFragment();
        mUserAgreementFrag=TvWebFragment.fromUrl("https://cc.vendor.example/agreement_black.html");
        mPrivacyAgreementFrag=TvWebFragment.fromUrl("https://cc.vendor.example/privacy-agreement_black.html");
        FragmentTransaction transaction = mFragmentManager.beginTransaction();
        transaction.add(R.id.frameContainer,mCommonSettingFrag,"TvSettingCommon");
        transaction.add(R.id.frameContainer,mUserAgreementFrag,"TvSettingUserAgreement");
        transaction.add(R.id.frameContainer,mPrivacyAgreementFrag,"TvSettingPrivacyAgreement");
        transaction.add(R.id.frameContainer,mVersionSettingFrag,"TvSettingVersion");
        transaction.hide(mVersionSettingFrag);
        transaction.hide(mUserAgreementFrag);
        transaction.hide(mPrivacyAgreementFrag);
        transaction.show(mCommonSettingFrag);
        transaction.commitAllowingStateLoss();
        mCurrentFragment=mCommonSettingFrag;

        // Focus that lands on the container itself is forwarded to the visible panel. When no
        // panel is shown, the focus stays on the container.
        mFrameContainer.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if(hasFocus&&mCurrentFragment!=null){
                    mCurrentFragment.requestFocus();
                }
            }
        });
    }

    /**
     * Hides the previous panel and shows the new one in one transaction, and null means show
     * nothing. For example, going from common settings to logout hides common and sets the current
     * panel to null. Coming back then only shows common again. Asking for the panel already shown
     * returns before any transaction is built.
     */
    void showFragment(TvBaseFragment fragment){
        if(fragment==mCurrentFragment){
            return;
        }
        FragmentTransaction transaction=mFragmentManager.beginTransaction();
        if(mCurrentFragment!=null){
            transaction.hide(mCurrentFragment);
        }
        if(fragment!=null){
            transaction.show(fragment);
        }
        transaction.commitAllowingStateLoss();
        mCurrentFragment=fragment;
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Only gaining focus updates the current title. When focus leaves a title for the right
        // panel, that title stays current and selected.
        switch (v.getId()){
            case R.id.tv_common_setting:
                if(hasFocus){
                    mCurrentTitleView=v;
                    showFragment(mCommonSettingFrag);
                }
                break;
            case R.id.tv_real_name:
                if(hasFocus){
                    mCurrentTitleView=v;
                    showFragment(null);
                }
                break;
            case R.id.tv_user_agreement:
                if(hasFocus){
                    mCurrentTitleView=v;
                    showFragment(mUserAgreementFrag);
                }
                break;
            case R.id.tv_privacy_agreement:
                if(hasFocus){
                    mCurrentTitleView=v;
                    showFragment(mPrivacyAgreementFrag);
                }
                break;
            case R.id.tv_version_info:
                if(hasFocus){
                    mCurrentTitleView=v;
                    showFragment(mVersionSettingFrag);
                }
                break;
            case R.id.tv_wlan_setting:
            case R.id.tv_logout:
                if(hasFocus){
                    mCurrentTitleView=v;
                    showFragment(null);
                }
                break;

        }
        // Selection is reapplied to all seven rows on every callback, so exactly the current title
        // looks selected even while focus is inside a panel.
        tv_common_setting.setSelected(mCurrentTitleView==tv_common_setting);
        tv_real_name.setSelected(mCurrentTitleView==tv_real_name);
        tv_user_agreement.setSelected(mCurrentTitleView==tv_user_agreement);
        tv_privacy_agreement.setSelected(mCurrentTitleView==tv_privacy_agreement);
        tv_version_info.setSelected(mCurrentTitleView==tv_version_info);
        tv_wlan_setting.setSelected(mCurrentTitleView==tv_wlan_setting);
        tv_logout.setSelected(mCurrentTitleView==tv_logout);
    }

    /**
     * Fragments call this, for example on D-pad left, to return focus to the title whose panel
     * they belong to.
     */
    @Override
    public void requestFocus() {
        if(mCurrentTitleView!=null){
            mCurrentTitleView.requestFocus();
        }
    }

    @Override
    public void onClick(View v) {
        if(v.getId()==R.id.tv_logout){
            onLogout();
        }else if(v.getId()==R.id.tv_real_name){
            if(UserManager.getSingUserManager().isRealNameAuth()){
                Toaster.show("已通过实名认证");
            }else{
                onRealName();
            }
        }else if(v.getId()==R.id.tv_wlan_setting){
            // Opens the system wireless settings screen on top of this activity.
            Intent it=new Intent(Settings.ACTION_WIRELESS_SETTINGS);
            startActivity(it);
        }
    }

    /**
     * The confirmation dialog is built on first use and reused afterwards. Its right button closes
     * the dialog before starting the logout.
     */
    void onLogout(){
        if(mLogoutDialog==null){
            mLogoutDialog=new TvTwoBtnDialog(TvSettingActivity.this);
            mLogoutDialog.setTitle("退出登录")
                    .setMessage("退出登录后再次进入需要重新登录账号方可使用")
                    .setRightBtn("退出", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            mLogoutDialog.dismiss();
                            doLogout();
                        }
                    });
        }
        mLogoutDialog.show();
    }

    /**
     * Shows the loading indicator and waits 500 ms on the shared handler before calling logout.
     * Both results go through runOnUiThread, so the UI work runs on the main thread whichever
     * thread the callback uses. Success closes this screen. Failure only clears the loading
     * indicator and leaves the user here.
     */
    void doLogout(){
        showLoading();
        GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
            @Override
            public void run() {
                FunctionManager.getSingFunctionManager(TvSettingActivity.this).logout(new IRequstCallBack() {
                    @Override
                    public void onSuccess(String s) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                                finish();
                            }
                        });
                    }

                    @Override
                    public void onFail(int i) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dismissLoading();
                            }
                        });
                    }
                });
            }
        },500);
    }

    /**
     * The dialog is created once and shown again on later clicks.
     */
    void onRealName(){
        if(mRealNameDialog==null) {
            mRealNameDialog=new TvRealNameDialog(this);
        }
        mRealNameDialog.show();
    }
}
