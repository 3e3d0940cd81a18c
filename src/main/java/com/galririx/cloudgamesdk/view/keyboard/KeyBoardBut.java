package com.galririx.cloudgamesdk.view.keyboard;

import android.graphics.RectF;

/**
 * One key of the PC keyboard or of a key layout. A keyboard key (isKeyBoar) carries its SDL key
 * and scan code; a mouse key carries the mouse button in sdlKeycode. weight is the key's share of
 * its row, rectF is filled in when the key is drawn.
 */
public class KeyBoardBut {
    public RectF rectF;
    public String keyText = null;
    /** Text shown while shift or caps lock is on, e.g. "<" for ",". */
    public String capitalChar = null;
    /** A shortened label cached by the keyboard view when keyText does not fit. */
    public String adapterKeyText = null;
    public float weight = 1.0f;
    public int sdlKeycode = 0;
    public short sdlScancode = 0;
    public boolean isLetter = false;
    public boolean isKeyBoar = true;

    public KeyBoardBut(String keyText, int sdlKeycode, boolean isKeyBoar) {
        this.keyText = keyText;
        this.sdlKeycode = sdlKeycode;
        this.isKeyBoar = isKeyBoar;
    }

    public KeyBoardBut(String keyText, float weight, int sdlKeycode, short sdlScancode, boolean isLetter) {
        this.keyText = keyText;
        this.weight = weight;
        this.sdlKeycode = sdlKeycode;
        this.sdlScancode = sdlScancode;
        this.isLetter = isLetter;
    }

    public KeyBoardBut(String keyText, String capitalChar, float weight, int sdlKeycode, short sdlScancode, boolean isLetter) {
        this(keyText, weight, sdlKeycode, sdlScancode, isLetter);
        this.capitalChar = capitalChar;
    }
}
