/*
 * Shows a full-screen host for one SharingCenterFragment and relays share results from the Tencent
 * SDK. Results that come back through onActivityResult go to the SDK with mIUListener. That
 * listener shows a toast and, on success, posts a ShareEvent on the default EventBus for other
 * subscribers. The only screen state is NULL, so both the back button and the system back key
 * close the activity.
 */
package com.galririx.cloudcomputer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.eventbus.ShareEvent;
import com.galririx.cloudcomputer.fragment.SharingCenterFragment;
import com.galririx.cloudcomputer.tools.ToastUtil;

import org.greenrobot.eventbus.EventBus;

public class SharingCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * NULL is the only value, so onBack always reaches its finishing case.
     */
    enum State {
        NULL
    }

    private State state = State.NULL;
    /**
     * Holds the tag of the fragment now in the container; setFragment uses it to skip re-adding
     * the same one.
     */
    private String mNowFragmentId = null;
    private TextView textTitle = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_sharing_center_layout);

        findViewById(R.id.back_but).setOnClickListener(this);
        // After recreation the fragment manager has already restored the fragment under this tag.
        // Recording the tag instead of calling setFragment stops a second copy being added.
        if (getSupportFragmentManager().findFragmentByTag("SharingCenterFragment") != null) {
            mNowFragmentId = "SharingCenterFragment";
        } else {
            setFragment("SharingCenterFragment");
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * A null id or the current id does nothing. For "SharingCenterFragment", any current fragment
     * is removed and a new instance is added under the id as its tag. Any other id clears
     * mNowFragmentId and commits nothing, so the pending removal never takes effect.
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
            Fragment fragment = null;
            switch (id) {
                case "SharingCenterFragment":
                    fragment = new SharingCenterFragment();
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

    /**
     * super.onBackPressed runs only when onBack declines, which cannot happen while the state
     * stays NULL.
     */
    @Override
    public void onBackPressed() {
        if (!onBack()) {
            super.onBackPressed();
        }
    }

    private boolean onBack() {
        switch (state) {
            case NULL:
                finish();
                return true;
            default:
                break;
        }
        return false;
    }

    /**
     * Receives the SDK's share outcome. Only onComplete posts the ShareEvent; errors and cancels
     * just show a toast.
     */
    private IUiListener mIUListener = new IUiListener() {
        @Override
        public void onComplete(Object o) {
            ToastUtil.showShort(SharingCenterActivity.this, "分享成功");
            EventBus.getDefault().post(new ShareEvent());
        }

        @Override
        public void onError(UiError uiError) {
            ToastUtil.showShort(SharingCenterActivity.this, "分享失败");
        }

        @Override
        public void onCancel() {
            ToastUtil.showShort(SharingCenterActivity.this, "分享取消");

        }
    };

    /**
     * The result data is given to the SDK through both of its result entry points with the same
     * listener, and the SDK reports through mIUListener.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Tencent.onActivityResultData(requestCode, resultCode, data, mIUListener);
        Tencent.handleResultData(data, mIUListener);

    }
}
