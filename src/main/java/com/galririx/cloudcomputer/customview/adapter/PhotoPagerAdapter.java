/*
 * Pages through a list of image URLs, each shown in a zoomable PhotoView that fills the page.
 * setDatas supplies the list and a fresh per-page view cache. instantiateItem builds each page
 * once and re-adds the cached view later, so an image is loaded only the first time its page
 * appears. getItemPosition keeps PagerAdapter's default, so pages already instantiated are kept
 * when the data changes.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

import uk.co.senab.photoview.PhotoView;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context mContext;
    private ArrayList<String> mDatas = null;
    private View[] views = null;

    public PhotoPagerAdapter(Context context){
        mContext = context;
    }

    /**
     * A null or empty list is ignored, so the pager keeps whatever it showed before. A new list
     * resets the view cache to its size.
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
    public Object instantiateItem(ViewGroup container, int position) {
        // A view reaches the cache only after destroyItem has removed it from the container, so it
        // can be re-added here.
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
        String url = mDatas.get(position);
        PhotoView photoView = new PhotoView(mContext);
        // A null URL leaves the page blank instead of handing it to Glide.
        if(url != null){
            Glide.with(mContext).load(url).into(photoView);
        }
        photoView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return photoView;
    }

}
