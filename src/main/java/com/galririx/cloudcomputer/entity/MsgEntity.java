/*
 * All fields are read-only except hasRead, whose setter lets the read state change locally while
 * the loaded content stays as it was.
 */
package com.galririx.cloudcomputer.entity;

import java.io.Serializable;

/**
 * A message of the message centre (postMessage/getMessages). type 1 notice, 2 system message.
 */
public class MsgEntity implements Serializable {

    private String id;
    private String title;
    private String content;
    private String createTime;
    private int type;
    /**
     * A missing key leaves false, so such a message counts as unread.
     */
    private boolean hasRead;

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getCreateTime() {
        return createTime;
    }

    public int getType() {
        return type;
    }

    public boolean isHasRead() {
        return hasRead;
    }

    public void setHasRead(boolean hasRead) {
        this.hasRead = hasRead;
    }
}
