/*
 * Hosts the help and feedback screen: a title bar with back and feedback buttons above a container
 * that shows one help fragment at a time. A three-value state decides what is visible. setState
 * sets the feedback button's visibility and asks setFragment to swap fragments, which hides the
 * current one by its tag and adds or re-shows the next. The web help fragment reports item clicks
 * through its callback to enter the details state. The back button and system back both run
 * onBack, which returns to the list state or closes the screen.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.HelpEntity;
import com.galririx.cloudcomputer.fragment.BaseFragment;
import com.galririx.cloudcomputer.fragment.FeedbackFragment;
import com.galririx.cloudcomputer.fragment.HelpListFragment;
import com.galririx.cloudcomputer.fragment.HelpWebFragment;
import com.galririx.cloudcomputer.fragment.MailDetailsFragment;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudcomputer.tools.UtilTool;

/**
 * 帮助和反馈
 */

public class HelpAndFeedbackActivity extends BaseActivity implements View.OnClickListener, HelpListFragment.ICallBackLisenter, HelpWebFragment.ICallBackLisenter {


    /**
     * Screen modes; only LIST shows the feedback button.
     */
    enum State {
        LIST,           //列表
        DETAILS,        //详情
        FEEDBACK        //反馈
    }

    private State state = State.LIST; //当前状态
    /**
     * Tag of the fragment now in the container; setFragment uses it to find what to hide and to
     * ignore a request for the same tag.
     */
    private String mNowFragmentId = null;       //当前的Fragment的TAG值
    private TextView textTitle = null;          //标题

    private View butFeedback = null;            //反馈
    /**
     * Each fragment field stays null until the first setFragment call for its tag, which creates
     * and adds it; later calls only show the existing instance again.
     */
    private HelpWebFragment helpWebFragment = null;     //帮助列表的web
    private HelpListFragment helpListFragment = null;   //帮助列表
    private MailDetailsFragment mailDetailsFragment = null; //信息详情
    private FeedbackFragment feedbackFragment = null;   //反馈

    @Override
    public void onIitemClick(HelpEntity item) {

    }

    /**
     * Called back from the web help fragment; DETAILS only hides the feedback button and keeps the
     * same fragment on screen, so back can later step that fragment back.
     */
    @Override
    public void onIitemClick() {
        setState(State.DETAILS);
    }

    public HelpAndFeedbackActivity() {
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_help_and_feedback_layout);
        textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText(getResources().getString(R.string.help_and_feedback));

        findViewById(R.id.back_but).setOnClickListener(this);
        butFeedback = findViewById(R.id.but_feedback);
        butFeedback.setOnClickListener(this);
        // After recreation the fragment manager restores old fragments while the fields here are
        // null, so the four tags setFragment uses are cleared first; otherwise a second fragment
        // could be added under a tag a restored one still holds.
        if (savedInstanceState != null) {
            UtilTool.removeRestoredFragments(getSupportFragmentManager(), "HelpListFragment", "HelpWebFragment", "MailDetailsFragment", "FeedbackFragment");
        }
        // Sets the fragment directly because setState(State.LIST) would return at once, since
        // state already starts as LIST.
        setFragment("HelpWebFragment");
    }

    /**
     * 设置Fragment
     */
    private void setFragment(String id) {
        // A null tag or the tag already showing leaves the screen unchanged and commits nothing.
        if (id == null || id.equals(mNowFragmentId)) return;
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        //先隐藏原来的Fragment
        if (mNowFragmentId != null) {
            Fragment f = manager.findFragmentByTag(mNowFragmentId);
            if (f != null) {
                fragmentTransaction.hide(f);
            }
        }
        // Set only when the instance already exists; a newly added fragment is visible without a
        // show call.
        BaseFragment f = null;
        switch (id) {
            case "HelpListFragment":
                if (helpListFragment == null) {
                    helpListFragment = new HelpListFragment();
                    helpListFragment.setCallBackLisenter(this);
                    fragmentTransaction.add(R.id.fragment_container, helpListFragment, id);
                } else {
                    f = helpListFragment;
                }
                mNowFragmentId = id;
                break;
            case "HelpWebFragment":
                if (helpWebFragment == null) {
                    helpWebFragment = new HelpWebFragment();
                    helpWebFragment.setCallBackLisenter(this);
                    fragmentTransaction.add(R.id.fragment_container, helpWebFragment, id);
                } else {
                    f = helpWebFragment;
                }
                mNowFragmentId = id;
                break;
            case "MailDetailsFragment":
                if (mailDetailsFragment == null) {
                    mailDetailsFragment = new MailDetailsFragment();
                    fragmentTransaction.add(R.id.fragment_container, mailDetailsFragment, id);
                } else {
                    // An existing details fragment refreshes its view before being shown again.
                    mailDetailsFragment.updateView();
                    f = mailDetailsFragment;
                }
                mNowFragmentId = id;
                break;
            case "FeedbackFragment":
                if (feedbackFragment == null) {
                    feedbackFragment = new FeedbackFragment();
                    fragmentTransaction.add(R.id.fragment_container, feedbackFragment, id);
                } else {
                    f = feedbackFragment;
                }

                mNowFragmentId = id;
                break;
            default:
                break;
        }
        //show
        if (f != null) fragmentTransaction.show(f);
        // Commits whenever a current tag exists; for example, going from the web fragment to
        // feedback the first time commits hiding the web fragment and adding the feedback fragment
        // together.
        if (mNowFragmentId != null) fragmentTransaction.commit();

    }

    /**
     * 设置当前的状态
     */
    private void setState(State state) {
        // Repeating the current state does nothing, so a second item click while in DETAILS has no
        // effect.
        if (this.state == state) return;
        this.state = state;
        switch (state) {
            case LIST:
                //列表状态
                butFeedback.setVisibility(View.VISIBLE);
                // From DETAILS the web fragment is still current, so setFragment returns early;
                // from FEEDBACK it hides the feedback fragment and shows the web one.
                setFragment("HelpWebFragment");
                break;
            case DETAILS:
                butFeedback.setVisibility(View.GONE);
                break;
            case FEEDBACK:
                //反馈状态
                butFeedback.setVisibility(View.GONE);
                setFragment("FeedbackFragment");
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                onBack();
                break;
            case R.id.but_feedback:
                // Feedback needs a logged-in user; otherwise the login screen is opened and the
                // state stays LIST.
                FunctionManager functionManager = FunctionManager.getSingFunctionManager(this);
                if (functionManager.isLogin()) {
                    setState(State.FEEDBACK);
                } else {
                    functionManager.openLogin(this);
                }
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // onBack returns true for each of the three states, so the default back handling runs only
        // if it reports false.
        if (!onBack()) {
            super.onBackPressed();
        }
    }

    /**
     * 后退
     */
    private boolean onBack() {
        switch (state) {
            case LIST:
                //列表状态
                finish();
                break;
            case DETAILS:
                setState(State.LIST);
                // The state returns to LIST first, which brings back the feedback button, and then
                // the web fragment is asked to go back from the details it was showing.
                if (helpWebFragment != null) helpWebFragment.goBack();
                break;
            case FEEDBACK:
                setState(State.LIST);
                break;
            default:
                return false;
        }
        return true;
    }
}
