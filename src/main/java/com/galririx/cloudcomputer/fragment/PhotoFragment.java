/*
 * Shows a swipeable gallery of image URLs taken from the fragment arguments, with a
 * "current/total" title and a back button that reports to a callback. onCreateView builds the
 * pager and adapter and then calls updateView, which reads "urls" and "index", stores the list
 * size in count and moves the pager to the start page. onHiddenChanged runs updateView again
 * whenever the fragment is shown, re-reading whatever the arguments then hold. Page changes
 * rewrite the title through setTextTitle, which relies on count having been set by updateView.
 */
package com.galririx.cloudcomputer.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.PhotoPagerAdapter;
import com.galririx.cloudcomputer.myInterface.INetBarModeCallBack;

import java.util.ArrayList;

public class PhotoFragment extends BaseFragment implements View.OnClickListener{

    public static final String ID = "PhotoFragment";
    /**
     * Stays null until setiCallBack is called; onClick then ignores the back button.
     */
    private INetBarModeCallBack iCallBack = null;

    public void setiCallBack(INetBarModeCallBack iCallBack) {
        this.iCallBack = iCallBack;
    }

    private TextView textTitle = null;
    /**
     * Size of the URL list from the last updateView, used as the title's total.
     */
    private int count = 0;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_photo_layout,null);
        textTitle =  view.findViewById(R.id.text_title);

        view.findViewById(R.id.back_but).setOnClickListener(this);

        // These fields are declared further down; both must be assigned here because updateView,
        // called at the end of this method, uses them.
        viewPager = view.findViewById(R.id.view_pager);
        photoPagerAdapter = new PhotoPagerAdapter(getContext());

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The pager reports a zero-based position; setTextTitle turns it into a one-based
                // number.
                setTextTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        updateView();
        return view;
    }

    private void setTextTitle(int position)
    {
        // For example, position 0 with count 5 shows "1/5".
        textTitle.setText(String.format("%d/%d",position+1,count));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if(id == R.id.back_but)
        {
            if(iCallBack != null)
            {
                iCallBack.onBackClick();
            }
        }
    }

    private ViewPager viewPager;
    private PhotoPagerAdapter photoPagerAdapter;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if(!hidden)
        {
            updateView();
        }
    }

    private void updateView()
    {
        // Requires arguments holding a "urls" list; without one, urls.size() fails.
        ArrayList<String> urls =  getArguments().getStringArrayList("urls");
        count = urls.size();
        // A missing "index" starts at the first image.
        int index = getArguments().getInt("index",0);

        // The start page's title is set here directly, since the page-change listener only updates
        // it when the selected page changes.
        setTextTitle(index);

        photoPagerAdapter.setDatas(urls);
        // Setting the adapter again makes the pager rebuild its pages from the new list.
        viewPager.setAdapter(photoPagerAdapter);
        viewPager.setCurrentItem(index);
    }

}
