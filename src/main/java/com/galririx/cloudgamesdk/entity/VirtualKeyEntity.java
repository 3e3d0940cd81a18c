/*
 * Holds one page of virtual key layouts. records and pages are read-only. Each entry has an id,
 * name, content and createType; name and content can be changed, while id and createType can only
 * be read.
 */
package com.galririx.cloudgamesdk.entity;

import java.util.List;

/**
 * One page of virtual key layouts.
 */
public class VirtualKeyEntity {

    private List<RecordsBean> records;
    private int pages;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public int getPages() {
        return pages;
    }

    /**
     * With no setters for id and createType, a layout being edited keeps the identity and origin
     * it was received with.
     */
    public static class RecordsBean {
        private String id;
        private String name;
        private String content;
        /** 0 made by the platform (cannot be deleted), 1 made by the user. */
        private int createType;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }

        public int getCreateType() {
            return createType;
        }
    }
}
