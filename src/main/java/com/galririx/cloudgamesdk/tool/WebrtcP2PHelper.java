package com.galririx.cloudgamesdk.tool;

import android.util.Log;

import com.galririx.cloudgamesdk.CtrlMsg;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the input messages the SDK sends to the host over the P2P data channel. Each message is
 * one JSON object whose "type" is the CtrlMsg.SDL_EVENT_MSGTYPE_* code of the event:
 * <pre>
 * keyboard     {"type":1,"down":true,"keycode":97,"scancode":4}
 * mouse button {"type":2,"down":true,"button":1}            (1 left, 2 middle, 3 right)
 * mouse motion {"type":3,"relative":false,"x":640,"y":360,"dx":0,"dy":0,"w":1280,"h":720}
 * mouse wheel  {"type":4,"x":0,"y":-1}
 * game axis    {"type":7,"axis":0,"value":-32767}           (axis 0..5, value -32767..32767)
 * game button  {"type":8,"down":true,"button":1}            (CtrlMsg.SDL_CONTROLLER_BUTTON_*)
 * bitrate      {"type":13,"bitrate":5000}                   (kbps)
 * </pre>
 * Absolute motion gives x,y in pixels of the w x h view, which the host scales to its screen;
 * relative motion gives dx,dy. The host answers cursor changes with {"type":"cursor","cursor":n}.
 * Every method returns null if the message cannot be built.
 */
public class WebrtcP2PHelper {
    private static final String TAG = "WebrtcP2PHelper";

    public static String getEncodeParameterString(int bitrate) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", CtrlMsg.SDL_EVENT_MSGTYPE_BITRATE);
            json.put("bitrate", bitrate);
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "getEncodeParameterString", e);
        }
        return null;
    }

    public static String getKeyboardString(boolean down, int sdlKeycode, short sdlScancode) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", CtrlMsg.SDL_EVENT_MSGTYPE_KEYBOARD);
            json.put("down", down);
            json.put("keycode", sdlKeycode);
            json.put("scancode", sdlScancode);
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "getKeyboardString", e);
        }
        return null;
    }

    public static String getMouseKeyString(boolean down, int button) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", CtrlMsg.SDL_EVENT_MSGTYPE_MOUSEKEY);
            json.put("down", down);
            json.put("button", button);
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "getMouseKeyString", e);
        }
        return null;
    }

    public static String getMouseMotionString(int viewWidth, int viewHeight, int x, int y, int dx, int dy, boolean relative) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", CtrlMsg.SDL_EVENT_MSGTYPE_MOUSEMOTION);
            json.put("relative", relative);
            json.put("x", x);
            json.put("y", y);
            json.put("dx", dx);
            json.put("dy", dy);
            json.put("w", viewWidth);
            json.put("h", viewHeight);
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "getMouseMotionString", e);
        }
        return null;
    }

    public static String getMouseWheelString(int x, int y) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", CtrlMsg.SDL_EVENT_MSGTYPE_MOUSEWHEEL);
            json.put("x", x);
            json.put("y", y);
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "getMouseWheelString", e);
        }
        return null;
    }

    public static String getXboxJoypadKeyString(boolean down, int button) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", CtrlMsg.SDL_EVENT_MSGTYPE_GAMEBUTTON);
            json.put("down", down);
            json.put("button", button);
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "getXboxJoypadKeyString", e);
        }
        return null;
    }

    public static String getXboxJoypadAxisString(int axis, int value) {
        try {
            JSONObject json = new JSONObject();
            json.put("type", CtrlMsg.SDL_EVENT_MSGTYPE_GAMEAXIS);
            json.put("axis", axis);
            json.put("value", value);
            return json.toString();
        } catch (JSONException e) {
            Log.e(TAG, "getXboxJoypadAxisString", e);
        }
        return null;
    }
}
