/*
 * Runs a paged game search and shows the results in a RecyclerView with a loading footer. search
 * stores the query and loads page 1 through getGameData(false). A scroll listener calls
 * getGameMoreData when scrolling stops on the last item; that method moves to the next page only
 * while no load is running and more pages remain. Replies are parsed on the callback's thread and
 * applied on the UI thread: a new search replaces the list, a later page appends to it, and an
 * empty page or one shorter than pageSize ends paging. isLoading, isNoMore and pageNum are shared
 * state that gates these calls.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.customview.adapter.GameAdapter;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.tools.ToastUtil;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.http.HttpClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchGameListFragment extends BaseFragment {

    public static final String ID = "SearchGameListFragment";
    private RecyclerView recyclerView = null;
    private GameAdapter gameAdapter = null;

    /**
     * Set when a request starts; it is cleared only after a non-empty successful page and in
     * onFail.
     */
    boolean isLoading = false;
    /**
     * Starts true so that scrolling cannot request more pages before the first search.
     */
    boolean isNoMore = true;
    /**
     * One-based page number; a new search resets it to 1 and each load-more adds one.
     */
    int pageNum = 1;
    /**
     * A page with fewer than 15 results is taken as the last one, while exactly 15 lets another
     * page be requested.
     */
    int pageSize = 15;
    /**
     * setNoMore shows or hides these two footer views.
     */
    private View footerPb = null;
    private TextView footerText = null;

    private String searchString = null;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_list_layout,null);
        recyclerView = (RecyclerView) view;
        // Only checks when scrolling comes to rest, so a fling triggers at most one check.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个显示的item
                    View lastVisibleView = recyclerView.getLayoutManager().getChildAt(recyclerView.getLayoutManager().getChildCount() - 1);
                    // There is no child view when the list is empty, so there is nothing to check.
                    if (lastVisibleView == null) return;

                    int lastVisibleItemPosition = recyclerView.getLayoutManager().getPosition(lastVisibleView);
                    int itemCount = recyclerView.getLayoutManager().getItemCount();

                    // 判断是否滑动到了最后一个item
                    if (lastVisibleItemPosition == (itemCount - 1)) {
                        // getGameMoreData applies its own guards, so reaching the end repeatedly
                        // during a load sends no second request.
                        getGameMoreData();
                    }
                }
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(manager);

        gameAdapter = new GameAdapter(getActivity());


        // Inflated with the RecyclerView as parent for layout params but not attached; the adapter
        // adds it as a footer.
        View view_footer = LayoutInflater.from(getActivity()).inflate(R.layout.footer_game_game_layout,recyclerView,false);
        footerPb = view_footer.findViewById(R.id.footer_pb);
        footerText = view_footer.findViewById(R.id.footer_text);

        // Both are hidden until getGameData calls setNoMore(false) for the first request.
        footerPb.setVisibility(View.GONE);
        footerText.setVisibility(View.GONE);

        gameAdapter.addFootView(view_footer);

        recyclerView.setAdapter(gameAdapter);

        return view;
    }

    /**
     * For example, with page 2 loaded, no load running and more pages left, this requests page 3.
     */
    private void getGameMoreData()
    {
        if(!isLoading&&!isNoMore)
        {
            pageNum++;
            getGameData(true);
        }
    }

    /**
     * Acts only when the value changes. Ending paging hides the spinner and also hides the text,
     * so the footer shows nothing; resuming shows both with the loading text.
     */
    private void setNoMore(boolean isNoMore)
    {
        if(this.isNoMore != isNoMore)
        {
            this.isNoMore = isNoMore;
            if(this.isNoMore)
            {
                //全部加载完
                footerPb.setVisibility(View.GONE);
                footerText.setText(getResources().getString(R.string.is_no_more_data));
                footerText.setVisibility(View.GONE);

            }else
            {
                footerPb.setVisibility(View.VISIBLE);
                footerText.setVisibility(View.VISIBLE);
                footerText.setText(getResources().getString(R.string.loading_data));
            }
        }
    }

    /**
     * isMore true loads the next page and appends it; false restarts at page 1 and replaces the
     * list. The footer is shown and isLoading is set before the request goes out.
     */
    private void getGameData(final boolean isMore)
    {
        if(!isMore)
        {
            pageNum = 1;
        }
        setNoMore(false);
        isLoading = true;

        if(searchString == null)
        {
            return;
        }

        new HttpClientManager().getGameListBySearch(pageNum, pageSize, searchString, new IRequstCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int code = jsonObject.getInt("code");
                    if(code == 200)
                    {
                        JSONArray jsonArray = jsonObject.getJSONObject("data").getJSONArray("records");//因为返回的是有分页的 所以这个data要记得去到records

                        // An empty page marks no more. On a fresh search it also replaces the list
                        // with an empty one and shows a toast.
                        if(jsonArray.length() == 0)
                        {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    ArrayList<GameEntity> list = new ArrayList<>();
                                    setNoMore(true);
                                    if(!isMore)
                                    {
                                        gameAdapter.setDatas(list);
                                        ToastUtil.topShow(getActivity(),"抱歉,找不到你想要的游戏");
                                    }
                                }
                            });
                            return;
                        }

                        final ArrayList<GameEntity> gameEntities = new ArrayList<>();
                        for(int i=0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            GameEntity gameEntity = new GameEntity();
                            gameEntity.gameId = jsonObject1.getString("appId");
                            gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO,gameEntity.gameId,gameEntity.gameId);
                            gameEntity.gameName = jsonObject1.getString("appName");
                            // "free", "platform" and "type" are required ints; if any is missing,
                            // the whole page is dropped by the JSONException handler.
                            gameEntity.free = jsonObject1.getInt("free");
                            gameEntity.gamePlatform = jsonObject1.getInt("platform");
                            gameEntity.devType = jsonObject1.getInt("type");
                            // In this reply the labels come from the "list" array rather than from
                            // a "tags" key.
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("list");
                            gameEntity.labels = new LabelView.publicLabel[jsonArray1.length()];
                            gameEntity.gameTip = jsonObject1.getString("tips");

                            // "point" is optional; when it is absent, the entity keeps its default
                            // point value.
                            if(jsonObject1.has("point"))
                            {
                                gameEntity.point = (float) jsonObject1.getDouble("point");
                            }

                            for(int x=0;x<jsonArray1.length();x++)
                            {
                                gameEntity.labels[x] = new LabelView.publicLabel(jsonArray1.getString(x),false,x);
                            }
                            gameEntities.add(gameEntity);
                        }

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                // For example, 7 results with pageSize 15 marks the end, while 15
                                // results allows another page.
                                if(gameEntities.size() < pageSize)
                                {
                                    setNoMore(true);
                                }
                                // Cleared here and in onFail, on the UI thread.
                                isLoading = false;

                                // A later page appends to the list; page 1 of a new search
                                // replaces it.
                                if(isMore )
                                {
                                    gameAdapter.addDatas(gameEntities);
                                }else
                                {
                                    gameAdapter.setDatas(gameEntities);
                                }
                            }
                        });
                    }else {
                        // A non-200 code stops paging, but the current list stays on screen.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setNoMore(true);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                    // A malformed reply also stops paging, so scrolling does not keep requesting
                    // the same broken page.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            setNoMore(true);
                        }
                    });
                }

            }

            @Override
            public void onFail(int code) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if(isMore)
                        {
                            // Undoes the increment from getGameMoreData so the same page is asked
                            // for again: if page 3 fails, pageNum goes back to 2 and the next
                            // scroll requests 3 again.
                            pageNum--;
                        }
                        isLoading = false;
                        ToastUtil.topShow(getActivity(),"网络异常,请稍后重试");
                    }
                });
            }
        });
    }

    /**
     * A null query is ignored; every other call restarts at page 1 and replaces the shown results.
     */
    public void search(String searchString)
    {
        if(searchString == null){
            return;
        }
        this.searchString = searchString;
        getGameData(false);
    }
}
