/*
 * Shows a flattened, expandable list of card groups in a RecyclerView. mDatas mixes group headers
 * (type 1) and rows of up to two cards (type 2), and the type value doubles as the view type.
 * Tapping a header inserts its rows right after it or removes them, flips its open flag and
 * refreshes the whole list. Each row binds its two slots through setCardView, which hides a slot
 * that holds no card, and getTimeString turns minute counts into text.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.FunctionManager;

import java.util.List;

public class CardListAdapter extends RecyclerView.Adapter {
    /**
     * Base for list entries; type picks both the layout and the holder class, so each subclass
     * sets it in its constructor.
     */
    public static class Item {
        public int type;
    }

    /**
     * Group header. number is shown through the string_14 format and total through getTimeString,
     * and CardLines holds the rows inserted under it while isOpen is true.
     */
    public static class CardClass extends Item {

        public CardClass() {
            type = 1;
        }

        public String className;
        public int number;
        public int total;
        public boolean isOpen = false;
        public List<CardLine> CardLines = null;
        public List<Card> cardList = null;
    }

    /**
     * One list row holding two card slots; a null card leaves its half hidden.
     */
    public static class CardLine extends Item {
        public CardLine() {
            type = 2;
        }

        public Card card1 = null;
        public Card card2 = null;
        public boolean isLast = false;
    }

    public static class Card {
        /**
         * Picks the slot background in setCardView: 2 and 3 have their own images, while 1 and any
         * other value use bg_5. restTime is in minutes.
         */
        public int cardType = 1;
        public String cardName;
        public int restTime;
        public String endTime;
    }

    private Context mContext = null;
    private List<Item> mDatas = null;
    private String formatString = null;

    public CardListAdapter(Context context) {
        mContext = context;
        formatString = context.getString(R.string.string_14);
    }

    /**
     * A null or empty list is ignored and the previous data stays. The given list itself is kept
     * rather than copied, and expanding or collapsing groups later adds to and removes from it.
     */
    public void setDatas(List<? extends Item> dataList) {
        if (dataList != null && dataList.size() > 0) {
            mDatas = (List<Item>) dataList;
            notifyDataSetChanged();
        }
    }

    class CardClassHolder extends RecyclerView.ViewHolder {
        TextView textName;
        TextView text1;
        TextView text2;
        View viewOpenState;

        private CardClassHolder(View itemView) {
            super(itemView);
            textName = (TextView) itemView.findViewById(R.id.text_name);
            text1 = (TextView) itemView.findViewById(R.id.text_1);
            text2 = (TextView) itemView.findViewById(R.id.text_2);
            viewOpenState = itemView.findViewById(R.id.view_open_state);
        }
    }


    /**
     * Opening inserts the group's rows directly after the header at itemIndex; closing removes
     * those same row objects wherever they sit. A group with no rows only flips the flag.
     * notifyDataSetChanged makes every visible item rebind, so the positions captured by header
     * click listeners stay current.
     */
    private void cardClassStateChange(CardClass cardClass,boolean open, int itemIndex){
        if(mDatas == null || mDatas.size() <= 0){
            return;
        }
        if(cardClass.CardLines != null && cardClass.CardLines.size() > 0){
            if(open){
                mDatas.addAll(itemIndex+1,cardClass.CardLines);
            }else{
                mDatas.removeAll(cardClass.CardLines);
            }
        }
        cardClass.isOpen = open;
        notifyDataSetChanged();
    }

    class CardHolder{
        View cardView;
        TextView textName;
        TextView textTime;
        TextView endTime;
        View butBuy;
    }

    class CardLineHolder extends RecyclerView.ViewHolder {

        /**
         * The ids ending in _1 fill the first slot and those ending in _2 fill the second.
         */
        CardHolder cardHolder1 = new CardHolder();
        CardHolder cardHolder2;

        private CardLineHolder(View itemView) {
            super(itemView);
            cardHolder1.cardView = itemView.findViewById(R.id.card_1);
            cardHolder1.textName = (TextView)itemView.findViewById(R.id.text_name_1);
            cardHolder1.textTime = (TextView)itemView.findViewById(R.id.text_time_1);
            cardHolder1.endTime = (TextView)itemView.findViewById(R.id.text_end_time_1);
            cardHolder1.butBuy = itemView.findViewById(R.id.but_add_buy_1);


            cardHolder2 = new CardHolder();
            cardHolder2.cardView = itemView.findViewById(R.id.card_2);
            cardHolder2.textName = (TextView)itemView.findViewById(R.id.text_name_2);
            cardHolder2.textTime = (TextView)itemView.findViewById(R.id.text_time_2);
            cardHolder2.endTime = (TextView)itemView.findViewById(R.id.text_end_time_2);
            cardHolder2.butBuy = itemView.findViewById(R.id.but_add_buy_2);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Type 1 gets the header layout; any other type falls through to the line layout, matching
        // the else branch in onBindViewHolder.
        if(viewType == 1) {
            View holderView = LayoutInflater.from(mContext).inflate(R.layout.item_card_class_layout, parent, false);
            return new CardClassHolder(holderView);
        }
        View holderView = LayoutInflater.from(mContext).inflate(R.layout.item_card_line_layout, parent, false);
        return new CardLineHolder(holderView);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        Item item = mDatas.get(position);
        if(item.type == 1){
            CardClassHolder cardClassHolder = (CardClassHolder)holder;
            // Final so the click listener can use this object, and it reads isOpen at tap time
            // rather than at bind time.
            final CardClass cardClass = (CardClass)item;
            cardClassHolder.textName.setText(cardClass.className);
            cardClassHolder.text1.setText(String.format(formatString,cardClass.number));
            cardClassHolder.text2.setText(getTimeString(cardClass.total));
            if(cardClass.isOpen){
                cardClassHolder.viewOpenState.setBackgroundResource(R.mipmap.icon_53);
            }else{
                cardClassHolder.viewOpenState.setBackgroundResource(R.mipmap.icon_52);
            }

            cardClassHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardClassStateChange(cardClass,!cardClass.isOpen,position);
                }
            });
        }else{
            CardLineHolder cardLineHolder = (CardLineHolder) holder;
            CardLine cardLine = (CardLine)item;
            setCardView(cardLineHolder.cardHolder1,cardLine.card1);
            setCardView(cardLineHolder.cardHolder2,cardLine.card2);
        }
    }

    private void setCardView(CardHolder holder,Card card){
        if(card == null){
            // GONE rather than INVISIBLE, so the empty slot takes no space in the row.
            holder.cardView.setVisibility(View.GONE);
            return;
        }
        holder.cardView.setVisibility(View.VISIBLE);

        if(card.cardType == 1){
            holder.cardView.setBackgroundResource(R.mipmap.bg_5);
        }else if(card.cardType == 2) {
            holder.cardView.setBackgroundResource(R.mipmap.bg_6);
        }else if(card.cardType == 3) {
            holder.cardView.setBackgroundResource(R.mipmap.bg_7);
        }else {
            holder.cardView.setBackgroundResource(R.mipmap.bg_5);
        }
        holder.textName.setText(card.cardName);
        holder.textTime.setText(getTimeString(card.restTime));
        holder.endTime.setText(card.endTime);
        holder.butBuy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cast needs the adapter to have been built with an Activity as its context.
                FunctionManager.getSingFunctionManager(mContext).openVoucherCenter1((Activity) mContext);
            }
        });
    }

    /**
     * Takes minutes. Values under 60 use the minute format (45 shows 45). Whole hours use the hour
     * format (120 shows 2). Anything else shows both parts (135 shows 2 and 15). Negative values
     * fall into the first branch.
     */
    public String getTimeString(int minuteTime){
        if(minuteTime < 60){
            return String.format(mContext.getString(R.string.minute_d), minuteTime);
        }

        int minute = minuteTime % 60;
        if(minute == 0){
            return String.format(mContext.getString(R.string.hour_d), minuteTime / 60);
        }

        return String.format(mContext.getString(R.string.hour_and_minute_d), minuteTime / 60, minuteTime % 60);
    }

    @Override
    public int getItemCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With no data the item count is zero, so this branch only covers calls made before any
        // list is set.
        if(mDatas == null){
            return super.getItemViewType(position);
        }
        return mDatas.get(position).type;
    }
}
