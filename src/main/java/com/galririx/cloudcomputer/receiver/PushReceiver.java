/*
 * Receives JPush callbacks for the app. Custom messages are parsed as JSON and acted on only when
 * the user is logged in and the message token matches. Matching messages are sent by their type
 * field to FunctionManager calls, to an EventBus event, or to a local notification. The
 * registration id from onRegister is saved in UserManager, and the other callbacks only log. The
 * notification helpers use the Context saved by the last onMessage call.
 */
package com.galririx.cloudcomputer.receiver;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.app.NotificationCompat;

import cn.jpush.android.api.CmdMessage;
import cn.jpush.android.api.CustomMessage;
import cn.jpush.android.api.JPushMessage;
import cn.jpush.android.api.NotificationMessage;
import cn.jpush.android.service.JPushMessageReceiver;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.activity.HomeActivity;
import com.galririx.cloudcomputer.eventbus.OpenGameStateChangeEvent;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.MyLog;

import java.util.Random;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each JPush callback calls the superclass first and then adds its own logging or handling.
 */
public class PushReceiver extends JPushMessageReceiver {
    public final String TAG = getClass().getName();
    /**
     * Set only in onMessage; launchPush and the two methods after it rely on it, so they must run
     * after a message has arrived.
     */
    private Context mContext;
    /**
     * Parses the message body, checks the login and the token, then acts on the type field.
     * Unknown types and unlisted connect statuses are ignored without any effect.
     */
    @Override
    public void onMessage(Context context, CustomMessage customMessage) {
        super.onMessage(context, customMessage);
        mContext = context;
        MyLog.i(TAG,"onMessage="+customMessage.toString());
        try {
            UserManager userManager = UserManager.getSingUserManager();
            // A body that is not JSON, or one without a token field, throws JSONException here and
            // the message is dropped by the catch below.
            JSONObject object = new JSONObject(customMessage.message);
            // The token is read before the login check, so a missing token drops the message even
            // when nobody is logged in.
            String tokenStr = object.getString("token");
            if (!userManager.isLogin()) {
                MyLog.i(TAG,"用户未登录");
                return;
            }
            // The message goes on when its token equals the current user's token, or when it is
            // the literal FFFFFF, which is accepted for any user.
            if (!userManager.getToken().equals(tokenStr)&& !"FFFFFF".equals(tokenStr)) {
                MyLog.i(TAG,"token 不一致");
                return;
            }
            String type = object.getString("type");
            if ("mail".equals(type)) {
                //刷新消息数量
                FunctionManager functionManager = FunctionManager.getSingFunctionManager(context);
                functionManager.refreshMailState();
            } else if ("charge".equals(type)) {
                //计费剩余时长提醒
                int time = object.getInt("surplusTime");
                FunctionManager functionManager = FunctionManager.getSingFunctionManager(context);
                functionManager.showMsgDialog(String.format(context.getResources().getString(R.string.charging_count_down_msg),time));
            } else if ("connect".equals(type)) {
                //连接状态
                int status = object.getInt("connectStatus");
                if (status == 3) {
                    //关闭云游戏
                    FunctionManager functionManager = FunctionManager.getSingFunctionManager(context);
                    functionManager.closeCloudGame();
                } else if (status == 4) {
                    //弹出提醒
                    FunctionManager functionManager = FunctionManager.getSingFunctionManager(context);
                    functionManager.showConnectRemindDialog();
                }else if (status == 1) {
                    //申请成功
                    JSONObject detail = object.getJSONObject("detail");
                    String applyId = detail.getString("appId");
                    String connectId = detail.getString("connectId");
                    String deviceId = detail.getString("deviceId");
                    String clusterName = detail.getString("clusterName");
                    String appName = detail.getString("appName");
                    FunctionManager functionManager = FunctionManager.getSingFunctionManager(context);
                    functionManager.setApplySuccess(applyId,connectId,deviceId,clusterName,appName,false);
                }else if (status == 8||status == 6||status == 7) {
                    //通知开游戏状态变化
                    EventBus.getDefault().post(new OpenGameStateChangeEvent(status));
                }
            } else if ("login".equals(type)) {
                //登录消息不做处理
            } else if ("notice".equals(type)) {
                //新公告通知
                String title = object.getString("title");
                String des = object.getString("content");
                launchPush(title,des);
            }

        } catch (JSONException e) {
            // Every JSON parsing error ends here and is only printed; no state was changed before
            // the failing read.
            e.printStackTrace();
        }

    }

    @Override
    public void onNotifyMessageOpened(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageOpened(context, notificationMessage);
        MyLog.i(TAG,"onNotifyMessageOpened");
    }

    @Override
    public void onNotifyMessageArrived(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageArrived(context, notificationMessage);
        MyLog.i(TAG,"onNotifyMessageArrived");
    }

    @Override
    public void onNotifyMessageUnShow(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageUnShow(context, notificationMessage);
        MyLog.i(TAG,"onNotifyMessageUnShow");
    }

    @Override
    public void onNotifyMessageDismiss(Context context, NotificationMessage notificationMessage) {
        super.onNotifyMessageDismiss(context, notificationMessage);
        MyLog.i(TAG,"onNotifyMessageDismiss");
    }

    @Override
    public void onRegister(Context context, String s) {
        super.onRegister(context, s);
        MyLog.i(TAG,"onRegister="+s);
        UserManager.getSingUserManager().setRegistrationId(s);
    }

    @Override
    public void onConnected(Context context, boolean b) {
        super.onConnected(context, b);
        MyLog.i(TAG,"onConnected="+b);
    }

    @Override
    public void onCommandResult(Context context, CmdMessage cmdMessage) {
        super.onCommandResult(context, cmdMessage);
        MyLog.i(TAG,"onCommandResult");
    }

    @Override
    public void onMultiActionClicked(Context context, Intent intent) {
        super.onMultiActionClicked(context, intent);
        MyLog.i(TAG,"onMultiActionClicked");
    }

    @Override
    public void onTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onTagOperatorResult(context, jPushMessage);
        MyLog.i(TAG,"onTagOperatorResult");
    }

    @Override
    public void onCheckTagOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onCheckTagOperatorResult(context, jPushMessage);
        MyLog.i(TAG,"onCheckTagOperatorResult");
    }

    @Override
    public void onAliasOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onAliasOperatorResult(context, jPushMessage);
        MyLog.i(TAG,"onAliasOperatorResult");
    }

    @Override
    public void onMobileNumberOperatorResult(Context context, JPushMessage jPushMessage) {
        super.onMobileNumberOperatorResult(context, jPushMessage);
        MyLog.i(TAG,"onMobileNumberOperatorResult");
    }

    @Override
    public void onNotificationSettingsCheck(Context context, boolean b, int i) {
        super.onNotificationSettingsCheck(context, b, i);
        MyLog.i(TAG,"onNotificationSettingsCheck");
    }

    /**
     * On API 26 and above, the notice channel is created before posting, because a notification
     * there needs an existing channel; older versions post directly. The channel id must stay the
     * same as the one passed to the builder in sendSubscribeMsg.
     */
    public void launchPush(String title,String des) {
        if (Build.VERSION.SDK_INT>=26) {//安卓8.0渠道创建
            String channel_id = "notice";
            String channel_name = "通知消息";
            createNotificationChannel(channel_id, channel_name,
                    NotificationManager.IMPORTANCE_HIGH,title,des);
        } else {
            sendSubscribeMsg(title,des);
        }
    }

    @TargetApi(Build.VERSION_CODES.O)
    private void createNotificationChannel(String channelId, String channelName, int importance,String title,String type) {
        NotificationChannel channel = new NotificationChannel(channelId, channelName, importance);
        NotificationManager notificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.createNotificationChannel(channel);
        sendSubscribeMsg(title,type);
    }

    /**
     * Posts a notification on the notice channel that opens HomeActivity when tapped and is
     * removed once tapped.
     */
    public void sendSubscribeMsg(String title,String type){
        Intent btnIntent = new Intent(mContext, HomeActivity.class);
        // NEW_TASK is needed to start an activity from a receiver context, and CLEAR_TOP brings an
        // existing HomeActivity to the front instead of stacking a new one.
        btnIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        // Request code 0 with FLAG_UPDATE_CURRENT makes every notification here share one
        // PendingIntent, which is updated rather than duplicated.
        PendingIntent launchIntent = PendingIntent.getActivity(mContext, 0, btnIntent, PendingIntent.FLAG_UPDATE_CURRENT);
        NotificationManager manager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification=new NotificationCompat.Builder(mContext,"notice")
                .setContentTitle(title)
                .setContentText(type)
                .setWhen(System.currentTimeMillis())
                .setSmallIcon(R.mipmap.ydw_icon_log)
                .setContentIntent(launchIntent).setAutoCancel(true)
                .build();
        Random random=new Random();
        // The current time in milliseconds, cut down to an int, serves as the notification id, so
        // notices posted at different times get different ids and do not replace each other. Two
        // notices in the same millisecond would share an id, and the second would replace the
        // first.
        int id= (int) System.currentTimeMillis();
        manager.notify(id,notification);
    }
}
