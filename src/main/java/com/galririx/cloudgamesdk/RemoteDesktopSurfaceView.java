/*
 * Hosts a full-screen WebRTC video renderer with an input controller overlay on top of it, and
 * drives a peer-to-peer session that streams a remote desktop into the renderer and sends input
 * back. The expected call order is init(), then setParameter(), then connect(), with stop() to
 * tear the session down. A single-thread executor created in setParameter runs the connect, the
 * start request, stream attachment and teardown in the order they were queued. A main-looper
 * Handler carries the UI and controller changes. Once the video stream is attached, a timer polls
 * connection statistics every second into a shared StatisticsData object.
 */
package com.galririx.cloudgamesdk;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.os.Handler;
import android.os.Looper;
import android.os.Vibrator;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.galririx.cloudgamesdk.Interface.IRemoteDesktopCallBack;
import com.galririx.cloudgamesdk.exception.IllegalStateException;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.p2p.SocketSignalingChannel;

import java.math.BigInteger;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.EglBase;
import org.webrtc.PeerConnection;
import org.webrtc.RTCStats;
import org.webrtc.RTCStatsReport;
import org.webrtc.RendererCommon;
import org.webrtc.SurfaceViewRenderer;

import owt.base.ActionCallback;
import owt.base.AudioEncodingParameters;
import owt.base.ContextInitialization;
import owt.base.MediaCodecs;
import owt.base.OwtError;
import owt.base.VideoEncodingParameters;
import owt.p2p.P2PClient;
import owt.p2p.P2PClientConfiguration;
import owt.p2p.RemoteStream;

/**
 *远程桌面画布
 * 功能：
 * (1) 初始化远程桌面画布
 * (2) 设置连接服务器相关配置参数
 * (3) 连接指定的远程桌面
 * (4) 开始接收渲染桌面画面并接收相应反馈信息
 * (5) 发送相应输入控制指令
 * (6) 停止连接远程桌面
 * (7) 切换控制模式(触屏、鼠标模式)
 */

public class RemoteDesktopSurfaceView extends FrameLayout implements P2PClient.P2PClientObserver {

    /**
     * Tag for both Log output and CloudGameSDK.xlog entries.
     */
    static String TAG = RemoteDesktopSurfaceView.class.getSimpleName();

    /**
     * Starts as TOUCH. surfaceCreated resets it to TOUCH and onStreamAdded sets it to MOUSE, both
     * directly rather than through setControlModel. setControlModel compares against this value to
     * skip a switch that would change nothing.
     */
    private ControlModel mControlModel = ControlModel.TOUCH;

    /**
     * Created in init and receives the video in onStreamAdded. stop releases it and sets it to
     * null.
     */
    SurfaceViewRenderer surfaceViewRenderer;

    /**
     * Every use checks this for null first, and reads it at the time of the event, so replacing or
     * clearing it affects only later events.
     */
    IRemoteDesktopCallBack remoteDesktopCallBack = null;

    /**
     * Only calls the superclass; no renderer, controller or EGL context exists until init() runs.
     */
    public RemoteDesktopSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Uses mVibrator, which is fetched at the end of init(), so this must not run before init().
     * onStreamAdded calls it with 500 ms when video is attached.
     */
    public void setVibrator(int milliseconds) {
        mVibrator.vibrate(milliseconds);
    }


    public void setCallBack(IRemoteDesktopCallBack iRemoteDesktopCallBack) {
        this.remoteDesktopCallBack = iRemoteDesktopCallBack;

    }

    /**
     * 配置参数类
     */
    public static class ConfigParameter{
        /**
         * setParameter throws unless all six fields are non-null. An empty turnServers array
         * passes that check and yields an empty ICE server list.
         */
        public String signalServer = null;       /** 连接信令服务器IP  */
        public String[] turnServers = null;      /** turn服务器列表   */
        public String turnUser = null;           /** turn服务器账号   */
        public String turnPassword = null;       /** turn服务器密码   */
        /**
         * connectId names the remote peer: it is the start-request target, the only sender
         * accepted by onDataReceived, and the peer used for stats and stop. myPeerId is sent as
         * the signaling token.
         */
        public String connectId =null;           /** 连接服务器返回的connectId    */
        public String myPeerId = null;           /** 连接服务器返回的myPeerId    */

        @Override
        public String toString() {
            // The password is shown as *** when set and as null when unset, so the toString logged
            // in setParameter never prints it.
            return "ConfigParameter{" +
                    "signalServer='" + signalServer + '\'' +
                    ", turnServers=" + Arrays.toString(turnServers) +
                    ", turnUser='" + turnUser + '\'' +
                    ", turnPassword='" + (turnPassword == null ? null : "***") + '\'' +
                    ", connectId='" + connectId + '\'' +
                    ", myPeerId='" + myPeerId + '\'' +
                    '}';
        }
    }

    /**
     * Both shorter constructors chain down to the three-argument one, with a null AttributeSet and
     * a defStyleAttr of 0 where they are missing.
     */
    public RemoteDesktopSurfaceView(@NonNull Context context) {
        this(context, null);
    }

    public RemoteDesktopSurfaceView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Its EGL context is shared by the renderer and by the hardware codec options in setParameter,
     * so init() must come before setParameter. stop sets the field to null and releases the
     * context.
     */
    EglBase rootEglBase = null;

    /**
     * 初始化画布
     */
    public synchronized void init() {
        // A fresh statistics object is made on each init, and getStatisticsData returns null
        // before the first call.
        statisticsData = new StatisticsData();
        rootEglBase = EglBase.create();

        Log.v("MouseModeController", "RemoteDesktopSurfaceView init() is called");



        mController = new Controller(this.getContext());
        mController.init();




        surfaceViewRenderer = new SurfaceViewRenderer(this.getContext());
        SurfaceHolder holder = surfaceViewRenderer.getHolder();
        holder.addCallback(callback);
        surfaceViewRenderer.setScalingType(RendererCommon.ScalingType.SCALE_ASPECT_FILL);

        surfaceViewRenderer.setEnableHardwareScaler(true);
        surfaceViewRenderer.setSystemUiVisibility(SYSTEM_UI_FLAG_LAYOUT_STABLE
                | SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                | SYSTEM_UI_FLAG_FULLSCREEN);
        surfaceViewRenderer.setKeepScreenOn(true);


        // The renderer is added before the controller view, so the controller view is drawn above
        // the video and is offered touches first.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(surfaceViewRenderer, params);

        LayoutParams controller_params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        addView(mController.getView(), controller_params);


        mController.setPanel(surfaceViewRenderer);
        mController.setConnectAndroid(false);

        // The renderer shares the root EGL context; null is passed for renderer events.
        surfaceViewRenderer.init(rootEglBase.getEglBaseContext(), null);

        // The listener passes only keyboard-visibility changes on to remoteDesktopCallBack.
        mController.setControllerOnTouchListener(controllerOnTouchListener);

        mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
    }


    /**
     * When the surface is created, its size goes to the controller and to MainActivity's static
     * fields, and the controller is reset to touch behaviour: absolute coordinates and a hidden
     * local mouse. When the surface changes, only the dimension is updated. Destruction does
     * nothing here.
     */
    private SurfaceHolder.Callback callback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {

            Rect ss = holder.getSurfaceFrame();
            if(mController!=null){
                mController.setDimension(ss.width(),ss.height());
                mController.setView(mController.getmViewWidth(),mController.getmViewHeight());

                mController.setRelativeCoordinate(false);
                mController.setLocalMouseVisible(false);
                mController.hideCursor();
                // Set directly, so a later setControlModel(TOUCH) returns false without touching
                // the controller.
                mControlModel = ControlModel.TOUCH;

                /** 保存屏幕宽和高 **/
                MainActivity.screenWidth = ss.width();
                MainActivity.screenHeight = ss.height();
            }

        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {


            // Only the size is refreshed here; the control mode and cursor settings stay as they
            // were.
            if(mController!=null){
                mController.setDimension(width, height);
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
        }
    };


    /**
     * Touch, generic-motion and configuration events are ignored here. The two keyboard-visibility
     * variants are forwarded when a callback is set.
     */
    private Controller.ControllerOnTouchListener controllerOnTouchListener = new Controller.ControllerOnTouchListener() {
        @Override
        public void onTouch(View view, MotionEvent motionEvent) {

        }

        @Override
        public void onGenericMotion(View view, MotionEvent motionEvent) {

        }

        @Override
        public void onKeyboardShowChange() {
            if (remoteDesktopCallBack != null) {
                remoteDesktopCallBack.onKeyboardShowChange();
            }
        }

        @Override
        public void onKeyboardShowChange(boolean isShow) {
            if (remoteDesktopCallBack != null) {
                remoteDesktopCallBack.onKeyboardShowChange(isShow);
            }
        }

        @Override
        public void onConfigurationChanged(int orientation) {


        }
    };

    /** 控制器 **/
    private Controller mController = null;


    /**
     * Created in setParameter; connect, callRequest, stop and the stats timer all go through it.
     */
    private P2PClient p2PClient = null;
    /**
     * Single-thread executor, so queued tasks run one at a time in submission order. For example,
     * a stop() queued behind a connect() runs after it.
     */
    private ExecutorService executor = null;

    /**
     * Bound to the main looper; posts controller and callback work to the UI thread.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * The most recent stream that has video. Audio enable and disable also act on this stream.
     */
    private RemoteStream mRemoteStream = null;

    /**
     * The most recent stream that has audio; for a stream that has both, this is the same object
     * as mRemoteStream.
     */
    private RemoteStream mRemoteStreamAudio = null;

    ConfigParameter configParameter = null;

    private StatisticsData statisticsData = null;
    private Vibrator mVibrator = null;
    /**
     * 设置连接参数
     */
    public synchronized void setParameter(ConfigParameter parameter) throws IllegalStateException {

        if (parameter.connectId == null || parameter.myPeerId == null || parameter.signalServer == null || parameter.turnServers == null || parameter.turnUser == null || parameter.turnPassword == null) {
            throw new IllegalStateException("参数:connectId、myPeerId、signalServer、turnServers、turnUser，turnPassword" + " 不能为null");
        }
        Log.v(TAG, parameter.toString());
        CloudGameSDK.xlog(TAG,"setParameter=" + parameter.toString());
        configParameter = parameter;

        executor = Executors.newSingleThreadExecutor();
        ContextInitialization
                .create()
                .setApplicationContext(this.getContext().getApplicationContext())
                .setVideoHardwareAccelerationOptions(rootEglBase.getEglBaseContext(), rootEglBase.getEglBaseContext())
                .initialize();


        List<PeerConnection.IceServer> iceServers = new LinkedList<>();
        // When the array is empty the loop is skipped and RTCConfiguration gets an empty server
        // list.
        if (configParameter.turnServers.length > 0) {
            for (String turn : configParameter.turnServers) {
                PeerConnection.IceServer.Builder builder = PeerConnection.IceServer.builder(turn);
                builder.setUsername(configParameter.turnUser);
                builder.setPassword(configParameter.turnPassword);
                iceServers.add(builder.createIceServer());
            }
        }

        PeerConnection.RTCConfiguration rtcConfiguration = new PeerConnection.RTCConfiguration(iceServers);
        // Uses DTLS-SRTP keying, keeps gathering candidates after the first set, and uses Unified
        // Plan SDP.
        rtcConfiguration.enableDtlsSrtp = true;
        rtcConfiguration.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        rtcConfiguration.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;

        VideoEncodingParameters videoEncodingParameters1 = new VideoEncodingParameters(MediaCodecs.VideoCodec.H264);
        VideoEncodingParameters videoEncodingParameters2 = new VideoEncodingParameters(MediaCodecs.VideoCodec.H265);
        AudioEncodingParameters audioEncodingParameters = new AudioEncodingParameters(MediaCodecs.AudioCodec.OPUS);
        P2PClientConfiguration configuration = P2PClientConfiguration.builder()
                .addVideoParameters(videoEncodingParameters1)
                .addVideoParameters(videoEncodingParameters2)
                .addAudioParameters(audioEncodingParameters)
                .setRTCConfiguration(rtcConfiguration)
                .build();
        p2PClient = new P2PClient(configuration, new SocketSignalingChannel());
        // From here the client delivers onServerDisconnected, onStreamAdded and onDataReceived to
        // this view.
        p2PClient.addObserver(this);
    }


    @Override
    public void onServerDisconnected() {

        Log.v(TAG, "onServerDisconnected()");
        CloudGameSDK.xlog(TAG,"onServerDisconnected()" );
        if (remoteDesktopCallBack != null) {
            remoteDesktopCallBack.OnConnectInterrupted();//连接中断;
        }
    }

    @Override
    public void onStreamAdded(RemoteStream remoteStream) {

        Log.v(TAG, "=========add stream======:" + remoteStream);

        final boolean isVideoStream = remoteStream.hasVideo();
        final boolean isAudioStream = remoteStream.hasAudio();
        Log.v(TAG, "isVideoStream=" + isVideoStream + " isAudioStream=" + isAudioStream);

        if (isVideoStream) {
            mRemoteStream = remoteStream;
        }
        if (isAudioStream) {
            mRemoteStreamAudio = remoteStream;
        }

        remoteStream.addObserver(new owt.base.RemoteStream.StreamObserver() {
            @Override
            public void onEnded() {
            }

            @Override
            public void onUpdated() {
            }
        });


        executor.execute(() -> {

            // Returns early when stop has already released the renderer, or when no video stream
            // has arrived yet, for example an audio-only first stream.
            if (null == surfaceViewRenderer || mRemoteStream == null) {
                Log.v(TAG, "surfaceViewRenderer or mRemoteStream is null");
                return;
            }

            if (isVideoStream) {

                Log.v(TAG, "remoteStream attach surfaceViewRenderer");
                mRemoteStream.attach(surfaceViewRenderer);
                setVibrator(500);
            }

            if (isAudioStream) {
                Log.v(TAG, "暂不处理音频流");

            } else {
                CloudGameSDK.xlog(TAG,"onStreamAdded RemoteStream");
                // onConfigurationChanged is called on the executor thread, while OnConnectSuccess
                // is posted to the main thread.
                if(remoteDesktopCallBack!=null)remoteDesktopCallBack.onConfigurationChanged(Configuration.ORIENTATION_LANDSCAPE);//横屏
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (remoteDesktopCallBack != null) {
                            Log.v(TAG, ">> connect start success");
                            CloudGameSDK.xlog(TAG,"connect ices success " );
                            remoteDesktopCallBack.OnConnectSuccess();
                        }
                    }
                });
                getStatus();
            }
        });

        // Runs for every added stream, whatever its type. It puts the controller in mouse
        // behaviour (relative coordinates, visible local mouse) without going through
        // setControlModel.
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                mController.setRelativeCoordinate(true);
                mController.setLocalMouseVisible(true);
                mControlModel = ControlModel.MOUSE;
            }
        });

    }


    @Override
    public void onDataReceived(String peerId, String data) {
        if (peerId != null && data != null) {
            if (peerId.equals(configParameter.connectId)) {
                try {
                    JSONObject jsonObject = new JSONObject(data);
                    if ("cursor".equals(jsonObject.getString("type"))) {
                        int cursor = jsonObject.getInt("cursor");
                        if (mController != null) {
                            mController.setShowMouse(cursor, null);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * 连接远程桌面
     */
    public synchronized void connect() throws IllegalStateException {

        executor.execute(() -> {
            //连接信令服务器
            JSONObject token = new JSONObject();
            try {
                token.put("host", configParameter.signalServer);
                token.put("token", configParameter.myPeerId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            p2PClient.connect(token.toString(), new ActionCallback<String>() {
                @Override
                public void onSuccess(String s) {
                    Log.v(TAG, ">> connect onSuccess" + s);
                    CloudGameSDK.xlog(TAG,"connect onSuccess "+ s);
                    callRequest(configParameter.connectId);
                }

                @Override
                public void onFailure(OwtError owtError) {
                    Log.v(TAG, ">> connect onFailure " + owtError.errorMessage);
                    CloudGameSDK.xlog(TAG,"connect onFailure"+ owtError.errorMessage);
                    if (remoteDesktopCallBack != null) {
                        remoteDesktopCallBack.OnConnectFail();//连接失败;
                    }
                }
            });
        });
    }
    /**
     * 向远端发送 start 请求
     */

    final void callRequest(String connectId) {
        executor.execute(() -> {
            Log.v(TAG, ">> connect start ------ " + connectId);
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // The remote peer is allowed before the first message is sent to it.
            p2PClient.addAllowedRemotePeer(connectId);
            // Only failure is handled; it reports OnConnectFail as connect does.
            p2PClient.send(connectId, "start", new ActionCallback<Void>() {
                @Override
                public void onSuccess(Void aVoid) {

                }

                @Override
                public void onFailure(OwtError owtError) {
                    if (remoteDesktopCallBack != null) {
                        remoteDesktopCallBack.OnConnectFail();//连接失败;
                    }
                    CloudGameSDK.xlog(TAG,"connect ices error "+ owtError.errorMessage);
                    Log.v(TAG, ">> connect start onFailure" + owtError.errorMessage);
                }
            });
        });
        sendMsgToServer();
    }

    /**
     * 设置控制器的数据发送通道
     */
    private void sendMsgToServer() {
        ActionCallback<Void> voidActionCallback = new ActionCallback<Void>() {
            @Override
            public void onSuccess(Void aVoid) {

            }

            @Override
            public void onFailure(OwtError owtError) {

            }
        };

        mController.setSendDataListener(message -> p2PClient.send(configParameter.connectId, message, voidActionCallback));
    }

    /**
     * 停止远程桌面连接，释放远程画布
     */
    public synchronized void stop() throws IllegalStateException {
        // Without a successful setParameter() there is no executor and nothing to stop.
        if (executor == null) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                p2PClient.stop(configParameter.connectId);

                if (surfaceViewRenderer != null && mRemoteStream!=null) {
                    mRemoteStream.detach(surfaceViewRenderer);
                    surfaceViewRenderer.release();
                    surfaceViewRenderer = null;
                }

                // The EGL base is taken into a local and the field cleared first; the local is
                // released only after the client has disconnected.
                EglBase eglBase = rootEglBase;
                rootEglBase = null;

                p2PClient.removeObserver(RemoteDesktopSurfaceView.this);
                p2PClient.removeAllowedRemotePeer(configParameter.connectId);

                ContextInitialization.create().unInitialize();
                p2PClient.disconnect();
                if (eglBase != null) {
                    eglBase.release();
                }
                if (statusTimer != null) {
                    statusTimer.cancel();
                    statusTimer = null;
                }
                mHandler.removeCallbacks(runnable);
                // Resetting the baselines makes the first deltas of the next session count from
                // zero, and allows setResolution to be sent again.
                lastBytesReceived = BigInteger.valueOf(0);
                lastFrameDecoded = 0L;
                isFrameWidth = false;
                lastReceivedPackets = 0;
                lastLostPacket = 0;
                CloudGameSDK.xlog(TAG,"stop () 停止了 ");
            }
        });
    }

    /**
     * 停止获取远端音频
     */
    public void stopAudio() {
        if (mRemoteStream != null) {
            mRemoteStream.disableAudio();
        }
    }

    /**
     * 开始获取远端音频
     */
    public void playAudio() {
        if (mRemoteStream != null) {
            mRemoteStream.enableAudio();
        }
    }

    /**
     * 设置远程桌面控制模式
     */
    public boolean setControlModel(ControlModel controlModel) {

        if (mControlModel == controlModel) {
            return false;
        }

        mControlModel = controlModel;

        if (mControlModel == ControlModel.TOUCH) {
            mController.setRelativeCoordinate(false);
            mController.setLocalMouseVisible(false);
        } else if (mControlModel == ControlModel.MOUSE) {
            mController.setRelativeCoordinate(true);
            mController.setLocalMouseVisible(true);
        }

        return true;
    }

    /**
     * 发送键盘事件
     */
    public void sendKeyboard(boolean pressed, short value, int metaState) {
        // This and the input methods below delegate to the controller. Once callRequest has run,
        // the controller's messages reach the peer through the listener set in sendMsgToServer.
        mController.sendKeyboard(pressed, value, metaState);
    }

    /**
     * 发送鼠标滚动事件
     */
    public void sendMouseWheel(float dx, float dy) {
        mController.sendMouseWheel(dx, dy);
    }

    /**
     * 发送鼠标点击事件
     */
    public void sendMouseKey(boolean pressed, int button) {
        // Mouse buttons are sent with 0 for both extra arguments.
        mController.sendMouseKey(pressed, button, 0, 0);
    }

    /**
     * 发送鼠标移动事件
     */
    public void sendMouseMotion(float startX, float startY, float movementX, float movementY, int type, boolean direction) {
        mController.sendMouseMotion(startX, startY, movementX, movementY, type, direction);
    }

    /**
     * 在当前位置绘制点
     */
    public void drawMouse(int endX, int endY) {
        mController.drawMouse(endX, endY);
    }

    /**
     * 发送手柄事件
     */
    public void sendXboxJoypad(int eventId, int digital, int analog) {
        mController.sendXboxJoypad(eventId, digital, analog);
    }

    /**
     * 发送编码参数，参数值不大于0时忽略
     */
    public void setEncodeParameter(int type, int parameter) {
        // Values of zero or below are dropped: for example 0 is ignored and 2000 is forwarded.
        if (parameter <= 0) {
            return;
        }
        mController.sendEncodeParameter(type, parameter);
    }

    /**
     * 设置鼠标灵敏度
     */
    public void setSensitivity(float sensitivity) {
        mController.setmSensitivity(sensitivity);
    }

    /**
     * 设置是否禁用触摸
     */
    public void setDisableTouch(boolean disableTouch) {
        mController.setDisableTouch(disableTouch);
    }

    /**
     * 通知控制器窗口焦点变化
     */
    public void onWindowFocusChanged(){
        // Takes no arguments, so it is not the View override; it is null-safe before init().
        if(mController!=null){
            mController.onWindowFocusChanged();
        }

    }


    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if(statusTimer!=null){
            statusTimer.cancel();
            statusTimer = null;
        }

        mHandler.removeCallbacks(runnable);

    }

    /**
     * A java.util.Timer whose task runs on the timer's own thread, first immediately and then
     * every 1000 ms.
     */
    private Timer statusTimer = null;
    /**
     * Set on the first failed stats request and cleared on success, so the runnable is posted once
     * per run of failures.
     */
    private boolean isError = false;
    /**
     * Reposts itself on the main thread every 3000 ms and does nothing else. A successful stats
     * call, getStatus, stop or detachment removes it.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {

            mHandler.postDelayed(this, 3000);
        }
    };
    /**
     * Cancels any earlier timer and retry runnable first, so repeated calls leave just one poll
     * running.
     */
    private void getStatus() {
        if (statusTimer != null) {
            statusTimer.cancel();
            statusTimer = null;
            mHandler.removeCallbacks(runnable);

        }

        statusTimer = new Timer();
        statusTimer.schedule(new TimerTask() {
            @Override
            public void run() {

                if (p2PClient != null) {

                    // Success parses the report and ends any retry loop; failure starts the loop
                    // only if one is not already running.
                    p2PClient.getStats(configParameter.connectId, new ActionCallback<RTCStatsReport>() {
                        @Override
                        public void onSuccess(RTCStatsReport rtcStatsReport) {

                            parseRTCStatus(rtcStatsReport);
                            isError = false;
                            mHandler.removeCallbacks(runnable);
                        }

                        @Override
                        public void onFailure(OwtError owtError) {

                            if (!isError) {
                                isError = true;
                                mHandler.postDelayed(runnable, 0);
                            }

                        }
                    });
                }

            }
        }, 0, 1000);

    }

    /**
     * Returns the same object, which each poll updates in place.
     */
    public StatisticsData getStatisticsData() {
        return statisticsData;
    }

    /**
     * Reads the inbound video RTP entry as deltas since the previous poll. With polls 1 s apart
     * these act as per-second values. For example, 1,500,000 bytes received after 1,000,000 gives
     * a bitRate of 500. Frames decoded going from 1000 to 1060 gives a frameRate of 60.
     */
    private void parseRTCStatus(RTCStatsReport rtcStatsReport) {


        long getFrameWidth = 0;
        long getFrameHeight = 0;
        long frameSpeed = 0;
        long frameSum = 0;
        for (RTCStats status : rtcStatsReport.getStatsMap().values()) {

            if (status.getType().equals("inbound-rtp")) {

                Map<String, Object> members = status.getMembers();
                // If the report has several inbound video entries, the last one visited sets the
                // values.
                if (members.get("mediaType").equals("video")) {
                    BigInteger mBigInteger = (BigInteger) (members.get("bytesReceived"));
                    frameSum = mBigInteger.longValue() - lastBytesReceived.longValue();
                    lastBytesReceived = mBigInteger;


                    long framesDecoded = (Long) (members.get("framesDecoded"));
                    frameSpeed = framesDecoded - lastFrameDecoded;
                    frameSpeed = frameSpeed / 1;
                    lastFrameDecoded = framesDecoded;

                    long packetsReceived = (Long) (members.get("packetsReceived"));
                    long receivedPackets = packetsReceived - lastReceivedPackets;
                    int packetsLost = (Integer) (members.get("packetsLost"));
                    int losePackets = packetsLost - lastLostPacket;
                    // Loss is computed only when packets arrived and the lost count did not fall.
                    // For example, 400 new packets with 4 newly lost gives "1.00%". Otherwise the
                    // previous string is kept, while the baselines below are still advanced.
                    if(receivedPackets>0 && losePackets>=0){
                        // 丢包百分比
                        double jj=losePackets*100.0;
                        jj = jj / receivedPackets;


                        String data=  new DecimalFormat("0.00").format(jj);
                        statisticsData.lostPacket = data +"%";
                    }

                    lastLostPacket = packetsLost;
                    lastReceivedPackets = packetsReceived;

                }

            }

            // Frame size comes from the video track entry, with a missing width or height counted
            // as 0.
            if (status.getType().equals("track")) {
                Map<String, Object> members = status.getMembers();
                if (members.get("kind").equals("video")) {
                    if (members.get("frameWidth") == null) {
                        getFrameWidth = 0;
                    } else {
                        getFrameWidth = (Long) (members.get("frameWidth"));
                    }
                    if (members.get("frameHeight") == null) {
                        getFrameHeight = 0;
                    } else {
                        getFrameHeight = (Long) (members.get("frameHeight"));
                    }

                }


            }

            if (status.getType().equals("candidate-pair")) {
                Map<String, Object> member1 = status.getMembers();

                // Round-trip time is converted from seconds to milliseconds: 0.035 becomes 35.
                // When it is absent, the previous delayTime is kept.
                if (member1.get("currentRoundTripTime") != null) {
                    Double ddd = (Double) member1.get("currentRoundTripTime");
                    statisticsData.delayTime = (int) (ddd * 1000);
                }

            }

        }
        // Both rates are written on every poll and become 0 when no inbound video entry was found.
        statisticsData.frameRate = (int) (frameSpeed);

        statisticsData.bitRate = (int) (frameSum / 1000);

        /**用视频宽发过去,重新调整宽高比*/
        if (getFrameWidth > 0 && getFrameHeight > 0 && mController != null && !isFrameWidth) {
            isFrameWidth = true;
            final long mWidth = getFrameWidth;
            final long mHeight = getFrameHeight;
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mController.setResolution((int) mWidth, (int) mHeight);
                }
            });
        }

    }

    /**
     * Baselines for the deltas in parseRTCStatus. They start at zero, so the first poll's deltas
     * equal the running totals.
     */
    private BigInteger lastBytesReceived = BigInteger.valueOf(0);
    private Long lastFrameDecoded = 0L;
    private boolean isFrameWidth = false;
    private long lastReceivedPackets = 0;
    private int lastLostPacket = 0;

}
