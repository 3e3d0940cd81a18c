/*
 * Wraps one public string, which stays null until some code assigns the field.
 */
package com.galririx.cloudcomputer.eventbus;

/**@Description: 测试事件，MyApplication 收到后只记录日志
 */
public class TestEvent {
    public String testString = null;

    public String getTestString() {
        return testString;
    }
}
