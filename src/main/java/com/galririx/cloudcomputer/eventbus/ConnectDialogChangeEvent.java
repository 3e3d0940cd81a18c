/*
 * EventBus message carrying a single flag that says whether the connect dialog should be shown.
 */
package com.galririx.cloudcomputer.eventbus;

/**@Description: EventBus 链接对话框变化事件
 */
public class ConnectDialogChangeEvent {
    public boolean isShow = false;

    public ConnectDialogChangeEvent(boolean isShow) {
        this.isShow = isShow;
    }
}
