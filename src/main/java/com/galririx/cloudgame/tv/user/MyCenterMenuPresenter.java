/*
 * Renders entries of the personal-center menu as icon cards and routes their clicks. Each bind
 * shows a MenuEntity's title and drawable, then installs a click listener that compares the title
 * with fixed Chinese labels to choose a destination. The card bag, settings, coupon and
 * account-helper entries first call CommonUtil.checkLoginAndJumpIfNot and open only when it
 * returns true. Feedback, FAQ and network settings open without that check.
 */
package com.galririx.cloudgame.tv.user;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v17.leanback.widget.Presenter;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.load.Transformation;
import com.galririx.cloudgame.R;
import com.galririx.cloudgame.tv.compenent.Toaster;
import com.galririx.cloudgame.tv.setting.TvFragmentWrapActivity;
import com.galririx.cloudgame.tv.setting.TvSettingActivity;
import com.galririx.cloudgame.tv.util.CommonUtil;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class MyCenterMenuPresenter extends Presenter {

    Context mContext;
    private Transformation transformation = null;
    public MyCenterMenuPresenter(Context context) {
        mContext = context;
        // Rounded corners of radius 10 with no margin, applied to all four corners.
        transformation = new RoundedCornersTransformation(mContext, 10, 0,
                RoundedCornersTransformation.CornerType.ALL);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_mycenter_menu_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        final MenuEntity entity = (MenuEntity) item;
        TextView tvMenu = (TextView) holder.view.findViewById(R.id.tvMenu);
        ImageView imgMenu = (ImageView) holder.view.findViewById(R.id.imgMenu);

        tvMenu.setText(entity.title);
        imgMenu.setImageResource(entity.drawableId);

        // The listener is set again on every bind, so a recycled view routes by the title of the
        // entity it currently shows.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Routing depends on exact string equality with the title. A label changed in the
                // menu data but not here sends the click to the final toast branch.
                if("我的卡包".equals(entity.title)){
                    if(CommonUtil.checkLoginAndJumpIfNot(mContext)) {
                        TvMyCardBagActivity.start(mContext);
                    }
                } else if ("系统设置".equals(entity.title)){
                    if(CommonUtil.checkLoginAndJumpIfNot(mContext)) {
                        TvSettingActivity.start(mContext);
                    }
                } else if("问题反馈".equals(entity.title)){
                    TvFragmentWrapActivity.startFeedBack(mContext);
                }else if("FAQ".equals(entity.title)){
                    TvFragmentWrapActivity.startFAQ(mContext);
                }else if("优惠券".equals(entity.title)){
                    if(CommonUtil.checkLoginAndJumpIfNot(mContext)) {
                        TvDiscountCouponActivity.start(mContext);
                    }
                }else if("上号助手".equals(entity.title)){
                    if(CommonUtil.checkLoginAndJumpIfNot(mContext)) {
                        TvFragmentWrapActivity.startAccountHelper(mContext);
                    }
                }else if("网络设置".equals(entity.title)){
                    Intent intent;
                    // This action string opens the system wireless settings screen. The empty
                    // Bundle is passed as the activity start options.
                    intent = new Intent("android.settings.WIRELESS_SETTINGS");
                    ContextCompat.startActivity(mContext,intent,new Bundle());
                } else {
                    // Any title not matched by a branch above only shows a placeholder toast.
                    Toaster.show("TO DO...");
                }
            }
        });
    }

    /**
     * Pairs a display title with a drawable resource id for the icon. The title is also the
     * routing key that the click listener matches on.
     */
    public static class MenuEntity{
        String title;
        int drawableId;
        public MenuEntity(String title, int drawableId){
            this.title = title;
            this.drawableId = drawableId;
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
