/*
 * Wraps each platform endpoint in one package-private method. Each method builds a fresh
 * HttpClient, passes a fixed relative path, an array of HttpPostParameter values and a token, and
 * adapts the IHttpResponseCallBack result to the caller's callback. Only requstResourceColonyList
 * is synchronous: it calls initiateSynRequest and parses the region list itself. Among the
 * asynchronous calls, only reRequstCloudHost parses its reply, turning the data object into a
 * CloudHost; the others hand the raw reply string to the caller. Most methods return silently on a
 * null callback and collapse failures into the two ERROR_CODE values, and none keeps state between
 * calls.
 */
package com.galririx.cloudgamesdk.http;

import android.util.Log;

import com.galririx.cloudgamesdk.Interface.IHttpResponseCallBack;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.Interface.IRequstCloudHostCallBack;
import com.galririx.cloudgamesdk.entity.CloudHost;
import com.galririx.cloudgamesdk.entity.HttpPostParameter;
import com.galririx.cloudgamesdk.entity.RequestMsg;
import com.galririx.cloudgamesdk.entity.ResourceColony;

import java.util.ArrayList;
import java.util.Timer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用于管理请求触屏伴侣相关操作的类
 */
class HttpClientManager {
    /**
     * These two values replace the server's own codes in most methods: a transport-level onFail
     * becomes ERROR_CODE_EXCEPTION and onResponseFail becomes ERROR_CODE_REQUEST. applyout,
     * releaseCloudHost and reRequstCloudHost differ and pass some raw codes through, so callers of
     * those methods can receive other numbers.
     */
    static final int ERROR_CODE_REQUEST = 0;//请求错误，网络，服务器等
    static final int ERROR_CODE_EXCEPTION = 1;//逻辑错误，异常等

    /**
     * 请求触屏伴侣URL地址
     */
    static String HTTP_URL_REQUST_CLOUD_HOST = "/cgp-saas-platform/resource/apply";//请求分配触屏伴侣
    static String HTTP_URL_RECONNECT = "/cgp-saas-platform/resource/reconnect";//重新请求
    static String HTTP_URL_RELEASE_CLOUD_HOST = "/cgp-saas-platform/resource/release";//释放触屏伴侣
    static String HTTP_URL_GET_VIRTUAL_KEY_CONFIG = "/cgp-saas-platform/virtualkeyConfig/getVirtualkeyConfigs";//获取虚拟键配置列表
    static String HTTP_URL_GET_ALL_PcApps = "/cgp-saas-platform/app/getPCAppsForVirtualKey";//获取应用列表
    static String HTTP_URL_DEL_VIRTUAL_KEY_CONFIG = "/cgp-saas-platform/virtualkeyConfig/delVirtualkeyConfig";//删除虚拟键配置列表
    static String HTTP_URL_APPLY_VIRTUAL_KEY_CONFIG = "/cgp-saas-platform/virtualkeyConfig/applyVirtualkeyConfig";//应用虚拟键配置列表
    static String HTTP_URL_UPDATE_VIRTUAL_KEY_CONFIG = "/cgp-saas-platform/virtualkeyConfig/updateVirtualkeyConfig";//修改虚拟键配置列表
    static String HTTP_URL_CREATE_VIRTUAL_KEY_CONFIG = "/cgp-saas-platform/virtualkeyConfig/uploadVirtualkeyConfig";//保存虚拟键配置列表
    static String HTTP_URL_HANG_UP = "/cgp-saas-platform/resource/hangup";//暂离
    static String HTTP_URL_REQUST_CLOUD_HOST_BY_NETBAR = "/cgp-saas-platform/resource/applyByNetbar";//网吧分配触屏伴侣
    static String HTTP_URL_APPLYOUT = "/cgp-saas-platform/resource/queueOut";//退出排队
    static String HTTP_URL_REQUST_REQUST_COLONY_LIST = "/cgp-saas-platform/clusters/getRegions";//请求分区列表
    static String HTTP_URL_OPEN_APP = "/cgp-saas-platform/resource/openApp";//打开游戏
    static String HTTP_URL_TIME_HANG_UP = "/cgp-saas-platform/resource/getHangupEndTime";//获取暂离结束时间
    static String HTTP_URL_GET_ONEDAY_SUBHANGUPDURATION = "/cgp-saas-platform/resource/getUserOneDaySubHangupDuration";//获取每天暂离时长
    static String HTTP_URL_CANCEL_HANG_UP = "/cgp-saas-platform/resource/cancelHangup";//取消暂离
    static String HTTP_URL_GET_GAME_CONFIG = "/cgp-saas-platform/keyConfig/getConfigList";//获取某个走A配置
    static String HTTP_URL_REFRESH_TOKEN = "/cgp-saas-advert/login/refeshToken";//刷新token
    static String HTTP_URL_OPEN_ACCELERATOR = "/cgp-saas-platform/resource/openAccelerator";//加速
    static String HTTP_URL_SEARCH_GAME = "/cgp-saas-platform/tag/new/getAppListByTags";//搜索游戏

    /**
     * Log tag used both by CloudGameSDK.xlog and by android.util.Log in this class.
     */
    private final static String TAG = "HttpClientManager";

    private boolean isDebug() {
        return false;
    }

    private String returnDebug() {
        return "debug";
    }

    private void returnDebug(IRequstCallBack requstCallBack) {
        if (requstCallBack == null) return;
        requstCallBack.onSuccess("debug");
    }

    Timer timer = null;

    /**
     * Turns a region-list reply into ResourceColony objects. A list comes back only when code is
     * 200 and the data array is non-empty. Every entry must carry accessIp, clusterName and
     * clusterId, or the whole parse fails. A non-200 code, an empty array and any JSONException
     * (bad text, a missing key) all return null, so callers cannot tell these cases apart. For
     * example, {"code":200,"data":[]} yields null, not an empty list.
     */
    private ArrayList<ResourceColony> jsonToResourceColony(String jsonString) {
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            // The raw reply is logged before its code is checked, so failed replies are logged
            // too.
            CloudGameSDK.xlog(TAG, "jsonToResourceColony=" + jsonString);
            int code = jsonObject.getInt("code");
            if (code == 200) {
                ArrayList<ResourceColony> resourceColonyArrayList = new ArrayList<>();
                JSONArray jsonArray = jsonObject.getJSONArray("data");
                for (int i = 0; i < jsonArray.length(); i++) {
                    JSONObject json = jsonArray.getJSONObject(i);
                    ResourceColony resourceColony = new ResourceColony();
                    resourceColony.ip = json.getString("accessIp");
                    resourceColony.name = json.getString("clusterName");
                    resourceColony.id = json.getString("clusterId");
                    resourceColonyArrayList.add(resourceColony);
                }
                if (resourceColonyArrayList.size() > 0) return resourceColonyArrayList;
                return null;
            }
            return null;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 请求分区列表
     *
     * @param appId        游戏ID
     * @param access_token 授权token
     * @return 获取分区列表
     */
    ArrayList<ResourceColony> requstResourceColonyList(final String access_token, final String appId) {
        // Blocks until initiateSynRequest returns. It returns the parsed list, or null when the
        // reply string is null or jsonToResourceColony rejects it. The token comes first and appId
        // second in the parameters, the reverse of the javadoc order.
        HttpClient client = new HttpClient();
        RequestMsg msg = new RequestMsg();
        String json = client.initiateSynRequest(null, HTTP_URL_REQUST_REQUST_COLONY_LIST, false, new HttpPostParameter[]{
                new HttpPostParameter("appId", appId)
        }, msg, access_token);
        if (json != null) {
            return jsonToResourceColony(json);
        }
        return null;
    }

    /**
     * 加速
     *
     * @param connectId 租约ID
     */
    void openAccelerator(final String access_token, final String appId, final String connectId, final String deviceId, final IRequstCallBack requstCallBack) {
        // Sends nothing when no callback is given. The reply string goes through unparsed, and the
        // server's message text is dropped on both failure paths.
        if (requstCallBack == null) return;
        new HttpClient().initiateAsyRequest(null, HTTP_URL_OPEN_ACCELERATOR, true, new HttpPostParameter[]{
                new HttpPostParameter("appId", appId),
                new HttpPostParameter("connectId", connectId),
                new HttpPostParameter("deviceId", deviceId)
        }, new IHttpResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, access_token);
    }

    /**
     * 只负责退出排队
     */
    void applyout(final String access_token, final IRequstCallBack requstCallBack) {
        if (isDebug()) {
            returnDebug(requstCallBack);
            return;
        }
        // Sends no parameters, only the token. Unlike most methods, a transport failure passes
        // HttpClient's own error code through unchanged, while onResponseFail still becomes
        // ERROR_CODE_REQUEST. A null callback does not stop the request; the result is simply not
        // reported.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_APPLYOUT, false, null, new IHttpResponseCallBack() {
            @Override
            public void onSuccess(String response) {
                if (requstCallBack != null) {
                    requstCallBack.onSuccess(response);
                }
            }

            @Override
            public void onFail(int Error, String msd) {
                if (requstCallBack != null) {
                    requstCallBack.onFail(Error);
                }
            }

            @Override
            public void onResponseFail(int code, String msg) {
                if (requstCallBack != null) {
                    requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
                }
            }
        }, access_token);
    }

    /**
     * 异步重新请求触屏伴侣
     * 返回参数和之前请求的一样
     *
     * @param connectId      租约ID
     * @param deviceId       设备ID
     * @param requstCallBack 请求结果回调对象
     */
    void reRequstCloudHost(final String appId, final String connectId, final String deviceId, final String token, final int connectType,final String codec, final IRequstCloudHostCallBack requstCallBack) {
        // requstCallBack must not be null: it is used in every branch without a check. The reply
        // is parsed into a CloudHost here, so the caller gets an object rather than a JSON string.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_RECONNECT, true, new HttpPostParameter[]{
                new HttpPostParameter("connectId", connectId),
                new HttpPostParameter("deviceId", deviceId),
                new HttpPostParameter("appId", appId),
                new HttpPostParameter("type", String.valueOf(connectType),false),
                new HttpPostParameter("codec", codec,false),
                new HttpPostParameter("client", "0", false)
        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject responseJson = new JSONObject(response);
                    int code = responseJson.getInt("code");
                    // Only code 200 is treated as success. Any other code reaches the caller's
                    // onResponseFail with the server's code and msg, which only this method
                    // forwards.
                    if (code == 200) {
                        JSONObject json = responseJson.getJSONObject("data");
                        CloudHost cloudHost = new CloudHost();
                        cloudHost.id = json.getString("deviceId");
                        cloudHost.name = json.getString("deviceName");
                        cloudHost.appName = json.getString("appName");
                        cloudHost.token = json.getString("token");
                        cloudHost.connectId = json.getString("connectId");
                        // deviceType 0 stays 0 and any other value becomes 1; appType 3 below then
                        // overrides it to 2. For example, deviceType 5 with appType 3 ends as
                        // devType 2.
                        int devType = json.getInt("deviceType");
                        cloudHost.devType = (devType == 0 ? 0 : 1);
                        cloudHost.serverName = json.getString("clusterName");
                        cloudHost.usedTime = json.getInt("connectedTime");
                        // Integer division by 60 with no rounding: 125 becomes 2 and 59 becomes 0.
                        // Zero and negative values are left as received.
                        if (cloudHost.usedTime > 0) cloudHost.usedTime = cloudHost.usedTime / 60;
                        // appType is optional, checked with has(), unlike the fields above it.
                        // Those are read with getString or getInt and throw JSONException when
                        // absent.
                        if(json.has("appType")) {
                            int appType = json.getInt("appType");
                            if (appType == 3) cloudHost.devType = 2;
                        }
                        // Signal and TURN fields are read only for connectType 1. For that type,
                        // each of signalServer, turnServer, turnUser and turnPassword is required,
                        // and a missing one ends parsing with ERROR_CODE_EXCEPTION. For other
                        // types, connectType and these fields are not set here.
                        if(connectType==1){
                            cloudHost.connectType = connectType;
                            cloudHost.signalServer = json.getString("signalServer");
                            JSONArray jsonArray = json.getJSONArray("turnServer");
                            // An empty turnServer array leaves turnServers unassigned rather than
                            // set to an empty array.
                            if (jsonArray.length() > 0) {
                                String[] turnServers = new String[jsonArray.length()];
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    turnServers[i] = jsonArray.getString(i);
                                }
                                cloudHost.turnServers = turnServers;
                            }
                            cloudHost.turnUser = json.getString("turnUser");
                            cloudHost.turnPassword = json.getString("turnPassword");
                        }
                        // Key configuration is read only when devType is 1 or 2. It sits in its
                        // own try, so if virtualkeyConfig is missing or malformed, the host is
                        // still reported as success. Any key fields assigned before the failing
                        // read keep their values.
                        try {
                            if (cloudHost.devType == 1 || cloudHost.devType == 2) {
                                JSONObject virtualkeyConfig = json.getJSONObject("virtualkeyConfig");
                                // Each backslash in content is doubled before it is stored. For
                                // example, a\b becomes a\\b.
                                cloudHost.keyContent = virtualkeyConfig.getString("content").replace("\\","\\\\");
                                cloudHost.keyType = virtualkeyConfig.getInt("keyType");
                                cloudHost.keyName = virtualkeyConfig.getString("name");
                                cloudHost.keyId = virtualkeyConfig.getString("id");
                                Log.i(TAG, "keyType=" + cloudHost.keyType + " cloudHost.keyContent=" + cloudHost.keyContent);
                            }
                        } catch (Exception e) {

                        }
                        requstCallBack.onSuccess(cloudHost); //完成回调
                    } else {
                        // msg is required here. A non-200 reply without msg goes to the
                        // JSONException handler below and is reported as ERROR_CODE_EXCEPTION
                        // instead.
                        String msg = responseJson.getString("msg");
                        requstCallBack.onResponseFail(code, msg);
                    }
                } catch (JSONException e) {
                    // Reached when the reply is not JSON or lacks any required field, such as
                    // deviceName or connectedTime.
                    e.printStackTrace();
                    requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
                }
            }

            @Override
            public void onFail(int Error, String msd) {
                // The transport error code is forwarded unchanged, not mapped to
                // ERROR_CODE_EXCEPTION.
                requstCallBack.onFail(Error);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                // This is HttpClient's own response failure, distinct from the non-200 branch
                // above, and becomes ERROR_CODE_REQUEST.
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, token);
    }

    /**
     * 异步释放触屏伴侣
     *
     * @param connectId      租约ID
     * @param deviceId       设备ID
     * @param requstCallBack 请求结果回调对象
     */
    void releaseCloudHost(final String token, final String deviceId, final String connectId, final IRequstCallBack requstCallBack) {
        if (isDebug()) {
            returnDebug(requstCallBack);
            return;
        }
        // A null callback means no release request is sent at all.
        if (requstCallBack == null)
            return;
        // Both failure paths pass the original number through: the transport error, and the
        // response code from onResponseFail.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_RELEASE_CLOUD_HOST, true, new HttpPostParameter[]{
                new HttpPostParameter("connectId", connectId),
                new HttpPostParameter("deviceId", deviceId),
        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(Error);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(code);
            }
        }, token);
    }

    /**
     * 异步获取虚拟按键配置列表
     *
     * @param appId 游戏ID
     */
    void getVirtualkeyConfigs(final String token, final String appId, final int pageNum, final int pageSize, final int keyType, final IRequstCallBack requstCallBack) {
        if (requstCallBack == null)
            return;
        // pageNum, pageSize and keyType are sent as decimal strings. The reply, including its
        // paging, is left for the caller to parse.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_GET_VIRTUAL_KEY_CONFIG, false, new HttpPostParameter[]{//false
                new HttpPostParameter("pageNum", String.valueOf(pageNum),false),
                new HttpPostParameter("pageSize", String.valueOf(pageSize),false),
                new HttpPostParameter("keyType", String.valueOf(keyType),false),
                new HttpPostParameter("appId", appId, true)
        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, token);
    }

    /**
     * 异步获取应用列表
     *
     * @param pageNum 页码
     */
    void getPcApps(final String token, final int pageNum, final int pageSize, final IRequstCallBack requstCallBack) {
        if (requstCallBack == null)
            return;
        // Same pattern as getVirtualkeyConfigs but without appId or keyType. The raw reply string
        // goes to the caller.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_GET_ALL_PcApps, false, new HttpPostParameter[]{ //false
                new HttpPostParameter("pageNum", String.valueOf(pageNum),false),
                new HttpPostParameter("pageSize", String.valueOf(pageSize),false)
        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, token);
    }

    /**
     * 异步删除一个虚拟按键配置
     *
     * @param requstCallBack 请求结果回调对象
     */
    void delVirtualKeyConfig(final String token, final String configId, final IRequstCallBack requstCallBack) {
        if (requstCallBack == null)
            return;
        // Only the config id is sent; the reply is passed on unparsed.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_DEL_VIRTUAL_KEY_CONFIG, true, new HttpPostParameter[]{
                new HttpPostParameter("configId", configId)
        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, token);
    }

    /**
     * 应用一个虚拟按键配置到一个游戏上去
     *
     * @param requstCallBack 请求结果回调对象
     */
    void applyVirtualKeyConfig(final String token, final String appId, final String configId, final IRequstCallBack requstCallBack) {
        if (requstCallBack == null)
            return;
        // Sends the configId together with the appId it is applied to. Success is whatever reply
        // string HttpClient reports as a success.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_APPLY_VIRTUAL_KEY_CONFIG, true, new HttpPostParameter[]{//true
                new HttpPostParameter("configId", configId),
                new HttpPostParameter("appId", appId)
        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, token);
    }

    /**
     * 修改一个游戏的按键配置
     *
     * @param token          授权token
     * @param appId          游戏id
     * @param name           按键的名字
     * @param content        按键具体内容
     * @param remark         备注
     * @param requstCallBack 请求结果回调对象
     */
    void updateVirtualKeyConfig(final String token, final String appId, final String id, final String name, final String content, final String remark, final IRequstCallBack requstCallBack) {
        if (requstCallBack == null)
            return;
        // id selects the config to change, and every other field is sent with the value the caller
        // gives.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_UPDATE_VIRTUAL_KEY_CONFIG, true, new HttpPostParameter[]{//true
                new HttpPostParameter("id", id),
                new HttpPostParameter("name", name),
                new HttpPostParameter("appId", appId),
                new HttpPostParameter("content", content),
                new HttpPostParameter("remark", remark)
        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, token);
    }

    /**
     * 创建一个游戏的按键配置
     *
     * @param token          授权token
     * @param name           按键的名字
     * @param appId          游戏id
     * @param content        按键具体内容
     * @param remark         备注
     * @param requstCallBack 请求结果回调对象
     */
    void createVirtualKeyConfig(final String token, final String name, final int keyType, final String appId, final String content, final String remark, final IRequstCallBack requstCallBack) {
        if (requstCallBack == null)
            return;
        // Takes the same fields as updateVirtualKeyConfig minus id, plus keyType as a decimal
        // string. Note the parameter order: name comes before keyType and appId.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_CREATE_VIRTUAL_KEY_CONFIG, true, new HttpPostParameter[]{//true
                new HttpPostParameter("name", name),
                new HttpPostParameter("keyType", String.valueOf(keyType),false),
                new HttpPostParameter("appId", appId),
                new HttpPostParameter("content", content),
                new HttpPostParameter("remark", remark)
        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, token);
    }

    /**
     * 暂离
     */
    void hangUp(final String token, final String connectId, final int hangUpTime, final IRequstCallBack requstCallBack) {
        if (requstCallBack == null)
            return;
        // hangUpTime is sent unchanged as hangupDuration, as a decimal string. For example, 300 is
        // sent as "300".
        new HttpClient().initiateAsyRequest(null, HTTP_URL_HANG_UP, true, new HttpPostParameter[]{//true
                new HttpPostParameter("hangupDuration", String.valueOf(hangUpTime),false),
                new HttpPostParameter("connectId", connectId)
        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, token);
    }

    /**
     * 取消暂离
     */
    void cancelHangUp(final String token, final String connectId, final IRequstCallBack requstCallBack) {
        if (requstCallBack == null)
            return;
        // Only connectId identifies the session whose hang-up is cancelled.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_CANCEL_HANG_UP, false, new HttpPostParameter[]{//false
                new HttpPostParameter("connectId", connectId)
        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, token);
    }

    /**
     * 获取暂离结束时间
     */
    void getHangUpTime(final String token, final String connectId, final IRequstCallBack requstCallBack) {
        if (requstCallBack == null)
            return;
        // The end time is in the raw reply, which the caller must parse.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_TIME_HANG_UP, false, new HttpPostParameter[]{//false
                new HttpPostParameter("connectId", connectId)
        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, token);
    }

    /**
     * 获取一天暂离时长
     */
    void getOneDayHangUpTime(final String token, final IRequstCallBack requstCallBack) {
        if (requstCallBack == null)
            return;
        // Passes an empty parameter array rather than null, so only the token goes with the
        // request.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_GET_ONEDAY_SUBHANGUPDURATION, false, new HttpPostParameter[]{//false

        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, token);
    }

    /**
     * 打开游戏，有登录名和密码时附带登录参数
     */
    void openApp(final String token, final String appId, final String deviceId, final String connectId, final String loginName, final String password, final IRequstCallBack requstCallBack) {
        if (requstCallBack == null)
            return;
        HttpClient httpClient = new HttpClient();
        StringBuffer loginMsg = new StringBuffer();
        // Login text is built only when both loginName and password are non-null. For example,
        // name u1 and password p2 give "-login u1 p2".
        if (loginName != null && password != null) {
            loginMsg.append("-login ");
            loginMsg.append(loginName);
            loginMsg.append(" ");
            loginMsg.append(password);
            loginMsg.toString();
        }
        // Empty strings still count: name "" and password "" produce "-login  " (length 8), which
        // is sent. If either value is null, the extra parameter is omitted entirely.
        if (loginMsg.length() > 0) {
            httpClient.initiateAsyRequest(null, HTTP_URL_OPEN_APP, true, new HttpPostParameter[]{//true
                    new HttpPostParameter("connectId", connectId),
                    new HttpPostParameter("appId", appId),
                    new HttpPostParameter("deviceId", deviceId),
                    new HttpPostParameter("steamParams", loginMsg.toString())
            }, new IHttpResponseCallBack() {//请求完成
                @Override
                public void onSuccess(String response) {
                    requstCallBack.onSuccess(response);
                }

                @Override
                public void onFail(int Error, String msd) {
                    requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
                }

                @Override
                public void onResponseFail(int code, String msg) {
                    requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
                }
            }, token);
        } else {
            // The callbacks match the branch above; only the parameter array differs.
            httpClient.initiateAsyRequest(null, HTTP_URL_OPEN_APP, true, new HttpPostParameter[]{//true
                    new HttpPostParameter("connectId", connectId),
                    new HttpPostParameter("appId", appId),
                    new HttpPostParameter("deviceId", deviceId)
            }, new IHttpResponseCallBack() {//请求完成
                @Override
                public void onSuccess(String response) {
                    requstCallBack.onSuccess(response);
                }

                @Override
                public void onFail(int Error, String msd) {
                    requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
                }

                @Override
                public void onResponseFail(int code, String msg) {
                    requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
                }
            }, token);
        }
    }

    void searchGame(final int pageNum, final int pageSize, final String search, final IRequstCallBack requstCallBack) {
        if (requstCallBack == null) return;

        // Passes null where the other methods pass a token. pageNum and pageSize are sent as
        // decimal strings, and search is sent as given.
        new HttpClient().initiateAsyRequest(null, HTTP_URL_SEARCH_GAME, true, new HttpPostParameter[]{
                new HttpPostParameter("pageNum", String.valueOf(pageNum),false),
                new HttpPostParameter("pageSize", String.valueOf(pageSize),false),
                new HttpPostParameter("search", search, true)
        }, new IHttpResponseCallBack() {//请求完成
            @Override
            public void onSuccess(String response) {
                requstCallBack.onSuccess(response);
            }

            @Override
            public void onFail(int Error, String msd) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
            }

            @Override
            public void onResponseFail(int code, String msg) {
                requstCallBack.onFail(HttpClientManager.ERROR_CODE_REQUEST);
            }
        }, null);
    }

}
