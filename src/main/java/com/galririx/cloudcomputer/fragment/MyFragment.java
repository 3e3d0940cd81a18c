/*
 * Shows the user's own page, with a header filled from UserManager and a set of entries that open
 * other screens through FunctionManager. updateUserInfo rebuilds the whole header in several
 * cases: when the view is created, on resume, when the fragment becomes visible, and on four
 * EventBus events (login, logout, new message and sign-in info). The subscription lasts from
 * onCreate to onDestroy, which is longer than the view, so events can arrive before any view
 * exists. updateUserInfo returns early in that case.
 */
package com.galririx.cloudcomputer.fragment;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.DotNumberView;
import com.galririx.cloudcomputer.eventbus.NewMsgEvent;
import com.galririx.cloudcomputer.eventbus.SignInInfoEvent;
import com.galririx.cloudcomputer.eventbus.UserLoginEvent;
import com.galririx.cloudcomputer.eventbus.UserLogoutEvent;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.UserManager;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

/**
 * 我的: the user header (avatar, name, membership, real-name state, time left) and the entries of
 * the user's own screens. Entries that need a login open the login screen first.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {

    /**
     * These views are written only by updateUserInfo.
     */
    private ImageView mUserIcon = null;
    private TextView mUserName = null;
    private ImageView mVipIcon = null;
    private TextView mVipTip = null;
    private ImageView mRealNameIcon = null;
    private TextView mTimeText = null;
    /**
     * Shows the unread-message count and is hidden when the count is 0.
     */
    private DotNumberView mMsgDot = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so the subscription spans every view this
        // fragment creates.
        EventBus.getDefault().register(this);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_layout, null);
        mUserIcon = (ImageView) view.findViewById(R.id.user_icon);
        mUserName = (TextView) view.findViewById(R.id.text_user_name);
        mVipIcon = (ImageView) view.findViewById(R.id.img_vip);
        mVipTip = (TextView) view.findViewById(R.id.text_vip_tip);
        mRealNameIcon = (ImageView) view.findViewById(R.id.img_real_name);
        mTimeText = (TextView) view.findViewById(R.id.text_time);
        mMsgDot = (DotNumberView) view.findViewById(R.id.msg_dot);

        view.findViewById(R.id.user_head).setOnClickListener(this);
        view.findViewById(R.id.item_member).setOnClickListener(this);
        view.findViewById(R.id.item_voucher).setOnClickListener(this);
        view.findViewById(R.id.item_card_bag).setOnClickListener(this);
        view.findViewById(R.id.item_coupon).setOnClickListener(this);
        view.findViewById(R.id.item_msg_center).setOnClickListener(this);
        view.findViewById(R.id.item_mail).setOnClickListener(this);
        view.findViewById(R.id.item_sharing).setOnClickListener(this);
        view.findViewById(R.id.item_help).setOnClickListener(this);
        view.findViewById(R.id.item_setting).setOnClickListener(this);
        // The first fill, so the header is correct before any event arrives.
        updateUserInfo();
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume, because UserManager may have changed while the fragment was
        // not resumed.
        updateUserInfo();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Showing a hidden fragment does not trigger onResume, so the refresh is repeated here.
        if (!hidden) {
            updateUserInfo();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * ThreadMode.MAIN delivers each of these events on the main thread, whichever thread posted
     * it, so they can touch views directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(UserLoginEvent event) {
        updateUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogout(UserLogoutEvent event) {
        updateUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNewMsg(NewMsgEvent event) {
        updateUserInfo();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUpdateSignInInfo(SignInInfoEvent event) {
        updateUserInfo();
    }

    /**
     * Fills the header from UserManager; logged out, every header view is reset.
     */
    private void updateUserInfo() {
        // Returns early before onCreateView has run, or when no activity is attached for Glide or
        // the resources.
        if (mUserName == null || getActivity() == null) {
            return;
        }
        UserManager manager = UserManager.getSingUserManager();
        if (manager.isLogin()) {
            // With no icon URL, the default icon is shown.
            if (manager.getUserIconUrl() != null) {
                Glide.with(getActivity())
                        .load(manager.getUserIconUrl())
                        .placeholder(R.drawable.icon_user)
                        .bitmapTransform(new CropCircleTransformation(getActivity()))
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(mUserIcon);
            } else {
                mUserIcon.setImageResource(R.drawable.icon_user);
            }
            mUserName.setText(manager.getNickName());
            mVipIcon.setVisibility(View.VISIBLE);
            // A vip value of 0 means not a member. Any other value shows the membership end time
            // followed by "到期".
            if (manager.getVip() == 0) {
                mVipTip.setText("未开通会员");
                mVipIcon.setImageResource(R.drawable.my_icon51);
                mVipTip.setTextColor(Color.parseColor("#808080"));
            } else {
                mVipIcon.setImageResource(R.drawable.my_icon5);
                mVipTip.setText(manager.getVipEndTime() + "到期");
                mVipTip.setTextColor(Color.parseColor("#F0C25D"));
            }
            mRealNameIcon.setImageResource(manager.isRealNameAuth() ? R.drawable.my_icon4 : R.drawable.my_icon3);
            mTimeText.setText("剩余时长: " + manager.getTimeString(getResources()));
            mMsgDot.setNumber(manager.getNotReadMsg());
            // The dot is shown only for a positive unread count.
            mMsgDot.setVisibility(manager.getNotReadMsg() > 0 ? View.VISIBLE : View.GONE);
        } else {
            // When logged out, every header view is reset, so nothing from a previous login stays
            // visible.
            mUserIcon.setImageResource(R.drawable.icon_user);
            mUserName.setText(R.string.register_and_login);
            mVipIcon.setVisibility(View.GONE);
            mVipTip.setText("登录了解更多精彩");
            mVipTip.setTextColor(Color.parseColor("#808080"));
            mRealNameIcon.setImageResource(R.drawable.my_icon3);
            mTimeText.setText("");
            mMsgDot.setNumber(0);
            mMsgDot.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        // Looks up FunctionManager once per click. Each case only opens the screen that matches
        // the clicked view's id.
        FunctionManager functionManager = FunctionManager.getSingFunctionManager(getActivity());
        switch (v.getId()) {
            case R.id.user_head:
                functionManager.openPersonalCenter(getActivity());
                break;
            case R.id.item_member:
                functionManager.openMemberCenter(getActivity());
                break;
            case R.id.item_voucher:
                functionManager.openVoucherCenter1(getActivity());
                break;
            case R.id.item_card_bag:
                functionManager.openMyCardBag(getActivity());
                break;
            case R.id.item_coupon:
                functionManager.openMyCardDiscount(getActivity());
                break;
            case R.id.item_msg_center:
                functionManager.openMsgCenter(getActivity());
                break;
            case R.id.item_mail:
                functionManager.openMail(getActivity());
                break;
            case R.id.item_sharing:
                functionManager.openSharingCenter(getActivity());
                break;
            case R.id.item_help:
                functionManager.openHelpAndFeedback(getActivity());
                break;
            case R.id.item_setting:
                functionManager.openSettingManager(getActivity());
                break;
        }
    }
}
