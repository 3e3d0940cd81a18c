/*
 * Lists the saved Steam accounts and lets the user delete them. initData reads the encrypted
 * steamList preference, decrypts it, parses it with Gson, sorts it and hands it to SteamAdapter.
 * It runs on view creation and each time the fragment is shown again. A delete tap opens a
 * confirmation dialog. Confirming removes the row and rewrites the stored list from the adapter's
 * remaining data, or removes the key when nothing is left.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.SteamAdapter;
import com.galririx.cloudcomputer.dialog.JPushDialog;
import com.galririx.cloudcomputer.entity.SteamAccountEntity;
import com.galririx.cloudcomputer.tools.AesUtils;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudcomputer.tools.ToastUtil;

import java.util.Collections;
import java.util.List;

public class SteamListFragment extends BaseFragment {
    public static final String ID = "SteamListFragment";
    private RecyclerView mRv;
    private SteamAdapter mSteamAdapter;
    private List<SteamAccountEntity> mSteamList = null;
    /**
     * A single Gson instance serves both reading in initData and writing in the delete
     * confirmation.
     */
    private Gson gson = new Gson();

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_steam_list, null);
        mRv = (RecyclerView) view.findViewById(R.id.rv);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        mRv.setLayoutManager(manager);
        mSteamAdapter = new SteamAdapter();
        mRv.setAdapter(mSteamAdapter);
        initData();

        // Only taps on the child view with id s_del are handled; the entity is taken from the
        // adapter's current data at that position.
        mSteamAdapter.setOnItemChildClickListener((adapter, view1, position) -> {
            switch (view1.getId()) {
                case R.id.s_del:
                    SteamAccountEntity bean = (SteamAccountEntity) adapter.getData().get(position);
                    deleteAccountDialog(bean, position);
                    break;
            }
        });
        return view;
    }

    private void deleteAccountDialog(SteamAccountEntity bean, int pos) {
        JPushDialog jPushDialog = new JPushDialog(getActivity());
        jPushDialog.setTitle("确认是否删除此账号?");
        jPushDialog.setCallbackListener(new JPushDialog.ICallbackListener() {
            @Override
            public void onSure() {
                ToastUtil.showShort(getActivity(), "删除成功");
                // The row is removed from the adapter first, and the adapter's remaining data is
                // what gets serialized, so storage matches what the screen shows.
                mSteamAdapter.remove(pos);
                List<SteamAccountEntity> data = mSteamAdapter.getData();
                // Removing the key instead of storing an empty list keeps the rule, also used by
                // initData and the add screen, that a missing key means no accounts.
                if (data == null || data.size() == 0) {
                    SharedPreferencesTools.getSpTool().remove("steamList");
                } else {
                    String json = gson.toJson(data).toString();
                    SharedPreferencesTools.getSpTool().putDataString("steamList", AesUtils.encrypt(json));
                }
            }

            @Override
            public void onCancel() {

            }
        });
        jPushDialog.show();
    }

    private void initData() {
        String steamList = SharedPreferencesTools.getSpTool().getString("steamList");
        // With no stored value the method returns early and the adapter keeps whatever it already
        // holds.
        if (steamList == null) {
            return;
        } else {
            String text = AesUtils.decrypt(steamList);
            mSteamList = gson.fromJson(text, new TypeToken<List<SteamAccountEntity>>() {
            }.getType());
            // Collections.sort uses the entities' natural ordering, so SteamAccountEntity must be
            // Comparable. The display order can differ from the stored order, since the add screen
            // appends new entries at the end.
            Collections.sort(mSteamList);
            mSteamAdapter.setNewData(mSteamList);
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Reloading each time the fragment is shown picks up accounts saved while this fragment
        // was hidden.
        if (!hidden) {
            initData();
        }
    }
}
