/*
 * Base class for the app's activities. On creation, it sends the user to WelcomeActivity when
 * AppStatusManager reports the recycled state; otherwise it styles the status bar white with dark
 * icons. Each resume records the activity as FunctionManager's top activity, and onDestroy
 * releases the ImmersionBar.
 */
package com.galririx.cloudcomputer.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;

import com.gyf.barlibrary.ImmersionBar;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudgamesdk.tool.AppStatus;
import com.galririx.cloudgamesdk.tool.AppStatusManager;

/**
 * 每个界面的基调继承的类
 */
public class BaseActivity extends FragmentActivity {

    public final String TAG = getClass().getName();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppStatusManager.getInstance().getAppStatus() == AppStatus.STATUS_RECYCLE) {
            //  App 被回收后又重新进入的话，跳到欢迎页
            Intent intent = new Intent(BaseActivity.this, WelcomeActivity.class); // 通过Intent指定跳转页面
            // CLEAR_TASK combined with NEW_TASK empties the task, so WelcomeActivity becomes the
            // only screen left in it.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent.FLAG_ACTIVITY_NEW_TASK); // 设置Intent的Flags属性
            startActivity(intent); // 开始跳转
            finish(); // 干掉当前的Activity
            // finish() only schedules the teardown, so code in a subclass's onCreate after
            // super.onCreate still runs.
            return;
        }

        //状态变色修改
        ImmersionBar.with(this)
                .statusBarColor(R.color.color_ffffff)
                .statusBarDarkFont(true, 0.2f)
                .fitsSystemWindows(true)
                .init();	  //所有子类都将继承这些相同的属性
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Each resume overwrites the stored activity, so the most recently resumed screen is the
        // one FunctionManager holds.
        FunctionManager.getSingFunctionManager(this).setTopActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        ImmersionBar.with(this).destroy();
    }

}
