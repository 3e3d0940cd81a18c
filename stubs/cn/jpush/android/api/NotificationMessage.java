/*
 * Stand-in for the JPush client SDK's NotificationMessage, written from its callers: a shown
 * notification. The stand-in shows none, so nothing creates one.
 */
package cn.jpush.android.api;

public class NotificationMessage {
}
