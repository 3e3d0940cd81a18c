package com.galririx.cloudcomputer.thirdpartyplatform;

import android.content.Context;

/**
 * Holds the share / sign-in / pay platforms the application keeps for its whole life. The WeChat
 * callback activities hand their intents to the IWXAPI instances kept here.
 */
public class PlatformManager {

    private WeiXinPlatform mWeiXinPlatform = null;
    private QQPlatform mQQPlatform = null;
    private MiniProgramPlatform mIniProgramPlatform = null;

    public PlatformManager(Context context) {
        mWeiXinPlatform = new WeiXinPlatform(context);
        mQQPlatform = new QQPlatform(context);
        mIniProgramPlatform = new MiniProgramPlatform(context);
    }

    public WeiXinPlatform getmWeiXinPlatform() {
        return mWeiXinPlatform;
    }

    public QQPlatform getmQQPlatform() {
        return mQQPlatform;
    }

    public MiniProgramPlatform getmIniProgramPlatform() {
        return mIniProgramPlatform;
    }
}
