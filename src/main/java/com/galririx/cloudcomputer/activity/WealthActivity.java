/*
 * Hosts one of three fragments (profit, withdrawal, Alipay binding) in a single container, driven
 * by a State value. Fragments report back through the ICallBack methods, which move to the UI
 * thread and call setState. setState then swaps the fragment by tag through setFragment. Back
 * presses step from binding to withdrawal to profit and finish from the profit screen.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

import com.gyf.barlibrary.ImmersionBar;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.fragment.BaseFragment;
import com.galririx.cloudcomputer.fragment.BindingAlipayFragment;
import com.galririx.cloudcomputer.fragment.MyProfitFragment;
import com.galririx.cloudcomputer.fragment.WithdrawalFragment;
import com.galririx.cloudcomputer.myInterface.ICallBack;

public class WealthActivity extends BaseActivity implements ICallBack{
    /**
     * Tag of the fragment now in the container, used to find and remove it on the next switch.
     */
    private String mNowFragmentId = null;
    enum State {
        MY_PROFIT,
        WITHDRAWALS,
        BINDING_ALIPAY
    }

    /**
     * Starts at MY_PROFIT to match the fragment added in onCreate; it changes only through
     * setState.
     */
    private State state = State.MY_PROFIT;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wealth_layout);
        // After recreation the system may have restored a fragment while mNowFragmentId is null
        // again; removing it keeps a second fragment from stacking under the fresh profit
        // fragment.
        Fragment restored = getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if(restored != null) {
            getSupportFragmentManager().beginTransaction().remove(restored).commit();
        }
        setFragment("MyProfitFragment");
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
     * The same id, or a null id, does nothing. Otherwise the current fragment is removed by its
     * tag and a new one is added under the new id as its tag, with this activity as its callback.
     * The profit and withdrawal screens also reset the status bar colour. An unknown id clears
     * mNowFragmentId and commits nothing, so the removal is not applied.
     */
    private void setFragment(String fragmentId) {
        if(fragmentId != null && !fragmentId.equals(mNowFragmentId)) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction transaction = fragmentManager.beginTransaction();
            if(mNowFragmentId != null) {
                Fragment f = fragmentManager.findFragmentByTag(mNowFragmentId);
                if(f != null) {
                    transaction.remove(f);
                }
            }

            BaseFragment fragment = null;
            switch (fragmentId) {
                case "MyProfitFragment":
                    MyProfitFragment mMyProfitFragment = new MyProfitFragment();
                    mMyProfitFragment.setiCallBack(this);
                    ImmersionBar.with(this).reset().statusBarColor(R.color.color_ffffff).statusBarDarkFont(true,0.2f).fitsSystemWindows(true).init();
                    fragment = mMyProfitFragment;
                    break;
                case "WithdrawalFragment":
                    WithdrawalFragment mWithdrawalFragment = new WithdrawalFragment();
                    mWithdrawalFragment.setiCallBack(this);
                    ImmersionBar.with(this).reset().statusBarColor(R.color.color_3388FF).fitsSystemWindows(true).init();
                    fragment = mWithdrawalFragment;
                    break;
                case "BindingAlipayFragment":
                    BindingAlipayFragment mBindingAlipayFragment = new BindingAlipayFragment();
                    mBindingAlipayFragment.setiCallBack(this);
                    fragment = mBindingAlipayFragment;
                    break;
                default:
                    mNowFragmentId = null;
                    break;
            }

            if(fragment != null) {
                mNowFragmentId = fragmentId;
                transaction.add(R.id.fragment_container,fragment, fragmentId);
                transaction.commit();
            }
        }
    }

    @Override
    public void onBackPressed() {
        if(!onBack()) {
            super.onBackPressed();
        }
    }

    /**
     * Returns true in all three states, so super.onBackPressed is reached only through the default
     * branch. On the two inner screens, back moves one state up instead of closing the activity.
     */
    private boolean onBack() {
        boolean result = true;
        switch (state) {
            case MY_PROFIT:
                finish();
                break;
            case WITHDRAWALS:
                setState(State.MY_PROFIT);
                break;
            case BINDING_ALIPAY:
                setState(State.WITHDRAWALS);
                break;
            default:
                result = false;
                break;
        }
        return result;
    }

    @Override
    public void onBackClick(){
        // Posted like the two below: a bind that succeeds calls this from the request's thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                onBack();
            }
        });
    }

    @Override
    public void onGotoWithdrawal(){
        // Fragment transactions and the status bar change in setFragment touch the UI, so the
        // switch is posted to the main thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setState(State.WITHDRAWALS);
            }
        });
    }

    @Override
    public void onGotoBindingAlipay(){
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                setState(State.BINDING_ALIPAY);
            }
        });
    }

    /**
     * The equality guard avoids rebuilding the fragment already shown. Each state maps to the tag
     * that setFragment expects.
     */
    private void setState(State state) {
        if(this.state == state) return;
        this.state = state;
        switch (state) {
            case MY_PROFIT:
                setFragment("MyProfitFragment");
                break;
            case WITHDRAWALS:
                setFragment("WithdrawalFragment");
                break;
            case BINDING_ALIPAY:
                setFragment("BindingAlipayFragment");
                break;
        }
    }
}
