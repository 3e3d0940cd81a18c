/*
 * Shows one internet-cafe hall screen: onCreate reads the "id" extra, initView builds the details
 * list, banner and thumbnail strip, and getData fires two independent requests whose callbacks
 * fill those views on the main thread. The info response also sets appId, clusterId and name,
 * which starPlay reads later, so the one-click start does nothing until that response has arrived.
 * The banner and the thumbnail strip are filled from the same picture list and kept on the same
 * index by listeners in both directions. Of the apps response, the first entry becomes the single
 * row of the main list and the rest fill the three-column footer grid.
 */
package com.galririx.cloudcomputer.activity;

import android.app.Activity;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.BannerViewPager;
import com.galririx.cloudcomputer.customview.MyBehavior;
import com.galririx.cloudcomputer.customview.NetBarDetailsView;
import com.galririx.cloudcomputer.customview.adapter.GridSpacingItemDecoration;
import com.galririx.cloudcomputer.customview.adapter.NetBarAppAdapter;
import com.galririx.cloudcomputer.customview.adapter.NetBarBannerAdapter1;
import com.galririx.cloudcomputer.customview.adapter.NetBarBottomAdapter;
import com.galririx.cloudcomputer.customview.adapter.NetBarDetailsAdapter;
import com.galririx.cloudcomputer.dialog.PhotoDialog;
import com.galririx.cloudcomputer.dialog.SharingDialog;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.cloudcomputer.entity.NetBarAppEntity;
import com.galririx.cloudcomputer.eventbus.NetBarEvent;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.ResourceColony;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.http.HttpClient;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;
import com.galririx.cloudgamesdk.tool.GlobalUtils;
import com.galririx.cloudgamesdk.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网吧大厅
 */

public class NetBarActivity extends BaseActivity implements NetBarBannerAdapter1.IOnItemClickListener {
    /**
     * Main list: the details view is its header, the app grid its footer, and its one data row is
     * the first app from getNetBarApps.
     */
    RecyclerView recyclerView = null;
    private NetBarDetailsView netBarDetailsView;
    private NetBarDetailsAdapter detailsAdapter;
    private RecyclerView mFooterRv;
    private NetBarAppAdapter netBarAppAdapter;
    private RecyclerView mBannerRv;
    private NetBarBottomAdapter barBottomAdapter;
    private TextView mTitleName;
    /**
     * Holds the banner picture URLs, which onItemClick also hands to the photo dialog.
     */
    NetBarBannerAdapter1 netBarBannerAdapter1 = null;
    private String netBarId = null;
    /**
     * appId and clusterId are only set by the getNetBarInfo response; starPlay returns early while
     * either is still null.
     */
    private String appId = null;
    private String clusterId = null;
    /**
     * Replaced by the cafe name from the info response; starPlay puts in a default text if it is
     * still null.
     */
    private String name = null;
    private String logoUrl = null;
    private long lastTime = 0;
    /**
     * Created on the first banner click and reused for later clicks.
     */
    private PhotoDialog photoDialog = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setWindowStatusBarColor(this);
        setContentView(R.layout.activity_net_bar);
        initView();
        // The id is read after initView because only getData needs it, and it must be set before
        // getData since both requests send it.
        netBarId = getIntent().getStringExtra("id");
        getData();
    }

    /**
     * Any exception from the window calls is caught and printed, so a failure leaves the default
     * status bar colour.
     */
    private void setWindowStatusBarColor(Activity activity) {
        try {
            // setStatusBarColor exists from API 21; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS must be set
            // for the colour to be drawn.
            if (Build.VERSION.SDK_INT >= 21) {
                Window window = activity.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.parseColor("#000000"));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initView() {
        recyclerView = findViewById(R.id.gamelist_view);
        detailsAdapter = new NetBarDetailsAdapter();
        mTitleName = findViewById(R.id.title_name);
        // Both back buttons close the screen, and both share buttons below go through
        // shareContent.
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_back1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent();
            }
        });
        findViewById(R.id.title_share1).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareContent();
            }
        });


        recyclerView.setLayoutManager(new WrapContentLinearLayoutManager(this));
        recyclerView.setAdapter(detailsAdapter);

        netBarDetailsView = new NetBarDetailsView(this);
        // The header is attached before any data arrives; getData later fills this same view in
        // place.
        detailsAdapter.addHeaderView(netBarDetailsView);

        // Inflated against the list as parent but not attached, so it gets the right layout params
        // and the adapter attaches it as the footer.
        View footerView = LayoutInflater.from(this).inflate(R.layout.item_net_bar_footer, recyclerView, false);
        mFooterRv = footerView.findViewById(R.id.footer_rv);
        netBarAppAdapter = new NetBarAppAdapter();

        mFooterRv.setLayoutManager(new GridLayoutManager(this, 3));
        mFooterRv.setAdapter(netBarAppAdapter);
        // Three columns with 15 dp spacing, converted to pixels for the current screen density.
        mFooterRv.addItemDecoration(new GridSpacingItemDecoration(3, DisplayTypedValueUtil.dip2px(this, 15), false));

        detailsAdapter.addFooterView(footerView);

        detailsAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                switch (view.getId()) {
                    // Posts a sticky NetBarEvent, so a subscriber that registers later still
                    // receives it, then closes the screen 500 ms later.
                    case R.id.details_more:
                        //数据回传
                        EventBus.getDefault().postSticky(new NetBarEvent());
                        GlobalUtils.getInstance().getHandler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                finish();
                            }
                        }, 500);
                        break;
                    case R.id.details_start:
                        // A second tap in quick succession is dropped so the game is not started
                        // twice.
                        if (UtilTool.isFastDoubleClick()) {
                            return;
                        }
                        starPlay();
                        break;
                }
            }
        });

        BannerViewPager banner = findViewById(R.id.banner);
        netBarBannerAdapter1 = new NetBarBannerAdapter1(this, this);
        banner.setAdapter(netBarBannerAdapter1);
        banner.stop();
        mBannerRv = findViewById(R.id.banner_view);
        barBottomAdapter = new NetBarBottomAdapter();

        LinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mBannerRv.setLayoutManager(layoutManager);
        mBannerRv.setAdapter(barBottomAdapter);
        // Tapping a thumbnail highlights it and moves the banner to the same index; both lists
        // come from the same picture list, so the indices match.
        barBottomAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                barBottomAdapter.setPos(position);
                banner.setCurrentItem(position);
            }
        });

        banner.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                mBannerRv.smoothScrollToPosition(position);
                barBottomAdapter.setPos(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        netBarAppAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The app is read from the adapter's own data at the tapped position, so it always
                // matches the shown cell.
                NetBarAppEntity appBeen = (NetBarAppEntity) adapter.getData().get(position);
                if (UtilTool.isFastDoubleClick()) {
                    return;
                }
                startPlayGame(appBeen);
            }
        });

        // One behaviour instance is shared by both title bars; the casts need each bar's layout
        // params to be CoordinatorLayout params.
        MyBehavior myBehavior = new MyBehavior();
        View navigationBar = findViewById(R.id.home_title_view);
        CoordinatorLayout.LayoutParams layoutParams = (CoordinatorLayout.LayoutParams) navigationBar.getLayoutParams();
        layoutParams.setBehavior(myBehavior);
        navigationBar = findViewById(R.id.home_title_view2);
        layoutParams = (CoordinatorLayout.LayoutParams) navigationBar.getLayoutParams();
        layoutParams.setBehavior(myBehavior);
    }

    /**
     * When logged out this only opens login. Otherwise it asks for the user's share info and, on
     * code 200, shows the share dialog with the link and code. Any other code, a parse error or
     * onFail shows nothing.
     */
    private void shareContent(){
        if (!FunctionManager.getSingFunctionManager(this).isLogin()) {
            FunctionManager.getSingFunctionManager(this).openLogin(this);
            return;
        }
        FunctionManager.getSingFunctionManager(this).getUserShareInfo(new IRequstCallBack() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    if (jsonObject.getInt("code") == 200){
                        JSONObject data = jsonObject.getJSONObject("data");
                        final String mShareLink = data.getString("shareLink");
                        final String mShareCode = data.getString("shareCode");
                        // The dialog is shown through the global handler's post rather than
                        // directly from the callback.
                        GlobalUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                new SharingDialog(NetBarActivity.this, mShareLink, mShareCode).show();
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFail(int errorCode) {

            }
        });
    }
    //一键启游戏
    private void starPlay(){
        // Starts the cafe's own game with devType 2 and one resource colony carrying clusterId,
        // marked as a net-bar game with netBarId.
        if (appId == null || clusterId == null) return;
        if (name == null) {
            name = "云网吧";
        }
        GameEntity entity = new GameEntity();
        entity.gameId = appId;
        entity.gameName = name;
        // The logo URL template takes the app id twice; for appId "a1" both placeholders become
        // "a1".
        entity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO, appId, appId);
        entity.devType = 2;
        entity.colonys = new ArrayList<ResourceColony>();
        ResourceColony colony = new ResourceColony();
        colony.id = clusterId;
        entity.colonys.add(colony);
        entity.netBarid = netBarId;
        entity.isNetBarGame = true;
        FunctionManager.getSingFunctionManager(this).openCloudGame(this, entity);
    }

    /**
     * Unlike starPlay, this launches a listed app with devType 1 and sets no colony, cluster or
     * net-bar fields.
     */
    private void startPlayGame(NetBarAppEntity gameBean) {
        GameEntity entity = new GameEntity();
        entity.gameId = gameBean.getAppId();
        entity.gameName = gameBean.getAppName();
        entity.imgUrl = String.format(HttpClient.URL_BASE_FILE_LOGO, gameBean.getAppId(), gameBean.getAppId());
        entity.devType = 1;
        FunctionManager.getSingFunctionManager(this).openCloudGame(this, entity);
    }

    /**
     * Two requests with no order between them: cafe info fills the header, title and launch
     * fields, and the app list fills the first row and the grid.
     */
    public void getData() {
        HttpClientManager manager = new HttpClientManager();
        manager.getNetBarInfo(netBarId, new IRequstCallBack() {
            @Override
            public void onSuccess(String response) {
                // Nothing is touched once the activity is finishing or destroyed.
                if (isFinishing() || isDestroyed()) return;
                try {
                    JSONObject object = new JSONObject(response);
                    if (object.getInt("code") == 200) {
                        final JSONObject jsonObject = object.getJSONObject("data");
                        // The data object is captured as final so the Runnable can fill the views
                        // on the UI thread.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Three separate try blocks, so a missing key in one group does
                                // not stop the others; for example, missing "pics" still sets the
                                // title and appId.
                                try {
                                    JSONArray jsonArray = jsonObject.getJSONArray("pics");
                                    String title = jsonObject.getString("name");
                                    // An empty "pics" array leaves the banner and strip as they
                                    // were.
                                    if (jsonArray.length() > 0) {
                                        ArrayList<String> stringList = new ArrayList<>();
                                        // Holds only the first picture joined to the title with a
                                        // comma, for example "p1.jpg,Cafe".
                                        ArrayList<String> contentList = new ArrayList<>();
                                        for (int i = 0; i < jsonArray.length(); i++) {
                                            stringList.add(jsonArray.getString(i));
                                            if (i == 0){
                                                contentList.add(jsonArray.getString(i) + "," + title);
                                            }
                                        }
                                        // The same list goes to both adapters, which keeps banner
                                        // and thumbnail positions aligned.
                                        netBarBannerAdapter1.setDatas(stringList);
                                        barBottomAdapter.setNewData(stringList);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // getString throws on any missing key, so if any of these
                                    // eight is absent none of the texts below is set.
                                    logoUrl = jsonObject.getString("logoPic");// 图标
                                    name = jsonObject.getString("name");// 名称
                                    String location = jsonObject.getString("location");// 位置
                                    String description = jsonObject.getString("description");// 描述
                                    String businessHours = jsonObject.getString("businessHours");// 营业时间
                                    String specialService = jsonObject.getString("specialService");// 特殊服务
                                    String baseStation = jsonObject.getString("baseStation");// 基地台
                                    String matchStation = jsonObject.getString("matchStation");// 匹配台

                                    mTitleName.setText(name);
                                    netBarDetailsView.setText(logoUrl, name, location, businessHours, specialService);
                                    netBarDetailsView.setBase(baseStation, matchStation);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                try {
                                    // If either key is absent, starPlay stays a no-op.
                                    appId = jsonObject.getString("appId");
                                    clusterId = jsonObject.getString("clusterId");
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

            @Override
            public void onFail(int errorCode) {

            }
        });

        manager.getNetBarApps(netBarId, new IRequstCallBack() {
            @Override
            public void onSuccess(String response) {
                // The whole body is parsed with Gson into a Result wrapper before the views are
                // updated on the handler.
                final Result<List<NetBarAppEntity>> result = GlobalUtils.getInstance().getGson().fromJson(response, new TypeToken<Result<List<NetBarAppEntity>>>() {
                }.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        List<NetBarAppEntity> list = result.getData();
                        // A missing or empty list returns early, which also keeps subList(0, 1)
                        // below in range.
                        if (list == null || list.size() == 0) return;
                        // For four apps, head is the first and body the other three; for one app,
                        // body is empty. Both are views over the same list.
                        List<NetBarAppEntity> head = list.subList(0, 1);
                        List<NetBarAppEntity> body = list.subList(1, list.size());
                        detailsAdapter.setNewData(head);
                        netBarAppAdapter.setNewData(body);
                    }
                });

            }

            @Override
            public void onFail(int errorCode) {

            }
        });
    }

    @Override
    public void onItemClick(int position) {
        // Called by the banner adapter with the tapped page; the dialog gets the full URL list and
        // starts at that position.
        if (photoDialog == null){
            photoDialog = new PhotoDialog(this);
        }
        photoDialog.setData(netBarBannerAdapter1.getDatas(), position);
        photoDialog.show();
    }
}
