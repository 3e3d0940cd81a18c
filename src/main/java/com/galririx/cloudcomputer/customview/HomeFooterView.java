/*
 * A home-screen footer that inflates one layout holding two horizontal lists: a paged list of
 * special game groups with two indicator dots, and a carousel of games whose centred item's name
 * appears in a label next to a play button. setData filters groups into the paged list and
 * setNewsGame fills the carousel. Carousel selection writes the shared currentEntiy field, which
 * the play button later reads in startPlay to launch that game. Click handlers cast the view's
 * context to FragmentActivity or Activity, so the view must be created by an activity.
 */
package com.galririx.cloudcomputer.customview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PagerSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.HomeChangeWanAdapter;
import com.galririx.cloudcomputer.customview.adapter.HomeNewGameAdapter;
import com.galririx.cloudcomputer.customview.adapter.HomeSpecialdAdapter;
import com.galririx.cloudcomputer.customview.manger.CarouselLayoutManager;
import com.galririx.cloudcomputer.customview.manger.CarouselZoomPostLayoutListener;
import com.galririx.cloudcomputer.customview.manger.CenterScrollListener;
import com.galririx.cloudcomputer.customview.manger.DefaultChildSelectionListener;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

public class HomeFooterView extends ConstraintLayout {
    private RecyclerView mSpecialRv;
    private HomeSpecialdAdapter mSpecialAdapter;
    private Context mContext;
    private ImageView mDot1, mDot2;
    private RecyclerView mNewGamwRv;
    private HomeNewGameAdapter mNewGameAdapter;
    /**
     * Dots are stored in page order, dot1 for page 0 and dot2 for page 1, because update indexes
     * this list directly by adapter position.
     */
    private List<ImageView> mDots = new ArrayList<>();
    /**
     * Makes each swipe stop on exactly one page; the scroll listener reuses it to find which page
     * settled.
     */
    PagerSnapHelper pagerSnapHelper;
    /**
     * Game centred in the carousel; it stays null until the first selection, and startPlay does
     * nothing while it is null.
     */
    private GameGroupEnity.Bean currentEntiy = null;
    private FrameLayout mExpressContainer;
    private TextView mChangwanName;
    private TextView mChangwanBtn;
    private HomeChangeWanAdapter mChangwanAdapter;

    public HomeFooterView(@NonNull Context context) {
        this(context, null);
    }

    public HomeFooterView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HomeFooterView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_footer, this);
        mDot1 = view.findViewById(R.id.dot1);
        mDot2 = view.findViewById(R.id.dot2);
        mDots.add(mDot1);
        mDots.add(mDot2);
        mSpecialRv = view.findViewById(R.id.item_specail_rv);
        mSpecialRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
        mSpecialAdapter = new HomeSpecialdAdapter();
        mSpecialRv.setAdapter(mSpecialAdapter);
        pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(mSpecialRv);
        mSpecialRv.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Dots are updated only after scrolling stops, so they change once per settled
                // page rather than on every frame of a drag.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // With no children there is no view to snap to, so there is no position to
                    // read.
                    if (recyclerView == null || recyclerView.getChildCount() <= 0) return;
                    View snapView = pagerSnapHelper.findSnapView(recyclerView.getLayoutManager());
                    RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) snapView.getLayoutParams();
                    // The adapter position of the snapped view picks the dot; for example,
                    // settling on the second page gives 1 and checks dot2.
                    int position = params.getViewAdapterPosition();
                    update(position);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
            }
        });
        mSpecialAdapter.setOnItemChildClickListener((BaseQuickAdapter adapter, View view1, int position) -> {
            // Only a tap on the item's "more" child opens the special page, using the clicked
            // group's name and id.
            if (view1.getId() == R.id.special_more_ll) {
                GameGroupEnity gameGroupEnity = (GameGroupEnity) adapter.getData().get(position);
                FunctionManager.getSingFunctionManager(mContext).openSpecial((FragmentActivity) mContext, gameGroupEnity.getGameGroupName(), gameGroupEnity.getGameGroupId());
            }
        });
        mNewGamwRv = view.findViewById(R.id.item_newgame_rv);
        mChangwanName = view.findViewById(R.id.item_changwan_name);
        mChangwanBtn = view.findViewById(R.id.item_changwan_btn);
        CarouselLayoutManager layoutManager = new CarouselLayoutManager(0, true);
        layoutManager.setPostLayoutListener(new CarouselZoomPostLayoutListener(0.09f));
        DefaultChildSelectionListener.initCenterItemListener(
                new DefaultChildSelectionListener.OnCenterItemClickListener() {
                    @Override
                    public void onCenterItemClicked(@NonNull final RecyclerView recyclerView, @NonNull final CarouselLayoutManager carouselLayoutManager, @NonNull final View v) {
                        // A tap that UtilTool.isFastDoubleClick flags as a repeat is dropped, so
                        // details are not opened twice.
                        if (UtilTool.isFastDoubleClick()) return;
                        final int position = recyclerView.getChildLayoutPosition(v);
                        // The tapped child's layout position indexes the carousel adapter's data
                        // to find the game whose appId opens its details page.
                        GameGroupEnity.Bean bean = (GameGroupEnity.Bean) mChangwanAdapter.getData().get(position);
                        FunctionManager.getSingFunctionManager(mContext).openGameDetails1((FragmentActivity) mContext, bean.getAppId());
                    }
                }
                , mNewGamwRv, layoutManager);
        // The carousel shows at most three items at once.
        layoutManager.setMaxVisibleItems(3);
        mNewGamwRv.setHasFixedSize(true);
        mNewGamwRv.setLayoutManager(layoutManager);
        mChangwanAdapter = new HomeChangeWanAdapter();
        mNewGamwRv.setAdapter(mChangwanAdapter);
        mNewGamwRv.addOnScrollListener(new CenterScrollListener());
        layoutManager.addOnItemSelectionListener((adapterPosition) -> {
            // A position of -1 is skipped so getData().get is never called with it.
            if (-1 == adapterPosition) {
                return;
            }
            // Selection updates the shared current game and its name label together; the play
            // button reads this value.
            currentEntiy = (GameGroupEnity.Bean) mChangwanAdapter.getData().get(adapterPosition);
            setChangeCurrent(currentEntiy);
        });
        mChangwanBtn.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (UtilTool.isFastDoubleClick()) return;
                startPlay();
            }
        });
    }

    //最新游戏
    public void setNewsGame(List<GameGroupEnity.Bean> news) {
        // Replaces the carousel's data; the name label and currentEntiy change only when the
        // layout manager next reports a selection.
        mChangwanAdapter.setNewData(news);
    }

    private void setChangeCurrent(GameGroupEnity.Bean entiy) {
        currentEntiy = entiy;
        mChangwanName.setText(currentEntiy.getAppName());
    }

    /**
     * Copies the current game's id, name, platform and tips into a GameEntity and opens it as a
     * cloud game with devType fixed at 1.
     */
    private void startPlay() {
        if (currentEntiy == null) return;
        GameEntity gameEntity = new GameEntity();
        gameEntity.gameId = currentEntiy.getAppId();
        gameEntity.gameName = currentEntiy.getAppName();
        // The logo URL template is filled with the same appId for both of its arguments.
        gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO, currentEntiy.getAppId(), currentEntiy.getAppId());
        gameEntity.devType = 1;
        gameEntity.gamePlatform = currentEntiy.getPlatform();
        gameEntity.gameTip = currentEntiy.getTips();
        FunctionManager.getSingFunctionManager(mContext).openCloudGame((Activity) mContext, gameEntity);
    }

    public void onDestroy() {

    }

    /**
     * Every dot is reset to unchecked before the one at position is checked, so exactly one dot
     * shows as selected; position must be 0 or 1 because mDots holds only two dots.
     */
    private void update(int position) {
        for (ImageView tv : mDots) {
            tv.setImageResource(R.drawable.home_dot_uncheck);
        }
        mDots.get(position).setImageResource(R.drawable.home_dot_check);

    }

    /**
     * Keeps, in input order, only the groups whose trimmed name equals one of the two fixed names.
     * Each match is added to arr, the adapter is given arr again, and the list scrolls to position
     * 1. For input [A, other, B] with A and B matching, arr ends as [A, B]. If nothing matches,
     * setNewData is never called.
     */
    public void setData(List<GameGroupEnity> listData) {
        List<GameGroupEnity> arr = new ArrayList<>();
        for (GameGroupEnity bean : listData) {
            if (bean.getGameGroupName().trim().equals("经典网游") || bean.getGameGroupName().trim().equals("竞技体育")) {
                arr.add(bean);
                mSpecialAdapter.setNewData(arr);
                mSpecialRv.smoothScrollToPosition(1);
            }
        }
        // Asks for a new layout pass so the footer is measured again after its content changes.
        requestLayout();
    }
}
