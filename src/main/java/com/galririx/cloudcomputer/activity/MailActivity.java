/*
 * Shows the user's messages in one container that switches between a list fragment and a details
 * fragment. The state field records which one is showing. setState changes it and calls
 * setFragment, which hides the current fragment by its tag and either adds the target on first use
 * or shows the existing one. The list fragment calls back here on an item click, which records the
 * mail and moves to DETAILS, and on an unread-count change, which updates the shared count and the
 * title. Both the on-screen back button and the system back key go through onBack.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.MailEntity;
import com.galririx.cloudcomputer.fragment.BaseFragment;
import com.galririx.cloudcomputer.fragment.MailDetailsFragment;
import com.galririx.cloudcomputer.fragment.MailListFragment;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.UtilTool;

/**
 * 我的消息
 */
public class MailActivity extends BaseActivity implements View.OnClickListener, MailListFragment.ICallBackLisenter {
    private MailEntity mailEntity = null;
    enum State {
        LIST,
        DETAILS,
    }

    /**
     * Starts as LIST to match the list fragment that onCreate adds; setState relies on this to
     * skip repeat changes.
     */
    private State state = State.LIST;
    /**
     * Tag of the fragment currently shown. Each fragment is added with its id as tag, so a later
     * call can find and hide it.
     */
    private String mNowFragmentId = null;
    private TextView textTitle = null;
    private MailListFragment mailListFragment = null;
    private MailDetailsFragment mailDetailsFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(com.galririx.cloudcomputer.R.layout.activity_login_layout);
        textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText(getResources().getString(R.string.my_msg));
        findViewById(R.id.back_but).setOnClickListener(this);
        // Fragments restored from saved state are removed, so the list is created afresh.
        if (savedInstanceState != null) {
            UtilTool.removeRestoredFragments(getSupportFragmentManager(), "MailListFragment", "MailDetailsFragment");
        }
        setFragment("MailListFragment");
    }

    /**
     * Returns early on null or on the fragment already showing. Example: the first switch to
     * details hides MailListFragment, adds a new details fragment holding mailEntity and commits;
     * going back hides it and shows the kept list fragment again.
     */
    private void setFragment(String fragmentId) {
        if (fragmentId == null || fragmentId.equals(mNowFragmentId)) {
            return;
        }
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        if (mNowFragmentId != null) {
            Fragment view;
            view = fm.findFragmentByTag(mNowFragmentId);
            if (view != null) {
                transaction.hide(view);
            }
        }
        BaseFragment baseFragment = null;

        switch (fragmentId) {
            case "MailListFragment":
                // Fragments are created once and then reused. A newly added fragment is already
                // visible, so only a reused one needs show.
                if (mailListFragment == null) {
                    mailListFragment = new MailListFragment();
                    mailListFragment.setCallBackLisenter(this);
                    transaction.add(R.id.fragment_container, mailListFragment, fragmentId);
                } else {
                    baseFragment = mailListFragment;
                }
                mNowFragmentId = fragmentId;
                break;
            case "MailDetailsFragment":
                // The entity is handed over before add so the new fragment has it; a reused
                // fragment gets the new entity plus updateView to redraw.
                if (mailDetailsFragment == null) {
                    mailDetailsFragment = new MailDetailsFragment();
                    mailDetailsFragment.setMailEntity(mailEntity);
                    transaction.add(R.id.fragment_container, mailDetailsFragment, fragmentId);
                } else {
                    mailDetailsFragment.setMailEntity(mailEntity);
                    mailDetailsFragment.updateView();
                    baseFragment = mailDetailsFragment;
                }
                mNowFragmentId = fragmentId;
                break;
        }

        if (baseFragment != null) {
            transaction.show(baseFragment);
        }
        if (mNowFragmentId != null) {
            transaction.commit();
        }
    }

    /**
     * Does nothing when the state is unchanged, so a repeated click or back press does not rebuild
     * the fragment transaction.
     */
    private void setState(State state) {
        if (this.state == state) {
            return;
        }
        this.state = state;
        switch (state) {
            case LIST:
                setFragment("MailListFragment");
                break;
            case DETAILS:
                setFragment("MailDetailsFragment");
                break;
            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                onBack();
                break;
        }
    }
    @Override
    public void onBackPressed() {
        if(!onBack()){
            super.onBackPressed();
        }
    }

    /**
     * Returns true when the press was handled: LIST finishes the activity and DETAILS returns to
     * the list. Only the default branch returns false, which lets onBackPressed fall back to the
     * superclass.
     */
    private boolean onBack() {
        boolean ret=true;
        switch (state) {
            case LIST:
                finish();
                break;
            case DETAILS:
                setState(State.LIST);
                break;
            default:
                ret=false;
                break;
        }
       return ret;
    }

    @Override
    public void onIitemClick(MailEntity mailEntity) {
        this.mailEntity = mailEntity;
        Log.e("TAG",mailEntity.id+"");
        setState(State.DETAILS);
    }

    @Override
    public void onNotReadNumberChange(int notReadNumber) {
        if (notReadNumber<=0){
            UserManager.getSingUserManager().setNotReadMsg(0);
            textTitle.setText(getResources().getString(R.string.my_msg));
        }else {
            UserManager.getSingUserManager().setNotReadMsg(notReadNumber);
            textTitle.setText(String.format(getResources().getString(R.string.my_msg_d),notReadNumber));
        }
    }
}
