/*
 * Has no setters and no constructor arguments, so every field holds whatever deserialisation put
 * there, or its Java default when a key is missing. Getters return the stored values as they are.
 */
package com.galririx.cloudcomputer.entity;

import java.io.Serializable;

/**
 * Game details (app/getAppInfo). type 0 game, 1 PC; free 0 paid, 1 free; platform picks the store
 * icon.
 */
public class GameAppEntity implements Serializable {

    private String id;
    private String name;
    private String englishName;
    private int type;
    private int platform;
    /**
     * A missing free key leaves the int default 0, which reads as paid.
     */
    private int free;
    /**
     * Stored as a float, unlike CloudEntity's double point.
     */
    private float point;
    /**
     * getTags returns this array itself, so a caller that changes it changes this object.
     */
    private String[] tags;
    private String introduction;
    private String archiveMode;
    private String tips;
    private String description;
    private String developer;
    private String publisher;
    private String controlMode;
    /**
     * Kept as text; nothing here parses it into a date.
     */
    private String createTime;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getEnglishName() {
        return englishName;
    }

    public int getType() {
        return type;
    }

    public int getPlatform() {
        return platform;
    }

    public int getFree() {
        return free;
    }

    public float getPoint() {
        return point;
    }

    public String[] getTags() {
        return tags;
    }

    public String getIntroduction() {
        return introduction;
    }

    public String getArchiveMode() {
        return archiveMode;
    }

    public String getTips() {
        return tips;
    }

    public String getDescription() {
        return description;
    }

    public String getDeveloper() {
        return developer;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getControlMode() {
        return controlMode;
    }

    public String getCreateTime() {
        return createTime;
    }
}
