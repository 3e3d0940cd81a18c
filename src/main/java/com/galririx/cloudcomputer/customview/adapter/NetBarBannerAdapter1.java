/*
 * Feeds a ViewPager banner from a list of image URLs. Each page is a full-size, center-cropped
 * image inside a FrameLayout, and a tap reports the page index through IOnItemClickListener. No
 * pages appear until setDatas supplies a list; it also resets the per-page view cache, which
 * instantiateItem fills lazily so each page's view is built once per data set. Because
 * getItemPosition returns POSITION_NONE, notifyDataSetChanged makes the pager drop and re-create
 * every page rather than keep views from the old list.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.Transformation;
import com.galririx.cloudgamesdk.tool.DisplayTypedValueUtil;

import java.util.ArrayList;

/**
 * 显示网吧page
 */
public class NetBarBannerAdapter1 extends PagerAdapter{

    private Context mContext;
    private ArrayList<String> mDatas = null;
    private View[] views = null;
    private int dp = 0;
    private Transformation transformation = null;
    private IOnItemClickListener listener = null;

    public NetBarBannerAdapter1(Context context, IOnItemClickListener listener){
        mContext = context;
        this.listener = listener;
        dp = DisplayTypedValueUtil.dip2px(mContext, 5.33f);
    }

    public ArrayList<String> getDatas() {
        return mDatas;
    }

    /**
     * A null or empty list is ignored, so the previous images stay on screen. A new list gets a
     * new cache array sized to it, which discards every view built for the old list.
     */
    public void setDatas(ArrayList<String> datas) {
        if(datas != null && datas.size() != 0){
            mDatas = datas;
            views = new View[mDatas.size()];
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view was taken out of the container by destroyItem, so it can be added back and
        // keeps the image it already loaded. For example, paging 0 to 1 to 0 builds page 0 only
        // once.
        View view = views[position];
        if (view == null){
            view = getItemView(container, position);
            views[position] = view;
        }
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }

    private View getItemView(ViewGroup container, int position){
        final String url = mDatas.get(position);
        final ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        if(url != null){
            Glide.with(mContext).load(url).into(imageView);
        }

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // The listener reports the position the page was built for. Because the cache is rebuilt
        // on each setDatas, that index always refers to the current list.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(listener != null){
                    listener.onItemClick(position);
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(mContext);
        frameLayout.setPadding(0, 0, 0, 0);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The image fills the frame through its own MATCH_PARENT FrameLayout params, while the
        // frame fills the pager page.
        frameLayout.addView(imageView, layoutParams);
        return frameLayout;
    }

    public interface IOnItemClickListener{
        void onItemClick(int position);
    }

}
