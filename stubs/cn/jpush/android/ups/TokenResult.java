/*
 * Stand-in for the JPush client SDK's TokenResult, written from its callers: the outcome of a
 * push switch request.
 */
package cn.jpush.android.ups;

public class TokenResult {
}
