/*
 * Binds each special-topic group as a card with its title, an icon, and a vertical list of at most
 * six games; each bind creates a new HomeSpecialdItemAdapter for that list. Card width and margins
 * depend on whether the card is the first one. A tap on a game opens its detail page. A tap on a
 * play button, registered as a child click by HomeSpecialdItemAdapter, builds a GameEntity and
 * launches the cloud game. The more control goes to this adapter's own child click listener.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.app.Activity;
import android.support.annotation.NonNull;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

public class HomeSpecialdAdapter extends BaseQuickAdapter<GameGroupEnity, BaseViewHolder> {

    public HomeSpecialdAdapter() {
        super(R.layout.item_home_special_layout);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GameGroupEnity item) {
        helper.setText(R.id.special_title,item.getGameGroupName());
        RecyclerView recyclerView = helper.getView(R.id.item_specail_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(mContext));
        ImageView iv = helper.getView(R.id.special_icon);
        View view = helper.getView(R.id.xx);
        // The cast holds only while the view with id xx sits directly inside a RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        // Every card gets the same width: the getScreen value minus 30dp.
        layoutParams.width = DisplayTypedValueUtil.getScreen(mContext)- DisplayTypedValueUtil.dip2px(mContext,30);
        // The first card gets 15dp on the left and none on the right; later cards get 10dp left,
        // 15dp right and a different title icon.
        if(helper.getAdapterPosition()==0){
            layoutParams.leftMargin = DisplayTypedValueUtil.dip2px(mContext,15);
            layoutParams.rightMargin = 0;
            view.setLayoutParams(layoutParams);
            iv.setImageResource(R.drawable.home_title_icon6);
        }else{
            layoutParams.leftMargin = DisplayTypedValueUtil.dip2px(mContext,10);
            layoutParams.rightMargin = DisplayTypedValueUtil.dip2px(mContext,15);
            view.setLayoutParams(layoutParams);
            iv.setImageResource(R.drawable.home_title_icon7);
        }
        HomeSpecialdItemAdapter adapter=new HomeSpecialdItemAdapter();
        recyclerView.setAdapter(adapter);
        // Caps the inner list at six items; a list of exactly six is passed through whole.
        if(item.getList().size()>6){
            adapter.setNewData(item.getList().subList(0,6));
        }else{
            adapter.setNewData(item.getList());
        }
        helper.addOnClickListener(R.id.special_more_ll);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Unlike the play button, these taps skip the fast double click check.
                GameGroupEnity.Bean bean= (GameGroupEnity.Bean) adapter.getData().get(position);
                FunctionManager.getSingFunctionManager(mContext).openGameDetails1((Activity) mContext, bean.getAppId());
            }
        });
        adapter.setOnItemChildClickListener(new OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                if(view.getId()==R.id.inner_special_play){
                    if (UtilTool.isFastDoubleClick()) {
                        return;
                    }
                    GameGroupEnity.Bean bean= (GameGroupEnity.Bean) adapter.getData().get(position);
                    GameEntity gameEntity=new GameEntity();
                    gameEntity.gameId=bean.getAppId();
                    gameEntity.gameName=bean.getAppName();
                    gameEntity.imgUrl=String.format(HttpClient.URL_BASE_FILE_CARD, bean.getAppId(),bean.getAppId());
                    // Type 1 maps to devType 1 and type 3 maps to devType 2; any other type leaves
                    // devType at GameEntity's default.
                    if (bean.getType()== CLOUD_GAME) {
                        gameEntity.devType = 1;
                    } else if (bean.getType() == CLOUD_PC) {
                        gameEntity.devType = 2;
                    }
                    FunctionManager.getSingFunctionManager(mContext).openCloudGame((Activity) mContext,gameEntity);
                }
            }
        });
    }

    /**
     * Bean type codes compared with bean.getType() to choose the devType for launching.
     */
    private static final int CLOUD_GAME = 1;
    private static final int CLOUD_PC = 3;

}
