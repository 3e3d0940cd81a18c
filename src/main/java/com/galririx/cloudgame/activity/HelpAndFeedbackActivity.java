/*
 * Runs a TV help-and-feedback screen that swaps fragments in one container, looking each one up by
 * its tag. onCreate wires up the title and both buttons, drops any restored fragments and shows
 * the web help fragment. A three-value state decides whether the feedback button is visible and
 * which fragment is shown. setFragment hides the current fragment, then either adds a new instance
 * or shows the cached one. Button clicks, fragment callbacks, the system back key and the remote
 * back key all go through setState or onBack, which step DETAILS and FEEDBACK back to LIST before
 * the activity closes.
 */
package com.galririx.cloudgame.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.HelpEntity;
import com.galririx.cloudcomputer.fragment.BaseFragment;
import com.galririx.cloudcomputer.fragment.FeedbackFragment;
import com.galririx.cloudcomputer.fragment.HelpListFragment;
import com.galririx.cloudcomputer.fragment.HelpWebFragment;
import com.galririx.cloudcomputer.fragment.MailDetailsFragment;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgame.tv.base.TvBaseActivity;

public class HelpAndFeedbackActivity extends TvBaseActivity implements View.OnClickListener, HelpListFragment.ICallBackLisenter, HelpWebFragment.ICallBackLisenter {

    enum State {
        LIST, //展示列表
        DETAILS,// 查看帮助详请
        FEEDBACK //反馈
    }

    ;

    /**
     * Starts as LIST to match the fragment onCreate shows; because setState ignores a repeated
     * value, the LIST branch does not run at startup.
     */
    private State state = State.LIST;

    /**
     * Tag of the visible fragment, null until the first setFragment call; it is used both to skip
     * a repeated request and to find the fragment to hide.
     */
    private String mNowFragmentId = null;
    private TextView textTitle = null;
    private View butFeedback = null;

    /**
     * Each fragment is created on its first request and cached, so later visits show the same
     * instance instead of adding another one.
     */
    private HelpWebFragment helpWebFragment = null;
    private HelpListFragment helpListFragment = null;
    private MailDetailsFragment mailDetailsFragment = null;
    private FeedbackFragment feedbackFragment = null;


    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback_layout);
        textTitle = findViewById(R.id.text_title);
        textTitle.setText(getResources().getString(R.string.help_and_feedback));
        findViewById(R.id.back_but).setOnClickListener(this);
        butFeedback = findViewById(R.id.but_feedback);
        butFeedback.setOnClickListener(this);
        // Fragments restored from saved state are removed, so the first screen is created afresh.
        if (savedInstanceState != null) {
            UtilTool.removeRestoredFragments(getSupportFragmentManager(), "HelpListFragment", "HelpWebFragment", "MailDetailsFragment", "FeedbackFragment");
        }
        //默认第一个
        setFragment("HelpWebFragment");
    }

    private void setFragment(String id) {
        // Example: calling setFragment("HelpWebFragment") while it is already current returns here
        // without starting a transaction.
        if (id == null || id.equals(mNowFragmentId)) {
            return;
        }
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction transaction = fragmentManager.beginTransaction();
        if (mNowFragmentId != null) {
            Fragment fragment = fragmentManager.findFragmentByTag(mNowFragmentId);
            if (fragment != null)
                transaction.hide(fragment);
        }
        // Maps the tag to a branch index; an unknown tag stays at -1, so no branch below runs for
        // it.
        int id_id = -1;
        switch (id) {
            case "HelpWebFragment":
                id_id = 1;
                break;
            case "HelpListFragment":
                id_id = 0;
                break;
            case "MailDetailsFragment":
                id_id = 2;
                break;
            case "FeedbackFragment":
                id_id = 3;
                break;
        }
        // Stays null for a newly added fragment, because add already displays it; it is set only
        // for a cached fragment that must be shown again after the hide above.
        BaseFragment baseFragment = null;
        switch (id_id) {
            case 0: {
                if (helpListFragment == null) {
                    helpListFragment = new HelpListFragment();
                    helpListFragment.setCallBackLisenter(this);
                    transaction.add(R.id.fragment_container, helpListFragment, id);
                } else {
                    baseFragment = helpListFragment;
                }
                mNowFragmentId = id;
            }
            break;
            case 1: {
                if (helpWebFragment == null) {
                    helpWebFragment = new HelpWebFragment();
                    helpWebFragment.setCallBackLisenter(this);
                    transaction.add(R.id.fragment_container, helpWebFragment, id);
                } else {
                    baseFragment = helpWebFragment;
                }
                mNowFragmentId = id;
            }
            break;
            case 2: {
                if (mailDetailsFragment == null) {
                    mailDetailsFragment = new MailDetailsFragment();
                    transaction.add(R.id.fragment_container, mailDetailsFragment, id);
                } else {
                    // The cached mail details fragment is refreshed before it becomes visible
                    // again.
                    mailDetailsFragment.updateView();
                    baseFragment = mailDetailsFragment;
                }
                mNowFragmentId = id;
            }
            break;
            case 3: {
                if (feedbackFragment == null) {
                    feedbackFragment = new FeedbackFragment();
                    transaction.add(R.id.fragment_container, feedbackFragment, id);
                } else {
                    baseFragment = feedbackFragment;
                }
                mNowFragmentId = id;
            }
            break;
        }
        if (baseFragment != null) {
            transaction.show(baseFragment);
        }
        // The transaction is committed whenever a current tag exists, which covers both the hide
        // and the add or show.
        if (mNowFragmentId != null) {
            transaction.commit();
        }

    }

    private void setState(State s) {
        if (state == s) {
            return;
        }
        state = s;
        switch (state) {
            case LIST: {
                butFeedback.setVisibility(View.VISIBLE);
                // Example: going from FEEDBACK to LIST hides the feedback fragment and shows the
                // cached web help fragment.
                setFragment("HelpWebFragment");
            }
            break;
            case DETAILS: {
                // Entering DETAILS switches no fragment, so the fragment already on screen stays
                // visible and only the button is hidden.
                butFeedback.setVisibility(View.GONE);
            }
            break;
            case FEEDBACK: {
                butFeedback.setVisibility(View.GONE);
                setFragment("FeedbackFragment");
            }
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.but_feedback: {
                FunctionManager functionManager = FunctionManager.getSingFunctionManager(this);
                // Feedback opens only for a logged-in user; otherwise the login screen opens and
                // the state does not change.
                if (functionManager.isLogin()) {
                    setState(State.FEEDBACK);
                } else {
                    functionManager.openLogin(this);

                }
            }
            break;
            case R.id.back_but: {
                onBack();
            }
            break;
        }
    }

    @Override
    public void onIitemClick() {
        setState(State.DETAILS);

    }

    /**
     * The overload that receives an entity takes no action.
     */
    @Override
    public void onIitemClick(HelpEntity helpEntity) {

    }

    @Override
    public void onBackPressed() {
        // onBack returns true for all three states, so the default back handling runs only if the
        // state matches none of them.
        if (!onBack())
            super.onBackPressed();
    }

    @Override
    public void onKeyBack() {
        if (!onBack())
            super.onBackPressed();
    }

    private boolean onBack() {
        switch (state) {
            case LIST: {
                // From the top level, back closes the activity.
                finish();
                return true;
            }
            case DETAILS: {
                // Going back to LIST keeps the web fragment current; goBack then moves that
                // fragment back through its own history, out of the detail page.
                setState(State.LIST);
                if (helpWebFragment != null) {
                    helpWebFragment.goBack();
                }
                return true;
            }
            case FEEDBACK: {
                // Leaving feedback restores the button and brings back the web help fragment.
                setState(State.LIST);
                return true;
            }
        }
        return false;
    }


}
