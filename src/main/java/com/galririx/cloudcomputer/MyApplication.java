/*
 * Sets up process-wide state when the app starts. onCreate reads the channel values from manifest
 * meta-data, stores the application context in a static field, creates the PlatformManager,
 * registers with EventBus and pre-initialises Umeng. The heavier SDK setup lives in init(): full
 * Umeng init once privacy consent is stored, Bugly crash reporting, JPush and the cloud-game SDK
 * log. init() reads mContext, so other code must call it after onCreate. It does nothing in a
 * process whose name, read from /proc/<pid>/cmdline, differs from the package name, and after one
 * completed run later calls return at once.
 */
package com.galririx.cloudcomputer;

import android.app.Application;
import android.app.UiModeManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.text.TextUtils;
import android.util.Log;

import cn.jiguang.api.JCoreInterface;
import cn.jpush.android.api.JPushInterface;

import com.tencent.bugly.crashreport.CrashReport;
import com.umeng.commonsdk.UMConfigure;
import com.galririx.cloudcomputer.eventbus.TestEvent;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.thirdpartyplatform.PlatformManager;
import com.galririx.cloudcomputer.tools.MyLog;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudcomputer.tools.UmInitConfig;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.http.ServiceConfig;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyApplication extends Application {

    /**
     * Defaults that stay in place until onCreate overwrites them with the manifest meta-data
     * values.
     */
    public static String CHANNEL_ID = "0";
    public static String CHANNEL_NAME = "ydw";
    public static final int CONNECT_TYPE = 1;

    public static final String TAG = "MyApplication";

    /**
     * Static, so it is shared by the whole process; it is set only as the last setup step of
     * init().
     */
    private static boolean isInit = false;

    private PlatformManager mPlatformManager = null;

    public PlatformManager getmPlatformManager() {
        return mPlatformManager;
    }



    /**
     * 获取当前程序的渠道ID
     */
    private String getMetaDataFromApp() {
        // Gives "0" when the YDW_CHANNEL key is absent (getString returns null) or when the
        // package lookup throws.
        String channel_id = "0";
        try {
            PackageManager pm = this.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel_id = appInfo.metaData.getString("YDW_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (channel_id != null) {
            return channel_id;
        }

        return "0";
    }

    /**
     * 获取渠道名字
     */
    private String getChannelName() {
        // Reads UMENG_CHANNEL and falls back to "ydw" when the key is absent or the lookup throws.
        String channel_name = "ydw";
        try {
            PackageManager pm = this.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel_name = appInfo.metaData.getString("UMENG_CHANNEL");

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }


        if (channel_name != null) {
            return channel_name;
        }

        return "ydw";
    }

    /**
     * 获取默认的渠道ID
     */
    private String getYDWChannelId() {
        String channel_id = "0";
        try {
            PackageManager pm = this.getPackageManager();
            ApplicationInfo appInfo = pm.getApplicationInfo(this.getPackageName(),
                    PackageManager.GET_META_DATA);
            channel_id = appInfo.metaData.getString("YDW_CHANNEL");
            if (channel_id != null) {
                // Strips every double quote, so a meta-data value stored as "12" wrapped in quotes
                // comes back as 12.
                channel_id = channel_id.replaceAll("\"","");
            }

        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        if (channel_id != null) {
            return channel_id;
        }

        return "0";
    }

    /**
     * Null until onCreate runs, so getApplication(), isTvClient() and init() all depend on
     * onCreate having happened first.
     */
    private static Context mContext;

    public static Context getApplication() {
        return mContext;
    }

    /**
     * True when the device runs in television UI mode (the TV screens are used then). False before
     * onCreate has run.
     */
    public static boolean isTvClient() {
        if (mContext == null) {
            return false;
        }
        UiModeManager uiModeManager = (UiModeManager) mContext.getSystemService(Context.UI_MODE_SERVICE);
        // The UiModeManager is asked first; when it is missing or reports another mode, the
        // mode-type bits of the resource configuration decide.
        if (uiModeManager != null && uiModeManager.getCurrentModeType() == Configuration.UI_MODE_TYPE_TELEVISION) {
            return true;
        }
        // The mask keeps only the type bits of uiMode and drops the night-mode bits, so the
        // comparison is not disturbed by night mode.
        int modeType = mContext.getResources().getConfiguration().uiMode & Configuration.UI_MODE_TYPE_MASK;
        return modeType == Configuration.UI_MODE_TYPE_TELEVISION;
    }

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d("init","MyApplication is first");

        CHANNEL_ID = getYDWChannelId();
        // The same channel id is copied into ServiceConfig so the cloud-game SDK reports the value
        // the app uses.
        ServiceConfig.ydw_channel_value = CHANNEL_ID;
        Log.d("init","CHANNEL_ID = "+CHANNEL_ID);
        CHANNEL_NAME = getChannelName();
        // This must be set before the Umeng calls below, because getApplication() returns this
        // field.
        mContext = getApplicationContext();
        Context context = getApplicationContext();

        mPlatformManager = new PlatformManager(context);

        // Registers this instance so onTestEvent receives TestEvent posts; nothing here
        // unregisters it, so it lasts for the process lifetime.
        EventBus.getDefault().register(this);

        // 预初始化umeng，正式初始化要等用户同意隐私政策后在init()中进行
        UmInitConfig mUmInitConfig = new UmInitConfig();
        Log.d("MyApplication","onCreate：预初始化umeng，appKey="+mUmInitConfig.getAppKey(getApplication())+""+" channelname="+mUmInitConfig.getChannelName(getApplication()));
        UMConfigure.preInit(getApplication(), mUmInitConfig.getAppKey(getApplication()), mUmInitConfig.getChannelName(getApplication()));
    }

    public void init() {
        Log.d("MyApplication","init is called");
        if (isInit) {
            return;
        }
        // The main process is the one whose name equals the package name; any other process
        // returns before setup and leaves isInit false.
        String mainProcessName = mContext.getPackageName();
        int myPid = android.os.Process.myPid();
        String processName = getProcessName(myPid);
        if (!processName.equals(mainProcessName)) {
            return;
        }
        // The full Umeng init runs only when the stored isAgreePrivacy flag is true; otherwise
        // only the pre-init from onCreate is in effect.
        if (SharedPreferencesTools.getSpTool().getBoolean("isAgreePrivacy")){ // 已经同意了隐私政策的才初始化umeng
            Log.d("MyApplication","WelcomeActivity: 正式初始化umeng");
            UmInitConfig mUmInitConfig = new UmInitConfig();
            mUmInitConfig.UMinit(getApplication());
        }
        CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(mContext);
        // Processes other than the main one already returned above, so this condition is true
        // whenever it is reached.
        strategy.setUploadProcess(processName == null || processName.equals(mainProcessName));
        strategy.setAppChannel("Test");
        strategy.setAppVersion(BuildConfig.VERSION_NAME);
        strategy.setAppPackageName(BuildConfig.APPLICATION_ID);

        CrashReport.initCrashReport(mContext, "YOUR_BUGLY_APP_ID", true, strategy);

        //极光推送
        JCoreInterface.setWakeEnable(this, false);
        // The JPush and JCore settings are applied before JPushInterface.init, and the
        // registration id is read only after that init call.
        JPushInterface.setDebugMode(true);

        /******* 接收推送消息处理 ********/
        JPushInterface.init(this);

        // 保存或更新registrationID
        UserManager.getSingUserManager().setRegistrationId(JPushInterface.getRegistrationID(this));

        // The flag is set before the SDK log call, so a later call to init() skips everything even
        // if that call fails.
        isInit = true;

        CloudGameSDK.initLog(this);//打开log日志
    }

    /**
     * 获取android进程名称
     */
    private static String getProcessName(int pid) {
        BufferedReader reader = null;
        try {
            reader = new BufferedReader(new FileReader("/proc/" + pid + "/cmdline"));
            String processName = reader.readLine();
            if (!TextUtils.isEmpty(processName)) {
                // String.trim drops every character up to U+0020, so the NUL separators and
                // padding in cmdline are removed from both ends.
                processName = processName.trim();
            }
            // Whatever was read is returned, including null for an empty file. The fallback below
            // is reached only when opening or reading throws.
            return processName;
        } catch (Throwable throwable) {
            throwable.printStackTrace();
        } finally {
            try {
                if (reader != null) {
                    reader.close();
                }
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
        // Where /proc gives no name (a host without it), the framework's own answer is used.
        return android.os.Build.VERSION.SDK_INT >= 28 ? Application.getProcessName() : null;
    }

    /**
     * POSTING runs this handler on the thread that posted the event.
     */
    @Subscribe(threadMode = ThreadMode.POSTING)
    public void onTestEvent(TestEvent testEvent) {
        if (testEvent != null) {
            MyLog.i(TAG, "onTestEvent=" + testEvent.getTestString());
        }
    }
}
