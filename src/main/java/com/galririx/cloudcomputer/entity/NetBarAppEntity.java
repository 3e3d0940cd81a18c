package com.galririx.cloudcomputer.entity;

import java.io.Serializable;

/**
 * A game in short form: net bar game lists and "guess you like" (getNetbarApps,
 * getRecommendAppByTag).
 */
public class NetBarAppEntity implements Serializable {

    private String appId;
    private String appName;
    private String description;

    public String getAppId() {
        return appId;
    }

    public String getAppName() {
        return appName;
    }

    public String getDescription() {
        return description;
    }
}
