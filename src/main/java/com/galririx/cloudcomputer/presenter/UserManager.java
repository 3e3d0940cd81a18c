/*
 * Keeps one process-wide record of the signed-in user, reached through getSingUserManager: login
 * state, token, profile fields, balance and usable time, sign-in data, VIP dates, linked account
 * ids and the push registration id. The first call builds the instance, and that instance creates
 * and owns the single DevConnectManager that the rest of the app reads connection state from.
 * Login is taken from userState alone, and going offline wipes the token. getTimeString turns the
 * usable minutes into a localized string.
 */
package com.galririx.cloudcomputer.presenter;

import android.content.res.Resources;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.SignInEntity;
import com.galririx.cloudcomputer.tools.MyLog;

/**
 *  用户属性管理 类
 * */
public class UserManager {
    /**用户当前状态*/
    public enum UserState {
        /**在线*/
        ONLINE,
        /**掉线下线*/
        OFFLINE
    }

    /**
     * Today's sign-in result; it starts as UNKNOWN until a caller sets TRUE or FLASE.
     */
    public enum SignInState {
        /**未知*/
        UNKNOWN,
        /**真*/
        TRUE,
        /**假*/
        FLASE
    }

    /**
     * Volatile so that the double-checked creation in getSingUserManager never hands another
     * thread a half-built object.
     */
    private static volatile UserManager singUserManager;

    /**用户(当前状态)*/
    private UserState userState = UserState.OFFLINE;

    public void setSignInState(SignInState signInState) {
        this.signInState = signInState;
    }

    public SignInState getSignInState() {
        return signInState;
    }

    /**签到状态*/
    private SignInState signInState = SignInState.UNKNOWN;

    /**用户ID*/
    private String id = null;
    /**手机号*/
    private String phomeNumber = null;
    /**Token*/
    private String token = null;
    /**用户头像URL链接*/
    private String userIconUrl = null;
    /**昵称*/
    private String nickName = null;
    /**当前用户余额*/
    private int userBalance = 0;
    /**可使用时长*/
    private int userUseableTime = 0;

    /**
     * Plain stored number, not computed from signInEntities.
     */
    private int continueDays = 0;

    public void setSignInEntities(SignInEntity[] signInEntities) {
        this.signInEntities = signInEntities;
    }

    public SignInEntity[] getSignInEntities() {
        return signInEntities;
    }

    /**
     * Null until setSignInEntities is called; the getter returns the same array that was stored.
     */
    private SignInEntity[] signInEntities = null;

    /**
     * Built once in the private constructor, so every caller of getDevConnectManager gets the same
     * object for the life of this UserManager.
     */
    private DevConnectManager devConnectManager = null;

    public int getNotReadMsg() {
        return notReadMsg;
    }

    public void setNotReadMsg(int notReadMsg) {
        this.notReadMsg = notReadMsg;
    }

    private int notReadMsg = 0;

    private String shareCode = null;

    public boolean isBindWx() {
        return isBindWx;
    }

    public void setBindWx(boolean bindWx) {
        isBindWx = bindWx;
    }

    private boolean isBindWx = false;

    /**
     * Reports only whether a QQ id has been stored, not the id itself; an empty string still
     * counts as true.
     */
    public Boolean getQqOpenId() {
        return qqOpenId!=null;
    }

    public void setQqOpenId(String qqOpenId) {
        this.qqOpenId = qqOpenId;
    }

    /**
     * Same rule as getQqOpenId: true when any WeChat id, even an empty one, has been stored.
     */
    public Boolean getWxOPenId() {
        return wxOPenId!=null;
    }

    public void setWxOPenId(String wxOPenId) {
        this.wxOPenId = wxOPenId;
    }

    private String qqOpenId = null;
    private String wxOPenId = null;

    public String getShareCode() {
        return shareCode;
    }

    public void setShareCode(String shareCode) {
        this.shareCode = shareCode;
    }

    public boolean isRealNameAuth() {
        return realNameAuth;
    }

    public void setRealNameAuth(boolean realNameAuth) {
        this.realNameAuth = realNameAuth;
    }

    private boolean realNameAuth = false;

    public int getVip() {
        return vip;
    }

    public void setVip(int vip) {
        this.vip = vip;
    }

    private int vip = 0;

    public String getVipBeginTime() {
        return vipBeginTime;
    }

    public void setVipBeginTime(String vipBeginTime) {
        this.vipBeginTime = vipBeginTime;
    }

    public String getVipEndTime() {
        return vipEndTime;
    }

    public void setVipEndTime(String vipEndTime) {
        this.vipEndTime = vipEndTime;
    }

    private String vipBeginTime = null;
    private String vipEndTime = null;

    public String getQqKey() {
        return qqKey;
    }

    public void setQqKey(String qqKey) {
        this.qqKey = qqKey;
    }

    private String qqKey = null;

    /**
     * Replaces the shared instance directly; passing null makes the next getSingUserManager build
     * a fresh UserManager with a new DevConnectManager.
     */
    public static void setSingUserManager(UserManager singUserManager) {
        UserManager.singUserManager = singUserManager;
    }

    /**
     * Logs the value on each read as well as on each write.
     */
    public String getRegistrationId() {
        MyLog.i("getRegistrationId ="+registrationId);
        return registrationId;
    }

    public void setRegistrationId(String registrationId) {
        MyLog.i("setRegistrationId ="+registrationId);
        this.registrationId = registrationId;
    }

    private String registrationId = null;

    private UserManager() {
        devConnectManager = new DevConnectManager();
    }

    /**
     * Double-checked creation: the outer check skips the lock once the instance exists, and the
     * inner check stops two threads that both saw null from each building one. The lock is the
     * class object of FunctionManager, not of UserManager.
     */
    public static UserManager getSingUserManager() {
        if (singUserManager == null) {
            synchronized (FunctionManager.class) {
                if (singUserManager == null) {
                    singUserManager = new UserManager();
                }
            }
        }

        return singUserManager;
    }

    public DevConnectManager getDevConnectManager() {
        return devConnectManager;
    }

    public int getContinueDays() {
        return continueDays;
    }

    public void setContinueDays(int continueDays) {
        this.continueDays = continueDays;
    }

    public int getUserUseableTime() {
        return userUseableTime;
    }

    /**
     * Picks one of three format strings from userUseableTime in minutes: 45 gives minute_d with
     * 45, 120 gives hour_d with 2, and 135 gives hour_and_minute_d with 2 and 15. A negative value
     * is below 60, so it takes the minute branch.
     */
    public String getTimeString(Resources resources) {
        if (userUseableTime<60) {
            String de =  String.format(resources.getString(R.string.minute_d),userUseableTime);
            return de;
        } else if (userUseableTime%60 == 0) {
            String de =  String.format(resources.getString(R.string.hour_d),userUseableTime/60);
            return de;
        } else {
            String de =  String.format(resources.getString(R.string.hour_and_minute_d),userUseableTime/60,userUseableTime%60);
            return de;
        }
    }

    public void setUserUseableTime(int userUseableTime) {
        this.userUseableTime = userUseableTime;
    }

    /**
     * Looks only at userState, so a user set ONLINE counts as logged in whatever the token holds.
     */
    public boolean isLogin() {
        return userState == UserState.ONLINE;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getPhomeNumber() {
        return phomeNumber;
    }

    public void setPhomeNumber(String phomeNumber) {
        this.phomeNumber = phomeNumber;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserIconUrl() {
        return userIconUrl;
    }

    public void setUserIconUrl(String userIconUrl) {
        this.userIconUrl = userIconUrl;
    }

    public UserState getUserState() {
        return userState;
    }

    /**
     * Going OFFLINE clears the token before the state is stored; going ONLINE leaves the token as
     * it was.
     */
    public void setUserState(UserState userState) {
        if (userState == UserState.OFFLINE) {
            setToken(null);
        }
        this.userState = userState;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }
}
