/*
 * Plain data holder for one area, an id and a name, both strings.
 */
package com.galririx.cloudcomputer.entity;

public class AreaEntity {
    /**
     * areaId : 461001
     * areaName : 海口市
     */

    public String areaId;
    public String areaName;
}
