package com.galririx.cloudcomputer.entity;

import java.io.Serializable;

/**
 * A time-limited task (timeLimitedMission/getList): its picture and the page it opens.
 */
public class TimeLimitedTaskEntity implements Serializable {

    private String id;
    private String picUrl;
    private String accessUrl;

    public String getId() {
        return id;
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getAccessUrl() {
        return accessUrl;
    }
}
