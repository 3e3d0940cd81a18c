package com.galririx.cloudgame.tv.base;

import android.support.v4.app.Fragment;

import org.greenrobot.eventbus.EventBus;

/**
 * Base of the TV pages. The host activity calls requestFocus when focus should move into the
 * page; each page overrides it with its first focus target.
 */
public class TvBaseFragment extends Fragment {

    public void requestFocus() {

    }

    /**
     * Called from onCreateView; the registration ends with the view in onDestroyView.
     */
    public void openEventBus() {
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDestroyView() {
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        super.onDestroyView();
    }
}
