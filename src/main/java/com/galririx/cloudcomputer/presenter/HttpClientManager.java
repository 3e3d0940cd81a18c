/*
 * Builds and sends the app's calls to its backend. Each public method checks some of its inputs,
 * packs them into an HttpPostParameter array, and hands that array to a new HttpClient together
 * with a path constant and the DOMAIN or DOMAIN2 base. Results come back asynchronously through
 * DefaultHttpResponseCallBack, which forwards a success body unchanged and turns each failure into
 * one of two integer codes for the caller's IRequstCallBack. The manager keeps no fields and
 * shares nothing between calls, so methods can be called in any order. getLineUpState is the only
 * public method that returns its result directly, and sendLog is the only file upload.
 */
package com.galririx.cloudcomputer.presenter;

import android.util.Log;

import com.galririx.cloudcomputer.MyApplication;
import com.galririx.cloudcomputer.tools.DecoderSupportUtil;
import com.galririx.cloudcomputer.tools.MyLog;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudgamesdk.Interface.IFileUploadListener;
import com.galririx.cloudgamesdk.Interface.IHttpResponseCallBack;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.HttpPostParameter;
import com.galririx.cloudgamesdk.entity.RequestMsg;
import com.galririx.cloudgamesdk.entity.ResourceColony;
import com.galririx.cloudgamesdk.http.HttpClient;

import java.io.File;
import java.net.HttpURLConnection;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpClientManager {
    private static final String TAG = "HttpClientManager";

    /**
     * Adapts HttpClient's three-outcome IHttpResponseCallBack to the app's two-outcome
     * IRequstCallBack. A success body is passed on as received. Both failure paths drop the HTTP
     * status and the reason text and report only ERROR_CODE_EXCEPTION (1) or ERROR_CODE_REQUEST
     * (0). Callers can tell which kind of failure happened but never see the status. As a
     * non-static inner class, each instance is tied to the HttpClientManager that created it.
     */
    private class DefaultHttpResponseCallBack implements IHttpResponseCallBack{
        /**
         * This is the caller's callback, and it is invoked with no null check. A request built
         * with a null callback therefore throws a NullPointerException in whichever of the three
         * methods fires when the response is delivered.
         */
        IRequstCallBack callBack;

        DefaultHttpResponseCallBack(IRequstCallBack callBack) {
            this.callBack = callBack;
        }

        @Override
        public void onSuccess(String result) {
            // The raw response text reaches the caller unparsed. Reading JSON fields such as code
            // and data is left to each caller, except in getLineUpState, which parses the
            // synchronous response itself.
            callBack.onSuccess(result);
        }

        @Override
        public void onFail(int statusCode,String reasonPhrase) {
            // Every statusCode maps to 1. This is the same value the null-token guards in this
            // class report, so a missing token and a failed transport reach the caller as the same
            // code 1.
            callBack.onFail(HttpClientManager.ERROR_CODE_EXCEPTION);
        }

        @Override
        public void onResponseFail(int statusCode, String reasonPhrase) {
            // Maps to 0, the same value the apply methods report when an argument is missing. A
            // bad argument there and a failed response therefore arrive as the same code.
            callBack.onFail(ERROR_CODE_REQUEST);
        }
    }

    /**
     * Base address given as the first argument of every request except getUpdateInfo1. HttpClient
     * receives it next to one of the path constants below, which all start with a slash.
     */
    private static final String DOMAIN = "https://api.example";
    /**
     * Only getUpdateInfo1 uses this base, and its path comes from that method's caller rather than
     * from a constant here.
     */
    private static final String DOMAIN2 = "https://files.example";
    /**
     * Path for getUserShareInfo, which sends only the token and no parameters.
     */
    static final String URL_GET_USER_SHARE_INFO = "/cgp-saas-authentication/user/getUserShareInfo";

    /**
     * Code passed to IRequstCallBack.onFail when HttpClient reports onResponseFail. The apply
     * methods pass the same number, 0, as a literal when an argument is missing or the cluster
     * list is empty.
     */
    static final int ERROR_CODE_REQUEST = 0;
    /**
     * Code passed to onFail when HttpClient reports onFail. Most guard clauses in this class pass
     * the literal 1, which equals this value.
     */
    static final int ERROR_CODE_EXCEPTION = 1;

    /**
     * The only path constant declared public, so it can be read from outside this package.
     */
    public static final String URL_GET_CHECK_CODE = "/cgp-saas-authentication/login/getCheckCode";
    /**
     * Used by both getGameListBySearch and getGameListByTag. URL_GET_GAME_LIST_BY_TAG holds the
     * same path text, so those two constants are interchangeable.
     */
    static final String URL_GET_SEARCH_GAME_LIST = "/cgp-saas-platform/tag/new/getAppListByTags";
    static final String URL_GET_TAGLIST = "/cgp-saas-platform/tag/getTagList";

    /**
     * Sign-in paths that take a third-party code and no token. registerQQ and registerWeiXin use
     * the Android variants, and registerQQ4Web and registerWeiXin4Web use the Web variants.
     */
    static final String URL_REGISTER_QQ = "/cgp-saas-authentication/qq/indexAndroid";
    static final String URL_REGISTER_WEIXIN = "/cgp-saas-authentication/wechat/callbackAndroid";
    static final String URL_REGISTER_QQ_WEB = "/cgp-saas-authentication/qq/indexWeb";    //TV扫码登录(QQ)
    static final String URL_REGISTER_WEIXIN_WEB = "/cgp-saas-authentication/wechat/callbackWeb";   //TV扫码登录(微信)
    /**
     * Used by bindQQ and bindWeiXin. They send a phone number, an SMS code, an open id and a
     * registration id, and no token.
     */
    static final String URL_BIND_QQ = "/cgp-saas-authentication/login/regist/qqBind";
    static final String URL_BIND_WX = "/cgp-saas-authentication/login/regist/wechatBind";
    /**
     * Used by registerBindQQ and registerBindWeiXin. Unlike the paths above, these carry the
     * caller's token alongside the third-party code.
     */
    static final String URL_BIND_QQ_TASK = "/cgp-saas-authentication/qq/indexBindQQ";
    static final String URL_BIND_WX_TASK = "/cgp-saas-authentication/wechat/callbackBindWeChat";

    static final String URL_GET_SIGN_IN_INFO = "/cgp-saas-platform/signIn/signInList";
    static final String URL_SIGN_IN = "/cgp-saas-platform/signIn/signIn";
    /**
     * Used by autoLogin, which sends the token as a form field instead of through the client's
     * token argument.
     */
    static final String URL_AUTO_LOGIN = "/cgp-saas-authentication/login/autoLogin";

    static final String URL_GET_GUESS_YOU_LIKE = "/cgp-saas-platform/tag/getRecommendAppByTag";
    static final String URL_GET_GROUP_INDEX_APP = "/cgp-saas-platform/gameGroup/getIndexApp";
    /**
     * Used by getGameGroupListByIndexApp1. The getIndexApp path above is used by
     * getGameGroupListByIndexApp, and neither sends parameters or a token.
     */
    static final String URL_GET_GROUP_INDEX_APP1 = "/cgp-saas-platform/gameGroup/getGameGroupLists";
    static final String URL_GROUP_BYID = "/cgp-saas-platform/gameGroup/getGroupById";
    /**
     * Used by betaUser, which requires a token but sends an empty parameter array.
     */
    static final String URL_BETAUSER = "/cgp-saas-platform/betaUser/sign";

    //login
    static final String URL_GET_V_CODE = "/cgp-saas-authentication/login/login/code";
    /**
     * Used by phoneVLogin. It takes the code that getVCode requested through URL_GET_V_CODE.
     */
    static final String URL_PHONE_LOGIN = "/cgp-saas-authentication/login/regist/phone";
    static final String URL_LOGOUT = "/cgp-saas-authentication/login/userLogout";
    static final String URL_POST_DAILY_REPORT = "/cgp-saas-admin/dailyReport/userClick";
    /**
     * Used by refreshToken, which sends only the current token and no parameters.
     */
    static final String URL_REFRESH_TOKEN = "/cgp-saas-authentication/login/refreshing";
    static final String URL_REAL_NAME_AUTH = "/cgp-saas-authentication/login/realNameAuth";  //实名认证
    /**
     * Used by checkCode, which sends a phone number and a code with no token.
     */
    static final String URL_LOGIN_CHECK = "/cgp-saas-authentication/login/checkCode";

    //game detail
    static final String URL_GET_GAME_DETAILS = "/cgp-saas-platform/app/getAppInfo";
    /**
     * Ends in a slash because getNetBarInfo appends the id straight onto the path instead of
     * sending it as a parameter.
     */
    static final String URL_GET_NET_BAR_INFO = "/cgp-saas-platform/netBarInfo/getNetBarInfo/";
    static final String URL_GET_NET_BAR_LIST = "/cgp-saas-platform/netBarInfo/getNetBarListInfo";
    /**
     * Served by the admin service rather than the platform service, and requested by getNetBarApps
     * with one "id" parameter.
     */
    static final String URL_GET_NETBAR_APPS = "/cgp-saas-admin/netBarInfo/getNetbarApps";//查询与网吧合作的游戏列表
    static final String URL_GET_NET_BAR_STATUS = "/cgp-saas-platform/netBarInfo/getNetBarStatus";

    // order
    static final String URL_COMBO_CARD_URL = "/cgp-saas-recharge/rechargeCard/getComboRechargeCards";
    /**
     * The combo, VIP and play card paths are fetched by getComboCard, getVipRechargeCard and
     * getPlayCard with an empty parameter array and the caller's token.
     */
    static final String URL_VIP_CARD_URL = "/cgp-saas-recharge/rechargeCard/getVipRechargeCards";
    static final String URL_PLAY_CARD_URL = "/cgp-saas-recharge/rechargeCard/getPlayRechargeCards";
    static final String URL_GET_RECHARGE = "/cgp-saas-recharge/rechargeCard/getRechargeCards";
    /**
     * Used by payCreateOrder, which rejects a null token, a null card id or a negative type before
     * sending.
     */
    static final String URL_PAY_CREATE_ORDER = "/cgp-saas-recharge/pay/createOrder";
    /**
     * bindUserPay picks this path when its id argument is null, and picks the update path on the
     * next line when an id is given.
     */
    static final String URL_BIND_USER_PAY = "/cgp-saas-recharge/userPay/bindUserPay";
    static final String URL_UPDATE_BIND_USER_PAY = "/cgp-saas-recharge/userPay/updateBindUserPay";
    static final String URL_GET_USER_PAY = "/cgp-saas-recharge/userPay/getUserPay";
    /**
     * Used by getBindVCode. Only the numeric type and the token are sent.
     */
    static final String URL_GET_BIND_PAY_V_CODE = "/cgp-saas-recharge/userPay/getBindValidateCode";

    /**
     * Read synchronously by getLineUpState, whose response must carry code and data.rank.
     */
    static final String URL_GET_LINE_UP_STATE = "/cgp-saas-platform/resource/getRank";
    static final String URL_GET_USER_CONNECT_STATUS = "/cgp-saas-platform/resource/getUserConnectStatus";
    static final String URL_CANCEL_DEV = "/cgp-saas-platform/resource/cancelConnect";
    /**
     * The four apply paths are sent by applyLineUp, applyRentLineUp, freeApplyLineUp and
     * applyNetbarLineUp. The first three carry the same clusterIds JSON text plus appId, and the
     * netbar variant carries netbarId instead.
     */
    static final String URL_APPLY_LINE_UP = "/cgp-saas-platform/resource/apply";
    static final String URL_APPLY_RENT_LINE_UP = "/cgp-saas-platform/resource/rentalApply";
    static final String URL_FREE_APPLY_LINE_UP = "/cgp-saas-platform/resource/freeApply";
    static final String URL_APPLY_NETBAR_LINE_UP = "/cgp-saas-platform/resource/applyByNetbar";
    /**
     * Used by gameUseRental, which sends the package name under the "appId" field.
     */
    static final String URL_RENT_APPLY = "/cgp-saas-platform/resource/rentalApplyAble";
    /**
     * Used by launcherDev. freePrepare on the next line is used by launcherFreeDev, and the two
     * send the same fields except the optional steamParams.
     */
    static final String URL_LAUNCHER_DEV = "/cgp-saas-platform/resource/prepare";
    static final String URL_LAUNCHER_FREE_DEV = "/cgp-saas-platform/resource/freePrepare";//试玩请求
    static final String URL_GET_RECORD_PLAY_LIST = "/cgp-saas-platform/record/new/getPlayList";
    static final String URL_GET_TOP_GAME_LIST = "/cgp-saas-platform/gameGroup/new/getTopApps";
    static final String URL_GET_NEW_GAME_LIST = "/cgp-saas-platform/gameGroup/new/getNewApps";
    static final String URL_GET_HOT_GAME_LIST = "/cgp-saas-platform/gameGroup/new/getHotGameApps";
    static final String URL_GET_RECOMMEND_GAME = "/cgp-saas-platform/gameGroup/new/getRecommendApps";
    static final String URL_GET_GROUP_GAME_LIST = "/cgp-saas-platform/gameGroup/new/getGameGroupApps";
    /**
     * Same path text as URL_GET_SEARCH_GAME_LIST. getGameListByTag refers to that other constant
     * rather than this one.
     */
    static final String URL_GET_GAME_LIST_BY_TAG = "/cgp-saas-platform/tag/new/getAppListByTags";

    //user center
    static final String URL_UNREAD_COUNT = "/cgp-saas-platform/postMessage/getUnreadCountByUserId";
    static final String URL_USAGE_RECORD = "/cgp-saas-platform/userInfo/getUsageRecord";
    /**
     * Used by getMailList. getSystemMsgList writes the same path as a literal string instead of
     * this constant.
     */
    static final String URL_GET_MAIL_LIST = "/cgp-saas-platform/postMessage/getMessages";
    static final String URL_ALL_READ = "/cgp-saas-platform/postMessage/allRead";
    static final String URL_GET_MAIL_INFO = "/cgp-saas-platform/postMessage/info";
    /**
     * Used by getUpdateInfo with the channel id. getUpdateInfo1 asks DOMAIN2 for a caller-given
     * path instead.
     */
    static final String URL_UPDATE_APP = "/cgp-saas-platform/client/getUpgradeFile";
    static final String URL_FEEDBACK_COMMIT = "/cgp-saas-platform/feedBack/commit";
    static final String URL_GET_FAQ_LIST = "/cgp-saas-platform/faq/getFaqList";
    static final String URL_ACTIVITY_LIST = "/cgp-saas-platform/activityCenter/getActivityList";
    static final String URL_WELFARE_LIST = "/cgp-saas-platform/benefitMission/getList";
    static final String URL_MISSION_LIST = "/cgp-saas-platform/mission/getMissionList";
    static final String URL_MISSION_STATUS = "/cgp-saas-platform/mission/changeStatus";
    static final String URL_WELFARE_STATUS = "/cgp-saas-platform/benefitMission/changeStatus";
    static final String URL_TIMELIMITED_TASK = "/cgp-saas-platform/timeLimitedMission/getList";
    static final String URL_NEWCOME_LIST = "/cgp-saas-platform/newcomeMission/getMissionList";
    static final String URL_NEWCOME_LIST_STATUS = "/cgp-saas-platform/newcomeMission/changeStatus";
    static final String URL_GET_MY_CARD_BAG_LIST = "/cgp-saas-platform/cardBag/getCardBag";
    /**
     * Used by applyWithraw. The amount is sent as text produced by String.valueOf(double).
     */
    static final String URL_APPLY_WITHRAW = "/cgp-saas-recharge/withdrawRecord/applyWithraw";
    static final String URL_GET_OWNER_WITHDRAW_RECORD = "/cgp-saas-recharge/withdrawRecord/getOwnerWithdrawRecord";
    static final String URL_GET_OWNER_DISTRIBUTION_AWARD = "/cgp-saas-recharge/distributionAward/getOwnerDistributionAward";
    static final String URL_GET_USER_CAN_WITHRAW = "/cgp-saas-recharge/withdrawRecord/userCanWithdraw";
    static final String URL_USER_CANCEL = "/cgp-saas-authentication/user/cancel";
    /**
     * Upload target for sendLog. It goes through uploadFile rather than initiateAsyRequest.
     */
    static final String URL_SEND_LOG = "/cgp-saas-platform/userInfo/sendLog";

    //event
    static final String URL_GET_EVENT = "/cgp-saas-platform/event/eventsList";

    // homepage
    static final String URL_GET_HOME_BANNER = "/cgp-saas-platform/banner/getBanners";

    //评论
    static final String URL_DELETE_COMMENT = "/cgp-saas-platform/appComment/deleteComment";
    static final String URL_REPORT_COMMENT = "/cgp-saas-platform/appComment/report";
    static final String URL_GET_COMMENT = "/cgp-saas-platform/appComment/getCommentList";
    static final String URL_CREATE_COMMENT = "/cgp-saas-platform/appComment/addComment";
    static final String URL_LIKE_COMMENT = "/cgp-saas-platform/appComment/like";



    // 优惠券
    static final String URL_INVALID_COUPON = "/cgp-saas-recharge/couponBag/getUserInvalidCoupon";
    static final String URL_USEABLE_COUPON = "/cgp-saas-recharge/couponBag/getUserUseableCoupon";
    static final String URL_DRAW_COUPON = "/cgp-saas-recharge/couponBag/drawCoupon";
    static final String URL_GET_DRAW_COUPON = "/cgp-saas-recharge/couponCard/getDrawableCoupon";


    //查询网吧列表
    public void getNetBarList(int pageNum, int pageSize,String netBarProvinceId, String netBarCityId, String netBarDistrictId, String netBarName, IRequstCallBack callback){
        // The two page fields are always sent, and each filter is added only when it is non-null.
        // For example, pageNum 1, pageSize 20 and only a city yields three parameters, and all
        // filters null lists without filtering. The list is copied into an array because
        // initiateAsyRequest takes HttpPostParameter[].
        ArrayList<HttpPostParameter> urls = new ArrayList<HttpPostParameter>();
        urls.add(new HttpPostParameter("pageNum", String.valueOf(pageNum),false));
        urls.add(new HttpPostParameter("pageSize", String.valueOf(pageSize),false));
        if(netBarProvinceId != null)
            urls.add(new HttpPostParameter("province", netBarProvinceId,true));
        if(netBarCityId != null)
            urls.add(new HttpPostParameter("city", netBarCityId,true));
        if(netBarDistrictId != null)
            urls.add(new HttpPostParameter("district", netBarDistrictId,true));
        if(netBarName != null)
            urls.add(new HttpPostParameter("name", netBarName,true));


        HttpPostParameter[] urlsArray = new HttpPostParameter[urls.size()];
        for(int i =0; i < urlsArray.length; i++){
            urlsArray[i] = urls.get(i);
        }
        HttpClient client = new HttpClient();
        // No token is passed, so the list is requested without a signed-in user.
        client.initiateAsyRequest(DOMAIN,URL_GET_NET_BAR_LIST,false,urlsArray,new DefaultHttpResponseCallBack(callback), null);

    }
    //查询网吧状态
    public void getNetBarStatus(int pageNum, int pageSize,String netBarProvinceId, String netBarCityId, String netBarDistrictId, String netBarName, IRequstCallBack callback){
        // Builds exactly the parameters of getNetBarList but sends them to the status path. A
        // change to the filter set in one method needs the same change in the other.
        ArrayList<HttpPostParameter> urls = new ArrayList<HttpPostParameter>();
        urls.add(new HttpPostParameter("pageNum", String.valueOf(pageNum),false));
        urls.add(new HttpPostParameter("pageSize", String.valueOf(pageSize),false));
        if(netBarProvinceId != null)
            urls.add(new HttpPostParameter("province", netBarProvinceId,true));
        if(netBarCityId != null)
            urls.add(new HttpPostParameter("city", netBarCityId,true));
        if(netBarDistrictId != null)
            urls.add(new HttpPostParameter("district", netBarDistrictId,true));
        if(netBarName != null)
            urls.add(new HttpPostParameter("name", netBarName,true));

        HttpPostParameter[] params = new HttpPostParameter[urls.size()];
        for(int i = 0; i < params.length;i++){
            params[i] = urls.get(i);
        }
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_NET_BAR_STATUS,false,params,new DefaultHttpResponseCallBack(callback), null);
    }
    //根据网吧网吧id获取网吧详细信息
    public void getNetBarInfo(String netbarId, IRequstCallBack callback){
        HttpClient client = new HttpClient();
        StringBuffer urlBuffer = new StringBuffer();
        // The id becomes the last path segment. For example, id "42" gives
        // "/cgp-saas-platform/netBarInfo/getNetBarInfo/42", and no parameters are sent. A null id
        // is appended by StringBuffer as the text "null".
        urlBuffer.append(URL_GET_NET_BAR_INFO);
        urlBuffer.append(netbarId);
        String url =  urlBuffer.toString();
        client.initiateAsyRequest(DOMAIN,url,false,null,new DefaultHttpResponseCallBack(callback), null);
    }
    public void getNetBarApps(String netbarId, IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // Sends the net bar id under the field name "id", with no token and no null check on the
        // id.
        client.initiateAsyRequest(DOMAIN,URL_GET_NETBAR_APPS,false,new HttpPostParameter[]{new HttpPostParameter("id", netbarId)},new DefaultHttpResponseCallBack(callback), null);
    }
    //查询游戏详情
    public void getGameInfo(String appId, IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // getGameInfo and getGameGuessYouLike send the same single "id" field to different paths,
        // and neither needs a token.
        client.initiateAsyRequest(DOMAIN,URL_GET_GAME_DETAILS,false,new HttpPostParameter[]{new HttpPostParameter("id", appId)},new DefaultHttpResponseCallBack(callback), null);
    }
    //猜你喜欢
    public void getGameGuessYouLike(String appId, IRequstCallBack callback){
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_GUESS_YOU_LIKE,false,new HttpPostParameter[]{new HttpPostParameter("id", appId)},new DefaultHttpResponseCallBack(callback), null);

    }


    /**
     * There are no fields to set. Every method creates its own HttpClient, so instances are
     * interchangeable and nothing carries over from one request to the next.
     */
    public HttpClientManager(){
    }
    /*
    查询用户提现
     */
    public void getUserCanWithraw(String token,IRequstCallBack callback){
        // Pattern used by most token-checked methods below. A null token ends the call before any
        // network work and reports 1 if a callback was given. With both the token and the callback
        // null, the call does nothing at all.
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();
        client.initiateAsyRequest(DOMAIN,URL_GET_USER_CAN_WITHRAW,false,null,new DefaultHttpResponseCallBack(callback), token);
    }

    /*
    绑定提现账号微信/qq
     */
    public void bindUserPay(String token,String id,String numberCode,String weixinNum,String vCode,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();
        String url;
        HttpPostParameter[] urls;
        // A null id selects the bind path with three fields. A non-null id is added as a fourth
        // field and selects the update path. Either way, the name, account and validation code are
        // sent without a null check.
        if(id == null) {
            urls = new HttpPostParameter[]{
                    new HttpPostParameter("payeeName", numberCode, true),
                    new HttpPostParameter("payAccount", weixinNum, true),
                    new HttpPostParameter("validateCode", vCode, true),
            };
            url = URL_BIND_USER_PAY;
        }else{
            urls = new HttpPostParameter[]{
                    new HttpPostParameter("id", id, true),
                    new HttpPostParameter("payeeName", numberCode, true),
                    new HttpPostParameter("payAccount", weixinNum, true),
                    new HttpPostParameter("validateCode", vCode, true),
            };
            url = URL_UPDATE_BIND_USER_PAY;
        }

        client.initiateAsyRequest(DOMAIN,url,true,urls,new DefaultHttpResponseCallBack(callback), token);
    }

    /*
    获取绑定提现账号的验证码
     */
    public void getBindVCode(String token, int type, IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        // The integer type is sent as decimal text, for example 2 as "2". No other field goes with
        // it besides the token.
        client.initiateAsyRequest(DOMAIN,URL_GET_BIND_PAY_V_CODE,false,new HttpPostParameter[]{
                new HttpPostParameter("type", String.valueOf(type),false)
        },new DefaultHttpResponseCallBack(callback), token);
    }

    public void applyWithraw(String token,double withAmount,String payeeId,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        // String.valueOf(double) always writes a decimal point, so 50 is sent as "50.0" and 12.5
        // as "12.5". payeeId is passed on without a null check.
        client.initiateAsyRequest(DOMAIN,URL_APPLY_WITHRAW,true,new HttpPostParameter[]{
                new HttpPostParameter("withdrawAmount", String.valueOf(withAmount),false),
                new HttpPostParameter("payId", payeeId,true),
        },new DefaultHttpResponseCallBack(callback), token);
    }

    public void getUserPay(String token,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_USER_PAY,false,null,new DefaultHttpResponseCallBack(callback), token);
    }

    //查询财富记录
    public void getWealthRecord(String token,int pageNum, int pageSize,boolean isWithraw, IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        // isWithraw true selects the withdrawal history, and false selects the distribution award
        // history. Both receive the same two paging fields.
        String url = isWithraw?URL_GET_OWNER_WITHDRAW_RECORD:URL_GET_OWNER_DISTRIBUTION_AWARD;
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,url,false,new HttpPostParameter[]{
                new HttpPostParameter("pageNum", String.valueOf(pageNum),false),
                new HttpPostParameter("pageSize", String.valueOf(pageSize),false),
        },
                new DefaultHttpResponseCallBack(callback), token);
    }

    //获取分享/推广信息
    public void getUserShareInfo(String token,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_USER_SHARE_INFO,false,null,new DefaultHttpResponseCallBack(callback), token);
    }

    public void getMyCardBagList(String token,String userId,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        // Only the token is checked, so a null userId is passed on as given.
        client.initiateAsyRequest(DOMAIN,URL_GET_MY_CARD_BAG_LIST,
                false,new HttpPostParameter[]{new HttpPostParameter("userId", userId,false)},new DefaultHttpResponseCallBack(callback), token);
    }

    public void getUpdateInfo(IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // The channel id is read from MyApplication.CHANNEL_ID at call time rather than taken as
        // an argument, and no token is sent.
        client.initiateAsyRequest(DOMAIN,URL_UPDATE_APP,
                false,new HttpPostParameter[]{
                new HttpPostParameter("channelId", MyApplication.CHANNEL_ID, true),
        },new DefaultHttpResponseCallBack(callback), null);
    }

    public void getUpdateInfo1(String url, IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // The only request against DOMAIN2. The caller supplies the whole path, and an empty
        // parameter array is sent.
        client.initiateAsyRequest(DOMAIN2,url,
                false,new HttpPostParameter[]{
        },new DefaultHttpResponseCallBack(callback), null);
    }

    public void commitFeedBack(String token,String userId,int appType,int questType, String content, String contract, IRequstCallBack callback){
        HttpClient client = new HttpClient();
        // Nothing is checked here, so token, userId, content and contact may be null and are
        // passed on as given. The contract argument is sent under the field name "contact", and
        // the two ints go as decimal text.
        client.initiateAsyRequest(DOMAIN,URL_FEEDBACK_COMMIT,
                true,new HttpPostParameter[]{
                new HttpPostParameter("appType", String.valueOf(appType),false),
                new HttpPostParameter("questionType", String.valueOf(questType),false),
                new HttpPostParameter("content", content,true),
                new HttpPostParameter("contact", contract,true),
                new HttpPostParameter("userId", userId,true),
        },new DefaultHttpResponseCallBack(callback), token);
    }
    //常见问题列表
    public void getFaqList(IRequstCallBack callback){
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_FAQ_LIST,false,null,new DefaultHttpResponseCallBack(callback), null);
    }
    //获取站内信详情接口
    public void getMailInfo(String token, String postMessageId,IRequstCallBack callback){
        // Both the token and the message id are required, and either one being null yields code 1
        // without a request.
        if(token == null || postMessageId == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_MAIL_INFO,false,
                new HttpPostParameter[]{
                        new HttpPostParameter("id", postMessageId,true),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    public void getMailList(String token, String userId,IRequstCallBack callback){
        // Unlike getSystemMsgList, which reaches the same path, this sends the user id and no
        // paging fields.
        if(token == null || userId == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_MAIL_LIST,false,
                new HttpPostParameter[]{
                new HttpPostParameter("userId", userId,true),
        },
                new DefaultHttpResponseCallBack(callback), token);
    }

    public void getUserConnectStatus(String token,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        // Only the token identifies the user; no parameters are sent.
        client.initiateAsyRequest(DOMAIN,URL_GET_USER_CONNECT_STATUS,false,null,new DefaultHttpResponseCallBack(callback), token);
    }

    public void getGameGroupList(IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // The three game group calls send no parameters and no token, and differ only in their
        // path constants.
        client.initiateAsyRequest(DOMAIN,URL_GET_GROUP_GAME_LIST,false,
                null,
                new DefaultHttpResponseCallBack(callback), null);
    }

    public void getGameGroupListByIndexApp(IRequstCallBack callback){
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_GROUP_INDEX_APP,false,
                null,
                new DefaultHttpResponseCallBack(callback), null);
    }
    public void getGameGroupListByIndexApp1(IRequstCallBack callback){
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_GROUP_INDEX_APP1,false,
                null,
                new DefaultHttpResponseCallBack(callback), null);
    }

    public void getRecordPlayList(String token, String userId,IRequstCallBack callback){
        // Both the token and the user id are required, and either one being null yields code 1.
        if(token == null || userId == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_RECORD_PLAY_LIST,false,new HttpPostParameter[]{
                new HttpPostParameter("userId", userId,true)
        },new DefaultHttpResponseCallBack(callback), token);
    }


    public void getTopGameList(IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // The top, new and hot lists follow the same shape: no parameters, no token, and only the
        // path differs.
        client.initiateAsyRequest(DOMAIN,URL_GET_TOP_GAME_LIST,false,null,new DefaultHttpResponseCallBack(callback), null);
    }

    public void getNewGameList(IRequstCallBack callback){
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_NEW_GAME_LIST,false,null,new DefaultHttpResponseCallBack(callback), null);
    }
    public void getHotGameList(IRequstCallBack callback){
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_HOT_GAME_LIST,false,null,new DefaultHttpResponseCallBack(callback), null);
    }

    public void payCreateOrder(String token,String cardId,int type,String bagId,IRequstCallBack callback){
        HttpPostParameter[] parameters;
        // A negative type is rejected together with a missing token or card id, all with code 1,
        // while type 0 is accepted. bagId alone is optional.
        if(token == null || cardId == null || type < 0){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        // When bagId is null, only the card and type fields are sent. Otherwise "bagId" is
        // appended through the two-argument HttpPostParameter constructor. For example, cardId
        // "c1", type 2 and bagId null gives two fields.
        if(bagId == null) {
            parameters = new HttpPostParameter[]{
                    new HttpPostParameter("cardId", cardId, true),
                    new HttpPostParameter("type", String.valueOf(type), false),
            };
        }else{
            parameters = new HttpPostParameter[]{
                    new HttpPostParameter("cardId", cardId, true),
                    new HttpPostParameter("type", String.valueOf(type), false),
                    new HttpPostParameter("bagId", bagId),
            };
        }

        HttpClient client = new HttpClient();

        // The token goes as the client's token argument, not as a form field.
        client.initiateAsyRequest(DOMAIN,URL_PAY_CREATE_ORDER,false,parameters,new DefaultHttpResponseCallBack(callback), token);
    }

    public void getRecharge(String token,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_RECHARGE,false,null,new DefaultHttpResponseCallBack(callback), token);
    }



    public void bindQQ(String mobilePhone,String code,String qqOpenId,String registrationId,IRequstCallBack callback){
        // All four values are required, and code 1 is reported if any one of them is null. The
        // channel id is added from MyApplication.CHANNEL_ID.
        if(mobilePhone == null || code == null || qqOpenId == null||registrationId == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_BIND_QQ,true,new HttpPostParameter[]{
                new HttpPostParameter("mobileNumber",mobilePhone,true),
                new HttpPostParameter("messageCode",code,true),
                new HttpPostParameter("qqOpenId",qqOpenId,true),
                new HttpPostParameter("registrationId",registrationId,true),
                new HttpPostParameter("channelId",MyApplication.CHANNEL_ID,true),
        },new DefaultHttpResponseCallBack(callback), null);
    }


    public void bindWeiXin(String mobilePhone,String code,String openId,String registrationId,IRequstCallBack callback){
        // Only the phone, code and open id are checked here. registrationId is passed on as given,
        // null included.
        if(mobilePhone == null || code == null || openId == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_BIND_WX,true,new HttpPostParameter[]{
                new HttpPostParameter("mobileNumber",mobilePhone,true),
                new HttpPostParameter("messageCode",code,true),
                new HttpPostParameter("wechatOpenId",openId,true),
                new HttpPostParameter("registrationId",registrationId,true),
                new HttpPostParameter("channelId",MyApplication.CHANNEL_ID,true),
        },new DefaultHttpResponseCallBack(callback), null);
    }




    public void registerQQ(String code,String openId,String registrationId,IRequstCallBack callback){
        if(code == null || openId == null || registrationId == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        // The code argument is sent under the field name "access_token", next to the open id and
        // registration id, with no token.
        client.initiateAsyRequest(DOMAIN,URL_REGISTER_QQ,false,new HttpPostParameter[]{
                new HttpPostParameter("access_token", code),
                new HttpPostParameter("openId",openId),
                new HttpPostParameter("registrationId",registrationId),
                },new DefaultHttpResponseCallBack(callback), null);
    }

    public void registerBindQQ(String token,String code,String openId,IRequstCallBack callback){
        // Only the code and open id are checked. The token is not required and is passed to the
        // client as given.
        if(code == null || openId == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();
        client.initiateAsyRequest(DOMAIN,URL_BIND_QQ_TASK ,false,new HttpPostParameter[]{
                new HttpPostParameter("access_token",code),
                new HttpPostParameter("openId",openId),
        },new DefaultHttpResponseCallBack(callback), token);
    }



    public void registerWeiXin(String code,String registrationId,IRequstCallBack callback){

        if(code == null || registrationId == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        // The WeChat sign-in sends the code and registration id with no token. It is answered
        // through the same callback mapping as every other call.
        client.initiateAsyRequest(DOMAIN,URL_REGISTER_WEIXIN,false,new HttpPostParameter[]{
                new HttpPostParameter("code",code),
                new HttpPostParameter("registrationId",registrationId),
        },new DefaultHttpResponseCallBack(callback), null);
    }

    /**
     * TV QR login with WeChat: code is the authorization code of the web login page. Answers as
     * registerWeiXin does.
     */
    public void registerWeiXin4Web(String code,String registrationId,IRequstCallBack callback){
        if(code == null || registrationId == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();
        // Same fields as registerWeiXin but sent to the Web callback path.
        client.initiateAsyRequest(DOMAIN,URL_REGISTER_WEIXIN_WEB,false,new HttpPostParameter[]{
                new HttpPostParameter("code",code),
                new HttpPostParameter("registrationId",registrationId),
        },new DefaultHttpResponseCallBack(callback), null);
    }

    /**
     * TV QR login with QQ: code is the authorization code of the web login page. Answers as
     * registerQQ does.
     */
    public void registerQQ4Web(String code,String registrationId,IRequstCallBack callback){
        if(code == null || registrationId == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();
        // Unlike registerQQ, this sends "code" rather than "access_token" and carries no open id.
        client.initiateAsyRequest(DOMAIN,URL_REGISTER_QQ_WEB,false,new HttpPostParameter[]{
                new HttpPostParameter("code",code),
                new HttpPostParameter("registrationId",registrationId),
        },new DefaultHttpResponseCallBack(callback), null);
    }

    public void registerBindWeiXin(String token,String code,IRequstCallBack callback){
        // Only the code is required. The token is passed on as given.
        if(code == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();
        client.initiateAsyRequest(DOMAIN,URL_BIND_WX_TASK ,false,new HttpPostParameter[]{
                new HttpPostParameter("code",code)
        },new DefaultHttpResponseCallBack(callback), token);
    }

    /*
    获取验证码
     */
    public void getVCode(String phone, int type,IRequstCallBack callback){
        if(phone == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        // Only the phone is checked. The type is sent as decimal text, and the resulting code is
        // later sent by phoneVLogin or checkCode.
        client.initiateAsyRequest(DOMAIN,URL_GET_V_CODE,true,new HttpPostParameter[]{
                new HttpPostParameter("mobileNumber",phone,true),
                new HttpPostParameter("type",String.valueOf(type)),
        },new DefaultHttpResponseCallBack(callback), null);
    }



    public void phoneVLogin(String phone, String code,String registrationId,IRequstCallBack callback){
        // The phone, SMS code and registration id are required. The channel id is added from
        // MyApplication, and no token is sent.
        if(phone == null || code == null || registrationId == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_PHONE_LOGIN,true,new HttpPostParameter[]{
                new HttpPostParameter("mobileNumber",phone,true),
                new HttpPostParameter("messageCode",code,true),
                new HttpPostParameter("registrationId",registrationId,true),
                new HttpPostParameter("channelId",MyApplication.CHANNEL_ID,true),
        },new DefaultHttpResponseCallBack(callback), null);
    }

    // 服务器 log out
    public void logout(String token,String registrationId,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        // Logged through MyLog before the request. The registration id is sent without a null
        // check.
        MyLog.i(TAG,"logout");
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_LOGOUT,true,new HttpPostParameter[]{
                new HttpPostParameter("registrationId", registrationId),
                },new DefaultHttpResponseCallBack(callback), token);
    }
    // 自动登录
    public void autoLogin(String registrationId,String token, IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // Nothing is checked, and both values go as form fields. The client's token argument stays
        // null, unlike in refreshToken, which sends the token through that argument.
        client.initiateAsyRequest(DOMAIN,URL_AUTO_LOGIN,true,new HttpPostParameter[]{
                new HttpPostParameter("registrationId", registrationId,true),
                new HttpPostParameter("token", token,true)
        },new DefaultHttpResponseCallBack(callback), null);
    }
    

    // 刷新 token
    public void refreshToken(String token,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        // Only the existing token is sent, with a null parameter array.
        client.initiateAsyRequest(DOMAIN,URL_REFRESH_TOKEN,false,null,new DefaultHttpResponseCallBack(callback), token);
    }

    // 游戏点击率
    public void postUserClick(String token, String appId,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        // The app id is sent without a null check, and the HttpClient instance is not kept after
        // the call.
        new HttpClient().initiateAsyRequest(DOMAIN,URL_POST_DAILY_REPORT,true,new HttpPostParameter[]{
                        new HttpPostParameter("appId",appId),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    //创建评论
    public void createComment(String token, String appId,String comment,IRequstCallBack callback){

        HttpClient client = new HttpClient();

        // None of the comment methods check their arguments. A null token, app id or text is
        // handed to HttpClient as given.
        client.initiateAsyRequest(DOMAIN,URL_CREATE_COMMENT,true,new HttpPostParameter[]{
                        new HttpPostParameter("appId",appId),
                        new HttpPostParameter("comment",comment),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    //删除评论
    public void deleteComment(String token, int commentId,IRequstCallBack callback){

        HttpClient client = new HttpClient();

        // The integer comment id is sent as decimal text under "id". reportComment sends the same
        // single field to its own path.
        client.initiateAsyRequest(DOMAIN,URL_DELETE_COMMENT,true,new HttpPostParameter[]{
                        new HttpPostParameter("id",String.valueOf(commentId),false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    //举报评论
    public void reportComment(String token, int commentId,IRequstCallBack callback){

        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_REPORT_COMMENT,true,new HttpPostParameter[]{
                        new HttpPostParameter("id",String.valueOf(commentId),false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    //点赞或取消点赞
    public void likeComment(String token, int commentId, int operType,IRequstCallBack callback){

        HttpClient client = new HttpClient();

        // operType is sent under the field name "status", alongside the comment id.
        client.initiateAsyRequest(DOMAIN,URL_LIKE_COMMENT,true,new HttpPostParameter[]{
                        new HttpPostParameter("id",String.valueOf(commentId),false),
                        new HttpPostParameter("status",String.valueOf(operType),false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }


    /*  获取评论列表
     *   appId 游戏id
     */
    public void getCommentList(String token, String appId,int pageNum,IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // The page size is fixed at 10, so only the page number is chosen by the caller. The token
        // may be null and is passed on.
        client.initiateAsyRequest(DOMAIN,URL_GET_COMMENT,false,new HttpPostParameter[]{
                        new HttpPostParameter("appId",appId),
                        new HttpPostParameter("pageNum",String.valueOf(pageNum),false),
                        new HttpPostParameter("pageSize",String.valueOf(10),false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    /**领取优惠券
     *
     * @param bagId 优惠券id
     * @param callback 回调
     */
    public void drawCoupon(String token, String bagId,IRequstCallBack callback){

        HttpClient client = new HttpClient();

        // The bagId argument is sent under the field name "id".
        client.initiateAsyRequest(DOMAIN,URL_DRAW_COUPON,true,new HttpPostParameter[]{
                        new HttpPostParameter("id",bagId),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }


    /**可用优惠券
     *
     * @param rechargeId  充值卡ID
     * @param callback 回调
     */
    public void useAbleCoupon(String token, String rechargeId,IRequstCallBack callback){

        HttpClient client = new HttpClient();

        // Sends the recharge card id. useAbleCoupon1 calls the same path with an empty parameter
        // array instead.
        client.initiateAsyRequest(DOMAIN,URL_USEABLE_COUPON,false,new HttpPostParameter[]{
                        new HttpPostParameter("rechargeCardId",rechargeId),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }
    /**可用优惠券
     *
     * @param callback 回调
     */
    public void useAbleCoupon1(String token, IRequstCallBack callback){

        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_USEABLE_COUPON,false,new HttpPostParameter[]{
                },
                new DefaultHttpResponseCallBack(callback), token);
    }
    /**不可用优惠券
     *
     * @param callback 回调
     */
    public void userInvalidCoupon(String token, IRequstCallBack callback){

        HttpClient client = new HttpClient();
        // Sends an empty parameter array with the caller's token, and the token is not checked.
        client.initiateAsyRequest(DOMAIN,URL_INVALID_COUPON,false,new HttpPostParameter[]{
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    public void getUsageRecord(String token, int pageNum,IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // The page size is fixed at 10, and the token is not checked.
        client.initiateAsyRequest(DOMAIN,URL_USAGE_RECORD,false,new HttpPostParameter[]{
                        new HttpPostParameter("pageNum",String.valueOf(pageNum),false),
                        new HttpPostParameter("pageSize",String.valueOf(10),false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    /* 获取站内消息列表
             token 用户token
             type 消息类型
			 pageNum 页号
             callback 回调
     */
    public void getSystemMsgList(String token,int type , int pageNum,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        // The literal path has the same text as URL_GET_MAIL_LIST, but this call sends the type
        // and paging fields instead of a user id. The page size is fixed at 10.
        StringBuffer urlBuffer = new StringBuffer("/cgp-saas-platform/postMessage/getMessages");
        client.initiateAsyRequest(DOMAIN,urlBuffer.toString(),false,new HttpPostParameter[]{
                new HttpPostParameter("type",String.valueOf(type),false),
                        new HttpPostParameter("pageNum",String.valueOf(pageNum),false),
                        new HttpPostParameter("pageSize",String.valueOf(10),false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    /**
     * 获取未读消息
             * @param token
     */
    public void getUnReadMsg(String token,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        String urlBuffer = URL_UNREAD_COUNT;
        // Only the token is sent, with an empty parameter array.
        client.initiateAsyRequest(DOMAIN,urlBuffer,false,new HttpPostParameter[]{
                },
                new DefaultHttpResponseCallBack(callback), token);
    }
    /*标记消息已读
     */
    public void updateMsgByRead(String token,int type,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        String urlBuffer = URL_ALL_READ;
        // The message type is sent so the server can limit which messages are marked, and the
        // token is required.
        client.initiateAsyRequest(DOMAIN,urlBuffer,false,new HttpPostParameter[]{
                        new HttpPostParameter("type",String.valueOf(type),false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }
    /*
        获取活动列表
     */
    public void getActivityList(String token,int pageNum,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        String urlBuffer = URL_ACTIVITY_LIST;
        // The page size is fixed at 10, and the page number comes from the caller.
        client.initiateAsyRequest(DOMAIN,urlBuffer,false,new HttpPostParameter[]{
                        new HttpPostParameter("pageNum",String.valueOf(pageNum),false),
                        new HttpPostParameter("pageSize",String.valueOf(10),false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    /*任务列表
     * String token, IRequstCallBack callback
     * * */
    public void getMissionList(String token,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        String urlBuffer = URL_MISSION_LIST;
        // Always asks for page 1 with a page size of 10. No paging argument is exposed to callers.
        client.initiateAsyRequest(DOMAIN,urlBuffer,false,new HttpPostParameter[]{
                        new HttpPostParameter("pageNum",String.valueOf(1),false),
                        new HttpPostParameter("pageSize",String.valueOf(10),false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    /*修改任务状态
     * String token, int id, int status, IRequstCallBack callback
     * * */
    public void changeMissionStatus(String token,int id,int status,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        String urlBuffer = URL_MISSION_STATUS;
        // changeMissionStatus, changeMissionNewStatus and changeWelfareTaskStatus send the same id
        // and status pair, differing only in path.
        client.initiateAsyRequest(DOMAIN,urlBuffer,true,new HttpPostParameter[]{
                        new HttpPostParameter("id",String.valueOf(id),false),
                        new HttpPostParameter("status",String.valueOf(status),false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    /*修改新手任务状态
     * String token, int id, int status, IRequstCallBack callback
     * * */
    public void changeMissionNewStatus(String token,int id,int status,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        String urlBuffer = URL_NEWCOME_LIST_STATUS;
        client.initiateAsyRequest(DOMAIN,urlBuffer,true,new HttpPostParameter[]{
                        new HttpPostParameter("id",String.valueOf(id),false),
                        new HttpPostParameter("status",String.valueOf(status),false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    /*限时任务列表
     * String token, IRequstCallBack callback
     * * */
    public void getTimeLimitedList(String token,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        String urlBuffer = URL_TIMELIMITED_TASK;
        // The time-limited, newcomer and welfare task lists send empty parameter arrays and rely
        // on the token alone.
        client.initiateAsyRequest(DOMAIN,urlBuffer,false,new HttpPostParameter[]{
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    /*新手任务列表
     * String token, IRequstCallBack callback
     * * */
    public void getNewComeTaskList(String token,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        String urlBuffer = URL_NEWCOME_LIST;
        client.initiateAsyRequest(DOMAIN,urlBuffer,false,new HttpPostParameter[]{
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    /*福利任务列表
     * String token, IRequstCallBack callback
     * * */
    public void getWelfareTaskList(String token,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        String urlBuffer = URL_WELFARE_LIST;
        client.initiateAsyRequest(DOMAIN,urlBuffer,false,new HttpPostParameter[]{
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    /*修改福利任务状态
     * String token, int id, int status, IRequstCallBack callback
     * * */
    public void changeWelfareTaskStatus(String token,int id,int status,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        String urlBuffer = URL_WELFARE_STATUS;
        client.initiateAsyRequest(DOMAIN,urlBuffer,true,new HttpPostParameter[]{
                        new HttpPostParameter("id",String.valueOf(id),false),
                        new HttpPostParameter("status",String.valueOf(status),false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    public void userCancel(String token,String phone,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        String urlBuffer = URL_USER_CANCEL;
        // The phone argument is sent under the field name "code".
        client.initiateAsyRequest(DOMAIN,urlBuffer,false,new HttpPostParameter[]{
                new HttpPostParameter("code",phone),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    public void getGameByGroupId(int id,IRequstCallBack callback){
        HttpClient client = new HttpClient();

        String urlBuffer = URL_GROUP_BYID;
        // The integer group id is sent as text, with no token.
        client.initiateAsyRequest(DOMAIN,urlBuffer,false,new HttpPostParameter[]{
                        new HttpPostParameter("id",String.valueOf(id),false),
                },
                new DefaultHttpResponseCallBack(callback), null);
    }

    public void checkCode(String phone, String code,IRequstCallBack callback){

        HttpClient client = new HttpClient();

        // The phone is sent as "mobilePhone" and the code as "code". Neither is checked.
        client.initiateAsyRequest(DOMAIN,URL_LOGIN_CHECK,false,new HttpPostParameter[]{
                new HttpPostParameter("mobilePhone",phone),
                new HttpPostParameter("code",code),
                },
                new DefaultHttpResponseCallBack(callback), null);
    }

    /*发送日志文件接口
            token
			 log 日志文件
     */
    public void sendLog(String token,File log,IFileUploadListener callback){
        // The listener is handed straight to uploadFile without DefaultHttpResponseCallBack, so
        // results arrive in IFileUploadListener's terms rather than as the 0 and 1 codes.
        new HttpClient().uploadFile(DOMAIN,URL_SEND_LOG,log,callback,token);
    }

    public void getPlayCard(String token,IRequstCallBack callback){
        HttpClient client = new HttpClient();
        // The three card list methods pass an empty array rather than null, each with the caller's
        // token.
        client.initiateAsyRequest(DOMAIN,URL_PLAY_CARD_URL,false,new HttpPostParameter[0],new DefaultHttpResponseCallBack(callback), token);
    }
    public void getComboCard(String token,IRequstCallBack callback){
        HttpClient client = new HttpClient();
        client.initiateAsyRequest(DOMAIN,URL_COMBO_CARD_URL,false,new HttpPostParameter[0],new DefaultHttpResponseCallBack(callback), token);
    }
    public void getVipRechargeCard(String token,IRequstCallBack callback){
        HttpClient client = new HttpClient();
        client.initiateAsyRequest(DOMAIN,URL_VIP_CARD_URL,false,new HttpPostParameter[0],new DefaultHttpResponseCallBack(callback), token);
    }


    /*
           查询游戏是否可用
            *			 packageName 游戏id
     */
    public void gameUseRental(String token,String packageName,IRequstCallBack callback){
        HttpClient client = new HttpClient();
        // The packageName argument is sent under "appId".
        client.initiateAsyRequest(DOMAIN,URL_RENT_APPLY,false,new HttpPostParameter[]{
                        new HttpPostParameter("appId",packageName),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    public void getEvent(String appId, int type, int platform, IRequstCallBack callback){
        HttpClient client = new HttpClient();
        ArrayList<HttpPostParameter> params  = new ArrayList<HttpPostParameter>();

        // The type and platform are always sent. A non-null appId is added under the field name
        // "name", so a null appId gives just those two fields.
        params.add(new HttpPostParameter("type", String.valueOf(type),false));
        params.add(new HttpPostParameter("platform", String.valueOf(platform),false));
        if(appId != null)
            params.add(new HttpPostParameter("name", appId,true));
        HttpPostParameter[] urlsArray = new HttpPostParameter[params.size()];
        for(int i =0; i < urlsArray.length; i++){
            urlsArray[i] = params.get(i);
        }
        client.initiateAsyRequest(DOMAIN,URL_GET_EVENT,false,urlsArray,new DefaultHttpResponseCallBack(callback), null);

    }

    /*
               实名认证
         */
    public void realNameAuth(String token,String IDCode,String name,IRequstCallBack callback){
        HttpClient client = new HttpClient();
        // Neither the id number nor the name is checked before sending.
        client.initiateAsyRequest(DOMAIN,URL_REAL_NAME_AUTH,true,new HttpPostParameter[]{
                new HttpPostParameter("idCard",IDCode),
                new HttpPostParameter("realName",name),
        },new DefaultHttpResponseCallBack(callback), token);
    }

    /*
              后台Banner信息
         */
    public void getHomeBannerData(int type,IRequstCallBack callback){
        HttpClient client = new HttpClient();
        // The platform is fixed at 0, and only the banner type varies.
        client.initiateAsyRequest(DOMAIN,URL_GET_HOME_BANNER,false,new HttpPostParameter[]{
                new HttpPostParameter("type", String.valueOf(type),false),
                new HttpPostParameter("platform", String.valueOf(0),false),
                },
                new DefaultHttpResponseCallBack(callback), null);
    }

    /*
          推荐游戏列表
     */
    public void getRecommendGameList(IRequstCallBack callback){
        HttpClient client = new HttpClient();
        String urlBuffer = URL_GET_RECOMMEND_GAME;
        client.initiateAsyRequest(DOMAIN,urlBuffer,false,null,new DefaultHttpResponseCallBack(callback), null);
    }

    public void getTagList(IRequstCallBack callback){
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_GET_TAGLIST,false,null,new DefaultHttpResponseCallBack(callback), null);
    }

    public void getGameListBySearch(int pageNum,int pageSize,String sourch,IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // The search text goes next to the two paging fields, with no token.
        client.initiateAsyRequest(DOMAIN,URL_GET_SEARCH_GAME_LIST,true,new HttpPostParameter[]{
                new HttpPostParameter("pageNum",String.valueOf(pageNum),false),
                new HttpPostParameter("pageSize",String.valueOf(pageSize),false),
                new HttpPostParameter("search",sourch,true),
        }, new DefaultHttpResponseCallBack(callback), null);
    }


    public void getGameListByTag(int pageNum,int pageSize,String[] tag,int type,int isFree,int platform,IRequstCallBack callback){
        HttpClient client = new HttpClient();
        // Renders the tag array as JSON array text. For example, {"rpg","fps"} becomes
        // ["rpg","fps"]: each tag is wrapped in quotes, and every tag except the last gets a
        // trailing comma. A null or empty array gives [].
        StringBuffer tagBuffer = new StringBuffer("[");
        //拼串
        if(tag != null){
            for(int i = 0; i < tag.length; i++){
                tagBuffer.append("\"");
                tagBuffer.append(tag[i]);
                String tail = "\"";
                if(i != tag.length - 1){
                    tail = "\",";
                }
                tagBuffer.append(tail);
            }
        }

        tagBuffer.append("]");
        ArrayList<HttpPostParameter> params = new ArrayList<HttpPostParameter>();
        params.add(new HttpPostParameter("pageNum",String.valueOf(pageNum),false));
        params.add(new HttpPostParameter("pageSize",String.valueOf(pageSize),false));
        params.add(new HttpPostParameter("tagNames",tagBuffer.toString(),false));
        // A value of -1 leaves the filter out, and any other value, including 0, is sent. For
        // example, type -1, isFree 0 and platform 1 adds only free=0 and platform=1.
        if(type != -1){
            params.add(new HttpPostParameter("type",String.valueOf(type),false));
        }
        if(isFree != -1){
            params.add(new HttpPostParameter("free",String.valueOf(isFree),false));
        }
        if(platform != -1){
            params.add(new HttpPostParameter("platform",String.valueOf(platform),false));
        }

        HttpPostParameter[] urlsArray = new HttpPostParameter[params.size()];
        for(int i =0; i < urlsArray.length; i++){
            urlsArray[i] = params.get(i);
        }

        // Sends to the same path as getGameListBySearch, but with tag fields instead of a search
        // text.
        client.initiateAsyRequest(DOMAIN,URL_GET_SEARCH_GAME_LIST,true,urlsArray, new DefaultHttpResponseCallBack(callback), null);
    }

    /*
           获取签到信息
     */
    public void getSignInInfo(String token,String userId,IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // The user id is sent as a field next to the token. signIn below sends the same field to
        // the sign-in path.
        client.initiateAsyRequest(DOMAIN,URL_GET_SIGN_IN_INFO,true,new HttpPostParameter[]{
                        new HttpPostParameter("userId",userId,false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }
    /*
           用户签到
     */
    public void signIn(String token,String userId,IRequstCallBack callback){
        HttpClient client = new HttpClient();

        client.initiateAsyRequest(DOMAIN,URL_SIGN_IN,true,new HttpPostParameter[]{
                        new HttpPostParameter("userId",userId,false),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    // 内测用户
    public void betaUser(String token,IRequstCallBack callback){
        if(token == null){
            if(callback != null){
                callback.onFail(1);
            }
            return;
        }
        HttpClient client = new HttpClient();

        String urlBuffer = URL_BETAUSER;
        client.initiateAsyRequest(DOMAIN,urlBuffer,false,new HttpPostParameter[]{
        },
                new DefaultHttpResponseCallBack(callback), token);
    }

    //	查询排队状态
    public int getLineUpState(String token){
        // Returns -1 for a null token, a null response or unreadable JSON. Returns -2 when the
        // body's code is not 200, and data.rank otherwise. For example,
        // {"code":200,"data":{"rank":3}} gives 3, and a body with code 500 gives -2.
        if(token == null){
            return -1;
        }
        HttpClient client = new HttpClient();

        // The result is taken directly from initiateSynRequest, with a new RequestMsg, instead of
        // going through a callback.
        String response = client.initiateSynRequest(DOMAIN, URL_GET_LINE_UP_STATE,false, null, new RequestMsg(),token);
        if(response != null){
            try {
                JSONObject jsonObject = new JSONObject(response);
                // getInt throws JSONException when "code" is missing or not numeric. The catch
                // below turns that into -1.
                int code = jsonObject.getInt("code");
                MyLog.i(TAG,"排队返回结果="+response);
                // Compares the code field inside the body with HTTP_OK (200). The transport status
                // is not visible here.
                if(code == HttpURLConnection.HTTP_OK){
                    JSONObject data = jsonObject.getJSONObject("data");
                    // A missing data object or rank field also throws JSONException, which ends in
                    // -1.
                    return data.getInt("rank");
                }else{
                    return -2;
                }
            } catch (JSONException e) {
                e.printStackTrace();
                return -1;
            }

        }
        return -1;
    }



    //	通过网吧Id申请配置
    public void applyNetbarLineUp(String token,String  netbarId ,String appId,IRequstCallBack callback){
        // A null callback is also rejected here. Because onFail runs inside the try block, the
        // NullPointerException from a null callback is caught and ignored, and the method just
        // returns. The reported 0 equals ERROR_CODE_REQUEST.
        if(callback == null || token == null || netbarId == null || appId == null){
            try {
                MyLog.i(TAG,"applyLineUp 请求参数异常 appId="+appId+"netbarId="+netbarId);
                callback.onFail(0);
            }catch (Exception e){

            }
            return;
        }
        HttpClient client = new HttpClient();
        client.initiateAsyRequest(DOMAIN,URL_APPLY_NETBAR_LINE_UP,true,new HttpPostParameter[]{
                        new HttpPostParameter("netbarId",netbarId),
                        new HttpPostParameter("appId",appId),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    /**
     申请排队
     * @param clusterIds 申请列表
     * @param appId 包名
     * @param callback 回调
     */
    public void applyLineUp(String token, ArrayList<ResourceColony> clusterIds,String appId,IRequstCallBack callback){
        // An empty cluster list is rejected along with missing values. The same try block covers a
        // null callback.
        if(callback == null || token == null || appId == null ||clusterIds == null || clusterIds.size()<=0){
            try {
                MyLog.i(TAG,"applyLineUp 请求参数异常 appId="+appId + "  === resourceColonies" + clusterIds);
                callback.onFail(0);
            }catch (Exception e){

            }
            return;
        }
        // Builds JSON array text by letting each ResourceColony append itself, with a comma before
        // every item after the first. Two colonies give "[" + first + "," + second + "]". The loop
        // needs at least one item, which the guard above ensures.
        StringBuffer colonieListBuffer = new StringBuffer("[");
        for(int i =0; i < clusterIds.size(); i++){
            ResourceColony itemColony = clusterIds.get(i) ;
            if(i>0){
                colonieListBuffer.append(",");
            }
            itemColony.toJsonString(colonieListBuffer);

        }
        colonieListBuffer.append("]");

        // Logged through android.util.Log rather than MyLog.
        Log.i(TAG, "colonieListBuffer=" + colonieListBuffer.toString());

        HttpClient client = new HttpClient();
        client.initiateAsyRequest(DOMAIN,URL_APPLY_LINE_UP,true,new HttpPostParameter[]{
                        new HttpPostParameter("clusterIds",colonieListBuffer.toString(),false),
                        new HttpPostParameter("appId",appId),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }
    /**
     申请试玩列表
     * @param clusterIds 申请列表
     * @param appId 包名
     * @param callback 回调
     */
    public void freeApplyLineUp(String token, ArrayList<ResourceColony> clusterIds,String appId,IRequstCallBack callback){
        // Same guard and serialization as applyLineUp, sent to the free-trial apply path. Its log
        // text names applyLineUp.
        if(callback == null || token == null || appId == null ||clusterIds == null || clusterIds.size()<=0){
            try {
                MyLog.i(TAG,"applyLineUp 请求参数异常 appId="+appId);
                callback.onFail(0);
            }catch (Exception e){

            }
            return;
        }
        StringBuffer colonieListBuffer = new StringBuffer("[");
        for(int i =0; i < clusterIds.size(); i++){
            ResourceColony itemColony = clusterIds.get(i) ;
            if(i>0){
                colonieListBuffer.append(",");
            }
            itemColony.toJsonString(colonieListBuffer);

        }
        colonieListBuffer.append("]");

        Log.i(TAG, "colonieListBuffer=" + colonieListBuffer.toString());

        HttpClient client = new HttpClient();
        client.initiateAsyRequest(DOMAIN,URL_FREE_APPLY_LINE_UP,true,new HttpPostParameter[]{
                        new HttpPostParameter("clusterIds",colonieListBuffer.toString(),false),
                        new HttpPostParameter("appId",appId),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    /**
     申请租赁排队
     * @param clusterInfos 申请列表
     * @param appId 包名
     * @param callback 回调
     */
    public void applyRentLineUp(String token, ArrayList<ResourceColony> clusterInfos,String appId,IRequstCallBack callback){
        if(callback == null || token == null || appId == null ||clusterInfos == null || clusterInfos.size()<=0){
            try {
                MyLog.i(TAG,"applyRentLineUp 请求参数异常 appId="+appId);
                callback.onFail(0);
            }catch (Exception e){

            }
            return;
        }
        // Same array building as applyLineUp. Keep the three copies in step if the format changes.
        StringBuffer colonieListBuffer = new StringBuffer("[");
        for(int i =0; i < clusterInfos.size(); i++){
            ResourceColony itemColony = clusterInfos.get(i) ;
            if(i>0){
                colonieListBuffer.append(",");
            }
            itemColony.toJsonString(colonieListBuffer);
        }
        colonieListBuffer.append("]");

        Log.i(TAG, "colonieListBuffer=" + colonieListBuffer.toString());

        HttpClient client = new HttpClient();
        client.initiateAsyRequest(DOMAIN,URL_APPLY_RENT_LINE_UP,true,new HttpPostParameter[]{
                        new HttpPostParameter("clusterIds",colonieListBuffer.toString(),false),
                        new HttpPostParameter("appId",appId),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    //	取消本次使用的配置
    public void cancelDev(String token,String appId,String connectId,String deviceId,IRequstCallBack callback){
        HttpClient client = new HttpClient();
        // Neither the token nor the three ids are checked before sending.
        client.initiateAsyRequest(DOMAIN,URL_CANCEL_DEV,true,new HttpPostParameter[]{
                        new HttpPostParameter("appId",appId),
                        new HttpPostParameter("connectId",connectId),
                        new HttpPostParameter("deviceId",deviceId),
                },
                new DefaultHttpResponseCallBack(callback), token);
    }

    //	启动配置
    public void launcherDev(String token,int type,String appId,String connectId, String deviceId,String username,String psw,IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // Codec choice runs in order. A stored "codec" preference is used as is, and if none is
        // stored ("-1"), "1" is chosen when a hardware H.265 decoder is reported, otherwise "0".
        String codec = SharedPreferencesTools.getSpTool().getString("codec", "-1");
        if(codec.equals("-1")){
            if(DecoderSupportUtil.isH265HWDecoderSupport()){
                codec = "1";//H265
            }else{
                codec = "0";
            }

        }

        // Runs after the preference and the hardware check, so device type 0 forces "0" over both.
        if( UserManager.getSingUserManager().getDevConnectManager().getDevType() == 0){
            codec = "0";
        }



        StringBuffer buffer = new StringBuffer();
        // The steam parameters are set only when both the username and password are given. For
        // example, "u" and "p" give "-login u p", and if either is null the string stays empty.
        if(username != null && psw != null) {
            buffer.append("-login ");
            buffer.append(username);
            buffer.append(" ");
            buffer.append(psw);
        }
        String steamParams = buffer.toString();
        // The two branches differ only in whether the steamParams field is present. An empty
        // string is never sent.
        if(steamParams.length() > 0){

            client.initiateAsyRequest(DOMAIN,URL_LAUNCHER_DEV,true,new HttpPostParameter[]{
                new HttpPostParameter("appId",appId),
                new HttpPostParameter("connectId",connectId),
                new HttpPostParameter("deviceId",deviceId),
                new HttpPostParameter("client","0",false),
                new HttpPostParameter("codec",codec,false),
                new HttpPostParameter("steamParams",steamParams),
                        new HttpPostParameter("type",String.valueOf(type),false),
                },
                new DefaultHttpResponseCallBack(callback), token);

        }else {
            MyLog.i(TAG, "enter http launcherDev");
            client.initiateAsyRequest(DOMAIN, URL_LAUNCHER_DEV, true, new HttpPostParameter[]{
                            new HttpPostParameter("appId", appId),
                            new HttpPostParameter("connectId", connectId),
                            new HttpPostParameter("deviceId", deviceId),
                            new HttpPostParameter("client", "0", false),
                            new HttpPostParameter("codec", codec, false),
                            new HttpPostParameter("type", String.valueOf(type), false),
                    },
                    new DefaultHttpResponseCallBack(callback), token);
        }
    }

    public void launcherFreeDev(String token,int type,String appId,String connectId, String deviceId,IRequstCallBack callback){
        HttpClient client = new HttpClient();

        // Same codec resolution as launcherDev, including the device type override. A change to
        // one copy should be mirrored in the other.
        String codec = SharedPreferencesTools.getSpTool().getString("codec", "-1");
        if(codec.equals("-1")){

            if(DecoderSupportUtil.isH265HWDecoderSupport()){
                codec = "1";//H265
            }else{
                codec = "0";
            }
        }

        if(UserManager.getSingUserManager().getDevConnectManager().getDevType() == 0){
            codec = "0";
        }

            // Sends the same fields as launcherDev's second branch to the free-trial path. This
            // method never sends steam parameters.
            client.initiateAsyRequest(DOMAIN, URL_LAUNCHER_FREE_DEV, true, new HttpPostParameter[]{
                            new HttpPostParameter("appId", appId),
                            new HttpPostParameter("connectId", connectId),
                            new HttpPostParameter("deviceId", deviceId),
                            new HttpPostParameter("client", "0", false),
                            new HttpPostParameter("codec", codec, false),
                            new HttpPostParameter("type", String.valueOf(type), false),
                    },
                            new DefaultHttpResponseCallBack(callback), token);

    }

    private boolean isDebug() {
        return false;
    }

}
