/*
 * Feeds a ViewPager with banner pages built from a list of image URLs. setDatas swaps the list and
 * allocates a view cache of the same length. instantiateItem takes a page from that cache or
 * builds it on first use, and destroyItem only detaches it, so a page scrolled back into range is
 * the same view object. Each page is an image wrapped in a padded FrameLayout, and taps report the
 * page position to the listener given at construction.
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

public class NetBarBannerAdapter extends PagerAdapter {

    private Context mContext = null;
    private ArrayList<String> mDatas = null;
    private View[] views = null;
    /**
     * Horizontal padding of each page in pixels: 5.33 dp, converted once in the constructor.
     */
    private int dp = 0;
    private Transformation transformation = null;
    private IOnItemClickListener listener = null;

    public ArrayList<String> getmDatas() {
        return mDatas;
    }

    public interface IOnItemClickListener {
        void onItemClick(int position);
    }

    public NetBarBannerAdapter(Context context, IOnItemClickListener listener) {
        mContext = context;
        this.listener = listener;
        dp = DisplayTypedValueUtil.dip2px(mContext, 5.33f);
    }

    public void setDatas(ArrayList<String> datas) {
        // A null or empty list is ignored, and the previous pages stay.
        if(datas == null || datas.size() == 0){
            return;
        }
        mDatas = datas;
        // A new cache means views built for the old list are never reused.
        views = new View[mDatas.size()];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.size();
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE tells ViewPager that every existing page is stale. After setDatas it
        // therefore destroys and re-instantiates the pages rather than keeping old ones.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Reusing a cached view works because destroyItem has already removed it from the
        // container before it is added again.
        View view = views[position];
        if (view == null) {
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

    private View getItemView(ViewGroup container, final int position) {
        String url = mDatas.get(position);

        ImageView img = new ImageView(mContext);
        img.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // A null URL leaves the image empty, but the page is still built and clickable.
        if (url != null) {
            Glide.with(mContext).load(url).into(img);
        }
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        img.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The reported position is fixed when the page is built. The call is skipped if no
                // listener was given.
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });

        FrameLayout frameLayout = new FrameLayout(mContext);
        // The padding sits on the wrapper rather than the image, leaving a gap on each side of the
        // picture.
        frameLayout.setPadding(dp, 0, dp, 0);
        frameLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        frameLayout.addView(img, params);

        return frameLayout;
    }
}
