package com.galririx.cloudcomputer.entity;

import java.io.Serializable;

public class RechargeEntity implements Serializable {

    /**
     * name : vip月卡/连续包月
     * description : 充值VIP卡成为VIP会员,每日多玩一小时，连续包月享受更多优惠
     * type : 4
     * expectCost : 0
     * finalCost : 0.01
     * duration : 60
     * valid : true
     * beginPeriod : (0-30)连续包月中
     * description1 : 已经连续开通本服务30个月
     * obtainType : 1
     * validityTime : 43200
     * endPeriod : (30-120)连续包月中
     */

    public String id;
    public String name;
    public String description;
    /**
     * This is the recharge kind from the payload and has nothing to do with BaseEntity.Type.
     */
    public int type;
    /**
     * Money values are doubles, so a cost like 0.01 is held only approximately.
     */
    public double expectCost;
    public double finalCost;
    public int duration;
    public boolean valid;
    public String createTime;
    public String beginPeriod;
    public String description1;
    public int obtainType;
    public int validityTime;
    public String endPeriod;
}
