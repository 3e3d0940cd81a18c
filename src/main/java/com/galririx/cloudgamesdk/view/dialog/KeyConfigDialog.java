/*
 * Shows, for one app, two paged lists of virtual key configurations: keyboard-and-mouse (type 0)
 * and gamepad (type 1). Each list is fetched 15 rows at a time from CloudGameSDK, and the selected
 * row is previewed in a KeymapperView. From there the user can delete, edit, create or apply a
 * configuration, or switch to another app picked from a paged and searchable PC app list. The
 * fields are shared by all of this: myAppId, keyId, the page counters, currentData and keyType.
 * Network callbacks post their UI work to a Handler before touching adapters. Nothing is fetched
 * until setConfigMode or a tab click runs onClick, which clears both lists and requests page 1.
 * Outcomes reach the host only through ICallback.
 */
package com.galririx.cloudgamesdk.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.R;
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
import com.galririx.cloudgamesdk.view.tincorekeymapper.KeymapperView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Wraps a Dialog built from the inflated layout and acts as the click listener for the two tabs
 * and the new, delete, edit and use buttons, all dispatched by view id in onClick.
 */
public class KeyConfigDialog extends BaseDialog implements View.OnClickListener {
    private final String TAG = KeyConfigDialog.class.getSimpleName();
    /**
     * Built once in the constructor; dismiss sets it to null after dismissing, so repeated dismiss
     * calls do nothing.
     */
    private Dialog dialog = null;
    /**
     * Set through setCallBack and may stay null; every call site checks it before use.
     */
    private ICallback mCallBack;
    private ImageView backIv;
    private DrawableCenterTextView mConfigName;
    private TextView mConfigContent;
    private ConstraintLayout mPlayGame;
    private ConstraintLayout mPlayPc;
    private RecyclerView mPcRv;
    private EditText mSearchEt;
    private TextView mCreateText;
    private TextImageCheckView mGameKeyWord;
    private TextImageCheckView mGameHandBord;
    private RecyclerView mKeyRv;
    private RecyclerView mHandBordRv;

    /**
     * App whose configurations are requested; restPlay replaces it with the id of the PC app the
     * user picks, and it is also handed to the edit/create dialogs and to the apply request.
     */
    private String myAppId = null;
    private String appName;
    private int mPlatform;
    /**
     * Id of the configuration in use, assigned only in the constructor; it drives which row is
     * preselected after each page and blocks deleting that row.
     */
    private String keyId;
    /**
     * One-based page of the keyboard list: raised before a load-more, lowered again on failure,
     * and reset to 1 by a tab click, restPlay and dismiss.
     */
    private int keyPage = 1;
    /**
     * Kept so cleanData can cancel a load-more that is still waiting in its 1500 ms delay.
     */
    private Runnable keyLoadMoreTask = null;
    private int bordPage = 1;
    private Runnable bordLoadMoreTask = null;
    /**
     * Shared by the plain PC list and the search results; isSearch decides which request a
     * load-more sends with it.
     */
    private int pcAppPage = 1;
    private PcAppsListAdapter mPcAppsAdapter;
    private KeyConfigAdapter mKeyAdapter;
    private KeyConfigAdapter mHandBordAdapter;
    private Gson gson = null;
    private Handler handler = null;
    /**
     * True while the PC app panel is showing; toggled by the title click and cleared by restPlay.
     */
    private boolean isAppList = false;
    /**
     * The selected record; delete, edit and use refuse to act while it is null, which holds after
     * a tab switch, a title toggle or a successful delete.
     */
    private VirtualKeyEntity.RecordsBean currentData = null;
    /**
     * Index of the selected row in whichever list is showing, -1 before any selection.
     */
    private int currentPos = -1;
    private DrawableCenterTextView mDelTextView;
    private DrawableCenterTextView mEditTextView;
    private DrawableCenterTextView mUseTextView;
    private KeymapperView mKeymapperView;
    private ConfirmDialog delDialog = null;
    //0键盘 1 手柄
    private int keyType = 0;

    /**
     * Chooses whether a PC list load-more continues the search or the plain listing.
     */
    private boolean isSearch = false;
    /**
     * Trimmed query saved at search time so later pages repeat the same query even if the text
     * field changes.
     */
    private String searchContent = null;

    /**
     * Inflates the layout, binds the views and wires the button clicks. It then builds the dialog
     * and runs the init steps. initView has to run before initListener, because the listeners
     * attach to the adapters initView creates. No request is sent here; setConfigMode or a tab
     * click starts the first load.
     */
    public KeyConfigDialog(Context context, String appId, String name, String version, String userId,
                           int platform, String id) {
        super(context);
        this.myAppId = appId;
        this.appName = name;
        this.mPlatform = platform;
        this.keyId = id;

        View view = LayoutInflater.from(context).inflate(R.layout.dialog_layout_keyconfig, null);
        backIv = view.findViewById(R.id.config_back);
        mConfigName = view.findViewById(R.id.config_name);
        mConfigContent = view.findViewById(R.id.config_content);
        mPlayGame = view.findViewById(R.id.layout_game);
        mPlayPc = view.findViewById(R.id.layout_pc);
        mPcRv = view.findViewById(R.id.game_pc_rv);
        mSearchEt = view.findViewById(R.id.game_pc_search);
        mCreateText = view.findViewById(R.id.config_new);
        mGameKeyWord = view.findViewById(R.id.game_keyword);
        mGameHandBord = view.findViewById(R.id.game_handbord);
        mKeyRv = view.findViewById(R.id.game_key_rv);
        mHandBordRv = view.findViewById(R.id.game_handbord_rv);
        mGameHandBord.setOnClickListener(this);
        mGameKeyWord.setOnClickListener(this);
        mCreateText.setOnClickListener(this);
        mDelTextView = view.findViewById(R.id.config_del);
        mEditTextView = view.findViewById(R.id.config_edit);
        mUseTextView = view.findViewById(R.id.config_use);
        mKeymapperView = view.findViewById(R.id.key_keyMapperView);
        mKeymapperView.setEditMode(true);
        mKeymapperView.setInterceptTouch(true);

        mDelTextView.setOnClickListener(this);
        mEditTextView.setOnClickListener(this);
        mUseTextView.setOnClickListener(this);

        // The no-argument Handler binds to the looper of the thread running the constructor, and
        // the network callbacks post their adapter updates through it.
        dialog = createDialog(view);
        gson = new Gson();
        handler = new Handler();
        initData();
        initKeyWord();
        initView();
        initListener();
    }

    /**
     * Starts on the game panel with the PC list hidden; the title shows the app name with an arrow
     * and stays enabled, because clicking it opens the app list.
     */
    private void initData() {
        mConfigName.setText(appName);
        mPlayGame.setVisibility(View.VISIBLE);
        mPlayPc.setVisibility(View.GONE);
        mConfigName.setEnabled(true);
        mConfigName.setRightDrawable(mContext.getResources().getDrawable(R.drawable.sdk_arrow));
    }

    /**
     * Types 0, 2 and -1 select the keyboard tab and every other value selects the gamepad tab.
     * performClick goes through onClick, so for example setConfigMode(1) clears both lists, sets
     * bordPage to 1 and calls getHandBord.
     */
    public void setConfigMode(int keyType) {

        if (keyType == 0 || keyType == 2 || keyType==-1) {
            mGameKeyWord.performClick();
        } else {
           mGameHandBord.performClick();
        }
    }

    /**
     * Each list gets its own adapter instance, so the keyboard and gamepad lists keep separate
     * rows, selection markers and load-more states even though they share the KeyConfigAdapter
     * class.
     */
    private void initView() {
        //键盘
        mKeyRv.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mKeyAdapter = new KeyConfigAdapter();
        mKeyRv.setAdapter(mKeyAdapter);

        //手柄
        mHandBordRv.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mHandBordAdapter = new KeyConfigAdapter();
        mHandBordRv.setAdapter(mHandBordAdapter);


        //pc
        mPcRv.setLayoutManager(new WrapContentLinearLayoutManager(mContext));
        mPcAppsAdapter = new PcAppsListAdapter();
        mPcRv.setAdapter(mPcAppsAdapter);
    }

    /**
     * Requests page keyPage of type-0 configurations for myAppId, 15 per page. The JSON is parsed
     * on the callback's thread, and the records are appended on the handler's thread. Load-more
     * finishes when keyPage has reached the server's page count. Each page then reselects a row
     * through updateGameKey(false), which does not notify the callback.
     */
    private void getVirtualKey() {
        CloudGameSDK.getSingCloudGameSDK(mContext).getVirtualkeyConfigs(myAppId, keyPage, 15, 0, new IRequstCallBack() {
            @Override
            public void onSuccess(String arg0) {
                Result<VirtualKeyEntity> keyDataList = gson.fromJson(arg0, new TypeToken<Result<VirtualKeyEntity>>() {
                }.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // When data or records are null, nothing is appended and the adapter's
                        // load-more state is left untouched.
                        if (keyDataList.getData() != null && keyDataList.getData().getRecords() != null) {
                            int pages = keyDataList.getData().getPages();
                            for(VirtualKeyEntity.RecordsBean bean:keyDataList.getData().getRecords()){
                                // Backslashes in content are doubled on every page, so a\b
                                // becomes a\\b.
                                bean.setContent(bean.getContent().replace("\\","\\\\"));
                            }
                            // Example: with pages = 3, page 1 and page 2 call loadMoreComplete so
                            // scrolling can ask for more, and page 3 calls loadMoreEnd(true). An
                            // empty result reporting pages = 0 ends at page 1, since 1 >= 0.
                            if (keyPage >= pages) {
                                mKeyAdapter.addData(keyDataList.getData().getRecords());
                                mKeyAdapter.loadMoreEnd(true);
                            } else {
                                mKeyAdapter.addData(keyDataList.getData().getRecords());
                                mKeyAdapter.loadMoreComplete();
                            }
                            //每次都是第一个
                            updateGameKey(false);
                        }
                    }
                });
            }

            @Override
            public void onFail(int err) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Lets the adapter show its retry state. keyPage is stepped back because
                        // a retry increments it again, so the retry asks for the same page.
                        keyPage--;
                        mKeyAdapter.loadMoreFail();
                    }
                });
            }
        });
    }

    /**
     * Same paging scheme as the keyboard list for the PC app catalogue, 15 per page. No app id is
     * sent, no content is rewritten and no row is selected after a page arrives.
     */
    private void getPcAppsList() {
        CloudGameSDK.getSingCloudGameSDK(mContext).getPcApps(pcAppPage, 15, new IRequstCallBack() {
            @Override
            public void onSuccess(String arg0) {
                Result<PcAppsEntity> pcAppEntity = gson.fromJson(arg0, new TypeToken<Result<PcAppsEntity>>() {
                }.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (pcAppEntity.getData() != null && pcAppEntity.getData().getRecords() != null) {
                            int pages = pcAppEntity.getData().getPages();
                            if (pcAppPage >= pages) {
                                mPcAppsAdapter.addData(pcAppEntity.getData().getRecords());
                                mPcAppsAdapter.loadMoreEnd(true);
                            } else {
                                mPcAppsAdapter.addData(pcAppEntity.getData().getRecords());
                                mPcAppsAdapter.loadMoreComplete();
                            }
                        }
                    }
                });
            }

            @Override
            public void onFail(int err) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stepped back so the load-more retry, which raises pcAppPage again, asks
                        // for the same page.
                        pcAppPage--;
                        mPcAppsAdapter.loadMoreFail();
                    }
                });
            }
        });
    }

    /**
     * Gamepad counterpart of getVirtualKey: it requests type 1 with bordPage and reselects through
     * updateGameHand(false).
     */
    private void getHandBord() {
        CloudGameSDK.getSingCloudGameSDK(mContext).getVirtualkeyConfigs(myAppId, bordPage, 15, 1, new IRequstCallBack() {
            @Override
            public void onSuccess(String arg0) {
                Result<VirtualKeyEntity> keyDataList = gson.fromJson(arg0, new TypeToken<Result<VirtualKeyEntity>>() {
                }.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (keyDataList.getData() != null && keyDataList.getData().getRecords() != null) {
                            int pages = keyDataList.getData().getPages();
                            // Same rule as the keyboard list: every page doubles backslashes, the
                            // last page ends load-more, and earlier pages only complete it.
                            for(VirtualKeyEntity.RecordsBean bean:keyDataList.getData().getRecords()){
                                bean.setContent(bean.getContent().replace("\\","\\\\"));
                            }
                            if (bordPage >= pages) {
                                mHandBordAdapter.addData(keyDataList.getData().getRecords());
                                mHandBordAdapter.loadMoreEnd(true);
                            } else {
                                mHandBordAdapter.addData(keyDataList.getData().getRecords());
                                mHandBordAdapter.loadMoreComplete();
                            }
                            updateGameHand(false);
                        }
                    }
                });
            }

            @Override
            public void onFail(int err) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stepped back for the same reason as keyPage, so the retry repeats the
                        // page that failed.
                        bordPage--;
                        mHandBordAdapter.loadMoreFail();
                    }
                });
            }
        });
    }

    /**
     * Wires the back arrow, the item clicks and load-more for all three lists, the title toggle
     * between panels, and the search action.
     */
    private void initListener() {
        backIv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only notifies the host; this dialog does not dismiss itself here.
                if (mCallBack != null) {
                    mCallBack.onBack();
                }
            }
        });
        //键盘
        mKeyAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // Marks the row, records it as the selection, loads its JSON into the preview,
                // shows its name, and enables or disables delete from its createType through
                // sentenced.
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
                // The page number is incremented before the 1500 ms delay, and getVirtualKey reads
                // keyPage when the delayed task runs. A tab switch within that window cancels the
                // pending task.
                keyPage++;
                mKeyRv.postDelayed(keyLoadMoreTask = new Runnable() {
                    @Override
                    public void run() {
                        getVirtualKey();
                    }
                }, 1500);
            }
        }, mKeyRv);
        // Called once during setup while the list is still empty.
        mKeyAdapter.disableLoadMoreIfNotFullPage();
        //手柄
        mHandBordAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mHandBordAdapter.setPos(position);
                // Unlike the keyboard click, this also forces the label visible before filling it.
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
                // Raised before the delay, so getHandBord reads the new page when the task fires;
                // cleanData can cancel the task through bordLoadMoreTask.
                bordPage++;
                mHandBordRv.postDelayed(bordLoadMoreTask = new Runnable() {
                    @Override
                    public void run() {
                        getHandBord();
                    }
                }, 1500);
            }
        }, mHandBordRv);
        mHandBordAdapter.disableLoadMoreIfNotFullPage();

        // Opening the app list clears the search text and PC rows, sets pcAppPage back to 1, drops
        // the selection markers of all three lists and fetches page 1. Closing it only swaps
        // visibility and keeps the lists. Either way currentData is cleared and delete is
        // re-enabled, so a row must be picked again before delete, edit or use.
        mConfigName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!isAppList) {
                    mPlayGame.setVisibility(View.GONE);
                    mPlayPc.setVisibility(View.VISIBLE);
                    mSearchEt.setText("");
                    mPcAppsAdapter.getData().clear();
                    mPcAppsAdapter.notifyDataSetChanged();
                    pcAppPage = 1;
                    //重置所有的
                    mKeyAdapter.setPos(-1);
                    mHandBordAdapter.setPos(-1);
                    mPcAppsAdapter.setPos(-1);
                    getPcAppsList();

                } else {
                    mPlayGame.setVisibility(View.VISIBLE);
                    mPlayPc.setVisibility(View.GONE);
                }
                isAppList = !isAppList;
                currentData = null;
                setDelEnable(true);
            }
        });
        // The size check covers a click that arrives after the rows were cleared. restPlay then
        // switches the whole dialog to the chosen app.
        mPcAppsAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                mPcAppsAdapter.setPos(position);
                if (mPcAppsAdapter.getData() != null && mPcAppsAdapter.getData().size() != 0) {
                    PcAppsEntity.RecordsBean bean = (PcAppsEntity.RecordsBean) mPcAppsAdapter.getData().get(position);

                    restPlay(bean);

                }

            }
        });

        // One delayed loader serves both modes: it reads isSearch when the task runs, 1500 ms
        // after pcAppPage is raised.
        mPcAppsAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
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


        // Only the IME search action is handled and consumed (true); other actions return false
        // and keep their default handling.
        mSearchEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    hideKeyboard(v.getWindowToken());
                    pcAppPage = 1;
                    mPcAppsAdapter.getData().clear();
                    mPcAppsAdapter.notifyDataSetChanged();
                    // A blank or whitespace-only query goes back to the plain listing. For
                    // example, "  abc " is stored as "abc" and searched, while "   " lists every
                    // app.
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
     * The preview is cleaned before parsing, so keys from the previous layout never stay behind. A
     * JSONException is only printed, leaving the preview cleaned. Callers pass "" to reset it.
     */
    private void setKeyMapperViewData(String content) {
        try {
            mKeymapperView.clean();
            mKeymapperView.setLayoutToJsonString(content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * A createType of 0, which updateGameKey treats as the default configuration, disables delete,
     * and 1 enables it. Any other value leaves the button as it was.
     */
    private void sentenced() {
        if (currentData.getCreateType() == 0) {
            setDelEnable(false);
        } else if (currentData.getCreateType() == 1) {
            setDelEnable(true);
        }
    }

    /**
     * Switches the dialog to the picked app: its id becomes myAppId, both page counters go back to
     * 1, both lists are emptied, the title is renamed and the game panel returns. The keyboard tab
     * click then loads page 1 for the new app. keyId is not changed, so a row is preselected by id
     * only if the new app has a config with that id.
     */
    private void restPlay(PcAppsEntity.RecordsBean bean) {
        myAppId = bean.getId();
        isAppList = false;
        keyPage = 1;
        bordPage = 1;
        mKeyAdapter.getData().clear();
        mKeyAdapter.notifyDataSetChanged();
        mHandBordAdapter.getData().clear();
        mHandBordAdapter.notifyDataSetChanged();
        mConfigName.setText(bean.getName());
        mPlayGame.setVisibility(View.VISIBLE);
        mPlayPc.setVisibility(View.GONE);
        mGameKeyWord.performClick();

    }

    /**
     * Icon, text colour, background and the enabled flag always change together, so the look of
     * the button matches whether it responds.
     */
    private void setDelEnable(boolean flag) {
        if (!flag) {
            mDelTextView.setLeftDrawable(mContext.getResources().getDrawable(R.drawable.sdk_n_del_gray));
            mDelTextView.setTextColor(mContext.getResources().getColor(R.color.color_6B6C6C));
            mDelTextView.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_round_shape_5dp_gray));
            mDelTextView.setEnabled(false);
        } else {
            mDelTextView.setLeftDrawable(mContext.getResources().getDrawable(R.drawable.sdk_n_del));
            mDelTextView.setTextColor(mContext.getResources().getColor(R.color.color_ffffff));
            mDelTextView.setBackground(mContext.getResources().getDrawable(R.drawable.sdk_round_shape_5dp));
            mDelTextView.setEnabled(true);
        }
    }

    public void setCallBack(ICallback callBack) {
        this.mCallBack = callBack;
    }

    /**
     * Shows only for an Activity context that is not destroyed, and only when the dialog is not
     * already showing; in every other case the call does nothing.
     */
    @Override
    public void show() {
        if (mContext instanceof Activity && !((Activity) mContext).isDestroyed() && !dialog.isShowing()) {
            dialog.show();
        }
    }

    /**
     * Resets both page counters along with dismissing, then drops the Dialog reference.
     */
    @Override
    public void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            keyPage = 1;
            bordPage = 1;
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * Highlights the keyboard tab, dims the gamepad tab and shows only the keyboard list;
     * initHandBord does the reverse.
     */
    private void initKeyWord() {
        mGameKeyWord.setChecked(mContext.getResources().getDrawable(R.drawable.sdk_keyword_checked), mContext.getResources().getColor(R.color.color_258fff), 10);
        mGameHandBord.setNormal(mContext.getResources().getDrawable(R.drawable.sdk_handbord), mContext.getResources().getColor(R.color.color_ffffff), 10);
        mKeyRv.setVisibility(View.VISIBLE);
        mHandBordRv.setVisibility(View.GONE);
    }

    private void initHandBord() {
        mGameKeyWord.setNormal(mContext.getResources().getDrawable(R.drawable.sdk_keyword), mContext.getResources().getColor(R.color.color_ffffff), 10);
        mGameHandBord.setChecked(mContext.getResources().getDrawable(R.drawable.sdk_handbord_checked), mContext.getResources().getColor(R.color.color_258fff), 10);
        mKeyRv.setVisibility(View.GONE);
        mHandBordRv.setVisibility(View.VISIBLE);
    }

    /**
     * Linear search of the keyboard rows loaded so far, returning the first index whose id equals
     * the argument, or -1 for a null id, an empty list or no match. Example: ids [a, b, c] and "b"
     * give 1. A config on a page not yet loaded also gives -1. The parameter shadows the field,
     * and callers pass either the field or a deleted id.
     */
    private int getIndexByKeyId(String keyId) {
        if (keyId == null) {
            return -1;
        }
        if (mKeyAdapter.getData() != null && mKeyAdapter.getData().size() != 0) {
            for (int i = 0; i < mKeyAdapter.getData().size(); i++) {
                VirtualKeyEntity.RecordsBean entity = mKeyAdapter.getData().get(i);
                if (entity.getId().equals(keyId)) {
                    return i;
                }
            }
        }
        return -1;
    }


    /**
     * Same search over the gamepad rows.
     */
    private int getIndexBordHand(String keyId) {
        if (keyId == null) {
            return -1;
        }
        if (mHandBordAdapter.getData() != null && mHandBordAdapter.getData().size() != 0) {
            for (int i = 0; i < mHandBordAdapter.getData().size(); i++) {
                VirtualKeyEntity.RecordsBean entity = mHandBordAdapter.getData().get(i);
                if (entity.getId().equals(keyId)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Does nothing on an empty list. Otherwise it selects keyId's row, or row 0 when keyId is not
     * loaded, and previews it. With isPerform it also reports a choice: keyId's row if loaded,
     * else the first row with createType 0, else -1 with empty strings. Example: keyId missing and
     * rows [A(createType 1), B(createType 0)] gives A selected and previewed, but B sent to
     * onResult with type 0.
     */
    private void updateGameKey(boolean isPerform) {
        if (mKeyAdapter.getData() != null && mKeyAdapter.getData().size() != 0) {
            if (getIndexByKeyId(keyId) != -1) {
                mKeyAdapter.setPos(getIndexByKeyId(keyId));
                currentData = mKeyAdapter.getData().get(getIndexByKeyId(keyId));
                currentPos = getIndexByKeyId(keyId);
            } else {
                mKeyAdapter.setPos(0);
                currentData = mKeyAdapter.getData().get(0);
                currentPos = 0;

            }
            if (currentData != null) {
                setKeyMapperViewData(currentData.getContent());
                mConfigContent.setText(String.format("当前配置:%s",currentData.getName()));
                sentenced();
            } else {
                setKeyMapperViewData("");
                mConfigContent.setText("");
            }
            // Paging calls pass false so loading pages never notifies the host; only the delete
            // path passes true.
            if (!isPerform) {
                return;
            }
            if(mCallBack!=null){
                if (getIndexByKeyId(keyId) != -1) {
                    VirtualKeyEntity.RecordsBean entity = mKeyAdapter.getData().get(getIndexByKeyId(keyId));
                    //默认有的时候
                    mCallBack.onResult(0,entity.getName(),entity.getContent(),entity.getId(),false);
                }else {
                    for (VirtualKeyEntity.RecordsBean entity : mKeyAdapter.getData()) {
                        //选择默认的
                        if (entity.getCreateType() == 0) {
                            if(mCallBack!=null){
                                mCallBack.onResult(0,entity.getName(),entity.getContent(),entity.getId(),false);
                            }
                            return;
                        }
                    }
                    //没有默认的
                    mCallBack.onResult(-1,"","","",false);
                }
            }
        }
    }

    /**
     * Gamepad counterpart of updateGameKey; it reports type 1 with the same fallback order:
     * keyId's row, then the first createType 0 row, then -1.
     */
    private void updateGameHand(boolean isPerform) {
        if (mHandBordAdapter.getData() != null && mHandBordAdapter.getData().size() != 0) {
            if (getIndexBordHand(keyId) != -1) {
                mHandBordAdapter.setPos(getIndexBordHand(keyId));
                currentData = mHandBordAdapter.getData().get(getIndexBordHand(keyId));
                currentPos = getIndexBordHand(keyId);
            } else {
                mHandBordAdapter.setPos(0);
                currentData = mHandBordAdapter.getData().get(0);
                currentPos = 0;
            }
            if (currentData != null) {
                setKeyMapperViewData(currentData.getContent());
                mConfigContent.setText(String.format("当前配置:%s",currentData.getName()));
                sentenced();
            } else {
                setKeyMapperViewData("");
                mConfigContent.setText("");
            }
            if (!isPerform) {
                return;
            }
            if(mCallBack!=null){
                if (getIndexBordHand(keyId) != -1) {
                    VirtualKeyEntity.RecordsBean entity = mHandBordAdapter.getData().get(getIndexBordHand(keyId));
                    //默认有的时候
                    mCallBack.onResult(1,entity.getName(),entity.getContent(),entity.getId(),false);
                }else {
                    for (VirtualKeyEntity.RecordsBean entity : mHandBordAdapter.getData()) {
                        //选择默认的
                        if (entity.getCreateType() == 0) {
                            if(mCallBack!=null){
                                mCallBack.onResult(1,entity.getName(),entity.getContent(),entity.getId(),false);
                            }
                            return;
                        }
                    }
                    //没有默认的
                    mCallBack.onResult(-1,"","","",false);
                }
            }
        }
    }

    /**
     * Handles the tabs and the new, delete, edit and use buttons by view id.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        // cleanData first cancels any pending delayed load-more of both lists, so a late page
        // cannot append into the newly shown tab. Only this tab's page counter is reset; the other
        // tab's counter is reset when that tab is clicked.
        if (id == R.id.game_keyword) {
            cleanData();
            keyPage = 1;
            keyType = 0;
            initKeyWord();
            getVirtualKey();

        } else if (id == R.id.game_handbord) {
            cleanData();
            bordPage = 1;
            keyType = 1;
            initHandBord();
            getHandBord();

        } else if (id == R.id.config_del) {
            if (currentData == null) {
                showToast("请先选择键鼠配置或手柄配置");
                return;
            }
            //正在启用的数据不能删除
            if (currentData.getId().equals(keyId)) {
                showToast("此配置正在使用不能删除");
                return;
            }
            delDialog = new ConfirmDialog(mContext);
            delDialog.show();
            delDialog.setTitle("删除配置");
            delDialog.setMessage(currentData.getName());
            delDialog.setSureClickListener(new ConfirmDialog.OnClickListener() {

                @Override
                public void onSure() {
                    // 删除
                    delDialog.dismiss();
                    delDialog = null;
                    if (keyType == 1) {
                        delVirtualKeyConfig(currentData.getId(), 1);
                    } else {
                        delVirtualKeyConfig(currentData.getId(), 0);
                    }
                }
            });

        } else if (id == R.id.config_edit) {
            // Editing passes the JSON read back from the preview, not the record's stored content.
            // The editor gets mode 1, where creation passes 0, plus the record's id and name. When
            // the editor returns, it is dismissed and the host receives the result with isMod
            // true; the lists here are not refreshed.
            if (currentData == null) {
                showToast("请先选择键鼠配置或手柄配置");
                return;
            }
            String content = "";
            try {
                content = mKeymapperView.getLayoutJsonString();
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (keyType == 1) {
                HandShankDialog handShankDialog = new HandShankDialog(mContext, content, 1, myAppId);
                handShankDialog.show();
                handShankDialog.setData(currentData.getId(), currentData.getName());
                handShankDialog.goBack().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        handShankDialog.dismiss();
                    }
                });
                handShankDialog.setCallBack(new HandShankDialog.ICallBack() {
                    @Override
                    public void onResult(String id, String name, String content) {
                        handShankDialog.dismiss();
                        if (mCallBack != null) {
                            mCallBack.onResult(1,name,content,id,true);
                        }
                    }
                });

            } else {
                KeyMouseDialog keyMouseDialog = new KeyMouseDialog(mContext, content, 1, myAppId);
                keyMouseDialog.show();
                keyMouseDialog.goBack().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        keyMouseDialog.dismiss();
                    }
                });
                keyMouseDialog.setData(currentData.getId(), currentData.getName());

                keyMouseDialog.setCallBack(new KeyMouseDialog.ICallBack() {
                    @Override
                    public void onResult(String id, String name, String content) {
                        keyMouseDialog.dismiss();
                        if (mCallBack != null) {
                            mCallBack.onResult(0,name,content,id,true);
                        }
                    }
                });
            }
        } else if (id == R.id.config_new) {
            // Creation opens the editor for the current tab with empty content and mode 0, and
            // forwards its result with isMod true just like an edit.
            if (keyType == 1) {
                HandShankDialog createDialog = new HandShankDialog(mContext, "", 0, myAppId);
                createDialog.show();
                createDialog.goBack().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        createDialog.dismiss();

                    }
                });
                createDialog.setCallBack(new HandShankDialog.ICallBack() {
                    @Override
                    public void onResult(String id, String name, String content) {
                        createDialog.dismiss();
                        if (mCallBack != null) {
                            mCallBack.onResult(1,name,content,id,true);
                        }
                    }
                });

            } else {
                KeyMouseDialog keyMouseDialog = new KeyMouseDialog(mContext, "", 0, myAppId);
                keyMouseDialog.show();
                keyMouseDialog.goBack().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        keyMouseDialog.dismiss();
                    }
                });
                keyMouseDialog.setCallBack(new KeyMouseDialog.ICallBack() {
                    @Override
                    public void onResult(String id, String name, String content) {
                        keyMouseDialog.dismiss();
                        if (mCallBack != null) {
                            mCallBack.onResult(0,name,content,id,true);
                        }
                    }
                });
            }

        } else if (id == R.id.config_use) {
            // Applying needs a selection. The null check on delDialog makes a second onSure after
            // the first one return early, because the first one sets it to null.
            if (currentData == null) {
                showToast("请先选择键鼠配置或手柄配置");
                return;
            }
            delDialog = new ConfirmDialog(mContext);
            delDialog.show();
            delDialog.setTitle("启用配置");
            delDialog.setMessage(String.format("是否启用%s", currentData.getName()));
            delDialog.setSureClickListener(new ConfirmDialog.OnClickListener() {

                @Override
                public void onSure() {
                    // 启用
                    if(delDialog==null){
                        return;
                    }
                    delDialog.dismiss();
                    delDialog = null;
                    useVirtualKeyConfig(myAppId, currentData.getId());

                }
            });
        }
    }

    /**
     * Cancels both pending load-more tasks, drops the selection, empties both lists, re-enables
     * delete, and blanks the preview and the label. Page counters are not touched here; each
     * caller resets the one it needs.
     */
    private void cleanData() {
        mKeyRv.removeCallbacks(keyLoadMoreTask);
        mHandBordRv.removeCallbacks(bordLoadMoreTask);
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


    /**
     * On success the selection and preview are cleared and the row is found by id in the list
     * matching keyType, then removed. updateGameKey or updateGameHand(true) then reselects a row
     * and reports it to the host. Example: rows [A, B, C] with B deleted leave [A, C]; if keyId is
     * A, A is reselected and sent with isMod false.
     */
    private void delVirtualKeyConfig(String id, int keyType) {
        CloudGameSDK.getSingCloudGameSDK(mContext).delVirtualKeyConfig(id, new IRequstCallBack() {
            @Override
            public void onSuccess(String arg0) {
                Result result = gson.fromJson(arg0, new TypeToken<Result>() {
                }.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A response that is not ok only shows the failure toast; the row stays in
                        // the list.
                        if (result.isOk()) {
                            showToast("删除成功");
                            currentData = null;
                            mConfigContent.setText("");
                            setKeyMapperViewData("");
                            if (keyType == 0) {
                                //获取对应的位置
                                int index = getIndexByKeyId(id);
                                if (index != -1) {
                                    mKeyAdapter.getData().remove(index);
                                    mKeyAdapter.notifyItemRemoved(index);
                                }

                                updateGameKey(true);
                            } else {
                                int index = getIndexBordHand(id);
                                if (index != -1) {
                                    mHandBordAdapter.getData().remove(index);
                                    mHandBordAdapter.notifyItemRemoved(index);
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
            public void onFail(int err) {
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
     * The name is captured before the request because currentData can change before the response
     * arrives. On success the host receives keyType, that name, the preview's JSON read at
     * response time, and the requested id, with isMod false.
     */
    private void useVirtualKeyConfig(String appId, String id) {
        final String name = currentData.getName();
        CloudGameSDK.getSingCloudGameSDK(mContext).applyVirtualKeyConfig(appId, id, new IRequstCallBack() {
            @Override
            public void onSuccess(String arg0) {
                Result result = gson.fromJson(arg0, new TypeToken<Result>() {
                }.getType());
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (result.isOk()) {
                            if (mCallBack != null) {
                                try {
                                    String content = mKeymapperView.getLayoutJsonString();
                                    mCallBack.onResult(keyType, name, content, id, false);
                                } catch (JSONException e) {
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
            public void onFail(int err) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        showToast("启用失败");
                    }
                });
            }
        });

    }

    private void showToast(String error) {
        Toast.makeText(mContext, error, Toast.LENGTH_SHORT).show();
    }

    /**
     * type is 0 for keyboard, 1 for gamepad and -1 when no configuration can be chosen. isMod is
     * true after an edit or a create and false after an apply or the automatic pick following a
     * delete. onBack fires from the back arrow.
     */
    public interface ICallback {

        public void onResult(int type, String name, String content, String id, boolean isMod);

        public void onBack();
    }

    /**
     * A null window token skips the call, so detached views are ignored.
     */
    private void hideKeyboard(IBinder token) {
        if (token != null) {
            InputMethodManager im = (InputMethodManager) mContext.getSystemService(Context.INPUT_METHOD_SERVICE);
            im.hideSoftInputFromWindow(token, InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Searches 50 apps per page with the saved query and parses the JSON by hand, keeping only
     * appId and appName for each record. Only a code of 200 adds rows; other codes and parse
     * errors change nothing, including the load-more state. Results are posted through
     * GlobalUtils' handler rather than this dialog's handler.
     */
    private void getSearch() {
        CloudGameSDK.getSingCloudGameSDK(mContext).searchGame(pcAppPage, 50, searchContent, new IRequstCallBack() {
            @Override
            public void onSuccess(String arg0) {
                try {
                    JSONObject jsonObject = new JSONObject(arg0);
                    int code = jsonObject.getInt("code");
                    if (code == 200) {
                        JSONObject object = jsonObject.getJSONObject("data");

                        JSONArray jsonArray = object.getJSONArray("records");

                        final List<PcAppsEntity.RecordsBean> gameLists = new ArrayList<PcAppsEntity.RecordsBean>();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object1 = jsonArray.getJSONObject(i);
                            PcAppsEntity.RecordsBean recordsBean = new PcAppsEntity.RecordsBean();
                            recordsBean.setId(object1.getString("appId"));
                            recordsBean.setName(object1.getString("appName"));

                            gameLists.add(recordsBean);
                        }

                        GlobalUtils.getInstance().getHandler().post(new Runnable() {
                            @Override
                            public void run() {
                                // Paging stops only on an empty page, passing false to loadMoreEnd
                                // where the other loaders pass true. Example: a page of 50 results
                                // completes, and the next page with 0 results ends load-more.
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
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }

            @Override
            public void onFail(int err) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Stepped back so the retry of a failed search page asks for the same
                        // page.
                        pcAppPage--;
                        mPcAppsAdapter.loadMoreFail();
                    }
                });
            }
        });
    }

}
