package com.galririx.cloudgamesdk.entity;

/**
 * One request parameter. In a JSON body a string value is quoted and any other goes in bare.
 */
public class HttpPostParameter {

    public String key;
    public String value;
    public boolean isString;

    public HttpPostParameter(String key, String value) {
        this(key, value, true);
    }

    public HttpPostParameter(String key, String value, boolean isString) {
        this.key = key;
        this.value = value;
        this.isString = isString;
    }
}
