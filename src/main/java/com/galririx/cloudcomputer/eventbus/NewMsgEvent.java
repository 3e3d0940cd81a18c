package com.galririx.cloudcomputer.eventbus;

/**@Description:  New Message Event
 */
public class NewMsgEvent {
    //做一个标识的，没有内容
    public NewMsgEvent(){}
}
