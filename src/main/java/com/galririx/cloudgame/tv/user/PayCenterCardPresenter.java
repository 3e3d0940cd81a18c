/*
 * Renders a purchasable recharge card and opens a QR payment dialog for it on click. The
 * constructor loads the string array of formats that the validity line indexes into. The card type
 * given at construction picks the background for every card this presenter binds.
 */
package com.galririx.cloudgame.tv.user;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.RechargeEntity;
import com.galririx.cloudgame.tv.compenent.TvQrPayDialog;

public class PayCenterCardPresenter extends Presenter {
    Context mContext;
    int mCardType;
    private String[] formatTexts = null;
    public PayCenterCardPresenter(Context context, int cardType) {
        mContext = context;
        mCardType = cardType;
        // The array needs at least four entries, because binding reads indexes 1 to 3.
        formatTexts = mContext.getResources().getStringArray(R.array.text_array_format_1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_pay_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        final RechargeEntity recharge = (RechargeEntity) item;
        View layoutCard = holder.view.findViewById(R.id.layoutCard);
        TextView tvName = (TextView) holder.view.findViewById(R.id.tv_name);
        TextView tvUseLimit = (TextView) holder.view.findViewById(R.id.tv_use_limit);
        TextView tvUseRange = (TextView) holder.view.findViewById(R.id.tv_use_range);
        TextView tvPrice = (TextView) holder.view.findViewById(R.id.tv_price);
        TextView tvTimeUnit = (TextView) holder.view.findViewById(R.id.tv_time_unit);
        TextView tvTimeAmount = (TextView) holder.view.findViewById(R.id.tv_time_amount);

        // Types 1 to 3 select a card background; any other type keeps the layout's own background.
        if (mCardType == 1) {
            layoutCard.setBackgroundResource(R.drawable.ic_tv_pay_card1);
        } else if (mCardType == 2) {
            layoutCard.setBackgroundResource(R.drawable.ic_tv_pay_card2);
        } else if (mCardType == 3) {
            layoutCard.setBackgroundResource(R.drawable.ic_tv_pay_card3);
        }

        tvName.setText(recharge.name);

        // A validity below 1 uses the fixed text at index 3, and exactly 1 uses index 2. Larger
        // values, such as 30, are formatted into the pattern at index 1.
        if (recharge.validityTime < 1) {
            tvUseLimit.setText("有效期：" + formatTexts[3]);
        } else if (recharge.validityTime == 1) {
            tvUseLimit.setText("有效期：" + formatTexts[2]);
        } else {
            tvUseLimit.setText("有效期：" + String.format(formatTexts[1], recharge.validityTime));
        }

        tvPrice.setText("￥" + recharge.finalCost + "元");
        // Duration is divided by 60 with integer division, so 90 shows as 1 and anything under 60
        // shows as 0.
        tvTimeAmount.setText(recharge.duration / 60 + "");

        if (recharge.type != 3) {
            // Only type 3 shows a usage period. INVISIBLE rather than GONE keeps the space of the
            // range line in the card layout.
            tvUseRange.setVisibility(View.INVISIBLE);
        } else {
            //使用时段: beginPeriod-endPeriod
            tvUseRange.setText("使用时段: " + recharge.beginPeriod + "-" + recharge.endPeriod);
            tvUseRange.setVisibility(View.VISIBLE);
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new dialog is built on each click, using the recharge entity captured at bind
                // time.
                new TvQrPayDialog(mContext, recharge).show();
            }
        });

    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
