/*
 * Shows the signed-in user's discount coupons on a TV screen in one of two modes, chosen by the
 * "isSelect" intent extra. In browse mode, initData fills a header with the user's avatar, VIP
 * state and real-name state. It then makes two separate requests: usable coupons go into a
 * four-column vertical grid and invalid coupons into a one-row horizontal grid. In select mode,
 * opened with a recharge id, the header and the horizontal grid are hidden, and only the coupons
 * returned for that recharge id are loaded into the vertical grid. Each request callback parses
 * the JSON with the shared Gson instance and posts the adapter change to the handler from
 * GlobalUtils. onCreate must call initView before initData so that the adapters exist when results
 * arrive.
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
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.CouponEntity;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.Collection;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TvDiscountCouponActivity extends TvBaseActivity {

    /**
     * Opens the screen in browse mode; with isSelect false, initData loads the user header and
     * both coupon lists.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TvDiscountCouponActivity.class);
        intent.putExtra("isSelect", false);
        context.startActivity(intent);
    }

    /**
     * Opens the screen in select mode and passes along the recharge id that
     * getDiscountByRechargeId later sends with the request; like start, it launches with plain
     * startActivity.
     */
    public static void startForResult(Context context, String rechargeId) {
        Intent intent = new Intent(context, TvDiscountCouponActivity.class);
        intent.putExtra("isSelect", true);
        intent.putExtra("rechargeId", rechargeId);
        context.startActivity(intent);
    }

    View layoutUserHeader;
    View layoutRecharge, layoutCardBag, layoutTip;

    TextView tv_title;
    View layout_user;
    ImageView mUserIV, mImgMyVip, mRealNameIv;
    TextView mUserTv, mTip1;
    VerticalGridView vgv_cards;
    HorizontalGridView hgv_cards;

    /**
     * Both adapters are created in initView and filled only by the request callbacks; the usable
     * adapter feeds vgv_cards in both modes, and the invalid adapter feeds hgv_cards.
     */
    ArrayObjectAdapter mUseableCouponAdapter, mInvalidCouponAdapter;
    /**
     * Read from the intent in initView; it controls both the view setup and which requests
     * initData makes.
     */
    boolean isSelect = false;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_discount_coupon);
        initView();
        initData();
    }

    void initView() {
        // Must be read before the presenters below are built, since each presenter receives it.
        isSelect = getIntent().getBooleanExtra("isSelect", false);
        layoutUserHeader = findViewById(R.id.layoutUserHeader);

        tv_title = (TextView) findViewById(R.id.tv_title);
        layout_user = (View) findViewById(R.id.layout_user);

        mUserIV = (ImageView) findViewById(R.id.img_my_logo);
        mUserTv = (TextView) findViewById(R.id.tv_my_name);
        mRealNameIv = (ImageView) findViewById(R.id.my_real);
        mImgMyVip = (ImageView) findViewById(R.id.img_my_vip);
        mTip1 = (TextView) findViewById(R.id.tv_my_vip);

        layoutRecharge = findViewById(R.id.layoutRecharge);
        layoutCardBag = findViewById(R.id.layoutCardBag);
        layoutTip = findViewById(R.id.layoutTip);

        vgv_cards = (VerticalGridView) findViewById(R.id.vgv_cards);
        hgv_cards = (HorizontalGridView) findViewById(R.id.hgv_cards);

        // Each navigation button finishes this activity after starting the next screen, so this
        // screen is not left underneath it.
        layoutRecharge.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvPayCenterActivity.start(TvDiscountCouponActivity.this);
                finish();
            }
        });

        layoutCardBag.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                TvMyCardBagActivity.start(TvDiscountCouponActivity.this);
                finish();
            }
        });

        layoutTip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });


        // The second constructor argument is 0 for the usable list and 1 for the invalid list;
        // both presenters also receive isSelect.
        MyCouponItemPresenter presenter = new MyCouponItemPresenter(this, 0, isSelect);
        mUseableCouponAdapter = new ArrayObjectAdapter(presenter);
        // ItemBridgeAdapter将数据适配器进行转换，并在item数据变化时自动调用notifyChanged
        ItemBridgeAdapter bridgeAdapter = new ItemBridgeAdapter(mUseableCouponAdapter);
        vgv_cards.setAdapter(bridgeAdapter);
        // Usable coupons wrap in rows of four, while invalid coupons stay in a single row that
        // scrolls sideways.
        vgv_cards.setNumColumns(4);
        vgv_cards.setHorizontalSpacing(30);
        vgv_cards.setVerticalSpacing(30);
        vgv_cards.setGravity(Gravity.CENTER_VERTICAL);

        MyCouponItemPresenter invalidPresenter = new MyCouponItemPresenter(this, 1, isSelect);
        mInvalidCouponAdapter = new ArrayObjectAdapter(invalidPresenter);
        // ItemBridgeAdapter将数据适配器进行转换，并在item数据变化时自动调用notifyChanged
        ItemBridgeAdapter bridgeAdapter1 = new ItemBridgeAdapter(mInvalidCouponAdapter);
        hgv_cards.setAdapter(bridgeAdapter1);
        hgv_cards.setNumRows(1);
        hgv_cards.setHorizontalSpacing(30);
        hgv_cards.setVerticalSpacing(30);
        hgv_cards.setGravity(Gravity.CENTER_VERTICAL);


        // Select mode keeps only the usable-coupon grid: the title text is replaced, and the user
        // header and the invalid-coupon row are removed from layout with GONE.
        if (isSelect) {
            tv_title.setText("选择优惠券");
            layout_user.setVisibility(View.GONE);
            hgv_cards.setVisibility(View.GONE);
        }
    }

    /**
     * Must run after initView, because every callback started here writes into adapters created
     * there.
     */
    private void initData() {
        if (isSelect) {
            // If the extra is missing, this passes null on to the request unchanged.
            getDiscountByRechargeId(getIntent().getStringExtra("rechargeId"));
        } else {
            updateUserInfo();
            getUseableCoupon();
            getInvalidCoupon();
        }
    }


    /**
     * Fills the header only for a logged-in user; each early return leaves the layout's default
     * views. A null avatar URL skips only the image load, but a null mUserIV also stops the VIP,
     * name and real-name updates below.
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
            // The avatar is cropped to a circle, and DiskCacheStrategy.NONE keeps it out of
            // Glide's disk cache.
            Glide.with(this).load(userManager.getUserIconUrl()).placeholder(R.drawable.icon_user).bitmapTransform(new CropCircleTransformation(this)).diskCacheStrategy(DiskCacheStrategy.NONE).into(mUserIV);
        }
        mImgMyVip.setVisibility(View.VISIBLE);
        // A VIP value of 0 shows the not-subscribed text in grey with the alternate badge; any
        // other value shows the VIP end time with a suffix, in a second colour.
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
     * Requests usable coupons with the stored token; on success the whole Result is parsed, and
     * its list is handed to the handler for insertion.
     */
    private void getUseableCoupon() {
        HttpClientManager clientManager = new HttpClientManager();
        clientManager.useAbleCoupon1(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
            @Override
            public void onSuccess(String json) {
                final Result<List<CouponEntity>> result = GlobalUtils.getInstance().getGson().fromJson(json, new TypeToken<Result<List<CouponEntity>>>() {
                }.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Null data leaves the grid unchanged; the raw Collection cast lets the
                        // typed list go to addAll, and index 0 means a repeated call adds new
                        // items in front of the existing ones instead of replacing them.
                        if (result.getData() != null)
                            mUseableCouponAdapter.addAll(0, (Collection) result.getData());
                    }
                });
            }

            @Override
            public void onFail(int code) {

            }
        });
    }

    /**
     * Follows the same flow as getUseableCoupon, but uses the invalid-coupon request and fills the
     * horizontal grid's adapter.
     */
    private void getInvalidCoupon() {
        HttpClientManager clientManager = new HttpClientManager();
        clientManager.userInvalidCoupon(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
            @Override
            public void onSuccess(String json) {
                final Result<List<CouponEntity>> result = GlobalUtils.getInstance().getGson().fromJson(json, new TypeToken<Result<List<CouponEntity>>>() {
                }.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.getData() != null)
                            mInvalidCouponAdapter.addAll(0, (Collection) result.getData());
                    }
                });
            }

            @Override
            public void onFail(int code) {

            }
        });
    }

    /**
     * Fetches the usable coupons for the given recharge id; only select mode calls this.
     */
    private void getDiscountByRechargeId(String id) {
        HttpClientManager clientManager = new HttpClientManager();
        clientManager.useAbleCoupon(UserManager.getSingUserManager().getToken(), id, new IRequstCallBack() {

            @Override
            public void onSuccess(String json) {
                final Result<List<CouponEntity>> result = GlobalUtils.getInstance().getGson().fromJson(json, new TypeToken<Result<List<CouponEntity>>>() {
                }.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Unlike the browse-mode callbacks, this one also skips an empty list, so
                        // addAll is reached only with at least one coupon.
                        if (result.getData() != null && result.getData().size() > 0)
                            mUseableCouponAdapter.addAll(0, (Collection) result.getData());
                    }
                });
            }

            @Override
            public void onFail(int code) {

            }
        });
    }

}
