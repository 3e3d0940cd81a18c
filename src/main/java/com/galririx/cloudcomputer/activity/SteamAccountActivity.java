/*
 * Switches one container between an account list fragment and an add-account fragment. The title
 * and the add icon follow a two-value state. setState is the only place the state changes: it
 * updates the toolbar and calls setFragment, which hides the current fragment by tag and shows or
 * adds the next one. On recreation, fragments are looked up by tag rather than added again. Back
 * goes from adding to the list, and from the list closes the activity.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.fragment.BaseFragment;
import com.galririx.cloudcomputer.fragment.SteamAddFragment;
import com.galririx.cloudcomputer.fragment.SteamListFragment;

public class SteamAccountActivity extends BaseActivity implements View.OnClickListener, SteamAddFragment.SteamAddCallback {

    private State state = State.STEAM_LIST;
    /**
     * This is the tag of the visible fragment. It is null until the first setFragment, so nothing
     * is hidden on that call.
     */
    private String mNowFragmentId = null;

    private TextView mTextTitle;
    private ImageView mAddIv;

    private SteamListFragment mSteamListFragment = null;
    private SteamAddFragment mSteamAddFragment = null;

    @Override
    protected void onCreate(Bundle b) {
        super.onCreate(b);
        setContentView(R.layout.activity_steam_account);
        mTextTitle = (TextView) findViewById(R.id.text_title);

        mTextTitle.setText("自动登录");

        // A non-null bundle means the fragment manager may already hold the fragments under these
        // tags, so they are reused to avoid adding duplicates. The callback is set again on the
        // found add fragment, since otherwise it is only set when a new one is created.
        if (b != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            mSteamListFragment = (SteamListFragment) fragmentManager.findFragmentByTag("SteamListFragment");
            mSteamAddFragment = (SteamAddFragment) fragmentManager.findFragmentByTag("SteamAddFragment");
            if (mSteamAddFragment != null) mSteamAddFragment.setSteamAddCallback(this);
        }

        // mNowFragmentId is null here even after recreation, so this always shows the list
        // fragment first.
        setFragment("SteamListFragment");

        this.findViewById(R.id.back_but).setOnClickListener(this);

        mAddIv = (ImageView) this.findViewById(R.id.but_feedback);
        mAddIv.setOnClickListener(this);

        // state starts as STEAM_LIST, so setState passes its equality check. It hides the list and
        // shows the restored add fragment.
        if (mSteamAddFragment != null && !mSteamAddFragment.isHidden()) setState(State.STATE_ADD);
    }

    private void setFragment(final String fragmentId) {

        // Requesting the fragment already shown builds no transaction.
        if (fragmentId == null || fragmentId.equals(mNowFragmentId)) return;

        FragmentManager fragmentManager = getSupportFragmentManager();

        FragmentTransaction transaction = fragmentManager.beginTransaction();

        //隐藏当前的fragment
        if (mNowFragmentId != null) {
            // Tags are the same strings used in the switch below and as tags in add.
            Fragment showFragment = fragmentManager.findFragmentByTag(mNowFragmentId);
            if (showFragment != null) {
                transaction.hide(showFragment);
            }
        }

        //获取新Fragment
        BaseFragment nextFragment = null;
        switch (fragmentId) {
            case "SteamListFragment":
                nextFragment = mSteamListFragment;
                // A newly created fragment is added, not shown. nextFragment stays null, so show
                // is skipped, because the add alone makes it visible.
                if (nextFragment == null) {
                    mSteamListFragment = new SteamListFragment();
                    transaction.add(R.id.fragment_container, mSteamListFragment, fragmentId);
                }
                break;
            case "SteamAddFragment":
                nextFragment = mSteamAddFragment;
                if (nextFragment == null) {
                    mSteamAddFragment = new SteamAddFragment();
                    mSteamAddFragment.setSteamAddCallback(this);
                    transaction.add(R.id.fragment_container, mSteamAddFragment, fragmentId);
                }
                break;
        }

        // The id is updated before commit, so the next call hides this fragment.
        mNowFragmentId = fragmentId;

        if (nextFragment != null)
            transaction.show(nextFragment);

        if (mNowFragmentId != null)
            transaction.commit();
    }

    /**
     * 设置状态
     *
     * @param state
     */
    private void setState(State state) {

        // Repeating the current state returns early, so repeated clicks do not redo the toolbar
        // change or the transaction.
        if (this.state == state) return;

        this.state = state;

        switch (state) {
            case STATE_ADD:
                mAddIv.setVisibility(View.GONE);
                mTextTitle.setText("添加账号");
                setFragment("SteamAddFragment");
                break;
            case STEAM_LIST:
                mAddIv.setVisibility(View.VISIBLE);
                mTextTitle.setText("自动登录");
                setFragment("SteamListFragment");
                break;
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_feedback:
                setState(State.STATE_ADD);
                break;
            case R.id.back_but:
                onBack();
                break;
        }
    }

    @Override
    public void saveBack() {
        setState(State.STEAM_LIST);
    }

    @Override
    public void onBackPressed() {
        if (onBack()) return;
        super.onBackPressed();
    }

    private boolean onBack() {

        // Both current states return true, so onBackPressed never reaches super.onBackPressed.
        boolean ret = true;

        switch (state) {
            case STATE_ADD:
                setState(State.STEAM_LIST);
                break;
            case STEAM_LIST:
                finish();
                break;
            default:
                ret = false;
        }
        return ret;
    }

    enum State {
        STEAM_LIST, STATE_ADD
    }
}
