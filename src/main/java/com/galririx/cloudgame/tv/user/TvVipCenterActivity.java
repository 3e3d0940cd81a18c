/*
 * Builds the TV VIP center screen: a header with the logged-in user's avatar, nickname, VIP state
 * and real-name badge, a one-row grid of VIP recharge cards loaded from the server, and a
 * horizontal list of member benefits. onCreate creates the views and adapters in initView, then
 * fills the benefits and requests the cards in initData, then fills the header in updateUserInfo.
 * The later two steps depend on what the first creates. Fetched cards are kept in mPlayCards and
 * shown through mVipCardAdapter. Moving focus between cards rewrites the benefit heading and one
 * benefit entry, and three shortcut tiles open other user screens and close this one.
 */
package com.galririx.cloudgame.tv.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.OnChildViewHolderSelectedListener;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.customview.adapter.MembersQyAdapter;
import com.galririx.cloudcomputer.entity.MemberEntity;
import com.galririx.cloudcomputer.entity.RechargeEntity;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvVipCenterActivity extends TvBaseActivity {
    public static void start(Context context){
        context.startActivity(new Intent(context,TvVipCenterActivity.class));
    }
    HorizontalGridView hgv_vip;
    /**
     * Cards parsed from the server response, in the same order they are put into mVipCardAdapter,
     * so a grid position indexes this list directly.
     */
    private List<RechargeEntity> mPlayCards = new ArrayList<>();
    ArrayObjectAdapter mVipCardAdapter;
    View layoutUserHeader,layoutPayCenter,layoutKb,layoutYhj;
    ImageView mUserIV;
    TextView mUserTv;
    ImageView mRealNameIv;
    ImageView mImgMyVip;
    TextView mTip1;
    HttpClientManager httpClientManager;
    private RecyclerView mRv;
    /**
     * Holds the benefit entries built in initData; the card selection listener edits its entry at
     * index 2.
     */
    MembersQyAdapter mMembersQyAdapter;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_vip_center);
        initView();
        initData();
        updateUserInfo();
    }
    TextView tv_qy_title;
    void initView(){
        layoutUserHeader = findViewById(R.id.layoutUserHeader);
        mUserIV = (ImageView) findViewById(R.id.img_my_logo);
        mUserTv = (TextView) findViewById(R.id.tv_my_name);
        mRealNameIv = (ImageView) findViewById(R.id.my_real);
        mImgMyVip = (ImageView) findViewById(R.id.img_my_vip);
        mTip1 = (TextView) findViewById(R.id.tv_my_vip);
        tv_qy_title =findViewById(R.id.tv_qy_title);
        layoutPayCenter =findViewById(R.id.layoutPayCenter);
        layoutKb =findViewById(R.id.layoutKb);
        layoutYhj =findViewById(R.id.layoutYhj);
        hgv_vip = findViewById(R.id.hgv_vip);
        mRv = (RecyclerView) findViewById(R.id.meber_rv);
        layoutPayCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvPayCenterActivity.start(TvVipCenterActivity.this);
                // Each shortcut finishes this screen after starting its target, so Back from the
                // target does not return here.
                finish();
            }
        });
        layoutKb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvMyCardBagActivity.start(TvVipCenterActivity.this);
                finish();
            }
        });
        layoutYhj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvDiscountCouponActivity.start(TvVipCenterActivity.this);
                finish();
            }
        });

        // Leanback chain: the presenter binds each RechargeEntity, the ArrayObjectAdapter holds
        // them, and ItemBridgeAdapter exposes them to the grid as a RecyclerView adapter.
        VipCenterCardPresenter presenter = new VipCenterCardPresenter(this);
        mVipCardAdapter = new ArrayObjectAdapter(presenter);
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(mVipCardAdapter);
        hgv_vip.setAdapter(bridgeAdapter);
        hgv_vip.setNumRows(1);
        hgv_vip.setHorizontalSpacing((int) getResources().getDimension(R.dimen.x32));
        hgv_vip.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {
                super.onChildViewHolderSelected(parent, child, position, subposition);
                List<MemberEntity> datas = mMembersQyAdapter.getData();
                // position is a grid position, and the grid is filled only from mPlayCards in the
                // same order, so it indexes that list.
                String name = mPlayCards.get(position).name;
                tv_qy_title.setText(name + "尊享权益");

                // A card whose name contains 大会员 gets the unlimited play-time wording; any other
                // card gets the time-pack wording.
                boolean isUnlimited = name.contains("大会员");

                // item 2 is the play-time benefit, which depends on the selected card
                MemberEntity hlsc =datas.get(2);
                hlsc.setTitle(isUnlimited?"无限时长":"海量时长");
                hlsc.setSubTitle(isUnlimited?"有效期内无限时长":"内含超值时长包");
                mMembersQyAdapter.setData(2,hlsc);
            }
        });

        mMembersQyAdapter = new MembersQyAdapter();

        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        mRv.setLayoutManager(layoutManager);
        mRv.setAdapter(mMembersQyAdapter);
    }
    private void initData() {
        // The order of the adds below fixes each benefit's index; the third entry, the play-time
        // benefit, is the one the card selection listener rewrites.
        List<MemberEntity> datas = new ArrayList<>();
        MemberEntity entity2 = new MemberEntity(R.drawable.meber_qy2,"永久云存档","游戏存档云端读取","会员用户游戏存档永久保存",true);
        MemberEntity entity5 = new MemberEntity(R.drawable.meber_qy5,"免广告","会员可跳过广告","免广告:会员可在我的-设置-开启免广告。",true);
        MemberEntity entity4 = new MemberEntity(R.drawable.meber_qy4,"海量时长","内含超值时长包","",true);

        MemberEntity entity6 = new MemberEntity(R.drawable.meber_qy6,"超清画质","专享超清画质","会员专享超清画质，画面质量会随本地网络稳定自动适配",true);
        MemberEntity entity7 = new MemberEntity(R.drawable.meber_qy7,"专属标识","尊贵身份","专属会员标识，会员红名",true);

        MemberEntity entity9 = new MemberEntity(R.drawable.meber_qy9,"特权插队","减少排队时间","",true);
        MemberEntity entity10 = new MemberEntity(R.drawable.meber_qy10,"续费折扣","续费享受折扣","",true);

        datas.add(entity2);
        datas.add(entity5);
        datas.add(entity4);

        datas.add(entity6);
        datas.add(entity7);

        datas.add(entity9);
        datas.add(entity10);
        mMembersQyAdapter.setNewData(datas);

        httpClientManager = new HttpClientManager();

        // Requests the VIP card list with the current user's token; the response is JSON with a
        // code and a data array of card objects.
        httpClientManager.getVipRechargeCard(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject json = new JSONObject(response);
                    int code = json.getInt("code");
                    // Only code 200 is processed; any other code leaves the grid unchanged.
                    if(code == 200){
                        JSONArray array = json.getJSONArray("data");
                        // An empty data array returns before touching the adapter, so the grid
                        // stays empty.
                        if(array.length() <= 0){

                            return;
                        }

                        for (int i = 0; i < array.length(); i++) {
                            JSONObject obj = array.getJSONObject(i);

                            // analysisRecharge returns null for an object missing any expected
                            // field or holding a wrong type; such cards are skipped, so one bad
                            // entry does not drop the rest.
                            RechargeEntity entity = analysisRecharge(obj);

                            if (entity != null) {
                                mPlayCards.add(entity);
                            }

                        }
                        // The adapter notifies the grid's views, so the insert is posted to the
                        // main thread whichever thread delivers onSuccess.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Inserting at 0 into the empty adapter keeps grid positions equal
                                // to mPlayCards indexes, e.g. the third card sits at position 2 in
                                // both.
                                mVipCardAdapter.addAll(0, mPlayCards);
                            }
                        });


                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode) {

            }
        });
    }
    /**
     * Copies the card fields one by one with getString, getInt and getDouble, which throw
     * JSONException on a missing key or an unconvertible value; the first failure abandons the
     * entity and yields null.
     */
    private RechargeEntity analysisRecharge(JSONObject obj){
        RechargeEntity entity = new RechargeEntity();
        try {
            entity.id = obj.getString("id");
            entity.name = obj.getString("name");
            entity.finalCost = obj.getDouble("finalCost");
            entity.expectCost = obj.getDouble("expectCost");
            entity.description = obj.getString("description");
            entity.description1 = obj.getString("description1");
            entity.type = obj.getInt("type");
            entity.duration = obj.getInt("duration");
            entity.validityTime = obj.getInt("validityTime");
            entity.beginPeriod = obj.getString("beginPeriod");
            entity.endPeriod = obj.getString("endPeriod");
            return entity;
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return null;
    }

    /**
     * Fills the header only for a logged-in user; otherwise the views keep their layout defaults.
     */
    private void updateUserInfo() {

        UserManager userManager = UserManager.getSingUserManager();
        if (userManager == null) {
            return;
        }
        if (userManager.isLogin()) {
            if (userManager.getUserIconUrl() != null) {
                // A null avatar view returns early and also skips the VIP, nickname and real-name
                // updates below.
                if (mUserIV == null) {
                    return;
                }
                // Loads the avatar with no disk caching, so a changed icon at the same URL is
                // fetched again; it is cropped to a circle, with icon_user shown until it arrives.
                Glide.with(this)
                        .load(userManager.getUserIconUrl())
                        .placeholder(R.drawable.icon_user)
                        .bitmapTransform(new CropCircleTransformation(this))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mUserIV);
            }

            mImgMyVip.setVisibility(View.VISIBLE);

            // A VIP value of 0 shows the not-opened text in grey with the inactive icon; any other
            // value shows the end time followed by 到期 with the active icon and its own text
            // colour.
            if (userManager.getVip() == 0) {
                mTip1.setText("未开通");
                mImgMyVip.setImageResource(R.drawable.my_icon51);

                mTip1.setTextColor(Color.parseColor("#808080"));

            } else {
                mImgMyVip.setImageResource(R.drawable.my_icon5);
                mTip1.setText(userManager.getVipEndTime() + "到期");
                mTip1.setTextColor(Color.parseColor("#F0C25D"));

            }
            mUserTv.setText(userManager.getNickName());

            // The real-name badge swaps between two drawables according to the user's verification
            // state.
            if (userManager.isRealNameAuth()) {
                mRealNameIv.setImageResource(R.drawable.my_icon4);
            } else {
                mRealNameIv.setImageResource(R.drawable.my_icon3);
            }
        }
    }
}
