/*
 * Carrier for WeChat user profile fields, filled by direct field assignment because no constructor
 * takes arguments.
 */
package com.galririx.cloudcomputer.eventbus;

/**@Description: 微信登录Event
 */
public class WxLoginEvent {
    public String name = null;
    public int sex = 0;
    public String openid = null;
    public String headimgurl = null;
    public String unionid = null;
}
