package com.galririx.cloudcomputer.entity;

import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.customview.NLabelView;

/**@Description: 网吧实体
 */
public class NetBarEntity extends BaseEntity {
    public String name = null;  //网吧名称
    public String imgUrl = null;    //网吧封面图
    public String id = null;    //网吧id
    public String appId = null; //网吧appid
    public LabelView.publicLabel[] labels = null;   //网吧标签,例如 vip, 返利
    /**
     * Uses the NLabelView label type, not LabelView; both arrays start null and may stay so.
     */
    public NLabelView.publicLabel[] nlabels = null; //网吧 单个游戏标签,例如 热门,推荐
    public String ip = null;    //网吧ip
    public String location = null;  //网吧定位
    public String clusterId = null;
    public int status = 0;  //网吧状态
    public int delay = -1;  //网吧防沉迷绑定延时
    /**
     * Several stations share one string, separated by commas; split it before use.
     */
    public String baseStation = null;   //基站, 逗号隔开


    public NetBarEntity() {
        type = Type.TYPE_NET_BAR;
    }
}
