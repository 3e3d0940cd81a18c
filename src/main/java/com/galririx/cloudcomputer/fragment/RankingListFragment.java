/*
 * Shows one of three game ranking lists in a RecyclerView, chosen by the "id" argument read in
 * onCreate. The id selects both the adapter's display type and, in getData, which list request is
 * sent; replies for ID_1 and ID_2 go through analysisJson, while ID_3 replies go through
 * analysisJson2, which flattens a nested grouping. Both parsers build GameEntity objects on the
 * callback's thread and pass the finished list to the adapter through runOnUiThread. Failed
 * requests, non-200 codes and JSON errors leave the current list unchanged.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.customview.adapter.RankingListAdapter;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RankingListFragment extends BaseFragment {

    public static final String ID = "RankingListFragment";
    /**
     * Passed as the "id" argument to pick the list; ID itself is not one of the ids compared
     * below.
     */
    public static final String ID_1 = "RankingListFragment_1";
    public static final String ID_2 = "RankingListFragment_2";
    public static final String ID_3 = "RankingListFragment_3";
    private String id = null;
    private RecyclerView recyclerView = null;
    private RankingListAdapter adapter = null;
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Read in onCreate so it is ready before onCreateView picks the adapter and getData picks
        // the request; the fragment must be created with arguments.
        id = getArguments().getString("id");
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_ranking_list_layout,null);

        // ID_1 maps to HOT and ID_2 to NEW; any other value, ID_3 or a missing id included, falls
        // through to TOP.
        if(ID_1.equals(id))
        {
            adapter = new RankingListAdapter(getActivity(), RankingListAdapter.Type.HOT);
        }else if(ID_2.equals(id))
        {
            adapter = new RankingListAdapter(getActivity(), RankingListAdapter.Type.NEW);
        }else
        {
            adapter = new RankingListAdapter(getActivity(), RankingListAdapter.Type.TOP);
        }

        // The layout's root view is itself the RecyclerView, so the whole inflated view is cast.
        recyclerView = (RecyclerView) view;
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(adapter);
        // Called after the adapter is attached, so the reply's runnable has an adapter to fill.
        getData();
        return view;
    }


    /**
     * Each call sends one request; an id other than the three constants sends none and the list
     * stays empty.
     */
    public void getData()
    {
        if(ID_1.equals(id))
        {

            new HttpClientManager().getHotGameList(new IRequstCallBack() {
                @Override
                public void onSuccess(String json) {
                    analysisJson(json);
                }

                @Override
                public void onFail(int code) {

            }
            });

        }else if(ID_2.equals(id))
        {
            new HttpClientManager().getNewGameList(new IRequstCallBack() {
                @Override
                public void onSuccess(String json) {
                    analysisJson(json);
                }

                @Override
                public void onFail(int code) {

                }
            });
        }else if(ID_3.equals(id))
        {
            new HttpClientManager().getTopGameList(new IRequstCallBack() {
                @Override
                public void onSuccess(String json) {
                    // The top list uses the second parser because its reply groups games inside
                    // nested "list" arrays.
                    analysisJson2(json);
                }

                @Override
                public void onFail(int code) {

                }
            });
        }
    }


    /**
     * Expects "data" to be an array of groups, each holding a "list" of games; every group's games
     * are appended in order into one list, so groups of 3 and 2 games give five rows. A missing
     * key throws JSONException, which discards the whole reply, and codes other than 200 are
     * ignored.
     */
    public void analysisJson2(String json)
    {
        try {
            JSONObject jsonObject = new JSONObject(json);

            int code = jsonObject.getInt("code");
            if(code == 200)
            {
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                final ArrayList<GameEntity> gameEntities = new ArrayList<>();
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    JSONArray jsonArray1 = jsonObject1.getJSONArray("list");

                    for(int j=0;j<jsonArray1.length();j++)
                    {
                        JSONObject jsonObject2 = jsonArray1.getJSONObject(j);
                        GameEntity gameEntity = new GameEntity();
                        gameEntity.gameId = jsonObject2.getString("appId");
                        // The logo URL comes from formatting the base pattern with the app id
                        // passed as both format arguments.
                        gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO,gameEntity.gameId,gameEntity.gameId);
                        gameEntity.gameName = jsonObject2.getString("appName");
                        gameEntity.devType = jsonObject2.getInt("type");
                        // The text shown with each row comes from the "weight1" field here.
                        gameEntity.msg = jsonObject2.getString("weight1");
                        gameEntity.gamePlatform = jsonObject2.getInt("platform");
                        JSONArray jsonArray2 = jsonObject2.getJSONArray("tags");
                        gameEntity.labels = new LabelView.publicLabel[jsonArray2.length()];
                        for(int x=0;x<jsonArray2.length();x++)
                        {
                            // Each tag becomes a label carrying its text, a false flag and its
                            // position in the tag array.
                            gameEntity.labels[x] = new LabelView.publicLabel(jsonArray2.getString(x),false,x);
                        }
                        gameEntities.add(gameEntity);
                    }
                }

                // The adapter is changed only on the UI thread; the list replaces the previous
                // data as a whole.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setDatas(gameEntities);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * Expects "data" to be a flat array of games. The row text depends on the list: "count" for
     * ID_1, a formatted launch time for ID_2, and otherwise msg stays unset.
     */
    public void analysisJson(String json)
    {
        try {
            JSONObject jsonObject = new JSONObject(json);

            int code = jsonObject.getInt("code");
            if(code == 200)
            {
                JSONArray jsonArray = jsonObject.getJSONArray("data");

                final ArrayList<GameEntity> gameEntities = new ArrayList<>();
                for(int i=0;i<jsonArray.length();i++)
                {
                    JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                    GameEntity gameEntity = new GameEntity();
                    gameEntity.gameId = jsonObject1.getString("appId");
                    gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO,gameEntity.gameId,gameEntity.gameId);
                    gameEntity.gameName = jsonObject1.getString("appName");
                    gameEntity.devType = jsonObject1.getInt("type");
                    if(ID_1.equals(id))
                    {
                        gameEntity.msg = jsonObject1.getString("count");
                    }else if(ID_2.equals(id))
                    {
                        // If the fragment no longer has an activity, the method returns at once
                        // and none of this reply's rows are posted.
                        android.content.Context context = getActivity();
                        if(context == null)
                        {
                            return;
                        }
                        // The launch_time_s string resource is used as a format pattern and filled
                        // with the raw "createTime" value.
                        gameEntity.msg = String.format(context.getString(R.string.launch_time_s),jsonObject1.getString("createTime"));
                    }

                    JSONArray jsonArray1 = jsonObject1.getJSONArray("tags");
                    gameEntity.labels = new LabelView.publicLabel[jsonArray1.length()];
                    for(int x=0;x<jsonArray1.length();x++)
                    {
                        gameEntity.labels[x] = new LabelView.publicLabel(jsonArray1.getString(x),false,x);
                    }
                    gameEntities.add(gameEntity);
                }

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        adapter.setDatas(gameEntities);
                    }
                });
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

}
