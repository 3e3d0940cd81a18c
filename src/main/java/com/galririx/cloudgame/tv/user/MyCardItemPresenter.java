/*
 * Renders one owned card as a Leanback item. Each bind casts the item to CardListAdapter.Card and
 * fills in its name, remaining time and expiry text. The remaining minutes go through
 * getTimeString, which picks one of three localized formats by size.
 */
package com.galririx.cloudgame.tv.user;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.customview.adapter.CardListAdapter;

public class MyCardItemPresenter extends Presenter {
    Context mContext;
    int mCardType;
    private String[] formatTexts = null;

    public MyCardItemPresenter(Context context, int cardType) {
        mContext = context;
        mCardType = cardType;
        formatTexts = mContext.getResources().getStringArray(R.array.text_array_format_1);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_my_card, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        // The item must be a CardListAdapter.Card; any other object makes this cast throw.
        final CardListAdapter.Card card = (CardListAdapter.Card) item;
        TextView tvName = (TextView) holder.view.findViewById(R.id.tv_name);
        TextView tvRestTime = (TextView) holder.view.findViewById(R.id.tv_rest_time);
        TextView tvEndTime = (TextView) holder.view.findViewById(R.id.tv_end_time);

        tvName.setText(card.cardName);
        tvRestTime.setText("剩余时长：" + getTimeString(card.restTime));
        tvEndTime.setText("到期时间：" + card.endTime);
    }


    /**
     * Chooses a format by the number of minutes. 45 is under 60, so the minute format gets 45. 120
     * leaves no remainder, so the hour format gets 2. 135 gives the hour-and-minute format 2 and
     * 15. Every value below 60, negatives included, goes to the minute format.
     */
    public String getTimeString(int min) {
        if (min < 60) {
            return String.format(mContext.getString(R.string.minute_d), min);
        }
        int minute = min % 60;
        if (minute == 0) {
            return String.format(mContext.getString(R.string.hour_d), min / 60);
        } else {
            return String.format(mContext.getString(R.string.hour_and_minute_d), min / 60, minute);
        }
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
