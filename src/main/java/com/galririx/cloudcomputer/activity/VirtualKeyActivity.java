/*
 * Shows, full screen, the virtual key configurations of one PC app at a time and lets the user
 * pick, edit, create, delete and enable them. Two paged lists hold the configurations: type 0
 * under the keyword tab and type 1 under the handbord tab. Both are fetched from CloudGameSDK 15
 * per page, and the selected record's JSON content is drawn in a KeymapperView in edit mode.
 * Tapping the title swaps in a paged, searchable list of PC apps; picking one makes its id the app
 * id, empties both lists and reloads them. Each network callback parses with Gson or org.json and
 * posts its adapter changes through a shared Handler, while selection lives in currentData,
 * currentPos and keyType, which the buttons read.
 */
package com.galririx.cloudcomputer.activity;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.PcAppsEntity;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.entity.VirtualKeyEntity;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.tool.GlobalUtils;
import com.galririx.cloudgamesdk.view.DrawableCenterTextView;
import com.galririx.cloudgamesdk.view.TextImageCheckView;
import com.galririx.cloudgamesdk.view.WrapContentLinearLayoutManager;
import com.galririx.cloudgamesdk.view.adapter.KeyConfigAdapter;
import com.galririx.cloudgamesdk.view.adapter.PcAppsListAdapter;
import com.galririx.cloudgamesdk.view.dialog.ConfirmDialog;
import com.galririx.cloudgamesdk.view.dialog.HandShankDialog;
import com.galririx.cloudgamesdk.view.dialog.KeyConfigDialog;
import com.galririx.cloudgamesdk.view.dialog.KeyMouseDialog;
import com.galririx.cloudgamesdk.view.tincorekeymapper.KeymapperView;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The activity is itself the click listener for the two tabs and the new, delete, edit and use
 * buttons. The back button, title, adapters and search box get anonymous listeners in
 * initListener.
 */
public class VirtualKeyActivity extends Activity implements View.OnClickListener {

    private ImageView backIv;
    private DrawableCenterTextView mConfigName;
    private TextView mConfigContent;
    /**
     * This id is sent with every configuration fetch, with the edit and create dialogs and with
     * the enable call. restPlay replaces it when a PC app is picked from the list.
     */
    private String myAppId = null;
    /**
     * keyId is the id of the enabled configuration. Loads preselect it, delete refuses it, and a
     * successful enable in useVirtualKeyConfig sets it. appName is only the starting title text.
     */
    private String appName,keyId;
    /**
     * These are one-based page counters for the keyword, handbord and PC app lists. Load-more
     * raises a counter before fetching and a failed fetch lowers it again, so a retry asks for the
     * same page.
     */
    private int keyPage = 1;
    private int bordPage = 1;
    private int pcAppPage = 1;
    private Gson gson = null;
    private Handler handler = null;
    private RecyclerView mPcRv;
    private PcAppsListAdapter mPcAppsAdapter;
    private EditText mSearchEt;
    /**
     * This is true while the PC app panel is shown in place of the config panel. Each title tap
     * flips it, and restPlay clears it.
     */
    private boolean isAppList = false;
    private ConstraintLayout mPlayGame;
    private ConstraintLayout mPlayPc;
    private TextView mCreateText;
    private DrawableCenterTextView mDelTextView, mEditTextView, mUseTextView;
    private TextImageCheckView mGameHandBord;
    private TextImageCheckView mGameKeyWord;
    private RecyclerView mHandBordRv;
    private RecyclerView mKeyRv;
    private KeyConfigAdapter mKeyAdapter, mHandBordAdapter;
    private KeymapperView mKeymapperView;
    /**
     * These hold the selected record and its index in whichever config list is visible. While
     * currentData is null, delete, edit and use only show a prompt toast.
     */
    private VirtualKeyEntity.RecordsBean currentData = null;
    private int currentPos = -1;
    /**
     * The delete and enable confirmations share this field. Each click creates a new dialog and
     * overwrites it.
     */
    private ConfirmDialog delDialog = null;
    /**
     * The value is 0 while the keyword tab is active and 1 for handbord. It picks the dialog
     * class, the adapter to refresh and the type passed to delVirtualKeyConfig.
     */
    private int keyType = 0;
    private int mPlatform;
    /**
     * This is told about a newly enabled configuration, and only when it is not null.
     */
    private KeyConfigDialog.ICallback mCallBack;
    /**
     * While isSearch is set, load-more on the PC app list calls getSearch with the saved
     * searchContent instead of getPcAppsList. Both are reset when the app list is opened or a new
     * search is submitted.
     */
    private boolean isSearch = false;
    private String searchContent = null;

    /**
     * Window flags and the layout come first, then view lookups. Helper setup has to precede the
     * first request, which the final performClick issues.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // FLAG_FULLSCREEN is set before setContentView, so the layout is measured without the
        // status bar.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_virtual_key);
        // These are the starting app id and title. They are used until restPlay replaces them with
        // a picked PC app.
        myAppId = "6691577733758292361";
        appName = "云电脑";
        mPlatform = 2;
        keyId = keyId;
        backIv = (ImageView) findViewById(R.id.config_back);
        mConfigName = (DrawableCenterTextView) findViewById(R.id.config_name);
        mConfigContent = (TextView) findViewById(R.id.config_content);
        mPlayGame = (ConstraintLayout) findViewById(R.id.layout_game);
        mPlayPc = (ConstraintLayout) findViewById(R.id.layout_pc);
        mPcRv = (RecyclerView) findViewById(R.id.game_pc_rv);
        mSearchEt = (EditText) findViewById(R.id.game_pc_search);
        mCreateText = (TextView) findViewById(R.id.config_new);
        mGameKeyWord = (TextImageCheckView) findViewById(R.id.game_keyword);
        mGameHandBord = (TextImageCheckView) findViewById(R.id.game_handbord);
        mKeyRv = (RecyclerView) findViewById(R.id.game_key_rv);
        mHandBordRv = (RecyclerView) findViewById(R.id.game_handbord_rv);
        mGameHandBord.setOnClickListener(this);
        mGameKeyWord.setOnClickListener(this);
        mCreateText.setOnClickListener(this);
        mDelTextView = (DrawableCenterTextView) findViewById(R.id.config_del);
        mEditTextView = (DrawableCenterTextView) findViewById(R.id.config_edit);
        mUseTextView = (DrawableCenterTextView) findViewById(R.id.config_use);
        mKeymapperView = (KeymapperView) findViewById(R.id.key_keyMapperView);
        mKeymapperView.setEditMode(true);
        mKeymapperView.setInterceptTouch(true);
        mDelTextView.setOnClickListener(this);
        mEditTextView.setOnClickListener(this);
        mUseTextView.setOnClickListener(this);
        // gson and handler must be assigned before any request starts, because every SDK callback
        // uses them to parse the reply and post UI work.
        gson = GlobalUtils.getInstance().getGson();
        handler = GlobalUtils.getInstance().getHandler();
        // initView creates the adapters that initListener attaches to, so it must run first.
        // performClick then runs the game_keyword branch of onClick, which clears state and loads
        // page 1 of type 0.
        initData();
        initKeyWord();
        initView();
        initListener();
        mGameKeyWord.performClick();

    }


    /***
     * 初始化数据
     */
    private void initData() {
        mConfigName.setText(appName);
        mPlayGame.setVisibility(View.VISIBLE);
        mPlayPc.setVisibility(View.GONE);
        mConfigName.setEnabled(true);
        // The title stays enabled and gets a right arrow because tapping it opens the PC app list.
        mConfigName.setRightDrawable(getResources().getDrawable(R.drawable.sdk_arrow));
    }

    /**
     * This method creates the three adapters. initListener, the tab clicks and every request
     * callback use them, so it has to run before any of those.
     */
    private void initView() {
        mKeyRv.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mKeyAdapter = new KeyConfigAdapter();
        mKeyRv.setAdapter(mKeyAdapter);

        mHandBordRv.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mHandBordAdapter = new KeyConfigAdapter();
        mHandBordRv.setAdapter(mHandBordAdapter);

        mPcRv.setLayoutManager(new WrapContentLinearLayoutManager(this));
        mPcAppsAdapter = new PcAppsListAdapter();
        mPcRv.setAdapter(mPcAppsAdapter);

    }

    /**
     * Fetches page keyPage of type-0 configurations for myAppId, 15 per page. getHandBord makes
     * the same call with type 1. Records are appended to what is already loaded.
     */
    private void getVirtualKey() {
        CloudGameSDK.getSingCloudGameSDK(this).getVirtualkeyConfigs(myAppId, keyPage, 15, 0, new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                Type configType = new TypeToken<Result<VirtualKeyEntity>>() {
                }.getType();
                // The result is parsed into a raw Result, so its data is cast to VirtualKeyEntity
                // at each use.
                final Result keyDataList = gson.fromJson(data, configType);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A reply without data or records is dropped, and the adapter is left as
                        // it was.
                        if (keyDataList.getData() == null || ((VirtualKeyEntity) keyDataList.getData()).getRecords() == null) {
                            return;
                        }
                        int keyTotalPage = ((VirtualKeyEntity) keyDataList.getData()).getPages();
                        // Every page has its backslashes doubled before display. For example,
                        // content a\b becomes a\\b.
                        for (VirtualKeyEntity.RecordsBean recordsBean : ((VirtualKeyEntity) keyDataList.getData()).getRecords()) {
                            String keyContent = recordsBean.getContent();
                            recordsBean.setContent(keyContent.replace("\\", "\\\\"));
                        }
                        if (keyPage >= keyTotalPage) {
                            // The check is keyPage >= pages, so with 3 pages the third response
                            // ends loading.
                            mKeyAdapter.addData(((VirtualKeyEntity) keyDataList.getData()).getRecords());
                            // loadMoreEnd(true) stops further load-more calls on the last page.
                            // loadMoreComplete keeps them coming.
                            mKeyAdapter.loadMoreEnd(true);
                        } else {
                            mKeyAdapter.addData(((VirtualKeyEntity) keyDataList.getData()).getRecords());
                            mKeyAdapter.loadMoreComplete();
                        }
                        // The selection is remade after every page, not only the first: the
                        // enabled configuration if it is now loaded, otherwise row 0. The mapper
                        // view is redrawn to match.
                        updateGameKey(false);
                    }
                });
            }

            @Override
            public void onFail(int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This undoes the increment made by the load-more listener. For example, a
                        // failed page 3 returns keyPage to 2, so the next load-more asks for page
                        // 3 again.
                        keyPage--;
                        mKeyAdapter.loadMoreFail();
                    }
                });
            }
        });
    }

    /**
     * Fetches page pcAppPage of the unfiltered PC app list, 15 per page. Records are appended to
     * the adapter, which callers empty first when starting again at page 1.
     */
    private void getPcAppsList() {
        CloudGameSDK.getSingCloudGameSDK(this).getPcApps(pcAppPage, 15, new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                Type pcAppsType = new TypeToken<Result<PcAppsEntity>>() {
                }.getType();
                final Result pcAppEntity = gson.fromJson(data, pcAppsType);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pcAppEntity.getData() == null || ((PcAppsEntity) pcAppEntity.getData()).getRecords() == null) {
                            return;
                        }
                        int pagesTotalPage = ((PcAppsEntity) pcAppEntity.getData()).getPages();
                        // With 2 pages in total, a reply for pcAppPage 2 ends loading, while a
                        // reply for page 1 lets another page load.
                        if (pcAppPage >= pagesTotalPage) {
                            mPcAppsAdapter.addData(((PcAppsEntity) pcAppEntity.getData()).getRecords());
                            mPcAppsAdapter.loadMoreEnd(true);
                        } else {
                            mPcAppsAdapter.addData(((PcAppsEntity) pcAppEntity.getData()).getRecords());
                            mPcAppsAdapter.loadMoreComplete();
                        }
                    }
                });
            }

            @Override
            public void onFail(int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // This rolls back the page increment made by the load-more listener, just
                        // as getVirtualKey does.
                        pcAppPage--;
                        mPcAppsAdapter.loadMoreFail();
                    }
                });
            }
        });
    }

    /**
     * This mirrors getVirtualKey for the handbord list. It uses type 1, bordPage, mHandBordAdapter
     * and updateGameHand.
     */
    private void getHandBord() {
        CloudGameSDK.getSingCloudGameSDK(this).getVirtualkeyConfigs(myAppId, bordPage, 15, 1, new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                Type configType = new TypeToken<Result<VirtualKeyEntity>>() {
                }.getType();
                final Result keyDataList = gson.fromJson(data, configType);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (keyDataList.getData() == null || ((VirtualKeyEntity) keyDataList.getData()).getRecords() == null) {
                            return;
                        }
                        int keyTotalPage = ((VirtualKeyEntity) keyDataList.getData()).getPages();
                        // As in the keyboard list, backslashes are doubled on every page.
                        for (VirtualKeyEntity.RecordsBean recordsBean : ((VirtualKeyEntity) keyDataList.getData()).getRecords()) {
                            String keyContent = recordsBean.getContent();
                            recordsBean.setContent(keyContent.replace("\\", "\\\\"));
                        }
                        // When bordPage has reached the reported page count, loading ends after
                        // the records are added. Otherwise another page can be requested.
                        if (bordPage >= keyTotalPage) {
                            mHandBordAdapter.addData(((VirtualKeyEntity) keyDataList.getData()).getRecords());
                            mHandBordAdapter.loadMoreEnd(true);
                        } else {
                            mHandBordAdapter.addData(((VirtualKeyEntity) keyDataList.getData()).getRecords());
                            mHandBordAdapter.loadMoreComplete();
                        }
                        // As with keys, the handbord selection is remade after every page, and the
                        // mapper view is redrawn for it.
                        updateGameHand(false);
                    }
                });
            }

            @Override
            public void onFail(int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A failed handbord page lowers bordPage, so the next load-more asks for
                        // the same page again.
                        bordPage--;
                        mHandBordAdapter.loadMoreFail();
                    }
                });
            }
        });
    }

    /**
     * 游戏键鼠默认配置
     */
    private void initKeyWord() {
        // Highlights the keyword tab, dims handbord and shows only the keyword list. Both tabs are
        // styled here, so switching back also clears the other tab's highlight.
        mGameKeyWord.setChecked(getResources().getDrawable(R.drawable.sdk_keyword_checked), getResources().getColor(R.color.color_258fff), 10);
        mGameHandBord.setNormal(getResources().getDrawable(R.drawable.sdk_handbord), getResources().getColor(R.color.color_ffffff), 10);
        mKeyRv.setVisibility(View.VISIBLE);
        mHandBordRv.setVisibility(View.GONE);
    }

    /**
     * 游戏手柄默认配置
     */
    private void initHandBord() {
        // This is the reverse of initKeyWord: handbord is highlighted and only its list is
        // visible.
        mGameKeyWord.setNormal(getResources().getDrawable(R.drawable.sdk_keyword), getResources().getColor(R.color.color_ffffff), 10);
        mGameHandBord.setChecked(getResources().getDrawable(R.drawable.sdk_handbord_checked), getResources().getColor(R.color.color_258fff), 10);
        mKeyRv.setVisibility(View.GONE);
        mHandBordRv.setVisibility(View.VISIBLE);
    }

    /**
     * Scans the loaded keyword rows for a record id and returns -1 for a null id, an empty list or
     * no match. For example, ids [a, b, c] with keyId b give 1. Pages not yet loaded are not
     * searched.
     */
    private int getIndexByKeyId(String keyId) {
        if(keyId == null) {
            return -1;
        }
        if (mKeyAdapter.getData() == null || mKeyAdapter.getData().size() == 0) {
            return -1;
        }
        for (int i = 0; i < mKeyAdapter.getData().size(); i++) {
            String id = ((VirtualKeyEntity.RecordsBean) mKeyAdapter.getData().get(i)).getId();
            if (id.equals(keyId)) {
                return i;
            }
        }
        return -1;
    }

    /**
     * This is the same scan over the loaded handbord rows, with the same -1 cases.
     */
    private int getIndexBordHand(String keyBoardId) {
        if(keyBoardId == null) {
            return -1;
        }
        if (mHandBordAdapter.getData() == null || mHandBordAdapter.getData().size() == 0) {
            return -1;
        }
        for (int i = 0; i < mHandBordAdapter.getData().size(); i++) {
            String id = ((VirtualKeyEntity.RecordsBean) mHandBordAdapter.getData().get(i)).getId();
            if (id.equals(keyBoardId)) {
                return i;
            }
        }
        return -1;
    }

    private void initListener() {
        // The back arrow closes the activity without touching any state.
        backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        //游戏按键配置
        mKeyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Selecting a row marks it, makes it current and redraws the mapper view from its
                // content. sentenced then sets the delete button from its createType.
                mKeyAdapter.setPos(position);
                currentData = (VirtualKeyEntity.RecordsBean) mKeyAdapter.getData().get(position);
                currentPos = position;
                setKeyMapperViewData(currentData.getContent());
                mConfigContent.setText(String.format("当前配置:%s", ((VirtualKeyEntity.RecordsBean) mKeyAdapter.getData().get(position)).getName()));
                sentenced();
            }
        });

        mKeyAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The counter is raised at once, and the fetch starts 1.5 s later. getVirtualKey
                // reads keyPage when it runs, and its failure path lowers it again.
                keyPage++;
                mKeyRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getVirtualKey();
                    }
                }, 1500);
            }
        }, mKeyRv);

        // While the rows do not fill the list, the library turns off load-more, so later pages are
        // then never requested by scrolling.
        mKeyAdapter.disableLoadMoreIfNotFullPage();

        //手柄配置
        mHandBordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, final int position) {
                mHandBordAdapter.setPos(position);
                // Unlike the keyword handler, this one also forces the current-config text to be
                // visible.
                mConfigContent.setVisibility(View.VISIBLE);
                currentData = (VirtualKeyEntity.RecordsBean) mHandBordAdapter.getData().get(position);
                currentPos = position;
                mConfigContent.setText(String.format("当前配置:%s", ((VirtualKeyEntity.RecordsBean) mHandBordAdapter.getData().get(position)).getName()));
                setKeyMapperViewData(currentData.getContent());
                sentenced();
            }
        });
        mHandBordAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // bordPage is raised now and read by getHandBord when the delayed fetch runs.
                bordPage++;
                mHandBordRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getHandBord();
                    }
                }, 1500);
            }
        }, mHandBordRv);

        mHandBordAdapter.disableLoadMoreIfNotFullPage();

        //切换应用列表界面
        mConfigName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opening the app list resets the search box and flag, empties the list and
                // reloads it from page 1. It also clears the row highlight in all three lists.
                if (!isAppList) {
                    mPlayGame.setVisibility(View.GONE);
                    mPlayPc.setVisibility(View.VISIBLE);
                    mSearchEt.setText("");
                    isSearch = false;
                    mPcAppsAdapter.getData().clear();
                    mPcAppsAdapter.notifyDataSetChanged();
                    pcAppPage = 1;
                    mKeyAdapter.setPos(-1);
                    mHandBordAdapter.setPos(-1);
                    mPcAppsAdapter.setPos(-1);
                    getPcAppsList();
                } else {
                    // Closing the app list only swaps the panels back; the config lists are
                    // neither cleared nor reloaded.
                    mPlayGame.setVisibility(View.VISIBLE);
                    mPlayPc.setVisibility(View.GONE);
                }
                isAppList = !isAppList;
                // Either way the selection is dropped and delete re-enabled. The mapper view keeps
                // whatever it last drew.
                currentData = null;
                setDelEnable(true);
            }
        });

        //游戏列表的点击
        mPcAppsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Picking an app marks its row and hands the record to restPlay, which switches
                // every config list to that app.
                mPcAppsAdapter.setPos(position);
                PcAppsEntity.RecordsBean recrodsBean = (PcAppsEntity.RecordsBean) mPcAppsAdapter.getData().get(position);
                restPlay(recrodsBean);
            }
        });
        mPcAppsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The delayed fetch follows the mode at the moment it runs. Search mode pages come
                // from getSearch, otherwise from getPcAppsList.
                pcAppPage++;
                mPcRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSearch) {
                            getPcAppsList();
                        } else {
                            getSearch();
                        }
                    }
                }, 1500);
            }
        }, mPcRv);
        mPcAppsAdapter.disableLoadMoreIfNotFullPage();

        //游戏的搜索
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView view, int actionId, KeyEvent keyEvent) {
                // Only the IME search action is handled. Returning true consumes it, and any other
                // action is passed on by returning false.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(view.getWindowToken());
                    // Every submitted search restarts at page 1 with an empty list, so results
                    // from the previous query never mix in.
                    pcAppPage = 1;
                    mPcAppsAdapter.getData().clear();
                    mPcAppsAdapter.notifyDataSetChanged();
                    // The trimmed text decides the mode. For example, a box holding only spaces
                    // counts as empty and reloads the plain app list.
                    if (!TextUtils.isEmpty(mSearchEt.getText().toString().trim())) {
                        isSearch = true;
                        searchContent = mSearchEt.getText().toString().trim();
                        getSearch();
                    } else {
                        isSearch = false;
                        getPcAppsList();
                    }
                    return true;
                }
                return false;
            }
        });

    }

    /**
     * Selects a keyword row after a load or a delete: the enabled configuration if its id is among
     * the loaded rows, otherwise row 0. An empty list leaves the selection and view untouched.
     */
    private void updateGameKey(boolean isFromCreate) {
        if (mKeyAdapter.getData() == null || mKeyAdapter.getData().size() == 0) {
            return;
        }
        if (getIndexByKeyId(keyId) != -1) {
            mKeyAdapter.setPos(getIndexByKeyId(keyId));
            currentData = (VirtualKeyEntity.RecordsBean) mKeyAdapter.getData().get(getIndexByKeyId(keyId));
            currentPos = getIndexByKeyId(keyId);
        } else {
            mKeyAdapter.setPos(0);
            currentData = (VirtualKeyEntity.RecordsBean) mKeyAdapter.getData().get(0);
            currentPos = 0;
        }
        // The selected record's layout and name are shown, and the delete button is set from its
        // createType.
        if (currentData != null) {
            setKeyMapperViewData(currentData.getContent());
            mConfigContent.setText(String.format("当前配置:%s", currentData.getName()));
            sentenced();
        } else {
            setKeyMapperViewData("");
            mConfigContent.setText("");
        }
    }

    /**
     * The view is cleared first and then given the JSON layout. Any exception is printed and
     * swallowed, and because the view was already cleared it ends up blank rather than holding the
     * old layout.
     */
    private void setKeyMapperViewData(String contentData) {
        try {
            mKeymapperView.clean();
            mKeymapperView.setLayoutToJsonString(contentData);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * createType 0 disables delete and 1 enables it; any other value leaves the button as it was.
     * currentData must not be null here.
     */
    private void sentenced() {
        if (currentData.getCreateType() == 0) {
            setDelEnable(false);
        } else if (currentData.getCreateType() == 1) {
            setDelEnable(true);
        }
    }

    /**
     * Switches to the picked PC app. Its id becomes myAppId, both page counters reset to 1, both
     * lists are emptied, and the config panel with the keyword tab is shown before page 1 of type
     * 0 loads. isAppList is cleared here because the title tap that normally flips it is bypassed.
     */
    private void restPlay(PcAppsEntity.RecordsBean pcAppBean) {
        myAppId = pcAppBean.getId();
        keyPage = 1;
        bordPage = 1;
        mKeyAdapter.getData().clear();
        mKeyAdapter.notifyDataSetChanged();
        mHandBordAdapter.getData().clear();
        mHandBordAdapter.notifyDataSetChanged();
        mConfigName.setText(pcAppBean.getName());
        mPlayGame.setVisibility(View.VISIBLE);
        mPlayPc.setVisibility(View.GONE);
        isAppList = false;
        keyType = 0;
        initKeyWord();
        getVirtualKey();
    }

    /**
     * 设置删除按钮状态
     *
     * @param enable
     */
    private void setDelEnable(boolean enable) {
        // The disabled look pairs gray icon, text and background with setEnabled(false), so taps
        // stop reaching onClick. The enabled branch restores the white style.
        if (!enable) {
            mDelTextView.setLeftDrawable(getResources().getDrawable(R.drawable.sdk_n_del_gray));
            mDelTextView.setTextColor(getResources().getColor(R.color.color_6B6C6C));
            mDelTextView.setBackground(getResources().getDrawable(R.drawable.sdk_round_shape_5dp_gray));
            mDelTextView.setEnabled(false);
        } else {
            mDelTextView.setLeftDrawable(getResources().getDrawable(R.drawable.sdk_n_del));
            mDelTextView.setTextColor(getResources().getColor(R.color.color_ffffff));
            mDelTextView.setBackground(getResources().getDrawable(R.drawable.sdk_round_shape_5dp));
            mDelTextView.setEnabled(true);
        }
    }

    /**
     * This mirrors updateGameKey for the handbord list, again choosing the enabled configuration
     * first and falling back to row 0.
     */
    private void updateGameHand(boolean isFromCreate) {
        if (mHandBordAdapter.getData() == null || mHandBordAdapter.getData().size() == 0) {
            return;
        }
        if (getIndexBordHand(keyId) != -1) {
            mHandBordAdapter.setPos(getIndexBordHand(keyId));
            currentData = (VirtualKeyEntity.RecordsBean) mHandBordAdapter.getData().get(getIndexBordHand(keyId));
            currentPos = getIndexBordHand(keyId);
        } else {
            mHandBordAdapter.setPos(0);
            currentData = (VirtualKeyEntity.RecordsBean) mHandBordAdapter.getData().get(0);
            currentPos = 0;
        }
        if (currentData != null) {
            setKeyMapperViewData(currentData.getContent());
            mConfigContent.setText(String.format("当前配置:%s", currentData.getName()));
            sentenced();
        } else {
            setKeyMapperViewData("");
            mConfigContent.setText("");
        }
    }

    /**
     * Drops the selection, empties both config lists, blanks the mapper view and text, and
     * re-enables delete, so a tab switch starts from an empty state.
     */
    private void cleanData() {
        currentData = null;
        mHandBordAdapter.setPos(-1);
        mHandBordAdapter.getData().clear();
        mHandBordAdapter.notifyDataSetChanged();
        mKeyAdapter.getData().clear();
        mKeyAdapter.notifyDataSetChanged();
        setDelEnable(true);
        setKeyMapperViewData("");
        mConfigContent.setText("");
    }

    @Override
    public void onClick(View v) {
        // Each case reads the shared selection fields. Delete, edit and use need a selected
        // record; new only needs keyType and myAppId.
        switch (v.getId()) {
            case R.id.game_keyword:
                // This is the tab click that onCreate and a successful create also trigger. It
                // resets state, restarts the keyword list at page 1 and loads type 0.
                cleanData();
                keyPage = 1;
                keyType = 0;
                initKeyWord();
                getVirtualKey();
                break;
            case R.id.game_handbord:
                // The handbord tab does the same with bordPage, type 1 and getHandBord.
                cleanData();
                bordPage = 1;
                keyType = 1;
                initHandBord();
                getHandBord();
                break;
            case R.id.config_del:
                // Without a selection, delete only shows a prompt.
                if (currentData == null) {
                    showToast("请先选择键鼠配置或手柄配置");
                    return;
                }
                // The enabled configuration, whose id equals keyId, cannot be deleted.
                if (currentData.getId().equals(keyId)) {
                    showToast("此配置正在使用不能删除");
                    return;
                }
                delDialog = new ConfirmDialog(this);
                delDialog.show();
                delDialog.setTitle("删除配置");
                delDialog.setMessage(currentData.getName());
                delDialog.setSureClickListener(new ConfirmDialog.OnClickListener() {
                    @Override
                    public void onSure() {
                        delDialog.dismiss();
                        delDialog = null;
                        // currentData is read when the user confirms, not when the dialog opened.
                        // The keyType field picks which list delVirtualKeyConfig updates.
                        if (keyType == 1) {
                            delVirtualKeyConfig(currentData.getId(), 1);
                        } else {
                            delVirtualKeyConfig(currentData.getId(), 0);
                        }
                    }
                });
                break;
            case R.id.config_edit:
                if (currentData == null) {
                    showToast("请先选择键鼠配置或手柄配置");
                    return;
                }
                // Editing starts from the mapper view's current JSON, which shows the selected
                // record's layout. If reading it throws, an empty string is passed instead.
                String keyContent = "";
                try {
                    keyContent = mKeymapperView.getLayoutJsonString();
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (keyType == 1) {
                    // Edit passes mode 1 together with the record id and name from setData. Create
                    // below passes mode 0 and empty content.
                    final HandShankDialog handShankDialog = new HandShankDialog(this, keyContent, 1, myAppId);
                    handShankDialog.show();
                    handShankDialog.setData(currentData.getId(), currentData.getName());
                    handShankDialog.goBack().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            handShankDialog.dismiss();
                        }
                    });
                    handShankDialog.setCallBack(new HandShankDialog.ICallBack() {
                        @Override
                        public void onResult(String keyId, String keyName, String keyData) {
                            handShankDialog.dismiss();
                            try {
                                mKeymapperView.setLayoutToJsonString(keyData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // The result is applied only on this device: the record's content and
                            // name change in place and the row redraws, with no refetch.
                            currentData.setContent(keyData);
                            currentData.setName(keyName);
                            mHandBordAdapter.notifyDataSetChanged();
                            Toast.makeText(VirtualKeyActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    final KeyMouseDialog keyMouseDialog = new KeyMouseDialog(this, keyContent, 1, myAppId);
                    keyMouseDialog.show();
                    keyMouseDialog.goBack().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            keyMouseDialog.dismiss();
                        }
                    });
                    keyMouseDialog.setData(currentData.getId(), currentData.getName());
                    keyMouseDialog.setCallBack(new KeyMouseDialog.ICallBack() {
                        @Override
                        public void onResult(String keyId, String keyName, String keyData) {
                            keyMouseDialog.dismiss();
                            try {
                                mKeymapperView.setLayoutToJsonString(keyData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            currentData.setContent(keyData);
                            currentData.setName(keyName);
                            mKeyAdapter.notifyDataSetChanged();
                            Toast.makeText(VirtualKeyActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }

                break;

            case R.id.config_new:
                // keyType chooses the dialog class here too. Both dialogs are created with mode 0,
                // empty content and the current myAppId.
                if (keyType == 1) {
                    final HandShankDialog createDialog = new HandShankDialog(this, "", 0, myAppId);
                    createDialog.show();
                    createDialog.goBack().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            createDialog.dismiss();
                        }
                    });
                    createDialog.setCallBack(new HandShankDialog.ICallBack() {
                        @Override
                        public void onResult(String keyId, String keyName, String keyData) {
                            createDialog.dismiss();
                            try {
                                mKeymapperView.setLayoutToJsonString(keyData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            // After a create, the list is emptied and the tab is clicked. That
                            // reruns cleanData and reloads page 1, so the new record arrives from
                            // the server.
                            mHandBordAdapter.getData().clear();
                            mHandBordAdapter.notifyDataSetChanged();
                            mGameHandBord.performClick();
                            Toast.makeText(VirtualKeyActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else {
                    final KeyMouseDialog keyMouseDialog = new KeyMouseDialog(this, "", 0, myAppId);
                    keyMouseDialog.show();
                    keyMouseDialog.goBack().setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            keyMouseDialog.dismiss();
                        }
                    });
                    keyMouseDialog.setCallBack(new KeyMouseDialog.ICallBack() {
                        @Override
                        public void onResult(String keyId, String keyName, String keyData) {
                            keyMouseDialog.dismiss();
                            try {
                                mKeymapperView.setLayoutToJsonString(keyData);
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                            mKeyAdapter.getData().clear();
                            mKeyAdapter.notifyDataSetChanged();
                            // The keyword tab click reloads type 0 from page 1 in the same way,
                            // and it also resets the mapper view that was just drawn.
                            mGameKeyWord.performClick();
                            Toast.makeText(VirtualKeyActivity.this, "操作成功", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
                break;
            case R.id.config_use:
                if (currentData == null) {
                    showToast("请先选择键鼠配置或手柄配置");
                    return;
                }
                // Enabling also asks for confirmation, and the dialog is stored in the same shared
                // delDialog field.
                delDialog = new ConfirmDialog(this);
                delDialog.show();
                delDialog.setTitle("启用配置");
                delDialog.setMessage(String.format("是否启用%s", currentData.getName()));
                delDialog.setSureClickListener(new ConfirmDialog.OnClickListener() {
                    @Override
                    public void onSure() {
                        // The field is nulled after the first confirmation, so a repeated call
                        // returns without enabling twice.
                        if (delDialog == null) return;
                        delDialog.dismiss();
                        delDialog = null;
                        useVirtualKeyConfig(myAppId, currentData.getId());
                    }
                });
                break;

        }
    }

    private void showToast(String content) {
        Toast.makeText(this,content,Toast.LENGTH_SHORT).show();
    }

    /**
     * Deletes by id on the server; on success it removes the row locally and reselects. The
     * keyType parameter is the value taken when the user confirmed.
     */
    private void delVirtualKeyConfig(final String id, final int keyType) {
        CloudGameSDK.getSingCloudGameSDK(this).delVirtualKeyConfig(id, new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                Type deleType = new TypeToken<Result>() {
                }.getType();
                // The reply is parsed into a raw Result, and only isOk is read.
                final Result delRet = gson.fromJson(data, deleType);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (delRet.isOk()) {
                            showToast("删除成功");
                            // The selection and mapper view are cleared first. updateGameKey or
                            // updateGameHand then picks the enabled configuration or row 0 of the
                            // rows that remain.
                            currentData = null;
                            mConfigContent.setText("");
                            setKeyMapperViewData("");
                            if (keyType == 0) {
                                // The row is found by id, and if none matches, the remembered
                                // currentPos is removed instead. For example, deleting id b from
                                // [a, b, c] removes index 1 and leaves [a, c].
                                int index = getIndexByKeyId(id);
                                if (index != -1) {
                                    mKeyAdapter.getData().remove(index);
                                    mKeyAdapter.notifyItemRemoved(index);
                                } else {
                                    mKeyAdapter.getData().remove(currentPos);
                                    mKeyAdapter.notifyItemRemoved(currentPos);
                                }
                                updateGameKey(true);
                            } else {
                                int posBokd = getIndexBordHand(id);
                                if (posBokd != -1) {
                                    mHandBordAdapter.getData().remove(posBokd);
                                    mHandBordAdapter.notifyItemRemoved(posBokd);
                                } else {
                                    mHandBordAdapter.getData().remove(currentPos);
                                    mHandBordAdapter.notifyItemRemoved(currentPos);
                                }
                                updateGameHand(true);
                            }
                        } else {
                            showToast("删除失败");
                        }
                    }
                });
            }

            @Override
            public void onFail(int code) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("删除失败");
                    }
                });
            }
        });
    }

    /**
     * Asks the server to enable configId for the app. On success keyId becomes configId, so later
     * loads preselect it and delete refuses it. mCallBack, if set, then receives keyType, the
     * name, the mapper's layout JSON and the id.
     */
    private void useVirtualKeyConfig(String myAppId, final String configId) {
        CloudGameSDK.getSingCloudGameSDK(this).applyVirtualKeyConfig(myAppId, configId, new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                Type applyReturnType = new TypeToken<Result>() {
                }.getType();
                final Result applyReturn = gson.fromJson(data, applyReturnType);
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (applyReturn.isOk()) {
                            keyId = configId;
                            showToast("启用成功");
                            if (mCallBack != null) {
                                try {
                                    String keyContent = mKeymapperView.getLayoutJsonString();
                                    // The name and layout sent here come from currentData and the
                                    // mapper view at the moment the reply is handled.
                                    mCallBack.onResult(keyType, currentData.getName(), keyContent, configId, false);
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }

                            }
                        } else {
                            showToast("启用失败");
                        }
                    }
                });
            }

            @Override
            public void onFail(int code) {

            }
        });
    }

    /**
     * A null token is skipped. HIDE_NOT_ALWAYS hides the keyboard unless it was opened explicitly.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Searches PC apps by searchContent, 50 per page, parsing the JSON by hand. Only code 200 is
     * handled, and each record's appId and appName become the id and name of a
     * PcAppsEntity.RecordsBean, so results share the app adapter and restPlay.
     */
    private void getSearch() {
        CloudGameSDK.getSingCloudGameSDK(this).searchGame(pcAppPage, 50, searchContent, new IRequstCallBack() {
            @Override
            public void onSuccess(String data) {
                JSONObject json = null;
                try {
                    json = new JSONObject(data);
                    if (json.getInt("code") == 200) {
                        json = json.getJSONObject("data");
                        JSONArray array = json.getJSONArray("records");
                        final List<PcAppsEntity.RecordsBean> gameLists = new ArrayList<>();
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            PcAppsEntity.RecordsBean recordsBean = new PcAppsEntity.RecordsBean();
                            recordsBean.setId(object.getString("appId"));
                            recordsBean.setName(object.getString("appName"));
                            gameLists.add(recordsBean);
                        }

                        // An empty page ends loading with loadMoreEnd(false). Any page with
                        // records lets load-more continue, because the search reply's page count
                        // is never read.
                        GlobalUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                if (gameLists.size() == 0) {
                                    mPcAppsAdapter.addData(gameLists);
                                    mPcAppsAdapter.loadMoreEnd(false);
                                } else {
                                    mPcAppsAdapter.addData(gameLists);
                                    mPcAppsAdapter.loadMoreComplete();
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // A parse error rolls the page back through searchFail, just like a failed
                    // request.
                    e.printStackTrace();
                    searchFail();
                }
            }

            @Override
            public void onFail(int code) {
                searchFail();
            }
        });
    }

    /**
     * The work runs through the handler: it undoes the page increment and marks load-more failed,
     * so the user can retry the same page.
     */
    private void searchFail() {
        handler.post(new Runnable() {
            @Override
            public void run() {
                pcAppPage--;
                mPcAppsAdapter.loadMoreFail();
            }
        });
    }


}
