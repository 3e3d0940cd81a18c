/*
 * Shows a membership screen: a pager of VIP recharge cards loaded from the server, a four-column
 * grid of member benefits, a header with the user's avatar and VIP state, and a pay button.
 * onCreate builds the views first and then calls initData, which fills the grid and requests the
 * cards. When the cards arrive they go into mPlayCards, and the middle one is selected. Each page
 * change calls updatePrice, which sets currentIndex. goPayOrder and the benefit tips read
 * currentIndex, so both depend on a card having been selected.
 */
package com.galririx.cloudcomputer.activity;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.bingoogolapple.transformerstip.TransformersTip;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.GridSpacingItemDecoration;
import com.galririx.cloudcomputer.customview.adapter.MembersAdapter;
import com.galririx.cloudcomputer.customview.adapter.MembersQyAdapter;
import com.galririx.cloudcomputer.entity.MemberEntity;
import com.galririx.cloudcomputer.entity.RechargeEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.ZoomTransformer;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MembersActivity extends BaseActivity {

    private ViewPager mVp;
    private MembersAdapter adapter;
    private List<MemberEntity> datas;
    private RecyclerView mRv;
    private TextView memberTitle;
    private TextView mPrice;
    private TextView mBtn;
    private MembersQyAdapter mMembersQyAdapter;
    /**
     * Recharge cards in server order; a pager position is used directly as an index into this
     * list.
     */
    private List<RechargeEntity> mPlayCards=new ArrayList<>();
    private HttpClientManager httpClientManager;
    /**
     * Stays -1 until updatePrice first runs; goPayOrder and showMore treat -1 as no card selected.
     */
    private int currentIndex=-1;

    //用户头像部分
    private TextView userTime;

    private ImageView userIv;
    private TextView userName;
    private TextView userVip;
    private ProgressBar mPb;
    /**
     * Time of the last accepted pay tap, used to drop repeat taps that come within 800 ms of it.
     */
    private long lastTime = 0L;
    /**
     * Replacement tips for benefit slot 3: entry 1 when card 1 or 2 is selected, otherwise entry
     * 0.
     */
    private List<String> tips= Arrays.asList("包含30小时易玩卡时长","无限易玩卡时长任你玩耍");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_members);
        // Created before initView because initView attaches it to the pager.
        adapter=new MembersAdapter(this);
        initView();
        // Must follow initView, since initData fills mMembersQyAdapter, which initView creates.
        initData();
    }

    private void initView() {
        mVp=findViewById(R.id.vp);
        userIv = findViewById(R.id.member_user_iv);
        userName = findViewById(R.id.member_user_name);
        userVip = findViewById(R.id.member_user_vip);
        userTime = findViewById(R.id.member_user_time);
        mPb = findViewById(R.id.member_user_pb);
        memberTitle = findViewById(R.id.meber_title);

        mVp.setAdapter(adapter);
        mVp.setPageMargin(10);
        // Turning off child clipping, together with the page margin and offscreen limit, lets the
        // neighbouring cards stay drawn beside the current one for the zoom transformer.
        mVp.setClipChildren(false);
        mVp.setOffscreenPageLimit(3);
        mVp.setCurrentItem(5);
        mVp.setPageTransformer(true,new ZoomTransformer());

        // Touches anywhere on the surrounding frame go to the pager, so a swipe started outside
        // the narrow page area still moves it; the pager's result decides whether the event is
        // consumed.
        findViewById(R.id.mebmer_fl).setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return mVp.dispatchTouchEvent(event);
            }
        });

        findViewById(R.id.back_but).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        mRv = findViewById(R.id.meber_rv);

        mMembersQyAdapter = new MembersQyAdapter();
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 4);
        mRv.addItemDecoration(new GridSpacingItemDecoration(4, DisplayTypedValueUtil.dip2px(this, 10), false));
        mRv.setLayoutManager(gridLayoutManager);
        mRv.setAdapter(mMembersQyAdapter);

        mPrice = findViewById(R.id.meber_price);
        mBtn = findViewById(R.id.meber_btn);

        mBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                long currentTime = System.currentTimeMillis();
                // Only taps more than 800 ms after the last accepted one go through, e.g. a tap at
                // 1000 ms followed by one at 1500 ms is ignored, and lastTime stays at 1000.
                if ((currentTime - lastTime) > 800) {
                    lastTime = currentTime;
                    goPayOrder();
                }
            }
        });

        mMembersQyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, final View view, final int pos) {
                showMore(view, pos);
            }
        });

        mVp.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {

                // Slot 3 holds the "海量时长" benefit, because initData adds it fourth. Its title is
                // edited in place and then set back so the grid redraws that item; this needs the
                // grid to hold at least four entries.
                MemberEntity memberEntity = mMembersQyAdapter.getData().get(3);
                if (i == 2 || i == 1){
                    memberEntity.setTitle("无限时长");
                }else{
                    memberEntity.setTitle("海量时长");
                }
                mMembersQyAdapter.setData(3, memberEntity);
                // Passes the page position straight through, so pager pages must line up one to
                // one with mPlayCards.
                updatePrice(i);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });
    }

    /**
     * Builds a tip popup anchored on the tapped benefit. For slot 3, once a card is selected, the
     * text follows the selected card instead of the benefit's own tip.
     */
    private void showMore(View view, final int pos) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        TransformersTip menuTip = new TransformersTip(view, R.layout.menu_layout1) {
            @Override
            protected void initView(View view) {
                TextView card=view.findViewById(R.id.card);
                if (pos==3&&currentIndex!=-1){
                    card.setText(tips.get(currentIndex == 1 || currentIndex == 2 ? 1 : 0));
                }else {
                    card.setText(mMembersQyAdapter.getData().get(pos).getTip());
                }
            }
        }
                .setArrowGravity(65)   //设置箭头的位置
                .setBgColor(Color.parseColor("#E2BE8E"))  //内容区域背景色
                .setShadowColor(Color.parseColor("#33000000")) //阴影部分颜色
                .setArrowHeightDp(6)                //箭头高度
                .setRadiusDp(4) //内容区域圆角的半径
                .setArrowOffsetXDp(DisplayTypedValueUtil.px2dip(this,location[0])+view.getWidth()/12) //x轴方向的偏移量
                .setArrowOffsetYDp(0)      //y轴方向的偏移量
                .setShadowSizeDp(6)   //阴影大小
                .setTipGravity(144)
                .setTipOffsetYDp(-45)
                .setTipOffsetXDp(DisplayTypedValueUtil.px2dip(this,location[0])+view.getWidth()/12)
                .setBackgroundDimEnabled(false)
                .setDismissOnTouchOutside(true); // 触摸外部时消失
        // The tip spans the screen width minus 10 dp.
        menuTip.setWidth(DisplayTypedValueUtil.getScreen(this) - DisplayTypedValueUtil.dip2px(this,10));
        menuTip.show();
    }

    private void goPayOrder() {
        // With no cards loaded or none selected, the tap does nothing.
        if (mPlayCards != null && mPlayCards.size() != 0 && currentIndex >= 0){
            Bundle bundle=new Bundle();
            bundle.putSerializable("data",mPlayCards.get(currentIndex));
            // The order screen gets the card type as the page index plus 3, e.g. page 0 sends 3
            // and page 2 sends 5.
            bundle.putInt("cardType",currentIndex+3);
            FunctionManager.getSingFunctionManager(this).openOrderInfo(this,bundle);
        }
    }

    private void updatePrice(int i) {
        currentIndex = i;
        RechargeEntity rechargeEntity = mPlayCards.get(i);
        // Every call sets currentIndex, the section title, and the price from the card at that
        // index.
        memberTitle.setText(rechargeEntity.name + "尊享权益");
        String text="￥ "+rechargeEntity.finalCost;
        SpannableString spannableString = new SpannableString(text);
        // The 26 sp span runs from the character after "￥" to the end. For "￥ 30.0" it enlarges "
        // 30.0" and leaves the symbol at the default size.
        spannableString.setSpan(new AbsoluteSizeSpan(DisplayTypedValueUtil.sp2px(this, 26)), text.indexOf("￥") + 1, text.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        mPrice.setText(spannableString);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, not only on creation, so the header shows the current user state
        // whenever the screen comes back into view.
        initUserInfo();
    }

    private void initData() {
        datas=new ArrayList<>();
        MemberEntity memberEntity1=new MemberEntity(R.drawable.meber_qy2, "永久云存档", "存档自动存取", "会员用户游戏存档永久保存", true);
        MemberEntity memberEntity2=new MemberEntity(R.drawable.meber_qy3, "离线挂机", "不费流量，挂机资源不释放", "每日可挂机8小时，挂机期间正常扣除时长",true);
        MemberEntity memberEntity3=new MemberEntity(R.drawable.meber_qy4, "海量时长", "超值套餐","",true);
        MemberEntity memberEntity4=new MemberEntity(R.drawable.meber_qy5, "免广告", "会员可跳过广告", "免广告:会员可在我的-设置-开启免广告。",true);
        MemberEntity memberEntity5=new MemberEntity(R.drawable.meber_qy6, "专享画质", "可享专用画质", "会员专享超清画质，画面质量会随本地网络稳定自动适配",true);
        MemberEntity memberEntity6=new MemberEntity(R.drawable.meber_qy7, "专属标识", "尊贵身份", "专属会员标识，会员红名",true);
        MemberEntity memberEntity7=new MemberEntity(R.drawable.meber_qy8, "福利优惠", "每月专属福利", "会员每月专属6张优惠券，购买后可在我的-优惠卡券内查看，有效期30天。",true);
        MemberEntity memberEntity8=new MemberEntity(R.drawable.meber_qy1, "免账号体验","畅玩专区游戏","畅玩专区游戏免账号游玩",true);
        datas.add(memberEntity1);
        datas.add(memberEntity2);
        // entity4 is added before entity3 so that "海量时长" lands at index 3, the slot onPageSelected
        // and showMore address.
        datas.add(memberEntity4);
        datas.add(memberEntity3);
        datas.add(memberEntity5);
        datas.add(memberEntity6);
        datas.add(memberEntity7);
        mMembersQyAdapter.setNewData(datas);

        //获取会员充值卡
        httpClientManager=new HttpClientManager();
        // The reply is parsed inside the callback. Only the adapter, pager and price updates are
        // posted with runOnUiThread.
        httpClientManager.getVipRechargeCard(UserManager.getSingUserManager().getToken(), new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonObject=new JSONObject(data);
                    int code=jsonObject.getInt("code");
                    if(code==200) {
                        JSONArray jsonArray=jsonObject.getJSONArray("data");
                        // An empty array leaves mPlayCards empty and currentIndex at -1, so the
                        // pay button stays inert.
                        if (jsonArray.length()<=0) {
                            return;
                        }
                        for (int i=0;i<jsonArray.length();i++) {
                            JSONObject data1=jsonArray.getJSONObject(i);
                            // Each card is parsed by analysisRecharge and appended in array order.
                            RechargeEntity mPlayCard = analysisRecharge(data1);
                            mPlayCards.add(mPlayCard);
                        }
                        MembersActivity.this.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setData(mPlayCards);
                                // Selects the middle card, e.g. 5 cards gives index 2 and 4 cards
                                // gives index 2.
                                mVp.setCurrentItem(mPlayCards.size()/2, true);
                                // Called directly so that the price and currentIndex match the
                                // middle card as soon as the data arrives.
                                updatePrice(mPlayCards.size()/2);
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

    private void initUserInfo() {
        UserManager userManager= UserManager.getSingUserManager();
        // Without a user manager the header keeps its layout defaults.
        if(userManager==null) {
            return;
        }
        if (userManager.getUserIconUrl() != null) {
            // The avatar is cropped to a circle and is not stored in the disk cache, so each
            // resume loads it again from the URL.
            Glide.with(this).load(userManager.getUserIconUrl()).placeholder(R.drawable.icon_user)
                    .bitmapTransform(new CropCircleTransformation(this))
                    .diskCacheStrategy(DiskCacheStrategy.NONE)
                    .into(userIv);
        }
        userName.setText(userManager.getNickName());
        //vip等级
        int vip=userManager.getVip();
        // A vip of 0 means not a member: grey "未开通" label, and the expiry text and progress bar
        // are hidden. Any other value shows the member state.
        if(vip==0){
            userVip.setText("未开通");
            Drawable drawable= getResources().getDrawable(R.drawable.my_icon51);
            userVip.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            userVip.setCompoundDrawablePadding(10);
            userVip.setTextColor(Color.parseColor("#808080"));
            userTime.setVisibility(View.GONE);
            mPb.setVisibility(View.GONE);
        }else {
            userTime.setVisibility(View.VISIBLE);
            mPb.setVisibility(View.VISIBLE);
            SimpleDateFormat sdf =   new SimpleDateFormat( "yyyy-MM-dd" );
            Drawable drawable=getResources().getDrawable(R.drawable.my_icon5);
            userVip.setCompoundDrawablesWithIntrinsicBounds(drawable,null,null,null);
            userVip.setCompoundDrawablePadding(10);
            userVip.setText("享受尊享特权");
            userVip.setTextColor(Color.parseColor("#FDD193"));
            userTime.setText(userManager.getVipEndTime()+"到期");

            try {
                // Both dates are parsed as yyyy-MM-dd; a ParseException skips the progress update
                // and leaves the bar as it was.
                Date start = sdf.parse(userManager.getVipBeginTime());
                Date end=sdf.parse(userManager.getVipEndTime());
                Calendar cal = Calendar.getInstance();
                cal.setTime(start);
                long startTime  =  cal.getTimeInMillis();
                cal.setTime(end);
                long endTime  =  cal.getTimeInMillis();
                // Whole days between begin and end, by integer division of the millisecond
                // difference. Similarly, days2 counts whole days from begin to now.
                long days = (endTime - startTime) / (1000 * 60 * 60 * 24);
                cal.setTime(new Date());
                long nowTime = cal.getTimeInMillis();
                long days2 = (nowTime - startTime) / (1000 * 60 * 60 * 24);

                int totalDays = Integer.parseInt(String.valueOf(days));
                int nowDays = Integer.parseInt(String.valueOf(days2));
                DecimalFormat df = new DecimalFormat("0");
                // Elapsed share as a whole percentage. With a 30-day term and 15 days elapsed, 15
                // / 30 * 100 = 50, formatted as "50".
                String s = df.format((float) (nowDays * 1.0 / totalDays * 1.0 * 100));
                // The bar is only set when the term spans at least one whole day.
                if (totalDays > 0) {
                    mPb.setProgress(Integer.parseInt(s));
                }
            } catch (ParseException e) {
                e.printStackTrace();
            }
        }
    }

    //解析充值卡
    private RechargeEntity analysisRecharge(JSONObject jsonObject){
        // Reads eleven fields from one card object. If any is missing or has the wrong type, the
        // JSONException is caught and null is returned for that card.
        RechargeEntity mPlayCard=new RechargeEntity();
        try {
            mPlayCard.id=jsonObject.getString("id");
            mPlayCard.name=jsonObject.getString("name");
            mPlayCard.finalCost=jsonObject.getDouble("finalCost");
            mPlayCard.expectCost=jsonObject.getDouble("expectCost");
            mPlayCard.description=jsonObject.getString("description");
            mPlayCard.description1=jsonObject.getString("description1");
            mPlayCard.type=jsonObject.getInt("type");
            mPlayCard.duration=jsonObject.getInt("duration");
            mPlayCard.validityTime=jsonObject.getInt("validityTime");
            mPlayCard.beginPeriod=jsonObject.getString("beginPeriod");
            mPlayCard.endPeriod=jsonObject.getString("endPeriod");
            return  mPlayCard;
        }catch (JSONException e){
            e.printStackTrace();
            return null;
        }
    }
}
