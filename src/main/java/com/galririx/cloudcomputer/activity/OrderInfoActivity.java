/*
 * Shows a confirmation page for one recharge item passed in the intent, where the user picks
 * ALI_PAY or WECHAT_PAY and may apply a coupon before an order is created on the server. onCreate
 * reads the item and its card type, fills the price and description texts, and requests the usable
 * coupons. The pay button runs orderPay, which creates the order and hands the returned payload to
 * the matching FunctionManager payment call. The outcome comes back as a PaymentEvent on the
 * EventBus: on success the page refreshes VIP data for card types 3 and above and closes after two
 * seconds. selectType and couponBgId are set by the UI and read only when the order is created.
 */
package com.galririx.cloudcomputer.activity;

import android.graphics.Outline;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.dialog.Discount1Dialog;
import com.galririx.cloudcomputer.dialog.LoadDialog;
import com.galririx.cloudcomputer.entity.CouponEntity;
import com.galririx.cloudcomputer.entity.RechargeEntity;
import com.galririx.cloudcomputer.eventbus.PaymentEvent;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONException;
import org.json.JSONObject;

public class OrderInfoActivity extends BaseActivity {

    private TextView mOrderTilte , mOrderTip , mOrderPrice , mOrderPay , mDescTitle, mDescTitle1 , mDescTitle2;
    private View mAliPay , mWxPay , mDiscountLayout , mView1 , mView2;
    /**
     * The recharge item read from the "data" extra. When it is null, initData, getDiscount and
     * orderPay return at once, so the page stays empty and cannot pay.
     */
    private RechargeEntity mEntity = null;
    private TextView mDiscountText ;
    enum SelectType{
        NULL,
        ALI_PAY,
        WECHAT_PAY
    }

    /**
     * Starts as NULL, so orderPay rejects payment until one of the two payment rows has been
     * tapped.
     */
    private SelectType selectType = SelectType.NULL;
    private ImageView checkbox1 = null , checkbox2 = null;
    private long lastTime = 0;
    /**
     * Filled by getDiscount and passed whole to the coupon dialog; it is cleared before each
     * request so entries are not duplicated.
     */
    private List<CouponEntity> couponEntityList = new ArrayList<>();
    /**
     * Id of the coupon chosen in the dialog, sent with the order; null means no coupon is applied.
     */
    private String couponBgId = null;

    /**
     * Card type from the "cardType" extra. It indexes both description arrays in initData, so a
     * value from 0 to 5 is needed. It also decides the highlight colour and whether VIP data is
     * refreshed after payment.
     */
    private int mCardType = -1;
    /**
     * First description line for each card type, indexed by mCardType.
     */
    private String[] mCardList = new String[]{
            "1.此卡为云游戏时长卡,可用于连接云游戏服务。",
            "1.此卡包含易玩卡、畅玩卡时长。易玩卡为云游戏时长卡,畅玩卡为免号时长卡。",
            "1.此卡为免号时长卡,可用于畅玩专区付费游戏免号登陆,需配合易玩卡使用。",
            "1.此卡为特权会员卡，包含会员特权，详情可在会员页面查看。",
            "1.此卡为特权会员卡，包含会员特权，详情可在会员页面查看。",
            "1.此卡为特权会员卡，包含会员特权，详情可在会员页面查看。"
    };

    /**
     * Second description line for each card type. Entries 0 to 4 take an hour count (%d) and a
     * validity text (%s) and mark each value with 【】. Entry 5 has no placeholders and is shown as
     * is.
     */
    private String[] mCardList1 = new String[]{
            "2.此卡包含的时长为【%d小时】,有效期【%s】,有效期到期或者卡内时长使用完后失效。" ,
            "2.此卡包含的易玩卡、畅玩卡时长分别为【%d小时】,有效期【%s】,有效期到期或者卡内时长使用完后失效。",
            "2.此卡包含的时长为【%d小时】,有效期【%s】,有效期到期或者卡内时长使用完后失效。",
            "2.此卡包含的易玩卡畅玩卡时长分别为【%d小时】,有效期【%s】,有效期到期或者卡内时长使用完后失效。",
            "2.此卡附赠的畅玩卡、易玩卡时长分别为【%d小时】，有效期【%s】,有效期到期或者卡内时长使用完后失效。",
            "2.此卡在购买后30天内，无限云游戏时长任你玩，30天后失效。"
    };

    /**
     * Set only by the coupon request. When false, tapping the coupon row shows a toast instead of
     * opening the dialog.
     */
    private boolean isShowDiscount = false;

    private String[] formatTexts = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_info);

        findViewById(R.id.line_view).setVisibility(View.GONE);
        ((TextView)findViewById(R.id.text_title)).setText(getResources().getString(R.string.order_title));
        findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        formatTexts = getResources().getStringArray(R.array.text_array_format_1);

        mEntity = (RechargeEntity) getIntent().getSerializableExtra("data");

        mCardType = getIntent().getIntExtra("cardType" , -1);

        mOrderTilte = (TextView)findViewById(R.id.order_title);
        mOrderTip = (TextView)findViewById(R.id.order_tip);
        mOrderPrice = (TextView)findViewById(R.id.order_price);
        mOrderPay = (TextView)findViewById(R.id.order_pay);
        checkbox1 = (ImageView)findViewById(R.id.order_check1);
        checkbox2 = (ImageView)findViewById(R.id.order_check2);
        mAliPay = findViewById(R.id.order_alipay);
        mWxPay = findViewById(R.id.order_wxpay);
        mDiscountLayout = findViewById(R.id.discount_layout);
        mDiscountText = (TextView)findViewById(R.id.order_arrow1);
        mDescTitle = (TextView)findViewById(R.id.desc_title);
        mDescTitle1 = (TextView)findViewById(R.id.desc_title1);
        mDescTitle2 = (TextView)findViewById(R.id.desc_title2);

        mView1 = findViewById(R.id.view1);
        mView2 = findViewById(R.id.view2);

        mView1.setOutlineProvider(outlineProvider);
        mView2.setOutlineProvider(outlineProvider1);
        mView1.setClipToOutline(true);
        mView2.setClipToOutline(true);

        mOrderPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignore repeated taps within 800 ms
                long curTime = System.currentTimeMillis();
                // lastTime starts at 0, so the first tap always passes. lastTime moves only on
                // accepted taps, so a steady stream of taps under 800 ms apart keeps being ignored
                // after the first.
                if(curTime - lastTime > 800) {
                    lastTime = curTime;
                    orderPay();
                }
            }
        });

        mAliPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectType(SelectType.ALI_PAY);
            }
        });

        mWxPay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setSelectType(SelectType.WECHAT_PAY);
            }
        });

        mDiscountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isShowDiscount){
                    showDialog();
                }
                else {
                    Toast toast = Toast.makeText(OrderInfoActivity.this , "暂无可用优惠券,可通过活动获取" , Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                }
            }
        });

        // Registration comes before the network calls so that onPayment can receive events for as
        // long as the page is alive. onDestroy removes it.
        EventBus.getDefault().register(this);

        getDiscount();
        initData();
    }

    /**
     * Only reached when isShowDiscount is true, which getDiscount sets only after it has checked
     * that mEntity is non-null, so finalCost can be read here.
     */
    private void showDialog(){
        Discount1Dialog dialog = new Discount1Dialog(this);
        dialog.setData(couponEntityList , mEntity.finalCost);
        dialog.setOnClickListener(new Discount1Dialog.OnClickListener() {
            @Override
            public void onResult(String id, String price , String text) {
                // A null id means the user cleared the coupon. The label goes back to reflecting
                // whether any coupon exists, and the pay text shows the full price again.
                if(id == null){
                    couponBgId = null;
                    if(couponEntityList.size() > 0){
                        mDiscountText.setText("有可用优惠券使用");
                    }
                    else{
                        mDiscountText.setText("暂无优惠券使用");
                    }
                    mOrderPay.setText(String.format("支付%.2f元" , mEntity.finalCost));
                }
                else{
                    // The price string comes from the dialog as already formatted, so it goes into
                    // the text with %s and is not recomputed here.
                    couponBgId = id;
                    mDiscountText.setText(text);
                    mOrderPay.setText(String.format("支付%s元" , price));
                }
            }
        });
        dialog.show();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Matches the register call in onCreate. Without it EventBus would keep a reference to the
        // finished activity and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    private void getDiscount(){
        if(mEntity == null){
            return;
        }

        couponEntityList.clear();
        new HttpClientManager().useAbleCoupon(UserManager.getSingUserManager().getToken(), mEntity.id, new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                // The response is parsed on the callback's thread. Only the list update and the
                // label change are posted through the shared handler.
                final Result<List<CouponEntity>> result = GlobalUtils.getInstance().getGson().fromJson(data , new TypeToken<Result<List<CouponEntity>>>(){}.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A missing or empty data list is treated the same way: coupons stay
                        // unavailable.
                        if(result.getData() != null && result.getData().size() > 0){
                            couponEntityList.addAll(result.getData());
                            isShowDiscount = true;
                            mDiscountText.setText("有可用优惠券使用");
                        }
                        else{
                            isShowDiscount = false;
                            mDiscountText.setText("暂无优惠券使用");
                        }
                    }
                });
            }

            // A failed request changes nothing, so isShowDiscount stays false and the coupon row
            // keeps its layout text.
            @Override
            public void onFail(int code) {

            }
        });
    }

    private void orderPay(){
        if(mEntity == null){
            return;
        }

        if(selectType == SelectType.NULL){
            ToastUtil.showShort(this , "选择充值类型");
            return;
        }

        final LoadDialog dialog = new LoadDialog(this);
        dialog.show();
        // The payment type goes to the server as 1 for ALI_PAY and 2 for WECHAT_PAY. couponBgId
        // may be null when no coupon is chosen.
        FunctionManager.getSingFunctionManager(this).payCreateOrder(mEntity.id, selectType == SelectType.ALI_PAY ? 1 : 2 , couponBgId,new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    if(object.getInt("code") == 200){
                        // The dismissal is posted through runOnUiThread so that it runs on the
                        // main thread, whatever thread delivers the callback.
                        OrderInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                        // For ALI_PAY, "data" is a plain string handed straight to openAliPay from
                        // the callback thread.
                        if(selectType == SelectType.ALI_PAY){
                            final String aliText = object.getString("data");
                            FunctionManager.getSingFunctionManager(OrderInfoActivity.this).openAliPay(aliText , OrderInfoActivity.this);
                        }
                        else{
                            // For WECHAT_PAY, "data" is an object. Its partnerid, prepay_id and
                            // nonce_str are read here, and openWxPay1 is then posted to the main
                            // thread.
                            JSONObject object1 = object.getJSONObject("data");
                            final String partnerid = object1.getString("partnerid");
                            final String prepayid = object1.getString("prepay_id");
                            final String nonce_str = object1.getString("nonce_str");
                            OrderInfoActivity.this.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    FunctionManager.getSingFunctionManager(OrderInfoActivity.this).openWxPay1(partnerid , prepayid  , nonce_str , OrderInfoActivity.this);
                                }
                            });
                        }
                    }
                    else {
                        // A response code other than 200 only closes the loading dialog. No
                        // message is shown to the user.
                        OrderInfoActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                dialog.dismiss();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code) {
                OrderInfoActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        dialog.dismiss();
                        Toast.makeText(OrderInfoActivity.this , R.string.recharge_failed_please_try_again_later , Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }

    private void setSelectType(SelectType type){
        // Tapping the row that is already selected does nothing. Otherwise the two check images
        // swap, so the selected row shows order_check and the other shows order_uncheck.
        if(selectType != type){
            selectType = type;
            if(selectType == SelectType.ALI_PAY){
                checkbox1.setImageDrawable(getResources().getDrawable(R.drawable.order_check));
                checkbox2.setImageDrawable(getResources().getDrawable(R.drawable.order_uncheck));
            }
            else if(selectType == SelectType.WECHAT_PAY){
                checkbox1.setImageDrawable(getResources().getDrawable(R.drawable.order_uncheck));
                checkbox2.setImageDrawable(getResources().getDrawable(R.drawable.order_check));
            }
        }
    }

    private void initData(){
        if(mEntity == null){
            return;
        }
        mOrderTilte.setText(mEntity.name);
        mOrderTip.setText(mEntity.description);
        // Example: finalCost 12.5 gives "￥12.5元". pos is 3, so the 26sp span covers "12" (index 1
        // to 3) and the 16sp span covers ".5" (index 3 to 5), leaving "元" at its default size.
        String text = "￥"+ mEntity.finalCost +"元";
        SpannableString spannableString = new SpannableString(text);
        int pos = text.indexOf(".");
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayTypedValueUtil.sp2px(this , 26)) ,
                text.indexOf("￥")+1, pos, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayTypedValueUtil.sp2px(this , 16)) ,
                pos, text.length()-1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mOrderPrice.setText(spannableString);

        // The button always shows two decimals, for example 12.5 becomes "支付12.50元", even though
        // the price label above uses the number's own string form.
        mOrderPay.setText(String.format("支付%.2f元" , mEntity.finalCost));

        String vipStr = "";
        // A validity below 1 is treated as no expiry, exactly 1 as valid for the current day, and
        // any other value as a day count. For example, 30 becomes "30天".
        if(mEntity.validityTime < 1){
            vipStr = "一直有效";
        }
        else if(mEntity.validityTime == 1){
            vipStr = "当天有效";
        }else{
            vipStr = mEntity.validityTime + "天";
        }

        mDescTitle1.setText(mCardList[mCardType]);

        // Only card types 0 to 2 get the blue first line. Membership types 3 to 5 keep the layout
        // colour.
        if(mCardType == 0 || mCardType == 1 || mCardType == 2){
            mDescTitle1.setTextColor(getResources().getColor(R.color.color_3388FF));
        }

        String desc = null;

        // Entry 5 has no placeholders or 【】 marks, so it is shown unformatted. The span code below
        // would need those marks to find its ranges.
        if(mCardType == 5){
            mDescTitle2.setText(mCardList1[mCardType]);
            return;
        }
        else{
            // duration is divided by 60 to fill the hour placeholder; for example, 600 gives 10.
            desc = String.format(mCardList1[mCardType] , mEntity.duration/60 , vipStr);
        }

        SpannableString spannableString1 = new SpannableString(desc);
        // The first 【】 pair holds the hour count and the last pair holds the validity text. Each
        // span colours only the text between the brackets, not the brackets themselves.
        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_3388FF)) , desc.indexOf("【") + 1 , desc.indexOf("】"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannableString1.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.color_3388FF)) , desc.lastIndexOf("【") + 1 , desc.lastIndexOf("】"), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mDescTitle2.setText(spannableString1);
    }

    /**
     * Delivered on the main thread, so the toast and the handler post can run here directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onPayment(PaymentEvent event){
        Toast.makeText(this , event.msgText , Toast.LENGTH_SHORT).show();
        if (event.isPaymentOK) {
            // Types 3 and above are the membership cards, and buying one changes the user's VIP
            // status. getVip pulls the new status from the server before the page closes.
            if (mCardType >= 3) {
                getVip();
            }
            // The two-second delay keeps the toast visible for a moment before the page finishes.
            GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    finish();
                }
            }, 2000);
        }
    }

    /**
     * Rounds the corners of view1 to a radius of 20 px. Combined with setClipToOutline in
     * onCreate, the view's content is clipped to that shape.
     */
    private ViewOutlineProvider outlineProvider = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0 , 0 , view.getWidth(), view.getHeight() , 20);
        }
    };

    /**
     * Same rounded outline, applied to view2.
     */
    private ViewOutlineProvider outlineProvider1 = new ViewOutlineProvider() {
        @Override
        public void getOutline(View view, Outline outline) {
            outline.setRoundRect(0 , 0 , view.getWidth(), view.getHeight() , 20);
        }
    };

    private String vipEndTime() {
        Calendar calendar = Calendar.getInstance();
        calendar.add(Calendar.MONTH, 1);
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return new StringBuffer().append(year).append("-").append(month)
                .append("-").append(day).toString();
    }

    private String vipBeingTime() {
        Calendar calendar = Calendar.getInstance();
        int year = calendar.get(Calendar.YEAR);
        int month = calendar.get(Calendar.MONTH) + 1;
        int day = calendar.get(Calendar.DAY_OF_MONTH);

        return new StringBuffer().append(year).append("-").append(month)
                .append("-").append(day).toString();
    }

    /**
     * Calls autoLogin with the stored registration id and token only to read the fresh user
     * record. Nothing else on the page is updated from it.
     */
    private void getVip(){
        new HttpClientManager().autoLogin(UserManager.getSingUserManager().getRegistrationId() ,
                UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject object = new JSONObject(data);
                    if (object.getInt("code") == 200) {
                        JSONObject userInfo = object.getJSONObject("data");
                        // Each VIP field is copied only if it is present in the response, so a
                        // missing key leaves the value already held by UserManager unchanged.
                        if(userInfo.has("vip")){
                            UserManager.getSingUserManager().setVip(userInfo.getInt("vip"));
                        }
                        if(userInfo.has("vipBeginTime")){
                            UserManager.getSingUserManager().setVipBeginTime(userInfo.getString("vipBeginTime"));
                        }
                        if(userInfo.has("vipEndTime")){

                            UserManager.getSingUserManager().setVipEndTime(userInfo.getString("vipEndTime"));
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed refresh is ignored. UserManager keeps its old VIP values, and the page
            // still closes on the timer set in onPayment.
            @Override
            public void onFail(int code) {

            }
        });
    }
}
