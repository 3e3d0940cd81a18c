/*
 * Top of a three-level area tree: a province holds cities, each city holds county AreaEntity
 * items, and every level has a string id and name.
 */
package com.galririx.cloudcomputer.entity;

import java.util.List;

public class ProvinceEntity {

    /**
     * areaId : 34
     * areaName : 安徽省
     * cities : [{"areaId":"3401","areaName":"合肥市","counties":[{"areaId":"340111","areaName":"包河区"},{"areaId":"340121","areaName":"长丰县"},{"areaId":"340122","areaName":"肥东县"},{"areaId":"340123","areaName":"肥西县"},{"areaId":"340124","areaName":"庐江县"},{"areaId":"340104","areaName":"蜀山区"},{"areaId":"340102","areaName":"瑶海区"},{"areaId":"340103","areaName":"庐阳区"}]}]
     */

    public String areaId;
    public String areaName;
    public List<CityEntity> cities;
}
