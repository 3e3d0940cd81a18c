/*
 * Builds the settings screen: it rounds the two card layouts and the logout button, shows the
 * installed version name, hides account-only rows when no user is logged in, and sends row clicks
 * to FunctionManager screens or to dialogs. Two switches are bound to stored boolean preferences.
 * The ad switch only stays on for members. The push switch only turns push on after the user
 * confirms in a JPushDialog. Logout shows the shared loading dialog, runs the logout request after
 * a short delay, and closes the screen once it succeeds.
 */
package com.galririx.cloudcomputer.activity;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Outline;
import android.os.Bundle;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TextView;

import cn.jpush.android.ups.JPushUPSManager;
import cn.jpush.android.ups.TokenResult;
import cn.jpush.android.ups.UPSTurnCallBack;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.ChangeCodecDialog;
import com.galririx.cloudcomputer.dialog.JPushDialog;
import com.galririx.cloudcomputer.dialog.LoadDialog;
import com.galririx.cloudcomputer.dialog.UploadFileDialog;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

/**
 * 设置.
 *
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {
    private View settingAgree = null;
    private View settingKey = null;
    private View settingLogout = null;
    private View settingCheck = null;
    private View settingUpload = null;
    private View settingAgree1 = null;
    private View settingBind = null;
    private View settingCodec = null;
    private View settingRealName = null;
    private View settingAccount = null;
    private View mTopLayout = null;
    private View mBottomLayout = null;
    private View settingAd = null;
    private View settingOn = null;
    private View settingSteam = null;
    private TextView mAppVersion = null;
    private TextView mUserCancel = null;

    /**
     * Loading UI
     */
    private LoadDialog loadDialog;
    /**
     * Both switches are seeded from stored preferences in onCreate before their listeners are
     * attached, so the initial setChecked calls do not fire the listeners.
     */
    private Switch adSwitch;
    private Switch switchOn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        // The top and bottom cards share the 8dp outline, and clipping makes their backgrounds and
        // children follow the rounded corners.
        mTopLayout = findViewById(R.id.mTop_layout);
        mBottomLayout = findViewById(R.id.mBottom_layout);
        mTopLayout.setOutlineProvider(outlineProvider);
        mBottomLayout.setOutlineProvider(outlineProvider);
        mTopLayout.setClipToOutline(true);
        mBottomLayout.setClipToOutline(true);


        settingAgree = findViewById(R.id.setting_agreement);
        settingAgree1 = findViewById(R.id.setting_agreement1);
        settingKey = findViewById(R.id.setting_key);
        settingLogout = findViewById(R.id.setting_logout);
        settingCheck = findViewById(R.id.setting_check);
        settingUpload = findViewById(R.id.setting_upload);
        settingSteam = findViewById(R.id.setting_steam);
        settingCodec = findViewById(R.id.setting_codec);
        settingRealName = findViewById(R.id.setting_realname);
        settingAccount = findViewById(R.id.setting_account);
        settingAd = findViewById(R.id.setting_ad);
        adSwitch = findViewById(R.id.switch_ad);
        switchOn = findViewById(R.id.switch_on);
        mAppVersion = findViewById(R.id.setting_check_tip);

        settingAgree.setOnClickListener(this);
        settingAgree1.setOnClickListener(this);
        settingKey.setOnClickListener(this);
        settingLogout.setOnClickListener(this);
        settingCheck.setOnClickListener(this);
        settingUpload.setOnClickListener(this);
        settingCodec.setOnClickListener(this);
        settingRealName.setOnClickListener(this);
        settingAccount.setOnClickListener(this);
        settingSteam.setOnClickListener(this);
        // Clipping is turned on so the solid background follows the 6dp rounded outline instead of
        // filling the full rectangle.
        settingLogout.setBackgroundColor(Color.parseColor("#F96A37"));
        settingLogout.setOutlineProvider(outlineProvider1);
        settingLogout.setClipToOutline(true);

        // This one dialog instance is reused by every logout click and is dismissed from the
        // logout callbacks.
        loadDialog = new LoadDialog(this);
        PackageManager packageManager = getApplicationContext().getPackageManager();
        PackageInfo packInfo = null;
        // The version name comes from the package's own PackageInfo. If the lookup throws, the
        // label keeps whatever text the layout gives it.
        try {
            packInfo = packageManager.getPackageInfo(getPackageName(), 0);
            String version = packInfo.versionName;
            mAppVersion.setText(version);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Logged-out users keep only the rows that need no account: the two agreements, update
        // check, codec and steam.
        if (!UserManager.getSingUserManager().isLogin()) {
            settingLogout.setVisibility(View.GONE);
            settingKey.setVisibility(View.GONE);
            settingUpload.setVisibility(View.GONE);
            settingRealName.setVisibility(View.GONE);
            settingAccount.setVisibility(View.GONE);
            settingAd.setVisibility(View.GONE);
        }

        findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Boolean isFreeAd = SharedPreferencesTools.getSpTool().getBoolean("isFreeAd");
        adSwitch.setChecked(isFreeAd);

        adSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // A VIP level of 0 blocks the feature. Here setChecked(false) fires this listener
                // again with isChecked false, which stores false once more and returns without a
                // toast. Because of that, the toast only appears when the user tries to switch the
                // ad option on.
                if (UserManager.getSingUserManager().getVip() == 0) {
                    if (isChecked) {
                        ToastUtil.showLong(SettingActivity.this, "此功能需要开通会员");
                    }
                    adSwitch.setChecked(false);
                    SharedPreferencesTools.getSpTool().putBoolean("isFreeAd",false);
                    return;
                }
                // For members the choice is stored as is. Turning it on is announced as taking
                // effect only after a restart.
                adSwitch.setChecked(isChecked);
                if (isChecked) {
                    ToastUtil.showShort(SettingActivity.this,"开启免广告,重启后生效");
                } else {
                    ToastUtil.showShort(SettingActivity.this,"关闭免广告");
                }
                SharedPreferencesTools.getSpTool().putBoolean("isFreeAd",isChecked);
            }
        });

        Boolean isJpush = SharedPreferencesTools.getSpTool().getBoolean("isJpush");
        switchOn.setChecked(isJpush);

        switchOn.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Turning the switch on does not enable push directly; the confirmation dialog
                // decides. Turning it off calls turnOffPush right away and stores false, and the
                // SDK result is ignored.
                if (isChecked) {
                    jPushDialog();
                } else {
                    JPushUPSManager.turnOffPush(SettingActivity.this, new UPSTurnCallBack() {
                        @Override
                        public void onResult(TokenResult result) {
                        }
                    });
                    SharedPreferencesTools.getSpTool().putBoolean("isJpush",isChecked);
                }
            }
        });

    }

    /**
     * 提示框
     */
    private void jPushDialog() {
        // On cancel, setChecked(false) re-enters the switch listener's off branch. That branch
        // also calls turnOffPush and stores false, so the preference stays false either way. On
        // confirm, push is turned on and true is stored without waiting for the SDK result.
        JPushDialog jPushDialog = new JPushDialog(SettingActivity.this);
        jPushDialog.setCallbackListener(new JPushDialog.ICallbackListener() {
            @Override
            public void onCancel() {
                switchOn.setChecked(false);
                SharedPreferencesTools.getSpTool().putBoolean("isJpush",false);
            }

            @Override
            public void onSure() {
                JPushUPSManager.turnOnPush(SettingActivity.this, new UPSTurnCallBack() {
                    @Override
                    public void onResult(TokenResult result) {
                    }
                });
                SharedPreferencesTools.getSpTool().putBoolean("isJpush",true);
            }
        });

        jPushDialog.show();
    }

    /**
     * The outline is computed from the view's current width and height each time it is asked for,
     * with 8dp converted to pixels for the corner radius.
     */
    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(android.view.View view, android.graphics.Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayTypedValueUtil.dip2px(SettingActivity.this, 8));
        }
    };

    /**
     * This provider is used only by the logout button, with a 6dp corner radius.
     */
    private ViewOutlineProvider outlineProvider1 = new ViewOutlineProvider() {
        @Override
        public void getOutline(android.view.View view, android.graphics.Outline outline) {
            outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), DisplayTypedValueUtil.dip2px(SettingActivity.this, 6));
        }
    };

    @Override
    public void onClick(View v) {
        // The switch runs on view ids, so only the rows registered in onCreate reach a case. The
        // back button has its own listener.
        switch (v.getId()) {
            case R.id.setting_agreement:
                FunctionManager.getSingFunctionManager(this).openWebActivity(this, "https://cg.vendor.example/agreement.html");
                break;
            case R.id.setting_key:
                FunctionManager.getSingFunctionManager(this).openVirtualKeyManager(this);
                break;
            case R.id.setting_check:
                FunctionManager.getSingFunctionManager(this).checkUpdateApp1(this);
                break;
            case R.id.setting_codec:
                ChangeCodecDialog changeCodecDialog = new ChangeCodecDialog(this);
                changeCodecDialog.show();
                break;
            // The loading dialog is shown at once and the logout request starts after 500 ms on
            // the shared handler. Its callbacks switch to the UI thread before touching the
            // dialog. Success dismisses the dialog and closes the screen; failure only dismisses
            // it, so the user stays here.
            case R.id.setting_logout:
                loadDialog.show();
                GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        FunctionManager.getSingFunctionManager(getApplicationContext()).logout(new IRequstCallBack() {
                            @Override
                            public void onSuccess(String s) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadDialog.dismiss();
                                        finish();
                                    }
                                });

                            }

                            @Override
                            public void onFail(int i) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        loadDialog.dismiss();
                                    }
                                });

                            }
                        });
                    }
                }, 500);

                break;
            case R.id.setting_agreement1:
                FunctionManager.getSingFunctionManager(this).openWebActivity(this, "https://cg.vendor.example/privacy-agreement.html");
                break;
            case R.id.setting_upload:
                UploadFileDialog uploadFileDialog = new UploadFileDialog(this);
                uploadFileDialog.show();
                break;
            case R.id.setting_realname:
                // A user who is already verified gets a toast and the method returns, so the
                // real-name flow is not opened again.
                if (UserManager.getSingUserManager().isRealNameAuth()) {
                    ToastUtil.showShort(this, "已通过实名验证");
                    return;
                }
                FunctionManager.getSingFunctionManager(this).openRealnameAuth(this);
                break;
            case R.id.setting_account:
                FunctionManager.getSingFunctionManager(this).openAccountManager(this);
                break;
            case R.id.setting_steam:
                FunctionManager.getSingFunctionManager(this).openSteam(this);
                break;
            default:
                break;
        }
    }
}
