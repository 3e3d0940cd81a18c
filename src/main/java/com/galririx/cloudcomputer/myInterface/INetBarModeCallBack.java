/*
 * Callbacks a screen uses to go back or to open a photo list at a position.
 */
package com.galririx.cloudcomputer.myInterface;

import java.util.ArrayList;

public interface INetBarModeCallBack {
    void onBackClick();
    void onGotoPhoto(ArrayList<String> list, int pos);
}
