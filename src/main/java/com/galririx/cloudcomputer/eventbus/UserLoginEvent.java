package com.galririx.cloudcomputer.eventbus;

/**@Description: EventBus 用户登录
 */
public class UserLoginEvent {
    /**
     * True when the login registered a new account (the TV home then shows its welcome dialog).
     */
    public boolean isNewUser = false;

    //做一个标识的，没有内容
    public UserLoginEvent(){}

    public UserLoginEvent(boolean isNewUser){
        this.isNewUser = isNewUser;
    }
}
