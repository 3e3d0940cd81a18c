/*
 * Shows one game zone. The title comes from the "gameType" extra and the group id from the
 * "groupId" extra. The games in that group are fetched and listed in a vertical RecyclerView.
 * onCreate has to build the adapter before attaching listeners, and attach listeners before
 * loading data. Tapping a row opens the game's details page. Tapping its play button builds a
 * GameEntity from the row and launches the cloud game.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.SpecialdItemAdapter;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.List;

/**
 * @description：专区界面
 */
public class SpecialActivity extends BaseActivity {
    /**
     * These are server type codes for a row: type 1 maps to devType 1 and type 3 maps to devType 2
     * when launching.
     */
    private static final int CLOUD_GAME = 1;
    private static final int CLOUD_PC = 3;
    private RecyclerView mRv;
    private SpecialdItemAdapter mAdapter;
    /**
     * If the intent has no "groupId" extra, -1 is used, and it is passed to the request as it is.
     */
    private int groupId = -1;
    private TextView mTitleTv;
    private String mGameType;


    @Override
    protected void onCreate(Bundle saveInstanceState) {
        super.onCreate(saveInstanceState);
        setContentView(R.layout.activity_special);
        findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mTitleTv = findViewById(R.id.text_title);
        mGameType = getIntent().getStringExtra("gameType");
        groupId = getIntent().getIntExtra("groupId", -1);
        mTitleTv.setText(mGameType);
        // initListener uses mAdapter, so initView must run first.
        initView();
        initListener();
        initData();
    }

    private void initListener() {
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                // Only the play button launches a game, and a fast double click is ignored so a
                // double tap cannot start two launches.
                if (view.getId() == R.id.sp_play) {
                    if (!UtilTool.isFastDoubleClick()) {
                        GameGroupEnity.Bean gameGroupEnity = (GameGroupEnity.Bean) adapter.getData().get(position);
                        GameEntity gameEntity = new GameEntity();
                        gameEntity.gameId = gameGroupEnity.getAppId();
                        gameEntity.gameName = gameGroupEnity.getAppName();
                        // The card image URL is built by formatting the URL_BASE_FILE_CARD
                        // template with the app id as both arguments.
                        gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_CARD, gameGroupEnity.getAppId(), gameGroupEnity.getAppId());
                        // For types other than 1 and 3, devType keeps the value it has when
                        // GameEntity is created.
                        if (gameGroupEnity.getType() == CLOUD_GAME) {
                            gameEntity.devType = 1;
                        } else if (gameGroupEnity.getType() == CLOUD_PC) {
                            gameEntity.devType = 2;
                        }
                        FunctionManager.getSingFunctionManager(SpecialActivity.this).openCloudGame(SpecialActivity.this, gameEntity);
                    }
                }
            }
        });

        // A tap anywhere else on the row opens the details page by app id; this path has no
        // double-click guard.
        mAdapter.setOnItemClickListener((adapter, view, position) -> {
            GameGroupEnity.Bean gameGroupEnity = (GameGroupEnity.Bean) adapter.getData().get(position);
            FunctionManager.getSingFunctionManager(this).openGameDetails1(this, gameGroupEnity.getAppId());
        });
    }

    private void initView() {
        mRv = findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        mRv.setLayoutManager(linearLayoutManager);
        mAdapter = new SpecialdItemAdapter();
        mRv.setAdapter(mAdapter);
    }

    private void initData() {
        HttpClientManager httpClientManager = new HttpClientManager();
        httpClientManager.getGameByGroupId(groupId, new IRequstCallBack() {
            @Override
            public void onSuccess(String s) {
                // The JSON is parsed on whatever thread delivers the callback, and the adapter is
                // only updated inside the Runnable posted to the shared handler.
                final Result<List<GameGroupEnity>> dataList = GlobalUtils.getInstance().getGson().fromJson(s, new TypeToken<Result<List<GameGroupEnity>>>() {
                }.getType());

                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty data list leaves the adapter untouched, and onFail does
                        // nothing, so a failed load leaves the list empty.
                        if (dataList.getData() != null) {
                            if (dataList.getData().size() != 0) {
                                updataData(dataList.getData());
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(int i) {

            }
        });
    }

    /**
     * Only the first group's entries are shown. If the response holds two groups, the second is
     * ignored, and setNewData replaces any rows already listed.
     */
    private void updataData(List<GameGroupEnity> gameGroupEnityList) {
        GameGroupEnity gameGroupEnity = gameGroupEnityList.get(0);
        mAdapter.setNewData(gameGroupEnity.getList());
    }
}
