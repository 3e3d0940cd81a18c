/*
 * Runs the sign-in center, a full-screen activity that reuses the login layout, sets its title to
 * the sign_in_center string and shows a SignInDetailsFragment in the fragment container. The
 * activity is the details fragment's callback listener. When the fragment asks to open the rules,
 * a web page is opened instead of the rule fragment. A DETAILS/RULE state drives back handling:
 * RULE returns to the details fragment, and DETAILS closes the screen.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.fragment.BaseFragment;
import com.galririx.cloudcomputer.fragment.SignInDetailsFragment;
import com.galririx.cloudcomputer.fragment.SignInRuleFragment;
import com.galririx.cloudcomputer.presenter.FunctionManager;

public class SignInCenterActivity extends BaseActivity implements View.OnClickListener, SignInDetailsFragment.CallBackListener {
    enum State {
        DETAILS,
        RULE
    }

    private TextView textTitle = null;
    private String mNowFragmentId = null;
    private State state = State.DETAILS;
    /**
     * The details fragment is cached so that returning to DETAILS reuses the same instance and its
     * listener.
     */
    private SignInDetailsFragment signInDetailsFragment = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_login_layout);

        textTitle = findViewById(R.id.text_title);
        textTitle.setText(getResources().getString(R.string.sign_in_center));

        findViewById(R.id.back_but).setOnClickListener(this);

        // When recreating, the restored details fragment is given this new activity as its
        // listener. Its tag is recorded so that the setFragment call below sees the same id and
        // adds nothing.
        if (savedInstanceState != null) {
            Fragment restored = getSupportFragmentManager().findFragmentByTag("SignInDetailsFragment");
            if (restored instanceof SignInDetailsFragment) {
                signInDetailsFragment = (SignInDetailsFragment) restored;
                signInDetailsFragment.setCallBackListener(this);
                mNowFragmentId = "SignInDetailsFragment";
            }
        }
        // On a fresh start mNowFragmentId is null, so this adds the details fragment.
        setFragment("SignInDetailsFragment");
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Each switch removes the current fragment by tag, adds the new one under its id as tag, and
     * commits. An unknown id clears mNowFragmentId and commits nothing, so the current fragment
     * stays attached.
     */
    private void setFragment(String id) {
        if (id != null && !id.equals(mNowFragmentId)) {
            FragmentManager manager = getSupportFragmentManager();
            FragmentTransaction transaction = manager.beginTransaction();
            if (mNowFragmentId != null) {
                Fragment fragment = manager.findFragmentByTag(mNowFragmentId);
                if (fragment != null) {
                    transaction.remove(fragment);
                }
            }
            BaseFragment fragment = null;
            switch (id) {
                case "SignInDetailsFragment":
                    // Only the details fragment is created lazily and kept; each switch to the
                    // rule fragment builds a new instance.
                    if (signInDetailsFragment == null) {
                        signInDetailsFragment = new SignInDetailsFragment();
                        signInDetailsFragment.setCallBackListener(this);
                    }
                    fragment = signInDetailsFragment;
                    break;
                case "SignInRuleFragment":
                    fragment = new SignInRuleFragment();
                    break;
                default:
                    mNowFragmentId = null;
                    break;
            }

            if (fragment != null) {
                mNowFragmentId = id;
                transaction.add(R.id.fragment_container, fragment, id);
                transaction.commit();
            }
        }
    }

    /**
     * Setting the same state again does nothing. Only DETAILS changes the fragment; RULE just
     * records the state.
     */
    private void setState(State s) {
        if (state == s) {
            return;
        }
        state = s;
        switch (state) {
            case DETAILS:
                setFragment("SignInDetailsFragment");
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
            default:
                break;
        }
    }

    @Override
    public void onBackPressed() {
        if (!onBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Both known states consume the back press, so super.onBackPressed runs only for a state not
     * listed here.
     */
    private boolean onBack() {
        switch (state) {
            case RULE:
                setState(State.DETAILS);
                return true;
            case DETAILS:
                finish();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Opens the sign-in rules as a web page through FunctionManager, leaving the state and
     * fragment as they are.
     */
    @Override
    public void onOpenSignRule() {
        FunctionManager.getSingFunctionManager(this).openWebActivity(this, "http://cgdev.vendor.example/signinrule.html");
    }
}
