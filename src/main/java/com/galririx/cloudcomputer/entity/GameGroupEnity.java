package com.galririx.cloudcomputer.entity;

import com.chad.library.adapter.base.entity.MultiItemEntity;

import java.io.Serializable;
import java.util.List;

/**
 * One game group of the home and special-zone lists (gameGroup endpoints): its name, id and games.
 */
public class GameGroupEnity implements Serializable {

    private int gameGroupId;
    private String gameGroupName;
    private List<Bean> list;

    public int getGameGroupId() {
        return gameGroupId;
    }

    public String getGameGroupName() {
        return gameGroupName;
    }

    public List<Bean> getList() {
        return list;
    }

    /**
     * One game of a group or of the hot / new / top lists. fileType is set on the client only and
     * picks the layout in the mixed "all play" list.
     */
    public static class Bean implements MultiItemEntity, Serializable {
        private String appId;
        private String appName;
        private String description;
        private int type;
        private int free;
        private int platform;
        private float point;
        private String tips;
        private String[] tags;
        private int fileType;

        public String getAppId() {
            return appId;
        }

        public String getAppName() {
            return appName;
        }

        public String getDescription() {
            return description;
        }

        public int getType() {
            return type;
        }

        public int getFree() {
            return free;
        }

        public int getPlatform() {
            return platform;
        }

        public float getPoint() {
            return point;
        }

        public String getTips() {
            return tips;
        }

        public String[] getTags() {
            return tags;
        }

        public void setFileType(int fileType) {
            this.fileType = fileType;
        }

        @Override
        public int getItemType() {
            return fileType;
        }
    }
}
