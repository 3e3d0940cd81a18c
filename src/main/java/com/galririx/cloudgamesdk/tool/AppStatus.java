/*
 * Two status codes: normal is 1 and recycle is -1.
 */
package com.galririx.cloudgamesdk.tool;

public class AppStatus {

    public static int STATUS_NORMAL = 1;
    public static int STATUS_RECYCLE = -1;

}
