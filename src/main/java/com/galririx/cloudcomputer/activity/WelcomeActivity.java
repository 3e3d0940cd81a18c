/*
 * Shows the splash screen while it asks the server for an optional promotional picture, and then
 * decides where to go next. When the request succeeds or fails, startPostDelayed checks the stored
 * privacy consent. With consent it initializes the application and posts this Runnable after 3000
 * ms; without consent it shows PrivacyDialog, whose confirm stores consent and posts after 100 ms,
 * and whose cancel finishes the activity. run opens HomeActivity, or HomeActivity with
 * GameDetailsActivity stacked on top when the launch URI carries an "id" query parameter. The flag
 * field is shared with the pause and resume callbacks so that navigation is not lost while the
 * activity is in the background.
 */
package com.galririx.cloudcomputer.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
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
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.PrivacyDialog;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.tool.AppStatus;
import com.galririx.cloudgamesdk.tool.AppStatusManager;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 启动应用时候的欢迎界面;
 * 并且初始化应用所需要的各种配置及SDK等;
 */
public class WelcomeActivity extends Activity implements  Runnable{

	/**
	 * Hidden until the server returns a picture URL; it then shows the picture and handles taps on
	 * it.
	 */
	ImageView butP = null;
	String picUrl=null;
	/**
	 * Page opened when the picture is tapped; it is ignored when null, empty or the literal text
	 * "null".
	 */
	String accessUrl = null;
	Handler handler = null;
	/**
	 * Set on the first pause. From then on startPostDelayed no longer schedules the 3000 ms post,
	 * and onResume calls run directly.
	 */
	boolean flag = false;
	/**
	 * Created lazily and reused; run sets it to null after dismissing it, so that a fresh dialog
	 * is built.
	 */
	PrivacyDialog privacyDialog;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
		AppStatusManager.getInstance().setAppStatus(AppStatus.STATUS_NORMAL);
		setContentView(R.layout.activity_welcome_layout);
		View butJump = findViewById(R.id.but_jump);
		// Skip button: it initializes the application and goes straight to HomeActivity without
		// checking privacy consent.
		butJump.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Log.v("MyApplication", "jump but onclick");
				((MyApplication) getApplication()).init();
				Intent i = new Intent(WelcomeActivity.this, HomeActivity.class);
				startActivity(i);
				if(handler != null)
					handler.removeCallbacks(null);
				finish();
			}
		});

		butP = (ImageView) findViewById(R.id.but_p);
		handler = new Handler();
		HttpClientManager hcm = new HttpClientManager();
		final int HttpTotalTimeS = 2;

		// Both the finally block of onSuccess and onFail call startPostDelayed on the UI thread,
		// so the splash moves on whether or not a picture was shown.
		hcm.getEvent(null, 1, HttpTotalTimeS, new IRequstCallBack() {
			@Override
			public void onSuccess(String s) {
				try {
					JSONObject o = new JSONObject(s);
					int i = o.getInt("code");
					// A member who switched ads off in Settings gets no splash picture.
					if(i == 200 && !SharedPreferencesTools.getSpTool().getBoolean("isFreeAd"))
					{
						JSONObject data = o.getJSONObject("data");
						picUrl = data.getString("picUrl");
						accessUrl = data.getString("accessUrl");
						// The views are touched only through runOnUiThread, because the callback
						// may arrive off the main thread.
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								//判断activity是否运行过程销毁了，是就不操作了;
								if (isFinishing() || isDestroyed() || (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && isDestroyed())) {
									return;
								}
								butP.setVisibility(View.VISIBLE);

								Glide.with(WelcomeActivity.this).load(picUrl).into(butP);
								butP.setOnClickListener(new View.OnClickListener() {
									@Override
									public void onClick(View view) {
										if(accessUrl != null && !accessUrl.isEmpty() && !"null".equals(accessUrl))
										{
											FunctionManager.getSingFunctionManager(WelcomeActivity.this).openWebActivity(WelcomeActivity.this,accessUrl);
										}
									}
								});
							}
						});
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}finally {
					// This runs after parsing, after a JSONException, and when the code is not
					// 200, so each of these cases reaches startPostDelayed.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							startPostDelayed();
						}
					});
				}
			}

			@Override
			public void onFail(int i) {
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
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
    protected void onResume() {
        super.onResume();
        // flag is true only after an earlier pause. Coming back therefore navigates at once,
        // because onPause removed the pending post.
        if (flag) {
            run();
        }
    }

    @Override
    protected void onPause() {
        flag = true;
        // Drops the delayed run so that it cannot open HomeActivity while the activity is in the
        // background.
        handler.removeCallbacks(this);
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

	/**
	 * Called once the picture request has ended. It either schedules navigation, when consent is
	 * stored, or asks for consent.
	 */
	private void startPostDelayed() {
		boolean isAgreePrivacy = SharedPreferencesTools.getSpTool().getBoolean("isAgreePrivacy");
		if (isAgreePrivacy) {
			// 初始化sdk
			((MyApplication) getApplication()).init();
			// After a pause the post is skipped; onResume calls run instead.
			if (!flag && !isFinishing() && !isDestroyed()) {
				handler.postDelayed(this,3000);
			}
		}else {
			if (privacyDialog == null) {
				privacyDialog = new PrivacyDialog(this);
			}
			privacyDialog.setCallbackListener(new PrivacyDialog.ICallbackListener() {
				@Override
				public void onCancel() {
					// 用户不同意用户协议，且禁止继续运行，退出App;
					finish();
				}

				@Override
				public void onSure() {
					// 用户同意用户协议，保存状态;
					SharedPreferencesTools.getSpTool().putBoolean("isAgreePrivacy", true);
					// 初始化sdk
					((MyApplication) getApplication()).init();
					if (!isFinishing() && !isDestroyed()) {
						// Consent has just been stored, so run finds it set and navigates instead
						// of showing the dialog again.
						handler.postDelayed(WelcomeActivity.this,100);
					}
				}
			});
			privacyDialog.show();
		}
	}

	@Override
	public void run() {
		// Read again because onResume can call run directly. If consent is still missing, any open
		// dialog is dismissed and a new one is shown through startPostDelayed.
		boolean isAgreePrivacy = SharedPreferencesTools.getSpTool().getBoolean("isAgreePrivacy");
		if (!isAgreePrivacy) {
			if (privacyDialog != null) {
				privacyDialog.dismiss();
			}
			privacyDialog = null;
			startPostDelayed();
			return;
		}
		// Launch data such as a link: a URI with an "id" query parameter opens that game's details
		// page.
		Uri uri = getIntent().getData();
		if(uri != null)
		{
			String id = uri.getQueryParameter("id");
			if(id != null)
			{
				Intent hi = new Intent(this, HomeActivity.class);
				hi.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Intent gi = new Intent(this, GameDetailsActivity.class);
				gi.putExtra("id",id);
				// HomeActivity is placed under GameDetailsActivity, so going back from the details
				// page leads to HomeActivity.
				startActivities(new Intent[]{hi,gi});
				finish();
			}else
			{
				Intent i = new Intent(this, HomeActivity.class);
				startActivity(i);
				finish();
			}
		}else
		{
			Intent i = new Intent(this, HomeActivity.class);
			startActivity(i);
			finish();
		}
	}
}
