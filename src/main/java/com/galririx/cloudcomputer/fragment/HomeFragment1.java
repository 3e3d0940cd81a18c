/*
 * Builds the home screen as one vertical RecyclerView whose adapter holds the banner pager and a
 * header view before the recommended rows, and a footer view after them. onCreateView wires these
 * views, then starts five independent requests. Each callback parses its answer and hands the
 * result to the matching view through runOnUiThread, so the sections fill in whatever order the
 * answers arrive. Scroll deltas build up in mScrollY, and updateOffset turns them into the
 * title-bar alpha. That alpha is also pushed to an optional listener and replayed when the
 * fragment is shown again. onDestroyView stops the banner and calls onDestroy on the header and
 * footer.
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

import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.BannerViewPager;
import com.galririx.cloudcomputer.customview.HomeFooterView;
import com.galririx.cloudcomputer.customview.HomeHeaderView;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.customview.adapter.HomeBannerAdapter;
import com.galririx.cloudcomputer.customview.adapter.HomePageAdapter;
import com.galririx.cloudcomputer.entity.AdEntity;
import com.galririx.cloudcomputer.entity.BaseEntity;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 首页: one list with the banner and HomeHeaderView (shortcuts, today's picks, the play-zone
 * carousel, hot games) as headers, the recommended games as rows, and HomeFooterView (special
 * zones, newest games) as footer. The title bar over the banner turns opaque as the list scrolls;
 * the listener hears the same offset (0 at the top, 1 once the banner has scrolled away).
 */
public class HomeFragment1 extends BaseFragment implements View.OnClickListener {

    /**
     * banner/getBanners type of the home banner.
     */
    private static final int BANNER_TYPE_HOME = 1;

    private RecyclerView mRecyclerView = null;
    private View mTitleBar = null;
    private BannerViewPager mBanner = null;
    private HomeBannerAdapter mBannerAdapter = null;
    private HomeHeaderView mHeaderView = null;
    private HomeFooterView mFooterView = null;
    private HomePageAdapter mPageAdapter = null;

    /**
     * 200dp in pixels. This is the scroll distance over which the title bar goes from transparent
     * to opaque.
     */
    private int mBannerHeight = 0;
    /**
     * Running sum of every vertical scroll delta, floored at 0. It is not reread from the layout
     * manager, so it is the only record of the scroll position.
     */
    private int mScrollY = 0;
    /**
     * Last alpha applied. -1 means none yet, so the first updateOffset always applies, and
     * onHiddenChanged replays nothing before that.
     */
    private float mOffsetAlpha = -1;
    /**
     * May stay null. A listener set after onCreateView hears nothing until the offset changes or
     * the fragment is shown again.
     */
    private OnOffsetChangedListener mOnOffsetChangedListener = null;

    /**
     * Receives the same value as the title bar, always within 0 to 1.
     */
    public interface OnOffsetChangedListener {
        void onOffsetChanged(float offsetAlpha);
    }

    public void setOnOffsetChangedListener(OnOffsetChangedListener listener) {
        mOnOffsetChangedListener = listener;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_home_layout, null);
        mTitleBar = view.findViewById(R.id.title_bar);
        view.findViewById(R.id.search_but).setOnClickListener(this);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false));
        mPageAdapter = new HomePageAdapter(getActivity());

        // At a display density of 3, for example, 200dp becomes 600 px. The banner item gets
        // exactly this height, so alpha reaches 1 just as the banner leaves the screen.
        mBannerHeight = DisplayTypedValueUtil.dip2px(getActivity(), 200);
        mBanner = new BannerViewPager(getActivity());
        // RecyclerView.LayoutParams, because the banner becomes an item of the list rather than a
        // child of the layout.
        mBanner.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, mBannerHeight));
        mBannerAdapter = new HomeBannerAdapter(getActivity());
        mBannerAdapter.setOnItemClickListener(new HomeBannerAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position, AdEntity adEntity) {
                // An empty link, or JSON null read as text, opens nothing.
                if (adEntity.clickUrl != null && !adEntity.clickUrl.isEmpty() && !"null".equals(adEntity.clickUrl)) {
                    FunctionManager.getSingFunctionManager(getActivity()).openWebActivity(getActivity(), adEntity.clickUrl);
                }
            }
        });
        mBanner.setAdapter(mBannerAdapter);
        // Added before the header view, so the banner is registered as the first header.
        mPageAdapter.addHeaderView(mBanner);

        // Both views cast their context to an Activity when they open screens.
        mHeaderView = new HomeHeaderView(getActivity());
        mHeaderView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPageAdapter.addHeaderView(mHeaderView);
        mFooterView = new HomeFooterView(getActivity());
        mFooterView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mPageAdapter.addFootView(mFooterView);
        // The adapter is attached only after all headers and the footer are registered.
        mRecyclerView.setAdapter(mPageAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // Only deltas are known here, so the position is their sum.
                mScrollY += dy;
                // Clamps a negative sum so the computed alpha cannot drop below 0.
                if (mScrollY < 0) {
                    mScrollY = 0;
                }
                updateOffset();
            }
        });
        // Runs once before any scroll, so the title bar starts at alpha 0 and mOffsetAlpha leaves
        // -1.
        updateOffset();

        // The five requests run every time the view is created and do not depend on each other. A
        // failure only logs, leaving that section empty.
        getBannerData();
        getGameGroupData();
        getHotGameData();
        getNewGameData();
        getRecommendGameData();
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The host resets the status bar on every tab switch; coming back repeats the offset.
        if (!hidden && mOnOffsetChangedListener != null && mOffsetAlpha >= 0) {
            mOnOffsetChangedListener.onOffsetChanged(mOffsetAlpha);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The null checks cover the case where onCreateView never set these fields.
        if (mBanner != null) {
            mBanner.stop();
        }
        if (mHeaderView != null) {
            mHeaderView.onDestroy();
        }
        if (mFooterView != null) {
            mFooterView.onDestroy();
        }
    }

    @Override
    public void onClick(View v) {
        // Only the search button is registered with this listener.
        switch (v.getId()) {
            case R.id.search_but:
                FunctionManager.getSingFunctionManager(getActivity()).openSearch(getActivity());
                break;
        }
    }

    /**
     * 0 at the top of the list, rising to 1 when the banner has scrolled away. The title bar's
     * background follows it; the listener hears only changes.
     */
    private void updateOffset() {
        // Example with a banner height of 600 px: mScrollY 150 gives 0.25, and 900 gives min(1,
        // 1.5) = 1. A height of 0 or less goes straight to 1, which also avoids dividing by zero.
        float alpha = mBannerHeight <= 0 ? 1f : Math.min(1f, (float) mScrollY / mBannerHeight);
        // Once the banner is past, every further scroll yields 1 again and returns here, so
        // neither the drawable nor the listener is touched.
        if (alpha == mOffsetAlpha) {
            return;
        }
        mOffsetAlpha = alpha;
        // mutate() gives this view its own drawable state, so the alpha change does not spread to
        // other users of the same background resource.
        if (mTitleBar.getBackground() != null) {
            // Maps 0..1 onto 0..255. For example, 0.25 becomes 63 after the int cast truncates.
            mTitleBar.getBackground().mutate().setAlpha((int) (alpha * 255));
        }
        if (mOnOffsetChangedListener != null) {
            mOnOffsetChangedListener.onOffsetChanged(alpha);
        }
    }

    /**
     * Banners: data[] with picUrl and accessUrl.
     */
    private void getBannerData() {
        new HttpClientManager().getHomeBannerData(BANNER_TYPE_HOME, new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    // A non-200 code or a missing data array ends quietly and keeps the current
                    // banners. A missing code makes getInt throw, which the catch below handles.
                    if (jsonObject.getInt("code") != 200 || jsonObject.optJSONArray("data") == null) {
                        return;
                    }
                    JSONArray array = jsonObject.getJSONArray("data");
                    final BaseEntity[] banners = new BaseEntity[array.length()];
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject banner = array.getJSONObject(i);
                        // With a null fallback, optString gives null only for an absent key. A
                        // JSON null becomes the text "null", which is why the click handler tests
                        // for it.
                        banners[i] = new AdEntity(banner.optString("picUrl", null), banner.optString("accessUrl", null));
                    }
                    // The array is built before switching threads, so the adapter receives a
                    // complete set at once.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mBannerAdapter.setDatas(banners);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code) {
                Log.d(TAG, "getHomeBannerData onFail: " + code);
            }
        });
    }

    /**
     * Game groups: the header takes "今日推荐" and "畅玩专区", the footer "经典网游" and "竞技体育".
     */
    private void getGameGroupData() {
        new HttpClientManager().getGameGroupListByIndexApp1(new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                // A null result covers a bad envelope, a non-200 code and a parse error, and
                // leaves both sections untouched.
                final List<GameGroupEnity> groups = parseList(result, new TypeToken<Result<List<GameGroupEnity>>>() {
                });
                if (groups == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The same list goes to both views, each picking its own groups.
                        // notifyDataSetChanged then lets the list lay out again around the filled
                        // header and footer.
                        mHeaderView.setData(groups);
                        mFooterView.setData(groups);
                        mPageAdapter.notifyDataSetChanged();
                    }
                });
            }

            @Override
            public void onFail(int code) {
                Log.d(TAG, "getGameGroupLists onFail: " + code);
            }
        });
    }

    private void getHotGameData() {
        new HttpClientManager().getHotGameList(new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                final List<GameGroupEnity.Bean> games = parseList(result, new TypeToken<Result<List<GameGroupEnity.Bean>>>() {
                });
                if (games == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Hot games feed only the header.
                        mHeaderView.setHotGame(games);
                    }
                });
            }

            @Override
            public void onFail(int code) {
                Log.d(TAG, "getHotGameList onFail: " + code);
            }
        });
    }

    private void getNewGameData() {
        new HttpClientManager().getNewGameList(new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                final List<GameGroupEnity.Bean> games = parseList(result, new TypeToken<Result<List<GameGroupEnity.Bean>>>() {
                });
                if (games == null) {
                    return;
                }
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // New games feed only the footer.
                        mFooterView.setNewsGame(games);
                    }
                });
            }

            @Override
            public void onFail(int code) {
                Log.d(TAG, "getNewGameList onFail: " + code);
            }
        });
    }

    /**
     * Recommended games, the rows of the list: data[] with appId, appName, free, platform, type,
     * tips, point and tags.
     */
    private void getRecommendGameData() {
        new HttpClientManager().getRecommendGameList(new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    if (jsonObject.getInt("code") != 200 || jsonObject.optJSONArray("data") == null) {
                        return;
                    }
                    JSONArray array = jsonObject.getJSONArray("data");
                    final ArrayList<GameEntity> games = new ArrayList<>();
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject game = array.getJSONObject(i);
                        GameEntity gameEntity = new GameEntity();
                        // getString throws when appId or appName is missing. That JSONException
                        // aborts the whole loop, so no row is shown at all.
                        gameEntity.gameId = game.getString("appId");
                        // The logo URL template takes the game id for both of its placeholders.
                        gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO, gameEntity.gameId, gameEntity.gameId);
                        gameEntity.gameName = game.getString("appName");
                        // Absent free, platform and type become -1. An absent point becomes 0, and
                        // absent tips become null.
                        gameEntity.free = game.optInt("free", -1);
                        gameEntity.gamePlatform = game.optInt("platform", -1);
                        gameEntity.devType = game.optInt("type", -1);
                        gameEntity.gameTip = game.optString("tips", null);
                        gameEntity.point = (float) game.optDouble("point", 0);
                        JSONArray tags = game.optJSONArray("tags");
                        // Missing tags give an empty label array rather than null.
                        int tagCount = tags == null ? 0 : tags.length();
                        gameEntity.labels = new LabelView.publicLabel[tagCount];
                        for (int x = 0; x < tagCount; x++) {
                            // Each label is created with false and its own index.
                            gameEntity.labels[x] = new LabelView.publicLabel(tags.getString(x), false, x);
                        }
                        games.add(gameEntity);
                    }
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The rows are replaced in one call on the UI thread.
                            mPageAdapter.setDatas(games);
                        }
                    });
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code) {
                Log.d(TAG, "getRecommendGameList onFail: " + code);
            }
        });
    }

    /**
     * The data list of a code-200 envelope, or null for any other answer.
     */
    private <T> List<T> parseList(String result, TypeToken<Result<List<T>>> typeToken) {
        try {
            // Gson throws a RuntimeException subclass on malformed JSON, which the catch turns
            // into null. Empty input yields a null envelope, which the check below handles.
            Result<List<T>> data = GlobalUtils.getInstance().getGson().fromJson(result, typeToken.getType());
            if (data == null || data.getCode() != 200) {
                return null;
            }
            // This can still be null when the envelope has no data. Callers treat that like a
            // failure.
            return data.getData();
        } catch (RuntimeException e) {
            Log.d(TAG, "parseList: " + e.getMessage());
            return null;
        }
    }
}
