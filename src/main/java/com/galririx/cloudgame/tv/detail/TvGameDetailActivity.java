/*
 * Hosts the game detail screen. start() puts the game id into the intent, and onCreate copies it
 * into the arguments of a new TvGameDetailFragment shown in the body container. A user header
 * delegate is created first so that the login event handler can refresh it.
 */
package com.galririx.cloudgame.tv.detail;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.eventbus.UserLoginEvent;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgame.tv.user.TvUserHeaderDelegate;
import com.galririx.cloudgame.tv.util.LogUtils;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TvGameDetailActivity extends TvBaseActivity {
    TvUserHeaderDelegate mHeaderViewDelegate;
    public static void start(Context context, String gameId) {
        Intent intent = new Intent(context, TvGameDetailActivity.class);
        // The "gameId" key must match the one read back in onCreate and by the fragment's
        // arguments.
        intent.putExtra("gameId", gameId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_tv_with_header);
        mHeaderViewDelegate = new TvUserHeaderDelegate(this, findViewById(R.id.layout_user_header));
        // On recreation the fragment manager restores the existing fragment with its arguments, so
        // a second one is only built on first creation.
        if (savedInstanceState == null) {
            Fragment fragment = new TvGameDetailFragment();
            Bundle args = new Bundle();
            args.putString("gameId", getIntent().getStringExtra("gameId"));
            fragment.setArguments(args);
            getSupportFragmentManager().beginTransaction().replace(R.id.bodyContainer, fragment).commit();
        }
        // Comes after mHeaderViewDelegate is assigned, because onUserLogin dereferences it.
        openEventBus();
    }
    /**
     * Runs on the main thread because it updates header views.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserLogin(UserLoginEvent event) {// 登录
        LogUtils.d("TvGameDetailActivity onLoginEvent");
        mHeaderViewDelegate.setUserInfo();
    }
}
