/*
 * Payment dialog for one RechargeEntity. It shows the card's name, description and price, and
 * loads two QR code images from the pay-code endpoint with the user token as the Authorization
 * header. On construction it asks the server for coupons usable with the card, and it enables the
 * coupon row only if at least one exists. Clicking the row opens TvDiscountCouponActivity. The
 * chosen CouponEntity returns as an EventBus event while the dialog is showing, and it reloads
 * both codes with the coupon's bagId.
 */
package com.galririx.cloudgame.tv.compenent;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.LazyHeaders;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.CouponEntity;
import com.galririx.cloudcomputer.entity.RechargeEntity;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgame.tv.user.TvDiscountCouponActivity;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.GlobalUtils;
import com.galririx.cloudgamesdk.view.dialog.TvBaseDialog;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TvQrPayDialog extends TvBaseDialog {
   private View dialogView;
   ImageView img_qr_wxpay;
   ImageView img_qr_alipay;
   TextView tv_card_name;
   TextView tv_card_description;
   TextView tv_card_price;
   TextView tv_yhj_value;
   TextView tv_bottom_tip;
   View layout_yhj;

   RechargeEntity mRechargeEntity;

   /**
    * EventBus registration is tied to show and dismiss, so only a visible dialog receives coupon
    * events. Each show needs a matching dismiss before the next show.
    */
   @Override
   public void show() {
      super.show();
      EventBus.getDefault().register(this);
   }

   @Override
   public void dismiss() {
      super.dismiss();
      EventBus.getDefault().unregister(this);
   }

   /**
    * Delivered on the main thread because the handler changes views and starts image loads.
    */
   @Subscribe(threadMode = ThreadMode.MAIN)
   public void onSelectCouponResult(CouponEntity couponEntity) {
      setDiscountCoupon(couponEntity);
   }

   public TvQrPayDialog(Context context, RechargeEntity rechargeEntity) {
      super(context, R.style.TvDialogStyle);
      mRechargeEntity = rechargeEntity;
      initView(context);
      getDiscount();
   }

   private void initView(Context context) {
      dialogView = View.inflate(context, R.layout.dialog_tv_qrpay, null);
      initViews(dialogView);
      setContentView(dialogView);
      setCancelable(true);
      setCanceledOnTouchOutside(true);
   }

   private void getDiscount() {
      HttpClientManager httpClientManager = new HttpClientManager();
      // The card id is sent so the server returns only coupons that apply to this card.
      httpClientManager.useAbleCoupon(UserManager.getSingUserManager().getToken(), mRechargeEntity.id, new IRequstCallBack() {
         @Override
         public void onSuccess(String s) {
            final Result<List<CouponEntity>> result = GlobalUtils.getInstance().getGson().fromJson(s, new TypeToken<Result<List<CouponEntity>>>() {
            }.getType());
            // The response is parsed on the callback's thread. The view changes are posted through
            // the GlobalUtils handler.
            GlobalUtils.getInstance().getHandler().post(new Runnable() {
               @Override
               public void run() {
                  // A null or empty list both mean no coupons, and the row stays disabled as
                  // initViews left it.
                  if (result.getData() != null && result.getData().size() > 0) {
                     tv_yhj_value.setText("有可用优惠券");
                     layout_yhj.setEnabled(true);
                  } else {
                     tv_yhj_value.setText("暂无优惠券可用");
                  }
               }
            });
         }

         // On failure the coupon text stays as the layout defines it, and the row stays disabled.
         @Override
         public void onFail(int i) {

         }
      });
   }

   void initViews(View dialogView) {
      tv_card_name = (TextView) dialogView.findViewById(R.id.tv_card_name);
      tv_card_description = (TextView) dialogView.findViewById(R.id.tv_card_description);
      tv_card_price = (TextView) dialogView.findViewById(R.id.tv_card_price);
      layout_yhj = dialogView.findViewById(R.id.layout_yhj);
      tv_yhj_value = (TextView) dialogView.findViewById(R.id.tv_yhj_value);
      img_qr_wxpay = (ImageView) dialogView.findViewById(R.id.img_qr_wxpay);
      img_qr_alipay = (ImageView) dialogView.findViewById(R.id.img_qr_alipay);
      tv_bottom_tip = (TextView) dialogView.findViewById(R.id.tv_bottom_tip);

      tv_card_name.setText(mRechargeEntity.name);
      tv_card_description.setText(mRechargeEntity.description);
      // For example, a finalCost of 30 shows "￥30".
      tv_card_price.setText("￥" + mRechargeEntity.finalCost);
      // Stays disabled until getDiscount finds at least one usable coupon.
      layout_yhj.setEnabled(false);
      layout_yhj.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            TvDiscountCouponActivity.startForResult(getContext(), mRechargeEntity.id);
         }
      });
      loadQrPayImg();
   }

   void loadQrPayImg() {
      // type=2 feeds img_qr_wxpay and type=1 feeds img_qr_alipay. Disk and memory caches are both
      // skipped, so each load fetches from the server and never reuses an earlier image for the
      // same URL.
      GlideUrl wxPay = new GlideUrl("https://pay-api.example/cgp-saas-recharge/pay/getPayCode?cardId="
            + mRechargeEntity.id + "&type=2",
            new LazyHeaders.Builder().addHeader("Authorization", UserManager.getSingUserManager().getToken()).build());
      Glide.with(getContext()).load(wxPay).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img_qr_wxpay);

      GlideUrl aliPay = new GlideUrl("https://pay-api.example/cgp-saas-recharge/pay/getPayCode?cardId="
            + mRechargeEntity.id + "&type=1",
            new LazyHeaders.Builder().addHeader("Authorization", UserManager.getSingUserManager().getToken()).build());
      Glide.with(getContext()).load(aliPay).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img_qr_alipay);
   }

   public void setDiscountCoupon(CouponEntity couponEntity) {
      // The URLs match loadQrPayImg with bagId added, so both codes are requested with the coupon
      // applied. The coupon row then shows the coupon's name.
      tv_yhj_value.setText(couponEntity.getName());
      GlideUrl wxPay = new GlideUrl("https://pay-api.example/cgp-saas-recharge/pay/getPayCode?cardId="
            + mRechargeEntity.id + "&type=2&bagId=" + couponEntity.getBagId(),
            new LazyHeaders.Builder().addHeader("Authorization", UserManager.getSingUserManager().getToken()).build());
      Glide.with(getContext()).load(wxPay).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img_qr_wxpay);

      GlideUrl aliPay = new GlideUrl("https://pay-api.example/cgp-saas-recharge/pay/getPayCode?cardId="
            + mRechargeEntity.id + "&type=1&bagId=" + couponEntity.getBagId(),
            new LazyHeaders.Builder().addHeader("Authorization", UserManager.getSingUserManager().getToken()).build());
      Glide.with(getContext()).load(aliPay).diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true).into(img_qr_alipay);
   }

}
