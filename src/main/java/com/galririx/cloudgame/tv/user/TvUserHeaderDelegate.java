/*
 * Binds the user header shared by TV screens. It looks up views under a supplied root, wires click
 * and focus handlers, and fills name, avatar and VIP text from the user manager. The VIP center
 * and pay center open only when the login check returns true, while search opens without one.
 * setUserInfo can be called again to refresh after login state changes. setNextFocusDown sends
 * D-pad down from the four header items to a single target view.
 */
package com.galririx.cloudgame.tv.user;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.galririx.cloudgame.R;
import com.galririx.cloudgame.customview.NiceImageView;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.home.TvSearchActivity;
import com.galririx.cloudgame.tv.util.CommonUtil;

import jp.wasabeef.glide.transformations.CropCircleTransformation;

public class TvUserHeaderDelegate {
    Context mContext;
    NiceImageView imgUserIcon;
    TextView tvUserName;
    TextView tvUserVipTime;
    View layoutUserPayCenter;
    View layoutUserSearch;
    TextView tv_pay_center;
    TextView tv_search;
    TextView tvUserTime;

    /**
     * rootView must contain all eight ids. The header is filled at once through setUserInfo, so it
     * shows current user data as soon as it is built.
     */
    public TvUserHeaderDelegate(final Context context, View rootView) {
        mContext = context;
        imgUserIcon = rootView.findViewById(R.id.imgUserIcon);
        tvUserName = rootView.findViewById(R.id.tvUserName);
        tvUserVipTime = rootView.findViewById(R.id.tvUserVipTime);
        layoutUserPayCenter = rootView.findViewById(R.id.layoutUserPayCenter);
        layoutUserSearch = rootView.findViewById(R.id.layoutUserSearch);
        tv_pay_center = rootView.findViewById(R.id.tv_pay_center);
        tv_search = rootView.findViewById(R.id.tv_search);
        tvUserTime = rootView.findViewById(R.id.tvUserTime);
        tvUserName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The login check's result is unused here. Tapping the name only runs the check,
                // and nothing else follows when the user is logged in.
                CommonUtil.checkLoginAndJumpIfNot(context);
            }
        });
        // The text's selected state mirrors the container's focus, so selector-based text styling
        // follows D-pad focus on the layout.
        layoutUserPayCenter.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                tv_pay_center.setSelected(b);
            }
        });

        layoutUserSearch.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                tv_search.setSelected(b);
            }
        });

        tvUserVipTime.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtil.checkLoginAndJumpIfNot(context)){
                    TvVipCenterActivity.start(context);
                }
            }
        });

        layoutUserPayCenter.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(CommonUtil.checkLoginAndJumpIfNot(context)){
                    TvPayCenterActivity.start(context);
                }
            }
        });

        layoutUserSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvSearchActivity.start(mContext);
            }
        });
        setUserInfo();
    }

    public void setUserInfo() {
        UserManager userManager = UserManager.getSingUserManager();
        if (userManager.isLogin()) {
            tvUserName.setText(userManager.getNickName());
            // Same circle crop and no-disk-cache load as the pay center avatar, with icon_user
            // shown while loading.
            Glide.with(mContext).load(userManager.getUserIconUrl()).placeholder(R.drawable.icon_user).bitmapTransform(new CropCircleTransformation(mContext)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgUserIcon);
            if (userManager.getVip() == 0) {
                tvUserVipTime.setText("会员：未开通");
            } else {
                tvUserVipTime.setText("会员：" + userManager.getVipEndTime() + "到期");
            }
        } else {
            tvUserName.setText("未登录");
            // The default icon also goes through the circle crop, so the logged-out avatar has the
            // same shape as a real one.
            Glide.with(mContext).load(R.drawable.icon_user).placeholder(R.drawable.icon_user).bitmapTransform(new CropCircleTransformation(mContext)).diskCacheStrategy(DiskCacheStrategy.NONE).into(imgUserIcon);
            tvUserVipTime.setText("会员：--");
        }
    }

    /**
     * The same id is applied to all four focusable items, so pressing down from any of them lands
     * on one view.
     */
    public void setNextFocusDown(int id){
        tvUserName.setNextFocusDownId(id);
        tvUserVipTime.setNextFocusDownId(id);
        layoutUserPayCenter.setNextFocusDownId(id);
        layoutUserSearch.setNextFocusDownId(id);
    }
}
