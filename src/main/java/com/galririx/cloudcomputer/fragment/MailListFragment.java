/*
 * Fetches the user's mail through HttpClientManager.getMailList using the token and id from
 * UserManager, and parses the JSON into MailEntity objects. On the UI thread it then fills the
 * adapter and reports the unread count to the listener. Tapping an item calls getMailInfo behind a
 * LoadDialog; when the reply has code 200, the entity is passed to the listener, marked read
 * locally, and the unread count is decreased. notReadNumber is shared by both paths. A failed list
 * load changes nothing on screen, while a failed item load shows a toast.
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

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.MailListAdapter;
import com.galririx.cloudcomputer.dialog.LoadDialog;
import com.galririx.cloudcomputer.entity.MailEntity;
import com.galririx.cloudcomputer.presenter.HttpClientManager;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudgamesdk.Interface.IRequstCallBack;
import com.galririx.cloudgamesdk.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MailListFragment extends BaseFragment implements MailListAdapter.ItemClickListener {

    public static final String ID = "MailListFragment";
    private RecyclerView recyclerView = null;
    private MailListAdapter adapter = null;
    private ICallBackLisenter callBackLisenter = null;
    /**
     * Unread count taken from data.number in the list reply, then decreased locally on the first
     * open of each unread mail.
     */
    private int notReadNumber = 0;

    public void setCallBackLisenter(ICallBackLisenter callBackLisenter) {
        this.callBackLisenter = callBackLisenter;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_ranking_list_layout, null);

        // The layout's root view is itself the RecyclerView; the cast fails if the layout is
        // changed to wrap it in another view.
        recyclerView = (RecyclerView) rootView;
        adapter = new MailListAdapter(getActivity());
        adapter.setClickListener(this);

        WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);

        // The list is requested again every time the view is created.
        getData();
        return rootView;
    }

    private void getData() {
        HttpClientManager httpClientManager = new HttpClientManager();
        UserManager userManager = UserManager.getSingUserManager();
        httpClientManager.getMailList(userManager.getToken(), userManager.getId(),
                new IRequstCallBack() {
                    @Override
                    public void onSuccess(String response) {
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            int code = jsonObject.getInt("code");
                            // Any other code leaves the list unchanged. A missing key throws
                            // JSONException, which is only printed.
                            if (code == 200) {
                                JSONObject data = jsonObject.getJSONObject("data");
                                // Written before the UI runnable is posted, which then reads it.
                                notReadNumber = data.getInt("number");
                                JSONArray jsonArray = data.getJSONArray("record");
                                ArrayList<MailEntity> mailEntities = new ArrayList<>();
                                // Every record needs all six keys; a single missing key aborts the
                                // whole list, because the exception leaves the loop.
                                for (int i = 0; i < jsonArray.length(); i++) {

                                    MailEntity mailEntity = new MailEntity();
                                    JSONObject item = jsonArray.getJSONObject(i);
                                    mailEntity.id = item.getString("id");
                                    mailEntity.title = item.getString("title");
                                    mailEntity.content = item.getString("content");
                                    mailEntity.createTime = item.getString("createTime");
                                    mailEntity.isRead = item.getBoolean("hasRead");
                                    mailEntity.isAll = item.getBoolean("toAll");

                                    mailEntities.add(mailEntity);
                                }
                                // Parsing happens in the callback; only the adapter and listener
                                // calls are passed to runOnUiThread.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.setDatas(mailEntities);
                                        if (callBackLisenter != null) {
                                            callBackLisenter.onNotReadNumberChange(notReadNumber);
                                        }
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


    @Override
    public void onItemClick(final MailEntity mailEntity) {

        // Without a listener, a tap does nothing and no request is sent.
        if (callBackLisenter != null) {
            final LoadDialog dialog = new LoadDialog(getActivity());
            dialog.show();
            HttpClientManager httpClientManager = new HttpClientManager();
            httpClientManager.getMailInfo(UserManager.getSingUserManager().getToken(), mailEntity.id + "",
                    new IRequstCallBack() {
                        @Override
                        public void onSuccess(String response) {
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                int code = jsonObject.getInt("code");
                                // Only the code in the reply is used; the listener receives the
                                // entity taken from the list, not the reply body.
                                if (code == 200) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            callBackLisenter.onIitemClick(mailEntity);
                                            // Only the first open of an unread mail changes the
                                            // count. With 3 unread, opening one reports 2, and
                                            // opening the same mail again reports nothing.
                                            if (!mailEntity.isRead) {
                                                mailEntity.isRead = true;
                                                --notReadNumber;
                                                callBackLisenter.onNotReadNumberChange(notReadNumber);
                                                adapter.notifyDataSetChanged();
                                            }
                                        }
                                    });
                                    // Returning here skips the failure toast below.
                                    return;
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            // Reached when the code is not 200 or the reply could not be parsed.
                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            Toast.makeText(getActivity(),
                                                    R.string.failed_to_get_information_please_try_again_later,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }

                        @Override
                        public void onFail(int code) {

                            runOnUiThread(
                                    new Runnable() {
                                        @Override
                                        public void run() {
                                            dialog.dismiss();
                                            Toast.makeText(getActivity(),
                                                    R.string.failed_to_get_information_please_try_again_later,
                                                    Toast.LENGTH_SHORT).show();
                                        }
                                    });
                        }
                    });

        }
    }


    /**
     * Implemented by the host to open a mail and to follow changes in the unread count.
     */
    public interface ICallBackLisenter {

        public void onIitemClick(MailEntity mailEntity);

        public void onNotReadNumberChange(int number);
    }
}
