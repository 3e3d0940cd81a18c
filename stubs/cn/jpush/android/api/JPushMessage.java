/*
 * Stand-in for the JPush client SDK's JPushMessage, written from its callers: the result of a
 * tag / alias / mobile number operation. The stand-in runs none, so nothing creates one.
 */
package cn.jpush.android.api;

public class JPushMessage {
}
