/*
 * Generic host activity that shows one settings fragment, chosen by the "pageTitle" intent extra.
 * Each static starter sets one of three titles. onCreate builds the matching fragment through
 * getFragment, which also copies the title into the header text and into the fragment's "title"
 * argument.
 */
package com.galririx.cloudgame.tv.setting;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgame.tv.base.TvBaseFragment;

public class TvFragmentWrapActivity extends TvBaseActivity {
    FragmentManager mFragmentManager;
    TextView tv_title;

    /**
     * The feedback and FAQ starters open the same fragment class. It tells them apart by the title
     * passed on as its argument.
     */
    public static void startFeedBack(Context context) {
        Intent intent = new Intent(context, TvFragmentWrapActivity.class);
        intent.putExtra("pageTitle", "问题反馈");
        context.startActivity(intent);
    }

    public static void startFAQ(Context context) {
        Intent intent = new Intent(context, TvFragmentWrapActivity.class);
        intent.putExtra("pageTitle", "FAQ");
        context.startActivity(intent);
    }

    public static void startAccountHelper(Context context) {
        Intent intent = new Intent(context, TvFragmentWrapActivity.class);
        intent.putExtra("pageTitle", "上号助手");
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mFragmentManager = getSupportFragmentManager();
        setContentView(R.layout.activity_tv_fragment_container);
        // tv_title must be bound here, before getFragment, which writes the header text.
        tv_title = findViewById(R.id.tv_title);
        // On recreation the system restores the old fragment under the "frameContainer" tag, so it
        // is removed first. A fresh one is then added below, leaving a single copy.
        if (savedInstanceState != null) {
            FragmentTransaction trans = mFragmentManager.beginTransaction();
            trans.remove(mFragmentManager.findFragmentByTag("frameContainer"));
            trans.commitAllowingStateLoss();
        }

        TvBaseFragment mainFragment = getFragment();
        // An unknown or missing title gives no fragment, and the activity shows only the header
        // with an empty container.
        if (mainFragment == null) return;

        android.support.v4.app.FragmentTransaction trans = getSupportFragmentManager().beginTransaction();
        // The tag matches the one removed above on recreation, so the two steps must use the same
        // string.
        trans.add(R.id.frameContainer, mainFragment, "frameContainer");
        trans.show(mainFragment);
        trans.commitAllowingStateLoss();

    }

    TvBaseFragment getFragment() {
        String pageTitle = getIntent().getStringExtra("pageTitle");
        TvBaseFragment fragment = null;
        Bundle bundle = new Bundle();
        bundle.putString("title", pageTitle);
        // Example: startFAQ sets "FAQ". This builds a TvFeedBackFragment with title "FAQ", which
        // then shows the QR code.
        if ("问题反馈".equals(pageTitle)) {
            fragment = new TvFeedBackFragment();
        } else if ("FAQ".equals(pageTitle)) {
            fragment = new TvFeedBackFragment();
        } else if ("上号助手".equals(pageTitle)) {
            fragment = new TvAccountHelperFragment();
        }
        if (fragment != null) {
            fragment.setArguments(bundle);
        }
        // The header is set even when no fragment matched, and shows whatever title arrived.
        tv_title.setText(pageTitle);
        return fragment;
    }
}
