/*
 * Runs one remote cloud-game session on screen. It reads the session and connection settings from
 * the launching Intent, shows a loading dialog, and connects a RemoteDesktopSurfaceView, whose
 * callback reports success, failure, interruption, remote orientation and keyboard requests. Local
 * input from hardware keys, gamepad axes and buttons, two on-screen keyboards and a key-mapping
 * overlay is turned into keyboard, mouse and joypad messages sent through that view. A draggable
 * floating logo opens a quick menu; the quick menu and a PC control panel call back into the
 * IControlPanelCallBack methods here to change screen mode, quality, keyboards and key configs, or
 * to leave. Two main-looper handlers carry the timed and cross-thread work, and onDestroy clears
 * both and releases the dialogs and listeners.
 */
package com.galririx.cloudgamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Html;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudgamesdk.Interface.IControlPanelCallBack;
import com.galririx.cloudgamesdk.Interface.IRemoteDesktopCallBack;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.Interface.IRequstCloudHostCallBack;
import com.galririx.cloudgamesdk.entity.CloudHost;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.AppStatus;
import com.galririx.cloudgamesdk.tool.AppStatusManager;
import com.galririx.cloudgamesdk.tool.BluetoothDevManager;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;
import com.galririx.cloudgamesdk.view.HandelKeyEvent;
import com.galririx.cloudgamesdk.view.HangUpView;
import com.galririx.cloudgamesdk.view.MobileBoardView;
import com.galririx.cloudgamesdk.view.NKeyBoardBut;
import com.galririx.cloudgamesdk.view.ScreenUtils;
import com.galririx.cloudgamesdk.view.TipUpView;
import com.galririx.cloudgamesdk.view.dialog.ControlPanelDialog;
import com.galririx.cloudgamesdk.view.dialog.HangUpDialog;
import com.galririx.cloudgamesdk.view.dialog.KeyConfigDialog;
import com.galririx.cloudgamesdk.view.dialog.LoadDialog;
import com.galririx.cloudgamesdk.view.dialog.PcControlPanelDialog3;
import com.galririx.cloudgamesdk.view.dialog.QuickMenuDialog;
import com.galririx.cloudgamesdk.view.dialog.QuitDialog;
import com.galririx.cloudgamesdk.view.dialog.ScreenZoomDialog;
import com.galririx.cloudgamesdk.view.dialog.TipDialog;
import com.galririx.cloudgamesdk.view.keyboard.KeyBoardBut;
import com.galririx.cloudgamesdk.view.keyboard.WindowKeyboardView;
import com.galririx.cloudgamesdk.view.tincorekeymapper.KeymapperView1;
import com.galririx.cloudgamesdk.view.tincorekeymapper.OperationButton;

import java.util.HashMap;
import java.util.Map;
import java.util.Random;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONException;

public class MainActivity extends Activity implements IControlPanelCallBack,
		InputManager.InputDeviceListener {
	private final String TAG = getClass().getName();
	private CloudGameSDK mCloudGameSDK;
	/** 断开连接 **/
	public static final int STOP_CONNECT = 1;
	/**
	 * What-codes that mHandler's handleMessage reacts to. Anything posting to this handler,
	 * including the SDK that receives it through setPlayHandler, must use these values.
	 * SET_NET_STATE_ICON carries the measured delay in arg1.
	 */
	public static final int STOP_CONNECT_2 = 5;
	public static final int SET_NET_STATE_ICON = 6;
	public static boolean isRelative;
	public static int realMouseX;
	public static int realMouseY;
	/**
	 * Session fields below are filled from Intent extras in initFile. Missing string extras leave
	 * them null, and int extras fall back to the defaults given there.
	 */
	private String mId = null;
	private String dev_name;
	private int mPlatform = 0;
	private String serverName;
	private String mConnectId = null;
	private String mAppId = null;
	/**
	 * Stays -1 when no key configuration was passed in; onResume then skips the control-panel key
	 * setup.
	 */
	private int mKeyType = -1;
	private String mKeyContent = null;
	private String mKeyName = null;
	private String mAppName = null;
	private String mKeyId = null;
	/**
	 * A codec value of "0" selects the higher bitrate tables in OnConnectSuccess and
	 * onQualityChange; any other value selects the lower ones.
	 */
	private String codec = "0";
	FrameLayout topLayout;

	KeyConfigDialog mKeyConfigDialog;
	HangUpView mHandUpView;
	TipUpView mTipUpView;
	private ImageView mLogoIv;
	private ImageView mBgIv;
	FrameLayout.LayoutParams mLogoIvParams;
	private FrameLayout mLogobg;
	private NetStateHandle mNetStateHandle;
	TextView netState;
	private TextView mInfoTv;
	/** 显示虚拟按键 **/
	private KeymapperView1 mKeymapperView1;
	/** 显示手机鼠标 **/
	private int mRealMouseX;
	private int mRealMouseY;
	private RemoteDesktopSurfaceView mRemoteDesktopView;
	/** 软键盘 **/
	WindowKeyboardView mKeyboardView = null;
	MobileBoardView mMobileBoardView = null;
	/**
	 * Chooses which on-screen keyboard (mobile or PC layout) showKeyBoard, hideKeyBoard and
	 * onKeyBoardChange act on.
	 */
	KeyBoardModel mKeyBoard = KeyBoardModel.MOBILEKEYBOARD;
	/**
	 * Tracks whether an on-screen keyboard is meant to be shown. It is flipped by the remote
	 * keyboard callback, by the VIRTUAL_KEYBOARD menu item and by the keyboards' own close keys,
	 * separately from the views' visibility.
	 */
	boolean isShowKeyBoard = false;
	LoadDialog loadDialog = null;
	ControlPanelDialog controlPanelDialog = null;
	/**
	 * Set to true when a gamepad, a joystick or a non-virtual mouse or keyboard is detected. While
	 * it is true, the key-mapping overlay is cleared and the remote keyboard callbacks do not open
	 * on-screen keyboards.
	 */
	private boolean isInsertDevice = false;
	/**
	 * The user's choice from onKeyConfigSwitch; showKeyConfig clears the overlay instead of
	 * loading it when this is false.
	 */
	private boolean isShowKeyConfig = true;
	/**
	 * Source of the last hardware key event; onKeyDown and onKeyUp use it to tell joypad buttons
	 * from keyboard and mouse keys.
	 */
	private int mSource = -256;
	private int isVip = 0;
	/**
	 * Raw screen coordinates of the latest touch on the floating logo. The edge-snap animation
	 * also moves touchX step by step and feeds it back through updateViewPosition.
	 */
	private float touchX, touchY;
	private String steamAccount = null;
	private String steamPassword = null;
	/**
	 * Key codes with a key-down already sent to the remote. handleKeyEvent uses it to drop
	 * auto-repeat downs and to synthesize a full press for an up that has no recorded down.
	 */
	private HashMap<Integer, Boolean> keyCodePresses = new HashMap<>();
	private PcControlPanelDialog3 mPcControlPanelDialog3 = null;
	private QuickMenuDialog mQuickMenuDialog = null;
	private BluetoothDevManager bluetoothDevManager = null;
	/**
	 * Side from which the quick menu opens; stratWeltView1 updates it to match the edge the logo
	 * snaps to.
	 */
	private QuickMenuDialog.Direction mQuickMenuDirection = QuickMenuDialog.Direction.LEFT;
	/**
	 * Set to true during a deliberate reconnect or quit so that OnConnectInterrupted does not show
	 * the interruption banner. It is cleared when a reconnect succeeds or when the quit dialog is
	 * cancelled.
	 */
	private boolean isExitFlag = false;
	private InputManager inputManager = null;
	public void setRealMouseXY(int x, int y) {
		mRealMouseX = x;
		mRealMouseY = y;
	}
	public int getRealMouseX() {
		return mRealMouseX;
	}

	public int getRealMouseY() {
		return mRealMouseY;
	}
	/**
	 * Main-looper handler for SDK messages, the one-second statistics loop, the two-hour time
	 * dialog loop and the logo snap animation. onDestroy removes everything queued on it.
	 */
	Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SET_NET_STATE_ICON:
				int delayTime = msg.arg1;
				setNetStateIcon(delayTime);
				break;
			case STOP_CONNECT:
				// The quit dialog is dismissed and released before finish() so its window does not
				// stay attached to the closing activity.
				if(mQuitDialog != null) {
					mQuitDialog.dismiss();
					mQuitDialog = null;
				}
				finish();// 关闭界面
				break;

			case STOP_CONNECT_2:
				stopConnect();
				break;
			}
		}
	};


	/** 屏幕宽高 **/
	public static int screenWidth;
	public static int screenHeight;

	/** 主屏的宽高 **/
	private int maxWidth = 0;;
	private int maxHeight = 0;
	/** 灵敏度 */
	public static float sensitivity;
	/** 画面宽高比例 */
	private int wProportion = 16;
	private int hProportion = 9;
	/** 0：主屏填充；1：按比例显示；2：缩放后锁定比例 */

	private int screenMode = 0;
	/** 1：竖屏；2：横屏 **/
	private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
	/** 缩放后的比例、适应后的比例 */
	private float mProportion = -1;
	/**
	 * True after the zoom dialog locks the ratio. updateConfigChanged then reapplies the stored
	 * translation and scale instead of calling updateScreen.
	 */
	private boolean screenChange = false;
	/** 设置屏幕尺寸模式 */
	private void changeScreenMode(int mode, boolean force) {

		if(!force){
			if (screenMode == mode) {
				return;
			}
		}

		screenMode = mode;
		updateScreen(mOrientation);
	}

	/**
	 * The argument is an orientation value, not a screen mode. Mode 0 stretches the view to the
	 * parent. Mode 1 keeps 16:9 along the longer axis. Any other screenMode leaves the layout
	 * untouched.
	 */
	private void updateScreen(int mode) {
		if (screenMode == 0) {
			FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRemoteDesktopView
					.getLayoutParams();
			params.topMargin = 0;
			params.leftMargin = 0;
			params.width = FrameLayout.LayoutParams.MATCH_PARENT;
			params.height = FrameLayout.LayoutParams.MATCH_PARENT;
			mRemoteDesktopView.setLayoutParams(params);
			if (mode == 1) {
				// Example: with maxWidth 1080 and maxHeight 2340 in portrait, mProportion becomes
				// 1080/2340 ≈ 0.46. The division is done in float.
				mProportion = Float.valueOf(maxWidth) / maxHeight;
			} else {
				mProportion = Float.valueOf(maxHeight) / maxWidth;
			}
		} else if (screenMode == 1) {
			{// 按宽高比显示
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
				maxWidth = metrics.widthPixels; // 屏幕宽度（像素）
				maxHeight = metrics.heightPixels; // 屏幕高度（像素）
				if (mode == 1) {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRemoteDesktopView
							.getLayoutParams();
					params.topMargin = 0;
					params.leftMargin = 0;
					params.width = FrameLayout.LayoutParams.MATCH_PARENT;
					// Integer division runs before the multiply. A 1080 px wide portrait screen
					// gives 1080/9 = 120, and 120 × 16 = 1920 px high. A width of 1081 also gives
					// 1920, because the remainder is dropped.
					params.height = maxWidth / hProportion * wProportion;
					mRemoteDesktopView.setLayoutParams(params);
					mProportion = Float.valueOf(maxWidth) / params.height;
				} else {
					FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRemoteDesktopView
							.getLayoutParams();
					params.topMargin = 0;
					params.leftMargin = 0;
					params.height = FrameLayout.LayoutParams.MATCH_PARENT;
					// Landscape case: a 1080 px tall screen gives 1080/9 × 16 = 1920 px wide,
					// centred by the gravity. On a 2340 px wide display, mProportion is then
					// 1920/2340 ≈ 0.82.
					params.width = maxHeight / hProportion * wProportion;
					params.gravity = Gravity.CENTER;
					mRemoteDesktopView.setLayoutParams(params);
					mProportion = Float.valueOf(params.width) / maxWidth;
				}
			}
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// If the process was recycled, the activity finishes at once and none of the session setup
		// below runs; onRestart uses the same guard.
		if (AppStatusManager.getInstance().getAppStatus() == AppStatus.STATUS_RECYCLE) {
			finish();
			return;
		}
		mCloudGameSDK = CloudGameSDK.getSingCloudGameSDK(this);
		// Order matters here. The layout must be set before initFile looks up its views. initFile
		// must also build config before initEGLContext calls initWebrtc, which passes config to
		// the view.
		setContentView(R.layout.layout_sdk2);
		initFile();
		initEGLContext();
	}

	/**
	 * If the SDK throws IllegalStateException, the load dialog closes and the activity finishes.
	 */
	private void initWebrtc() {
		// The view is initialised, given the signalling and relay settings, and only then told to
		// connect; reConnect repeats this same sequence with the same config.
		try {
			mRemoteDesktopView.init();
			mRemoteDesktopView.setParameter(config);
			mRemoteDesktopView.connect();
		} catch (com.galririx.cloudgamesdk.exception.IllegalStateException e) {
			Toast.makeText(MainActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
			// The 62 s tip runnable is removed so it does not touch a loading dialog that is being
			// dismissed.
			mSdkHandler.removeCallbacks(mTipRunnable);
			dismissConnectDialog();
			finish();
		}
	}

	/**
	 * A new LoadDialog is created for each call. Its reconnect button runs reConnect and its
	 * release button runs disConnect.
	 */
	private void showConnectDialog() {
		loadDialog = new LoadDialog(this, mAppId, dev_name, serverName);
		loadDialog.show();
		loadDialog.setCallBack(new LoadDialog.CallBack() {

			@Override
			public void reconnect() {
				reConnect();
			}

			@Override
			public void release() {
				disConnect();
			}
		});
	}

	private void dismissConnectDialog() {
		if (loadDialog != null) {
			loadDialog.dismiss();
		}
	}

	/**
	 * Called once per second from countFrameRate with the current round-trip time, and also from
	 * the SET_NET_STATE_ICON message. The control panel receives the same delay value when it
	 * exists.
	 */
	private void setNetStateIcon(int delayTime) {
		mNetStateHandle.setNetStateIcon(netState, delayTime);
		if (controlPanelDialog != null) {
			controlPanelDialog.setDelayed(delayTime);
		}
	}

	RemoteDesktopSurfaceView.ConfigParameter config = null;

	/**
	 * Reads every session extra into fields and saves the chosen codec under "video_codec". It
	 * binds the layout's views, starts the statistics loop, shows the loading dialog, and last
	 * builds the connection config that initWebrtc consumes.
	 */
	private void initFile() {
		Intent intent = getIntent();
		dev_name = intent.getStringExtra("dev_name");
		mAppName = intent.getStringExtra("appName");
		mId = intent.getStringExtra("id");
		mPlatform = intent.getIntExtra("platform", 0);

		mConnectId = intent.getStringExtra("connect_id");
		mAppId = intent.getStringExtra("app_id");
		mKeyType = intent.getIntExtra("keyType", -1);
		mKeyContent = intent.getStringExtra("keyContent");
		mKeyName = intent.getStringExtra("keyName");
		mKeyId = intent.getStringExtra("keyId");

		codec = intent.getStringExtra("codec");
		steamAccount = intent.getStringExtra("steamAccount");
		steamPassword = intent.getStringExtra("steamPassword");
		CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool().putDataString("video_codec", codec);
		serverName = intent.getStringExtra("serverName");
		isVip = intent.getIntExtra("vip", 0);
		mKeymapperView1 = (KeymapperView1) findViewById(R.id.key_mapperView);
		mRemoteDesktopView = (RemoteDesktopSurfaceView) findViewById(R.id.remote_desktop_view);
		mKeyboardView = (WindowKeyboardView) findViewById(R.id.pc_keyboard);
		mMobileBoardView = (MobileBoardView) findViewById(R.id.mobile_keyboard);
		mInfoTv = (TextView) findViewById(R.id.info);
		netState=(TextView) findViewById(R.id.netState);
		// Posted with a zero delay, so the first statistics read runs on the main looper after
		// onCreate returns. It then repeats each second until onDestroy removes it.
		mHandler.postDelayed(mCountRunnable, 0);
		showConnectDialog();

		// The same config object is reused on every reconnect. Its fields come from the Intent
		// only once, here.
		config = new RemoteDesktopSurfaceView.ConfigParameter();
		config.signalServer = intent.getStringExtra("signalServer");
		config.turnServers = intent.getStringArrayExtra("turnServers");
		config.turnUser = intent.getStringExtra("turnUser");
		config.turnPassword = intent.getStringExtra("turnPassword");
		config.connectId = mConnectId;
		config.myPeerId = intent.getStringExtra("token");
	}

	/**
	 * Puts audio in normal mode and routes it to the loudspeaker before the stream starts.
	 */
	private void setAudio() {
		AudioManager am = (AudioManager) getSystemService(AUDIO_SERVICE);
		am.setMode(AudioManager.MODE_NORMAL);
		am.setSpeakerphoneOn(true);
	}

	/**
	 * Sets audio, starts the connection, then wires callbacks and views. It creates both menu
	 * dialogs before setMouseOrHande and initDevice, because both of those dereference
	 * mQuickMenuDialog.
	 */
	private void initEGLContext() {
		setAudio();
		initWebrtc();
		// If neither connect callback arrives within 62 s, the loading dialog is asked to show its
		// tip. Both the success and the failure paths remove this runnable.
		mSdkHandler.postDelayed(mTipRunnable, 62000);
		mRemoteDesktopView.setCallBack(new IRemoteDesktopCallBack() {


			@Override
			public void OnConnectFail() {
				// Connect results are posted to the main looper, so the toast, the dialog
				// dismissal and finish() run on the UI thread whatever thread delivers the
				// callback.
				mSdkHandler.post(new Runnable() {

					@Override
					public void run() {
						Toast.makeText(MainActivity.this, "连接失败", Toast.LENGTH_SHORT).show();
						mSdkHandler.removeCallbacks(mTipRunnable);
						dismissConnectDialog();
						finish();
					}
				});
			}

			@Override
			public void OnConnectSuccess() {
				mSdkHandler.post(new Runnable() {

					@Override
					public void run() {
						mSdkHandler.removeCallbacks(mTipRunnable);
						Toast.makeText(MainActivity.this, "连接成功", Toast.LENGTH_SHORT).show();
						int quality;
						// Example: with codec "1", the value stored under "video_quality1" is used
						// (3000 if unset), and "video_quality" is reset to 5000. Each codec reads
						// its own stored value and resets the other one.
						if (codec.equals("0")) {
							quality = CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool().getInt("video_quality", 5000);
							CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool().putDataInt("video_quality1", 3000);
						} else {
							quality = CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool().getInt("video_quality1", 3000);
							CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool().putDataInt("video_quality", 5000);
						}
						// The same parameter id 13 is used by onQualityChange, so a later quality
						// pick replaces the bitrate set here.
						mRemoteDesktopView.setEncodeParameter(13, quality);
						mRemoteDesktopView.setControlModel(ControlModel.MOUSE);
						dismissConnectDialog();
					}
				});
				// Three seconds after a successful connect, the remaining hang-up time is queried;
				// getHangUpTime shows a HangUpView only for a positive value.
				mSdkHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						getHangUpTime();
					}
				}, 3 * 1000);
			}

			@Override
			public void OnConnectInterrupted() {
				// A deliberate reconnect or quit sets isExitFlag, which suppresses the banner
				// here.
				if (isExitFlag) {
					return;
				}
				Log.v(TAG, "SDK:OnConnectInterrupted()");
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						addTipUpView();
						// The interruption banner is taken down 2 s after it appears. addTipUpView
						// never stacks a second banner while one is attached.
						mSdkHandler.postDelayed(new Runnable() {
							@Override
							public void run() {
								removeTipUpView();
							}
						}, 2 * 1000);

					}
				});
			}

			@SuppressLint("SourceLockedOrientationActivity")
			@Override
			public void onConfigurationChanged(final int orientation) {
				// The requested orientation is locked to the remote side's orientation. Values
				// other than portrait or landscape leave it unchanged but still trigger the layout
				// refresh on the UI thread.
				if (orientation == Configuration.ORIENTATION_PORTRAIT) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
				} else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
					setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
				}
				mSdkHandler.post(new Runnable() {

					@Override
					public void run() {
						updateConfigChanged(orientation);
					}
				});

			}

			@Override
			public void onKeyboardShowChange() {
				// isShowKeyBoard is flipped before any of the early returns. This variant only
				// ever makes a keyboard visible, and it does nothing while an input device is
				// attached.
				isShowKeyBoard = !isShowKeyBoard;
				if (!isInsertDevice) {
					switch (mKeyBoard) {
						case MOBILEKEYBOARD:
							if (mMobileBoardView.getVisibility() == View.VISIBLE) {
								return;
							}
							if(isInsertDevice){
								return;
							}
							mMobileBoardView.setVisibility(View.VISIBLE);
							break;
						case PCKEYBOARD:
							if (mKeyboardView.getVisibility() == View.VISIBLE) {
								return;
							}
							if(isInsertDevice){
								return;
							}
							mKeyboardView.setVisibility(View.VISIBLE);
							break;
					}

				}
			}

			@Override
			public void onKeyboardShowChange(boolean isShow) {
				// With an input device attached, the request is ignored. Showing a keyboard clears
				// the key-mapping overlay first so the two do not overlap. Hiding restores the
				// overlay through showKeyConfig.
				if (isInsertDevice) {
					return;
				}
				if (isShow) {
					if (!isInsertDevice) {
						hideKeyConfig();
					}

					if (mKeyBoard == KeyBoardModel.MOBILEKEYBOARD) {
						if(!isInsertDevice) {
							mMobileBoardView.setVisibility(View.VISIBLE);
						}
					} else if(!isInsertDevice) {
						mKeyboardView.setVisibility(View.VISIBLE);
					}

				} else {
					if (!isInsertDevice) {
						showKeyConfig();
					}
				}
			}
		});

		// Virtual buttons on the key-mapping overlay are forwarded straight to the remote as
		// keyboard, mouse or joypad input.
		mKeymapperView1
				.setKeyboardActionListener(new KeymapperView1.KeyboardActionListener() {
					@Override
					public void OnKeyboardAction(boolean pressed,
												 short sdlScancode, int sdlKeycode) {
						mRemoteDesktopView.sendKeyboard(pressed, sdlScancode,
								sdlKeycode);
					}


					@Override
					public void OnMouseKeyAction(boolean pressed, int keycode,
												 int x, int y) {
						// Key code 4 sends a wheel step of (0, -1) and 5 sends (0, 1), on press
						// only; their releases are dropped. All other codes go out as mouse
						// buttons with their pressed state.
						if (keycode == 4) {
							if (pressed) {
								mRemoteDesktopView.sendMouseWheel(0, -1);
							}
						} else if (keycode == 5) {
							if (pressed) {
								mRemoteDesktopView.sendMouseWheel(0, 1);
							}
						} else {
							mRemoteDesktopView.sendMouseKey(pressed, keycode);
						}
					}

					@Override
					public void OnMouseKeyAction(int mode, int keycode, int x,
												 int y) {
						Log.v("MouseModeController",
								"OnMouseKeyAction is called: action=" + mode + " x=" + x
										+ " y=" + y);

						if (keycode == 4) {
							if (mode == 1) {
								mRemoteDesktopView.sendMouseWheel(0f, -1f);
							}

						} else if (keycode == 5) {
							if (mode == 1) {
								mRemoteDesktopView.sendMouseWheel(0f, 1f);
							}
						} else {
							if (mode == 1) {
								mRemoteDesktopView.sendMouseKey(true, keycode);
							} else if (mode == 0) {
								mRemoteDesktopView.sendMouseKey(false, keycode);
							} else if (mode == 2) {
								mRemoteDesktopView.sendMouseMotion(x, y, 0, 0, 0, false);
								mRemoteDesktopView.drawMouse(x, y);
							} else if (mode == 3) {
								mRemoteDesktopView.sendMouseMotion(0, 0, x, y, 0, true);
							}
						}
					}

					@Override
					public void OnJoypadKeyAction(int keycode, int keypad,
												  int value) {
						mRemoteDesktopView.sendXboxJoypad(keycode, keypad, value);
					}


					@Override
					public void OnEditModeClick(OperationButton button) {

					}
				});
		mNetStateHandle = new NetStateHandle(this);
		mNetStateHandle.init();
		// topLayout must be looked up before addLogoBtn adds the floating logo into it, and before
		// refreshDialogBtn relayouts that logo.
		topLayout= (FrameLayout) findViewById(R.id.Main_layout);
		addLogTextView();
		addWindowKeyboardView();
		addMobileKeyboardView();
		// Elapsed usage time from the Intent (default 0), handed to both menu dialogs.
		int mUsedTime = getIntent().getIntExtra("usedTime", 0);
		controlPanelDialog = new PcControlPanelDialog3(this, dev_name,serverName,mUsedTime,isVip);
		mQuickMenuDialog = new QuickMenuDialog(this, dev_name,serverName,mUsedTime);
		mQuickMenuDialog.setControlPanelCallBack(this);
		mQuickMenuDialog.start();
		controlPanelDialog.setControlPanelCallBack(this);
		addLogoBtn();
		if (mCloudGameSDK != null) {
			mCloudGameSDK.setPlayHandler(mHandler);
		}
		// Registered here and unregistered in onDestroy. Every added or removed input device
		// reruns checkUsbDevice.
		inputManager = (InputManager) getSystemService(INPUT_SERVICE);
		inputManager.registerInputDeviceListener(this, null);
		setMouseOrHande();
		initDevice();
	}

	/**
	 * Main-looper handler that moves SDK callbacks and delayed UI tasks onto the UI thread;
	 * onDestroy clears it.
	 */
	private Handler mSdkHandler = new Handler(Looper.getMainLooper());
	private Runnable mTipRunnable = new Runnable() {

		@Override
		public void run() {
			if (loadDialog != null) {
				loadDialog.setTip();
			}
		}
	};

	/**
	 * After a size change, the PC keyboard is set to 60% of the real display height, for example
	 * 648 px on a 1080 px tall screen. The floating logo is re-pinned to the right edge if it sat
	 * there and pulled back above the bottom if it fell off the screen.
	 */
	private void refreshDialogBtn() {
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int widthPixels = metrics.widthPixels; // 屏幕宽度（像素）
		int heightPixels = metrics.heightPixels; // 屏幕高度（像素）
		FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mKeyboardView
				.getLayoutParams();
		layoutParams.height = (int) (heightPixels * 0.6);
		mKeyboardView.setLayoutParams(layoutParams);
		// A positive left margin means the logo was on the right side. Example: a 2340 px wide
		// display with a 240 px logo frame puts it at 2100.
		if(mLayoutParams1.leftMargin > 0) {
			mLayoutParams1.leftMargin = widthPixels - dpToPx120;
		}
		if(mLayoutParams1.topMargin>= heightPixels) {
			mLayoutParams1.topMargin = heightPixels - dpToPx120;
		}

		topLayout.updateViewLayout(mLogobg, mLayoutParams1);

		mLogobg.setVisibility(View.VISIBLE);
	}


	private void addLogTextView() {
		netState.setTextSize(12);
		netState.setGravity(Gravity.RIGHT);
		netState.setCompoundDrawablePadding(DisplayTypedValueUtil.dip2px(MainActivity.this, 5));
		netState.setPadding(DisplayTypedValueUtil.dip2px(MainActivity.this, 15), 0, 0, DisplayTypedValueUtil.dip2px(MainActivity.this, 10));
		netState.setVisibility(View.GONE);
	}

	/**
	 * Builds a small HTML block of frame rate, bitrate, delay and lost packets from the view's
	 * statistics, using &emsp; entities for spacing. The same delay value then drives the network
	 * icon.
	 */
	private void countFrameRate() {
		StatisticsData statisticsData = mRemoteDesktopView.getStatisticsData();
		int instantRtt = statisticsData.delayTime;
		StringBuffer info = new StringBuffer()
				.append("帧&emsp;&emsp;率:&emsp;<font color='#2575E4'>")
				.append(statisticsData.frameRate).append("fps</font>")
				.append("<br>")
				.append("码&emsp;&emsp;率:&emsp;<font color='#2575E4'>")
				.append(statisticsData.bitRate).append("KB/s</font>")
				.append("<br>")
				.append("网络时延:&emsp;<font color='#2575E4'>").append(instantRtt)
				.append("ms").append("</font>").append("<br>")
				.append("丢&emsp;&emsp;包:&emsp;<font color='#2575E4'>")
				.append(statisticsData.lostPacket).append("</font>");

		mInfoTv.setText(Html.fromHtml(info.toString()));
		setNetStateIcon(instantRtt);
	}

	/**
	 * Reschedules itself every 1000 ms on mHandler, so statistics refresh once per second until
	 * onDestroy removes it.
	 */
	private Runnable mCountRunnable = new Runnable() {

		@Override
		public void run() {
			countFrameRate();
			mHandler.postDelayed(this, 1000);
		}
	};
	/**
	 * Shows the time dialog, then reposts itself after 7,200,000 ms (two hours). onDestroy removes
	 * it.
	 */
	private Runnable mTimeRunnable = new Runnable() {

		@Override
		public void run() {
			showTimeDialog();
			mHandler.postDelayed(this, 1000 * 60 * 60 * 2);
		}
	};
	private void addMobileKeyboardView() {
		mMobileBoardView
				.setmKeyBoardActionListener(new MobileBoardView.KeyboardActionListener() {
					@Override
					public void OnKeyboardAction(boolean pressed,
												 NKeyBoardBut nKeyBoardBut, boolean shifted) {
						if (mRemoteDesktopView != null) {
							// Besides the button's own key, this toggle key sends two fixed
							// scancode and keycode pairs with the same pressed state. The button's
							// own codes are still sent below.
							if (nKeyBoardBut.keyText.equals("中/英")) {
								mRemoteDesktopView
										.sendKeyboard(
												pressed,
												(short) (0xE0),
												1073742048);
								mRemoteDesktopView.sendKeyboard(pressed,
										(short) (0x2C), 32);
							}
							// When shifted, a fixed modifier event with the same pressed state
							// goes out just before the key. A press therefore sends modifier then
							// key, and a release sends them in the same order.
							if (shifted) {
								mRemoteDesktopView.sendKeyboard(pressed,
										(short) (0xE1),
										1073742049);
								mRemoteDesktopView.sendKeyboard(pressed,
										nKeyBoardBut.sdlScancode,
										nKeyBoardBut.sdlKeycode);
							} else {
								mRemoteDesktopView.sendKeyboard(pressed,
										nKeyBoardBut.sdlScancode,
										nKeyBoardBut.sdlKeycode);
							}
						}
					}


					// The keyboard's own close key hides whichever keyboard is selected and clears
					// the shown flag.
					@Override
					public void OnHideKeyBoard() {
						hideKeyBoard();
						isShowKeyBoard = false;
					}
				});
	}

	private void addWindowKeyboardView() {
		mKeyboardView.setKeyboardActionListener(new WindowKeyboardView.KeyboardActionListener() {
			@Override
			public void OnKeyboardAction(boolean pressed, short sdlScancode, int sdlKeycode,
										 KeyBoardBut keyBoardBut) {
				// 松开键码为-1的按键时收起键盘
				if (!pressed && sdlKeycode == -1) {
					mKeyboardView.setVisibility(View.GONE);
					isShowKeyBoard = false;
				} else if (mRemoteDesktopView != null) {
					mRemoteDesktopView.sendKeyboard(pressed, sdlScancode, sdlKeycode);
				}
			}
		});
	}

	/**
	 * Sends encoder parameter (20, 10) and asks the SDK to end the connection with no callback. It
	 * does not finish the activity itself.
	 */
	private void disConnect() {
		if (mRemoteDesktopView != null) {
			mRemoteDesktopView.setEncodeParameter(20, 10);
		}
		mCloudGameSDK.disconnectCloudGame(mId, mConnectId, null);
	}

	/**
	 * Handles STOP_CONNECT_2: sends the same encoder parameter as disConnect, logs, then finishes
	 * without a server call.
	 */
	private void stopConnect() {
		if (mRemoteDesktopView != null) {
			mRemoteDesktopView.setEncodeParameter(20, 10);
		}
		CloudGameSDK.xlog(TAG, "stopConnect finish");
		finish();
	}

	/**
	 * Builds an 80 dp frame, whose pixel size is stored in dpToPx120, holding a 50 dp background
	 * and a 32 dp logo. Glide loads the logo from a URL formatted with the app id twice and crops
	 * it to a circle. The frame starts half hidden past the left edge.
	 */
	private void addLogoBtn(){
		mLogobg=new FrameLayout(this);
		mBgIv = new ImageView(this);
		mLogoIv = new ImageView(this);
		mBgIv.setImageResource(R.drawable.n_logo_bg);
		mLogobg.setFocusable(false);
		mLogoIv.setFocusable(false);
		mBgIv.setFocusable(false);
		int smallIvWidth = DisplayTypedValueUtil.dip2px(this, 50.f);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(smallIvWidth,smallIvWidth);
		params.gravity = Gravity.CENTER;
		mLogobg.addView(mBgIv,params);
		int logoWidth  = DisplayTypedValueUtil.dip2px(this, 32.f);
		mLogoIvParams = new FrameLayout.LayoutParams(logoWidth,logoWidth);
		mLogoIvParams.leftMargin = DisplayTypedValueUtil.dip2px(this, 19.f);
		mLogoIvParams.topMargin = DisplayTypedValueUtil.dip2px(this, 24.f);
		String logoUrl = String.format(HttpClient.URL_BASE_FILE_LOGO,mAppId,mAppId);
		Glide.with(this).load(logoUrl).centerCrop().bitmapTransform(new CropCircleTransformation(this)).into(mLogoIv);
		mLogobg.addView(mLogoIv,mLogoIvParams);
		dpToPx120 = DisplayTypedValueUtil.dip2px(this, 80.f);
		mLayoutParams1=new FrameLayout.LayoutParams(dpToPx120, dpToPx120);
		// A negative margin of half the frame width hides half of it off the left edge.
		mLayoutParams1.leftMargin=-dpToPx120/2;
		mLayoutParams1.topMargin=0;
		topLayout.addView(mLogobg, mLayoutParams1);
		// A touch counts as a tap when it lasts under 100 ms and both axes moved less than 5 px; a
		// tap opens the quick menu, anything else snaps the button to an edge. Moves with less
		// than 5 px on both axes do not drag.
		mLogobg.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// While the snap animation runs, every touch is consumed and ignored so the drag
				// cannot fight the animation.
				if(isStratWelting){
					return true;
				}
				touchX = event.getRawX();
				touchY = event.getRawY();
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						startTime = System.currentTimeMillis();
						downTouchX = touchX;
						downTouchY = touchY;
						// Returning true on DOWN is what makes the view receive the following MOVE
						// and UP events.
						return true;
					case MotionEvent.ACTION_MOVE:
						if(Math.abs(downTouchX - touchX)<5 && Math.abs(downTouchY - touchY)<5){
							break;
						}
						updateViewPosition();
						return true;
					case MotionEvent.ACTION_UP:
						endTime = System.currentTimeMillis();
						if ((endTime - startTime) < 100.0) {
							if(Math.abs(downTouchX - touchX)<5 && Math.abs(downTouchY - touchY)<5) {
								// Example: a touch lasting 60 ms that moved 3 px counts as a tap
								// and opens the menu. The same touch held for 150 ms, or moved by
								// 10 px, makes the logo snap to an edge instead.
								mQuickMenuDialog.show(mQuickMenuDirection);
							} else {
								stratWeltView1();
							}
						} else {
							stratWeltView1();
						}
						// The down position is reset to -1 so the next gesture starts fresh.
						downTouchX = -1;
						downTouchY = -1;
						break;
				}
				return false;
			}
		});
	}
	/**
	 * On the right edge, the mirrored background is used and the logo is inset 29 dp instead of 19
	 * dp, so it stays on the visible half.
	 */
	public void updateLogo(boolean isRight){
		if(isRight){
			mBgIv.setImageResource(R.drawable.n_logo_bg1);
			mLogoIvParams.leftMargin = DisplayTypedValueUtil.dip2px(this, 29.f);
			mLogoIvParams.topMargin = DisplayTypedValueUtil.dip2px(this, 24.f);
			mLogobg.updateViewLayout(mLogoIv,mLogoIvParams);
		}else{
			mLogoIvParams.leftMargin = DisplayTypedValueUtil.dip2px(this, 19.f);
			mLogoIvParams.topMargin = DisplayTypedValueUtil.dip2px(this, 24.f);
			mBgIv.setImageResource(R.drawable.n_logo_bg);
			mLogobg.updateViewLayout(mLogoIv,mLogoIvParams);
		}
	}
	private float downTouchX = -1,downTouchY = -1;
	boolean isDownRight = false;
	/**
	 * The side is chosen by the frame's centre against half the content width. A runnable then
	 * reposts itself on mHandler each step, moving touchX 30 px right or 60 px left until it
	 * reaches the edge, where it places the logo and clears isStratWelting.
	 */
	private void stratWeltView1(){
		isStratWelting = true;
		final int viewWidth = ScreenUtils.getScreenContentWidth(this);
		if((mLayoutParams1.leftMargin + dpToPx120/2) >= (viewWidth / 2)){
			if (mHandler == null) return;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Example: with viewWidth 2340 and a 240 px frame, touchX climbs in 30 px
					// steps until it reaches 2220. It then becomes 2220, keeping the frame fully
					// visible, on all-screen devices, or 2340, leaving half of it off screen,
					// elsewhere.
					if (touchX<viewWidth-dpToPx120/2){
						touchX +=30;
					}
					if (touchX>=viewWidth-dpToPx120/2){
						if (ScreenUtils.isAllScreenDevice(MainActivity.this)){
							touchX =viewWidth-dpToPx120/2;
							updateViewPosition();
						}else{
							touchX =viewWidth;
							updateViewPosition();
						}
						updateLogo(true);
						isStratWelting = false;
						return;
					}else{
						updateViewPosition();
					}
					if (mHandler==null) return;
					mHandler.post(this);
				}
			});
			// The menu direction changes at once, even though the animation finishes on later
			// looper turns.
			mQuickMenuDirection = QuickMenuDialog.Direction.RIGHT;
		}else{
			if (mHandler == null) return;
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// Once touchX is at or below half the frame width it snaps to 0, which gives a
					// left margin of minus half the frame, the same half-hidden position the logo
					// starts in.
					if (touchX>dpToPx120/2.0f){
						touchX -=60;
					}
					if (touchX<=dpToPx120/2.0f){
						touchX =0;
						updateViewPosition();
						updateLogo(false);
						isStratWelting = false;
						return;
					}else{
						updateViewPosition();
					}
					if (mHandler==null) return;
					mHandler.post(this);
				}
			});
			mQuickMenuDirection = QuickMenuDialog.Direction.LEFT;
		}
	}

	boolean isStratWelting =false ;
	private long startTime,endTime;
	private int dpToPx120 = 0;
	private FrameLayout.LayoutParams mLayoutParams1;
	/**
	 * Places the frame centred on touchX and touchY, then clamps it vertically. Example with a 240
	 * px frame on a 1080 px tall screen: touchY 30 (under 48) gives top 0; touchY 1000 (at or
	 * above 960) gives top 840; touchY 500 gives top 380.
	 */
	private void updateViewPosition(){
		mLayoutParams1.leftMargin = (int) (touchX-dpToPx120/2);
		DisplayMetrics metrics = new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(metrics);
		int screenHeight = metrics.heightPixels;
		float top;
		if (touchY < (dpToPx120/5)) {
			top = 0;
		} else if (touchY >= (screenHeight-dpToPx120/2)){
			top = screenHeight-dpToPx120;
		} else {
			top = touchY - dpToPx120/2;
		}
		mLayoutParams1.topMargin = (int) (top);
		topLayout.updateViewLayout(mLogobg, mLayoutParams1);
	}
	/** 重新连接 **/
	private void reConnect() {
		loadDialog.dismiss();
		loadDialog.show();

		isExitFlag = true;

		// The view is stopped and the UI thread sleeps 10 ms before the new request. Any exception
		// from the stop is swallowed.
		try {
			mRemoteDesktopView.stop();
			Thread.sleep(10);
		} catch (Exception e) {

		}
		// The reconnect request runs on a new thread, and each result is posted back to
		// mSdkHandler for UI work.
		new Thread(new Runnable() {
			@Override
			public void run() {
				mCloudGameSDK.reConnectCloudGame(mAppId,mConnectId,mId,1,codec, new IRequstCloudHostCallBack() {
					@Override
					public void onSuccess(CloudHost cloudHost) {
						mSdkHandler.post(new Runnable() {
							@Override
							public void run() {

								// On success, the flag is cleared and the connection is rebuilt
								// with the original config. onWindowFocusChanged is then replayed
								// on the view.
								isExitFlag = false;
								initWebrtc();
								mRemoteDesktopView.onWindowFocusChanged();
							}
						});
					}

					@Override
					public void onFail(final int code) {
						mSdkHandler.post(new Runnable() {

							@Override
							public void run() {
								// Failure code 4 only shows a toast and keeps the activity and
								// loading dialog open; any other code finishes the activity.
								if(code == 4){
									Toast.makeText(MainActivity.this, "网络异常", Toast.LENGTH_LONG).show();
								}else {
									Toast.makeText(MainActivity.this, getString(R.string.TEXT_153), Toast.LENGTH_LONG).show();
									finish();
								}

							}

						});
					}

					@Override
					public void onResponseFail(final int code, final String errorString) {
						mSdkHandler.post(new Runnable() {
							@Override
							public void run() {
								if(errorString!=null){
									Toast.makeText(MainActivity.this, errorString, Toast.LENGTH_LONG).show();
								}
								finish();

							}
						});


					}
				});
			}
		}).start();

	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// A recycled process finishes here instead of reconnecting.
		if (AppStatusManager.getInstance().getAppStatus() == AppStatus.STATUS_RECYCLE) {
			finish();
			return;
		}
		reConnect();
	}

	/**
	 * Platform 2 reads "cloud_pc" and applies it after 100 ms; other platforms read "cloud_game"
	 * and apply it at once. The mapping differs: on platform 2 a false flag passes true to
	 * setMouseOrHandBord, while on other platforms false passes false.
	 */
	private void setMouseOrHande() {
		if (mQuickMenuDialog == null) {
			return;
		}
		if (mPlatform == 2) {
			boolean isCloudPc =CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool().getBoolean("cloud_pc");
			if (!isCloudPc){
				mSdkHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mQuickMenuDialog.setMouseOrHandBord(true);
					}
				},100);
			}else{
				mSdkHandler.postDelayed(new Runnable() {
					@Override
					public void run() {
						mQuickMenuDialog.setMouseOrHandBord(false);
					}
				},100);
			}
		} else {
			boolean isCloudPc =CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool().getBoolean("cloud_game");
			if (!isCloudPc){
				mQuickMenuDialog.setMouseOrHandBord(false);
			}else{
				mQuickMenuDialog.setMouseOrHandBord(true);
			}
		}
	}

	@Override
	protected void onResume() {

		super.onResume();
		// Audio resumes on each return to the foreground, and onStop stops it again.
		if (mRemoteDesktopView!=null) {
			mRemoteDesktopView.playAudio();
		}
		Log.v(TAG, "onResume");
		if (mCloudGameSDK != null) {
			mCloudGameSDK.setConnectActivity(MainActivity.this);
		}
		// Done only on the first resume. It applies the passed key configuration to the PC control
		// panel for platforms 1 and 2, then checks attached input devices.
		if (isflag) {
			isflag = false;
			if (mKeyType != -1) {
				if (mPlatform == 1 || mPlatform == 2) {
					// The cast holds because initEGLContext always creates controlPanelDialog as a
					// PcControlPanelDialog3.
					mPcControlPanelDialog3 = (PcControlPanelDialog3) controlPanelDialog;
					mQuickMenuDialog.setKeyShow(true);
					mPcControlPanelDialog3.setControlMode(mKeyType, mKeyName);
					mPcControlPanelDialog3.setKeyBoardType(mKeyBoard);
					if (mRemoteDesktopView != null) {
						float sensitivity = CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool().getFloat("mouseSensitivity");
						// The stored sensitivity is multiplied by 5, the same factor
						// onMouseSensitivityChange uses; a stored 0.6 becomes 3.0.
						mRemoteDesktopView.setSensitivity(sensitivity * 5.0f);
					}
					boolean vibrator =CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool().getBoolean("vibrator");
					// The stored "vibrator" flag is applied inverted here: false turns vibration
					// on for all three input views.
					if (!vibrator){
						setVibrator(true);
					}else{
						setVibrator(false);
					}
				}
			}
			checkUsbDevice();
		}
	}

	private void setVibrator(boolean vibrator){
		mKeyboardView.setVibrator(vibrator);
		mMobileBoardView.setVibrator(vibrator);
		mKeymapperView1.setVibrator(vibrator);
	}
	/**
	 * True until the first onResume has run its one-time setup.
	 */
	boolean isflag = true;

	@Override
	public void onStop() {
		// Unregisters the activity from the SDK and stops audio; onResume undoes both.
		super.onStop();
		if (mCloudGameSDK != null) {
			mCloudGameSDK.setConnectActivity(null);
		}
		if (mRemoteDesktopView != null) {
			mRemoteDesktopView.stopAudio();
		}
		Log.v(TAG, "onStop");
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		int orientation = newConfig.orientation;
		// Both a local configuration change and the remote orientation callback end in
		// updateConfigChanged.
		updateConfigChanged(orientation);
	}

	/**
	 * A "screen_config" value of 0 selects mode 1 (16:9); any other value selects mode 0. Any mode
	 * 2 from a zoom lock is replaced here, but screenChange still routes the layout through the
	 * stored zoom values.
	 */
	private void updateConfigChanged(int orientation) {
		mOrientation = orientation;
		if (CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool()
				.getInt("screen_config", 0) == 0) {
			screenMode = 1;
		} else {
			screenMode = 0;
		}
		refreshDialogBtn();
		if (!screenChange) {
			updateScreen(mOrientation);
		} else {
			onScreenTranslationXY();
			onScreenScale();
		}
		if (mSdkHandler == null)
			return;
		// Three seconds later, the key-mapping overlay is re-laid out for the new size and the
		// saved transparency is applied again.
		mSdkHandler.postDelayed(new Runnable() {

			@Override
			public void run() {
				mKeymapperView1.refreshLayout();
				Float mTransparency = CloudGameSDK.getSingCloudGameSDK(
						MainActivity.this).getSpTool().getFloat1("transparency");
				mKeymapperView1.setAlpha(mTransparency);
			}
		}, 3000);

	}

	@Override
	public void onDestroy() {
		Log.v(TAG, "onDestroy");
		if (mRemoteDesktopView != null) {
			// The stream is stopped first. Then both handlers are emptied, which also drops any
			// pending logo animation steps and SDK messages, before the dialogs and listeners are
			// released.
			mRemoteDesktopView.stop();

		}
		if (mHandler != null) {
			mHandler.removeCallbacks(mCountRunnable);
			mHandler.removeCallbacks(mTimeRunnable);
			mHandler.removeCallbacksAndMessages(null);
		}
		mSdkHandler.removeCallbacksAndMessages(null);
		if(mQuitDialog != null) {
			mQuitDialog.dismiss();
			mQuitDialog = null;
		}

		if (mCloudGameSDK != null) {
			// Clears the SDK's reference to mHandler so nothing more is posted to this activity.
			mCloudGameSDK.setPlayHandler(null);
		}
		if (loadDialog != null) {
			loadDialog.dismiss();
			loadDialog = null;
		}
		if (controlPanelDialog != null) {
			controlPanelDialog.stop();
			controlPanelDialog.dismiss();
			controlPanelDialog = null;
		}
		if (mQuickMenuDialog != null) {
			mQuickMenuDialog.stop();
			mQuickMenuDialog.dismiss();
			mQuickMenuDialog = null;
		}
		if (bluetoothDevManager != null) {
			bluetoothDevManager.unInit();
			bluetoothDevManager = null;
		}
		if(inputManager != null){
			inputManager.unregisterInputDeviceListener(this);
			inputManager = null;
		}
		System.gc();
		super.onDestroy();
		Log.v(TAG, "onDestroy");

	}

	/**
	 * Every generic motion event is read as a gamepad, with no source check. Each stick or trigger
	 * axis is scaled to integer steps of 0.1 and sent only when its step changes, with value step
	 * × 32767 / 10. Example: AXIS_X 0.55 gives step 5 and value 16383; -1.0 gives -32767. The hat
	 * axes become D-pad button presses and releases.
	 */
	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
		if (mRemoteDesktopView == null) {
			return false;
		}
		// process the joysticks.
		int leftX = (int) (event.getAxisValue(MotionEvent.AXIS_X) * 10);
		int leftY = (int) (event.getAxisValue(MotionEvent.AXIS_Y) * 10);
		int rightX = (int) (event.getAxisValue(MotionEvent.AXIS_Z) * 10);
		int rightY = (int) (event.getAxisValue(MotionEvent.AXIS_RZ) * 10);
		int lefttrigger = (int) (event.getAxisValue(MotionEvent.AXIS_BRAKE) * 10);
		int righttrigger = (int) (event.getAxisValue(MotionEvent.AXIS_GAS) * 10);
		int hatX = (int) event.getAxisValue(MotionEvent.AXIS_HAT_X);
		int hatY = (int) event.getAxisValue(MotionEvent.AXIS_HAT_Y);
		// The cached step per axis suppresses repeats, so small jitter within the same tenth sends
		// nothing.
		if (leftX != axises[0]) {
			axises[0] = leftX;
			mRemoteDesktopView.sendXboxJoypad(7, 0,
					leftX * 32767 / 10);
		}
		if (leftY != axises[1]) {
			axises[1] = leftY;
			mRemoteDesktopView.sendXboxJoypad(7, 1,
					leftY * 32767 / 10);
		}
		if (rightX != axises[2]) {
			axises[2] = rightX;
			mRemoteDesktopView.sendXboxJoypad(7, 2,
					rightX * 32767 / 10);
		}
		if (rightY != axises[3]) {
			axises[3] = rightY;
			mRemoteDesktopView.sendXboxJoypad(7, 3,
					rightY * 32767 / 10);
		}
		if (lefttrigger != axises[4]) {
			axises[4] = lefttrigger;
			mRemoteDesktopView.sendXboxJoypad(7, 4,
					lefttrigger * 32767 / 10);
		}
		if (righttrigger != axises[5]) {
			axises[5] = righttrigger;
			mRemoteDesktopView.sendXboxJoypad(7, 5,
					righttrigger * 32767 / 10);
		}
		if (hatX != axises[6]) {
			axises[6] = hatX;
			// Hat X of 0 releases both directions. 1 presses right and releases left, and -1 does
			// the opposite. onJoyButton drops any call that does not change a button's state.
			if (hatX == 0) {
				onJoyButton(false, KeyEvent.KEYCODE_DPAD_LEFT);
				onJoyButton(false, KeyEvent.KEYCODE_DPAD_RIGHT);
			} else if (hatX == 1) {
				onJoyButton(false, KeyEvent.KEYCODE_DPAD_LEFT);
				onJoyButton(true, KeyEvent.KEYCODE_DPAD_RIGHT);
			} else if (hatX == -1) {
				onJoyButton(true, KeyEvent.KEYCODE_DPAD_LEFT);
				onJoyButton(false, KeyEvent.KEYCODE_DPAD_RIGHT);
			}
		}

		if (hatY != axises[7]) {
			axises[7] = hatY;
			if (hatY == 0) {
				onJoyButton(false, KeyEvent.KEYCODE_DPAD_UP);
				onJoyButton(false, KeyEvent.KEYCODE_DPAD_DOWN);
			} else if (hatY == 1) {
				onJoyButton(false, KeyEvent.KEYCODE_DPAD_UP);
				onJoyButton(true, KeyEvent.KEYCODE_DPAD_DOWN);
			} else if (hatY == -1) {
				onJoyButton(true, KeyEvent.KEYCODE_DPAD_UP);
				onJoyButton(false, KeyEvent.KEYCODE_DPAD_DOWN);
			}
		}

		return true;
	}

	/**
	 * Cached axis steps in the order left X, left Y, right X, right Y, left trigger, right
	 * trigger, hat X, hat Y. The 14 button flags follow the case order in onJoyButton.
	 */
	private int[] axises = { 0, 0, 0, 0, 0, 0, 0, 0 };
	private boolean isJoyButPresses[] = { false, false, false, false, false,
			false, false, false, false, false, false, false, false, false };

	/**
	 * Maps Android gamepad key codes to codes 1 to 14 and sends (8, 1 or 0, code) only when the
	 * stored state changes. Unlisted key codes are ignored. Example: two consecutive downs for
	 * BUTTON_A send one press.
	 */
	private void onJoyButton(boolean isPress, int keyCode) {
		int code = 0;
		switch (keyCode) {
			case KeyEvent.KEYCODE_BUTTON_A:
				if (isPress == isJoyButPresses[0]) {
					return;
				}
				isJoyButPresses[0] = isPress;
				code = 1;
				break;
			case KeyEvent.KEYCODE_BUTTON_B:
				if (isPress == isJoyButPresses[1]) {
					return;
				}
				isJoyButPresses[1] = isPress;
				code = 2;
				break;
			case KeyEvent.KEYCODE_BUTTON_X:
				if (isPress == isJoyButPresses[2]) {
					return;
				}
				isJoyButPresses[2] = isPress;
				code = 3;
				break;
			case KeyEvent.KEYCODE_BUTTON_Y:
				if (isPress == isJoyButPresses[3]) {
					return;
				}
				isJoyButPresses[3] = isPress;
				code = 4;
				break;
			case KeyEvent.KEYCODE_BUTTON_L1:
				if (isPress == isJoyButPresses[4]) {
					return;
				}
				isJoyButPresses[4] = isPress;
				code = 5;
				break;
			case KeyEvent.KEYCODE_BUTTON_R1:
				if (isPress == isJoyButPresses[5]) {
					return;
				}
				isJoyButPresses[5] = isPress;
				code = 6;
				break;
			case KeyEvent.KEYCODE_BUTTON_SELECT:
				if (isPress == isJoyButPresses[6]) {
					return;
				}
				isJoyButPresses[6] = isPress;
				code = 7;
				break;
			case KeyEvent.KEYCODE_BUTTON_START:
				if (isPress == isJoyButPresses[7]) {
					return;
				}
				isJoyButPresses[7] = isPress;
				code = 8;
				break;
			case KeyEvent.KEYCODE_BUTTON_THUMBL:
				if (isPress == isJoyButPresses[8]) {
					return;
				}
				isJoyButPresses[8] = isPress;
				code = 9;
				break;
			case KeyEvent.KEYCODE_BUTTON_THUMBR:
				if (isPress == isJoyButPresses[9]) {
					return;
				}
				isJoyButPresses[9] = isPress;
				code = 10;
				break;
			case KeyEvent.KEYCODE_DPAD_UP:
				if (isPress == isJoyButPresses[10]) {
					return;
				}
				isJoyButPresses[10] = isPress;
				code = 11;
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (isPress == isJoyButPresses[11]) {
					return;
				}
				isJoyButPresses[11] = isPress;
				code = 12;
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (isPress == isJoyButPresses[12]) {
					return;
				}
				isJoyButPresses[12] = isPress;
				code = 13;
				break;
			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (isPress == isJoyButPresses[13]) {
					return;
				}
				isJoyButPresses[13] = isPress;
				code = 14;
				break;

			default:
				return;
		}

		if (mRemoteDesktopView != null) {
			mRemoteDesktopView.sendXboxJoypad(8,
					isPress ? 1 : 0, code);
		}
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		// Space is taken here before onKeyDown sees it. A held space sends one down, because
		// isPress blocks auto-repeat, and every up is sent. Returning true stops normal dispatch
		// for it.
		if (keyCode == KeyEvent.KEYCODE_SPACE) {
			Map<String, Object> keyMap = HandelKeyEvent.getKeyEvent(keyCode,
					event);
			int sdlKeycode = (Integer) keyMap.get("sdlKeycode");
			short sdlScancode = (Short) keyMap.get("sdlScancode");

			int action = event.getAction();
			if (action == KeyEvent.ACTION_DOWN) {
				if (!isPress) {
					sendKeyboard(true, sdlScancode, sdlKeycode);
					isPress = true;
				}
			} else if (action == KeyEvent.ACTION_UP) {
				sendKeyboard(false, sdlScancode, sdlKeycode);
				isPress = false;
			}
			return true;
		} else {
			return super.dispatchKeyEvent(event);
		}

	}

	private boolean isPress = false;

	// 实体输入案件
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Volume keys go to the system. Sources are compared for equality, not as bit masks, so
		// any source value other than exactly mouse, relative mouse or keyboard goes the joypad
		// way. Every other key is consumed, even when nothing is sent.
		if (HandelKeyEvent.isVolume(keyCode)) {
			return super.onKeyDown(keyCode, event);
		}
		int unicodeChar = event.getUnicodeChar();
		mSource = event.getSource();
		if (mSource != InputDevice.SOURCE_MOUSE
				&& mSource != InputDevice.SOURCE_MOUSE_RELATIVE
				&& mSource != InputDevice.SOURCE_KEYBOARD) {
			onJoyButton(true, keyCode);

		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				// The back key sends mouse button 3 once per hold; isDownRight blocks repeats
				// until the matching key-up releases it.
				if (!isDownRight) {
					isDownRight = true;
					if (mRemoteDesktopView != null) {
						mRemoteDesktopView.sendMouseKey(true, 3);
					}

				}
				return true;
			} else if (HandelKeyEvent.isNumLock(keyCode, unicodeChar)) {
				handleKeyEvent(keyCode, event);
			}
		}
		return true;
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		if (HandelKeyEvent.isVolume(keyCode)) {
			return super.onKeyUp(keyCode, event);
		}
		int unicodeChar = event.getUnicodeChar();
		mSource = event.getSource();
		if (mSource != InputDevice.SOURCE_MOUSE
				&& mSource != InputDevice.SOURCE_MOUSE_RELATIVE
				&& mSource != InputDevice.SOURCE_KEYBOARD) {
			onJoyButton(false, keyCode);
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				if (isDownRight) {
					isDownRight = false;
					if (mRemoteDesktopView != null) {
						mRemoteDesktopView.sendMouseKey(false, 3);
					}
				}
				return true;
			} else if (HandelKeyEvent.isNumLock(keyCode, unicodeChar)) {
				handleKeyEvent(keyCode, event);
			}
		}
		return true;

	}
	/**
	 * A down is sent only when the key is not already marked down. An up releases a recorded key,
	 * or, if no down was recorded, sends a full press, a 5 ms sleep on the calling thread, and a
	 * release. Either way the entry is removed.
	 */
	private void handleKeyEvent(int keyCode, KeyEvent event) {
		Map<String, Object> keyMap = HandelKeyEvent.getKeyEvent(keyCode, event);
		int sdlKeycode = (Integer) keyMap.get("sdlKeycode");
		short sdlScancode = (Short) keyMap.get("sdlScancode");
		int action = event.getAction();
		if (action == KeyEvent.ACTION_DOWN) {
			if (keyCodePresses.containsKey(keyCode)) {
				boolean isDown = keyCodePresses.get(keyCode);
				if (!isDown) {
					keyCodePresses.put(keyCode, true);
					sendKeyboard(true, sdlScancode, sdlKeycode);
				}
			} else {
				keyCodePresses.put(keyCode, true);
				sendKeyboard(true, sdlScancode, sdlKeycode);
			}
		} else if (action == KeyEvent.ACTION_UP) {
			if (keyCodePresses.containsKey(keyCode)) {
				boolean isDown = keyCodePresses.get(keyCode);
				if (isDown) {
					sendKeyboard(false, sdlScancode, sdlKeycode);
				} else {
					sendKeyboard(true, sdlScancode, sdlKeycode);
					try {
						Thread.sleep(5);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					sendKeyboard(false, sdlScancode, sdlKeycode);
				}
				keyCodePresses.remove(keyCode);
			} else {
				sendKeyboard(true, sdlScancode, sdlKeycode);
				try {
					Thread.sleep(5);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				sendKeyboard(false, sdlScancode, sdlKeycode);
			}
		}
	}
	private void sendKeyboard(boolean action, short sdlScancode, int sdlKeycode) {
		 mRemoteDesktopView
		 .sendKeyboard(action,sdlScancode, sdlKeycode);
	}

	private QuitDialog mQuitDialog = null;
	/**
	 * Left empty, so a back press that reaches here does not finish the activity; hardware back
	 * keys are turned into mouse button 3 in onKeyDown and onKeyUp.
	 */
	@Override
	public void onBackPressed() {
	}

	/**
	 * Set by addHangUpView and cleared when the hang-up banner finishes.
	 */
	private boolean isHangUP = false;
	@Override
	public void onMenuSwitch(boolean isShow) {
		if (isShow) {
			mLogobg.setVisibility(View.VISIBLE);
		} else {
			mLogobg.setVisibility(View.GONE);
		}
	}

	@Override
	public void onWindowSwitch(boolean isShow) {
		if (isShow) {
			mRemoteDesktopView.sendKeyboard(isShow, (short) (0xE2), 1073742050);

			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mRemoteDesktopView.sendKeyboard(isShow, (short) (0x2B), 9);
		} else {
			mRemoteDesktopView.sendKeyboard(isShow, (short) (0x2B), 9);
			try {
				Thread.sleep(50);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			mRemoteDesktopView
					.sendKeyboard(isShow, (short) (0xE2), 1073742050);
			controlPanelDialog.dismiss();
		}
	}


	/**
	 * Flips the stored "vibrator" flag and applies isShow directly, without reading the flipped
	 * value back.
	 */
	@Override
	public void onShockSwitch(boolean isShow) {
		Boolean vibrator =CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool().getBoolean("vibrator");
		CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool().putBoolean("vibrator",!vibrator);
		setVibrator(isShow);
	}
	/**
	 * Does nothing without key content. If the user has turned the overlay on, the JSON layout is
	 * loaded only when none is loaded yet, so repeated calls do not rebuild it; otherwise the
	 * overlay is cleared. Parse errors are printed and swallowed.
	 */
	private void showKeyConfig() {
		if (mKeyContent != null) {
			try {
				if (isInsertDevice) {
					if (isShowKeyConfig) {
						if (mKeymapperView1.getVirtualkeyConfigMsg() == null) {
							mKeymapperView1.setLayoutToJsonString(mKeyContent);
						}
					} else {
						hideKeyConfig();
					}
					return;
				}
				if (isShowKeyConfig) {
					if (mKeymapperView1.getVirtualkeyConfigMsg() == null) {
						mKeymapperView1.setLayoutToJsonString(mKeyContent);
					}
				} else {
					hideKeyConfig();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Clears every virtual button from the overlay.
	 */
	private void hideKeyConfig() {
		if (mKeymapperView1 != null) {
			mKeymapperView1.getVirtualkeyConfigMsg();
		}
		mKeymapperView1.clean();
	}

	@Override
	public void onKeyConfigSwitch(boolean isShow) {
		if (isShow) {
			isShowKeyConfig = true;
			showKeyConfig();
		} else {
			isShowKeyConfig = false;
			hideKeyConfig();
		}
	}

	/** 双指拖动 */
	private float mScreenX = 0;
	/** 双指拖动 */
	private float mScreenY = 0;
	/** 双指缩放 */
	private float mScreenScale = 0;

	/**
	 * Width and height are pinned to the view's current measured size, so the new margins move the
	 * picture instead of reshaping a MATCH_PARENT view. The stored offsets are then added to the
	 * existing margins.
	 */
	private void onScreenTranslationXY() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRemoteDesktopView
				.getLayoutParams();
		params.width = mRemoteDesktopView.getWidth();
		params.height = mRemoteDesktopView.getHeight();
		params.topMargin += mScreenY ;
		params.leftMargin += mScreenX ;
		mRemoteDesktopView.setLayoutParams(params);
	}

	/**
	 * Scaling is relative to the current size, so repeated calls compound. A 1920 × 1080 view at
	 * 1.1 becomes 2112 × 1188, and 1.1 again gives 2323 × 1306.
	 */
	private void onScreenScale() {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) mRemoteDesktopView
				.getLayoutParams();
		float newWidth = mRemoteDesktopView.getWidth()
				* mScreenScale;
		float newHeight = mRemoteDesktopView.getHeight()
				* mScreenScale;
		params.width = (int) newWidth;
		params.height = (int) newHeight;
		mRemoteDesktopView.setLayoutParams(params);
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		if (mRemoteDesktopView != null) {
			// Forwarded so the view can react to regaining focus; reConnect replays this call
			// after rebuilding the connection.
			mRemoteDesktopView.onWindowFocusChanged();
		}
	}

	@Override
	public void onClick(ClickType clickType) {
		// Both menus are dismissed before any action runs, so actions that open their own dialog
		// start from a clear screen.
		controlPanelDialog.dismiss();
		mQuickMenuDialog.dismiss();
		switch (clickType) {
			case LEAVE:// 离开
				mCloudGameSDK.stopCloudGame();
				break;
			case RECONNECT: // 断开重连重连
				reConnect();
				break;
			case SCREEN_16_9: // 16:9
				changeScreenMode(1, false);
				break;
			case VIRTUAL_KEYBOARD: // 虚拟键盘
				showKeyBoard();
				// The flag flips separately from the visibility toggle inside showKeyBoard.
				isShowKeyBoard = !isShowKeyBoard;
				break;
			case QUIT_GAME: // 退出该应用
			{
				showMyDialog(6, null);
			}
			break;
			case FULL_SCREEN: // 全屏
				changeScreenMode(0, false);
				break;
			case KEY_CONFIG: // 按键配置
				// A new dialog is created each time. Back returns to the control panel. A result
				// clears the overlay and loads the new JSON. Because that load throws before the
				// fields are assigned, the stored key type, name, content and id change only when
				// parsing succeeds.
				mKeyConfigDialog = new KeyConfigDialog(this, mAppId, mAppName,
						mKeyName, mKeyContent, mPlatform, mKeyId);
				mKeyConfigDialog.show();
				mKeyConfigDialog.setConfigMode(mKeyType);
				mKeyConfigDialog.setCallBack(new KeyConfigDialog.ICallback() {
					@Override
					public void onBack() {
						mKeyConfigDialog.dismiss();
						controlPanelDialog.show();
					}

					@Override
					public void onResult(int type, final String name,
										 String content, String id, boolean isChange) {
						mKeyConfigDialog.dismiss();
						mKeymapperView1.clean();
						try {
							mKeymapperView1.setLayoutToJsonString(content);
							((PcControlPanelDialog3) controlPanelDialog).setControlMode(type, name);
							mKeyType = type;
							mKeyName = name;
							mKeyContent = content;
							mKeyId = id;
							if (isChange) {
								final TipDialog tipDialog = new TipDialog(
										MainActivity.this);
								tipDialog.setTitle("已成功保存配置").setMessage(name);
								tipDialog.show();
								if (mHandler == null) {
									return;
								}
								// The saved-confirmation dialog closes itself after 2 s.
								mHandler.postDelayed(new Runnable() {
									@Override
									public void run() {
										tipDialog.dismiss();
									}
								}, 2000);
							}

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
				});
				break;
			case ZOOM_SCREEN: // 缩放屏幕
				ScreenZoomDialog zoomDialog = new ScreenZoomDialog(MainActivity.this);
				zoomDialog.setListener(new ScreenZoomDialog.OnScreenZoomListener() {
					@Override
					public void onTranslationXY(float x, float y) {
						mScreenX = x;
						mScreenY = y;
						onScreenTranslationXY();
					}

					@Override
					public void onScale(float scale) {
						// Shrinking stops once the view is 500 px wide or less; enlarging is not
						// limited here.
						if(scale < 1 && mRemoteDesktopView.getWidth() <=500) {
							return;
						}
						mScreenScale = scale;
						onScreenScale();
						Log.i("ScreenZoomDialog", "onScale mProportion="
								+mProportion);
					}

					@Override
					public void onFrameProportionChange(boolean isLock) {
						PcControlPanelDialog3 dialog = (PcControlPanelDialog3) controlPanelDialog;
						if (isLock) {
							screenChange = true;
							screenMode = 2;
							dialog.setFrameProportion(2);
						} else {
							screenChange = false;
							if (dialog.getFrameProportionIndex() == 0) {
								changeScreenMode(1, true);
							} else if (dialog.getFrameProportionIndex() == 1) {
								changeScreenMode(0, true);
							}
						}
					}
				});
				zoomDialog.show();
				break;
			case LEAVE_A_WHILE: // 离开一会
				// Confirming the hang-up dialog stops the cloud game.
				startHangUp();
				break;
			case RESTART_APP: // 重启游戏
				restartApp();
				break;
			case MORE_SETTING:
				controlPanelDialog.show();
				break;
		}
	}

	@Override
	public void onNetStateSwitch(boolean isShow) {
		// Shows or hides both the network icon and the statistics text together.
		if (isShow) {
			netState.setVisibility(View.VISIBLE);
			mInfoTv.setVisibility(View.VISIBLE);

		} else {
			netState.setVisibility(View.GONE);
			mInfoTv.setVisibility(View.GONE);
		}
	}

	@Override
	public void onControlModelChange(IControlModel model) {
		switch (model) {
			case TOUCH:
				mRemoteDesktopView
						.setControlModel(ControlModel.TOUCH);
				break;
			case MOUSE:
				mRemoteDesktopView
						.setControlModel(ControlModel.MOUSE);
				break;
		}
	}

	/**
	 * Bitrate table: with codec "0", XHDPI gives 3000, XXHDPI 5000 and XXXHDPI 8000; with any
	 * other codec they give 2000, 3000 and 5000. Any other quality gives 1000. Nothing is saved
	 * here.
	 */
	@Override
	public void onQualityChange(QualityType quality) {
		int encodeValue = 5000;
		switch (quality) {
			case XHDPI:
				if (codec.equals("0")) {
					encodeValue = 3000;
				} else {
					encodeValue = 2000;
				}
				break;
			case XXHDPI:
				if (codec.equals("0")) {
					encodeValue = 5000;
				} else {
					encodeValue = 3000;
				}
				break;
			case XXXHDPI:
				if (codec.equals("0")) {
					encodeValue = 8000;
				} else {
					encodeValue = 5000;
				}
				break;
			default:
				encodeValue = 1000;
				break;
		}
		mRemoteDesktopView.setEncodeParameter(
				13, encodeValue);
	}

	@Override
	public void onMouseSensitivityChange(float value) {
		// The value is saved unscaled and applied times 5; 0.6 becomes 3.0. Both steps are skipped
		// when the view is null.
		if (mRemoteDesktopView != null) {
			CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool()
					.putFloat("mouseSensitivity", value);
			mRemoteDesktopView.setSensitivity(value * 5.0f);
		}
	}

	@Override
	public void onKeyTransparencyChange(float transverse) {
		// Saved so that updateConfigChanged can reapply the same alpha after a rotation.
		CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getSpTool()
				.putFloat("transparency", transverse);
		mKeymapperView1.setAlpha(transverse);
	}

	@Override
	public void onKeyBoardChange(KeyBoardModel model) {
		// The choice is always recorded. If a keyboard is meant to be shown, the visible one is
		// swapped; otherwise both are hidden.
		mKeyBoard = model;
		if (isShowKeyBoard) {
			switch (mKeyBoard) {
				case MOBILEKEYBOARD:
					mKeyboardView.setVisibility(View.GONE);
					mMobileBoardView.setVisibility(View.VISIBLE);
					break;
				case PCKEYBOARD:
					mKeyboardView.setVisibility(View.VISIBLE);
					mMobileBoardView.setVisibility(View.GONE);
					break;
			}
		} else {
			mKeyboardView.setVisibility(View.GONE);
			mMobileBoardView.setVisibility(View.GONE);
		}
	}

	/**
	 * Builds the leave confirmation. The cancel_but view closes it and clears isExitFlag. The
	 * leave_but view sets isExitFlag, disconnects and shows the single reused QuitDialog, which
	 * the STOP_CONNECT message or onDestroy dismisses.
	 */
	private void showMyDialog(int press, String hotKey) {
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_layout_temporarily_part, null);
		final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle1);
		View leaveBut = v.findViewById(R.id.cancel_but);
		View cancelBut = v.findViewById(R.id.leave_but);
		leaveBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				isExitFlag = false;
				dialog.dismiss();
			}
		});
		cancelBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 二级弹窗
				CloudGameSDK.xlog(TAG, "call disConnect 2");
				isExitFlag = true;
				dialog.dismiss();
				disConnect();
				if(mQuitDialog == null) {
					mQuitDialog = new QuitDialog(MainActivity.this);
				}
				mQuitDialog.show();
			}
		});
		dialog.setContentView(v);
		dialog.show();
	}

	/**
	 * Shows a prompt at a random spot with a 10 s countdown that logs each tick. When the
	 * countdown ends, the session is disconnected, unless the logo view was tapped first, which
	 * cancels the countdown and closes the prompt.
	 */
	private void showTimeDialog() {
		View v = LayoutInflater.from(this).inflate(
				R.layout.dialog_layout_temporarily_part1, null);
		final Dialog dialog = new Dialog(this, R.style.ActionSheetDialogStyle1);
		TextView logo = (TextView) v.findViewById(R.id.test_logo);
		CountDownTimer countDownTimer = new CountDownTimer(10 * 1000, 1 * 1000) {
			@Override
			public void onTick(long millisUntilFinished) {
				Log.e("Q", "time:" + millisUntilFinished);
			}

			@Override
			public void onFinish() {
				disConnect();
			}
		};
		countDownTimer.start();
		logo.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				countDownTimer.cancel();
				dialog.dismiss();
			}
		});

		dialog.setContentView(v);
		dialog.setCanceledOnTouchOutside(false);
		Window dialogWindow = dialog.getWindow();
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		DisplayMetrics d =new DisplayMetrics();
		getWindowManager().getDefaultDisplay().getRealMetrics(d);
		int width = d.widthPixels;
		int height = d.heightPixels;
		int maxX = width - DisplayTypedValueUtil.dip2px(this, 230);
		int maxY = height - DisplayTypedValueUtil.dip2px(this, 110);
		Random random = new Random();
		int x = random.nextInt();
		int y = random.nextInt();
		// nextInt() can be negative, so each remainder lies between -maxX and maxX (or -maxY and
		// maxY). The halved offsets therefore range over half of that either side of the default
		// window position.
		x = x % (maxX + 1);
		y = y % (maxY + 1);
		lp.x = x / 2;
		lp.y = y / 2;

		dialogWindow.setAttributes(lp);
		dialog.show();
	}

	/**
	 * Toggles the selected keyboard between visible and gone; callers handle isShowKeyBoard.
	 */
	private void showKeyBoard() {
		switch (mKeyBoard) {
			case MOBILEKEYBOARD:
				if (mMobileBoardView.getVisibility() == View.GONE) {
					mMobileBoardView.setVisibility(View.VISIBLE);
				} else {
					mMobileBoardView.setVisibility(View.GONE);
				}

				break;
			case PCKEYBOARD:
				if (mKeyboardView.getVisibility() == View.GONE) {
					mKeyboardView.setVisibility(View.VISIBLE);
				} else {
					mKeyboardView.setVisibility(View.GONE);
				}
				break;
		}
	}

	/**
	 * Hides only the selected keyboard, and only if it is visible.
	 */
	private void hideKeyBoard() {
		switch (mKeyBoard) {
			case MOBILEKEYBOARD:
				if (mMobileBoardView.getVisibility() == View.VISIBLE) {
					mMobileBoardView.setVisibility(View.GONE);
				}
				break;
			case PCKEYBOARD:
				if (mKeyboardView.getVisibility() == View.VISIBLE) {
					mKeyboardView.setVisibility(View.GONE);
				}

				break;
		}
	}

	/**
	 * Adds a full-width banner at the top, seeded with the remaining seconds, and hands it the SDK
	 * and connection id. Its onFinish removes it and clears isHangUP. Nothing is added when the
	 * SDK is null.
	 */
	private void addHangUpView(final int sec) {
		if (mCloudGameSDK == null) {
			return;
		}
		mHandUpView = new HangUpView(this, sec);
		android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.TOP;
		topLayout.addView(mHandUpView, params);
		isHangUP = true;
		mHandUpView.setContinue(mCloudGameSDK, mConnectId, new HangUpView.ICallBack() {

			@Override
			public void onFinish() {
				if (mHandUpView != null && mHandUpView.getParent() != null) {

					((ViewGroup) mHandUpView.getParent())
							.removeView(mHandUpView);
					topLayout.removeView(mHandUpView);
					mHandUpView = null;
					isHangUP = false;
				}
			}
		});
	}

	private void addTipUpView() {
		// At most one interruption banner exists at a time; removeTipUpView clears the reference
		// so the next interruption can add a new one.
		if (mTipUpView == null) {
			mTipUpView = new TipUpView(this);
			android.widget.FrameLayout.LayoutParams params = new android.widget.FrameLayout.LayoutParams(
					FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.TOP;
			topLayout.addView(mTipUpView, params);
		}
	}

	private void removeTipUpView() {
		if (mTipUpView != null && mTipUpView.getParent() != null) {
			((ViewGroup) mTipUpView.getParent()).removeView(mTipUpView);
			topLayout.removeView(mTipUpView);
			mTipUpView = null;
		}
	}

	private void startHangUp() {
		// Skips the dialog when the activity is finishing or destroyed, where a new dialog has no
		// live window to attach to.
		if (isFinishing() || isDestroyed()) {
			return;
		}
		final HangUpDialog hangUpDialog = new HangUpDialog(this, mConnectId);
		hangUpDialog.show();
		hangUpDialog.setCallback(new com.galririx.cloudgamesdk.view.dialog.HangUpDialog.ICallBack() {
			@Override
			public void onSure(int time) {
				hangUpDialog.dismiss();
				mCloudGameSDK.stopCloudGame();
			}
		});
	}


	private void getHangUpTime() {
		CloudGameSDK.getSingCloudGameSDK(MainActivity.this).getHangUpTime(mConnectId, new IRequstCallBack() {
			@Override
			public void onSuccess(String data) {
				// The response is parsed on the callback's thread and the UI work is posted to
				// mHandler. The cast to Double relies on Gson reading an untyped JSON number as
				// Double. intValue truncates, so 125.9 becomes 125, and only a positive result
				// adds the banner.
				Gson gson = new Gson();
				final Result recvObj = gson.fromJson(data,
						new TypeToken<Result>(){}.getType());
				if (mHandler == null) {
					return;
				}
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						if (recvObj.isOk()) {
							if (recvObj.getData() == null) {
								return;
							}
							Double curTime = (Double) recvObj.getData();
							Double curTime1 = new Double(curTime);
							int sec = curTime1.intValue();
							if (sec>0) {
								addHangUpView(sec);
							}

						}
					}
				});
			}

			@Override
			public void onFail(int code) {

			}
		});
	}

	private void restartApp() {
		// Asks the SDK to reopen the game with the stored app, session and account fields; success
		// and failure are both ignored.
		CloudGameSDK.getSingCloudGameSDK(MainActivity.this)
				.openApp(mAppId, mId, mConnectId, steamAccount, steamPassword, new IRequstCallBack() {
					@Override
					public void onSuccess(String s) {
					}

					@Override
					public void onFail(int i) {
					}
				});
	}

	/**
	 * The manager's callbacks mirror checkUsbDevice. Insertion marks a device present, clears the
	 * overlay and hides the menu's key option; removal reverses all three. onDestroy calls unInit
	 * on it.
	 */
	private void initDevice() {
		if (bluetoothDevManager == null) {
			bluetoothDevManager = new BluetoothDevManager(this);
		}
		bluetoothDevManager
				.setBluetoothDevCallBack(new BluetoothDevManager.IBluetoothDevCallBack() {
					@Override
					public void onUsbInsert() {
						isInsertDevice = true;
						hideKeyConfig();
						mQuickMenuDialog.setKeyShow1(false);
					}

					@Override
					public void onUsbPullOut() {
						isInsertDevice = false;
						showKeyConfig();
						mQuickMenuDialog.setKeyShow1(true);
					}
				});

	}

	private void checkUsbDevice() {
		// The state is first reset to "no device" with the overlay shown, then every input device
		// is scanned. The first gamepad, joystick, or non-virtual device named with "Mouse" or
		// "Keyboard" flips it back and ends the scan. A null device also ends the scan, leaving
		// the reset state.
		isInsertDevice = false;
		showKeyConfig();
		mQuickMenuDialog.setKeyShow1(true);
		int[] deviceIds = InputDevice.getDeviceIds();
		if (deviceIds == null) {
			return;
		}
		if (deviceIds.length == 0) {
			return;
		}
		for (int i = 0; i < deviceIds.length; i++) {
			int source;
			InputDevice device = InputDevice.getDevice(deviceIds[i]);
			if (device == null) {
				return;
			}
			source = device.getSources();
			if ((source & InputDevice.SOURCE_GAMEPAD) == InputDevice.SOURCE_GAMEPAD
					|| (source & InputDevice.SOURCE_JOYSTICK) == InputDevice.SOURCE_JOYSTICK) {
				isInsertDevice = true;
				mQuickMenuDialog.setKeyShow1(false);
				hideKeyConfig();
				return;
			}
			if (device.getName() != null && !device.isVirtual()) {
				if (device.getName().contains("Mouse")
						|| device.getName().contains("Keyboard")) {
					isInsertDevice = true;
					mQuickMenuDialog.setKeyShow1(false);
					hideKeyConfig();
					return;
				}
			}
		}
	}

	@Override
	public void onInputDeviceAdded(int i) {
		checkUsbDevice();
	}

	@Override
	public void onInputDeviceChanged(int i) {

	}

	@Override
	public void onInputDeviceRemoved(int i) {
		checkUsbDevice();
	}

	@Override
	public void onVirtualSwitch(VirtualSwitch vsModel) {

	}

	@Override
	public void onOnLineTime(int mark) {

	}

}
