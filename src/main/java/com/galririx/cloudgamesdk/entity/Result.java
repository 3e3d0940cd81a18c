/*
 * Wraps a reply. isOk compares only code with 200; msg and data are returned as stored, with T the
 * payload type.
 */
package com.galririx.cloudgamesdk.entity;

/**
 * The platform's reply envelope {"code":..,"msg":..,"data":..}; code 200 is success.
 */
public class Result<T> {

    private int code;
    private String msg;
    private T data;

    public boolean isOk() {
        return code == 200;
    }

    public int getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public T getData() {
        return data;
    }
}
