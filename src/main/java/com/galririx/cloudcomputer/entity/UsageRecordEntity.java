package com.galririx.cloudcomputer.entity;

import java.io.Serializable;

/**
 * One session of the usage record (userInfo/getUsageRecord): start, end, and length in seconds.
 */
public class UsageRecordEntity implements Serializable {

    private String beginTime;
    private String endTime;
    private String totalTime;

    public String getBeginTime() {
        return beginTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public String getTotalTime() {
        return totalTime;
    }
}
