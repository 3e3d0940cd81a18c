/*
 * Builds a tag selector and a paged game list, then starts the tag request and the first page
 * request together. A tag answer rebuilds the selector, and a tag click sets mTag and reloads from
 * page 1. The scroll listener asks for the next page once scrolling stops on the last row. Each
 * HTTP answer is parsed in its callback and applied through runOnUiThread, where an answer whose
 * tag no longer matches mTag is dropped. mTag, pageNum, isLoading and isNoMore are the shared
 * state, and they are changed only on the main thread.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.customview.adapter.GameAdapter;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.http.HttpClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 游戏库: the tags of tag/getTagList ("全部" first) above the games of the selected tag, in pages
 * of pageSize. The next page loads when the list settles with the last row in view.
 */
public class GameFragment extends BaseFragment implements View.OnClickListener {

    private LabelView mLabelView = null;
    /**
     * Backing array of the selector; it is replaced as a whole when tags arrive, and its isSelect
     * flags are rewritten in place on each click.
     */
    private LabelView.publicLabel[] mLabels = null;
    private RecyclerView mRecyclerView = null;
    private GameAdapter mGameAdapter = null;
    private View footerPb = null;
    private TextView footerText = null;

    /**
     * Text of the selected tag; null for "全部", which sends no tag.
     */
    private String mTag = null;
    /**
     * True from the start of a request until a callback for the still-selected tag clears it;
     * getGameMoreData asks for no page while it is set.
     */
    boolean isLoading = false;
    /**
     * Starts true so that the first setNoMore(false) in getGameData counts as a change and shows
     * the loading footer.
     */
    boolean isNoMore = true;
    /**
     * The 1-based page sent to the server: reset to 1 for a fresh list and raised by one before
     * each next-page request.
     */
    int pageNum = 1;
    /**
     * A page shorter than this ends paging: with 15 asked for and 9 returned, isNoMore becomes
     * true.
     */
    int pageSize = 15;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_game_layout, null);
        view.findViewById(R.id.search_but).setOnClickListener(this);

        mLabelView = (LabelView) view.findViewById(R.id.label_view);
        mLabelView.setTouch(true);
        mLabelView.setMaxLineNumber(99);
        mLabelView.setSingleline(false);
        mLabelView.setLabelStyle(LabelView.LabelStyle.SMOOTH);
        mLabelView.setTextColorid(R.color.color_656565);
        mLabelView.setTextPreesColorid(R.color.color_ffffff);
        mLabelView.setButColorid(R.color.color_f5f7f9);
        mLabelView.setButPreesColorid(R.color.text_456dfb);
        mLabelView.setTextSize(12);
        mLabelView.setTextPaing(6, 10, 10, 6);
        mLabelView.setHorizontaDistance(8);
        mLabelView.setVerticalDistance(8);
        mLabelView.setLabelClicklistener(new LabelView.OnLabelClicklistener() {
            @Override
            public void OnLabelClick(LabelView.Label label) {
                // Only the clicked tag stays selected; the list restarts at page 1 for it.
                for (LabelView.publicLabel l : mLabels) {
                    // "全部" has id -1, and each server tag has its own id from the tag list.
                    l.isSelect = (l.id == label.id);
                }
                mLabelView.setLabels(mLabels);
                // id -1 maps to null, so "全部" sends an empty tag array.
                mTag = label.id == -1 ? null : label.text;
                // A request still in flight for the old tag is not cancelled; its answer is later
                // dropped by isSameTag.
                getGameData(false);
            }
        });
        // A placeholder selector until tag/getTagList answers; it matches the null mTag used by
        // the first page request.
        mLabels = new LabelView.publicLabel[]{new LabelView.publicLabel("全部", true, -1)};
        mLabelView.setLabels(mLabels);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL, false));
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // Checked only when scrolling stops, so each stop gives at most one check.
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // The last child is the lowest laid-out row of this vertical list; with no
                    // children the lookup gives null and the check is skipped.
                    View lastVisibleView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                    if (lastVisibleView == null) return;
                    int lastVisibleItemPosition = recyclerView.getLayoutManager().getPosition(lastVisibleView);
                    // A next page is wanted only when the last adapter position is laid out;
                    // getGameMoreData then applies its own guards.
                    if (lastVisibleItemPosition == recyclerView.getLayoutManager().getItemCount() - 1) {
                        getGameMoreData();
                    }
                }
            }
        });
        mGameAdapter = new GameAdapter(getActivity());
        View viewFooter = LayoutInflater.from(getActivity()).inflate(R.layout.footer_game_game_layout, mRecyclerView, false);
        footerPb = viewFooter.findViewById(R.id.footer_pb);
        footerText = (TextView) viewFooter.findViewById(R.id.footer_text);
        footerPb.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);
        mGameAdapter.addFootView(viewFooter);
        mRecyclerView.setAdapter(mGameAdapter);

        getTagData();
        // Runs alongside getTagData with mTag null; the tag answer sets mTag back to null, so this
        // page is not dropped as stale.
        getGameData(false);
        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_but:
                FunctionManager.getSingFunctionManager(getActivity()).openSearch(getActivity());
                break;
        }
    }

    private void getTagData() {
        new HttpClientManager().getTagList(new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-200 code leaves the placeholder selector with only "全部".
                    if (jsonObject.getInt("code") != 200) {
                        return;
                    }
                    JSONArray tagArray = jsonObject.getJSONArray("data");
                    final List<LabelView.publicLabel> labels = new ArrayList<>();
                    labels.add(new LabelView.publicLabel("全部", true, -1));
                    for (int i = 0; i < tagArray.length(); i++) {
                        JSONObject tag = tagArray.getJSONObject(i);
                        // A tag without tagName or id throws JSONException, which abandons the
                        // whole tag list.
                        labels.add(new LabelView.publicLabel(tag.getString("tagName"), false, tag.getInt("id")));
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The list was loaded for "全部", so that tag starts selected.
                            mTag = null;
                            mLabels = labels.toArray(new LabelView.publicLabel[labels.size()]);
                            mLabelView.setLabels(mLabels);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code) {
                Log.d(TAG, "getTagList onFail: " + code);
            }
        });
    }

    private void getGameMoreData() {
        // Blocks overlapping page requests and any request after the last page.
        if (!isLoading && !isNoMore) {
            pageNum++;
            getGameData(true);
        }
    }

    /**
     * Acts only on a change: no more hides the footer, more shows the loading text.
     */
    private void setNoMore(boolean isNoMore) {
        if (this.isNoMore != isNoMore) {
            this.isNoMore = isNoMore;
            if (this.isNoMore) {
                footerPb.setVisibility(View.GONE);
                footerText.setText(getResources().getString(R.string.is_no_more_data));
                // The end text is set, but the footer text and progress stay hidden, so nothing
                // shows below the last row.
                footerText.setVisibility(View.GONE);
            } else {
                footerPb.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(getResources().getString(R.string.loading_data));
            }
        }
    }

    /**
     * isMore false restarts at page 1 and replaces the list; true appends the next page. An answer
     * for a tag that is no longer selected is dropped.
     */
    private void getGameData(final boolean isMore) {
        if (!isMore) {
            pageNum = 1;
        }
        // Shows the loading footer for every request, including a fresh load after the previous
        // tag had reached its last page.
        setNoMore(false);
        isLoading = true;
        // mTag is captured here so the callbacks can tell whether the selection changed in the
        // meantime.
        final String tag = mTag;
        String[] tags = tag == null ? new String[0] : new String[]{tag};
        new HttpClientManager().getGameListByTag(pageNum, pageSize, tags, -1, -1, -1, new IRequstCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.getInt("code") != 200) {
                        // A non-200 answer takes the same path as a network failure.
                        onFail(jsonObject.getInt("code"));
                        return;
                    }
                    // A missing data or records key throws JSONException and ends in onFail(0).
                    JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("records");
                    final ArrayList<GameEntity> gameEntities = new ArrayList<>();
                    for (int i = 0; i < jsonArray.length(); i++) {
                        JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                        GameEntity gameEntity = new GameEntity();
                        gameEntity.gameId = jsonObject1.getString("appId");
                        gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO, gameEntity.gameId, gameEntity.gameId);
                        gameEntity.gameName = jsonObject1.getString("appName");
                        // -1 marks an absent key, which keeps it apart from a real 0 value.
                        gameEntity.free = jsonObject1.optInt("free", -1);
                        gameEntity.gamePlatform = jsonObject1.optInt("platform", -1);
                        gameEntity.devType = jsonObject1.optInt("type", -1);
                        gameEntity.gameTip = jsonObject1.optString("tips", null);
                        if (jsonObject1.has("point")) {
                            gameEntity.point = (float) jsonObject1.getDouble("point");
                        }
                        // Tags are read from "list", as in the search results.
                        JSONArray tagArray = jsonObject1.optJSONArray("list");
                        // Label ids are list indexes 0 to n-1, not server tag ids; an absent list
                        // gives an empty label array.
                        int tagCount = tagArray == null ? 0 : tagArray.length();
                        gameEntity.labels = new LabelView.publicLabel[tagCount];
                        for (int x = 0; x < tagCount; x++) {
                            gameEntity.labels[x] = new LabelView.publicLabel(tagArray.getString(x), false, x);
                        }
                        gameEntities.add(gameEntity);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A stale answer changes nothing, not even isLoading, which now
                            // belongs to the newer request.
                            if (!isSameTag(tag)) {
                                return;
                            }
                            isLoading = false;
                            // With pageSize 15, a page of 15 rows keeps paging open and 0 to 14
                            // rows end it; a last page of exactly 15 ends paging when the next
                            // request returns 0.
                            if (gameEntities.size() < pageSize) {
                                setNoMore(true);
                            }
                            // A next page is appended; a fresh load replaces the whole list.
                            if (isMore) {
                                mGameAdapter.addDatas(gameEntities);
                            } else {
                                mGameAdapter.setDatas(gameEntities);
                            }
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A parse error is reported as code 0 and follows the failure path.
                    onFail(0);
                }
            }

            @Override
            public void onFail(int code) {
                Log.d(TAG, "getGameListByTag onFail: " + code);
                // onFail is reached from the network callback and from inside onSuccess; both
                // apply UI changes only through runOnUiThread, which BaseFragment drops once there
                // is no activity.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSameTag(tag)) {
                            return;
                        }
                        isLoading = false;
                        // A failed request ends paging; pageNum keeps its raised value, and a tag
                        // click starts again from page 1.
                        setNoMore(true);
                    }
                });
            }
        });
    }

    /**
     * null stands for "全部": two nulls match, while "RPG" against null does not.
     */
    private boolean isSameTag(String tag) {
        return tag == null ? mTag == null : tag.equals(mTag);
    }
}
