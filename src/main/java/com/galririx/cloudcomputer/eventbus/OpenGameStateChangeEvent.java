/*
 * Carries one int state code; the only constructor always replaces the default of 6.
 */
package com.galririx.cloudcomputer.eventbus;

/**@Description: 开机状态变化通知
 */
public class OpenGameStateChangeEvent {
    public int type = 6;
    public OpenGameStateChangeEvent(int type) {
        this.type = type;
    }
}
