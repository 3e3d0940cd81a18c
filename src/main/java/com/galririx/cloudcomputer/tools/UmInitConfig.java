package com.galririx.cloudcomputer.tools;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.umeng.commonsdk.UMConfigure;

/**
 * umeng setup. The app key and the channel come from the manifest meta-data UMENG_APPKEY and
 * UMENG_CHANNEL. UMinit is the full initialisation, only to be called once the user has agreed to
 * the privacy policy.
 */
public class UmInitConfig {

    private static final String TAG = "UmInitConfig";
    private static final String DEFAULT_APP_KEY = "YOUR_UMENG_APP_KEY";
    private static final String DEFAULT_CHANNEL = "ydw";

    public void UMinit(Context context) {
        Log.d(TAG, "UMinit");
        UMConfigure.setLogEnabled(false);
        UMConfigure.init(context, getAppKey(context), getChannelName(context), UMConfigure.DEVICE_TYPE_PHONE, "");
    }

    public String getAppKey(Context context) {
        String appKey = getMetaData(context, "UMENG_APPKEY");
        return appKey == null ? DEFAULT_APP_KEY : appKey;
    }

    public String getChannelName(Context context) {
        String channel = getMetaData(context, "UMENG_CHANNEL");
        return channel == null ? DEFAULT_CHANNEL : channel;
    }

    private String getMetaData(Context context, String key) {
        try {
            ApplicationInfo appInfo = context.getPackageManager().getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_META_DATA);
            if (appInfo.metaData != null) {
                Object value = appInfo.metaData.get(key);
                return value == null ? null : String.valueOf(value);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }
}
