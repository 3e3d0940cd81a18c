/*
 * Supplies the pages of a home banner ViewPager from an array of BaseEntity items. getItemView
 * builds each page view the first time it is requested, based on the entity's type. The view is
 * then kept in a per-position cache, so revisiting a page reuses the same view. setDatas replaces
 * both the array and the cache, and getItemPosition makes attached pages rebuild from that cache.
 * Ad pages report clicks through OnItemClickListener with their position and entity.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.entity.AdEntity;
import com.galririx.cloudcomputer.entity.BaseEntity;

public class HomeBannerAdapter extends PagerAdapter {
    private Context mContext = null;
    private BaseEntity[] mDatas = null;

    private View[] views = null;
    private OnItemClickListener onItemClickListener = null;

    public HomeBannerAdapter(Context context) {
        this.mContext = context;
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }

    public void setDatas(BaseEntity[] data) {
        // Null or empty input is ignored, so the previous pages stay in place.
        if (data == null || data.length == 0) {
            return;
        }
        mDatas = data;
        // A fresh cache sized to the new array, so views built for the old data are not reused.
        views = new View[mDatas.length];
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mDatas == null ? 0 : mDatas.length;
    }

    @Override
    public int getItemPosition(Object object) {
        // Attached pages are dropped so they are instantiated again from the current cache.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // The page key returned by instantiateItem is the view itself, so an identity comparison
        // is enough.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // A cached view can be added again because destroyItem has already removed it from the
        // container, leaving it without a parent.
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
        // Only detaches the page; the view stays in the cache for the next instantiateItem at this
        // position.
        container.removeView((View) object);
    }

    private View getItemView(ViewGroup parent, int position) {
        View view = null;
        BaseEntity baseEntity = mDatas[position];
        // Ad entities become a full-size center-cropped image, game entities a LabelView layout,
        // and any other type a plain black page.
        switch (baseEntity.type) {
            case TYPE_AD:
                final AdEntity adEntity = (AdEntity) baseEntity;
                ImageView imageView = new ImageView(mContext);
                imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                view = imageView;
                // Without an image URL the ad page stays an empty image view, but it still
                // responds to clicks.
                if (adEntity.imagUrl != null) {
                    Log.e("TAG", adEntity.imagUrl);
                    Glide.with(mContext).load(adEntity.imagUrl).into(imageView);
                }
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (onItemClickListener != null) {
                            // The listener is read at click time, so one set after the page was
                            // built still gets the click.
                            onItemClickListener.onItemClick(v, position, adEntity);
                        }
                    }
                });
                break;
            case TYPE_GAME:
                view = LayoutInflater.from(mContext).inflate(R.layout.item_game_banner_layout, parent, false);
                LabelView labelView = (LabelView) view.findViewById(R.id.label_view);
                labelView.setLabelStyle(LabelView.LabelStyle.ROUND_FOOT);
                labelView.setHollow(true);
                labelView.setTextColorid(R.color.color_0);
                labelView.setButColorid(R.color.color_0);
                labelView.setButPreesColorid(R.color.color_0);
                // Nine labels are built from string resources, each with the flag false and a
                // number from 1 to 9.
                LabelView.publicLabel[] baseLabels = new LabelView.publicLabel[9];
                baseLabels[0] = new LabelView.publicLabel(mContext.getString(R.string.string_1), false, 1);
                baseLabels[1] = new LabelView.publicLabel(mContext.getString(R.string.string_2), false, 2);
                baseLabels[2] = new LabelView.publicLabel(mContext.getString(R.string.string_3), false, 3);
                baseLabels[3] = new LabelView.publicLabel(mContext.getString(R.string.string_4), false, 4);
                baseLabels[4] = new LabelView.publicLabel(mContext.getString(R.string.string_5), false, 5);
                baseLabels[5] = new LabelView.publicLabel(mContext.getString(R.string.string_6), false, 6);
                baseLabels[6] = new LabelView.publicLabel(mContext.getString(R.string.string_7), false, 7);
                baseLabels[7] = new LabelView.publicLabel(mContext.getString(R.string.string_8), false, 8);
                baseLabels[8] = new LabelView.publicLabel(mContext.getString(R.string.string_9), false, 9);
                labelView.setLabels(baseLabels);
                break;
            default:
                view = new View(mContext);
                view.setBackgroundColor(Color.BLACK);
                view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                break;
        }
        return view;
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position, AdEntity adEntity);
    }
}
