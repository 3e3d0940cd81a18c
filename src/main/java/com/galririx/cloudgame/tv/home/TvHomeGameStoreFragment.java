/*
 * Shows a TV game store: a vertical tag list beside a five-column game grid that shows the games
 * carrying the selected tag. onCreateView builds both adapters and the tag selection listener
 * first, then starts two independent requests. One fills the tag list with a leading "全部" label
 * followed by the server's tags. The other loads the game list, drops entries whose type is 0, and
 * stores the rest in mAllGameList. Both responses change adapters only inside runnables posted to
 * the GlobalUtils handler. Selecting a tag calls getGameByTag, which filters mAllGameList once per
 * tag text and caches the result in mTagAndGameMap.
 */
package com.galririx.cloudgame.tv.home;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.OnChildViewHolderSelectedListener;
import android.support.v17.leanback.widget.VerticalGridView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudgame.tv.base.TvBaseFragment;
import com.galririx.cloudgame.tv.util.LogUtils;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TvHomeGameStoreFragment extends TvBaseFragment {

    VerticalGridView vgvTag;
    VerticalGridView vgvContent;
    ArrayObjectAdapter mTagAdapter;
    ArrayObjectAdapter mGameAdapter;

    /**
     * Kept so the previously highlighted tag can be turned back to grey when the selection moves.
     */
    TextView mLastSelectTag;
    /**
     * The last selected label; the game response reads it so that a tag chosen before the games
     * arrived still gets its own list.
     */
    LabelView.publicLabel mCurrentLabel;

    //存储全部游戏
    List<GameEntity> mAllGameList;
    //存储当前标签下的游戏
    List<GameEntity> mCurrentGameList;
    //存储Tag和游戏MAP
    Map<String,List<GameEntity>> mTagAndGameMap = new HashMap<>();

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_tv_home_store,parent,false);

        initViews(view);
        initData();

        return view;
    }

    void initViews(View view){
        vgvTag = view.findViewById(R.id.vgv_tag);
        vgvContent = view.findViewById(R.id.vgv_content);

        vgvContent.setNumColumns(5);
        vgvContent.setColumnWidth(250);

        vgvContent.setHorizontalSpacing(30);
        vgvContent.setVerticalSpacing(30);

        StoreTagPresenter tagPresenter = new StoreTagPresenter();
        mTagAdapter = new ArrayObjectAdapter(tagPresenter);
        ItemBridgeAdapter tagBridgeAdapter = new ItemBridgeAdapter(mTagAdapter);
        vgvTag.setAdapter(tagBridgeAdapter);

        StoreGamePresenter gamePresenter = new StoreGamePresenter();
        mGameAdapter = new ArrayObjectAdapter(gamePresenter);
        ItemBridgeAdapter gameBridgeAdapter = new ItemBridgeAdapter(mGameAdapter);
        vgvContent.setAdapter(gameBridgeAdapter);

        //设置Tag选中监听
        vgvTag.setOnChildViewHolderSelectedListener(new OnChildViewHolderSelectedListener() {
            @Override
            public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child, int position, int subposition) {

                // Only one tag is green at a time: the previous one goes grey before the new child
                // is coloured and remembered.
                if(mLastSelectTag != null){
                    mLastSelectTag.setTextColor(0xFF919496);
                }
                TextView tvTag = child.itemView.findViewById(R.id.tvTagName);
                tvTag.setTextColor(0xFF72F5AD);
                mLastSelectTag = tvTag;

                // position indexes mTagAdapter directly, so the tag adapter's order must match the
                // order of the rows on screen.
                mCurrentLabel = (LabelView.publicLabel)mTagAdapter.get(position);

                LogUtils.d("onChildViewHolderSelected == " + mCurrentLabel.textString);

                // The grid is cleared first, so a null result (games not loaded yet) leaves it
                // empty rather than showing the previous tag's games.
                mCurrentGameList = getGameByTag(mCurrentLabel.textString);
                mGameAdapter.clear();
                if(mCurrentGameList != null){
                    mGameAdapter.addAll(0,mCurrentGameList);
                }
            }
        });
    }

    /**
     * The two requests are not chained. A tag selected before the games arrive shows nothing
     * until they do.
     */
    void initData(){
        //获取标签
        getLabelData();
        //获得游戏数据
        getGameData();
    }

    /**
     * onFail, a non-200 code and a parse error all leave the tag list empty, since labels are only
     * posted after the whole array has parsed.
     */
    private void getLabelData(){
        HttpClientManager hm = new HttpClientManager();
        hm.getTagList(new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try{
                    JSONObject jo = new JSONObject(result);
                    int code = jo.getInt("code");
                    if(code == 200){

                        List<LabelView.publicLabel> tempLabels = new ArrayList<>();
                        //加入全部标签，全部标签id默认为-1
                        tempLabels.add(new LabelView.publicLabel("全部",true,-1));
                        //加入服务器返回的有效标签
                        JSONArray tagArray = jo.getJSONArray("data");
                        // A JSONException on any one tag aborts the loop, and none of the labels
                        // are shown.
                        for(int i = 0 ; i < tagArray.length() ; i++){
                            JSONObject tag = tagArray.getJSONObject(i);
                            tempLabels.add(new LabelView.publicLabel(tag.getString("tagName"),false,tag.getInt("id")));
                        }

                        //通知列表更新
                        GlobalUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Posted to the handler so that the adapter is only changed on
                                // that thread, like the game response.
                                mTagAdapter.addAll(0,tempLabels);
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int err) {

            }
        });
    }

    /**
     * The response must hold data.records; onFail and a non-200 code are ignored, so the grid
     * stays empty.
     */
    void getGameData() {
        String[] tags = new String[0];
        HttpClientManager hm = new HttpClientManager();
        hm.getGameListByTag(1, 200, tags, 1, -1,-1,new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jo = new JSONObject(result);
                    int code = jo.getInt("code");
                    if (code == 200) {
                        JSONObject data = jo.getJSONObject("data");
                        JSONArray gameArray = data.getJSONArray("records");

                        List<GameEntity> gameList = new ArrayList<>();
                        JSONObject o1;
                        for(int i = 0 ; i < gameArray.length() ; i++){
                            o1 = gameArray.getJSONObject(i);
                            // Entries whose type is 0 are skipped; every other type is kept and
                            // copied into devType.
                            if(o1.getInt("type") != 0) {
                                GameEntity gameEntity = new GameEntity();
                                gameEntity.gameId = o1.getString("appId");
                                // The logo URL is built by putting the appId into both format
                                // slots of URL_BASE_FILE_LOGO.
                                gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO,gameEntity.gameId,gameEntity.gameId);
                                gameEntity.gameName = o1.getString("appName");
                                gameEntity.free = o1.getInt("free");
                                gameEntity.gamePlatform = o1.getInt("platform");
                                gameEntity.devType = o1.getInt("type");
                                // tips and point are optional. appId, appName, free, platform,
                                // type and list are read with getters that throw when the key is
                                // missing, and one missing key discards the whole list.
                                if(o1.has("tips")){
                                    gameEntity.gameTip = o1.getString("tips");
                                }
                                if( o1.has("point"))
                                    gameEntity.point = (float) o1.getDouble("point");

                                JSONArray tagArray = o1.getJSONArray("list");

                                // Each label's id is its index in the game's list, not a server
                                // tag id, so tag matching relies on the label text.
                                gameEntity.labels = new LabelView.publicLabel[tagArray.length()];
                                for (int j = 0; j < tagArray.length(); j++) {
                                    gameEntity.labels[j] = new LabelView.publicLabel(tagArray.getString(j),false,j);
                                }

                                gameList.add(gameEntity);
                            }
                        }

                        // The grid is changed on the main thread, as the other responses do.
                        GlobalUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // The list is assigned and "全部" is seeded on the handler thread,
                                // so the tag listener never sees a half-built state.
                                mAllGameList = gameList;
                                mTagAndGameMap.put("全部",mAllGameList);
                                // With no tag selected yet the full list is shown. Otherwise the
                                // selected tag is filtered now, because its earlier lookup
                                // returned null.
                                mCurrentGameList = mCurrentLabel != null ? getGameByTag(mCurrentLabel.textString) : mAllGameList;
                                mGameAdapter.addAll(0,mCurrentGameList);
                            }
                        });

                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int err) {

            }
        });
    }

    /**
     * Returns null until the games have loaded, and nothing is cached then. After that it returns
     * the cached list for the exact tag text, or scans every game once through withTag, caches the
     * matches and returns them. For example, the first selection of "RPG" scans mAllGameList, and
     * selecting it again returns the same list object from the map.
     */
    List<GameEntity> getGameByTag(String tag){
        if(mAllGameList == null){
            return null;
        }

        List<GameEntity> tagList = mTagAndGameMap.get(tag);

        if(tagList == null){

            tagList = new ArrayList<>();

            //寻找此标签下的游戏
            for(int i = 0 ; i < mAllGameList.size(); i++){

                GameEntity game = mAllGameList.get(i);

                if(game.withTag(tag)){
                    tagList.add(game);
                }

            }

            mTagAndGameMap.put(tag,tagList);

            LogUtils.d(tagList.toString());

            return tagList;

        }else{

            LogUtils.d(tagList.toString());

            return tagList;
        }

    }

    @Override
    public void requestFocus() {
        vgvTag.requestFocus();
    }
}
