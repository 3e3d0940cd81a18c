/*
 * Pages membership plans in a ViewPager, one inflated card per plan showing its name, its
 * description and a price after a fixed Chinese label. Each page's key object is the card view
 * itself. That is why isViewFromObject compares by identity and destroyItem removes the object as
 * a view.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.RechargeEntity;

import java.util.List;

public class MembersAdapter extends PagerAdapter {

    private Context mContext = null;
    private List<RechargeEntity> data = null;

    public MembersAdapter(Context context) {
        mContext = context;
    }

    /**
     * Replaces the plan list. A null list yields zero pages, so instantiateItem is not reached.
     */
    public void setData(List<RechargeEntity> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data == null ? 0 : data.size();
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // A fresh card is inflated for every page with no parent and then added to the container
        // by hand, so no view is reused between pages.
        View view = LayoutInflater.from(mContext).inflate(R.layout.item_meber_card_layout, null);
        bindData(view, data.get(position));
        container.addView(view);
        return view;
    }

    private void bindData(View item, RechargeEntity entity) {
        TextView title = item.findViewById(R.id.meber_title);
        TextView tip = item.findViewById(R.id.meber_tip);
        TextView price = item.findViewById(R.id.meber_price);
        title.setText(entity.name);
        tip.setText(entity.description);
        price.setText("尊享价: " + entity.finalCost);
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }
}
