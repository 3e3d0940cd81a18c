/*
 * Public entry point of the cloud-game SDK: a process-wide singleton that holds the application
 * context, a controller that init creates with the user token, and the play screen's handler.
 * Request methods check isInit, then forward to CloudGameController. When the SDK is not
 * initialised, applyout, reConnectCloudGame and disconnectCloudGame report onFail(0),
 * getResourceColonyList returns null, and the rest return without calling back.
 * disconnectCloudGame wraps the caller's callback to retry a failed release and then signals the
 * play handler. The static members set up the XLog printers and the logging helpers.
 */
package com.galririx.cloudgamesdk.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;

import com.elvishew.xlog.LogConfiguration;
import com.elvishew.xlog.LogLevel;
import com.elvishew.xlog.LogUtils;
import com.elvishew.xlog.XLog;
import com.elvishew.xlog.formatter.message.json.DefaultJsonFormatter;
import com.elvishew.xlog.printer.AndroidPrinter;
import com.elvishew.xlog.printer.file.FilePrinter;
import com.elvishew.xlog.printer.file.backup.FileSizeBackupStrategy2;
import com.elvishew.xlog.printer.file.clean.FileLastModifiedCleanStrategy;
import com.elvishew.xlog.printer.file.naming.FileNameGenerator;
import com.galririx.cloudgamesdk.Interface.ICloudGameSDKCallback;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.Interface.IRequstCloudHostCallBack;
import com.galririx.cloudgamesdk.entity.CloudHost;
import com.galririx.cloudgamesdk.entity.ResourceColony;
import com.galririx.cloudgamesdk.tool.MyFlattener;
import com.galririx.cloudgamesdk.tool.SharedPreferencesTool;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class CloudGameSDK {

    /**
     * volatile, so the double-checked locking in getSingCloudGameSDK publishes a fully constructed
     * instance to other threads.
     */
    private static volatile CloudGameSDK singCloudGameSDK;

    private Context mContext;
    private static String TAG = "CloudGameSDK";
    /**
     * Set from outside. stopCloudGame and disconnectCloudGame post numbered messages to it, and
     * both skip that step while it is null.
     */
    private Handler playHandler = null;
    private Handler mHandler = null;

    private Activity connectActivity = null;

    private ICloudGameSDKCallback iCloudGameSDKCallback = null;
    private SharedPreferencesTool spTool;

    public void setiCloudGameSDKCallback(ICloudGameSDKCallback iCloudGameSDKCallback) {
        this.iCloudGameSDKCallback = iCloudGameSDKCallback;
    }

    /**
     * The lock is taken only while no instance exists. A null context before the first creation
     * yields null, and once an instance exists the context argument is ignored. Storing the
     * application context keeps the singleton from holding on to an Activity.
     */
    public static CloudGameSDK getSingCloudGameSDK(Context context) {
        if (singCloudGameSDK == null && context != null) {
            synchronized (CloudGameSDK.class) {
                if (singCloudGameSDK == null) {
                    singCloudGameSDK = new CloudGameSDK(context.getApplicationContext());
                }
            }
        }
        return singCloudGameSDK;
    }

    /**
     * Null until init and again after uninit; isInit treats null as not initialised.
     */
    CloudGameController mController;

    private CloudGameSDK(Context context) {

        this.mContext = context;
        mHandler = new Handler(Looper.getMainLooper());
        spTool = new SharedPreferencesTool(context);
    }

    /**
     * Each call builds a fresh controller for the token; any earlier controller is replaced
     * without its uninit being run.
     */
    public void init(String userToken) {
        mController = new CloudGameController(mContext, userToken);
    }

    public SharedPreferencesTool getSpTool() {
        return spTool;
    }

    /**
     * The controller's token is cleared before the reference is dropped, so a retry callback still
     * holding that controller skips its token-gated calls.
     */
    public void uninit() {
        if (mController != null) {
            mController.uninit();
        }
        mController = null;
    }

    public Activity getConnectActivity() {
        return connectActivity;
    }

    public void setConnectActivity(Activity connectActivity) {
        this.connectActivity = connectActivity;
    }

    public void setPlayHandler(Handler handler) {
        playHandler = handler;
    }

    /**
     * The gate for every request method; its failure log goes through xlog, which writes nothing
     * before initLog.
     */
    boolean isInit() {
        if (mContext == null || mController == null ) {
            xlog(TAG, "sdk初始化失败");
            return false;
        }
        return true;
    }

    public ArrayList<ResourceColony> getResourceColonyList(String keyword) {
        if (!isInit()) {
            xlog(TAG, "getResourceColonyList 异常");
            return null;
        }

        return mController.getResourceColonyList(keyword);
    }

    public void applyout(IRequstCallBack callBack) {
        if (!isInit()) {
            if (callBack != null)
                callBack.onFail(0);
            return;
        }

        mController.applyout(callBack);
    }

    public void reConnectCloudGame(String connectId, String appId, String resourceColonyId, int devType, String accessIp, IRequstCloudHostCallBack callback) {
        if (!isInit()) {
            if (callback != null)
                callback.onFail(0);
            return;
        }
        mController.reConnectCloudGame(connectId, appId, resourceColonyId, devType, accessIp, callback);
    }

    public void connectCloudGame(CloudHost cloudHost) {
        if (!isInit())
            return;

        mController.connectCloudGame(cloudHost);
    }

    /**
     * Posts message code 5 to the play handler, which decides what that code does; nothing is sent
     * when no handler is set.
     */
    public void stopCloudGame() {
        if (playHandler != null) {
            Log.i(TAG, "stopCloudGame STOP_CONNECT_2");
            xlog(TAG, "stopCloudGame 开始暂离");
            Message updatemsg = Message.obtain();
            updatemsg.what = 5;
            playHandler.sendMessage(updatemsg);
        }
    }

    public void disconnectCloudGame(String connectId, String appId, IRequstCallBack callBack) {
        if (!isInit()) {
            if (callBack != null) {
                callBack.onFail(0);
            }
            return;
        }

        // The same anonymous callback is passed back in on each retry, so its number field counts
        // attempts across all of them.
        mController.disconnectCloudGame(connectId, appId, new IRequstCallBack() {
            int number = 0;

            @Override
            public void onSuccess(String body) {
                // On success the caller's callBack takes precedence, and iCloudGameSDKCallback is
                // notified only when callBack is null. Either way, the play handler then receives
                // message code 1.
                if (callBack != null) {
                    callBack.onSuccess(body);
                } else if (iCloudGameSDKCallback != null) {
                    iCloudGameSDKCallback.onDisconnectCloudGameed();
                }

                if (playHandler != null) {
                    xlog(TAG, "disconnectCloudGame STOP_CONNECT 1");

                    Message updatemsg = Message.obtain();
                    updatemsg.what = 1;
                    playHandler.sendMessage(updatemsg);
                }
            }

            @Override
            public void onFail(int code) {
                // If uninit ran in the meantime, number is forced to 3. The failure is then
                // reported at once, and the retry below never touches a null mController.
                if (!isInit()) {
                    number = 3;
                }

                // Trace: failures arriving with number 0, 1 and 2 each increment it and resend the
                // release. The fourth failure, at 3, hands its code to callBack and posts code 1
                // to the play handler. iCloudGameSDKCallback hears nothing on failure.
                if (number >= 3) {
                    if (callBack != null) {
                        callBack.onFail(code);
                    }
                }

                // retry the release up to three times
                if (number < 3) {
                    number++;
                    mController.disconnectCloudGame(connectId, appId, this);
                } else {
                    if (playHandler != null) {
                        xlog(TAG, "disconnectCloudGame STOP_CONNECT 2");

                        Message updatemsg = Message.obtain();
                        updatemsg.what = 1;
                        playHandler.sendMessage(updatemsg);
                    }
                }
            }
        });
    }

    /**
     * This and the following forwarders return silently when the SDK is not initialised, so
     * callBack is never invoked in that case. Arguments go to the controller by position.
     */
    public void getVirtualkeyConfigs(String configId, int page, int limit, int type, IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.getVirtualkeyConfigs(configId, page, limit, type, callBack);
    }

    public void getPcApps(int page, int limit, IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.getPcApps(page, limit, callBack);
    }

    public void delVirtualKeyConfig(String configId, IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.delVirtualKeyConfig(configId, callBack);
    }

    public void applyVirtualKeyConfig(String configId, String keyContent, IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.applyVirtualKeyConfig(configId, keyContent, callBack);
    }

    public void updateVirtualKeyConfig(String name, String keyContent, String configId, String configName, String configMode, IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.updateVirtualKeyConfig(name, keyContent, configId, configName, configMode, callBack);
    }

    public void createVirtualKeyConfig(String configId, int configType, String name, String keyItemList, String extra, IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.createVirtualKeyConfig(configId, configType, name, keyItemList, extra, callBack);
    }

    /**
     * connectId lands in the controller's appId parameter.
     */
    public void hangUp(String connectId, int duration, IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.hangUp(connectId, duration, callBack);
    }

    /**
     * Forwarded by position: appPkg fills the controller's serverName parameter and serverName
     * fills accessIp.
     */
    public void openAccelerator(String appId, String appPkg, String serverName, IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.openAccelerator(appId, appPkg, serverName, callBack);
    }

    public void cancelHangUp(String connectId, IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.cancelHangUp(connectId, callBack);
    }

    public void getHangUpTime(String connectId, IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.getHangUpTime(connectId, callBack);
    }

    public void getOneDayHangUpTime(IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.getOneDayHangUpTime(callBack);
    }

    public void openApp(String connectId, String id, String appName, String serverName, String accessIp, IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.openApp(connectId, id, appName, serverName, accessIp, callBack);
    }

    public void searchGame(int page, int limit, String keyword, IRequstCallBack callBack) {
        if (!isInit()) {
            return;
        }

        mController.searchGame(page, limit, keyword, callBack);
    }

    /**
     * Set by initLog and never cleared; only xlog checks it.
     */
    private static boolean isLog = false;

    /**
     * Sets up XLog with one logcat printer and two file printers that differ only in folder, log
     * and sdklog under the app's files directory, so every message is written to all three. xlog
     * stays silent until this has run.
     */
    public static void initLog(Context context) {
        isLog = true;

        // Integer.MIN_VALUE as the level lets every log level through.
        LogConfiguration config = new LogConfiguration.Builder()
                .logLevel(Integer.MIN_VALUE)             // 指定日志级别，低于该级别的日志将不会被打印
                .tag("MY_TAG")                                        // 指定 TAG
                .jsonFormatter(new DefaultJsonFormatter())
                .build();

        // Cleanup deletes files last modified more than 172800000 ms ago (48 × 3,600,000). A file
        // that reaches 10485760 bytes (10 × 1024 × 1024) is backed up, with at most 2 backups
        // kept. Both file printers share these settings and the MyFlattener layout.
        XLog.init(
                config,
                new AndroidPrinter(true),
                new FilePrinter                               // 打印日志到文件的打印器
                        .Builder(context.getFilesDir().getPath() + "/log")     // 指定保存日志文件的路径
                        .fileNameGenerator(new FileNameGenerator() {
                                               @Override
                                               public String generateFileName(int logLevel, long timestamp) {
                                                   // The name is made of the level name, "-log-", the
                                                   // day as yyyy-MM-dd and ".log", so each level gets
                                                   // its own file per day. A new SimpleDateFormat per
                                                   // call avoids sharing one across threads, since that
                                                   // class is not thread-safe.
                                                   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                   return LogLevel.getLevelName(logLevel) + "-log-" + sdf.format(new Date(timestamp)) + ".log";
                                               }

                                               // Returning true makes XLog ask for the name again
                                               // on each log, which is how output moves to a new
                                               // file when the day changes.
                                               @Override
                                               public boolean isFileNameChangeable() {

                                                   return true;
                                               }
                                           }
                        )
                        .cleanStrategy(new FileLastModifiedCleanStrategy(172800000L))      // 2 days
                        .backupStrategy(new FileSizeBackupStrategy2(10485760L, 2))         // 10 MB
                        .flattener(new MyFlattener())           // 平铺日志信息的拼接器
                        .build(),
                new FilePrinter                               // 打印日志到文件的打印器
                        .Builder(context.getFilesDir().getPath() + "/sdklog")     // 指定保存日志文件的路径
                        .fileNameGenerator(new FileNameGenerator() {
                                               @Override
                                               public String generateFileName(int logLevel, long timestamp) {
                                                   SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                                                   return LogLevel.getLevelName(logLevel) + "-log-" + sdf.format(new Date(timestamp)) + ".log";
                                               }

                                               @Override
                                               public boolean isFileNameChangeable() {

                                                   return true;
                                               }
                                           }
                        )
                        .cleanStrategy(new FileLastModifiedCleanStrategy(172800000L))      // 2 days
                        .backupStrategy(new FileSizeBackupStrategy2(10485760L, 2))         // 10 MB
                        .flattener(new MyFlattener())           // 平铺日志信息的拼接器
                        .build()
        );
    }

    /**
     * Delegates to XLog's LogUtils.compress; any IOException propagates to the caller.
     */
    public static void compress(String srcPath, String desPath) throws IOException {
        LogUtils.compress(srcPath, desPath);
    }

    /**
     * The first argument is used as the tag. Nothing is written until initLog has turned isLog on.
     */
    public static void xlog(String msg, String info) {
        if (isLog) {
            XLog.tag(msg).i(info);
        }
    }

    /**
     * Unlike xlog, this does not check isLog. The text is built with String.format, so a format
     * string that does not match args throws.
     */
    public static void sdklog(String msg, String format, Object... args) {
        XLog.tag(msg).i(String.format(format, args));
    }
}
