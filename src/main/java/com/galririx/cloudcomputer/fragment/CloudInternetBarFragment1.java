/*
 * Lists a fixed set of four cloud entries and opens them. The entries are built once in a static
 * initializer, and onCreateView hands them to a CloudInternetAdapter inside a vertical
 * RecyclerView. Tapping a row's play child turns its entry into a GameEntity and launches the
 * cloud game through FunctionManager, tapping the row itself opens the detail screen, and the
 * rounded search bar opens search. onResume and onPause report the page's start and end to the
 * analytics agent.
 */
package com.galririx.cloudcomputer.fragment;

import android.graphics.Outline;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewOutlineProvider;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.umeng.analytics.MobclickAgent;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.CloudInternetAdapter;
import com.galririx.cloudcomputer.entity.CloudEntity;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

/**
 * 云网吧fragment
 */
public class CloudInternetBarFragment1 extends BaseFragment implements View.OnClickListener {
    /**
     * 标识
     */
    public final static String ID = "CloudInternetBarFragment";
    RecyclerView recyclerView=null;

    private LinearLayout mButSearch;

    /**
     * Static, so it is built once per process and shared by every instance of this fragment; each
     * entry has type 1 and platform -1, and only the second one sets a game tip.
     */
    private static List<CloudEntity> datas = new ArrayList<>();
    static {
        CloudEntity e0 = new CloudEntity();
        e0.setAppId("6960795341149792094");
        e0.setAppName("云电脑(网吧特权)");
        e0.setPoint(9);
        e0.setType(1);
        e0.setTags( new String[]{"休闲"});
        e0.setPlatform(-1);
        datas.add(e0);

        CloudEntity e1 = new CloudEntity();
        e1.setAppId("6949990711740398293");
        e1.setAppName("地下城与勇士(网吧特权)");
        e1.setPoint(8.8);
        e1.setType(1);
        e1.setTags( new String[]{"动作"});
        e1.setGameTip("手机端玩家请安装使用TIM（QQ企业版）扫描截屏的二维码可登录DNF游戏。详见FAQ");
        e1.setPlatform(-1);
        datas.add(e1);

        CloudEntity e2 = new CloudEntity();
        e2.setAppId("6960412434910477849");
        e2.setAppName("英雄联盟(网吧特权)");
        e2.setPoint(8);
        e2.setType(1);
        e2.setTags( new String[]{"竞技"});
        e2.setPlatform(-1);
        datas.add(e2);

        CloudEntity e3 = new CloudEntity();
        e3.setAppId("6960415552071073309");
        e3.setAppName("穿越火线(网吧特权)");
        e3.setPoint(8.1);
        e3.setType(1);
        e3.setTags( new String[]{"射击"});
        e3.setPlatform(-1);
        datas.add(e3);

    }

    private CloudInternetAdapter adapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_cloud_internet_bar_layout1, null);
        //find ui id
        mButSearch = (LinearLayout) root.findViewById(R.id.but_search);
        // Clips the search bar to a rectangle with 20 dp corners that spans the view's full
        // current size; setClipToOutline makes this outline cut off the drawn content.
        ViewOutlineProvider viewOutlineProvider = new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), UtilTool.dp2px(20));
            }
        };
        mButSearch.setClipToOutline(true);
        mButSearch.setOutlineProvider(viewOutlineProvider);
        root.findViewById(R.id.but_search).setOnClickListener(this);
        //创建适配器
        recyclerView=(RecyclerView)root.findViewById(R.id.gamelist_view);
        adapter = new CloudInternetAdapter();
        LinearLayoutManager lm = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(lm);
        recyclerView.setAdapter(adapter);
        // The adapter is handed the shared static list, so the entries show without any request.
        adapter.setNewData(datas);

        //列表中的item里的子控件点击监听
        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.all_play:
                        // Taps that UtilTool.isFastDoubleClick flags as rapid repeats are dropped
                        // before anything is built.
                        if (UtilTool.isFastDoubleClick()) {return;}

                        CloudEntity e = (CloudEntity) adapter.getData().get(position);
                        // Copies the list entry into a GameEntity, with devType fixed at 1 and the
                        // platform and tip taken from the entry; the logo URL fills the HttpClient
                        // pattern with the app id as both format arguments.
                        GameEntity entity = new GameEntity();
                        entity.gameId = e.getAppId();
                        entity.gameName =  e.getAppName();
                        entity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO,e.getAppId(),e.getAppId());
                        entity.devType = 1;
                        entity.gamePlatform = e.getPlatform();
                        entity.gameTip = e.getGameTip();
                        FunctionManager.getSingFunctionManager(getActivity()).openCloudGame(getActivity(), entity);

                        break;
                }
            }
        });
        //列表中的item的点击监听
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The whole row opens the detail screen by app id, while the play child above
                // launches the game directly.
                if (UtilTool.isFastDoubleClick()) {return;}

                CloudEntity e = (CloudEntity) adapter.getData().get(position);
                FunctionManager.getSingFunctionManager(getActivity()).openGameDetails1(getActivity(), e.getAppId());
            }
        });
        return root;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_search:
                //打开搜索界面
                FunctionManager.getSingFunctionManager(getActivity()).openSearch(getActivity());
                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Start and end use the same fixed page name, paired across onResume and onPause, so only
        // the time the page is visible is reported.
        MobclickAgent.onPageStart("CloudIntentBarFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("CloudIntentBarFragment");
    }
}
