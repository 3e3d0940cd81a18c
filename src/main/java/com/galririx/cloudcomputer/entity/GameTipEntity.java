/*
 * Pairs an app id with a checked flag, both settable through getters and setters; toString renders
 * them as GameTipEntity{isCheck=..., appId='...'}.
 */
package com.galririx.cloudcomputer.entity;

import java.io.Serializable;

public class GameTipEntity implements Serializable {

    private boolean isCheck = false;
    private String appId;

    public GameTipEntity(String appId,boolean isCheck){
        this.appId = appId;
        this.isCheck = isCheck;
    }

    @Override
    public String toString() {
        // A null appId prints as the text null inside the quotes.
        return "GameTipEntity{" +
                "isCheck=" + isCheck +
                ", appId='" + appId + '\'' +
                '}';
    }

    public boolean isCheck() {
        return isCheck;
    }

    public void setCheck(boolean check) {
        isCheck = check;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }
}
