/*
 * Holds the state of one cloud-game connection attempt as plain fields with getters and setters:
 * the app, connection, device and cluster ids, a list of resource colonies and the chosen colony,
 * the assigned cloud host, counters and flags, and the current step as a DevApplyState. Callers
 * move the attempt forward by calling setDevApplyState and fill in the other fields as results
 * arrive. Setting the state back to NOT_APPLY is the one place that clears data, so a new attempt
 * starts without the previous ids. No method here is synchronized, so concurrent callers must
 * coordinate themselves.
 */
package com.galririx.cloudcomputer.presenter;

import com.galririx.cloudgamesdk.entity.CloudHost;
import com.galririx.cloudgamesdk.entity.ResourceColony;

import java.util.ArrayList;

/**
 * 网络连接情况
 * */
public class DevConnectManager {
    /**
     * Steps of a connection attempt, in declaration order; only NOT_APPLY triggers extra work in
     * setDevApplyState, and the other values are stored as they are given.
     */
    public enum DevApplyState {
        NOT_APPLY,
        START_ING,
        TEST_SPEED,
        SELECT_AREA,
        APPLY_ING,
        RE_APPLY_ING,       //重连
        LINE_UP_ING,
        LINE_UP_ING_2,
        START_UP_ING,
        APPLY_SUCCESS,
        LAUNCH,
    }

    /**
     * Cleared back to null whenever the state is set to NOT_APPLY.
     */
    private String appId = null;

    public String getSteamAccount() {
        return steamAccount;
    }

    public void setSteamAccount(String steamAccount) {
        this.steamAccount = steamAccount;
    }

    public String getSteamPassword() {
        return steamPassword;
    }

    public void setSteamPassword(String steamPassword) {
        this.steamPassword = steamPassword;
    }

    /**
     * connectId and deviceId are also cleared on NOT_APPLY, while appName, clusterName and devName
     * are kept.
     */
    private String connectId = null;
    private String deviceId = null;
    private String appName = null;
    private String clusterName = null;
    private String devName;

    public String getDevName() {
        return devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    /**
     * Stays -1 until a caller sets a type, so -1 means no type has been assigned yet.
     */
    private int devType = -1;
    private int rank = 0;
    private String iconUrl = null;
    private CloudHost cloudHost = null;
    /**
     * Reset to 0 on NOT_APPLY; countDown, rank and hangUpEndTime are never reset here.
     */
    private int connectTime = 0;

    public boolean isRentGame() {
        return isRentGame;
    }

    public void setRentGame(boolean rentGame) {
        isRentGame = rentGame;
    }

    private int countDown = 0;
    /**
     * Null until set and set back to null on NOT_APPLY; the getter hands out this same list
     * object, so changes made by a caller show up here.
     */
    private ArrayList<ResourceColony> colonys = null;
    private ResourceColony colony = null;
    /**
     * Both automatic flags start true and are not touched by the NOT_APPLY reset.
     */
    private boolean isAutoConnect = true;
    private boolean isAutoRequstCloudHost = true;
    private boolean isHangUp = false;
    private int hangUpEndTime = 0;
    private boolean isRentGame = false;
    private String steamAccount = null;
    private String steamPassword = null;
    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getConnectId() {
        return connectId;
    }

    public void setConnectId(String connectId) {
        this.connectId = connectId;
    }

    public String getClusterName() {
        return clusterName;
    }

    public void setClusterName(String clusterName) {
        this.clusterName = clusterName;
    }

    public int getHangUpEndTime() {
        return hangUpEndTime;
    }

    public void setHangUpEndTime(int hangUpEndTime) {
        this.hangUpEndTime = hangUpEndTime;
    }

    public boolean isHangUp() {
        return isHangUp;
    }

    public void setHangUp(boolean hangUp) {
        isHangUp = hangUp;
    }

    public int getDevType() {
        return devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public boolean isAutoRequstCloudHost() {
        return isAutoRequstCloudHost;
    }

    public void setAutoRequstCloudHost(boolean autoRequstCloudHost) {
        isAutoRequstCloudHost = autoRequstCloudHost;
    }

    public ResourceColony getColony() {
        return colony;
    }

    public void setColony(ResourceColony colony) {
        this.colony = colony;
    }

    public boolean isAutoConnect() {
        return isAutoConnect;
    }

    public void setAutoConnect(boolean autoConnect) {
        isAutoConnect = autoConnect;
    }

    /**
     * Starts at NOT_APPLY without going through the setter, so the initial field values come only
     * from their initializers.
     */
    private DevApplyState devApplyState = DevApplyState.NOT_APPLY;

    public ArrayList<ResourceColony> getColonys() {
        return colonys;
    }

    public void setColonys(ArrayList<ResourceColony> colonys) {
        this.colonys = colonys;
    }

    public int getCountDown() {
        return countDown;
    }

    public void setCountDown(int countDown) {
        this.countDown = countDown;
    }

    public int getConnectTime() {
        return connectTime;
    }

    public void setConnectTime(int connectTime) {
        this.connectTime = connectTime;
    }

    public CloudHost getCloudHost() {
        return cloudHost;
    }

    public void setCloudHost(CloudHost cloudHost) {
        this.cloudHost = cloudHost;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getAppName() {
        return appName;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public DevApplyState getDevApplyState() {
        return devApplyState;
    }

    /**
     * Stores the new state first, then clears the data of the last attempt if that state is
     * NOT_APPLY.
     */
    public void setDevApplyState(DevApplyState devApplyState) {
        this.devApplyState = devApplyState;
        // Only connectTime, appId, connectId, deviceId and colonys are cleared; cloudHost, colony,
        // the flags and the Steam fields keep their values until set again.
        if (devApplyState == DevApplyState.NOT_APPLY) {
            connectTime = 0;
            appId = null;
            connectId = null;
            deviceId = null;
            colonys = null;
        }
    }
}
