/*
 * Wraps one private SharedPreferences file, opened with the application context, behind a lazily
 * created singleton. Each put or remove commits right away through a single shared editor, and
 * each getter supplies a fixed default when the key is absent.
 */
package com.galririx.cloudcomputer.tools;

import android.content.Context;
import android.content.SharedPreferences;

import com.galririx.cloudcomputer.MyApplication;

public class SharedPreferencesTools {
    private static final String SP_NAME = "ydw_sp";
    /**
     * The editor is reused for every write; commit flushes all of its pending changes, including
     * any staged by another thread in between.
     */
    SharedPreferences.Editor editor;
    SharedPreferences sp;
    Context mContext;

    private SharedPreferencesTools(Context context) {
        this.mContext = context;
        sp = context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
        editor = sp.edit();
    }

    /**
     * 单例模式保证使用同一个sp
     *
     * @return
     */
    public static SharedPreferencesTools getSpTool() {
        return Holder.sp;

    }

    /**
     * Holder为单个sp对象按需创建（保证线程安全）
     */
    private static class Holder {
        /**
         * Built the first time getSpTool touches Holder; the JVM runs class initialization once,
         * so concurrent first callers receive the same instance.
         */
        static final SharedPreferencesTools sp = new SharedPreferencesTools(MyApplication.getApplication());
    }


    /**
     * 向sp中放入字符串的值
     *
     * @param key   键
     * @param value 值
     */
    public void putDataString(String key, String value) {
        editor.putString(key,value);
        // commit writes synchronously on the calling thread, and its boolean result is dropped, so
        // a failed write goes unreported.
        editor.commit();
    }

    /**
     * 向sp中放入int类型的值
     *
     * @param key   键
     * @param value 值
     */
    public void putDataInt(String key, int value) {
        editor.putInt(key, value);
        editor.commit();
    }


    /**
     * 获取sp中存放的字符串数据值
     *
     * @param key 对应的键
     * @return
     */
    public String getString(String key) {

        return sp.getString(key, null);
    }

    /**
     * 获取sp中存放的字符串数据值
     *
     * @param key 对应的键
     * @return
     */
    public String getString(String key, String defValue) {

        return sp.getString(key, defValue);
    }

    /**
     * 获取sp中存放的int类型数据
     *
     * @param key 键名
     * @return 对应的值
     */
    public int getInt(String key) {
        // A stored -1 cannot be told apart from a missing key.
        return sp.getInt(key, -1);
    }

    public void remove(String key) {
        editor.remove(key);
        editor.commit();
    }

    public void putBoolean(String key, boolean vlue) {
        editor.putBoolean(key, vlue);
        editor.commit();
    }

    public void putLong(String key, long vlue) {
        editor.putLong(key, vlue);
        editor.commit();
    }

    public Long getLong(String key) {
        return sp.getLong(key, 0L);
    }

    public Boolean getBoolean(String key) {
        return sp.getBoolean(key, false);
    }


    //关闭分钟
    public static final String OFFLINE_MINUTE = "offline_minute";
    public static final String OFFLINE_HOUR = "offline_hour";

}
