/*
 * Shows a net bar's details, fetched by the id passed in the arguments, and starts a cloud game
 * for it. onCreate reads the id. onCreateView wires the views and the banner adapter, then calls
 * getData. On success, getData fills each field on the UI thread inside its own try block, so one
 * missing key does not stop the others. The play button needs the appId and clusterId from that
 * reply: it builds a GameEntity with a single ResourceColony and opens the cloud game. Banner taps
 * forward the picture list and the tapped position to the INetBarModeCallBack.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.BannerViewPager;
import com.galririx.cloudcomputer.customview.adapter.NetBarBannerAdapter;
import com.galririx.cloudcomputer.customview.adapter.TextAdapter;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.myInterface.INetBarModeCallBack;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.tools.MyLog;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.ResourceColony;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// 网吧详情
public class NetBarDetailsFragment extends BaseFragment implements View.OnClickListener, NetBarBannerAdapter.IOnItemClickListener {
    public final static String ID="NetBarDetailsFragment";
    private INetBarModeCallBack iCallBack=null;
    private RecyclerView recyclerView1=null;
    private RecyclerView recyclerView2=null;
    private ImageView imageLogo=null;
    private TextView textName=null;
    private TextView text1=null;
    private TextView text2=null;
    private TextView text3=null;
    /**
     * Net bar id from the arguments, sent with the info request.
     */
    private String id=null;


    /**
     * appId and clusterId stay null until the info reply sets them; until then the play button
     * does nothing.
     */
    private String appId=null;
    private String clusterId=null;

    /**
     * Set from the reply and reused for the GameEntity; onClick falls back to a fixed name if it
     * is still null.
     */
    private String name=null;
    /**
     * Set from the reply and used both for the logo image and as the game entity's image URL.
     */
    private String logoUrl=null;

    private long lastTime=0;


    private NetBarBannerAdapter netBarBannerAdapter=null;

    public void setiCallBack(INetBarModeCallBack iCallBack) {
        this.iCallBack = iCallBack;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Needs an arguments bundle; the "id" key defaults to null when absent.
        id=getArguments().getString("id",null);
        MyLog.i(ID,"id="+id);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_net_bar_details_layout, null);
        view.findViewById(R.id.but_paly).setOnClickListener(this);
        ((TextView) view.findViewById(R.id.text_title)).setText("网吧详情");
        view.findViewById(R.id.back_but).setOnClickListener(this);
        view.findViewById(R.id.line_view).setVisibility(View.GONE);

        imageLogo=(ImageView) view.findViewById(R.id.image_logo);
        textName=(TextView) view.findViewById(R.id.text_name);
        text1=(TextView) view.findViewById(R.id.text_1);
        text2=(TextView) view.findViewById(R.id.text_2);
        text3=(TextView) view.findViewById(R.id.text_3);

        BannerViewPager banner=(BannerViewPager) view.findViewById(R.id.banner);
        // Keeps up to five pages on each side of the current banner page in memory.
        banner.setOffscreenPageLimit(5);
        // The fragment is the adapter's item click listener, so banner taps arrive in onItemClick.
        netBarBannerAdapter=new NetBarBannerAdapter(getActivity(),NetBarDetailsFragment.this);
        banner.setAdapter(netBarBannerAdapter);

        recyclerView1=(RecyclerView) view.findViewById(R.id.list_view_1);
        recyclerView2=(RecyclerView) view.findViewById(R.id.list_view_2);

        getData();

        return view;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                if(iCallBack!=null)iCallBack.onBackClick();
                break;
            case R.id.but_paly: // 开始游戏
                // Ignored until the info reply has supplied both ids.
                if(appId==null) return;
                if(clusterId==null) return;
                if(name==null) name="云网吧";

                // 判断是不是快速点击
                if(UtilTool.isFastDoubleClick()) return;

                GameEntity gameEntity=new GameEntity();
                gameEntity.gameId=appId;
                gameEntity.gameName=name;
                gameEntity.imgUrl=logoUrl;
                gameEntity.devType= 2;
                // The colony list holds a single colony that carries only the cluster id from the
                // reply.
                gameEntity.colonys=new ArrayList<>();
                ResourceColony colony=new ResourceColony();
                colony.id=clusterId;
                gameEntity.colonys.add(colony);

                // 开始玩游戏
                FunctionManager.getSingFunctionManager(getContext()).openCloudGame(getActivity(),gameEntity);
                break;
        }
    }

    public void getData() {
        // A new client is created for each call rather than the shared FunctionManager.
        HttpClientManager httpClientManager = new  HttpClientManager();
        httpClientManager.getNetBarInfo(id, new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject rootJsonObject = new JSONObject(result);
                    int code = rootJsonObject.getInt("code");
                    if (code == 200) {
                        // Kept final so the UI-thread Runnable can read it after the background
                        // callback returns.
                        final JSONObject jsonObject = rootJsonObject.getJSONObject("data");

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                try { // 轮播图
                                    JSONArray jsonArray = jsonObject.getJSONArray("pics");
                                    // An empty picture array leaves the banner adapter's data
                                    // untouched.
                                    if(jsonArray.length()>0){
                                        ArrayList<String> datas=new ArrayList<>();
                                        for(int j=0;j<jsonArray.length();j++){
                                            datas.add(jsonArray.getString(j));
                                        }
                                        netBarBannerAdapter.setDatas(datas);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    logoUrl=jsonObject.getString("logoPic");
                                    Glide.with(getContext()).load(logoUrl).into(imageLogo);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    name=jsonObject.getString("name");
                                    textName.setText(name);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    text3.setText(jsonObject.getString("location"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    text1.setText(jsonObject.getString("businessHours"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    text2.setText(jsonObject.getString("specialService"));
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // Both ids share one try block: if "clusterId" is missing,
                                    // appId is still set but clusterId stays null, and play stays
                                    // disabled.
                                    appId=jsonObject.getString("appId");
                                    clusterId=jsonObject.getString("clusterId");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {  // 基站
                                    // split never returns an empty array here; an empty string
                                    // yields one blank entry, so the grid is always built once the
                                    // key exists.
                                    String[] arr=jsonObject.getString("baseStation").split(",");
                                    if(arr.length>0){
                                        ArrayList<String> datas=new ArrayList<>();
                                        for(int k=0;k<arr.length;k++){
                                            datas.add(arr[k]);
                                        }
                                        // Three-column grid with its own vertical scrolling turned
                                        // off.
                                        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3) {
                                            @Override
                                            public boolean canScrollVertically() {
                                                return false;
                                            }
                                        };
                                        TextAdapter textAdapter=new TextAdapter(getContext());
                                        textAdapter.setDatas(datas);
                                        recyclerView1.setLayoutManager(layoutManager);
                                        recyclerView1.setAdapter(textAdapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }

                                try {
                                    // Same handling as the base-station list, for the
                                    // "matchStation" string into the second grid.
                                    String[] arr=jsonObject.getString("matchStation").split(",");
                                    if(arr.length>0){
                                        ArrayList<String> datas=new ArrayList<>();
                                        for(int k=0;k<arr.length;k++){
                                            datas.add(arr[k]);
                                        }
                                        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), 3) {
                                            @Override
                                            public boolean canScrollVertically() {
                                                return false;
                                            }
                                        };
                                        TextAdapter textAdapter=new TextAdapter(getContext());
                                        textAdapter.setDatas(datas);
                                        recyclerView2.setLayoutManager(layoutManager);
                                        recyclerView2.setAdapter(textAdapter);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        });

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // Failures are ignored, and the views keep their layout defaults.
            @Override
            public void onFail(int errorCode) {

            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Forwards only when a callback is set and the banner has at least one picture, passing
        // the adapter's own list with the tapped position.
        if(iCallBack!=null&&netBarBannerAdapter.getmDatas()!=null&&netBarBannerAdapter.getmDatas().size()>0){
            iCallBack.onGotoPhoto(netBarBannerAdapter.getmDatas(), position);
        }
    }

}
