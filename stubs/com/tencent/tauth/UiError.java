/*
 * Stand-in for the QQ open SDK's UiError, written from its callers: a failed QQ sign-in or share.
 */
package com.tencent.tauth;

public class UiError {

    public String errorMessage;

    public UiError(int errorCode, String errorMessage, String errorDetail) {
        this.errorMessage = errorMessage;
    }
}
