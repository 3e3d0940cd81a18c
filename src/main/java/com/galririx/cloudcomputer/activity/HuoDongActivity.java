/*
 * Shows two lists on one screen: a paged list of activities in the main RecyclerView, and a list
 * of time-limited tasks in a second RecyclerView that sits inside the main adapter's footer.
 * onCreate builds both lists, attaches their click listeners, then starts two independent network
 * requests. Each success callback parses the JSON with Gson on the callback's thread and posts the
 * adapter update through the handler from GlobalUtils. Tapping a row in either list packs that
 * row's address and id into a Bundle and hands it to FunctionManager to open a web page.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.MsgHuoDongAdapter;
import com.galririx.cloudcomputer.customview.adapter.MsgHuoDongFooterAdapter;
import com.galririx.cloudcomputer.entity.ActivityEntity;
import com.galririx.cloudcomputer.entity.PagingEntity;
import com.galririx.cloudcomputer.entity.TimeLimitedTaskEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

public class HuoDongActivity extends BaseActivity {

    private RecyclerView mRv;
    private MsgHuoDongAdapter adapter;

    private RecyclerView mFooterRv;
    private MsgHuoDongFooterAdapter mFootAdapter;

    /**
     * Page requested from getActivityList, starting at 1; getData compares it with the server's
     * page count to choose between ending and completing load-more.
     */
    private int pageNumber = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_huo_dong);

        findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // initView must run first, since initListener attaches to the adapters it creates and both
        // request callbacks update those adapters.
        initView();
        initListener();
        getData();

        getTimeLimitedTask();
    }

    private void initView() {

        // 热门
        mRv = findViewById(R.id.rv);
        // The outer list holds the hot activities and, after them, one footer row that holds the
        // newest tasks.
        LinearLayoutManager manager = new LinearLayoutManager(this);
        mRv.setLayoutManager(manager);
        adapter = new MsgHuoDongAdapter();
        mRv.setAdapter(adapter);

        // 最新
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_huodong_footer, mRv, false);

        // The footer is inflated with mRv as parent but not attached, so it gets RecyclerView
        // layout params and is placed only by addFooterView below.
        mFooterRv = footerView.findViewById(R.id.footer_rv);
        LinearLayoutManager manager1 = new LinearLayoutManager(this);
        mFooterRv.setLayoutManager(manager1);

        mFootAdapter = new MsgHuoDongFooterAdapter();
        mFooterRv.setAdapter(mFootAdapter);

        adapter.addFooterView(footerView);
    }

    private void initListener() {
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The cast holds because this adapter is only ever given ActivityEntity records,
                // in getData.
                ActivityEntity activityEntity = (ActivityEntity) adapter.getData().get(position);
                openWeb(activityEntity);
            }
        });

        mFootAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                TimeLimitedTaskEntity taskEntity = (TimeLimitedTaskEntity) adapter.getData().get(position);
                openWeb1(taskEntity);
            }
        });
    }


    // 热门活动网页
    private void getData() {
        HttpClientManager clientManager = new HttpClientManager();
        clientManager.getActivityList(UserManager.getSingUserManager().getToken(), pageNumber, new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                // The TypeToken keeps the nested generic types, so Gson builds the records as
                // ActivityEntity objects instead of generic maps.
                final Result<PagingEntity<ActivityEntity>> dataList = GlobalUtils.getInstance().getGson().fromJson(data, new TypeToken<Result<PagingEntity<ActivityEntity>>>() {
                }.getType());

                // Adapters are touched only inside the posted Runnable, not on the thread that ran
                // the callback.
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null body or an empty record list adds nothing and leaves the
                        // load-more state as it was.
                        if (null != dataList.getData() && dataList.getData().getRecords().size() != 0) {

                            int pages = dataList.getData().getPages();
                            // Example: with pages = 3 and pageNumber = 1 the records are appended
                            // and loadMoreComplete runs; with pageNumber = 3 they are appended and
                            // loadMoreEnd(true) marks the end and hides the load-more view.
                            if (pageNumber >= pages) {
                                adapter.addData(dataList.getData().getRecords());
                                adapter.loadMoreEnd(true);
                            } else {
                                adapter.addData(dataList.getData().getRecords());
                                adapter.loadMoreComplete();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(int code) {
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Marks the load-more row as failed so the list can show its failure
                        // state.
                        adapter.loadMoreFail();
                    }
                });
            }
        });
    }

    // 最新获取游戏任务数据
    private void getTimeLimitedTask() {
        HttpClientManager clientManager = new HttpClientManager();;
        clientManager.getTimeLimitedList(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {

                final Result<PagingEntity<TimeLimitedTaskEntity>> dataList = GlobalUtils.getInstance().getGson().fromJson(data, new TypeToken<Result<PagingEntity<TimeLimitedTaskEntity>>>() {
                }.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if ( null != dataList.getData() && dataList.getData().getRecords().size() != 0) {
                            // setNewData replaces the footer list instead of appending, so
                            // repeating this request does not duplicate tasks; an empty result
                            // leaves the current tasks shown.
                            mFootAdapter.setNewData(dataList.getData().getRecords());
                        }
                    }
                });
            }

            // A failed task request changes nothing on screen.
            @Override
            public void onFail(int code) {

            }
        });
    }

    private void openWeb(ActivityEntity activityEntity) {
        Bundle bundle = new Bundle();
        // The "url" and "id" keys are the ones HuoDongWebActivity reads from its intent extras.
        bundle.putString("url", activityEntity.getAccessPath());
        // Appending an empty string turns the id into the String the bundle expects.
        bundle.putString("id", activityEntity.getId()+"");// 活动id
        FunctionManager.getSingFunctionManager(this).openMsgHuodongWeb(this, bundle);
    }

    /**
     * Same as openWeb, but reads the address from the task's getAccessUrl.
     */
    private void openWeb1(TimeLimitedTaskEntity taskEntity) {
        Bundle bundle = new Bundle();
        bundle.putString("url", taskEntity.getAccessUrl());
        bundle.putString("id", taskEntity.getId()+"");// 内容id
        FunctionManager.getSingFunctionManager(this).openMsgHuodongWeb(this, bundle);
    }
}
