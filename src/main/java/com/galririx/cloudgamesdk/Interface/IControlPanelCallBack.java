/*
 * Declares the events that a running game's control panels and menus report. The enums name each
 * possible choice. Each callback carries one kind of change: an enum value, a float setting, an
 * int, or a show/hide flag.
 */
package com.galririx.cloudgamesdk.Interface;

/**
 * Choices made in the control panels and menus of a running game.
 */
public interface IControlPanelCallBack {

    enum ClickType {
        LEAVE, RECONNECT, SCREEN_16_9, FULL_SCREEN, ZOOM_SCREEN, VIRTUAL_KEYBOARD, QUIT_GAME, KEY_CONFIG,
        LEAVE_A_WHILE, RESTART_APP, MORE_SETTING, GENERAL_SETTINGS, JOYPAD_SET_UP, KEYBOARD_SET_UP,
        OPEN_ACCELERATOR
    }

    enum QualityType {
        HDPI, XHDPI, XXHDPI, XXXHDPI
    }

    enum IControlModel {
        TOUCH, MOUSE
    }

    enum KeyBoardModel {
        MOBILEKEYBOARD, PCKEYBOARD
    }

    /**
     * Each value names both the overlay and the direction, so one callback covers opening and
     * closing both the keyboard and the joypad.
     */
    enum VirtualSwitch {
        KEYBOARD_OPEN, KEYBOARD_CLOSE, JOYPAD_OPEN, JOYPAD_CLOSE
    }

    void onClick(ClickType clickType);

    void onQualityChange(QualityType quality);

    void onControlModelChange(IControlModel model);

    void onKeyBoardChange(KeyBoardModel model);

    void onVirtualSwitch(VirtualSwitch virtualSwitch);

    void onMouseSensitivityChange(float value);

    void onKeyTransparencyChange(float value);

    void onKeyConfigSwitch(boolean isShow);

    void onOnLineTime(int mark);

    void onNetStateSwitch(boolean isShow);

    void onMenuSwitch(boolean isShow);

    void onWindowSwitch(boolean isShow);

    void onShockSwitch(boolean isShow);
}
