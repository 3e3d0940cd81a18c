/*
 * Lets the user enter a Steam account name and password and appends them to a stored list. One
 * text watcher enables the confirm button only while both trimmed fields are non-empty. On
 * confirm, the code builds a SteamAccountEntity keyed by the current time, then reads the
 * encrypted JSON list under the preference key steamList. It decrypts and parses that list with
 * Gson, appends the new entry, and serializes and encrypts the whole list back. The host is then
 * notified through SteamAddCallback, and both fields are cleared whenever the fragment is shown
 * again.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.SteamAccountEntity;
import com.galririx.cloudcomputer.tools.AesUtils;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudcomputer.tools.ToastUtil;

import java.util.ArrayList;
import java.util.List;

public class SteamAddFragment extends BaseFragment {
    public static final String ID = "SteamAddFragment";

    private EditText mAccountEdit;
    private EditText mPasswordEdit;
    private TextView mSure;
    /**
     * Optional; when null the account is still saved but no one is notified.
     */
    private SteamAddCallback mSteamAddCallback;

    public interface SteamAddCallback {
        void saveBack();
    }

    public void setSteamAddCallback(SteamAddCallback steamAddCallback) {
        mSteamAddCallback = steamAddCallback;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_steam_add, null);
        mAccountEdit = (EditText) view.findViewById(R.id.account_edit);
        mPasswordEdit = (EditText) view.findViewById(R.id.password_edit);
        mSure = (TextView) view.findViewById(R.id.s_sure);
        // A single watcher serves both fields because it re-checks both fields on every change
        // instead of using the edited text it receives.
        EditTextWatcher etw = new EditTextWatcher();
        mAccountEdit.addTextChangedListener(etw);
        mPasswordEdit.addTextChangedListener(etw);
        // Starts disabled because both fields start empty and the watcher only runs after a text
        // change.
        mSure.setEnabled(false);
        mSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Gson gson = new Gson();
                // The current epoch milliseconds, turned into a string, become the entry's first
                // field; both inputs are trimmed so surrounding spaces are not stored.
                SteamAccountEntity mSteamEntity = new SteamAccountEntity(System.currentTimeMillis() + "", mAccountEdit.getText().toString().trim(),
                        mPasswordEdit.getText().toString().trim());
                String steamList = SharedPreferencesTools.getSpTool().getString("steamList");
                // A missing key means no accounts are saved yet, so a fresh one-element list is
                // built instead of parsing anything.
                if (steamList == null) {
                    List<SteamAccountEntity> mSteamEntityList = new ArrayList<>();
                    mSteamEntityList.add(mSteamEntity);
                    String json = gson.toJson(mSteamEntityList).toString();
                    SharedPreferencesTools.getSpTool().putDataString("steamList", AesUtils.encrypt(json));
                } else {
                    // The stored value is decrypted, then parsed with a TypeToken so Gson yields
                    // SteamAccountEntity objects rather than generic maps. The new entry is added
                    // at the end, and the whole list overwrites the old value.
                    String text = AesUtils.decrypt(steamList);
                    List<SteamAccountEntity> mSteamEntityList = gson.fromJson(text, new TypeToken<List<SteamAccountEntity>>() {
                    }.getType());
                    mSteamEntityList.add(mSteamEntity);
                    String json = gson.toJson(mSteamEntityList).toString();
                    SharedPreferencesTools.getSpTool().putDataString("steamList", AesUtils.encrypt(json));
                }
                // The toast and callback come after the write, so the host is notified only once
                // the list has been stored.
                ToastUtil.showShort(getActivity(), "保存成功");
                if (mSteamAddCallback != null) {
                    mSteamAddCallback.saveBack();
                }
            }
        });
        return view;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Clearing only when the fragment becomes visible makes a reopened form start blank;
        // setText fires the watcher, which disables the button again.
        if (!hidden) {
            mPasswordEdit.setText("");
            mAccountEdit.setText("");
        }
    }

    private class EditTextWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // Because of the trim, whitespace-only input keeps the button disabled; the background
            // drawable is swapped in step with the enabled state.
            if (mAccountEdit.getText().toString().trim().length() > 0 && mPasswordEdit.getText().toString().trim().length() > 0) {
                mSure.setEnabled(true);
                mSure.setBackgroundResource(R.drawable.round_shape_60);
            } else {
                mSure.setEnabled(false);
                mSure.setBackgroundResource(R.drawable.round_shape_61);
            }
        }
    }
}
