/*
 * Shows the saved Steam accounts as a single-choice list and reports the user's pick to a
 * listener. The constructor reads the encrypted JSON list from shared preferences, decrypts it,
 * parses it and sorts it, then marks one account as selected. Tapping an item moves the check mark
 * and the current selection. Confirming dismisses the dialog, writes the list back encrypted under
 * the same key with its updated check flags, and then passes the selected account to onSure.
 * Cancel and add only dismiss and notify.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.SteamSelectAdapter;
import com.galririx.cloudcomputer.entity.SteamAccountEntity;
import com.galririx.cloudcomputer.tools.AesUtils;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;

import java.util.Collections;
import java.util.List;

public class SteamDialog extends BaseDialog1 {
    private Dialog dialog;
    private Gson gson;
    private TextView mCancel, mSure, mSteamAdd;
    /**
     * Optional. Every button handler checks it for null, so when it is unset a click only
     * dismisses the dialog.
     */
    private ICallbackListener iCallbackListener;
    private List<SteamAccountEntity> mSteamList;
    private SteamSelectAdapter mSteamAdapter;

    public void setCallbackListener(ICallbackListener iCallbackListener) {
        this.iCallbackListener = iCallbackListener;
    }

    public interface ICallbackListener {
        void onCancel();

        void onSure(SteamAccountEntity selectEntity);

        void onAddSteamAccount();
    }

    /**
     * The account passed to onSure. It stays null when no list is stored, because only the loading
     * branch assigns it before any tap.
     */
    private SteamAccountEntity mCurrentEntity = null;

    public SteamDialog(Context mContext) {
        super(mContext);
        this.mContext = mContext;
        View mView = LayoutInflater.from(mContext).inflate(R.layout.dialog_steam_layout, null);
        mSure = mView.findViewById(R.id.steam_sure);
        mCancel = mView.findViewById(R.id.steam_cancel);
        dialog = createDialog(mView, Gravity.CENTER, false);
        RecyclerView mSteamRv = mView.findViewById(R.id.steam_rv);
        mSteamAdd = mView.findViewById(R.id.steam_add);
        TextView mSteamTip = mView.findViewById(R.id.steam_tip);
        mSteamRv.setLayoutManager(new LinearLayoutManager(mContext, RecyclerView.VERTICAL, false));
        mSteamAdapter = new SteamSelectAdapter();
        mSteamRv.setAdapter(mSteamAdapter);
        // A null string means nothing is stored. In that case the tip replaces the list, and
        // neither Gson nor the item click handler is set up.
        String mStr = SharedPreferencesTools.getSpTool().getString("steamList");
        if (mStr != null) {
            mSteamTip.setVisibility(View.GONE);
            mSteamRv.setVisibility(View.VISIBLE);
            gson = new Gson();
            mSteamList = gson.fromJson(AesUtils.decrypt(mStr), new TypeToken<List<SteamAccountEntity>>() {
            }.getType());
            // Sorting uses SteamAccountEntity's natural ordering, so both the index picked below
            // and the order saved on confirm follow it.
            Collections.sort(mSteamList);
            // first checked account, otherwise the first one
            int mIndex = 0;
            for (int i = 0; i < mSteamList.size(); i++) {
                if (mSteamList.get(i).isCheck()) {
                    mIndex = i;
                    break;
                }
            }
            // Setting the flag makes sure the chosen account shows as checked. For example, if no
            // account was saved as checked, mIndex stays 0 and the first sorted account becomes
            // the selection.
            mSteamList.get(mIndex).setCheck(true);
            mCurrentEntity = mSteamList.get(mIndex);
            mSteamAdapter.setNewData(mSteamList);
            mSteamAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                    mCurrentEntity = (SteamAccountEntity) adapter.getData().get(position);
                    // Every flag is cleared before the tapped one is set, so the list keeps one
                    // checked account. notifyDataSetChanged redraws all rows, which removes the
                    // old mark.
                    for (SteamAccountEntity entity : mSteamAdapter.getData()) {
                        entity.setCheck(false);
                    }
                    mCurrentEntity.setCheck(true);
                    mSteamAdapter.notifyDataSetChanged();
                }
            });
        } else {
            mSteamTip.setVisibility(View.VISIBLE);
            mSteamRv.setVisibility(View.GONE);
        }
        mSure.setOnClickListener(v -> {
            // The check flags are saved along with the list, so the account chosen now is
            // pre-selected the next time the dialog is built.
            dismiss();
            if (mSteamAdapter.getData().size() > 0) {
                String data = gson.toJson(mSteamAdapter.getData()).toString();
                SharedPreferencesTools.getSpTool().putDataString("steamList"
                        , AesUtils.encrypt(data));
            }
            if (iCallbackListener != null) {
                // mCurrentEntity is null here when no stored list was loaded.
                iCallbackListener.onSure(mCurrentEntity);
            }
        });
        mCancel.setOnClickListener(v -> {
            dismiss();
            if (iCallbackListener != null) {
                iCallbackListener.onCancel();
            }
        });
        mSteamAdd.setOnClickListener(v -> {
            // This only dismisses and hands off to the listener. The list is read only in the
            // constructor, so an account added afterwards appears only in a newly built dialog.
            dismiss();
            if (iCallbackListener != null) {
                iCallbackListener.onAddSteamAccount();
            }
        });
    }

    @Override
    public void show() {
        // The dialog shows only when its Context is an Activity that is neither finishing nor
        // destroyed. With any other Context this call does nothing.
        if (!dialog.isShowing()) {
            if (mContext instanceof Activity) {
                Activity mActivity = (Activity) mContext;
                if (mActivity.isFinishing() || mActivity.isDestroyed()) {
                    return;
                }
                dialog.show();
            }
        }
    }

    @Override
    public void dismiss() {
        // The isShowing guard makes repeated calls, such as the one each button handler makes, do
        // nothing.
        if (dialog.isShowing()) dialog.dismiss();
    }

}
