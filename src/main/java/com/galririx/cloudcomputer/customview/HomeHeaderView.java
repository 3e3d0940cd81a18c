/*
 * Builds the home screen header: four shortcut buttons, a horizontal recommended-games list, a
 * carousel of playable games with a name label and play button, a three-column new-games grid and
 * a two-column all-play grid. The constructor inflates the layout and wires each RecyclerView with
 * its layout manager, decoration and adapter, then initListener attaches click handlers to those
 * adapters. Data arrives later: setData fills the recommended list and the carousel from named
 * groups, and setHotGame fills the all-play grid. The centred carousel game is held in
 * currentEntiy, set by scroll selection or setData, and read by the play button to start a cloud
 * game. Every navigation goes through FunctionManager with the hosting context cast to an
 * Activity.
 */
package com.galririx.cloudcomputer.customview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.GridSpacingItemDecoration;
import com.galririx.cloudcomputer.customview.adapter.GridSpacingItemDecoration1;
import com.galririx.cloudcomputer.customview.adapter.HomeAllPlayAdapter;
import com.galririx.cloudcomputer.customview.adapter.HomeChangeWanAdapter;
import com.galririx.cloudcomputer.customview.adapter.HomeNewGameAdapter;
import com.galririx.cloudcomputer.customview.adapter.HomeRecommadAdapter;
import com.galririx.cloudcomputer.customview.manger.CarouselLayoutManager;
import com.galririx.cloudcomputer.customview.manger.CarouselZoomPostLayoutListener;
import com.galririx.cloudcomputer.customview.manger.CenterScrollListener;
import com.galririx.cloudcomputer.customview.manger.DefaultChildSelectionListener;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

import java.util.ArrayList;
import java.util.List;

public class HomeHeaderView extends ConstraintLayout implements View.OnClickListener {
    /**
     * Hosting context, cast to Activity or FragmentActivity in every click handler, so the view
     * must live inside a FragmentActivity for those casts to succeed.
     */
    private Context mContext;

    //推荐游戏
    private TextView mRcommadTitle;
    private RecyclerView mRecommadRv;
    private HomeRecommadAdapter mRecommadAdapter;

    //畅玩专区
    private TextView mChangewanTitle;
    private RecyclerView mChangePager;
    private TextView mChangwanName;
    private TextView mChangwanBtn;
    private HomeChangeWanAdapter mChangwanAdapter;

    //所有畅玩
    private RecyclerView mAllPlayRv;
    /**
     * Backing list handed to the all-play adapter at construction; setHotGame clears and refills
     * this same list instead of replacing it.
     */
    private List<GameGroupEnity.Bean> mAllPlayData = new ArrayList<>();
    /**
     * Game currently centred in the carousel or, before any scroll, the first game of the play
     * group; while it is null the play button does nothing.
     */
    private GameGroupEnity.Bean currentEntiy = null;
    //最新游戏

    private RecyclerView mNewGamwRv;
    private TextView mNewGameTitle;
    private HomeNewGameAdapter mNewGameAdapter;
    private HomeAllPlayAdapter mAllPlayAdapter;
    private FrameLayout mExpressContainer;
    /**
     * Id of the play group, sent when the more link opens the special page; stays -1 until setData
     * finds that group.
     */
    private int groupId = -1;

    public HomeHeaderView(Context context) {
        this(context, null);
    }

    public HomeHeaderView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HomeHeaderView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_header, this);

        ImageView img = view.findViewById(R.id.item_1);

        // The first shortcut icon is loaded as an animated GIF through Glide rather than shown as
        // a static image.
        Glide.with(mContext).load(R.drawable.home_item_icon1).asGif().into(img);
        view.findViewById(R.id.item_1).setOnClickListener(this);
        view.findViewById(R.id.item_2).setOnClickListener(this);
        view.findViewById(R.id.item_3).setOnClickListener(this);
        view.findViewById(R.id.item_4).setOnClickListener(this);
        view.findViewById(R.id.item_changwan_title_more_ll).setOnClickListener(this);
        //推荐游戏
        mRcommadTitle = view.findViewById(R.id.item_recommended_title);
        mRecommadRv = view.findViewById(R.id.item_recommended_rv);
        mRecommadAdapter = new HomeRecommadAdapter();
        mRecommadRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mRecommadRv.setAdapter(mRecommadAdapter);
        //畅玩专区
        mChangewanTitle = view.findViewById(R.id.item_changwan_title);

        mChangePager = view.findViewById(R.id.item_changwan_pager);
        mChangwanName = view.findViewById(R.id.item_changwan_name);
        mChangwanBtn = view.findViewById(R.id.item_changwan_btn);
        // 0: horizontal orientation
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(0, true);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener(0.09f));

        // Clicks on the centred carousel item open its game details; the fast double-click guard
        // drops repeated taps, and the data index comes from the tapped child's layout position.
        DefaultChildSelectionListener.initCenterItemListener(new DefaultChildSelectionListener.OnCenterItemClickListener() {
            @Override
            public void onCenterItemClicked(@NonNull RecyclerView recyclerView, @NonNull CarouselLayoutManager carouselLayoutManager, @NonNull View v) {
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }
                final int position = recyclerView.getChildLayoutPosition(v);
                GameGroupEnity.Bean currentEnity = mChangwanAdapter.getData().get(position);
                FunctionManager.getSingFunctionManager(mContext).openGameDetails1((FragmentActivity) mContext, currentEnity.getAppId());
            }
        }, mChangePager, layoutManager);
        layoutManager.setMaxVisibleItems(3);
        mChangePager.setHasFixedSize(true);
        mChangePager.setLayoutManager(layoutManager);
        mChangwanAdapter = new HomeChangeWanAdapter();
        mChangePager.setAdapter(mChangwanAdapter);
        mChangePager.addOnScrollListener(new CenterScrollListener());
        // Scroll selection keeps currentEntiy and the name label in step with the centred item, so
        // the play button starts the game the user sees; -1 is skipped because it is not a valid
        // list index.
        layoutManager.addOnItemSelectionListener(position -> {
            // -1: no item selected
            if (-1 == position) {
                return;
            }
            currentEntiy = mChangwanAdapter.getData().get(position);
            setChangeCurrent(currentEntiy);
        });
        //所有畅玩
        mAllPlayRv = view.findViewById(R.id.item_allplay_rv);

        // Two-column grid where position 0 spans both columns and every other item takes one; with
        // five hot games this gives one wide row, then two rows of two. setHotGame gives the first
        // bean file type 1 and the rest 2 to match this layout.
        GridLayoutManager layoutManager1 = new GridLayoutManager(context, 2);
        layoutManager1.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int i) {
                if (i == 0) {
                    return 2;
                } else {
                    return 1;
                }
            }
        });
        //最新游戏
        mNewGamwRv = view.findViewById(R.id.item_newgame_rv);
        mNewGameTitle = view.findViewById(R.id.item_newgame_title);
        // Spacing of 8dp is converted to pixels for the current density before being given to the
        // decoration.
        mNewGamwRv.addItemDecoration(new GridSpacingItemDecoration(3, DisplayTypedValueUtil.dip2px(mContext, 8f), false));
        mNewGamwRv.setLayoutManager(new GridLayoutManager(mContext, 3));
        mNewGameAdapter = new HomeNewGameAdapter();
        mNewGamwRv.setAdapter(mNewGameAdapter);

        // Same pattern for the all-play grid, with 10dp spacing across its two columns.
        mAllPlayRv.addItemDecoration(new GridSpacingItemDecoration1(2, DisplayTypedValueUtil.dip2px(mContext, 10f), false));
        mAllPlayRv.setLayoutManager(layoutManager1);
        mAllPlayAdapter = new HomeAllPlayAdapter(mAllPlayData);
        mAllPlayRv.setAdapter(mAllPlayAdapter);

        // Listeners are attached last because they use the adapters and the play button created
        // above.
        initListener();
    }

    private void initListener() {
        mRecommadAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The item is read from the adapter's current data at the tapped position, and
                // only its app id is passed to the details screen.
                GameGroupEnity.Bean currentEnity = (GameGroupEnity.Bean) adapter.getData().get(position);
                FunctionManager.getSingFunctionManager(mContext).openGameDetails1((Activity) mContext, currentEnity.getAppId());
            }
        });
        mChangwanBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }
                // startPlay itself returns early when no carousel game has been selected yet.
                startPlay();

            }
        });
        mNewGameAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }
                GameGroupEnity.Bean currentEnity = (GameGroupEnity.Bean) adapter.getData().get(position);
                FunctionManager.getSingFunctionManager(mContext).openGameDetails1((Activity) mContext, currentEnity.getAppId());
            }
        });
        mAllPlayAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }
                GameGroupEnity.Bean currentEnity = (GameGroupEnity.Bean) adapter.getData().get(position);
                FunctionManager.getSingFunctionManager(mContext).openGameDetails1((Activity) mContext, currentEnity.getAppId());
            }
        });
        // Only taps on the all_play child start a game directly; other child ids fall through the
        // switch without action.
        mAllPlayAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    case R.id.all_play:
                        if (UtilTool.isFastDoubleClick()) {
                            return;
                        }
                        GameGroupEnity.Bean currentEnity = (GameGroupEnity.Bean) adapter.getData().get(position);
                        GameEntity gameEntity = new GameEntity();
                        gameEntity.gameId = currentEnity.getAppId();
                        gameEntity.gameName = currentEnity.getAppName();
                        // The logo URL is built by formatting the base pattern with the app id
                        // supplied twice; devType is fixed at 1, and the platform and tips are
                        // copied from the bean.
                        gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO, currentEnity.getAppId(), currentEnity.getAppId());
                        gameEntity.devType = 1;
                        gameEntity.gamePlatform = currentEnity.getPlatform();
                        gameEntity.gameTip = currentEnity.getTips();
                        FunctionManager.getSingFunctionManager(mContext).openCloudGame((Activity) mContext, gameEntity);

                        break;
                }
            }
        });
    }

    public void onDestroy() {
    }

    @Override
    public void onClick(View v) {
        // Each shortcut id maps to one FunctionManager page; ids not listed here are ignored.
        switch (v.getId()) {
            case R.id.item_1:
                FunctionManager.getSingFunctionManager(mContext).openTaskCenter((FragmentActivity) mContext);
                break;
            case R.id.item_2:
                FunctionManager.getSingFunctionManager(mContext).openMsgHuodongCenter((FragmentActivity) mContext);
                break;
            case R.id.item_3:
                FunctionManager.getSingFunctionManager(mContext).openSpecialPlay((FragmentActivity) mContext);
                break;
            case R.id.item_4:
                FunctionManager.getSingFunctionManager(mContext).openRecordPlay((FragmentActivity) mContext);
                break;
            case R.id.item_changwan_title_more_ll:
                // Sends the play-group title currently shown on screen together with groupId,
                // which is still -1 if setData has not yet seen that group.
                FunctionManager.getSingFunctionManager(mContext).openSpecial((FragmentActivity) mContext, mChangewanTitle.getText().toString(), groupId);
                break;
        }
    }

    /**
     * Fills only two sections, choosing groups by an exact match of the trimmed name against the
     * two section titles; other groups are ignored, and if a name appears twice the later group
     * replaces the earlier one's data.
     */
    public void setData(List<GameGroupEnity> data) {
        List<GameGroupEnity.Bean> currentData = new ArrayList<>();
        for (GameGroupEnity enity : data) {
            if (enity.getGameGroupName().trim().equals("今日推荐")) {
                mRcommadTitle.setText(enity.getGameGroupName());
                // Caps the recommended list at six items: with ten games, subList(0, 6) shows the
                // first six, and that sublist is a view backed by the group's own list.
                if (enity.getList().size() > 6) {
                    mRecommadAdapter.setNewData(enity.getList().subList(0, 6));
                } else {
                    mRecommadAdapter.setNewData(enity.getList());
                }
            } else if (enity.getGameGroupName().trim().equals("畅玩专区")) {
                mChangewanTitle.setText(enity.getGameGroupName());
                // Kept so the more link can open this group's page.
                groupId = enity.getGameGroupId();
                if (enity.getList().size() > 6) {
                    mChangwanAdapter.setNewData(enity.getList().subList(0, 6));
                } else {
                    mChangwanAdapter.setNewData(enity.getList());
                }
                // Seeds the carousel selection with the group's first game, so this group's list
                // must be non-empty; the first element is the same whether or not the list was
                // capped to six.
                setChangeCurrent(enity.getList().get(0));
            }
        }
    }

    /**
     * Rebuilds the all-play grid, setting the file type on the caller's beans in place: the first
     * bean gets 1 and the rest get 2. An empty list leaves the grid empty.
     */
    public void setHotGame(List<GameGroupEnity.Bean> hotGame) {
        mAllPlayData.clear();
        for (int i = 0; i < hotGame.size(); i++) {
            GameGroupEnity.Bean bean = hotGame.get(i);
            if (i == 0) {
                bean.setFileType(1);
            } else {
                bean.setFileType(2);
            }
            mAllPlayData.add(bean);
        }
        // The adapter is given the same list it already holds and is then told to redraw every
        // row.
        mAllPlayAdapter.setNewData(mAllPlayData);
        mAllPlayAdapter.notifyDataSetChanged();
    }

    /**
     * Changes the selected carousel game and its visible name together, so the label always
     * matches what the play button will start.
     */
    private void setChangeCurrent(GameGroupEnity.Bean enity) {
        currentEntiy = enity;
        mChangwanName.setText(enity.getAppName());
    }

    /**
     * Starts the selected carousel game as a cloud game; unlike the all-play child click, no tip
     * text is copied into the entity.
     */
    private void startPlay() {
        if (currentEntiy == null) {
            return;
        }
        GameEntity gameEntity = new GameEntity();
        gameEntity.gameId = currentEntiy.getAppId();
        gameEntity.gameName = currentEntiy.getAppName();
        gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO, currentEntiy.getAppId(), currentEntiy.getAppId());
        gameEntity.devType = 1;
        gameEntity.gamePlatform = currentEntiy.getPlatform();
        FunctionManager.getSingFunctionManager(mContext).openCloudGame((Activity) mContext, gameEntity);
    }
}
