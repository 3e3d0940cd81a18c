/*
 * Hands a web page the user's token and an activity id. init returns them as a JSON string with
 * the keys "token" and "id". Its @JavascriptInterface annotation lets page JavaScript call it once
 * the object is added to a WebView.
 */
package com.galririx.cloudcomputer.myInterface;

import android.content.Context;
import android.webkit.JavascriptInterface;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 活动界面
 */

public class HuoDongJavaScriptWebInterface {
    private String token = null;
    private Context mContext = null;
    private String huodongId = null;

    public HuoDongJavaScriptWebInterface(String token, String huodongId) {
        this.token = token;
        this.huodongId = huodongId;
    }

    @JavascriptInterface
    public String init() {
        Map<String, String> map = new HashMap<>();
        map.put("token", token);
        map.put("id", huodongId);
        JSONObject jsonObject = new JSONObject(map);
        return jsonObject.toString();
    }
}
