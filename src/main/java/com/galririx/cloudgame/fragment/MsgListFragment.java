/*
 * Shows one message category as a paged list that loads more on scroll, and marks a message read
 * when it is tapped. getInstance stores the category in the fragment arguments. onCreateView reads
 * it back, builds the list and fetches page 1 through getData, and each load-more request raises
 * pageNumber and calls getData again. Tapping an item tells the listener, then asks the server for
 * that message, and on a 200 reply flips the item to read and posts a MsgIsReadEvent carrying the
 * category. updateView marks every loaded item read at once.
 */
package com.galririx.cloudgame.fragment;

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
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.fragment.BaseFragment;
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

public class MsgListFragment extends BaseFragment {
    public static final String ID = "MsgListFragment";
    private RecyclerView mRv;
    private MsgListAdapter adapter;
    /**
     * Next page to request, starting at 1; it is raised before each load-more fetch and lowered
     * again on failure so the same page is asked for next time.
     */
    private int pageNumber = 1;
    private ICallBackLisenter callBackLisenter;
    private int msgType;

    public void setCallBackLisenter(ICallBackLisenter callBackLisenter) {
        this.callBackLisenter = callBackLisenter;
    }

    /**
     * The category is stored under the "id" key, which onCreateView reads back with a default of
     * 0.
     */
    public static MsgListFragment getInstance(int msgType) {
        MsgListFragment fragment = new MsgListFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("id", msgType);
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Changes the read flags on the client only, with no server call; does nothing before
     * onCreateView has built the adapter.
     */
    public void updateView() {
        if (adapter != null) {
            for (MsgEntity entity : adapter.getData()) {
                entity.setHasRead(true);
            }
            adapter.notifyDataSetChanged();
        }

    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_discount_overdue, null);
        // the adapter is built with msgType, so read it first
        msgType = getArguments().getInt("id", 0);
        init(view);
        getData();
        return view;
    }

    private void init(View view) {
        mRv = (RecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        mRv.setLayoutManager(manager);
        adapter = new MsgListAdapter(msgType);
        mRv.setAdapter(adapter);
        // The listener is bound to mRv so the adapter can follow scrolling; the fetch for the
        // raised page number runs 1500 ms after the request.
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                pageNumber++;
                mRv.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        getData();
                    }
                }, 1500);
            }
        }, mRv);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                MsgEntity entity = (MsgEntity) adapter.getData().get(position);
                onMsgChange(entity);
            }
        });

    }

    /**
     * The listener is called at once, before the request, so it gets the entity while its read
     * flag still holds the old value.
     */
    private void onMsgChange(MsgEntity msgEntity) {
        if (callBackLisenter != null) {
            callBackLisenter.onIitemClick(msgEntity);
        }
        new HttpClientManager().getMailInfo(UserManager.getSingUserManager().getToken(), String.valueOf(msgEntity.getId()), new IRequstCallBack() {
            @Override
            public void onSuccess(String s) {
                try {
                    JSONObject jsonObject = new JSONObject(s);
                    int code = jsonObject.getInt("code");
                    // The flag is set only if the item was unread, so tapping an already read
                    // message posts no further MsgIsReadEvent and does not refresh the list.
                    if (code == 200) {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(!msgEntity.isHasRead()){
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
                // A non-200 code or a body that fails to parse falls through to the same toast as
                // a network failure.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        Toast.makeText(getActivity(), R.string.failed_to_get_information_please_try_again_later, Toast.LENGTH_SHORT).show();
                    }
                });

            }

            @Override
            public void onFail(int errorCode) {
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
        new HttpClientManager().getSystemMsgList(UserManager.getSingUserManager().getToken(), msgType, pageNumber, new IRequstCallBack() {
            @Override
            public void onSuccess(String s) {
                // The reply is parsed on the callback's thread, and only the adapter changes are
                // posted to the handler.
                final Result<PagingEntity<MsgEntity>> dataList = GlobalUtils.getInstance().getGson().fromJson(s, new TypeToken<Result<PagingEntity<MsgEntity>>>() {
                }.getType());
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // A null or empty page adds nothing and ends loading more.
                        if (dataList.getData() == null || dataList.getData().getRecords().size() == 0) {
                            adapter.loadMoreEnd();
                            return;
                        }
                        // getPages gives the total page count; with 3 pages, pageNumber 2 appends
                        // and calls loadMoreComplete so the next scroll asks for page 3, while
                        // pageNumber 3 appends and calls loadMoreEnd.
                        int pageNum = dataList.getData().getPages();
                        if (pageNumber >= pageNum) {
                            adapter.addData(dataList.getData().getRecords());
                            adapter.loadMoreEnd();
                        } else {
                            adapter.addData(dataList.getData().getRecords());
                            adapter.loadMoreComplete();

                        }
                    }
                });
            }

            @Override
            public void onFail(int errorCode) {
                GlobalUtils.getInstance().getHandler().post(new Runnable() {
                    @Override
                    public void run() {
                        // Undoes the raise made in onLoadMoreRequested so a retry asks for the
                        // same page; the guard keeps a failed first page at 1.
                        if (pageNumber > 1) {
                            pageNumber--;
                        }
                        adapter.loadMoreFail();
                    }
                });
            }
        });
    }

    public interface ICallBackLisenter {
        void onIitemClick(MsgEntity msgEntity);

        void onNotReadNumberChange(int number);
    }
}
