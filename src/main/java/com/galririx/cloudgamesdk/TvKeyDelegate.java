/*
 * Key handlers that return false for every key, reporting each down, up and long-press event as
 * unhandled.
 */
package com.galririx.cloudgamesdk;

import android.view.KeyEvent;

public class TvKeyDelegate {

    public static boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public static boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    public static boolean onKeyLongPress(int keyCode, KeyEvent event) {
        return false;
    }

}
