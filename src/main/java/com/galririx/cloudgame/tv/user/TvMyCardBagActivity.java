/*
 * Shows the signed-in user's card bag on a TV screen: a header with avatar, VIP state and
 * real-name state, and a single-column list of card groups. onCreate runs initView, which builds
 * the adapter, then updateUserInfo, then getCardDataList, whose callback fills that adapter. The
 * callback reads five fixed sections of the response and turns each one into a CardClass through
 * analysisCardList. Each group gets its own string-resource title and a type code from 1 to 5. All
 * groups are added in one batch on the UI thread. Two header buttons open the pay center or the
 * coupon screen and close this one.
 */
package com.galririx.cloudgame.tv.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.customview.adapter.CardListAdapter;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvMyCardBagActivity extends TvBaseActivity {

    /**
     * Takes no extras; onCreate always loads the current user's header and card data.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TvMyCardBagActivity.class);
        context.startActivity(intent);
    }

    View layoutUserHeader;
    ImageView mUserIV, mImgMyVip, mRealNameIv;
    TextView mUserTv, mTip1;
    View layoutBuyMore, layoutYhj;
    VerticalGridView vgv_cards;

    /**
     * Holds one CardClass item per card category, added once by getCardDataList.
     */
    ArrayObjectAdapter mMyCardAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_my_card_bag);
        initView();
        updateUserInfo();
        getCardDataList();
    }

    void initView() {
        layoutUserHeader = findViewById(R.id.layoutUserHeader);
        mUserIV = (ImageView) findViewById(R.id.img_my_logo);
        mUserTv = (TextView) findViewById((R.id.tv_my_name));
        mRealNameIv = (ImageView) findViewById(R.id.my_real);
        mImgMyVip = (ImageView) findViewById(R.id.img_my_vip);
        mTip1 = (TextView) findViewById(R.id.tv_my_vip);

        layoutBuyMore = findViewById(R.id.layoutBuyMore);
        layoutYhj = findViewById(R.id.layoutYhj);

        vgv_cards = (VerticalGridView) findViewById(R.id.vgv_cards);

        layoutBuyMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvPayCenterActivity.start(TvMyCardBagActivity.this);
                finish();
            }
        });

        // Opens the coupon screen in browse mode, not select mode.
        layoutYhj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvDiscountCouponActivity.start(TvMyCardBagActivity.this);
                finish();
            }
        });



        // MyCardRowPresenter receives 1 as its second argument; each adapter item it binds is a
        // whole CardClass group, not a single card.
        MyCardRowPresenter presenter = new MyCardRowPresenter(this, 1);
        mMyCardAdapter = new ArrayObjectAdapter(presenter);
        // ItemBridgeAdapter将数据适配器进行转换，并在item数据变化时自动调用notifyChanged
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(mMyCardAdapter);
        vgv_cards.setAdapter(bridgeAdapter);
        // One column, so each card group takes a full row.
        vgv_cards.setNumColumns(1);

    }


    /**
     * Uses the same header logic as the coupon screen: nothing changes when logged out, and a null
     * mUserIV stops the update before the VIP and name fields.
     */
    private void updateUserInfo() {
        final UserManager userManager = UserManager.getSingUserManager();
        if (userManager == null) {
            return;
        }
        if (!userManager.isLogin()) {
            return;
        }
        if (userManager.getUserIconUrl() != null) {
            if (mUserIV == null) {
                return;
            }
            Glide.with(this).load(userManager.getUserIconUrl()).placeholder(R.drawable.icon_user).bitmapTransform(new CropCircleTransformation(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(mUserIV);
        }
        mImgMyVip.setVisibility(View.VISIBLE);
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
        if (userManager.isRealNameAuth()) {
            mRealNameIv.setImageResource(R.drawable.my_icon4);
        } else {
            mRealNameIv.setImageResource(R.drawable.my_icon3);
        }

    }

    /**
     * Parses the response by hand with org.json, and only a code of 200 fills the list. Any other
     * code, or a JSONException from a missing key, leaves the list empty and only prints the stack
     * trace.
     */
    private void getCardDataList() {
        FunctionManager manager = FunctionManager.getSingFunctionManager(this);
        manager.getMyCardBagList(new IRequstCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jljson = new JSONObject(json);
                    int code = jljson.getInt("code");
                    if (code == 200) {
                        // All five section keys are required: getJSONObject throws on the first
                        // missing one, so no group is shown even when the sections before it
                        // parsed.
                        JSONObject jsonObject = jljson.getJSONObject("data");
                        // Groups are collected first and added to the adapter in one call, so the
                        // list appears complete in the order period, cycle, duration, package,
                        // free-play.
                        final List<CardListAdapter.CardClass> items = new LinkedList<>();
                        JSONObject periodCardObject = jsonObject.getJSONObject("periodCard");
                        CardListAdapter.CardClass periodCardClass = new CardListAdapter.CardClass();
                        periodCardClass.className = getString(R.string.TEXT_45);
                        // The third argument becomes cardType on every card in that section; the
                        // codes do not follow list order, since period cards get 3 and cycle cards
                        // get 1.
                        analysisCardList(periodCardClass , periodCardObject , 3);
                        items.add(periodCardClass);

                        JSONObject cycleCardObject = jsonObject.getJSONObject("cycleCard");
                        CardListAdapter.CardClass cycleCardClass = new CardListAdapter.CardClass();
                        cycleCardClass.className = getString(R.string.TEXT_43);
                        analysisCardList(cycleCardClass , cycleCardObject , 1);
                        items.add(cycleCardClass);

                        JSONObject durationCardObject = jsonObject.getJSONObject("durationCard");
                        CardListAdapter.CardClass durationCardClass = new CardListAdapter.CardClass();
                        durationCardClass.className = getString(R.string.TEXT_44);
                        analysisCardList(durationCardClass , durationCardObject , 2);
                        items.add(durationCardClass);

                        JSONObject packageCardObject = jsonObject.getJSONObject("packageCard");
                        CardListAdapter.CardClass packageCardClass = new CardListAdapter.CardClass();
                        packageCardClass.className = getString(R.string.TEXT_46);
                        analysisCardList(packageCardClass , packageCardObject , 4);
                        items.add(packageCardClass);

                        JSONObject freePlayCardObject = jsonObject.getJSONObject("freePlayCard");
                        CardListAdapter.CardClass freePlayCardClass = new CardListAdapter.CardClass();
                        freePlayCardClass.className = getString(R.string.TEXT_47);
                        analysisCardList(freePlayCardClass , freePlayCardObject , 5);
                        items.add(freePlayCardClass);

                        // The adapter is changed through runOnUiThread because the code does not
                        // rely on the callback running on the main thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mMyCardAdapter.addAll(0, items);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int code) {
            }
        });
    }

    /**
     * Copies number and total into the group, then builds a new card list from the "list" array.
     * Each entry must have cardName, endTime and an integer restTime, or the JSONException
     * propagates to the catch in getCardDataList. Example: a two-entry list parsed with cardType 2
     * gives a cardList of size 2, both cards with cardType 2.
     */
    private void analysisCardList(CardListAdapter.CardClass cc , JSONObject object , int cardType)throws JSONException{
        cc.number = object.getInt("number");
        cc.total = object.getInt("total");
        // A fresh list replaces any earlier one, so a group never keeps cards from a previous
        // parse.
        cc.cardList = new ArrayList<>();
        JSONArray jsonArray = object.getJSONArray("list");
        for (int i=0;i<jsonArray.length();i++) {
            JSONObject jsonObject = jsonArray.getJSONObject(i);
            CardListAdapter.Card card = new CardListAdapter.Card();
            card.cardType = cardType;
            card.cardName = jsonObject.getString("cardName");
            card.endTime = jsonObject.getString("endTime");
            card.restTime = jsonObject.getInt("restTime");
            cc.cardList.add(card);
        }
    }
}
