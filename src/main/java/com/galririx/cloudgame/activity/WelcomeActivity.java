/*
 * Shows a full-screen welcome page and then opens the TV home screen, either from the skip button
 * or from a timed callback posted on this activity's Handler. A TV client starts the timer path at
 * once, and a failed event request starts it again. A successful request with code 200 only shows
 * the promotional image and schedules no jump. The timer path first shows the privacy dialog
 * unless agreement is already stored, and after agreement it waits 100 ms instead of 5000 ms.
 * jump2Home guards the switch with isJumped so the home screen is started once however many paths
 * fire.
 */
package com.galririx.cloudgame.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.dialog.PrivacyDialog;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudcomputer.tools.UmInitConfig;
import com.galririx.cloudgame.tv.home.TvHomeActivity;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.tool.AppStatus;
import com.galririx.cloudgamesdk.tool.AppStatusManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements Runnable so the activity itself is what the Handler posts; run simply forwards to
 * jump2Home.
 */
public class WelcomeActivity extends Activity implements Runnable {

    /**
     * 运营图片按钮
     */
    ImageView butP = null;
    /**
     * p 图的链接地址
     */
    String picUrl = null;
    /**
     * Target opened when the promotional image is clicked; the click handler ignores null, empty
     * or the literal text "null".
     */
    String accessUrl = null;
    Handler handler = null;
    /**
     * Read as a guard before each delayed post; while true, no timed jump is scheduled.
     */
    boolean flag = false;
    /**
     * Set on the first jump so later calls from the button, the Handler or a second
     * startPostDelayed do nothing.
     */
    boolean isJumped = false;

    PrivacyDialog privacyDialog;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Log.d("init", "WelcomeActivity is first");
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);//隐藏状态栏
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);//应用开启
        setContentView(R.layout.activity_welcome_layout);
        findViewById(R.id.but_jump).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                jump2Home();
            }
        });

        butP = (ImageView) findViewById(R.id.but_p);
        handler = new Handler();

        if (MyApplication.isTvClient()) {
            Log.d("init", "startPostDelayed is call 1");
            startPostDelayed();
        }

        // The callbacks may arrive off the main thread, which is why each UI change below goes
        // through runOnUiThread.
        new HttpClientManager().getEvent(null, 1, 2, new IRequstCallBack() {
            @Override
            public void onSuccess(String res) {
                Log.d("init", "require WelcomeActivity page success");
                try {
                    JSONObject jsonObject = new JSONObject(res);
                    int code = jsonObject.getInt("code");
                    Log.d("init", "require WelcomeActivity page code=" + code);
                    if (code == 200) {
                        // The result is discarded, but a missing "data" object throws
                        // JSONException, which skips the image and is only printed.
                        jsonObject.getJSONObject("data");
                        picUrl = "https://files.cdn.example/pics/app_pictures/6957196828455268585/6957196828455268585_background.jpg";
                        accessUrl = "https://cc.portal.example";
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The image may arrive after the user skipped or the activity
                                // closed, so Glide and the views are touched only while the
                                // activity is alive.
                                if (!WelcomeActivity.this.isFinishing() && !WelcomeActivity.this.isDestroyed()
                                        && (Build.VERSION.SDK_INT < 17 || !isDestroyed())) {
                                    Log.d("init", "show WelcomeActivity page ");
                                    butP.setVisibility(View.VISIBLE);
                                    Glide.with(WelcomeActivity.this).load(picUrl).into(butP);
                                    butP.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View view) {
                                            if (accessUrl != null && !accessUrl.isEmpty() && !"null".equals(accessUrl)) {
                                                FunctionManager.getSingFunctionManager(WelcomeActivity.this)
                                                        .openWebActivity(WelcomeActivity.this, accessUrl);
                                            }
                                        }
                                    });
                                } else {
                                    Log.d("init", "isFinishing us Destroy" + isFinishing() + isDestroyed());
                                }
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int erroCode) {
                // Failure falls back to the timed jump, so a TV client calls startPostDelayed
                // twice; isJumped keeps that to one home launch.
                Log.d("init", "require WelcomeActivity page Fail");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Log.d("init", "startPostDelayed is call 3");
                        startPostDelayed();
                    }
                });
            }
        });
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        // Drops a pending delayed jump so the home screen is not started after this activity is
        // gone.
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    private void startPostDelayed() {
        // Stored agreement decides the path: false shows the dialog, true schedules the jump after
        // 5 s.
        Boolean isShowPrivacy = (Boolean) SharedPreferencesTools.getSpTool().getBoolean("isAgreePrivacy");
        Log.d("init", "isShowPrivacy = " + isShowPrivacy);
        if (isShowPrivacy == false) {
            // Reused across the two possible calls so a second call does not build another dialog.
            if (privacyDialog == null) {
                privacyDialog = new PrivacyDialog(WelcomeActivity.this);
            }
            privacyDialog.setCallbackListener(new PrivacyDialog.ICallbackListener() {
                @Override
                public void onCancel() {
                    // Declining the privacy terms closes the app page without reaching the home
                    // screen.
                    WelcomeActivity.this.finish();
                }

                @Override
                public void onSure() {
                    // Agreement is stored before the analytics setup runs, so later launches skip
                    // the dialog and go to the 5 s path.
                    SharedPreferencesTools.getSpTool().putBoolean("isAgreePrivacy", true);
                    UmInitConfig umInitConfig = new UmInitConfig();
                    Log.d("umeng", "Init is called in welcome");
                    umInitConfig.UMinit(getApplicationContext());
                    if (!flag && !WelcomeActivity.this.isFinishing()
                            && !WelcomeActivity.this.isDestroyed()) {
                        handler.postDelayed(WelcomeActivity.this, 100);
                    }
                }
            });
            privacyDialog.show();
        } else {
            if (!flag && !WelcomeActivity.this.isFinishing()
                    && !WelcomeActivity.this.isDestroyed()
                    ) {
                handler.postDelayed(WelcomeActivity.this, 5000);
            }
        }

    }

    @Override
    public void run() {
        jump2Home();
    }

    /**
     * Order matters: the flag is set and pending posts are removed before starting the new
     * activity, so a posted run cannot launch a second copy.
     */
    void jump2Home() {
        if (isJumped)
            return;

        isJumped = true;
        if (handler != null)
            handler.removeCallbacksAndMessages(null);
        startActivity(new Intent(this, TvHomeActivity.class));
        finish();
    }
}
