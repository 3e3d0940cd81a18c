/*
 * Shows a vertical list of FAQ entries fetched from the server and passes taps on them to an
 * outside listener. onCreateView connects the RecyclerView to a HelpListAdapter that uses this
 * fragment as its click listener, then starts getData. The HTTP callback parses the JSON reply
 * into HelpEntity objects and hands the finished list to the adapter on the UI thread. A tap goes
 * from the adapter to onItemClick and then to ICallBackLisenter, so the host must call
 * setCallBackLisenter before taps can be reported.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.HelpListAdapter;
import com.galririx.cloudcomputer.entity.HelpEntity;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HelpListFragment extends BaseFragment implements HelpListAdapter.ItemClickListener{
    public static final String ID = "HelpListFragment";
    private RecyclerView recyclerView = null;
    private HelpListAdapter adapter = null;
    /**
     * Set by the host; while it is null, item taps are dropped.
     */
    private ICallBackLisenter callBackLisenter = null;

    public void setCallBackLisenter(ICallBackLisenter callBackLisenter) {
        this.callBackLisenter = callBackLisenter;
    }

    public HelpListFragment(){
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View myView = inflater.inflate(R.layout.fragment_help_list_layout, null);
        recyclerView = (RecyclerView)myView.findViewById(R.id.list_view);
        // The adapter field must be assigned before getData runs, because the success callback
        // writes the parsed list into it.
        adapter = new HelpListAdapter(getActivity());

        adapter.setClickListener(this);
        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL , false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The list is requested each time the view is created, so a recreated view downloads the
        // FAQ again.
        getData();
        return myView;
    }

    /**
     * The reply is read as an object with an int "code" and, when that code is 200, a "data" array
     * whose elements each carry id, content, title and time.
     */
    private void getData(){
        HttpClientManager httpClientManager = new HttpClientManager();
        httpClientManager.getFaqList(new IRequstCallBack() {
            @Override
            public void onSuccess(String result) {
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    int code = jsonObject.getInt("code");
                    // Only 200 fills the list; a reply with code 500, for example, skips parsing
                    // and leaves the adapter as it was.
                    if(code == 200){
                        JSONArray datas = jsonObject.getJSONArray("data");
                        final ArrayList<HelpEntity> list = new ArrayList();
                        for(int i=0; i<datas.length(); i++){
                            HelpEntity entity = new HelpEntity();
                            // A missing key or a wrong type in any element throws JSONException
                            // and stops the whole parse. If the second of two elements lacks
                            // "time", the first is parsed, the exception is thrown, and nothing
                            // reaches the adapter.
                            JSONObject data = datas.getJSONObject(i);
                            entity.id = data.getInt("id");
                            entity.content = data.getString("content");
                            entity.title = data.getString("title");
                            entity.time = data.getString("time");
                            list.add(entity);
                        }
                        // The adapter and its RecyclerView may only be changed on the UI thread,
                        // so the update is posted there whatever thread delivers the result.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                adapter.setDatas(list);
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code) {

            }
        });
    }

    /**
     * Host-side listener that gets the tapped entity exactly as the adapter passed it.
     */
    public interface ICallBackLisenter{
        void onIitemClick(HelpEntity entity);
    }

    @Override
    public void onItemClick(HelpEntity entity) {
        if(callBackLisenter != null){
            callBackLisenter.onIitemClick(entity);
        }
    }
}
