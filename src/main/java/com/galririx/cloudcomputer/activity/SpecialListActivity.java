/*
 * Shows game groups as tabs, each tab a pager page listing that group's games. onCreate sets up
 * the views and starts the request in getData. On a successful response the callback parses the
 * JSON into the parallel tabString and groups fields, then posts updateView to the UI thread.
 * updateView builds the pager adapter and names each tab. The back button and system back both go
 * through onBack, which finishes the activity while state is NULL.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.os.Parcelable;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.fragment.SpecialListFragment;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.http.HttpClient;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SpecialListActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The enum has a single value, so onBack always finishes the activity.
     */
    private State state = State.NULL;
    private TextView textTitle = null;

    private TabLayout tabLayout = null;
    private FragmentManager fragmentManager;
    private ViewPager viewPager = null;

    /**
     * tabString and groups are parallel: tab i shows groups[i]. Both stay null until a response
     * with code 200 is parsed, so updateView does nothing before then.
     */
    private List<String> tabString = null;
    private ArrayList<GameEntity>[] groups = null;

    @Override
    protected void onCreate(@Nullable Bundle b) {
        super.onCreate(b);

        setContentView(R.layout.activity_special_list_layout);

        this.findViewById(R.id.line_view).setVisibility(View.GONE);

        textTitle = (TextView) this.findViewById(R.id.text_title);
        textTitle.setText(this.getResources().getString(R.string.thematic_games));

        this.findViewById(R.id.back_but).setOnClickListener(this);

        tabLayout = (TabLayout) this.findViewById(R.id.top_tab);
        fragmentManager = this.getSupportFragmentManager();
        viewPager = (ViewPager) findViewById(R.id.fragment_view_pager);
        viewPager.setCurrentItem(0);

        // The request is asynchronous, so the views found above must already exist when its
        // callback ends up calling updateView.
        getData();
    }

    private void updateView() {

        if (tabString == null || groups == null)
            return;

        // Each page gets a new SpecialListFragment that is handed its group's list by position.
        FragmentPagerAdapter adapter = new FragmentPagerAdapter(fragmentManager) {
            @Override
            public Fragment getItem(int position) {
                SpecialListFragment fragment = new SpecialListFragment();
                fragment.setDatas(groups[position]);
                return fragment;
            }

            @Override
            public int getCount() {
                // The count comes from tabString, not groups.length, because groups may have
                // unused trailing slots. For example, with 4 groups where one is skipped, groups
                // has length 4, tabString has 3 entries and the pages are 0..2.
                return tabString.size();
            }

            @Override
            public Parcelable saveState() {
                // Returning null means the adapter adds no saved state of its own to the pager.
                return null;
            }
        };
        viewPager.setAdapter(adapter);
        // setupWithViewPager creates one tab per page. The adapter does not override getPageTitle,
        // so the titles are set afterwards by the loop below.
        tabLayout.setupWithViewPager(viewPager);
        for (int index = 0; index < tabString.size(); index++) {
            tabLayout.getTabAt(index).setText(tabString.get(index));
        }
    }

    /**
     * 获取数据
     */
    private void getData(){
        // updateView is posted with runOnUiThread, so view changes happen on the UI thread
        // whichever thread delivers the callback.
        HttpClientManager manager  = new HttpClientManager();

        manager.getGameGroupList(new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                try {
                    JSONObject jsonBase = new JSONObject(data);
                    // Only code 200 is parsed. Any other code leaves the fields null and the
                    // screen without tabs.
                    if(jsonBase.getInt("code") == 200){
                        JSONArray array = jsonBase.getJSONArray("data");
                        tabString = new ArrayList<>();
                        // The array is sized by the raw group count, which includes any group
                        // skipped below.
                        groups = new ArrayList[array.length()];
                        for(int index = 0;index < array.length();index++){
                            JSONObject jsonObject = array.getJSONObject(index);
                            // A group whose name equals this literal gets neither a tab nor a
                            // list.
                            if(!jsonObject.getString("gameGroupName").equals("心动手游")) {
                                tabString.add(jsonObject.getString("gameGroupName"));
                                JSONArray jsonArray = jsonObject.getJSONArray("list");
                                // tabString.size() - 1 is the slot of the tab just added. This
                                // keeps groups aligned with tabString rather than with the JSON
                                // index. For example, if JSON entry 0 is skipped, entry 1 fills
                                // slot 0.
                                groups[tabString.size() - 1] = new ArrayList<>();
                                for (int index1 = 0; index1 < jsonArray.length(); index1++) {
                                    JSONObject jsonObjectList = jsonArray.getJSONObject(index1);
                                    GameEntity gameEntity = new GameEntity();
                                    gameEntity.gameId = jsonObjectList.getString("appId");
                                    // The logo URL is built by formatting the base pattern with
                                    // the appId in both placeholders.
                                    gameEntity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO,gameEntity.gameId,gameEntity.gameId);
                                    gameEntity.gameName = jsonObjectList.getString("appName");
                                    gameEntity.free = jsonObjectList.getInt("free");
                                    gameEntity.gamePlatform = jsonObjectList.getInt("platform");
                                    gameEntity.devType = jsonObjectList.getInt("type");
                                    gameEntity.gameTip = jsonObjectList.getString("tips");
                                    JSONArray tags = jsonObjectList.getJSONArray("tags");
                                    gameEntity.msg = jsonObjectList.getString("weight1");
                                    gameEntity.labels = new LabelView.publicLabel[tags.length()];
                                    for (int index2 = 0; index2 < tags.length(); index2++) {
                                        // One label per tag, created with false and the tag's
                                        // position as index.
                                        gameEntity.labels[index2] = new LabelView.publicLabel(tags.getString(index2), false,index2);
                                    }
                                    groups[tabString.size() - 1].add(gameEntity);
                                }
                            }
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                SpecialListActivity.this.updateView();
                            }
                        });
                    }
                } catch (JSONException e) {
                    // A malformed response stops parsing here, and updateView is never posted, so
                    // no tabs appear.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int code) {

            }
        });
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_but) {
            onBack();
        }
    }

    @Override
    public void onBackPressed() {
        // When onBack returns true the press is handled there and the default handling is skipped.
        if (onBack()) return;
        super.onBackPressed();
    }

    private boolean onBack() {

        boolean ret = true;

        switch (state) {
            case NULL:
                this.finish();
                break;
            default:
                ret = false;
        }

        return ret;
    }

    enum State {
        NULL
    }
}
