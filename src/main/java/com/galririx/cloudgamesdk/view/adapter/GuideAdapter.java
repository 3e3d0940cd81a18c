/*
 * Pages a ViewPager through a fixed array of drawable resource IDs, one full-size ImageView per
 * page. instantiateItem builds and attaches the view and returns it as the page key,
 * isViewFromObject matches keys by identity, and destroyItem detaches that same view, so a page's
 * view exists only while the pager keeps it.
 */
package com.galririx.cloudgamesdk.view.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

public class GuideAdapter extends PagerAdapter {

    private int[] images;
    private Context mContext;

    public GuideAdapter(Context mContext, int[] images) {
        this.images = images;
        this.mContext = mContext;
    }

    @Override
    public int getCount() {
        return images.length;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        ViewGroup.LayoutParams layoutParams = new
                ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        ImageView imageView = new ImageView(mContext);
        imageView.setImageResource(images[position]);
        //只有最后一张铺满全屏
        if (position == images.length - 1) {
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        } else {
            imageView.setScaleType(ImageView.ScaleType.FIT_END);
        }
        imageView.setLayoutParams(layoutParams);
        container.addView(imageView);
        return imageView;

    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
