package com.galririx.cloudcomputer.entity;

/**
 * The meaning of string1 to string4 depends on type; read type first, using the table below.
 */
public class WealthCtrlRecordEntity {
    /**
     * type 0发短信5积分,1提升网速25积分,2兑换winrar100元代金券(激活码)500优惠券,3购买1000元游戏币年会员7500积分
     * string1 type:0,string1:邀请手机号,type:1,string1:连接速度,string2:积分日志ID
     * string2 type:0,积分日志ID, type:2,优惠券第四位, type:3,月..日,
     * string3 type:2,第一次点击时间(格式:年-月-日 时:分:秒), type:3,时..分
     * string4 type:2,优惠券到期时间(格式:年-月-日 时:分:秒)
     */

    public int type = 0;
    public String string1 = null;
    public String string2 = null;
    public String string3 = null;
    public String string4 = null;
}
