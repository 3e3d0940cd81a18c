/*
 * Renders one card class as a titled row that holds a single-row horizontal grid of its cards.
 * Each bind builds a fresh MyCardItemPresenter, an ArrayObjectAdapter filled from the class's card
 * list, and an ItemBridgeAdapter that connects them to the grid. A recycled row view therefore
 * always gets a new adapter for its new item and never reuses the previous one.
 */
package com.galririx.cloudgame.tv.user;

import android.content.Context;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.FocusHighlight;
import android.support.v17.leanback.widget.FocusHighlightHelper;
import android.support.v17.leanback.widget.HorizontalGridView;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.Presenter;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.customview.adapter.CardListAdapter;

public class MyCardRowPresenter extends Presenter {
    Context mContext;
    int mCardType;

    public MyCardRowPresenter(Context context, int cardType) {
        mContext = context;
        mCardType = cardType;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_tv_my_card_row, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, Object item) {
        CardListAdapter.CardClass cardClass = (CardListAdapter.CardClass) item;
        TextView tvTitle = (TextView) holder.view.findViewById(R.id.tv_title);
        HorizontalGridView mHorizontalGridView = (HorizontalGridView) holder.view.findViewById(R.id.hgv_card_row);
        tvTitle.setText(cardClass.className);

        // A new item presenter is made on every bind, and the card type passed to it is the
        // literal 1, not this row's mCardType.
        MyCardItemPresenter cardItemPresenter = new MyCardItemPresenter(mContext, 1);

        ArrayObjectAdapter mRowsAdapter = new ArrayObjectAdapter(cardItemPresenter);
        // Inserting at index 0 of the freshly created, empty adapter keeps the cards in their list
        // order.
        mRowsAdapter.addAll(0, cardClass.cardList);
        ItemBridgeAdapter itemBridgeAdapter = new ItemBridgeAdapter(mRowsAdapter);
        mHorizontalGridView.setAdapter(itemBridgeAdapter);

        // One row makes the grid scroll sideways through the cards, which are centered vertically
        // in it.
        mHorizontalGridView.setNumRows(1);
        mHorizontalGridView.setGravity(Gravity.CENTER_VERTICAL);
        // Focused cards zoom by the large factor; false leaves unfocused cards undimmed.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(itemBridgeAdapter, FocusHighlight.ZOOM_FACTOR_LARGE, false);
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {
    }
}
