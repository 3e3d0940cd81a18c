/*
 * Provides a TV search screen made of a text field, a search-history list, and a result grid that
 * takes the history list's place after a search. The history list comes from FunctionManager. The
 * same list object is given to TvSearchHistoryAdapter, then edited in place by onSearch and
 * written back. D-pad keys on the text field move the adapter's highlight instead of view focus,
 * and the center or A key searches the highlighted entry. doSearch parses the JSON reply into
 * GameEntity objects and posts them to the grid on the UI thread. The back key first returns from
 * results to history, and only then leaves the screen.
 */
package com.galririx.cloudgame.tv.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgame.tv.compenent.Toaster;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.http.HttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvSearchActivity extends TvBaseActivity {
    EditText et_search;
    private FunctionManager functionManager = null;
    private ArrayList<String> searchRecordDataList = null;
    TvSearchHistoryAdapter recordListAdapter;
    TextView tv_history;
    RecyclerView record_list;
    VerticalGridView vgv_result;
    ArrayObjectAdapter mGameAdapter;

    /**
     * Convenience launcher that starts this activity with no extras.
     */
    public static void start(Context context) {
        Intent intent = new Intent(context, TvSearchActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_search);
        initView();
        initData();
    }

    @Override
    public boolean needTransformButtonAB() {
        return false;
    }

    void initView() {
        et_search = findViewById(R.id.et_search);
        tv_history = findViewById(R.id.tv_history);
        record_list = findViewById(R.id.record_list);
        vgv_result = findViewById(R.id.vgv_result);
        recordListAdapter = new TvSearchHistoryAdapter(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        record_list.setLayoutManager(layoutManager);
        record_list.setAdapter(recordListAdapter);
        et_search.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // This runs only while history is showing and only on ACTION_DOWN, so each press
                // is handled once. Returning true keeps the EditText from acting on the key
                // itself, which means up and down move the highlight instead of focus. The center
                // or A key searches only when an entry is highlighted, meaning the index is at
                // least 0. Any other key is passed through.
                if (record_list.getVisibility() == View.VISIBLE && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_BUTTON_A)
                            && recordListAdapter.getSelectIndex() >= 0) {
                        hideSoftKeyboard();
                        et_search.setText(recordListAdapter.getSelectData());
                        onSearch(recordListAdapter.getSelectData());
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
                        hideSoftKeyboard();
                        recordListAdapter.onKeyDown();
                        return true;
                    } else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                        hideSoftKeyboard();
                        recordListAdapter.onKeyUp();
                        return true;
                    }
                }
                return false;
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Handles the Search action key on the soft keyboard. Other editor actions are
                // left to the default behavior.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    onSearch(et_search.getText().toString());
                    return true;
                }
                return false;
            }
        });

        // The result grid shows five columns, each 250 wide, with 30 of spacing in both
        // directions.
        vgv_result.setNumColumns(5);
        vgv_result.setColumnWidth(250);
        vgv_result.setHorizontalSpacing(30);
        vgv_result.setVerticalSpacing(30);
    }

    void initData() {
        functionManager = FunctionManager.getSingFunctionManager(this);
        searchRecordDataList = functionManager.getSearchRecordList();
        // A null list from the manager is replaced with an empty one so that onSearch can edit it.
        // This exact instance is shared with the adapter below.
        if (searchRecordDataList == null) {
            searchRecordDataList = new ArrayList<>();
        }
        recordListAdapter.setDatas(searchRecordDataList);
        StoreGamePresenter mGamePresenter = new StoreGamePresenter();
        mGameAdapter = new ArrayObjectAdapter(mGamePresenter);
        ItemBridgeAdapter adapter = new ItemBridgeAdapter(mGameAdapter);
        vgv_result.setAdapter(adapter);
    }

    void onSearch(String searchText) {
        hideSoftKeyboard();
        // Null, empty or whitespace-only input returns here, after the keyboard has been hidden.
        // The history, the view and the results stay unchanged.
        if (searchText == null || searchText.isEmpty() || searchText.trim().isEmpty()) {
            return;
        }
        searchText = searchText.trim();
        et_search.setText(searchText);
        // Every existing copy of the term is removed. The loop walks backwards so that each
        // removal cannot shift an index it has not yet checked. For example, history [a, b, a] and
        // search "a" becomes [b], and then [a, b] after the insert below.
        for (int i = searchRecordDataList.size() - 1; i >= 0; i--) {
            if (searchText.equals(searchRecordDataList.get(i))) {
                searchRecordDataList.remove(i);
            }
        }
        searchRecordDataList.add(0, searchText);
        // keep at most 10 history entries
        if (searchRecordDataList.size() > 10) {
            // The loop trims from the end down to index 10. With 11 entries, only the oldest one,
            // at index 10, is removed.
            for (int i = searchRecordDataList.size() - 1; i >= 10; i--) {
                searchRecordDataList.remove(i);
            }
        }
        // The adapter holds the same list, so a redraw is enough to show the new order.
        recordListAdapter.notifyDataSetChanged();
        functionManager.setSearchRecordList(searchRecordDataList);
        record_list.setVisibility(View.GONE);
        vgv_result.setVisibility(View.VISIBLE);
        tv_history.setText("搜索结果");
        // Pressing D-pad down from the text field now goes to the result grid. onKeyBack undoes
        // this.
        et_search.setNextFocusDownId(R.id.vgv_result);
        // Old results are cleared before the request, so a failed or empty search leaves the grid
        // empty.
        mGameAdapter.clear();
        doSearch(searchText);
    }

    private void doSearch(String keyword) {
        showLoading();
        HttpClientManager httpClientManager = new HttpClientManager();
        httpClientManager.getGameListBySearch(1, 15, keyword, new IRequstCallBack() {
            @Override
            public void onSuccess(String s) {
                // The loading indicator is dismissed on both the success path and the failure
                // path.
                dismissLoading();
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // If the code is anything other than 200, nothing is shown and the grid stays
                    // empty.
                    if (code == 200) {
                        jsonObject = jsonObject.getJSONObject("data");
                        JSONArray records = jsonObject.getJSONArray("records");
                        final ArrayList<GameEntity> gameEntities = new ArrayList<>();
                        for (int i = 0; i < records.length(); i++) {
                            jsonObject = records.getJSONObject(i);
                            GameEntity gameEntity = new GameEntity();
                            gameEntity.gameId = jsonObject.getString("appId");
                            // The logo URL is built by putting the game id into both slots of the
                            // HttpClient file template.
                            gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO, gameEntity.gameId, gameEntity.gameId);
                            gameEntity.gameName = jsonObject.getString("appName");
                            gameEntity.free = jsonObject.getInt("free");
                            gameEntity.gamePlatform = jsonObject.getInt("platform");
                            gameEntity.devType = jsonObject.getInt("type");
                            // getJSONArray, getString and getInt throw when a key is missing. One
                            // malformed record therefore sends the whole reply to the catch block
                            // and its failure toast. Only "point" is optional.
                            JSONArray labels = jsonObject.getJSONArray("list");
                            gameEntity.labels = new LabelView.publicLabel[labels.length()];
                            gameEntity.gameTip = jsonObject.getString("tips");
                            if (jsonObject.has("point")) {
                                gameEntity.point = (float) jsonObject.getDouble("point");
                            }
                            for (int k = 0; k < labels.length(); k++) {
                                final String kk = labels.getString(k);
                                gameEntity.labels[k] = new LabelView.publicLabel(kk, false, k);
                            }
                            gameEntities.add(gameEntity);
                        }
                        // The list is fully built before it is posted, and adapter changes happen
                        // only on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (gameEntities.isEmpty()) {
                                    Toaster.show("抱歉,找不到你想要的游戏");
                                    return;
                                }
                                // The grid was cleared in onSearch, so inserting at index 0 places
                                // the results first, in server order.
                                mGameAdapter.addAll(0, gameEntities);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Toaster.show("搜索失败");
                        }
                    });
                }
            }

            @Override
            public void onFail(int httpStateCode) {
                dismissLoading();
            }
        });
    }

    @Override
    public void onKeyBack() {
        // When results are showing, back restores the history view, clears the highlight and
        // resets the focus-down target to -1, which is View.NO_ID. The activity only closes on a
        // back press while history is already visible.
        if (record_list.getVisibility() == View.GONE) {
            et_search.setNextFocusDownId(-1);
            record_list.setVisibility(View.VISIBLE);
            vgv_result.setVisibility(View.GONE);
            recordListAdapter.setSelectIndex(-1);
            tv_history.setText("历史记录");
        } else {
            super.onKeyBack();
        }
    }

    private void hideSoftKeyboard() {
        InputMethodManager inputMethodManager = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was shown with SHOW_FORCED.
        inputMethodManager.hideSoftInputFromWindow(et_search.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }
}
