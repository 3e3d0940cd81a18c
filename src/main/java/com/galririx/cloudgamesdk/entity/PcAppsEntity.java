/*
 * Holds one page of PC apps as read from a reply. records lists the page's entries and pages is
 * the page count; both are read-only. Each entry's id and name can also be set.
 */
package com.galririx.cloudgamesdk.entity;

import java.util.List;

/**
 * One page of PC apps a key layout can be made for.
 */
public class PcAppsEntity {

    private List<RecordsBean> records;
    private int pages;

    public List<RecordsBean> getRecords() {
        return records;
    }

    public int getPages() {
        return pages;
    }

    /**
     * One app entry; both fields have setters, so an entry can also be built in code.
     */
    public static class RecordsBean {
        private String id;
        private String name;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
