package com.galririx.cloudcomputer.entity;

import java.io.Serializable;

/**
 * A task of the task centre (mission and newcomeMission lists). status 0 to do, 1 done, 2 reward
 * to claim; type 1 is a share task, 2 a pay task.
 */
public class TaskEntity implements Serializable {

    private int id;
    private String title;
    private String content;
    private int status;
    private int type;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public int getStatus() {
        return status;
    }

    public int getType() {
        return type;
    }
}
