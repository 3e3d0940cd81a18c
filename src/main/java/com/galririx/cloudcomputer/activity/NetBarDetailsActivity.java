/*
 * Swaps two fragments in one container, the cafe details and a photo gallery, by hiding the
 * current one and adding or showing the other, driven by a two-value State. The screen needs an
 * "id" extra and closes at once without one. After recreation, fragments found by tag get this
 * activity reattached as their callback. The details fragment opens the gallery through
 * onGotoPhoto; back from the gallery returns to details, and back from details finishes.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.WindowManager;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.fragment.BaseFragment;
import com.galririx.cloudcomputer.fragment.NetBarDetailsFragment;
import com.galririx.cloudcomputer.fragment.PhotoFragment;
import com.galririx.cloudcomputer.myInterface.INetBarModeCallBack;

import java.util.ArrayList;

/**
 * 云网吧详情
 */
public class NetBarDetailsActivity extends BaseActivity implements INetBarModeCallBack {

    /**
     * Tag of the visible fragment, null before the first switch; setFragment does nothing when
     * asked for this tag again.
     */
    private String mNowFragmentId = null;
    enum State{
        DETAILS /* 详情 */, PHOTO /* 图集 */
    }
    /**
     * setState ignores a request for the state already held.
     */
    private State state = State.DETAILS;

    private String netBarId = null;
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_wealth_layout);
        netBarId = getIntent().getStringExtra("id");
        // Without an id, finish and return before any fragment is created.
        if (netBarId == null){
            finish();
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        // After recreation the fragments come back by tag while these fields start null, so the
        // callback must be set again.
        mNetBarDetailsFragment = (NetBarDetailsFragment) manager.findFragmentByTag("NetBarDetailsFragment");
        if (mNetBarDetailsFragment != null){
            mNetBarDetailsFragment.setiCallBack(this);
        }
        mPhotoFragment = (PhotoFragment) manager.findFragmentByTag("PhotoFragment");
        if (mPhotoFragment != null){
            mPhotoFragment.setiCallBack(this);
            // A restored gallery is marked current so the switch below hides it and shows details,
            // which matches state resetting to DETAILS.
            mNowFragmentId = "PhotoFragment";
        }
        setFragment("NetBarDetailsFragment");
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

    private NetBarDetailsFragment mNetBarDetailsFragment = null;
    private PhotoFragment mPhotoFragment = null;

    /**
     * Hides the current fragment by tag, then adds the requested one on first use or shows the
     * existing one, resetting its arguments on every switch.
     */
    private void setFragment(String name){
        if (name == null || name.equals(mNowFragmentId)){
            return;
        }
        FragmentManager manager = getSupportFragmentManager();
        FragmentTransaction transaction = manager.beginTransaction();
        if (mNowFragmentId != null){
            Fragment fragment = manager.findFragmentByTag(mNowFragmentId);
            if(fragment != null) {
                transaction.hide(fragment);
            }
        }
        BaseFragment fragment = null;
        switch (name){
            case "NetBarDetailsFragment":
                if (mNetBarDetailsFragment == null){
                    mNetBarDetailsFragment = new NetBarDetailsFragment();
                    mNetBarDetailsFragment.setiCallBack(this);
                    transaction.add(R.id.fragment_container, mNetBarDetailsFragment, name);
                } else {
                    fragment = mNetBarDetailsFragment;
                }
                // The details fragment always gets the cafe id in its arguments.
                Bundle bundle = new Bundle();
                bundle.putString("id", netBarId);
                mNetBarDetailsFragment.setArguments(bundle);
                mNowFragmentId = name;
                break;
            case "PhotoFragment":
                if (mPhotoFragment == null){
                    mPhotoFragment = new PhotoFragment();
                    mPhotoFragment.setiCallBack(this);
                    transaction.add(R.id.fragment_container, mPhotoFragment, name);
                } else {
                    fragment = mPhotoFragment;
                }
                Bundle bundle1 = new Bundle();
                // The gallery gets the URLs and start index stored by the latest onGotoPhoto.
                bundle1.putStringArrayList("urls", mUrls);
                bundle1.putInt("index", mIndex);
                mPhotoFragment.setArguments(bundle1);
                mNowFragmentId = name;
                break;
        }
        if (fragment != null) {
            transaction.show(fragment);
        }
        if (mNowFragmentId != null) {
            transaction.commit();
        }
    }

    @Override
    public void onBackClick() {
        onBack();
    }

    @Override
    public void onBackPressed() {
        if (!onBack()){
            super.onBackPressed();
        }
    }

    /**
     * Returns true when it handled back: PHOTO goes back to DETAILS and DETAILS finishes; only the
     * default branch returns false, which leaves back to the system.
     */
    private boolean onBack(){
        switch (state){
            case PHOTO:
                setState(State.DETAILS);
                break;
            case DETAILS:
                finish();
                break;
            default:
                return false;
        }
        return true;
    }

    private ArrayList<String> mUrls = null;
    private int mIndex = 0;
    @Override
    public void onGotoPhoto(ArrayList<String> urls, int index) {
        // Stored before setState because setFragment reads them when building the gallery's
        // arguments.
        this.mUrls = urls;
        this.mIndex = index;
        setState(State.PHOTO);
    }

    private void setState(State state){
        if (this.state == state){
            return;
        }
        this.state = state;
        switch (state){
            case PHOTO:
                setFragment("PhotoFragment");
                break;
            case DETAILS:
                setFragment("NetBarDetailsFragment");
                break;
                default:
                    break;
        }
    }
}
