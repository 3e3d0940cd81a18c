/*
 * Holds one game's id, name, rating, tags, tip and platform behind plain accessors, with no
 * validation or copying.
 */
package com.galririx.cloudcomputer.entity;

/**
 * A game of the cloud net bar list. The list is built in the client, so every field has a setter.
 */
public class CloudEntity {

    private String appId;
    private String appName;
    private String description;
    /**
     * Rating is kept as a double, while GameAppEntity holds its point as a float.
     */
    private double point;
    private int type;
    /**
     * setTags stores the caller's array itself and getTags returns that same array, so a change
     * made through either side shows in the other.
     */
    private String[] tags;
    private String gameTip;
    private int platform;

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

    public String getDescription() {
        return description;
    }

    public double getPoint() {
        return point;
    }

    public void setPoint(double point) {
        this.point = point;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String[] getTags() {
        return tags;
    }

    public void setTags(String[] tags) {
        this.tags = tags;
    }

    public String getGameTip() {
        return gameTip;
    }

    public void setGameTip(String gameTip) {
        this.gameTip = gameTip;
    }

    public int getPlatform() {
        return platform;
    }

    public void setPlatform(int platform) {
        this.platform = platform;
    }
}
