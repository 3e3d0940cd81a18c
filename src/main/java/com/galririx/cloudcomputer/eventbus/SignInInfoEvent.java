package com.galririx.cloudcomputer.eventbus;

/**@Description: 需要签到的信息
 */
public class SignInInfoEvent {
    //做一个标识的，没有内容
    public SignInInfoEvent(){}
}
