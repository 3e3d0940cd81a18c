/*
 * Stand-in for the JPush client SDK's TokenResult, written from its callers: the outcome of a
 * push switch request; returnCode 0 is success.
 */
package cn.jpush.android.ups;

public class TokenResult {

    private final int returnCode;

    public TokenResult(int returnCode) {
        this.returnCode = returnCode;
    }

    public int getReturnCode() {
        return returnCode;
    }
}
