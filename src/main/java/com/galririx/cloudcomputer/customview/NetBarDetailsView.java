/*
 * Shows a venue header card inflated from a layout, with a logo, name, address, hours and service
 * text, plus an expandable section that holds two four-column grids of comma-separated tags. The
 * constructor binds all child views once. The arrow and the toggle text both call showOrHide,
 * which flips isExpand and changes the arrow image, the section's visibility and the toggle label
 * together. setText and setBase fill the card and can be called in either order after
 * construction.
 */
package com.galririx.cloudcomputer.customview;

import android.content.Context;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.TextAdapter;

import java.util.ArrayList;

public class NetBarDetailsView extends ConstraintLayout {

    private ImageView mLogoTv;
    private TextView mBarName;
    private TextView mAddress;
    private TextView mTime;
    private TextView mService;
    //箭头图片
    private ImageView mInfoArrow;

    private ConstraintLayout mBaseLayout;

    /**
     * Starts false, so the first tap shows the section.
     */
    private boolean isExpand;

    private TextView mNettText;

    private RecyclerView mRecyclerView1;
    private RecyclerView mRecyclerView2;


    public NetBarDetailsView(Context context) {
        this(context, null);
    }

    public NetBarDetailsView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public NetBarDetailsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Inflating with this view as root attaches the layout's views as its children, so the
        // lookups below search this view's own tree.
        View view = LayoutInflater.from(context).inflate(R.layout.item_net_bar_head, this);
        mInfoArrow = (ImageView) view.findViewById(R.id.net_close);
        mBaseLayout = (ConstraintLayout) view.findViewById(R.id.base_layout);
        mAddress = (TextView) view.findViewById(R.id.net_bar_address);
        mLogoTv = (ImageView) view.findViewById(R.id.net_bar_iv);
        mBarName = (TextView) view.findViewById(R.id.net_bar_title);
        mTime = (TextView) view.findViewById(R.id.net_time_text);
        mService = (TextView) view.findViewById(R.id.net_service_text);
        mNettText = (TextView) view.findViewById(R.id.net_text);
        mRecyclerView1 = (RecyclerView) view.findViewById(R.id.base_rv);
        mRecyclerView2 = (RecyclerView) view.findViewById(R.id.assort_rv);

        mInfoArrow.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHide();
            }
        });
        mNettText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                showOrHide();

            }
        });
    }


    private void showOrHide() {
        // The check reads the state from before the tap; the flag is flipped after the views
        // change.
        if (!isExpand) {
            mInfoArrow.setImageResource(R.drawable.net_close1);

            mBaseLayout.setVisibility(VISIBLE);
            mNettText.setText("收起");
        } else {
            mInfoArrow.setImageResource(R.drawable.net_close2);
            mBaseLayout.setVisibility(GONE);
            mNettText.setText("展开");
        }
        isExpand = !isExpand;
    }

    public void setText(String logo, String name, String address, String time, String service) {
        // Empty or null values leave the current text or image untouched, so a partial update
        // keeps the earlier data.
        if (!TextUtils.isEmpty(address)) {
            mAddress.setText(address);
        }
        if (!TextUtils.isEmpty(name)) {
            mBarName.setText(name);
        }
        if (!TextUtils.isEmpty(logo)) {
            // Glide loads the image from the given string into the logo view.
            Glide.with(getContext()).load(logo).into(mLogoTv);
        }
        if (!TextUtils.isEmpty(time)) {
            mTime.setText(time);
        }
        if (!TextUtils.isEmpty(service)) {
            mService.setText(service);
        }
    }

    public void setBase(String base ,String assort){

        // Each comma-separated piece becomes one grid cell, so "a,b,c" gives three cells in one
        // row of four.
        String[] baseStr = base.split(",");
        if (baseStr.length>0){
            ArrayList<String> baseArray = new ArrayList<>();
            for (int i = 0; i <baseStr.length ; i++) {
                baseArray.add(baseStr[i]);
            }
            // Vertical scrolling is turned off so the grid does not scroll by itself inside the
            // card.
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(),4){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            TextAdapter adapter = new TextAdapter(getContext());
            adapter.setDatas(baseArray);
            // Each call installs a new layout manager and adapter, which replace the previous
            // data.
            mRecyclerView1.setLayoutManager(layoutManager);
            mRecyclerView1.setAdapter(adapter);

        }

        String[] assortStr = assort.split(",");
        if (assortStr.length>0){
            ArrayList<String> assortArray = new ArrayList<>();
            for (int i = 0; i <assortStr.length ; i++) {
                assortArray.add(assortStr[i]);
            }
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(),4){
                @Override
                public boolean canScrollVertically() {
                    return false;
                }
            };
            TextAdapter adapter = new TextAdapter(getContext());
            adapter.setDatas(assortArray);
            mRecyclerView2.setLayoutManager(layoutManager);
            mRecyclerView2.setAdapter(adapter);
        }
    }

}
