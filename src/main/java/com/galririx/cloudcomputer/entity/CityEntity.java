/*
 * One city with its string id and name, plus the list of county areas nested under it.
 */
package com.galririx.cloudcomputer.entity;

import java.util.List;

public class CityEntity {
    /**
     * areaId : 11
     * areaName : 北京市
     * counties : [{"areaId":1101,"areaName":"北京城区"}]
     */

    public String areaId;
    public String areaName;
    public List<AreaEntity> counties;
}
