/*
 * Runs a search screen with an EditText, a RecyclerView of recent search terms and a
 * SearchGameListFragment that shows the results. Touching the field shows the history list, and
 * touching the fragment area hides it. A keyboard search or a history tap goes through
 * startSearch, which updates the history, saves it through FunctionManager and passes the term to
 * the fragment. The history is loaded from FunctionManager in onCreate and held in dataList, which
 * startSearch edits in place; back or cancel finishes the activity while state is NULL.
 */
package com.galririx.cloudcomputer.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.SearchRecordListAdapter;
import com.galririx.cloudcomputer.fragment.SearchGameListFragment;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.cloudgamesdk.view.WrapContentLinearLayoutManager;

import java.util.ArrayList;

public class SearchActivity extends BaseActivity implements View.OnClickListener,SearchRecordListAdapter.ItemClickListener,TextView.OnEditorActionListener{

	private State state = State.NULL;
	private String mNowFragmentId = null;

	private EditText editSearch = null;
	private RecyclerView recordList = null;
	private SearchRecordListAdapter recordListAdapter = null; //搜索记录

	private FunctionManager functionManager = null;
	private ArrayList<String> dataList = null;

	private SearchGameListFragment searchGameListFragment = null;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		functionManager = FunctionManager.getSingFunctionManager(this);

		setContentView(R.layout.activity_search_layout);

		// Returning false leaves the touch to the views below, so hiding the history does not
		// swallow the tap on the results.
		findViewById(R.id.fragment_container).setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					recordList.setVisibility(View.GONE);
				}
				return false;
			}
		});

		editSearch = (EditText)findViewById(R.id.edit_search);
		editSearch.setOnEditorActionListener(this);
		// Same pattern: the list appears on press while the field still gets its normal focus and
		// cursor handling.
		editSearch.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_DOWN){
					recordList.setVisibility(View.VISIBLE);
				}
				return false;
			}
		});
		findViewById(R.id.but_clean).setOnClickListener(this);
		findViewById(R.id.text_cancel).setOnClickListener(this);

		recordList = (RecyclerView)findViewById(R.id.record_list);
		recordListAdapter = new SearchRecordListAdapter(this);
		recordListAdapter.setItemClickListener(this);
		WrapContentLinearLayoutManager layoutManager = new WrapContentLinearLayoutManager(this,LinearLayoutManager.VERTICAL,false);
		recordList.setLayoutManager(layoutManager);
		recordList.setAdapter(recordListAdapter);

		// The adapter receives the same list object that startSearch later edits and passes back.
		dataList = functionManager.getSearchRecordList();
		recordListAdapter.setDatas(dataList);

		// If the manager already holds a fragment under this tag, adopting it and setting
		// mNowFragmentId makes the next call return early instead of adding a second copy.
		Fragment restored = getSupportFragmentManager().findFragmentByTag("SearchGameListFragment");
		if(restored instanceof SearchGameListFragment){
			searchGameListFragment = (SearchGameListFragment)restored;
			mNowFragmentId = "SearchGameListFragment";
		}
		setFragment("SearchGameListFragment");
	}

	private void setFragment(String id){

		if((id == null) || (id.equals(mNowFragmentId))){
			return;
		}

		FragmentManager manager = getSupportFragmentManager();
		FragmentTransaction transaction = manager.beginTransaction();

		if(mNowFragmentId != null){
			Fragment fragment = manager.findFragmentByTag(mNowFragmentId);
			if(fragment != null){
				transaction.remove(fragment);
			}
		}

		SearchGameListFragment fragment = null;
		switch(id){
			case "SearchGameListFragment":
				// Reuses the adopted or earlier instance, so startSearch talks to the same object
				// that is added here.
				if(searchGameListFragment == null){
					searchGameListFragment = new SearchGameListFragment();
				}
				fragment = searchGameListFragment;
				break;
			default:
				mNowFragmentId = null;
				break;
		}

		if(fragment != null){
			mNowFragmentId = id;
			transaction.add(R.id.fragment_container, fragment, id);
			transaction.commit();
		}
	}

	@Override
	public void onClick(View v){

		switch(v.getId()){
			case R.id.but_clean:
				editSearch.setText("");
				recordList.setVisibility(View.GONE);
				break;
			case R.id.text_cancel:
				onBack();
				break;
			case R.id.edit_search:
				recordList.setVisibility(View.VISIBLE);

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

	private void startSearch(String title){
		recordList.setVisibility(View.GONE);

		// Null, empty and whitespace-only input only hides the history; nothing is stored or
		// searched.
		if((title != null) && !title.isEmpty() && !title.trim().isEmpty()){

			title = title.trim();
			editSearch.setText(title);

			if(dataList == null){
				dataList = new ArrayList<>();
			}else{
				//remove重复
				for(int i = dataList.size() - 1; i >= 0; --i){
					if(title.equals(dataList.get(i))){
						dataList.remove(i);
					}
				}
			}
			// Example: with ten terms a to j, searching c drops c and puts it first, still ten;
			// searching k makes eleven, and the loop below trims index 10, dropping j.
			dataList.add(0,title);
			if(dataList.size() > 10){
				for(int i = dataList.size() - 1; i >= 10; --i){
					dataList.remove(i);
				}
			}

			recordListAdapter.setDatas(dataList);
			// Hands the capped, newest-first list to FunctionManager for storage.
			functionManager.setSearchRecordList(dataList);

			if(searchGameListFragment != null){
				searchGameListFragment.search(title);
			}
		}
	}

	@Override
	public void onItemClick(String title){
		startSearch(title);
		hideSoftKeyboard();
	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event){
		// Only the search action is consumed; other IME actions return false for default handling.
		if(actionId == EditorInfo.IME_ACTION_SEARCH){
			startSearch(editSearch.getText().toString());
			hideSoftKeyboard();
			return true;
		}
		return false;
	}

	private void hideSoftKeyboard(){
		InputMethodManager inputMethodManager = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		// HIDE_NOT_ALWAYS leaves the keyboard up if the user opened it explicitly.
		inputMethodManager.hideSoftInputFromWindow(editSearch.getWindowToken(),InputMethodManager.HIDE_NOT_ALWAYS);
	}

	enum State {

		NULL,
	}
}
