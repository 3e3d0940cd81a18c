/*
 * Shows the user's cards grouped into five categories, with each category laid out as rows of two
 * cards. onCreateView wires the add button to the voucher center, sets up the list and calls
 * getCardDataList. That method fetches the card bag and, on a 200 reply, reads periodCard,
 * cycleCard, durationCard, packageCard and freePlayCard in that fixed display order. Each group
 * goes through analysisCardList with its own type number, and the groups are then handed to the
 * adapter on the UI thread. A JSON error in any group discards the whole result.
 */
package com.galririx.cloudgame.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.fragment.BaseFragment;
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

    enum SelectType {
        NULL
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_my_card_bag_layout, null);
        view.findViewById(R.id.but_add_card).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FunctionManager.getSingFunctionManager(MyCardBagFragment.this.getActivity()).openVoucherCenter1(MyCardBagFragment.this.getActivity());
            }
        });
        cardList = (RecyclerView) view.findViewById(R.id.card_list);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        cardList.setLayoutManager(manager);
        cardListAdapter = new CardListAdapter(getActivity());
        cardList.setAdapter(cardListAdapter);

        getCardDataList();
        return view;
    }

    private void getCardDataList() {
        FunctionManager.getSingFunctionManager(getContext()).getMyCardBagList(new IRequstCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        // getString below needs the fragment attached; if it was detached before
                        // the reply came back, the response is dropped.
                        if (!isAdded()) {
                            return;
                        }
                        JSONObject data = jsonObject.getJSONObject("data");
                        final List<CardListAdapter.CardClass> classes = new LinkedList();
                        if (!isAdded()) {
                            return;
                        }
                        JSONObject periodCard = data.getJSONObject("periodCard");
                        CardListAdapter.CardClass periodClass = new CardListAdapter.CardClass();
                        periodClass.className = getString(R.string.TEXT_45);
                        // The type number (3 here) is stamped on every card of this group; the
                        // pairs are period 3, cycle 1, duration 2, package 4, freePlay 5.
                        analysisCardList(periodClass, periodCard, 3);
                        classes.add(periodClass);

                        JSONObject cycleCard = data.getJSONObject("cycleCard");
                        CardListAdapter.CardClass cycleClass = new CardListAdapter.CardClass();
                        cycleClass.className = getString(R.string.TEXT_43);
                        analysisCardList(cycleClass, cycleCard, 1);
                        classes.add(cycleClass);

                        JSONObject durationCard = data.getJSONObject("durationCard");
                        CardListAdapter.CardClass durationClass = new CardListAdapter.CardClass();
                        durationClass.className = getString(R.string.TEXT_44);
                        analysisCardList(durationClass, durationCard, 2);
                        classes.add(durationClass);

                        JSONObject packageCard = data.getJSONObject("packageCard");
                        CardListAdapter.CardClass packageClass = new CardListAdapter.CardClass();
                        packageClass.className = getString(R.string.TEXT_46);
                        analysisCardList(packageClass, packageCard, 4);
                        classes.add(packageClass);

                        JSONObject freePlayCard = data.getJSONObject("freePlayCard");
                        CardListAdapter.CardClass freePlayClass = new CardListAdapter.CardClass();
                        freePlayClass.className = getString(R.string.TEXT_47);
                        analysisCardList(freePlayClass, freePlayCard, 5);
                        classes.add(freePlayClass);

                        // Only the adapter update is posted to the UI thread; the groups are built
                        // before that.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                cardListAdapter.setDatas(classes);
                            }
                        });
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // On failure the list is left as it is and no message is shown.
            @Override
            public void onFail(int errorCode) {

            }
        });

    }

    /**
     * Copies number and total as given, then packs the cards into rows of two. With 3 cards: i=0
     * starts a row and fills card1; i=1 fills card2, adds the row and clears it; i=2 starts a new
     * row, sets isLast, fills card1 and adds the row. The result is two rows, the second with
     * card2 null. An empty list leaves CardLines empty.
     */
    private void analysisCardList(CardListAdapter.CardClass cardClass, JSONObject cardList, int cardType) throws JSONException {
        cardClass.number = cardList.getInt("number");
        cardClass.total = cardList.getInt("total");
        // A new list replaces any rows from an earlier call.
        cardClass.CardLines = new ArrayList();

        JSONArray list = cardList.getJSONArray("list");
        CardListAdapter.CardLine cardLine = null;
        for (int i = 0; i < list.length(); i++) {
            if (cardLine == null) {
                cardLine = new CardListAdapter.CardLine();
            }
            JSONObject card1 = list.getJSONObject(i);
            CardListAdapter.Card card = new CardListAdapter.Card();
            card.cardType = cardType;
            card.cardName = card1.getString("cardName");
            card.endTime = card1.getString("endTime");
            card.restTime = card1.getInt("restTime");
            // isLast marks the row that holds the final card, whether that card lands in card1 or
            // card2.
            if (i == list.length() - 1) {
                cardLine.isLast = true;
            }
            if (cardLine.card1 == null) {
                cardLine.card1 = card;
                // With an odd count the last card fills only card1 and never reaches the card2
                // branch, so its row must be added here or it would be lost.
                if (i == list.length() - 1) {
                    cardClass.CardLines.add(cardLine);
                }
                continue;
            }
            if (cardLine.card2 == null) {
                cardLine.card2 = card;
                cardClass.CardLines.add(cardLine);
                cardLine = null;
            }

        }
    }
}
