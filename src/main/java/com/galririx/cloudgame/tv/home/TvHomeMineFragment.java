/*
 * Builds the TV "mine" page: a user header with avatar, nickname, VIP state and real-name icon, a
 * pay-center entry showing the total available time, a VIP-center entry, a one-row list of
 * recently played games, and a fixed one-row menu. Recent plays load at creation and again on each
 * login event. The card time and the header refresh on every onResume, and the header also
 * refreshes on login and logout events, which arrive on the main thread through EventBus. The
 * three clickable entries ignore fast double clicks and send a logged-out user to login first.
 * Network responses parse JSON off the view and update views through a posted runnable or
 * runOnUiThread.
 */
package com.galririx.cloudgame.tv.home;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.eventbus.UserLoginEvent;
import com.galririx.cloudcomputer.eventbus.UserLogoutEvent;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgame.tv.base.TvBaseFragment;
import com.galririx.cloudgame.tv.user.MyCenterMenuPresenter;
import com.galririx.cloudgame.tv.user.RecordPlayPresenter;
import com.galririx.cloudgame.tv.user.TvPayCenterActivity;
import com.galririx.cloudgame.tv.user.TvVipCenterActivity;
import com.galririx.cloudgame.tv.util.LogUtils;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * tv 端 我的界面
 */
public class TvHomeMineFragment extends TvBaseFragment implements View.OnClickListener {

    HorizontalGridView hgv_played, hgv_menus;//最近游玩和菜单列表
    TextView tv_played_title, tvAvailableTime; //最近游玩标题，总时长
    ArrayObjectAdapter mPlayedRecordAdapter, mMenuAdapter;

    View mRootView;
    View layoutUserHeader, layoutPayCenter, layoutVipCenter;//头像容器（包括昵称，会员信息），充值中心，会员中心
    ImageView mUserIV, mImgMyVip, mRealNameIv; //头像，vip图标，实名认证图标
    TextView mUserTv, mTip1; //用户名称，vip信息

    /**
     * Minutes summed from the three card totals; reset to 0 on each response before being summed
     * again.
     */
    private int ywTimeTotal = 0;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {

        mRootView = inflater.inflate(R.layout.fragment_tv_home_mine, parent, false);

        initView(mRootView);
        getRecordPlayList();
        // Called after initView so that event handlers only ever see views that are already bound.
        openEventBus();
        return mRootView;
    }

    void initView(View view) {

        layoutUserHeader = view.findViewById(R.id.layoutUserHeader);
        mUserIV = view.findViewById(R.id.img_my_logo);
        mUserTv = view.findViewById(R.id.tv_my_name);
        mRealNameIv = view.findViewById(R.id.my_real);
        mImgMyVip = view.findViewById(R.id.img_my_vip);
        mTip1 = view.findViewById(R.id.tv_my_vip);
        layoutPayCenter = view.findViewById(R.id.layoutPayCenter);
        tvAvailableTime = view.findViewById(R.id.tvAvailableTime);
        layoutVipCenter = view.findViewById(R.id.layoutVipCenter);
        tv_played_title = view.findViewById(R.id.tv_played_title);
        hgv_played = view.findViewById(R.id.hgv_played);
        hgv_menus = view.findViewById(R.id.hgv_menus);

        //recent played adapter
        RecordPlayPresenter recordPlayPresenter = new RecordPlayPresenter(getActivity());
        mPlayedRecordAdapter = new ArrayObjectAdapter(recordPlayPresenter);
        ItemBridgeAdapter playedAdapter = new ItemBridgeAdapter(mPlayedRecordAdapter);
        hgv_played.setAdapter(playedAdapter);
        // Both lists are a single scrolling row.
        hgv_played.setNumRows(1);

        //menu adapter
        MyCenterMenuPresenter menuPresenter = new MyCenterMenuPresenter(getActivity());
        mMenuAdapter = new ArrayObjectAdapter(menuPresenter);
        // The menu entries are fixed and added once here; no request changes them.
        mMenuAdapter.addAll(0,initMenus());
        ItemBridgeAdapter menuAdapter = new ItemBridgeAdapter(mMenuAdapter);
        hgv_menus.setAdapter(menuAdapter);
        hgv_menus.setNumRows(1);
        // The spacing comes from a dimension resource in pixels and is truncated to int.
        float menuSpacing = getResources().getDimension(R.dimen.x54);
        hgv_menus.setHorizontalSpacing((int)menuSpacing);

        layoutUserHeader.setOnClickListener(this);
        layoutPayCenter.setOnClickListener(this);
        layoutVipCenter.setOnClickListener(this);
    }

    @Override
    public void requestFocus() {
        layoutUserHeader.requestFocus();
    }

    @Override
    public void onResume() {
        // Both refreshes run on every resume, so coming back from login, the pay center or the VIP
        // center shows current values.
        super.onResume();
        LogUtils.d("TvHomeMineFragment >> onResume");
        getCardDataList();
        updateUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(UserLoginEvent userLoginEvent){
        LogUtils.d("TvHomeMineFragment >> onUserLogin");
        updateUserInfo();
        getRecordPlayList();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogOut(UserLogoutEvent userLogoutEvent){
        //退出要更新UI
        updateUserInfo();
        mPlayedRecordAdapter.clear();
    }

    /**
     * 更新用户信息（未登录，登录）
     */
    private void updateUserInfo() {
        // With no manager nothing is updated and the views keep their previous state.
        UserManager manager = UserManager.getSingUserManager();
        if (manager == null) {
            return;
        }

        if (manager.isLogin()) {
            if (manager.getUserIconUrl() != null) {
                // A null avatar view returns before the VIP, nickname and real-name parts are
                // updated as well.
                if ((mUserIV == null))
                    return;

                // The disk cache is skipped for the avatar, and the placeholder shows until the
                // circle-cropped image loads.
                Glide.with(getActivity())
                        .load(manager.getUserIconUrl())
                        .placeholder(R.drawable.icon_user)
                        .bitmapTransform(new CropCircleTransformation(getActivity()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mUserIV);
            }

            //会员信息处理
            mImgMyVip.setVisibility(View.VISIBLE);
            // A vip value of 0 means not VIP; any other value shows the gold icon and the end time
            // followed by "到期".
            if (manager.getVip() == 0) { //不是VIP
                mTip1.setText("未开通");
                mImgMyVip.setImageResource(R.drawable.my_icon51);
                mTip1.setTextColor(Color.parseColor("#808080"));
            } else {
                mImgMyVip.setImageResource(R.drawable.my_icon5);
                mTip1.setText(manager.getVipEndTime() + "到期");
                mTip1.setTextColor(Color.parseColor("#F0C25D"));
            }

            mUserTv.setText(manager.getNickName());

            if (manager.isRealNameAuth()) {//实名认证成功
                mRealNameIv.setImageResource(R.drawable.my_icon4);
            } else {
                mRealNameIv.setImageResource(R.drawable.my_icon3);
            }

        } else {
            // When logged out every header view is reset to its default, and the VIP icon is
            // hidden entirely.
            mUserTv.setText("未登录");
            mRealNameIv.setImageResource(R.drawable.my_icon3);
            mUserIV.setImageResource(R.drawable.icon_user);
            mTip1.setText("登录了解更多精彩");
            mImgMyVip.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // The header only opens login when the user is logged out and otherwise does nothing. The
        // pay and VIP centers open login instead of their activity when the user is logged out.
        switch (v.getId()) {
            case R.id.layoutUserHeader:
                //点击登录按钮
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }

                FunctionManager functionManager = FunctionManager.getSingFunctionManager(getActivity().getApplicationContext());
                if (!functionManager.isLogin()) {
                    functionManager.openLogin(getActivity());
                }
                break;
            case R.id.layoutPayCenter:
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }
                FunctionManager manager = FunctionManager.getSingFunctionManager(getActivity());
                if (!manager.isLogin()) {
                    manager.openLogin(getActivity());
                    return;
                }

                TvPayCenterActivity.start(getActivity());
                break;
            case R.id.layoutVipCenter:
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }

                FunctionManager fm = FunctionManager.getSingFunctionManager(getActivity());
                if (!fm.isLogin()) {
                    fm.openLogin(getActivity());
                    return;
                }
                TvVipCenterActivity.start(getActivity());
                break;
        }
    }

    /**
     * 获取最近游玩的游戏
     */
    private void getRecordPlayList() {
        // Unlike the store list, tips and tags are required here; a missing key throws and
        // discards the whole batch. onFail and a non-200 code leave the current rows untouched.
        FunctionManager.getSingFunctionManager(getActivity()).getRecordPlayList(new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                // Final so the posted runnable can capture it; it is filled completely before the
                // post.
                final ArrayList<GameEntity> gameEntities = new ArrayList<>();
                try {
                    JSONObject ruslt = new JSONObject(result);
                    int code = ruslt.getInt("code");
                    if (code == 200) {
                        JSONArray array = ruslt.getJSONArray("data");
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject itme = array.getJSONObject(i);
                            GameEntity gameEntity = new GameEntity();
                            gameEntity.gameId = itme.getString("appId");
                            gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO,gameEntity.gameId,gameEntity.gameId);
                            gameEntity.gameName = itme.getString("appName");
                            gameEntity.gameTip = itme.getString("tips");
                            if(itme.has("point"))
                                gameEntity.point = (float) itme.getDouble("point");
                            gameEntity.devType = itme.getInt("type");
                            JSONArray tagArray = itme.getJSONArray("tags");

                            gameEntity.labels = new LabelView.publicLabel[tagArray.length()];
                            for (int j = 0; j < tagArray.length(); j++) {
                                gameEntity.labels[j] = new LabelView.publicLabel(tagArray.getString(j),false,j);
                            }

                            gameEntities.add(gameEntity);
                        }

                        //通知列表更新
                        GlobalUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Previous rows are always cleared. An empty result leaves the
                                // title and the list visibility untouched.
                                mPlayedRecordAdapter.clear();
                                if (gameEntities != null && gameEntities.size() > 0) {
                                    tv_played_title.setVisibility(View.VISIBLE);
                                    hgv_played.setVisibility(View.VISIBLE);
                                    mPlayedRecordAdapter.addAll(0,gameEntities);
                                }
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int err) {

            }
        });
    }


    /**
     * 获取用户卡包列表信息
     */
    private void getCardDataList() {
        // When logged out, no request is made and the text goes back to the pay-center label.
        if (!FunctionManager.getSingFunctionManager(getActivity()).isLogin()) {
            tvAvailableTime.setText(R.string.tv_pay_center);
            return;
        }
        FunctionManager.getSingFunctionManager(getContext()).getMyCardBagList(new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                JSONObject json_data;
                try {
                    JSONObject json_result = new JSONObject(result);
                    int code = json_result.getInt("code");
                    if (code == 200) {

                        // Checked before parsing so that a detached fragment, whose getActivity()
                        // may be null, returns before runOnUiThread is reached.
                        if(!isAdded()){
                            return;
                        }

                        json_data = json_result.getJSONObject("data");
                        // For example, a periodCard total of 120, a cycleCard total of 30 and a
                        // durationCard total of 15 give 165, shown through getTimeString as 2
                        // hours 45 minutes. A missing card object throws and leaves the previous
                        // text.
                        ywTimeTotal = 0;
                        JSONObject json_card_periodCard = json_data.getJSONObject("periodCard");
                        ywTimeTotal += json_card_periodCard.getInt("total");

                        JSONObject json_card_cycleCard = json_data.getJSONObject("cycleCard");
                        ywTimeTotal += json_card_cycleCard.getInt("total");

                        JSONObject json_card_durationCard = json_data.getJSONObject("durationCard");
                        ywTimeTotal += json_card_durationCard.getInt("total");
                        // Posted to the UI thread because the callback thread may not be allowed
                        // to touch views.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                tvAvailableTime.setText("总时长: "+getTimeString(ywTimeTotal));
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int err) {
            }

        });
    }

    /**
     * 将分钟数格式化为时长文本，Activity 不可用时返回空串
     */
    public String getTimeString(int time) {
        // Returns an empty string when no usable activity exists, because the format strings come
        // from its resources.
        if(getActivity() == null || getActivity().isDestroyed() || getActivity().isFinishing())
            return "";
        // Under an hour only minutes are shown: 45 formats minute_d with 45.
        if (time < 60) //小于1小时
            return String.format(getActivity().getString(R.string.minute_d), time);

        int iMinute = time % 60;
        // Whole hours drop the minutes: 120 formats hour_d with 2, while 165 falls through to
        // hour_and_minute_d with 2 and 45.
        if (iMinute == 0)
            return String.format(getActivity().getString(R.string.hour_d), time / 60);

        return String.format(getActivity().getString(R.string.hour_and_minute_d), time / 60, time % 60);
    }

    List<MyCenterMenuPresenter.MenuEntity> initMenus(){
        // The entries appear in the order they are added to this list.
        List<MyCenterMenuPresenter.MenuEntity> menuEntities = new ArrayList<>();
        menuEntities.add(new MyCenterMenuPresenter.MenuEntity("我的卡包",R.drawable.ic_mycenter_kabao));
        menuEntities.add(new MyCenterMenuPresenter.MenuEntity("优惠券",R.drawable.ic_mycenter_yhj));
        menuEntities.add(new MyCenterMenuPresenter.MenuEntity("FAQ",R.drawable.ic_mycenter_qa));
        menuEntities.add(new MyCenterMenuPresenter.MenuEntity("网络设置",R.drawable.ic_mycenter_netsetting));
        menuEntities.add(new MyCenterMenuPresenter.MenuEntity("系统设置",R.drawable.ic_mycenter_setting));
        return menuEntities;
    }
}
