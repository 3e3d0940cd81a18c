package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.fragment.MyCardBagFragment;

/**
 * 我的卡包: shows MyCardBagFragment under a title bar.
 */
public class MyCardBagActivity extends BaseActivity implements View.OnClickListener {

    private TextView textTitle = null;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        findViewById(R.id.line_view).setVisibility(View.GONE);

        textTitle = (TextView) findViewById(R.id.text_title);
        textTitle.setText("我的卡包");
        findViewById(R.id.back_but).setOnClickListener(this);

        FragmentManager manager = getSupportFragmentManager();
        // A fragment restored with the activity is kept rather than added a second time.
        if (manager.findFragmentByTag(MyCardBagFragment.ID) == null) {
            FragmentTransaction transaction = manager.beginTransaction();
            transaction.add(R.id.fragment_container, new MyCardBagFragment(), MyCardBagFragment.ID);
            transaction.commit();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_but:
                finish();
                break;
        }
    }
}
