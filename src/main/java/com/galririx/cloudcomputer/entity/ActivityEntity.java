package com.galririx.cloudcomputer.entity;

import java.io.Serializable;

/**
 * A campaign of the activity centre (activityCenter/getActivityList): its picture and the page it
 * opens.
 */
public class ActivityEntity implements Serializable {

    private String id;
    private String picPath;
    private String accessPath;

    public String getId() {
        return id;
    }

    public String getPicPath() {
        return picPath;
    }

    public String getAccessPath() {
        return accessPath;
    }
}
