package com.galririx.cloudgamesdk.entity;

/**
 * A server region (cluster) a host can be applied for, with its measured delay in ms.
 */
public class ResourceColony {

    public String ip;
    public String name;
    public String id;
    public int delay;

    /**
     * Appends this region as an element of the "clusterIds" array: its id as a JSON string.
     */
    public void toJsonString(StringBuffer buffer) {
        buffer.append("\"").append(id).append("\"");
    }
}
