/*
 * Stand-in for the JPush core SDK's JCoreInterface, written from its callers. There is no push
 * service, so nothing is woken.
 */
package cn.jiguang.api;

import android.content.Context;

public class JCoreInterface {

    public static void setWakeEnable(Context context, boolean enable) {
    }
}
