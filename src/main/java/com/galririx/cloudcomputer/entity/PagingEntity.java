package com.galririx.cloudcomputer.entity;

import java.io.Serializable;
import java.util.List;

/**
 * A page of a paged list: {"records":[...],"pages":n,"total":n}. pages is the page count.
 */
public class PagingEntity<T> implements Serializable {

    private List<T> records;
    private int pages;

    public List<T> getRecords() {
        return records;
    }

    public int getPages() {
        return pages;
    }
}
