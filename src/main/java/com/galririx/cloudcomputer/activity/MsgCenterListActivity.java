package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.MsgShutDownRecordAdapter;
import com.galririx.cloudcomputer.entity.MsgEntity;
import com.galririx.cloudcomputer.entity.PagingEntity;
import com.galririx.cloudcomputer.entity.UsageRecordEntity;
import com.galririx.cloudcomputer.fragment.BaseFragment;
import com.galririx.cloudcomputer.fragment.MsgListDetailsFragment;
import com.galririx.cloudcomputer.fragment.MsgListFragment;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One category of the message centre: extras "id" (message type, or
 * MsgCenterActivity.TYPE_USAGE_RECORD) and "title". Messages are listed by MsgListFragment and
 * opened in MsgListDetailsFragment; the usage record is a plain paged list.
 */
public class MsgCenterListActivity extends BaseActivity implements View.OnClickListener, MsgListFragment.ICallBackLisenter {

    enum State {
        LIST,
        DETAILS,
    }

    private State state = State.LIST;
    private String mNowFragmentId = null;
    private int mType = 0;
    private MsgEntity mMsgEntity = null;
    private MsgListFragment msgListFragment = null;
    private MsgListDetailsFragment msgListDetailsFragment = null;

    private RecyclerView mRecordRv = null;
    private MsgShutDownRecordAdapter mRecordAdapter = null;
    /**
     * Pages are 1-based; this is the last page requested.
     */
    private int mRecordPage = 1;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_msg_center_list_layout);
        mType = getIntent().getIntExtra("id", 0);
        String title = getIntent().getStringExtra("title");
        ((TextView) findViewById(R.id.text_title)).setText(title);
        findViewById(R.id.back_but).setOnClickListener(this);
        View butAllRead = findViewById(R.id.but_all_read);
        mRecordRv = (RecyclerView) findViewById(R.id.rv);

        if (mType == MsgCenterActivity.TYPE_USAGE_RECORD) {
            butAllRead.setVisibility(View.GONE);
            findViewById(R.id.fragment_container).setVisibility(View.GONE);
            mRecordRv.setVisibility(View.VISIBLE);
            initRecordList();
        } else {
            butAllRead.setOnClickListener(this);
            mRecordRv.setVisibility(View.GONE);
            // Fragments restored from saved state are removed, so the list is created afresh.
            if (savedInstanceState != null) {
                UtilTool.removeRestoredFragments(getSupportFragmentManager(), MsgListFragment.ID, MsgListDetailsFragment.ID);
            }
            setFragment(MsgListFragment.ID);
        }
    }

    private void setFragment(String fragmentId) {
        if (fragmentId == null || fragmentId.equals(mNowFragmentId)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mNowFragmentId != null) {
            Fragment now = fm.findFragmentByTag(mNowFragmentId);
            if (now != null) {
                transaction.hide(now);
            }
        }
        BaseFragment baseFragment = null;
        switch (fragmentId) {
            case MsgListFragment.ID:
                if (msgListFragment == null) {
                    msgListFragment = MsgListFragment.getInstance(mType);
                    msgListFragment.setCallBackLisenter(this);
                    transaction.add(R.id.fragment_container, msgListFragment, fragmentId);
                } else {
                    baseFragment = msgListFragment;
                }
                mNowFragmentId = fragmentId;
                break;
            case MsgListDetailsFragment.ID:
                if (msgListDetailsFragment == null) {
                    msgListDetailsFragment = new MsgListDetailsFragment();
                    msgListDetailsFragment.setMsgEntity(mMsgEntity);
                    transaction.add(R.id.fragment_container, msgListDetailsFragment, fragmentId);
                } else {
                    // The kept details fragment already has its views, so it can refresh now.
                    msgListDetailsFragment.setMsgEntity(mMsgEntity);
                    msgListDetailsFragment.updateView();
                    baseFragment = msgListDetailsFragment;
                }
                mNowFragmentId = fragmentId;
                break;
        }
        if (baseFragment != null) {
            transaction.show(baseFragment);
        }
        transaction.commit();
    }

    private void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        switch (state) {
            case LIST:
                setFragment(MsgListFragment.ID);
                break;
            case DETAILS:
                setFragment(MsgListDetailsFragment.ID);
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                onBackPressed();
                break;
            case R.id.but_all_read:
                allRead();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (state == State.DETAILS) {
            setState(State.LIST);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Marks every message of this type read on the server, then in the loaded list.
     */
    private void allRead() {
        new HttpClientManager().updateMsgByRead(UserManager.getSingUserManager().getToken(), mType, new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (msgListFragment != null) {
                                    msgListFragment.updateView();
                                }
                            }
                        });
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                onFail(0);
            }

            @Override
            public void onFail(int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(MsgCenterListActivity.this, R.string.failed_to_get_information_please_try_again_later, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    @Override
    public void onIitemClick(MsgEntity msgEntity) {
        // Set before the state change, because setFragment hands it to the details fragment.
        mMsgEntity = msgEntity;
        setState(State.DETAILS);
    }

    @Override
    public void onNotReadNumberChange(int notReadNumber) {
        // The message centre keeps the counts; it hears of reads through MsgIsReadEvent.
    }

    private void initRecordList() {
        mRecordRv.setLayoutManager(new LinearLayoutManager(this));
        mRecordAdapter = new MsgShutDownRecordAdapter();
        mRecordRv.setAdapter(mRecordAdapter);
        mRecordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mRecordPage++;
                getRecordData();
            }
        }, mRecordRv);
        mRecordAdapter.disableLoadMoreIfNotFullPage();
        getRecordData();
    }

    private void getRecordData() {
        new HttpClientManager().getUsageRecord(UserManager.getSingUserManager().getToken(), mRecordPage, new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                final Result<PagingEntity<UsageRecordEntity>> dataList = GlobalUtils.getInstance().getGson().fromJson(result,
                        new TypeToken<Result<PagingEntity<UsageRecordEntity>>>() {
                        }.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (dataList == null || dataList.getData() == null || dataList.getData().getRecords() == null) {
                            mRecordAdapter.loadMoreEnd();
                            return;
                        }
                        mRecordAdapter.addData(dataList.getData().getRecords());
                        if (mRecordPage >= dataList.getData().getPages()) {
                            mRecordAdapter.loadMoreEnd();
                        } else {
                            mRecordAdapter.loadMoreComplete();
                        }
                    }
                });
            }

            @Override
            public void onFail(int code) {
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (mRecordPage > 1) {
                            mRecordPage--;
                        }
                        mRecordAdapter.loadMoreFail();
                    }
                });
            }
        });
    }
}
