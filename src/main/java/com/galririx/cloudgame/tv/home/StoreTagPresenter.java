/*
 * Shows a store tag by writing each bound LabelView.publicLabel's textString into tvTagName of the
 * inflated item_tv_store_tag layout.
 */
package com.galririx.cloudgame.tv.home;

import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.customview.LabelView;

public class StoreTagPresenter extends Presenter {

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        return new ViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tv_store_tag, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        // Items must be LabelView.publicLabel instances; other types fail on this cast.
        LabelView.publicLabel lable = (LabelView.publicLabel) o;
        TextView textView = viewHolder.view.findViewById(R.id.tvTagName);
        textView.setText(lable.textString);
        // Registering a listener marks the view clickable, although the listener does nothing on
        // click.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
