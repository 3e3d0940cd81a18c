/*
 * Holds one advertisement list item with an image address and a click address, and tags itself
 * TYPE_AD so list code can tell it apart.
 */
package com.galririx.cloudcomputer.entity;

import java.io.Serializable;

/**@Description: 搜  广告实体
 */
public class AdEntity extends BaseEntity implements Serializable {
    public String imagUrl = null;
    public String clickUrl = null;

    public AdEntity(String imagUrl, String clickUrl) {
        type = Type.TYPE_AD;
        this.imagUrl = imagUrl;
        this.clickUrl = clickUrl;
    }
}
