/*
 * Translates Android key codes into a pair of integer codes stored under "sdlKeycode" and
 * "sdlScancode", and classifies keys for number-lock and volume handling. getKeyEvent looks the
 * code up in one switch and returns a new map holding the pair. isNumLock and isVolume are
 * separate boolean checks. The class has no fields, so the three static methods share no state and
 * can be called in any order.
 */
package com.galririx.cloudgamesdk.view;

import android.view.KeyEvent;

import java.util.HashMap;
import java.util.Map;

public class HandelKeyEvent {


    /**
     * Builds a fresh HashMap on every call, so callers may keep or change it. The sdlKeycode value
     * autoboxes to Integer and the sdlScancode value to Short, so readers must cast to those
     * types; casting the scan code to Integer throws ClassCastException.
     */
    public static Map<String,Object> getKeyEvent(int keycode, KeyEvent event) {
        Map<String, Object> key = new HashMap<>();
        // Zero is what any key not listed in the switch keeps, for example KEYCODE_BACK gives 0
        // and 0. The largest keyCode, 1073742054, is below Integer.MAX_VALUE (2147483647), and the
        // largest scanCode, 230, fits a short, so nothing overflows.
        int keyCode = 0;
        short scanCode = 0;
        // Java allows each Android constant in only one case label, so listing a key twice fails
        // to compile. Every keyCode above 1073741824 (2^30) equals 1073741824 + scanCode; for
        // DPAD_UP that is 1073741824 + 82 = 1073741906. Keep that relation when adding such keys.
        switch (keycode) {
            // KEYCODE_0 to KEYCODE_9 take keyCode 48 to 57 in order. Their scan codes run from 30
            // for KEYCODE_1 to 38 for KEYCODE_9, then 39 for KEYCODE_0, so zero comes last in scan
            // order.
            case KeyEvent.KEYCODE_0:
                keyCode = 48;
                scanCode = 39;
                break;
            case KeyEvent.KEYCODE_1:
                keyCode = 49;
                scanCode = 30;
                break;
            case KeyEvent.KEYCODE_2:
                keyCode = 50;
                scanCode = 31;
                break;
            case KeyEvent.KEYCODE_3:
                keyCode = 51;
                scanCode = 32;
                break;
            case KeyEvent.KEYCODE_4:
                keyCode = 52;
                scanCode = 33;
                break;
            case KeyEvent.KEYCODE_5:
                keyCode = 53;
                scanCode = 34;
                break;
            case KeyEvent.KEYCODE_6:
                keyCode = 54;
                scanCode = 35;
                break;
            case KeyEvent.KEYCODE_7:
                keyCode = 55;
                scanCode = 36;
                break;
            case KeyEvent.KEYCODE_8:
                keyCode = 56;
                scanCode = 37;
                break;
            case KeyEvent.KEYCODE_9:
                keyCode = 57;
                scanCode = 38;
                break;
            // Letters A to Z take keyCode 97 to 122 and scanCode 4 to 29, each one step above the
            // previous letter. For M that gives 97 + 12 = 109 and 4 + 12 = 16. The letter cases
            // are spread alphabetically among the other keys.
            case KeyEvent.KEYCODE_A:
                keyCode = 97;
                scanCode = 4;
                break;
            // Left Ctrl, Shift and Alt use scan codes 224, 225 and 226. Each right-hand key is its
            // left partner plus 4, giving 228, 229 and 230.
            case KeyEvent.KEYCODE_ALT_LEFT:
                keyCode = 1073742050;
                scanCode = 226;
                break;
            case KeyEvent.KEYCODE_ALT_RIGHT:
                keyCode = 1073742054;
                scanCode = 230;
                break;
            case KeyEvent.KEYCODE_APOSTROPHE:
                keyCode = 39;
                scanCode = 52;
                break;
            // AT, PLUS, POUND and STAR get a keyCode but scanCode 0, the same scan value an
            // unlisted key gets. For these four, only keyCode tells them apart.
            case KeyEvent.KEYCODE_AT:
                keyCode = 64;
                scanCode = 0;
                break;
            case KeyEvent.KEYCODE_B:
                keyCode = 98;
                scanCode = 5;
                break;
            case KeyEvent.KEYCODE_BACKSLASH:
                keyCode = 92;
                scanCode = 49;
                break;
            case KeyEvent.KEYCODE_BREAK:
                keyCode = 1073741896;
                scanCode = 72;
                break;
            case KeyEvent.KEYCODE_C:
                keyCode = 99;
                scanCode = 6;
                break;
            // CAPS_LOCK's scan code 57 sits directly before F1's 58.
            case KeyEvent.KEYCODE_CAPS_LOCK:
                keyCode = 1073741881;
                scanCode = 57;
                break;
            case KeyEvent.KEYCODE_CLEAR:
                keyCode = 1073741980;
                scanCode = 156;
                break;
            case KeyEvent.KEYCODE_COMMA:
                keyCode = 44;
                scanCode = 54;
                break;
            case KeyEvent.KEYCODE_COPY:
                keyCode = 1073741948;
                scanCode = 124;
                break;
            case KeyEvent.KEYCODE_CTRL_LEFT:
                keyCode = 1073742048;
                scanCode = 224;
                break;
            case KeyEvent.KEYCODE_CTRL_RIGHT:
                keyCode = 1073742052;
                scanCode = 228;
                break;
            case KeyEvent.KEYCODE_CUT:
                keyCode = 1073741947;
                scanCode = 123;
                break;
            case KeyEvent.KEYCODE_D:
                keyCode = 100;
                scanCode = 7;
                break;
            // DEL and FORWARD_DEL are separate entries with different pairs: 8/42 and 127/76.
            case KeyEvent.KEYCODE_DEL:
                keyCode = 8;
                scanCode = 42;
                break;
            // The four arrow keys use scan codes 79 to 82 in the order right, left, down, up,
            // which is not the order the cases are written in.
            case KeyEvent.KEYCODE_DPAD_UP:
                keyCode = 1073741906;
                scanCode = 82;
                break;
            case KeyEvent.KEYCODE_DPAD_DOWN:
                keyCode = 1073741905;
                scanCode = 81;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                keyCode = 1073741904;
                scanCode = 80;
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                keyCode = 1073741903;
                scanCode = 79;
                break;
            case KeyEvent.KEYCODE_E:
                keyCode = 101;
                scanCode = 8;
                break;
            // ENTER (13/40) and NUMPAD_ENTER (1073741912/88) give different codes, so the two
            // enter keys can be told apart.
            case KeyEvent.KEYCODE_ENTER:
                keyCode = 13;
                scanCode = 40;
                break;
            case KeyEvent.KEYCODE_EQUALS:
                keyCode = 61;
                scanCode = 46;
                break;
            case KeyEvent.KEYCODE_ESCAPE:
                keyCode = 27;
                scanCode = 41;
                break;
            case KeyEvent.KEYCODE_F:
                keyCode = 102;
                scanCode = 9;
                break;
            case KeyEvent.KEYCODE_FORWARD_DEL:
                keyCode = 127;
                scanCode = 76;
                break;
            case KeyEvent.KEYCODE_G:
                keyCode = 103;
                scanCode = 10;
                break;
            case KeyEvent.KEYCODE_GRAVE:
                keyCode = 96;
                scanCode = 53;
                break;
            case KeyEvent.KEYCODE_H:
                keyCode = 104;
                scanCode = 11;
                break;
            // Home and End share a scan range with Insert, Page Up and Page Down further down: 73
            // insert, 74 home, 75 page up, 77 end, 78 page down.
            case KeyEvent.KEYCODE_MOVE_HOME:
                keyCode = 1073741898;
                scanCode = 74;
                break;
            case KeyEvent.KEYCODE_MOVE_END:
                keyCode = 1073741901;
                scanCode = 77;
                break;
            case KeyEvent.KEYCODE_I:
                keyCode = 105;
                scanCode = 12;
                break;
            case KeyEvent.KEYCODE_J:
                keyCode = 106;
                scanCode = 13;
                break;
            case KeyEvent.KEYCODE_K:
                keyCode = 107;
                scanCode = 14;
                break;
            case KeyEvent.KEYCODE_L:
                keyCode = 108;
                scanCode = 15;
                break;
            case KeyEvent.KEYCODE_LEFT_BRACKET:
                keyCode = 91;
                scanCode = 47;
                break;
            case KeyEvent.KEYCODE_M:
                keyCode = 109;
                scanCode = 16;
                break;
            case KeyEvent.KEYCODE_MENU:
                keyCode = 1073741942;
                scanCode = 118;
                break;
            case KeyEvent.KEYCODE_MUTE:
                keyCode = 1073741951;
                scanCode = 127;
                break;
            case KeyEvent.KEYCODE_MINUS:
                keyCode = 45;
                scanCode = 45;
                break;
            case KeyEvent.KEYCODE_N:
                keyCode = 110;
                scanCode = 17;
                break;
            case KeyEvent.KEYCODE_SEARCH:
                keyCode = 1073741950;
                scanCode = 126;
                break;
            // NUMPAD_1 to NUMPAD_9 use scan codes 89 to 97, NUMPAD_0 uses 98 and NUMPAD_DOT uses
            // 99. These differ from the top-row digits, so the same digit typed on each row yields
            // different codes.
            case KeyEvent.KEYCODE_NUMPAD_0:
                keyCode = 1073741922;
                scanCode = 98;
                break;
            case KeyEvent.KEYCODE_NUMPAD_1:
                keyCode = 1073741913;
                scanCode = 89;
                break;
            case KeyEvent.KEYCODE_NUMPAD_2:
                keyCode = 1073741914;
                scanCode = 90;
                break;
            case KeyEvent.KEYCODE_NUMPAD_3:
                keyCode = 1073741915;
                scanCode = 91;
                break;
            case KeyEvent.KEYCODE_NUMPAD_4:
                keyCode = 1073741916;
                scanCode = 92;
                break;
            case KeyEvent.KEYCODE_NUMPAD_5:
                keyCode = 1073741917;
                scanCode = 93;
                break;
            case KeyEvent.KEYCODE_NUMPAD_6:
                keyCode = 1073741918;
                scanCode = 94;
                break;
            case KeyEvent.KEYCODE_NUMPAD_7:
                keyCode = 1073741919;
                scanCode = 95;
                break;
            case KeyEvent.KEYCODE_NUMPAD_8:
                keyCode = 1073741920;
                scanCode = 96;
                break;
            case KeyEvent.KEYCODE_NUMPAD_9:
                keyCode = 1073741921;
                scanCode = 97;
                break;
            // The numpad operators and numpad enter fill scan codes 84 to 88: divide 84, multiply
            // 85, subtract 86, add 87, enter 88.
            case KeyEvent.KEYCODE_NUMPAD_ADD:
                keyCode = 1073741911;
                scanCode = 87;
                break;
            case KeyEvent.KEYCODE_NUMPAD_DIVIDE:
                keyCode = 1073741908;
                scanCode = 84;
                break;
            case KeyEvent.KEYCODE_NUMPAD_DOT:
                keyCode = 1073741923;
                scanCode = 99;
                break;
            case KeyEvent.KEYCODE_NUMPAD_ENTER:
                keyCode = 1073741912;
                scanCode = 88;
                break;
            case KeyEvent.KEYCODE_NUMPAD_MULTIPLY:
                keyCode = 1073741909;
                scanCode = 85;
                break;
            case KeyEvent.KEYCODE_NUMPAD_SUBTRACT:
                keyCode = 1073741910;
                scanCode = 86;
                break;
            case KeyEvent.KEYCODE_O:
                keyCode = 111;
                scanCode = 18;
                break;
            case KeyEvent.KEYCODE_P:
                keyCode = 112;
                scanCode = 19;
                break;
            case KeyEvent.KEYCODE_PASTE:
                keyCode = 1073741949;
                scanCode = 125;
                break;
            case KeyEvent.KEYCODE_PERIOD:
                keyCode = 46;
                scanCode = 55;
                break;
            case KeyEvent.KEYCODE_PLUS:
                keyCode = 43;
                scanCode = 0;
                break;
            case KeyEvent.KEYCODE_POUND:
                keyCode = 35;
                scanCode = 0;
                break;
            case KeyEvent.KEYCODE_POWER:
                keyCode = 1073741926;
                scanCode = 102;
                break;
            case KeyEvent.KEYCODE_Q:
                keyCode = 113;
                scanCode = 20;
                break;
            case KeyEvent.KEYCODE_R:
                keyCode = 114;
                scanCode = 21;
                break;
            case KeyEvent.KEYCODE_RIGHT_BRACKET:
                keyCode = 93;
                scanCode = 48;
                break;
            case KeyEvent.KEYCODE_S:
                keyCode = 115;
                scanCode = 22;
                break;
            case KeyEvent.KEYCODE_SEMICOLON:
                keyCode = 59;
                scanCode = 51;
                break;
            case KeyEvent.KEYCODE_SHIFT_LEFT:
                keyCode = 1073742049;
                scanCode = 225;
                break;
            case KeyEvent.KEYCODE_SHIFT_RIGHT:
                keyCode = 1073742053;
                scanCode = 229;
                break;
            case KeyEvent.KEYCODE_SLASH:
                keyCode = 47;
                scanCode = 56;
                break;
            case KeyEvent.KEYCODE_SPACE:
                keyCode = 32;
                scanCode = 44;
                break;
            case KeyEvent.KEYCODE_STAR:
                keyCode = 42;
                scanCode = 0;
                break;
            case KeyEvent.KEYCODE_SYSRQ:
                keyCode = 1073741978;
                scanCode = 154;
                break;
            case KeyEvent.KEYCODE_T:
                keyCode = 116;
                scanCode = 23;
                break;
            case KeyEvent.KEYCODE_TAB:
                keyCode = 9;
                scanCode = 43;
                break;
            case KeyEvent.KEYCODE_U:
                keyCode = 117;
                scanCode = 24;
                break;
            case KeyEvent.KEYCODE_V:
                keyCode = 118;
                scanCode = 25;
                break;
            case KeyEvent.KEYCODE_W:
                keyCode = 119;
                scanCode = 26;
                break;
            case KeyEvent.KEYCODE_WINDOW:
                keyCode = 1073741925;
                scanCode = 101;
                break;
            case KeyEvent.KEYCODE_X:
                keyCode = 120;
                scanCode = 27;
                break;
            case KeyEvent.KEYCODE_Y:
                keyCode = 121;
                scanCode = 28;
                break;
            case KeyEvent.KEYCODE_Z:
                keyCode = 122;
                scanCode = 29;
                break;
            // Both volume keys are translated here too, with scan codes 129 and 128. isVolume only
            // tests for them and does not stop this mapping.
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                keyCode = 1073741953;
                scanCode = 129;
                break;
            case KeyEvent.KEYCODE_VOLUME_UP:
                keyCode = 1073741952;
                scanCode = 128;
                break;
            case KeyEvent.KEYCODE_PAGE_UP:
                keyCode = 1073741899;
                scanCode = 75;
                break;
            case KeyEvent.KEYCODE_PAGE_DOWN:
                keyCode = 1073741902;
                scanCode = 78;
                break;
            // NUM_LOCK's scan code 83 comes directly before the numpad operator range, which
            // starts at 84.
            case KeyEvent.KEYCODE_NUM_LOCK:
                keyCode = 1073741907;
                scanCode = 83;
                break;
            // F1 to F12 take consecutive scan codes 58 to 69, so F12 is 58 + 11 = 69.
            case KeyEvent.KEYCODE_F1:
                keyCode = 1073741882;
                scanCode = 58;
                break;
            case KeyEvent.KEYCODE_F2:
                keyCode = 1073741883;
                scanCode = 59;
                break;
            case KeyEvent.KEYCODE_F3:
                keyCode = 1073741884;
                scanCode = 60;
                break;
            case KeyEvent.KEYCODE_F4:
                keyCode = 1073741885;
                scanCode = 61;
                break;
            case KeyEvent.KEYCODE_F5:
                keyCode = 1073741886;
                scanCode = 62;
                break;
            case KeyEvent.KEYCODE_F6:
                keyCode = 1073741887;
                scanCode = 63;
                break;
            case KeyEvent.KEYCODE_F7:
                keyCode = 1073741888;
                scanCode = 64;
                break;
            case KeyEvent.KEYCODE_F8:
                keyCode = 1073741889;
                scanCode = 65;
                break;
            case KeyEvent.KEYCODE_F9:
                keyCode = 1073741890;
                scanCode = 66;
                break;
            case KeyEvent.KEYCODE_F10:
                keyCode = 1073741891;
                scanCode = 67;
                break;
            case KeyEvent.KEYCODE_F11:
                keyCode = 1073741892;
                scanCode = 68;
                break;
            case KeyEvent.KEYCODE_F12:
                keyCode = 1073741893;
                scanCode = 69;
                break;
            case KeyEvent.KEYCODE_INSERT:
                keyCode = 1073741897;
                scanCode = 73;
                break;
        }
        // The two puts run after the switch for every input, matched or not, so both keys are
        // always present.
        key.put("sdlKeycode", keyCode);
        key.put("sdlScancode", scanCode);
        return key;
    }

    /**
     * Returns false only when flags is 0 and keycode is NUMPAD_0 to NUMPAD_9 or NUMPAD_DOT; every
     * other combination returns true. For example, NUMPAD_5 with flags 0 gives false, NUMPAD_5
     * with any non-zero flags gives true, and NUMPAD_ADD with flags 0 gives true because the
     * operators are not listed.
     */
    public static boolean isNumLock(int keycode, int flags) {
        // Any non-zero flags value, whatever its bits, skips the switch and reaches the final
        // return true.
        if (flags == 0) {
            switch (keycode) {
                //数字0-9
                case KeyEvent.KEYCODE_NUMPAD_0:
                case KeyEvent.KEYCODE_NUMPAD_1:
                case KeyEvent.KEYCODE_NUMPAD_2:
                case KeyEvent.KEYCODE_NUMPAD_3:
                case KeyEvent.KEYCODE_NUMPAD_4:
                case KeyEvent.KEYCODE_NUMPAD_5:
                case KeyEvent.KEYCODE_NUMPAD_6:
                case KeyEvent.KEYCODE_NUMPAD_7:
                case KeyEvent.KEYCODE_NUMPAD_8:
                case KeyEvent.KEYCODE_NUMPAD_9:
                // NUMPAD_DOT follows the same rule as the numpad digits.
                case KeyEvent.KEYCODE_NUMPAD_DOT:
                    return false;
                // This covers the top-row digits as well, so KEYCODE_5 with flags 0 returns true.
                default:
                    return true;
            }
        }
        return true;
    }

    /**
     * True only for VOLUME_DOWN and VOLUME_UP. KEYCODE_MUTE, which getKeyEvent does translate,
     * returns false here.
     */
    public static boolean isVolume(int keycode) {
        return keycode == KeyEvent.KEYCODE_VOLUME_DOWN || keycode == KeyEvent.KEYCODE_VOLUME_UP;
    }


}
