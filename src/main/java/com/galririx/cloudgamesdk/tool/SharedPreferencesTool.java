package com.galririx.cloudgamesdk.tool;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The SDK's settings (video quality, mouse sensitivity, key transparency, vibration, ...) in one
 * SharedPreferences file. Every put is committed at once.
 */
public class SharedPreferencesTool {
    private static final String SP_NAME = "ydw_sp";
    /**
     * Unset "mouseSensitivity" reads as 0.2, which the stream sends as 0.2 * 5 = 1.0, the
     * controller's own default.
     */
    private static final float DEFAULT_FLOAT = 0.2f;
    /**
     * Unset "transparency" reads as 1.0, fully opaque keys.
     */
    private static final float DEFAULT_FLOAT1 = 1.0f;

    SharedPreferences.Editor editor;
    SharedPreferences sp;

    public SharedPreferencesTool(Context context) {
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    public void putDataString(String key, String value) {
        editor.putString(key, value);
        editor.commit();
    }

    public void putDataInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }

    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
        editor.commit();
    }

    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
        editor.commit();
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public String getString(String key) {
        return sp.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * -1 when unset.
     */
    public int getInt(String key) {
        return sp.getInt(key, -1);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public Boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }

    public Float getFloat(String key) {
        return sp.getFloat(key, DEFAULT_FLOAT);
    }

    public Float getFloat1(String key) {
        return sp.getFloat(key, DEFAULT_FLOAT1);
    }
}
