/*
 * Builds the home recommendation screen as a single-column leanback grid of rows. onCreateView
 * inflates the layout and calls initView, which creates the row adapter, lets getData fill it, and
 * then attaches it to the grid with zoom-on-focus. getData puts a HeadGameListWrap header at row 0
 * and starts two requests. The hot-games reply fills that header in place, and the game-group
 * reply appends one ListRow per group. Both callbacks parse JSON with the shared Gson instance and
 * make their adapter changes inside runnables posted to GlobalUtils' handler.
 */
package com.galririx.cloudgame.tv.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.FocusHighlight;
import android.support.v17.leanback.widget.FocusHighlightHelper;
import android.support.v17.leanback.widget.HeaderItem;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.ListRow;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.reflect.TypeToken;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudgame.tv.base.TvBaseFragment;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.List;

/**
 * mRowsAdapter holds every row. Index 0 is always the HeadGameListWrap header, and game-group
 * ListRows follow it.
 */
public class TvHomeRecommendFragment extends TvBaseFragment {
    VerticalGridView mVerticalGridView;
    ArrayObjectAdapter mRowsAdapter;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tv_home_recommend, container, false);
        mVerticalGridView = view.findViewById(R.id.vgv_recommend);
        initView();
        return view;
    }

    @Override
    public void requestFocus() {
        // Lets the hosting screen move focus into this fragment's grid. It only works after
        // onCreateView has assigned mVerticalGridView.
        mVerticalGridView.requestFocus();
    }

    /**
     * The grid must exist before this runs, and getData needs mRowsAdapter to already exist, so
     * the adapter is created first. A network reply can only add rows later, after the bridge
     * adapter is attached.
     */
    void initView() {
        mVerticalGridView.setNumColumns(1);
        mVerticalGridView.setVerticalSpacing(60);
        RecommendPresenterSelector selector = new RecommendPresenterSelector();
        mRowsAdapter = new ArrayObjectAdapter(selector);
        getData();
        ItemBridgeAdapter adapter = new ItemBridgeAdapter(mRowsAdapter);
        mVerticalGridView.setAdapter(adapter);
        // Focused items zoom by the large factor. The last argument turns off dimming of unfocused
        // items.
        FocusHighlightHelper.setupBrowseItemFocusHighlight(adapter, FocusHighlight.ZOOM_FACTOR_LARGE, false);
    }

    void initData() {
        for (int i = 0; i < 5; i++) {
            MyMixChildPresenter mMixChildPresenter = new MyMixChildPresenter(getActivity());
            ArrayObjectAdapter childAdapter = new ArrayObjectAdapter(mMixChildPresenter);
            for (int j = 0; j < 4; j++) {
                childAdapter.add((i + 1) + "行" + "child " + (j + 1) + "号");
            }
            HeaderItem rowHeader = new HeaderItem("第" + (i + 1) + "行标题");
            ListRow listRow = new ListRow(rowHeader, childAdapter);
            mRowsAdapter.add(listRow);
        }
    }

    void getData() {
        // The header placeholder is added synchronously, before either request starts. The
        // hot-games callback can therefore always cast row 0, and group rows appended later always
        // land after it, whichever reply arrives first.
        mRowsAdapter.add(0, new HeadGameListWrap(null));
        HttpClientManager httpClientManager = new HttpClientManager();
        httpClientManager.getHotGameList(new IRequstCallBack() {
            @Override
            public void onSuccess(String s) {
                final Result<List<GameGroupEnity.Bean>> dataList = GlobalUtils.getInstance().getGson().fromJson(s, new TypeToken<Result<List<GameGroupEnity.Bean>>>() {
                }.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // The list is handed to the header as-is, even when it is null.
                        List<GameGroupEnity.Bean> data = dataList.getData();
                        ((HeadGameListWrap)mRowsAdapter.get(0)).setData(data);
                        // setData changes the existing row object, which the adapter cannot
                        // detect. This call rebinds exactly that one row, index 0 with a count of
                        // 1.
                        mRowsAdapter.notifyArrayItemRangeChanged(0, 1);
                    }
                });
            }

            // A failed request leaves the header row in place with no data.
            @Override
            public void onFail(int httpStateCode) {

            }
        });

        httpClientManager.getGameGroupListByIndexApp(new IRequstCallBack() {
            @Override
            public void onSuccess(String s) {
                final Result<List<GameGroupEnity>> dataList = GlobalUtils.getInstance().getGson().fromJson(s, new TypeToken<Result<List<GameGroupEnity>>>() {
                }.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        List<GameGroupEnity> data = dataList.getData();
                        // When there are no groups, the screen shows only the header row.
                        if (data == null || data.size() == 0) {
                            return;
                        }
                        for (int i = 0; i < data.size(); i++) {
                            GameGroupEnity gameGroupEnity = data.get(i);
                            // Null groups produce no row. A group whose list is null still gets a
                            // titled row, but with an empty child adapter.
                            if (gameGroupEnity == null) {
                                continue;
                            }
                            // Every group row gets its own presenter and child adapter, and its
                            // items are copied in order.
                            MyMixChildPresenter mMixChildPresenter = new MyMixChildPresenter(getActivity());
                            ArrayObjectAdapter childAdapter = new ArrayObjectAdapter(mMixChildPresenter);
                            if (gameGroupEnity.getList() != null) {
                                for (int j = 0; j < gameGroupEnity.getList().size(); j++) {
                                    childAdapter.add(gameGroupEnity.getList().get(j));
                                }
                            }
                            HeaderItem rowHeader = new HeaderItem(gameGroupEnity.getGameGroupName());
                            ListRow listRow = new ListRow(rowHeader, childAdapter);
                            // add appends, so rows keep the order the server sent them in, below
                            // the header.
                            mRowsAdapter.add(listRow);
                        }
                    }
                });
            }

            @Override
            public void onFail(int httpStateCode) {

            }
        });
    }
}
