/*
 * Turns one Android input device's stick, trigger, hat and button input into sendXboxJoypad calls
 * on a RemoteDesktopSurfaceView, each tagged with a gamepad id. MotionEventHandle reads eight axes
 * and compares each with the last value kept in axises. It reports only the axes that changed, and
 * it routes hat changes through onJoyButton as D-pad presses. onJoyButton keeps a pressed flag per
 * button in isJoyButPresses and drops a call that repeats the recorded state. Both arrays start at
 * zero or false, so a pad at rest sends nothing at first.
 */
package com.galririx.cloudgamesdk;

import android.app.Activity;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class GamePad extends Activity {

    private int mGamePadId;
    private int mDeviceId;
    private String mDeviceName;
    private RemoteDesktopSurfaceView mRemoteDesktopView;
    /**
     * Last state recorded per button, indexed by the button number onJoyButton sends minus one: A
     * is slot 0 and D-pad right is slot 13.
     */
    private boolean isJoyButPresses[] = new boolean[14];
    /**
     * Last value per axis: slots 0-5 hold stick and trigger readings in tenths, and slots 6 and 7
     * hold hat X and hat Y.
     */
    private int axises[] = new int[8];

    public GamePad(int gamepadId, int deviceId, RemoteDesktopSurfaceView remoteDesktopView) {
        mGamePadId = gamepadId;
        mDeviceId = deviceId;
        InputDevice device = InputDevice.getDevice(mDeviceId);
        // For an unknown device id the constructor stops here and the view stays null, so
        // MotionEventHandle returns false for every event and onJoyButton updates flags but sends
        // nothing.
        if (null == device) {
            return;
        }
        mDeviceName = device.getName();

        mRemoteDesktopView = remoteDesktopView;
    }

    public boolean MotionEventHandle(MotionEvent event) {
        // Returns false, meaning not handled, when there is no view or the event is from another
        // device; otherwise returns true once any changed axes are sent.
        if (mRemoteDesktopView == null) {
            return false;
        }
        if (event.getDeviceId() != mDeviceId) {
            return false;
        }

        // Each analog axis is multiplied by 10 and truncated toward zero, so 0.57 becomes 5 and
        // -0.57 becomes -5; jitter within the same tenth sends no new report.
        int ax = (int) (event.getAxisValue(MotionEvent.AXIS_X) * 10);
        int ay = (int) (event.getAxisValue(MotionEvent.AXIS_Y) * 10);
        int az = (int) (event.getAxisValue(MotionEvent.AXIS_Z) * 10);
        int arz = (int) (event.getAxisValue(MotionEvent.AXIS_RZ) * 10);
        int al = (int) (event.getAxisValue(MotionEvent.AXIS_BRAKE) * 10);
        int ar = (int) (event.getAxisValue(MotionEvent.AXIS_GAS) * 10);
        // Hat axes are truncated without scaling, so only whole values -1, 0 or 1 lead to D-pad
        // changes.
        int ad_x = (int) (event.getAxisValue(MotionEvent.AXIS_HAT_X));
        int ad_y = (int) (event.getAxisValue(MotionEvent.AXIS_HAT_Y));

        if (ax != axises[0]) {
            axises[0] = ax;
            // Scales tenths back to -32767..32767: 5 gives 5 * 32767 / 10 = 16383 and 10 gives
            // 32767. The call passes 7 with the axis slot as index.
            mRemoteDesktopView.sendXboxJoypad(mGamePadId, 7, 0, ax * 32767 / 10);
        }
        if (ay != axises[1]) {
            axises[1] = ay;
            mRemoteDesktopView.sendXboxJoypad(mGamePadId, 7, 1, ay * 32767 / 10);
        }

        if (az != axises[2]) {
            axises[2] = az;
            mRemoteDesktopView.sendXboxJoypad(mGamePadId, 7, 2, az * 32767 / 10);
        }

        if (arz != axises[3]) {
            axises[3] = arz;
            mRemoteDesktopView.sendXboxJoypad(mGamePadId, 7, 3, arz * 32767 / 10);
        }


        if (al != axises[4]) {
            axises[4] = al;
            mRemoteDesktopView.sendXboxJoypad(mGamePadId, 7, 4, al * 32767 / 10);
        }

        if (ar != axises[5]) {
            axises[5] = ar;
            mRemoteDesktopView.sendXboxJoypad(mGamePadId, 7, 5, ar * 32767 / 10);
        }

        if (ad_x != axises[6]) {
            axises[6] = ad_x;
            // The opposite direction is released before the new one is pressed, so this path never
            // reports left and right held together. Any other value is stored but sends nothing.
            if (ad_x == 0) {
                onJoyButton(false, KeyEvent.KEYCODE_DPAD_LEFT);
                onJoyButton(false, KeyEvent.KEYCODE_DPAD_RIGHT);

            } else if (ad_x == 1) {
                onJoyButton(false, KeyEvent.KEYCODE_DPAD_LEFT);
                onJoyButton(true, KeyEvent.KEYCODE_DPAD_RIGHT);
            } else if (ad_x == -1) {
                onJoyButton(true, KeyEvent.KEYCODE_DPAD_LEFT);
                onJoyButton(false, KeyEvent.KEYCODE_DPAD_RIGHT);
            }
        }

        if (ad_y != axises[7]) {
            axises[7] = ad_y;
            // Same release-then-press handling for the vertical hat, where 1 presses down and -1
            // presses up.
            if (ad_y == 0) {
                onJoyButton(false, KeyEvent.KEYCODE_DPAD_UP);
                onJoyButton(false, KeyEvent.KEYCODE_DPAD_DOWN);
            } else if (ad_y == 1) {
                onJoyButton(false, KeyEvent.KEYCODE_DPAD_UP);
                onJoyButton(true, KeyEvent.KEYCODE_DPAD_DOWN);
            } else if (ad_y == -1) {
                onJoyButton(true, KeyEvent.KEYCODE_DPAD_UP);
                onJoyButton(false, KeyEvent.KEYCODE_DPAD_DOWN);
            }
        }

        return true;
    }

    /**
     * Maps an Android gamepad key code to a button number 1..14 and sends it with 8 and 1 for
     * pressed or 0 for released. Unmapped key codes return silently.
     */
    public void onJoyButton(boolean state, int keyCode) {
        int LWA_KEY_A = 1;
        int LWA_KEY_B = 2;
        int LWA_KEY_X = 3;
        int LWA_KEY_Y = 4;
        int LWA_LEFT_SHOULDER = 5;
        int LWA_RIGHT_SHOULDER = 6;
        int LWA_KEY_SELECT = 7;
        int LWA_KEY_START = 8;
        int LWA_LEFT_THUMB = 9;
        int LWA_RIGHT_THUMB = 10;
        int LWA_DIRECTION_UP = 11;
        int LWA_DIRECTION_DOWN = 12;
        int LWA_DIRECTION_LEFT = 13;
        int LWA_DIRECTION_RIGHT = 14;

        int lwa_key = 0;
        switch (keyCode) {
            case KeyEvent.KEYCODE_BUTTON_A:
                // Each case returns early when the state matches the recorded one, so repeated
                // presses of a held button send only one report.
                if (state == isJoyButPresses[0]) {
                    return;
                }
                isJoyButPresses[0] = state;
                lwa_key = LWA_KEY_A;
                break;
            case KeyEvent.KEYCODE_BUTTON_B:
                if (state == isJoyButPresses[1]) {
                    return;
                }
                isJoyButPresses[1] = state;
                lwa_key = LWA_KEY_B;
                break;
            case KeyEvent.KEYCODE_BUTTON_X:
                if (state == isJoyButPresses[2]) {
                    return;
                }
                isJoyButPresses[2] = state;
                lwa_key = LWA_KEY_X;
                break;
            case KeyEvent.KEYCODE_BUTTON_Y:
                if (state == isJoyButPresses[3]) {
                    return;
                }
                isJoyButPresses[3] = state;
                lwa_key = LWA_KEY_Y;
                break;
            case KeyEvent.KEYCODE_BUTTON_L1:
                if (state == isJoyButPresses[4]) {
                    return;
                }
                isJoyButPresses[4] = state;

                lwa_key = LWA_LEFT_SHOULDER;
                break;
            case KeyEvent.KEYCODE_BUTTON_R1:
                if (state == isJoyButPresses[5]) {
                    return;
                }
                isJoyButPresses[5] = state;
                lwa_key = LWA_RIGHT_SHOULDER;
                break;

            case KeyEvent.KEYCODE_BUTTON_SELECT:
                if (state == isJoyButPresses[6]) {
                    return;
                }
                isJoyButPresses[6] = state;
                lwa_key = LWA_KEY_SELECT;
                break;
            case KeyEvent.KEYCODE_BUTTON_START:
                if (state == isJoyButPresses[7]) {
                    return;
                }
                isJoyButPresses[7] = state;
                lwa_key = LWA_KEY_START;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBL:
                if (state == isJoyButPresses[8]) {
                    return;
                }
                isJoyButPresses[8] = state;
                lwa_key = LWA_LEFT_THUMB;
                break;
            case KeyEvent.KEYCODE_BUTTON_THUMBR:
                if (state == isJoyButPresses[9]) {
                    return;
                }
                isJoyButPresses[9] = state;
                lwa_key = LWA_RIGHT_THUMB;
                break;
            case KeyEvent.KEYCODE_DPAD_UP:
                if (state == isJoyButPresses[10]) {
                    return;
                }
                isJoyButPresses[10] = state;
                lwa_key = LWA_DIRECTION_UP;
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                if (state == isJoyButPresses[11]) {
                    return;
                }
                isJoyButPresses[11] = state;
                lwa_key = LWA_DIRECTION_DOWN;
                break;
            case KeyEvent.KEYCODE_DPAD_LEFT:
                if (state == isJoyButPresses[12]) {
                    return;
                }
                isJoyButPresses[12] = state;
                lwa_key = LWA_DIRECTION_LEFT;

                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                if (state == isJoyButPresses[13]) {
                    return;
                }
                isJoyButPresses[13] = state;
                lwa_key = LWA_DIRECTION_RIGHT;
                break;
            default:
                return;

        }
        // The flag above is already updated even without a view, so a later identical call is
        // still dropped.
        if (mRemoteDesktopView != null) {
            mRemoteDesktopView.sendXboxJoypad(mGamePadId, 8, state ? 1 : 0, lwa_key);
        }

    }

}
