/*
 * Shows a paged list of messages of one type, fetched from the server page by page and appended to
 * a RecyclerView adapter as the user scrolls. The type comes from the arguments set by getInstance
 * and is read in onCreateView, before init builds the adapter and the first getData call loads
 * page 1. Load-more raises pageNumber before fetching, and a failed fetch lowers it again, so the
 * page counter and the adapter's load state stay in step. Tapping a message notifies the optional
 * listener and asks the server for that message; on a 200 code it is marked read and a
 * MsgIsReadEvent carrying msgType is posted.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.MsgListAdapter;
import com.galririx.cloudcomputer.entity.MsgEntity;
import com.galririx.cloudcomputer.entity.PagingEntity;
import com.galririx.cloudcomputer.eventbus.MsgIsReadEvent;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.entity.Result;
import com.galririx.cloudgamesdk.tool.GlobalUtils;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.List;

public class MsgListFragment extends BaseFragment {
    public static final String ID = "MsgListFragment";
    private RecyclerView mRv;
    private MsgListAdapter adapter;
    /**
     * Pages are 1-based. This holds the last page requested; a failed request rolls it back.
     */
    private int pageNumber = 1;
    private int msgType;

    private ICallBackLisenter callBackLisenter;

    public void setCallBackLisenter(ICallBackLisenter callBackLisenter) {
        this.callBackLisenter = callBackLisenter;
    }

    /**
     * Stores msgType under the "id" argument key, which onCreateView reads back with 0 as the
     * default when the key is absent.
     */
    public static MsgListFragment getInstance(int msgType) {
        MsgListFragment instance = new MsgListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", msgType);
        instance.setArguments(bundle);
        return instance;
    }

    /**
     * Marks every loaded message as read locally and redraws; nothing is sent to the server, and
     * the call does nothing until onCreateView has built the adapter.
     */
    public void updateView() {
        if (adapter != null) {
            for (MsgEntity msgEntity : adapter.getData()) {
                msgEntity.setHasRead(true);
            }
            adapter.notifyDataSetChanged();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_overdue, null);
        // getArguments() must be non-null here, so the fragment has to be created through
        // getInstance rather than the bare constructor.
        msgType = getArguments().getInt("id", 0);
        init(view);
        getData();
        return view;
    }


    private void init(View view) {
        mRv = view.findViewById(R.id.rv);
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        mRv.setLayoutManager(linearLayoutManager);
        adapter = new MsgListAdapter(msgType);

        mRv.setAdapter(adapter);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Raised before the delayed fetch so getData requests the next page; onFail lowers
                // it again, so a retry asks for the same page.
                pageNumber++;
                // The fetch starts 1500 ms after the load-more trigger, posted through the
                // RecyclerView's own message queue.
                mRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 1500);
            }
        }, mRv);
        // Keeps load-more from firing while the first page is too short to fill the screen.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                List<MsgEntity> data = adapter.getData();
                MsgEntity item = data.get(position);
                onMsgChange(item);
            }
        });

    }

    /**
     * The listener is told at once, before the server answers; the read flag changes only after a
     * 200 response.
     */
    private void onMsgChange(MsgEntity msgEntity) {
        if (callBackLisenter != null) {
            callBackLisenter.onIitemClick(msgEntity);
        }
        HttpClientManager httpClientManager = new HttpClientManager();
        httpClientManager.getMailInfo(UserManager.getSingUserManager().getToken(), String.valueOf(msgEntity.getId()), new IRequstCallBack() {
            @Override
            public void onSuccess(String callback) {
                try {
                    JSONObject jsonObject = new JSONObject(callback);

                    if (jsonObject.getInt("code") == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Skipping messages already read means the redraw and the event
                                // happen at most once per loaded message, even on repeated taps.
                                if (!msgEntity.isHasRead()) {
                                    msgEntity.setHasRead(true);
                                    adapter.notifyDataSetChanged();
                                    EventBus.getDefault().post(new MsgIsReadEvent(msgType));
                                }
                            }
                        });

                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Reached both when the code is not 200 and when the JSON cannot be parsed; either
                // case shows the same toast as a network failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.failed_to_get_information_please_try_again_later, Toast.LENGTH_SHORT).show();

                    }
                });
            }

            @Override
            public void onFail(int errorType) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.failed_to_get_information_please_try_again_later, Toast.LENGTH_SHORT).show();
                    }
                });
            }
        });
    }


    private void getData() {
        HttpClientManager httpClientManager = new HttpClientManager();
        httpClientManager.getSystemMsgList(UserManager.getSingUserManager().getToken(), msgType, pageNumber, new IRequstCallBack() {
            @Override
            public void onSuccess(String callback) {
                // Parsing runs on the callback's thread; only the adapter changes are posted to
                // the main handler.
                Result<PagingEntity<MsgEntity>> dataList = GlobalUtils.getInstance().getGson().fromJson(callback, new TypeToken<Result<PagingEntity<MsgEntity>>>() {
                }.getType());

                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // With no data, loading more ends.
                        if (dataList.getData() != null) {
                            // An empty page also ends loading more.
                            if (dataList.getData().getRecords().size() == 0) {
                                adapter.loadMoreEnd();
                                return;
                            }
                            // Example: with pages = 3, pages 1 and 2 append and call
                            // loadMoreComplete, while page 3 appends and calls loadMoreEnd, so no
                            // further requests start.
                            int pages = dataList.getData().getPages();
                            if (pageNumber >= pages) {
                                adapter.addData(dataList.getData().getRecords());
                                adapter.loadMoreEnd();
                            } else {
                                adapter.addData(dataList.getData().getRecords());
                                adapter.loadMoreComplete();
                            }

                        } else {
                            adapter.loadMoreEnd();
                        }
                    }
                });

            }

            @Override
            public void onFail(int errorType) {
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the increment from onLoadMoreRequested so the next load-more
                        // retries the page that failed.
                        pageNumber--;
                        adapter.loadMoreFail();
                    }
                });

            }
        });

    }

    /**
     * Receiver for item taps, set through setCallBackLisenter; it is optional, and the only call
     * site here checks it for null first.
     */
    public interface ICallBackLisenter {
        void onIitemClick(MsgEntity msgEntity);

        void onNotReadNumberChange(int notReadNumber);
    }
}
