package com.galririx.cloudcomputer.eventbus;

/**@Description: 分享变化通知
 */
public class ShareEvent {
    //做一个标识的，没有内容
    public ShareEvent(){}
}
