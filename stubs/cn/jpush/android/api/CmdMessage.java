/*
 * Stand-in for the JPush client SDK's CmdMessage, written from its callers: the result of a
 * command of the push service. The stand-in runs none, so nothing creates one.
 */
package cn.jpush.android.api;

public class CmdMessage {
}
