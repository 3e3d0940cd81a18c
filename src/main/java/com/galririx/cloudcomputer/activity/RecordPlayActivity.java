/*
 * Hosts a single RecordPlayFragment under the recently-played title, reusing the login layout for
 * its title bar, back button and fragment container. setFragment removes the fragment the current
 * tag points to and adds a new one, so each call with a new tag builds a fresh fragment. Back
 * finishes the activity while state is NULL.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.fragment.RecordPlayFragment;
import com.galririx.cloudcomputer.tools.UtilTool;

public class RecordPlayActivity extends BaseActivity implements View.OnClickListener{

	private State state = State.NULL;
	private String mNowFragmentId = null;

	private TextView textTitle = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_login_layout);
		findViewById(R.id.line_view).setVisibility(View.GONE);

		textTitle = (TextView)findViewById(R.id.text_title);
		textTitle.setText(getResources().getString(R.string.played_recently));
		findViewById(R.id.back_but).setOnClickListener(this);

		// The fragment restored from saved state is removed, so a fresh one is added below.
		if(savedInstanceState != null){
			UtilTool.removeRestoredFragments(getSupportFragmentManager(), "RecordPlayFragment");
		}

		setFragment("RecordPlayFragment");
	}

	@Override
	public void onClick(View v){

		switch(v.getId()){
			case R.id.back_but:
				onBack();
				break;
		}
	}

	@Override
	public void onBackPressed(){
		if(!onBack()){
			super.onBackPressed();
		}
	}

	private boolean onBack(){

		switch(state){
			case NULL:
				finish();
				return true;
		}
		return false;
	}

	private void setFragment(String id){

		// mNowFragmentId starts null, so the first call from onCreate always proceeds.
		if((id == null) || (id.equals(mNowFragmentId))){
			return;
		}

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		if(mNowFragmentId != null){
			Fragment fragment = manager.findFragmentByTag(mNowFragmentId);
			if(fragment != null){
				// Removed rather than hidden, so the old fragment's state is discarded.
				transaction.remove(fragment);
			}
		}

		RecordPlayFragment fragment = null;
		switch(id){
			case "RecordPlayFragment":
				fragment = new RecordPlayFragment();
				break;
			// An unknown tag clears the current tag, and because nothing is committed the queued
			// removal never runs.
			default:
				mNowFragmentId = null;
				break;
		}

		if(fragment != null){
			// Example: setFragment("RecordPlayFragment") from onCreate adds a new fragment under
			// that tag and records it, so a repeat call returns early.
			mNowFragmentId = id;
			transaction.add(R.id.fragment_container, fragment, id);
			transaction.commit();
		}
	}

	enum State {

		NULL,
	}
}
