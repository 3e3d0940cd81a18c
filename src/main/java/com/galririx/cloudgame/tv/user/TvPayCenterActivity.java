/*
 * Shows the TV pay center screen. A header shows the logged-in user's avatar, VIP state and
 * real-name badge. Two tiles lead to the card bag and coupon screens, and three single-row grids
 * list recharge options. onCreate binds the views and builds the three adapters, then requests the
 * recharge list and fills the header. The request's success callback parses the response into
 * three arrays and posts them to the UI thread to be appended to the adapters, so initView must
 * run before getRecharge or the posted code would find null adapters.
 */
package com.galririx.cloudgame.tv.user;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.FocusHighlight;
import android.support.v17.leanback.widget.FocusHighlightHelper;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.RechargeEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;

import java.util.Arrays;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvPayCenterActivity extends TvBaseActivity {


    View layoutUserHeader;

    ImageView mUserIV;
    ImageView mImgMyVip;
    TextView mUserTv;
    ImageView mRealNameIv;
    TextView mTip1;

    View layoutKb;
    View layoutYhj;

    HorizontalGridView hgv_pay_card1;
    HorizontalGridView hgv_pay_card2;
    HorizontalGridView hgv_pay_card3;

    ArrayObjectAdapter mPayCardAdapter1;
    ArrayObjectAdapter mPayCardAdapter2;
    ArrayObjectAdapter mPayCardAdapter3;

    /**
     * Each array is filled only by a successful recharge response, from data keys "1", "2" and "3"
     * in that order. Each stays null until then and is replaced, not merged, on every later
     * success. Any slot may hold null.
     */
    public RechargeEntity[] rechargeEntities1 = null;
    public RechargeEntity[] rechargeEntities2 = null;
    public RechargeEntity[] rechargeEntities3 = null;

    public static void start(Context context) {
        // The intent carries no extras, so the screen loads all of its data itself on creation.
        Intent intent = new Intent(context, TvPayCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView, since every findViewById there reads from it.
        setContentView(R.layout.activity_tv_pay_center);
        initView();
        getRecharge();
        updateUserInfo();
    }



    void initView(){
        layoutUserHeader = findViewById(R.id.layoutUserHeader);
        mUserIV = findViewById(R.id.img_my_logo);
        mUserTv = findViewById(R.id.tv_my_name);
        mRealNameIv = findViewById(R.id.my_real);
        mImgMyVip = findViewById(R.id.img_my_vip);
        mTip1 = findViewById(R.id.tv_my_vip);

        layoutKb = findViewById(R.id.layoutKb);
        layoutYhj = findViewById(R.id.layoutYhj);

        hgv_pay_card1 = findViewById(R.id.hgv_pay_card1);
        hgv_pay_card2 = findViewById(R.id.hgv_pay_card2);
        hgv_pay_card3 = findViewById(R.id.hgv_pay_card3);

        // Both tiles finish this screen after launching the target, so back navigation from the
        // card bag or coupon screen does not return here.
        layoutKb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvMyCardBagActivity.start(TvPayCenterActivity.this);
                finish();
            }
        });

        layoutYhj.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvDiscountCouponActivity.start(TvPayCenterActivity.this);
                finish();
            }
        });

        // Each grid gets its own presenter, tagged 1, 2 or 3 to match the data key whose entities
        // later land in its adapter. ItemBridgeAdapter connects the ArrayObjectAdapter to the
        // grid, and one row plus centre gravity lays the cards out as a single centred strip.
        PayCenterCardPresenter payCenterCardPresenter1 = new PayCenterCardPresenter(this,1);
        mPayCardAdapter1 = new ArrayObjectAdapter(payCenterCardPresenter1);
        ItemBridgeAdapter adapter1 = new ItemBridgeAdapter(mPayCardAdapter1);
        hgv_pay_card1.setAdapter(adapter1);
        hgv_pay_card1.setNumRows(1);
        //居中显示
        hgv_pay_card1.setGravity(Gravity.CENTER);
        // Focused cards are enlarged by the large zoom factor, and the false flag turns off
        // dimming of the unfocused ones.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter1, FocusHighlight.ZOOM_FACTOR_LARGE, false);

        PayCenterCardPresenter payCenterCardPresenter2 = new PayCenterCardPresenter(this,2);
        mPayCardAdapter2 = new ArrayObjectAdapter(payCenterCardPresenter2);
        ItemBridgeAdapter adapter2 = new ItemBridgeAdapter(mPayCardAdapter2);
        hgv_pay_card2.setAdapter(adapter2);
        hgv_pay_card2.setNumRows(1);
        //居中显示
        hgv_pay_card2.setGravity(Gravity.CENTER);
        FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter2, FocusHighlight.ZOOM_FACTOR_LARGE, false);

        PayCenterCardPresenter payCenterCardPresenter3 = new PayCenterCardPresenter(this,3);
        mPayCardAdapter3 = new ArrayObjectAdapter(payCenterCardPresenter3);
        ItemBridgeAdapter adapter3 = new ItemBridgeAdapter(mPayCardAdapter3);
        hgv_pay_card3.setAdapter(adapter3);
        hgv_pay_card3.setNumRows(1);
        //居中显示
        hgv_pay_card3.setGravity(Gravity.CENTER);

        FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter3, FocusHighlight.ZOOM_FACTOR_LARGE, false);

    }

    /**
     * All eleven keys are required. Any getString, getDouble or getInt that finds a key missing or
     * not convertible throws, and the whole entity is dropped as null instead of returning
     * half-filled. org.json coerces values, so {"id":5} yields id "5" and {"type":"2"} yields type
     * 2.
     */
    private RechargeEntity analysisRecharge(JSONObject json){
        RechargeEntity rechargeEntity = new RechargeEntity();
        try {
            rechargeEntity.id = json.getString("id");
            rechargeEntity.name = json.getString("name");
            rechargeEntity.finalCost = json.getDouble("finalCost");
            rechargeEntity.expectCost = json.getDouble("expectCost");
            rechargeEntity.description = json.getString("description");
            rechargeEntity.description1 = json.getString("description1");
            rechargeEntity.type = json.getInt("type");
            rechargeEntity.duration = json.getInt("duration");
            rechargeEntity.validityTime = json.getInt("validityTime");
            rechargeEntity.beginPeriod = json.getString("beginPeriod");
            rechargeEntity.endPeriod = json.getString("endPeriod");
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
        return rechargeEntity;
    }

    /**
     * Returns with the header untouched when there is no manager or the user is not logged in. A
     * null mUserIV returns before the VIP, name and real-name views are filled.
     */
    private void updateUserInfo() {
        UserManager userManager = UserManager.getSingUserManager();

        if (userManager == null) return;
        if (userManager.isLogin()) {
            if (userManager.getUserIconUrl() != null){
                if (mUserIV == null) return;
                // The avatar is cropped to a circle and is not written to Glide's disk cache. The
                // icon_user drawable shows while it loads.
                Glide.with(this).load(userManager.getUserIconUrl()).placeholder(R.drawable.icon_user).bitmapTransform(new CropCircleTransformation(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(mUserIV);
            }

            mImgMyVip.setVisibility(View.VISIBLE);
            // A VIP value of 0 shows the grey not-opened text. Any other value shows the gold
            // end-time text, for example "<end time>到期".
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
            // The badge image switches on whether real-name verification is done.
            if (userManager.isRealNameAuth()) {
                mRealNameIv.setImageResource(R.drawable.my_icon4);
            } else {
                mRealNameIv.setImageResource(R.drawable.my_icon3);
            }
        }
    }

    private void getRecharge(){
        FunctionManager functionManager = FunctionManager.getSingFunctionManager(this);
        functionManager.getRecharge(new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject json = new JSONObject(data);
                    // Only code 200 is handled. Any other code leaves the three grids empty, as
                    // does onFail, which does nothing.
                    int code = json.getInt("code");
                    if(code == 200){
                        JSONObject json_data = json.getJSONObject("data");
                        // The three arrays are read in sequence. If key "2" is absent, entities
                        // from "1" are already stored in rechargeEntities1, but the JSONException
                        // skips the UI post, so no grid is filled.
                        JSONArray json_arrayA = json_data.getJSONArray("1");
                        rechargeEntities1 = new RechargeEntity[json_arrayA.length()];
                        for(int i = 0;i < json_arrayA.length();++i){
                            JSONObject json_o = json_arrayA.getJSONObject(i);
                            RechargeEntity entity = analysisRecharge(json_o);
                            // A null from analysisRecharge leaves that slot null, so array length
                            // always equals the JSON array length. Three items with a bad middle
                            // one give [entity, null, entity].
                            if(entity != null){
                                rechargeEntities1[i] = entity;
                            }else{
                                rechargeEntities1[i] = null;
                            }
                        }

                        JSONArray json_arrayB = json_data.getJSONArray("2");
                        rechargeEntities2 = new RechargeEntity[json_arrayB.length()];
                        for(int i = 0;i < json_arrayB.length();++i){
                            JSONObject json_o = json_arrayB.getJSONObject(i);
                            RechargeEntity entity = analysisRecharge(json_o);
                            if(entity != null){
                                rechargeEntities2[i] = entity;
                            }else{
                                rechargeEntities2[i] = null;
                            }
                        }

                        JSONArray json_arrayC = json_data.getJSONArray("3");
                        rechargeEntities3 = new RechargeEntity[json_arrayC.length()];
                        for(int i = 0;i < json_arrayC.length();++i){
                            JSONObject json_o = json_arrayC.getJSONObject(i);
                            RechargeEntity entity = analysisRecharge(json_o);
                            if(entity != null){
                                rechargeEntities3[i] = entity;
                            }else{
                                rechargeEntities3[i] = null;
                            }
                        }

                        // Adapters are changed only on the UI thread. addAll at index 0 puts the
                        // new cards before any already in the adapter.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mPayCardAdapter1.addAll(0, Arrays.asList(rechargeEntities1));
                                mPayCardAdapter2.addAll(0, Arrays.asList(rechargeEntities2));
                                mPayCardAdapter3.addAll(0, Arrays.asList(rechargeEntities3));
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
}
