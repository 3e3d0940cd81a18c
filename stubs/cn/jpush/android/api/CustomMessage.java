/*
 * Stand-in for the JPush client SDK's CustomMessage, written from its callers: a pass-through
 * message, whose text is in message.
 */
package cn.jpush.android.api;

public class CustomMessage {

    public String title;
    public String message;
    public String extra;

    @Override
    public String toString() {
        return "CustomMessage{title=" + title + ", message=" + message + ", extra=" + extra + "}";
    }
}
