/*
 * Binds one home-page section per game group: a title, a two-column grid of at most six of the
 * group's games, and a "more" control. Each bind gives the inner RecyclerView a fresh grid manager
 * and a new HomeHighMarksAdapter. A tap on a game opens its detail page, and a tap on its play
 * button launches the cloud game. Taps on the more control go to whatever listens on this outer
 * adapter.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class HomePageAdapter1 extends BaseQuickAdapter<GameGroupEnity, BaseViewHolder> {

    public HomePageAdapter1() {
        super(R.layout.item_home_highmarks_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GameGroupEnity item) {
        helper.setText(R.id.item_highmarks_title, item.getGameGroupName());
        RecyclerView recyclerView = helper.getView(R.id.item_highmarks_rv);
        // Recycled rows keep their decorations, so adding one only when none exist stops the 10dp
        // spacing from stacking on every rebind.
        if (recyclerView.getItemDecorationCount() == 0) {
            recyclerView.addItemDecoration(new GridSpacingItemDecoration(2, DisplayTypedValueUtil.dip2px(mContext,10), false));
        }
        recyclerView.setLayoutManager(new GridLayoutManager(mContext,2));
        HomeHighMarksAdapter adapter=new HomeHighMarksAdapter();
        recyclerView.setAdapter(adapter);
        // subList(0,6) takes indices 0 to 5; for a group of exactly six this gives the same items
        // as the full list.
        if(item.getList().size()>=6){
            adapter.setNewData(item.getList().subList(0,6));
        }else{
            adapter.setNewData(item.getList());
        }
        // Registers the more area as a child click, which is delivered to this adapter's item
        // child click listener.
        helper.addOnClickListener(R.id.item_highmarks_title_more_ll);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }
                // Both handlers cast mContext to Activity, so the context must be an Activity.
                GameGroupEnity.Bean bean= (GameGroupEnity.Bean) adapter.getData().get(position);
                FunctionManager.getSingFunctionManager(mContext).openGameDetails1((Activity) mContext, bean.getAppId());
            }
        });

        adapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId()==R.id.highmarks_btn){
                    if (UtilTool.isFastDoubleClick()) {
                        return;
                    }
                    GameGroupEnity.Bean bean= (GameGroupEnity.Bean) adapter.getData().get(position);
                    GameEntity gameEntity=new GameEntity();
                    gameEntity.gameId=bean.getAppId();
                    gameEntity.gameName=bean.getAppName();
                    // The URL template gets the app id twice, and devType is set to 1 for every
                    // game launched from this section.
                    gameEntity.imgUrl=String.format(HttpClient.URL_BASE_FILE_CARD, bean.getAppId(),bean.getAppId());
                    gameEntity.devType=1;
                    gameEntity.gameTip=bean.getTips();
                    FunctionManager.getSingFunctionManager(mContext).openCloudGame((Activity) mContext,gameEntity);
                }
            }
        });
    }

}
