/*
 * Shows the current user's saved game accounts in a three-column grid and lets the user add or
 * delete them. The list lives in shared preferences under the user id plus "steamList", as an
 * AES-encrypted JSON array. initData decrypts it, sorts it and fills the adapter. Deleting
 * rewrites that same entry, and an add event reloads it.
 */
package com.galririx.cloudgame.tv.setting;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v17.leanback.widget.ArrayObjectAdapter;
import android.support.v17.leanback.widget.ItemBridgeAdapter;
import android.support.v17.leanback.widget.VerticalGridView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.SteamAccountEntity;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.AesUtils;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudgame.tv.base.TvBaseFragment;
import com.galririx.cloudgame.tv.compenent.Toaster;
import com.galririx.cloudgame.tv.compenent.TvAddAccountDialog;
import com.galririx.cloudgame.tv.compenent.TvTwoBtnDialog;

import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * mSteamList mirrors the adapter contents, and deletions must be applied to both so the saved list
 * matches the grid.
 */
public class TvAccountHelperFragment extends TvBaseFragment {
    Context mContext;
    View layout_add;
    VerticalGridView vgv_account;
    ArrayObjectAdapter accountAdapter;
    String mUserUUID;
    List<SteamAccountEntity> mSteamList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflates with the container's context, so this expects a non-null container.
        View rootView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_tv_account_helper, container, false);
        initView(rootView);
        initData();
        // Subscribing after initData means the grid already shows stored accounts before any add
        // event can trigger a reload.
        openEventBus();
        return rootView;
    }

    void initView(View rootView) {
        mContext = getActivity();
        layout_add = rootView.findViewById(R.id.layout_add);
        vgv_account = rootView.findViewById(R.id.vgv_account);
        layout_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showAddDialog();
            }
        });

        // The presenter reports delete requests through its listener, and those go to the confirm
        // dialog.
        TvStreamAccountItemPresenter streamAccountItemPresenter = new TvStreamAccountItemPresenter(getActivity());
        accountAdapter = new ArrayObjectAdapter(streamAccountItemPresenter);
        ItemBridgeAdapter mAdapter = new ItemBridgeAdapter(accountAdapter);
        vgv_account.setAdapter(mAdapter);
        vgv_account.setNumColumns(3);
        vgv_account.setHorizontalSpacing((int) getResources().getDimension(R.dimen.x32));
        vgv_account.setVerticalSpacing((int) getResources().getDimension(R.dimen.x24));
        vgv_account.setColumnWidth((int) getResources().getDimension(R.dimen.x490));
        streamAccountItemPresenter.setOnItemActionListener(new TvStreamAccountItemPresenter.OnItemActionListener() {
            @Override
            public void onDelete(SteamAccountEntity steamAccountEntity) {
                showDeleteDialog(steamAccountEntity);
            }

            @Override
            public void onEdit(SteamAccountEntity steamAccountEntity) {
            }
        });
        layout_add.requestFocus();
    }

    private void initData() {
        // The user id prefixes the storage key, so each user has a separate account list.
        mUserUUID = UserManager.getSingUserManager().getId();
        Gson gson = new Gson();
        String value = SharedPreferencesTools.getSpTool().getString(mUserUUID + "steamList");
        // With nothing stored, the method returns and leaves the adapter as it was. It is not
        // cleared.
        if (value == null)
            return;
        mSteamList = gson.fromJson(AesUtils.decrypt(value), new TypeToken<List<SteamAccountEntity>>() {
        }.getType());
        // Sorting uses the entity's own natural ordering, so the grid order comes from
        // SteamAccountEntity's compareTo.
        Collections.sort(mSteamList);
        // Clearing before addAll makes a reload replace the grid instead of appending duplicates.
        accountAdapter.clear();
        accountAdapter.addAll(0, mSteamList);
    }

    /**
     * The event's entity is ignored, and the whole list is re-read from storage on the main thread
     * so the adapter can be touched.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onAddAccountEvent(SteamAccountEntity steamAccountEntity) {
        initData();
    }

    void showAddDialog() {
        new TvAddAccountDialog(mContext, mUserUUID).show();
    }

    /**
     * Removal matches by equals, in both the adapter and the list, only after the user confirms.
     */
    void showDeleteDialog(SteamAccountEntity steamAccountEntity) {
        TvTwoBtnDialog dialog = new TvTwoBtnDialog(mContext);
        dialog.setMessage("确认是否删除此账号")
                .setRightBtn("确认", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();
                        accountAdapter.remove(steamAccountEntity);
                        mSteamList.remove(steamAccountEntity);
                        Toaster.show("删除成功");
                        // An emptied list deletes the key, not an empty array. The next initData
                        // then sees null and returns early.
                        if (mSteamList == null || mSteamList.size() == 0) {
                            SharedPreferencesTools.getSpTool().remove(mUserUUID + "steamList");
                        } else {
                            Gson gson = new Gson();
                            String value = gson.toJson(mSteamList);
                            // Saved as encrypted JSON, the same format initData decrypts.
                            SharedPreferencesTools.getSpTool().putDataString(mUserUUID + "steamList", AesUtils.encrypt(value));
                        }
                    }
                });
        dialog.show();
    }
}
