/*
 * Carries one int, which only the constructor sets but callers may overwrite.
 */
package com.galririx.cloudcomputer.eventbus;

/**@Description: 消息已读通知，type 是消息分类
 */
public class MsgIsReadEvent {
    public int type = 0;

    public MsgIsReadEvent(int type) {
        this.type = type;
    }
}
