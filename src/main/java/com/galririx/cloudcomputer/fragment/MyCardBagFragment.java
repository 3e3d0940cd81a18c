/*
 * Shows the user's cards in three classes, cycle, duration and period, each with its counts and
 * its cards laid out two per row. onCreateView builds the list, wires the add button to the
 * voucher center and calls getCardDataList once. A 200 response is parsed into three CardClass
 * entries in fixed order, each filled by analysisCardList, and the finished list goes to the
 * adapter on the UI thread. Non-200 codes, JSON errors and request failures leave the list
 * unchanged.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.CardListAdapter;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyCardBagFragment extends BaseFragment {
    public static final String ID = "MyCardBagFragment";
    private RecyclerView cardList = null;
    private CardListAdapter cardListAdapter = null;
    private SelectType selectType = SelectType.NULL;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_card_bag_layout, null);
        // The add button hands off to FunctionManager's voucher center, passing the host activity.
        view.findViewById(R.id.but_add_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionManager.getSingFunctionManager(getActivity()).openVoucherCenter1(getActivity());
            }
        });
        cardList = view.findViewById(R.id.card_list);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        cardList.setLayoutManager(linearLayoutManager);
        cardListAdapter = new CardListAdapter(getActivity());
        cardList.setAdapter(cardListAdapter);
        getCardDataList();

        return view;
    }

    private void getCardDataList() {
        FunctionManager.getSingFunctionManager(getContext()).getMyCardBagList(new IRequstCallBack() {
            @Override
            public void onSuccess(String callback) {
                try {
                    JSONObject jsonObject = new JSONObject(callback);
                    if (jsonObject.getInt("code") == 200) {
                        // getString below needs the fragment to be attached, so a response that
                        // arrives after detach is dropped before any parsing.
                        if (!isAdded()) {
                            return;
                        }
                        JSONObject data = jsonObject.getJSONObject("data");

                        List<CardListAdapter.CardClass> cardClassList = new LinkedList<>();

                        if (!isAdded()) {
                            return;
                        }
                        // Each of the three keys must hold an object; a missing one throws
                        // JSONException, which is caught below, and no list is shown at all.
                        JSONObject jsonObject1 = data.getJSONObject("cycleCard");
                        CardListAdapter.CardClass cardClass = new CardListAdapter.CardClass();
                        cardClass.className = getString(R.string.TEXT_43);
                        // The number passed becomes every card's cardType: 1 for cycleCard, 2 for
                        // durationCard, 3 for periodCard, matching the key read just above.
                        analysisCardList(cardClass, jsonObject1, 1);
                        cardClassList.add(cardClass);

                        JSONObject jsonObject2 = data.getJSONObject("durationCard");
                        CardListAdapter.CardClass cardClass2 = new CardListAdapter.CardClass();
                        cardClass2.className = getString(R.string.TEXT_44);
                        analysisCardList(cardClass2, jsonObject2, 2);
                        cardClassList.add(cardClass2);

                        JSONObject jsonObject3 = data.getJSONObject("periodCard");
                        CardListAdapter.CardClass cardClass3 = new CardListAdapter.CardClass();
                        cardClass3.className = getString(R.string.TEXT_45);
                        analysisCardList(cardClass3, jsonObject3, 3);
                        cardClassList.add(cardClass3);
                        // Parsing runs on the callback's thread; only setDatas is posted to the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cardListAdapter.setDatas(cardClassList);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorType) {

            }
        });
    }

    /**
     * Copies number and total and splits the "list" array into rows of two cards. Example with 3
     * cards: card 0 becomes card1 of row A, card 1 becomes card2 and row A is added; card 2 starts
     * row B as card1, and since it is the last index row B is marked isLast and added with card2
     * left null. An empty array gives no rows.
     */
    private void analysisCardList(CardListAdapter.CardClass cardClass, JSONObject jsonObject, int cardType) throws JSONException {
        cardClass.number = jsonObject.getInt("number");
        cardClass.total = jsonObject.getInt("total");
        cardClass.CardLines = new ArrayList<>();
        JSONArray jsonArray = jsonObject.getJSONArray("list");
        CardListAdapter.CardLine cardLine = null;
        for (int i = 0; i < jsonArray.length(); i++) {
            if (cardLine == null) {
                cardLine = new CardListAdapter.CardLine();
            }
            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
            CardListAdapter.Card card = new CardListAdapter.Card();
            card.cardType = cardType;
            card.cardName = jsonObject1.getString("cardName");
            card.endTime = jsonObject1.getString("endTime");
            card.restTime = jsonObject1.getInt("restTime");

            // isLast goes on whichever row holds the final card, whether that card ends up as
            // card1 or card2.
            if (i == jsonArray.length() - 1) {
                cardLine.isLast = true;
            }

            // Cards are laid out two per line; a trailing single card still forms its own line
            if (cardLine.card1 == null) {
                cardLine.card1 = card;
                // A row with only card1 is added here only when no further card can fill it;
                // otherwise it waits for card2.
                if (i == jsonArray.length() - 1) {
                    cardClass.CardLines.add(cardLine);
                }
            } else if (cardLine.card2 == null) {
                cardLine.card2 = card;
                cardClass.CardLines.add(cardLine);
                // Clearing the row makes the next card start a fresh row.
                cardLine = null;
            }
        }
    }

    enum SelectType {
        NULL;
    }
}
