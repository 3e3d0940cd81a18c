/*
 * Shows three ranking tabs in a LabelView and switches one fragment container among three
 * RankingListFragment instances, one per tab. A label tap marks only that label selected, redraws
 * the labels and calls setFragment with that tab's tag. setFragment hides the current fragment,
 * then either adds the tab's fragment on first use or shows the cached one, so each tab keeps its
 * fragment across switches. mNowFragmentId holds the tag now on screen, and the back button and
 * system back key both finish the activity while state is NULL.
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
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.fragment.RankingListFragment;
import com.galririx.cloudcomputer.tools.UtilTool;

public class RankingListActivity extends BaseActivity implements View.OnClickListener{

	/**
	 * Starts as NULL and is never reassigned here, so onBack always finishes and returns true.
	 */
	private State state = State.NULL;
	private String mNowFragmentId = null;

	private TextView textTitle = null;
	private LabelView labelView = null;

	/**
	 * The label ids 0, 1 and 2 are the keys the click listener maps to fragment tags; the first
	 * starts selected to match the fragment set at the end of onCreate.
	 */
	private LabelView.publicLabel publicLabels[] = null;

	/**
	 * Cached per tab and created lazily by setFragment; they are null again whenever the activity
	 * is recreated.
	 */
	private RankingListFragment rankingListFragment1 = null;
	private RankingListFragment rankingListFragment2 = null;
	private RankingListFragment rankingListFragment3 = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		publicLabels = new LabelView.publicLabel[]{
				new LabelView.publicLabel(getResources().getString(R.string.hot_games),true,0),
				new LabelView.publicLabel(getResources().getString(R.string.new_products),false,1),
				new LabelView.publicLabel(getResources().getString(R.string.word_mouth_recommendation),false,2),

		};

		setContentView(R.layout.activity_ranking_list_layout);
		findViewById(R.id.line_view).setVisibility(View.GONE);

		textTitle = (TextView)findViewById(R.id.text_title);
		textTitle.setText(getResources().getString(R.string.ranking_list));
		findViewById(R.id.back_but).setOnClickListener(this);

		labelView = (LabelView)findViewById(R.id.label_view);
		labelView.setTouch(true);
		labelView.setLabelStyle(LabelView.LabelStyle.SMOOTH);
		labelView.setTextColorid(R.color.color_656565);
		labelView.setTextPreesColorid(R.color.color_ffffff);
		labelView.setButColorid(R.color.color_f5f7f9);
		labelView.setButPreesColorid(R.color.text_456dfb);
		labelView.setTextSize(12);
		labelView.setTextPaing(6, 10, 10, 6);
		labelView.setHorizontaDistance(8);
		labelView.setLabelClicklistener(new LabelView.OnLabelClicklistener() {
			@Override
			public void OnLabelClick(LabelView.Label label) {

				// Exactly one label ends up selected, the one whose id matches the tapped label,
				// and setLabels then redraws with the new flags.
				for(LabelView.publicLabel l : publicLabels){
					if(label.id == l.id){
						l.isSelect = true;
					}else{
						l.isSelect = false;
					}
				}
				labelView.setLabels(publicLabels);

				// Ids outside 0 to 2 fall through with no fragment change.
				switch(label.id){
					case 0:
						setFragment("RankingListFragment_1");
						break;
					case 1:
						setFragment("RankingListFragment_2");
						break;
					case 2:
						setFragment("RankingListFragment_3");
						break;
				}
			}
		});
		labelView.setLabels(publicLabels);

		// Fragments restored from saved state are removed, so the first tab is created afresh.
		if(savedInstanceState != null){
			UtilTool.removeRestoredFragments(getSupportFragmentManager(), "RankingListFragment_1", "RankingListFragment_2", "RankingListFragment_3");
		}

		setFragment("RankingListFragment_1");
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

		// A null tag or the tag already on screen does nothing, so tapping the active tab again
		// builds no transaction.
		if((id == null) || (id.equals(mNowFragmentId))){
			return;
		}

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		// The outgoing fragment is hidden, not removed, so it stays in the manager with its state
		// until it is shown again.
		if(mNowFragmentId != null){
			Fragment fragment = manager.findFragmentByTag(mNowFragmentId);
			if(fragment != null){
				transaction.hide(fragment);
			}
		}

		RankingListFragment fragment = null;
		switch(id){
			case "RankingListFragment_1":

				if(rankingListFragment1 == null){
					rankingListFragment1 = new RankingListFragment();
					Bundle b = new Bundle();
					b.putString("id", id);
					rankingListFragment1.setArguments(b);
					transaction.add(R.id.fragment_container, rankingListFragment1, id);
				}else{
					fragment = rankingListFragment1;
				}

				mNowFragmentId = id;
				break;
			case "RankingListFragment_2":

				// Example: the first tap on label 1 while tab 0 is current hides tag
				// RankingListFragment_1, creates this fragment with argument id set to its own tag
				// and adds it under that tag; a later tap on label 0 hides it and shows the cached
				// first fragment.
				if(rankingListFragment2 == null){
					rankingListFragment2 = new RankingListFragment();
					Bundle b = new Bundle();
					b.putString("id", id);
					rankingListFragment2.setArguments(b);
					transaction.add(R.id.fragment_container, rankingListFragment2, id);
				}else{
					fragment = rankingListFragment2;
				}

				mNowFragmentId = id;
				break;
			case "RankingListFragment_3":

				if(rankingListFragment3 == null){
					rankingListFragment3 = new RankingListFragment();
					Bundle b = new Bundle();
					b.putString("id", id);
					rankingListFragment3.setArguments(b);
					transaction.add(R.id.fragment_container, rankingListFragment3, id);
				}else{
					fragment = rankingListFragment3;
				}

				mNowFragmentId = id;
				break;
		}

		// Set only when the tab's fragment already existed; a newly added fragment is visible
		// without a show call.
		if(fragment != null){
			transaction.show(fragment);
		}

		if(mNowFragmentId != null){
			transaction.commit();
		}
	}

	enum State {

		NULL,
	}
}
