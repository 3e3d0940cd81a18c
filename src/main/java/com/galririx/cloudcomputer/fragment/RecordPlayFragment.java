/*
 * Lists the games returned by the record-play request in a vertical RecyclerView. onCreateView
 * attaches a GameAdapter and then calls getData, which asks the FunctionManager obtained through
 * getSingFunctionManager for the list. The success callback parses the JSON reply into GameEntity
 * objects and posts the finished list to the adapter on the UI thread. Failed requests, non-200
 * codes and malformed JSON leave the list unchanged.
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
import com.galririx.cloudcomputer.customview.adapter.GameAdapter;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RecordPlayFragment extends BaseFragment {

    public static final String ID = "RecordPlayFragment";
    private RecyclerView recyclerView = null;
    private GameAdapter gameAdapter = null;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Reuses the ranking list layout, whose root view is the RecyclerView cast on the next
        // line.
        View view = inflater.inflate(R.layout.fragment_ranking_list_layout,null);
        recyclerView = (RecyclerView) view;
        gameAdapter = new GameAdapter(getActivity());
        WrapContentLinearLayoutManager manager = new WrapContentLinearLayoutManager(getActivity(), RecyclerView.VERTICAL,false);
        recyclerView.setLayoutManager(manager);
        recyclerView.setAdapter(gameAdapter);

        // Requested only after the adapter is attached, so the reply always has an adapter to
        // fill.
        getData();
        return view;
    }

    private void getData()
    {
        // The manager is obtained with the current activity; the reply arrives through the
        // callback below.
        FunctionManager.getSingFunctionManager(getActivity()).getRecordPlayList(new IRequstCallBack() {
            @Override
            public void onSuccess(String json) {
                try {
                    // Only code 200 is handled; any other code leaves the list as it was without a
                    // message.
                    JSONObject jsonObject = new JSONObject(json);

                    int code = jsonObject.getInt("code");
                    if(code == 200) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");

                        final ArrayList<GameEntity> gameEntities = new ArrayList<>();
                        for(int i = 0;i<jsonArray.length();i++)
                        {
                            JSONObject jsonObject1 = jsonArray.getJSONObject(i);
                            GameEntity gameEntity = new GameEntity();

                            // The logo URL below is derived from this id, which is passed as both
                            // format arguments.
                            gameEntity.gameId = jsonObject1.getString("appId");
                            gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO,gameEntity.gameId,gameEntity.gameId);
                            gameEntity.gameName = jsonObject1.getString("appName");
                            // "tips" is required; if it is missing, a JSONException drops the
                            // whole reply.
                            gameEntity.gameTip = jsonObject1.getString("tips");
                            // "point" is optional; when it is absent, the entity keeps its default
                            // point value.
                            if(jsonObject1.has("point"))
                            {
                                gameEntity.point = (float) jsonObject1.getDouble("point");
                            }
                            gameEntity.devType = jsonObject1.getInt("type");
                            JSONArray jsonArray1 = jsonObject1.getJSONArray("tags");
                            gameEntity.labels = new LabelView.publicLabel[jsonArray1.length()];
                            for(int x = 0;x<jsonArray1.length();x++)
                            {
                                // Each tag string becomes a label with a false flag and its index
                                // in the tag array.
                                gameEntity.labels[x] = new LabelView.publicLabel(jsonArray1.getString(x),false,x);
                            }
                            gameEntities.add(gameEntity);
                        }

                        // The parsed list replaces the adapter's data in one call on the UI
                        // thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                gameAdapter.setDatas(gameEntities);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, so an earlier list, or an empty one, stays on screen.
            @Override
            public void onFail(int code) {

            }
        });
    }

}
