package com.galririx.cloudcomputer.eventbus;

/**@Description: 网吧变化通知
 */
public class NetBarEvent {
    //做一个标识的，没有内容
    public NetBarEvent(){}
}
