/*
 * A coupon screen that shows one of three pages in a single container: usable coupons, expired
 * coupons and the usage rules. setState chooses the page and sets the title, the rules button's
 * visibility and status. setFragment then, in one transaction, hides the current fragment and
 * either adds the target on first use or shows the kept instance. status records which list was
 * open before the rules page, so back returns to that list. The back button and the system back
 * key both go through onBack.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.fragment.BaseFragment;
import com.galririx.cloudcomputer.fragment.DiscountOverdueFragment;
import com.galririx.cloudcomputer.fragment.DiscountRuleFragment;
import com.galririx.cloudcomputer.fragment.DiscountUseFragment;
import com.galririx.cloudcomputer.tools.UtilTool;

public class DiscountCouponActivity extends BaseActivity implements View.OnClickListener, DiscountUseFragment.ICallBackLisenter {

    /**
     * Starts as USE_DISCOUNT to match the page onCreate shows. setState returns early when the
     * state is unchanged, so onCreate calls setFragment directly.
     */
    private State state = State.USE_DISCOUNT;
    /**
     * The tag of the fragment now shown; it is null until the first setFragment call.
     */
    private String mNowFragmentId = null;
    private TextView mTextTitle = null;
    private TextView mRule = null;
    /**
     * 0 means the usable list and 1 the expired list; USE_RULE leaves it unchanged, so onBack can
     * return to the list that opened the rules.
     */
    private int status = 0;
    private DiscountRuleFragment mDiscountRuleFragment = null;
    private DiscountUseFragment mDiscountUseFragment = null;
    private DiscountOverdueFragment mDiscountOverdueFragment = null;

    @Override
    public void onFragmentChange() {
        // DiscountUseFragment calls this through ICallBackLisenter to open the expired-coupon
        // page.
        setState(State.OVERDUE_DISCOUNT);
    }

    enum State {
//        使用优惠券页面    已失效页面   规则页面
        USE_DISCOUNT, OVERDUE_DISCOUNT, USE_RULE,
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_discount_coupon);
        mTextTitle = findViewById(R.id.text_title);
        mTextTitle.setText("我的优惠券");
        findViewById(R.id.back_but).setOnClickListener(this);
        mRule = findViewById(R.id.but_feedback);
        mRule.setOnClickListener(this);

        // Fragments restored from saved state are removed, so the pages below are created afresh.
        if (savedInstanceState != null) {
            // After recreation, the three fragment fields start out null, so without this removal
            // setFragment would add a second fragment under the same tag.
            UtilTool.removeRestoredFragments(getSupportFragmentManager(), "DiscountUseFragment", "DiscountRuleFragment", "DiscountOverdueFragment");
        }

        setFragment("DiscountUseFragment");
    }

    private void setFragment(String fragmentId) {
        // A request for the page already shown does nothing, so no empty transaction is committed.
        if (fragmentId == null || fragmentId.equals(mNowFragmentId)) {
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        if (mNowFragmentId != null) {
            Fragment hideFragment = manager.findFragmentByTag(mNowFragmentId);
            if (hideFragment != null) {
                fragmentTransaction.hide(hideFragment);
            }
        }
        BaseFragment tempFragment = null;
        switch (fragmentId) {
            case "DiscountUseFragment":
                if (mDiscountUseFragment == null) {
                    mDiscountUseFragment = new DiscountUseFragment();
                    mDiscountUseFragment.setICallBackLisenter(this);
                    // The tag equals fragmentId, so the next switch can find this fragment by
                    // mNowFragmentId and hide it.
                    fragmentTransaction.add(R.id.fragment_container, mDiscountUseFragment, fragmentId);
                } else {
                    tempFragment = mDiscountUseFragment;
                }
                mNowFragmentId = fragmentId;
                break;
            case "DiscountRuleFragment":
                if (mDiscountRuleFragment == null) {
                    mDiscountRuleFragment = new DiscountRuleFragment();
                    fragmentTransaction.add(R.id.fragment_container, mDiscountRuleFragment, fragmentId);
                } else {
                    tempFragment = mDiscountRuleFragment;
                }
                mNowFragmentId = fragmentId;
                break;
            case "DiscountOverdueFragment":
                if (mDiscountOverdueFragment == null) {
                    mDiscountOverdueFragment = new DiscountOverdueFragment();
                    fragmentTransaction.add(R.id.fragment_container, mDiscountOverdueFragment, fragmentId);
                } else {
                    tempFragment = mDiscountOverdueFragment;
                }
                mNowFragmentId = fragmentId;
                break;
        }
        // A newly added fragment is visible by default, so only a reused, previously hidden one
        // needs show().
        if (tempFragment != null) {
            fragmentTransaction.show(tempFragment);
        }
        if (mNowFragmentId != null) {
            fragmentTransaction.commit();
        }

    }

    private void setState(State newSate) {
        if (state == newSate) {
            return;
        }
        state = newSate;
        switch (state) {
            case USE_DISCOUNT:
                mRule.setVisibility(View.VISIBLE);
                mTextTitle.setText("我的优惠券");
                status = 0;
                setFragment("DiscountUseFragment");
                break;
            case OVERDUE_DISCOUNT:
                mRule.setVisibility(View.VISIBLE);
                mTextTitle.setText("已失效的券");
                status = 1;
                setFragment("DiscountOverdueFragment");
                break;
            case USE_RULE:
                mRule.setVisibility(View.GONE);
                mTextTitle.setText("优惠券使用规则");
                setFragment("DiscountRuleFragment");
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_but:
                onBack();
                break;
            case R.id.but_feedback:
                setState(State.USE_RULE);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // Each of the three states returns true in onBack, so the default system back is not
        // reached with the current states.
        if (!onBack()) {
            super.onBackPressed();
        }
    }

    private boolean onBack() {
        switch (state) {
            case USE_DISCOUNT:
                finish();
                return true;
            case USE_RULE:
                // For example, expired page (status 1) to rules, then back, returns to the expired
                // page. Back again goes to the usable list, and back once more finishes the
                // screen.
                if (status==0){
                    setState(State.USE_DISCOUNT);
                }else {
                    setState(State.OVERDUE_DISCOUNT);
                }
                return true;
            case OVERDUE_DISCOUNT:
                setState(State.USE_DISCOUNT);
                return true;
            default:
                return false;
        }
    }
}
