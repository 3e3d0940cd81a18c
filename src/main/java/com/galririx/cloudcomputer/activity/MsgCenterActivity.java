package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.DotNumberView;
import com.galririx.cloudcomputer.eventbus.MsgIsReadEvent;
import com.galririx.cloudcomputer.eventbus.NewMsgEvent;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 消息中心: the message categories with their unread counts. Each category opens
 * MsgCenterListActivity with its type as "id".
 */
public class MsgCenterActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Message types of postMessage/getMessages: 1 notice (officialCount), 2 system (systemCount).
     */
    public static final int TYPE_OFFICIAL = 1;
    public static final int TYPE_SYSTEM = 2;
    /**
     * Not a message type: the list shows the usage record (userInfo/getUsageRecord).
     */
    public static final int TYPE_USAGE_RECORD = 3;

    private DotNumberView mOfficialDot = null;
    private DotNumberView mSystemDot = null;
    private int mOfficialCount = 0;
    private int mSystemCount = 0;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center_layout);
        EventBus.getDefault().register(this);
        ((TextView) findViewById(R.id.text_title)).setText("消息中心");
        findViewById(R.id.back_but).setOnClickListener(this);
        findViewById(R.id.item_official).setOnClickListener(this);
        findViewById(R.id.item_system).setOnClickListener(this);
        findViewById(R.id.item_record).setOnClickListener(this);
        mOfficialDot = (DotNumberView) findViewById(R.id.official_dot);
        mSystemDot = (DotNumberView) findViewById(R.id.system_dot);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Fetched on every return, so counts cleared in a list ("all read") show here too.
        getUnReadCount();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void getUnReadCount() {
        new HttpClientManager().getUnReadMsg(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200 || jsonObject.optJSONObject("data") == null) {
                        return;
                    }
                    JSONObject data = jsonObject.getJSONObject("data");
                    final int officialCount = data.optInt("officialCount");
                    final int systemCount = data.optInt("systemCount");
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOfficialCount = officialCount;
                            mSystemCount = systemCount;
                            updateView();
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code) {
                Log.d(TAG, "getUnReadMsg onFail: " + code);
            }
        });
    }

    /**
     * Shows both counts and hands their sum to the "My" tab through UserManager and NewMsgEvent.
     */
    private void updateView() {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        mOfficialDot.setNumber(mOfficialCount);
        mSystemDot.setNumber(mSystemCount);
        UserManager.getSingUserManager().setNotReadMsg(mOfficialCount + mSystemCount);
        EventBus.getDefault().post(new NewMsgEvent());
    }

    /**
     * A message of this type was read in the list: one fewer unread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMsgIsRead(MsgIsReadEvent event) {
        if (event.type == TYPE_OFFICIAL && mOfficialCount > 0) {
            mOfficialCount--;
        } else if (event.type == TYPE_SYSTEM && mSystemCount > 0) {
            mSystemCount--;
        }
        updateView();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                finish();
                break;
            case R.id.item_official:
                FunctionManager.getSingFunctionManager(this).openMsgCenterList(this, "官方公告", TYPE_OFFICIAL);
                break;
            case R.id.item_system:
                FunctionManager.getSingFunctionManager(this).openMsgCenterList(this, "系统消息", TYPE_SYSTEM);
                break;
            case R.id.item_record:
                FunctionManager.getSingFunctionManager(this).openMsgCenterList(this, "下机记录", TYPE_USAGE_RECORD);
                break;
        }
    }
}
