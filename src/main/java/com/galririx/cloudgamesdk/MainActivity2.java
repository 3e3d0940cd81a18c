/*
 * Runs one streamed remote-desktop session: connection settings arrive as intent extras and go
 * into a RemoteDesktopSurfaceView config, and the view is then initialised and connected. Touch
 * input reaches the host through the key mapper layout built from mKeyContent and through the
 * mobile on-screen keyboard, and both forward key, mouse or joypad events to the surface view.
 * Control-panel callbacks change bitrate, control model, sensitivity and transparency, and the
 * last two are saved through the SDK's preference tool. onStop stops the stream, onRestart
 * reconnects on a worker thread, and onDestroy releases the dialogs and devices. The video view's
 * layout follows the orientation and the stored screen_config preference: either full screen or a
 * 16:9 box.
 */
package com.galririx.cloudgamesdk;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.hardware.input.InputManager;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galririx.cloudgamesdk.Interface.IControlPanelCallBack;
import com.galririx.cloudgamesdk.Interface.IRemoteDesktopCallBack;
import com.galririx.cloudgamesdk.Interface.IRequstCloudHostCallBack;
import com.galririx.cloudgamesdk.entity.CloudHost;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.tool.BluetoothDevManager;
import com.galririx.cloudgamesdk.view.HangUpView;
import com.galririx.cloudgamesdk.view.MobileBoardView;
import com.galririx.cloudgamesdk.view.NKeyBoardBut;
import com.galririx.cloudgamesdk.view.TipUpView;
import com.galririx.cloudgamesdk.view.dialog.ControlPanelDialog;
import com.galririx.cloudgamesdk.view.dialog.KeyConfigDialog;
import com.galririx.cloudgamesdk.view.dialog.LoadDialog;
import com.galririx.cloudgamesdk.view.dialog.PcControlPanelDialog3;
import com.galririx.cloudgamesdk.view.dialog.QuickMenuDialog;
import com.galririx.cloudgamesdk.view.keyboard.KeyBoardBut;
import com.galririx.cloudgamesdk.view.keyboard.WindowKeyboardView;
import com.galririx.cloudgamesdk.view.tincorekeymapper.KeymapperView1;
import com.galririx.cloudgamesdk.view.tincorekeymapper.OperationButton;

import java.util.HashMap;

/**
 * Acts as its own IControlPanelCallBack, so every panel action lands in one of the overrides below
 * and is applied directly to mRemoteDesktopView. Several of those overrides are left empty.
 */
public class MainActivity2 extends Activity implements IControlPanelCallBack {
    private final String TAG = getClass().getName();
    private CloudGameSDK mCloudGameSDK;
    private String mId = null;//会话id
    private int mPlatform = 0;//游戏平台 mCloud_pc=2 mCloudpython=1
    private String mConnectId = null;//连接ID
    private String mAppId = null;//游戏ID
    /**
     * A value of -1 means no mode has been chosen; onResume sets up the PC control panel only when
     * this has been changed from -1.
     */
    private int mKeyType = -1;//当前控制模式
    /**
     * Default key mapper layout, loaded by showKeyConfig when the mapper has no config yet. It
     * holds 15 gamepad entries followed by two mouse-button entries. Positions and sizes are
     * decimal values below 1 rather than pixel counts. The first part uses single-quoted keys and
     * the tail uses double-quoted keys, and both styles reach the same setLayoutToJsonString call
     * in one string, so keep both forms valid when editing.
     */
    private String mKeyContent = "[ { 'type': 3, 'stickyMode': false, 'button': 1, 'keyText': 'A', 'operationType': 'GameButtonView', 'leftMargin': 0.8795738767948124, 'topMargin': 0.6990740740740741, 'width': 0.11851851851851852, 'height': 0.11851851851851852, 'size': 50 }, { 'type': 3, 'stickyMode': false, 'button': 3, 'keyText': 'X', 'operationType': 'GameButtonView', 'leftMargin': 0.8295507179249653, 'topMargin': 0.5990740740740741, 'width': 0.11851851851851852, 'height': 0.11851851851851852, 'size': 50 }, { 'type': 3, 'stickyMode': false, 'button': 4, 'keyText': 'Y', 'operationType': 'GameButtonView', 'leftMargin': 0.8795738767948124, 'topMargin': 0.5, 'width': 0.11851851851851852, 'height': 0.11851851851851852, 'size': 50 }, { 'type': 3, 'stickyMode': false, 'button': 2, 'keyText': 'B', 'operationType': 'GameButtonView', 'leftMargin': 0.9295970356646596, 'topMargin': 0.5990740740740741, 'width': 0.11851851851851852, 'height': 0.11851851851851852, 'size': 50 }, { 'type': 3, 'button': 5, 'keyText': 'LB', 'stickyMode': false, 'operationType': 'GameRectangleButtonView', 'leftMargin': 0.09958314034275127, 'topMargin': 0.25, 'width': 0.25, 'height': 0.09907407407407408, 'size': 50 }, { 'type': 3, 'button': 6, 'keyText': 'RB', 'stickyMode': false, 'operationType': 'GameRectangleButtonView', 'leftMargin': 0.7994441871236684, 'topMargin': 0.25, 'width': 0.25, 'height': 0.09907407407407408, 'size': 50 }, { 'type': 3, 'button': 15, 'keyText': 'LT', 'stickyMode': false, 'operationType': 'GameRectangleButtonView', 'leftMargin': 0.04955998147290412, 'topMargin': 0.09907407407407408, 'width': 0.25, 'height': 0.09907407407407408, 'size': 50 }, { 'type': 3, 'button': 16, 'keyText': 'RT', 'stickyMode': false, 'operationType': 'GameRectangleButtonView', 'leftMargin': 0.8494673459935155, 'topMargin': 0.09907407407407408, 'width': 0.25, 'height': 0.09907407407407408, 'size': 50 }, { 'type': 3, 'stickyMode': false, 'button': 9, 'keyText': 'LS', 'operationType': 'GameButtonView', 'leftMargin': 0.09958314034275127, 'topMargin': 0.799074074074074, 'width': 0.11851851851851852, 'height': 0.11851851851851852, 'size': 50 }, { 'type': 3, 'stickyMode': false, 'button': 10, 'keyText': 'RS', 'operationType': 'GameButtonView', 'leftMargin': 0.7994441871236684, 'topMargin': 0.799074074074074, 'width': 0.11851851851851852, 'height': 0.11851851851851852, 'size': 50 }, { 'type': 3, 'operationType': 'RockerView', 'leftMargin': 0.009263547938860583, 'topMargin': 0.3490740740740741, 'width': 0.44907407407407407, 'height': 0.44907407407407407, 'size': 50 }, { 'type': 4, 'operationType': 'RockerView', 'leftMargin': 0.5993515516442798, 'topMargin': 0.549074074074074, 'width': 0.44907407407407407, 'height': 0.44907407407407407, 'size': 50 }, { 'type': 3, 'operationType': 'DirectionButtonView', 'leftMargin': 0.19916628068550254, 'topMargin': 0.5990740740740741, 'width': 0.25, 'height': 0.25, 'size': 50 }, { 'type': 3, 'button': 8, 'keyText': 'START', 'stickyMode': false, 'operationType': 'GameRectangleButtonView', 'leftMargin': 0.6716072255673923, 'topMargin': 0.10092592592592593, 'width': 0.2, 'height': 0.1, 'size': 30 }, { 'type': 3, 'button': 7, 'keyText': 'BACK', 'stickyMode': false, 'operationType': 'GameRectangleButtonView', 'leftMargin': 0.2677165354330709, 'topMargin': 0.08981481481481482, 'width': 0.2, 'height': 0.1, 'size': 30 }," +
            "{\"type\":1,\"stickyMode\":false,\"isKeyBoar\":false,\"keyText\":\"左键\",\"sdlKeycode\":1," +
            "\"operationType\":\"GameButtonView\",\"leftMargin\":0.86,\"topMargin\":0.82,\"width\":0.12,\"height\":0.12,\"size\":50}," +
            "{\"type\":1,\"stickyMode\":false,\"isKeyBoar\":false,\"keyText\":\"右键\",\"sdlKeycode\":3," +
            "\"operationType\":\"GameButtonView\",\"leftMargin\":0.92,\"topMargin\":0.82,\"width\":0.12,\"height\":0.12,\"size\":50} " +
            " ]";
    private String mKeyName = null;
    private String mAppName = null;
    private String mKeyId = null;//控制面版文件id
    /**
     * When this is "0", onQualityChange picks the higher bitrate of each tier; any other value
     * picks the lower one. It is also passed to reConnectCloudGame.
     */
    private String codec = "0";//视频编解码
    private float downTouchX = -1;
    private float downTouchY = -1;
    private float touchX;
    private float touchY;
    boolean isDownRight = false;//是否展示了右侧菜单
    private RemoteDesktopSurfaceView mRemoteDesktopView;
    private TextView mInfoTv;
    WindowKeyboardView mKeyboardView = null;/*键盘**/
    MobileBoardView mMobileBoardView = null;
    /**
     * Chooses which of the two keyboard views the remote keyboard callbacks show or hide; the
     * other view is left untouched.
     */
    IControlPanelCallBack.KeyBoardModel mKeyBoard = IControlPanelCallBack.KeyBoardModel.MOBILEKEYBOARD;//当前键盘模式
    /**
     * Flipped by the no-argument onKeyboardShowChange before the device check, so it toggles even
     * when no keyboard view is allowed to appear.
     */
    boolean isShowKeyBoard = false;//是否展示了键盘
    LoadDialog loadDialog = null;
    ControlPanelDialog controlPanelDialog = null;//当前控制面板
    FrameLayout topLayout;
    /**
     * While this is true, neither keyboard callback ever makes a virtual keyboard visible.
     */
    private boolean isInsertDevice = false;
    /**
     * Read by showKeyConfig to decide between loading the mapper layout and clearing it; set by
     * onKeyConfigSwitch.
     */
    private boolean isShowKeyConfig = true;//是否显示控制配置文件
    private int mSource = -256;//当前插入设备的类型
    private int isVip = 0;//当前用户是否是vip
    private KeymapperView1 mKeymapperView1;
    private HashMap<Integer, Boolean> keyCodePresses = new HashMap<>();
    private PcControlPanelDialog3 mPcControlPanelDialog3 = null;
    /**
     * setMouseOrHande returns at once while this is null, and onResume calls setKeyShow on it.
     */
    private QuickMenuDialog mQuickMenuDialog = null;//当前快捷菜单
    private BluetoothDevManager bluetoothDevManager = null;
    private QuickMenuDialog.Direction mQuickMenuDirection = QuickMenuDialog.Direction.LEFT;/*出现在左边**/
    /**
     * Set by reConnect before it deliberately stops the stream, so the interruption callback
     * caused by that stop returns early. It is cleared again only in the reconnect success path.
     */
    private boolean isExitFlag = false;/*退出app中**/
    private InputManager inputManager = null;
    private NetStateHandle mNetStateHandle;
    HangUpView mHandUpView;
    TextView netState;
    TipUpView mTipUpView;
    KeyConfigDialog mKeyConfigDialog;
    /**
     * Reapplies the layout when the mode changes, or every time when change is true. For example,
     * changeScreenMode(1, false) while already in mode 1 does nothing, but changeScreenMode(1,
     * true) lays out again.
     */
    private void changeScreenMode(int mode, boolean change) {
        if (change || screenMode != mode) {
            screenMode = mode;
            updateScreen(mOrientation);
        }
    }

    /**
     * Sizes the video view for screenMode and the given orientation, and records a ratio in
     * mProportion. Mode 0 fills the parent. Mode 1 reads the real display size and builds a 16:9
     * box using integer maths, so any remainder is dropped before the multiply.
     */
    private void updateScreen(int orientation) {
        if (screenMode == 0) {
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRemoteDesktopView.getLayoutParams();
            layoutParams.topMargin = 0;
            layoutParams.leftMargin = 0;
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
            mRemoteDesktopView.setLayoutParams(layoutParams);
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // Mode 0 reads maxWidth and maxHeight as last stored by a mode 1 pass (both start
                // at 0). In portrait it stores width over height; in landscape it stores height
                // over width.
                mProportion = Float.valueOf(maxWidth) / maxHeight;
            } else {
                mProportion = Float.valueOf(maxHeight) / maxWidth;
            }
        } else if (screenMode == 1) {
            // Portrait: the full width is kept and the height is (width / 9) * 16. For example,
            // 1080 px wide gives 120 * 16 = 1920 px high, and mProportion = 1080 / 1920 = 0.5625.
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                maxWidth = dm.widthPixels;
                maxHeight = dm.heightPixels;
                //竖屏 宽度铺满 高度按照比例计算
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRemoteDesktopView.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
                // Integer division truncates: a 1000 px width gives 111 * 16 = 1776 rather than
                // about 1777.8.
                layoutParams.height = (maxWidth / hProportion) * wProportion;
                mRemoteDesktopView.setLayoutParams(layoutParams);
                mProportion = Float.valueOf(maxWidth) / layoutParams.height;
            } else {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getRealMetrics(dm);
                maxWidth = dm.widthPixels;
                maxHeight = dm.heightPixels;
                FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) mRemoteDesktopView.getLayoutParams();
                layoutParams.topMargin = 0;
                layoutParams.leftMargin = 0;
                layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
                // Landscape: the full height is kept and the width is (height / 9) * 16. For
                // example, a 1080 x 2400 display gives a 1920 px wide box, and mProportion = 1920
                // / 2400 = 0.8.
                layoutParams.width = (maxHeight / hProportion) * wProportion;
                // Centers the narrower box so equal bars remain on both sides; the portrait branch
                // leaves gravity as it was.
                layoutParams.gravity = Gravity.CENTER;
                mRemoteDesktopView.setLayoutParams(layoutParams);
                mProportion = Float.valueOf(layoutParams.width) / maxWidth;
            }

        }
    }

    /**
     * Builds the session in a fixed order. It gets the SDK, inflates the layout and finds the
     * views, then fills config from the intent before initWebrtc reads it. After that it wires the
     * settings menu, sets audio, connects, registers the remote and mapper callbacks, installs the
     * mobile keyboard listener, and finally loads the default key layout.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mCloudGameSDK = CloudGameSDK.getSingCloudGameSDK(this);
        setContentView(R.layout.layout_sdk3);
        mRemoteDesktopView = findViewById(R.id.remote_desktop_view);
        mKeymapperView1 = findViewById(R.id.key_mapperView);
        mKeyboardView = findViewById(R.id.pc_keyboard);
        mMobileBoardView = findViewById(R.id.mobile_keyboard);
        mInfoTv = findViewById(R.id.info);
        netState = findViewById(R.id.netState);
        Intent intent = getIntent();
        // Created before initWebrtc below passes it to setParameter. Missing extras come back as
        // null, and the "token" extra becomes the peer id.
        config = new RemoteDesktopSurfaceView.ConfigParameter();
        config.signalServer = intent.getStringExtra("signalServer");
        config.turnServers = intent.getStringArrayExtra("turnServers");
        config.turnUser = intent.getStringExtra("turnUser");
        config.turnPassword = intent.getStringExtra("turnPassword");
        config.connectId = intent.getStringExtra("connectId");
        config.myPeerId = intent.getStringExtra("token");

        // The settings label toggles the quality menu `root`; isShowRoot tracks whether it is
        // open, so each tap flips it.
        TextView setting = findViewById(R.id.setting);
        LinearLayout root = findViewById(R.id.root);
        setting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!isShowRoot){
                    root.setVisibility(View.VISIBLE);
                }else {
                    root.setVisibility(View.GONE);
                }

                isShowRoot = !isShowRoot;
            }
        });
        // tv1 to tv3 request bitrates of 10000, 8000 and 5000, always with first argument 13. Each
        // also closes the menu and resets isShowRoot, so the next settings tap opens it again.
        findViewById(R.id.tv1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRemoteDesktopView.setEncodeParameter(13, 10000);
                root.setVisibility(View.GONE);
                isShowRoot = false;
            }
        });
        findViewById(R.id.tv2).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRemoteDesktopView.setEncodeParameter(13, 8000);
                root.setVisibility(View.GONE);
                isShowRoot = false;
            }
        });
        findViewById(R.id.tv3).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRemoteDesktopView.setEncodeParameter(13, 5000);
                root.setVisibility(View.GONE);
                isShowRoot = false;
            }
        });
        // tv4 is the visible exit; onBackPressed is overridden to do nothing.
        findViewById(R.id.tv4).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        // Audio routing is set before the connection starts.
        setAudio();

        initWebrtc();
        /*远程桌面回调接口**/
        mRemoteDesktopView.setCallBack(new IRemoteDesktopCallBack() {
            // The remote view reports connection state, orientation and keyboard requests through
            // this object. Connection results are handed to mSdkHandler, which runs on the main
            // looper.
            @Override
            public void OnConnectFail() {
                // Posting makes the toast and finish() run on the UI thread, whatever thread
                // reports the failure.
                mSdkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity2.this, "连接失败", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                });
            }

            @Override
            public void OnConnectSuccess() {
                mSdkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MainActivity2.this,"连接成功",Toast.LENGTH_SHORT).show();
                        // Once connected, the bitrate is set to 1000 with first argument 13, and
                        // mouse control is selected as the starting mode.
                        mRemoteDesktopView.setEncodeParameter(13, 1000);
                        mRemoteDesktopView.setControlModel(ControlModel.MOUSE);
                    }
                });

                mSdkHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                    }
                }, 3000);
            }

            @Override
            public void OnConnectInterrupted() {
                // Interruptions that follow reConnect's own stop() are ignored while isExitFlag is
                // set.
                if (isExitFlag == true) return;
                Log.v("TAG", "SDK:OnConnectInterrupted()");
                MainActivity2.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mSdkHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                            }
                        }, 2000);
                    }
                });
            }

            @Override
            @SuppressLint("SourceLockedOrientationActivity")
            public void onConfigurationChanged(int orientation) {
                // The remote orientation locks the local requested orientation. Values other than
                // portrait or landscape leave the request unchanged, but the layout update below
                // still runs.
                if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT);
                } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE);
                }

                // Layout is recomputed on the main thread with the reported orientation, using the
                // same path as a local configuration change.
                mSdkHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        updateConfigChanged(orientation);
                    }
                });
            }

            @Override
            public void onKeyboardShowChange() {/*切换键盘的展示状态**/
                // Toggle variant: only the view that matches mKeyBoard switches between VISIBLE
                // and GONE. The flag flips even if the device check returns.
                isShowKeyBoard = !isShowKeyBoard;
                if (isInsertDevice) return;
                switch (mKeyBoard) {
                    case MOBILEKEYBOARD:
                        if (mMobileBoardView.getVisibility() == View.VISIBLE)
                            mMobileBoardView.setVisibility(View.GONE);
                        else if (!isInsertDevice)
                            mMobileBoardView.setVisibility(View.VISIBLE);
                        break;
                    case PCKEYBOARD:
                        if (mKeyboardView.getVisibility() == View.VISIBLE)
                            mKeyboardView.setVisibility(View.GONE);
                        else if (!isInsertDevice)
                            mKeyboardView.setVisibility(View.VISIBLE);
                        break;
                }
            }

            /*显示键盘 还是隐藏键盘**/
            @Override
            public void onKeyboardShowChange(boolean isShow) {
                // Explicit variant: showing a keyboard first clears the key mapper layout so the
                // two do not overlap, and hiding it calls showKeyConfig, which reloads the layout
                // only if isShowKeyConfig allows.
                if (isInsertDevice) return;/*当前插入其他设备不允许弹出虚拟键盘**/
                if (isShow) {
                    if (!isInsertDevice)
                        hideKeyConfig();/*当前展示键盘就隐藏组合键盘**/
                    if (mKeyBoard == IControlPanelCallBack.KeyBoardModel.MOBILEKEYBOARD) {
                        if (!isInsertDevice)
                            mMobileBoardView.setVisibility(View.VISIBLE);
                    } else {
                        if (!isInsertDevice)
                            mKeyboardView.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (!isInsertDevice)
                        showKeyConfig();
                    if (mKeyBoard == IControlPanelCallBack.KeyBoardModel.MOBILEKEYBOARD) {
                        mMobileBoardView.setVisibility(View.GONE);
                    } else {
                        mKeyboardView.setVisibility(View.GONE);
                    }
                }
            }
        });

        // Key mapper events go straight to the surface view. Keyboard events carry both codes, and
        // joypad events carry an index and two axis values.
        mKeymapperView1.setKeyboardActionListener(new KeymapperView1.KeyboardActionListener() {
            @Override
            public void OnKeyboardAction(boolean isDown, short jsKeycode, int sdlKeycode) {
                mRemoteDesktopView.sendKeyboard(isDown, jsKeycode, sdlKeycode);
            }

            @Override
            public void OnMouseKeyAction(boolean key, int keycode, int width, int height) {
                // Keycodes 4 and 5 become one wheel step of -1 or +1 on press only, since releases
                // are dropped. Every other keycode is sent as a mouse button with both press and
                // release.
                if (keycode == 4) {
                    if (key) {
                        mRemoteDesktopView.sendMouseWheel(0, -1);
                    }
                } else if (keycode == 5) {
                    if (key) {
                        mRemoteDesktopView.sendMouseWheel(0, 1);
                    }
                } else {
                    mRemoteDesktopView.sendMouseKey(key, keycode);
                }
            }

            @Override
            public void OnJoypadKeyAction(int index, int x1, int y1) {
                mRemoteDesktopView.sendXboxJoypad(index, x1, y1);
            }

            @Override
            public void OnEditModeClick(OperationButton gameButton) {

            }
        });
        topLayout = findViewById(R.id.Main_layout);
        // Only the mobile keyboard gets a listener here; the window keyboard's listener is set in
        // addWindowKeyboardView.
        addMobileKeyboardView();
        inputManager = (InputManager) getSystemService(Context.INPUT_SERVICE);
        // Does nothing while no quick menu dialog exists.
        setMouseOrHande();
        // Loads mKeyContent into the mapper, because isShowKeyConfig starts true and no device is
        // inserted yet.
        showKeyConfig();
    }
    /**
     * Runs from onCreate and again from reConnect's success callback, so it must tolerate being
     * called on a view that was stopped earlier.
     */
    private void initWebrtc(){
        try{
            // Order matters: config is filled in onCreate before this runs, and connect() needs
            // init() and setParameter() first. If the SDK throws IllegalStateException, the
            // remaining steps are skipped, a message is shown and the activity closes.
            mRemoteDesktopView.init();
            mRemoteDesktopView.setParameter(config);
            mRemoteDesktopView.connect();
        }
        catch (com.galririx.cloudgamesdk.exception.IllegalStateException exception){
            Toast.makeText(MainActivity2.this, "连接失败", Toast.LENGTH_SHORT).show();
            finish();
        }
    }
    /**
     * The outcome is the same whether or not a device is inserted. With isShowKeyConfig set, the
     * JSON is parsed only while getVirtualkeyConfigMsg() returns null, so repeated calls do not
     * reload it. Otherwise the layout is cleared. Any exception is printed and does not reach the
     * caller, and a null mKeyContent does nothing.
     */
    private void showKeyConfig() {
        if (mKeyContent != null){
            try {
                if (isInsertDevice) {
                    if (isShowKeyConfig) {
                        if (mKeymapperView1.getVirtualkeyConfigMsg() == null) {
                            mKeymapperView1.setLayoutToJsonString(mKeyContent);
                        }
                    } else {
                        hideKeyConfig();
                    }
                } else {
                    if (isShowKeyConfig) {
                        if (mKeymapperView1.getVirtualkeyConfigMsg() == null) {
                            mKeymapperView1.setLayoutToJsonString(mKeyContent);
                        }

                    } else {
                        hideKeyConfig();
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * Maps mobile keyboard keys to remote key events. Both the fixed extra key and the key itself
     * are sent with the same down or up state, so on press the extra key goes down first, and on
     * release it is also released first.
     */
    private void addMobileKeyboardView() {/*设置移动设备的虚拟键盘**/

        mMobileBoardView.setmKeyBoardActionListener(new MobileBoardView.KeyboardActionListener() {
            @Override
            public void OnKeyboardAction(boolean key, NKeyBoardBut nKeyBoardBut, boolean isCombinationKey) {
                if (mRemoteDesktopView != null) {
                    // The key labelled "中/英" sends the fixed extra key event and then, in the
                    // non-combination case, its own codes as well. keyText must be non-null for
                    // this comparison.
                    if (nKeyBoardBut.keyText.equals("中/英")) {
                        //切换切换键盘语言
                        mRemoteDesktopView.sendKeyboard(key, (short) 225, 1073742049);
                    }
                    // Combination keys send the fixed extra key immediately before the key's own
                    // scancode and keycode.
                    if (isCombinationKey) {
                        //triger combination key
                        mRemoteDesktopView.sendKeyboard(key, (short) 225, 1073742049);
                        mRemoteDesktopView.sendKeyboard(key, nKeyBoardBut.sdlScancode
                                , nKeyBoardBut.sdlKeycode);
                    } else {
                        mRemoteDesktopView.sendKeyboard(key, nKeyBoardBut.sdlScancode
                                , nKeyBoardBut.sdlKeycode);
                    }
                }
            }

            @Override
            public void OnHideKeyBoard() {

            }
        });
    }

    /**
     * Forwards window keyboard events. Only the release of a key whose sendcode is -1 hides the
     * keyboard; every other event, including that key's press, is sent when the remote view
     * exists.
     */
    private void addWindowKeyboardView() {
        mKeyboardView.setKeyboardActionListener(new WindowKeyboardView.KeyboardActionListener() {
            @Override
            public void OnKeyboardAction(boolean isDown, short jsKeycode, int sendcode, KeyBoardBut but) {
                if (!isDown && sendcode == -0x01) {
                    mKeyboardView.setVisibility(View.GONE);
                } else {
                    if (mRemoteDesktopView != null)
                        mRemoteDesktopView.sendKeyboard(isDown, jsKeycode, sendcode);
                }
            }
        });
    }


    /**
     * Tears down the current stream and asks the SDK for the session again. The dialog is shown if
     * present, the stream is stopped, and the thread waits 200 ms, with any exception ignored. The
     * request then runs on a new thread, and each outcome is posted back to the main looper before
     * it touches views.
     */
    private void reConnect() {
        if (loadDialog != null) {
            loadDialog.show();
        }
        // Must be set before stop() so the resulting interruption callback returns early.
        isExitFlag = true;
        try {
            mRemoteDesktopView.stop();
            // Called from onRestart, so this sleep holds the main thread for 200 ms.
            Thread.sleep(200);
        } catch (Exception e) {

        }
        // reConnectCloudGame receives the stored ids, the fixed value 1 and the current codec.
        new Thread(new Runnable() {
            @Override
            public void run() {
                mCloudGameSDK.reConnectCloudGame(mAppId, mConnectId, mId, 1, codec, new IRequstCloudHostCallBack() {
                    @Override
                    public void onSuccess(CloudHost cloudHost) {
                        mSdkHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                isExitFlag = false;
                                initWebrtc();
                                mRemoteDesktopView.onWindowFocusChanged();
                            }
                        });
                    }

                    @Override
                    public void onFail(int error) {
                        mSdkHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // Error 4 only shows a network toast and keeps the activity open,
                                // with isExitFlag still true. Any other error shows the string
                                // resource and closes.
                                if (error == 4) {
                                    Toast.makeText(MainActivity2.this, "网络异常", Toast.LENGTH_LONG).show();
                                } else {
                                    Toast.makeText(MainActivity2.this,
                                            getString(R.string.TEXT_153), Toast.LENGTH_LONG).show();
                                    finish();
                                }
                            }
                        });
                    }

                    @Override
                    public void onResponseFail(int code, String message) {
                        mSdkHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                // A null message skips the toast, but the activity still finishes.
                                if (message != null) {
                                    Toast.makeText(MainActivity2.this, message, Toast.LENGTH_LONG).show();
                                }
                                finish();
                            }
                        });
                    }
                });
            }
        }).start();
    }

    /**
     * onStop stopped the audio and stream, so returning from the stopped state always goes through
     * reConnect.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        reConnect();/*重新连接了**/
    }

    /**
     * Sets the quick menu's mouse or gamepad toggle from saved preferences. On platform 2 the
     * stored "cloud_pc" value is inverted, so false gives true, and applied after 100 ms. Other
     * platforms apply "cloud_game" as stored, immediately.
     */
    private void setMouseOrHande() {
        if (mQuickMenuDialog == null) return;/*当前没有动态菜单*/
        if (mPlatform == 2) {/*pc*/
            if (!CloudGameSDK.getSingCloudGameSDK(this).getSpTool().getBoolean("cloud_pc")) {
                mSdkHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mQuickMenuDialog.setMouseOrHandBord(true);
                    }
                }, 100);

            } else {
                mSdkHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mQuickMenuDialog.setMouseOrHandBord(false);
                    }
                }, 100);
            }
        } else {
            if (!CloudGameSDK.getSingCloudGameSDK(this).getSpTool().getBoolean("cloud_game")) {
                mQuickMenuDialog.setMouseOrHandBord(false);
            } else {
                mQuickMenuDialog.setMouseOrHandBord(true);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.v(TAG, "onResume");
        // Registers this activity with the SDK while it is visible; onStop clears the registration
        // with null.
        if (mCloudGameSDK != null) mCloudGameSDK.setConnectActivity(this);
        // isflag limits this block to the first resume, which sets the bitrate to 5000 and turns
        // vibration off on all input views.
        if (isflag) {
            mRemoteDesktopView.setEncodeParameter(13, 5000);
            setVibrator(false);/*设置震动*/
            isflag = false;

            // This panel setup needs a chosen key mode and platform 1 or 2. controlPanelDialog
            // must then be a PcControlPanelDialog3, or the cast throws, and mQuickMenuDialog must
            // be non-null.
            if (mKeyType != -1) {
                if (mPlatform == 1 || mPlatform == 2) {
                    mPcControlPanelDialog3 = (PcControlPanelDialog3) controlPanelDialog;
                    mQuickMenuDialog.setKeyShow(true);
                    mPcControlPanelDialog3.setControlMode(mKeyType, mKeyName);
                    mPcControlPanelDialog3.setKeyBoardType(mKeyBoard);
                    if (mRemoteDesktopView != null) {
                        // Uses the same factor of 15 as onMouseSensitivityChange. For example, a
                        // stored 0.5 gives a sensitivity of 7.5.
                        mRemoteDesktopView.setSensitivity(CloudGameSDK.getSingCloudGameSDK(this).getSpTool().getFloat("mouseSensitivity")* 15);
                    }
                }
            }

        }
    }

    /**
     * Applies the same vibration setting to the PC keyboard, the mobile keyboard and the key
     * mapper.
     */
    private void setVibrator(boolean isVibrator) {
        mKeyboardView.setVibrator(isVibrator);/*是否震动**/
        mMobileBoardView.setVibrator(isVibrator);
        mKeymapperView1.setVibrator(isVibrator);
    }

    /**
     * Stops audio and then the stream whenever the activity leaves the screen; exceptions are
     * swallowed. onRestart reconnects when it returns.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (mCloudGameSDK != null) mCloudGameSDK.setConnectActivity(null);
        if (mRemoteDesktopView != null) try{
            mRemoteDesktopView.stopAudio();
            mRemoteDesktopView.stop();
        }catch (Exception e){}

        Log.v(TAG, "onStop");
    }

    /*旋屏回调**/
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Runs only for changes this activity handles itself instead of being recreated, and uses
        // the same path as orientation reports from the remote host.
        super.onConfigurationChanged(newConfig);
        updateConfigChanged(newConfig.orientation);
    }


    /**
     * Records the orientation and derives screenMode from the "screen_config" preference: 0 means
     * full screen, and any other value means the 16:9 box. The layout is applied unless
     * screenChange is set.
     */
    private void updateConfigChanged(int orientation) {
        mOrientation = orientation;
        if (CloudGameSDK.getSingCloudGameSDK(this).getSpTool().getInt("screen_config", 0) == 0) {
            screenMode = 0;
        } else {
            screenMode = 1;
        }
        if (!screenChange) {
            updateScreen(mOrientation);
        }
        if (mSdkHandler == null) return;/*当前为空就不需要进行操作*/

        // After 3000 ms the key mapper lays itself out again and reapplies the saved transparency,
        // so each orientation change restores the user's alpha.
        mSdkHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                mKeymapperView1.refreshLayout();
                Float f = CloudGameSDK.getSingCloudGameSDK(MainActivity2.this).getSpTool().getFloat1("transparency");
                mKeymapperView1.setAlpha(f);/*设置透明度**/
            }
        }, 3000);

    }


    /**
     * maxWidth and maxHeight hold real display pixels and are refreshed only by the mode 1
     * branches of updateScreen.
     */
    private int maxWidth = 0;
    private int maxHeight = 0;
    /**
     * The 16:9 factors feed integer expressions in updateScreen; hProportion must stay non-zero.
     */
    private int wProportion = 16;
    private int hProportion = 9;
    private int screenMode = 0;//0全屏   1 等比例
    private int mOrientation = Configuration.ORIENTATION_PORTRAIT;
    /**
     * Its meaning depends on the branch that set it: width over height in portrait, height over
     * width in mode 0 landscape, and box width over screen width in mode 1 landscape.
     */
    private float mProportion = -1;//屏幕比例(宽高比)
    /**
     * While true, updateConfigChanged stores the mode and orientation but does not resize the
     * view.
     */
    private boolean screenChange = false;//是否横竖屏切换
    RemoteDesktopSurfaceView.ConfigParameter config = null;
    private boolean isShowRoot = false;
    /**
     * Bound to the main looper, so every Runnable posted through it may touch views.
     */
    private Handler mSdkHandler = new Handler(Looper.getMainLooper());
    /**
     * Releases the session in order: stream, SDK play handler, both dialogs (stopped before they
     * are dismissed), then the Bluetooth manager. Each reference is nulled so later calls see no
     * object.
     */
    @Override
    public void onDestroy() {
        Log.v(TAG, "onDestroy");
        if (mRemoteDesktopView != null) {
            mRemoteDesktopView.stop();
        }
        if (mCloudGameSDK != null) mCloudGameSDK.setPlayHandler(null);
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
            bluetoothDevManager.unInit();/*释放接口**/
            bluetoothDevManager = null;
        }
        if (inputManager != null) {
            inputManager = null;
        }
        // Only a request; the runtime may ignore it.
        System.gc();
        super.onDestroy();
        Log.v(TAG, "onDestroy");
    }

    private void sendKeyboard(boolean isDown, short jsKeycode, int sendcode, short keycode, int modifiers) {
        mRemoteDesktopView.sendKeyboard(isDown, jsKeycode, sendcode);
    }

    /**
     * isCheck is used as the down flag for both keys. Opening presses the first fixed key, waits
     * 200 ms on the calling thread, then presses the second. Closing releases them in reverse
     * order and dismisses the control panel if one exists.
     */
    @Override
    public void onWindowSwitch(boolean isCheck) {
        if (isCheck) {/*打开窗口切换**/
            mRemoteDesktopView.sendKeyboard(isCheck, (short) 226, 1073742050);
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            mRemoteDesktopView.sendKeyboard(isCheck, (short) 43, 9);
        } else { //关闭窗口切换
            mRemoteDesktopView.sendKeyboard(isCheck, (short) 43, 9);
            mRemoteDesktopView.sendKeyboard(isCheck, (short) 226, 1073742050);
            if (controlPanelDialog != null) controlPanelDialog.dismiss();
        }
    }

    /**
     * clean() empties the mapper. showKeyConfig reloads mKeyContent later only if the mapper then
     * reports no config.
     */
    private void hideKeyConfig() {
        if (mKeymapperView1 != null) {
            mKeymapperView1.getVirtualkeyConfigMsg();
        }
        mKeymapperView1.clean();
    }

    /**
     * Switching on only sets the flag, and the layout returns on the next showKeyConfig call, for
     * example when a keyboard is hidden. Switching off clears the layout at once.
     */
    @Override
    public void onKeyConfigSwitch(boolean isCheck) {
        if (isCheck) {/*打开配置文件*/
            isShowKeyConfig = true;
        } else { /*关闭配置文件*/
            isShowKeyConfig = false;
            hideKeyConfig();
        }
    }

    @Override
    public void onKeyBoardChange(IControlPanelCallBack.KeyBoardModel model) {

    }

    /**
     * Only TOUCH and MOUSE map to a remote control model; every other value is ignored.
     */
    @Override
    public void onControlModelChange(IControlModel mode) {
        switch (mode) {
            case TOUCH:
                mRemoteDesktopView.setControlModel(ControlModel.TOUCH);
                break;
            case MOUSE:
                mRemoteDesktopView.setControlModel(ControlModel.MOUSE);
                break;
            default:
                break;
        }
    }


    /**
     * Chooses a bitrate by tier and codec. XHDPI gives 3000 or 2000, XXHDPI gives 5000 or 3000,
     * XXXHDPI gives 8000 or 5000, and anything else gives 1000. For example, XXHDPI with codec "1"
     * gives 3000.
     */
    @Override
    public void onQualityChange(QualityType type) {
        int vbr=5000;
		switch (type) {
		case XHDPI:
			vbr=3000;
			if (codec.equals("0")) {
				vbr=3000;
			}else {
				vbr=2000;
			}
			break;
		case XXHDPI:
			vbr=5000;
			if (codec.equals("0")) {
				vbr=5000;
			}else {
				vbr=3000;
			}
			break;
		case XXXHDPI:
			vbr=8000;
			if (codec.equals("0")) {
				vbr=8000;
			}else {
				vbr=5000;
			}
			break;
		default:
			vbr=1000;
			break;
		}
		// Applied with the same first argument 13 as every other bitrate change in this class.
		mRemoteDesktopView.setEncodeParameter(13, vbr);
    }

    @Override
    public void onOnLineTime(int time) {

    }

    @Override
    public void onClick(ClickType type) {/*快捷键点击时间有外部系统处理**/

    }

    /**
     * The level is saved only when the view exists, and the view receives 15 times the level. For
     * example, 0.4 gives 6. onResume reads the saved value back with the same factor.
     */
    @Override
    public void onMouseSensitivityChange(float level) {//操作手感灵敏度
        if (mRemoteDesktopView != null) {
            CloudGameSDK.getSingCloudGameSDK(this).getSpTool().putFloat("mouseSensitivity", level);/*保存到本地**/
            mRemoteDesktopView.setSensitivity(15 * level);
        }
    }

    /**
     * Saved under "transparency" so updateConfigChanged can reapply it after rotation.
     */
    @Override
    public void onKeyTransparencyChange(float value) {
        CloudGameSDK.getSingCloudGameSDK(this).getSpTool().putFloat("transparency", value);
        mKeymapperView1.setAlpha(value);
    }

    @Override
    public void onMenuSwitch(boolean isOpen) {

    }

    @Override
    public void onNetStateSwitch(boolean isCheck) {

    }

    @Override
    public void onShockSwitch(boolean ischeck) {

    }

    @Override
    public void onVirtualSwitch(VirtualSwitch vs) {

    }

    /**
     * Forwards every focus change to the surface view whether focus was gained or lost; reConnect
     * also calls it after reinitialising.
     */
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);

        if (mRemoteDesktopView != null) {
            mRemoteDesktopView.onWindowFocusChanged();
        }
    }

    /*设置当前是语音来还是扬声器*/
    private void setAudio() {
        // Normal mode with the speakerphone on sends the stream's audio to the loudspeaker.
        AudioManager audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        audioManager.setMode(AudioManager.MODE_NORMAL);
        audioManager.setSpeakerphoneOn(true);
    }

    /**
     * Starts true and is cleared by the first onResume, so later resumes skip the first-entry
     * setup.
     */
    private boolean isflag = true;/*用于记录当前是第一次进入第二次进入**/
    /**
     * Only STOP_CONNECT is acted on, by finishing the activity; every other what value is ignored.
     */
    Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
            if (what == STOP_CONNECT) {//断开
                finish();
            }
        }
    };

    /**
     * No super call, so the back key never closes the session; it ends through tv4, a failure path
     * or STOP_CONNECT.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * Message codes for mHandler; of these, only STOP_CONNECT is handled in this class.
     */
    public static final int STOP_CONNECT = 1;
    public static final int SHOW_USE_INFO = 2;
    public static final int SHOW_KEYBOARD = 3;
    public static final int DISCONNECT = 4;
    public static final int STOP_CONNECT_2 = 5;
    public static final int SET_NET_STATE_ICON = 6;

}
