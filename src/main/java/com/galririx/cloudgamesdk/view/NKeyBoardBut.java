/*
 * Holds one key of the on-screen keyboard views: its label, relative width weight, sdlKeycode and
 * sdlScancode values, a send flag, and the rectangle the views assign while drawing.
 */
package com.galririx.cloudgamesdk.view;

import android.graphics.RectF;

public class NKeyBoardBut {
    /**
     * Null until the key is first drawn; the views hit-test touches against it.
     */
    public RectF rectF;
    public String keyText = null;
    /**
     * Every constructor overwrites this, so 1.1 never applies.
     */
    public float weight = 1.1f;
    public int sdlKeycode = 0;
    public short sdlScancode = 0;
    /**
     * MobileKeyboardView flips this on each press of the 大写 key.
     */
    public boolean isSendKey = true;

    public NKeyBoardBut(String keyText, float weight) {
        this.keyText = keyText;
        this.weight = weight;
    }

    public NKeyBoardBut(String keyText, float weight, int sdlKeycode, short sdlScancode) {
        this.keyText = keyText;
        this.weight = weight;
        this.sdlKeycode = sdlKeycode;
        this.sdlScancode = sdlScancode;
    }
    public NKeyBoardBut(String keyText, float weight, boolean isSendKey, int sdlKeycode, short sdlScancode) {
        this.keyText = keyText;
        this.weight = weight;
        this.isSendKey = isSendKey;
        this.sdlKeycode = sdlKeycode;
        this.sdlScancode = sdlScancode;
    }
}
