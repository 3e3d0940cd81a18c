package com.galririx.cloudcomputer.eventbus;

/**@Description: EventBus 用户注销
 */
public class UserLogoutEvent {
    //做一个标识的，没有内容
    public UserLogoutEvent(){}
}
