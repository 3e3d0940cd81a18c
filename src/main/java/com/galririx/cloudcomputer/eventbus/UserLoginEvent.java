package com.galririx.cloudcomputer.eventbus;

/**@Description: EventBus 用户登录
 */
public class UserLoginEvent {
    //做一个标识的，没有内容
    public UserLoginEvent(){}
}
