/*
 * Public static base addresses for three services, plus a mutable channel value that any caller
 * can change.
 */
package com.galririx.cloudgamesdk.http;

public class ServiceConfig {
    public final static String  BASE_URL_API = "https://apiedu.vendor.example";
    public final static String  BASE_URL_CG = "https://cc.vendor.example";
    public final static String  BASE_URL_FILE = "https://files.vendor.example";

    public static String ydw_channel_value = "0";
}
