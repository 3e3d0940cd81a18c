/*
 * A home-screen footer with two vertical lists, each showing the single game group that setData
 * picks out by an exact group name. The first list's adapter is backed by highMarksDatas and the
 * second by highMarksDatas1; setData clears and refills both on each call. Only the first list
 * reacts to taps: its "more" link opens that group's special page, with the context cast to
 * Activity.
 */
package com.galririx.cloudcomputer.customview;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.HomePageAdapter1;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudcomputer.presenter.FunctionManager;

import java.util.ArrayList;
import java.util.List;

public class HomeFooterView1 extends ConstraintLayout {
    private RecyclerView mSpecialRv;
    private RecyclerView mSpecialRv1;
    private Context mContext;
    private ImageView mDot1, mDot2;
    private List<ImageView> mDots = new ArrayList<>();
    private FrameLayout mExpressContainer;
    /**
     * Adapter for the first list; it receives highMarksDatas in setData and carries the only click
     * listener.
     */
    HomePageAdapter1 homePageAdapter = null;
    HomePageAdapter1 homePageAdapter1 = null;
    private GameGroupEnity.Bean currentEntiy = null;
    /**
     * Backing lists handed to the two adapters; each holds at most one group after setData.
     */
    List<GameGroupEnity> highMarksDatas = new ArrayList<>();
    List<GameGroupEnity> highMarksDatas1 = new ArrayList<>();

    public HomeFooterView1(@NonNull Context context) {
        this(context, null);
    }

    public HomeFooterView1(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }


    public HomeFooterView1(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        View view = LayoutInflater.from(context).inflate(R.layout.item_home_footer1, this);
        mSpecialRv=view.findViewById(R.id.item_specail_rv);
        homePageAdapter = new HomePageAdapter1();
        mSpecialRv.setAdapter(homePageAdapter);
        mSpecialRv.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));
        mSpecialRv1=view.findViewById(R.id.item_specail_rv1);
        homePageAdapter1 = new HomePageAdapter1();
        mSpecialRv1.setAdapter(homePageAdapter1);
        mSpecialRv1.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.VERTICAL, false));

        // Only the item_highmarks_title_more_ll child reacts; it opens the special page using the
        // clicked group's name and id.
        homePageAdapter.setOnItemChildClickListener((adapter, view12, position) -> {
            if (view12.getId() == R.id.item_highmarks_title_more_ll) {
                GameGroupEnity gameGroupEnity = (GameGroupEnity) adapter.getData().get(position);
                FunctionManager.getSingFunctionManager(getContext()).openSpecial((Activity) getContext(), gameGroupEnity.getGameGroupName(), gameGroupEnity.getGameGroupId());
            }
        });

    }


    public void onDestroy() {

    }

    /**
     * Each loop takes the first group whose trimmed name equals its fixed name and then breaks, so
     * a later group with the same name is ignored. If no group matches in a loop, setNewData is
     * not called for that list.
     */
    public void setData(List<GameGroupEnity> listData) {
        // Both lists are emptied first so that repeated calls replace the groups instead of adding
        // to them.
        highMarksDatas.clear();
        highMarksDatas1.clear();
        for (GameGroupEnity bean : listData) {
            if (bean.getGameGroupName().trim().equals("二级游戏")) {
                Log.v("TAG", "<<>>>>>>二级游戏");
                highMarksDatas.add(bean);
                homePageAdapter.setNewData(highMarksDatas);
                break;
            }
        }
        for (GameGroupEnity bean : listData) {
            if (bean.getGameGroupName().trim().equals("三级游戏")) {
                highMarksDatas1.add(bean);
                homePageAdapter1.setNewData(highMarksDatas1);
                Log.v("TAG", "<<>>>>>>三级游戏");
                break;
            }
        }
    }
}
