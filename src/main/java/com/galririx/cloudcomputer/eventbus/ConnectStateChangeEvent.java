/*
 * Connection-state message: a type code picks which dialog to close or show, alongside a reason
 * text and a reservation count.
 */
package com.galririx.cloudcomputer.eventbus;

/**@Description: EventBus服务连接状态改变事件
 */
public class ConnectStateChangeEvent {
    public int type = 0;    //0:关闭<连接发生异常>相关对话框,1:显示连接中对话框,2:显示预约对话框,3:显示系统维护对话框......
    public String msg = null;   //信息(原因)
    public int number = 0;  //预约人数

    public ConnectStateChangeEvent() {}

    public ConnectStateChangeEvent(int type, String msg) {
        this.type = type;
        this.msg = msg;
    }
}
