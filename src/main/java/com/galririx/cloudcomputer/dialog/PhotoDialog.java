/*
 * Full-screen photo viewer: a ViewPager backed by PhotoPagerAdapter pages through image entries
 * under an "n/total" title. setData fills the pager, records the total and jumps to the chosen
 * photo, so it must run before show(). After that, swiping updates the title through the page
 * listener. The back button, the back key or a touch outside closes the viewer.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.adapter.PhotoPagerAdapter;

import java.util.ArrayList;

public class PhotoDialog extends BaseDialog implements View.OnClickListener {
    private Dialog dialog;
    private ViewPager viewPager;
    private PhotoPagerAdapter photoPagerAdapter;
    private Context context;
    private TextView textTitle;
    private int count;
    private int index;
    public PhotoDialog(Context context) {
        super(context);
        View view= LayoutInflater.from(context).inflate(R.layout.dialog_photo_layout,null);
        this.context=context;
        view.findViewById(R.id.back_but).setOnClickListener(this);
        viewPager=(ViewPager)view.findViewById(R.id.view_pager);
        photoPagerAdapter=new PhotoPagerAdapter(context);
        textTitle=(TextView)view.findViewById(R.id.text_title);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                    // Keeps the "n/total" title in step with swiping.
                    setTextTitle(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        dialog=createDialog(view);
        // The back key or a touch outside cancels the dialog, and the cancel listener then
        // dismisses it.
        dialog.setCancelable(true);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialogInterface) {
                dialogInterface.dismiss();
            }
        });
    }

    private void setTextTitle(int position) {
        // Position is 0-based, hence the +1: index 2 of 5 photos shows "3/5". count must already
        // be set by setData.
        textTitle.setText(String.format("%d/%d",position+1,count));
    }

    /**
     * count is stored first because setTextTitle reads it. The title is set directly because
     * setCurrentItem to the page that is already current, such as 0, fires no onPageSelected.
     */
    public void setData(ArrayList<String> list, int selectIndex){
        count=list.size();
        setTextTitle(selectIndex);
        photoPagerAdapter.setDatas(list);
        viewPager.setAdapter(photoPagerAdapter);
        viewPager.setCurrentItem(selectIndex);
    }

    @Override
    public void show() {
        if(mContext instanceof Activity){
            Activity activity=(Activity)mContext;
            // Nothing is shown for a context that is not an Activity, or for a finishing or
            // destroyed activity.
            if(!activity.isFinishing() && !activity.isDestroyed()){
                if(!dialog.isShowing()){
                    dialog.show();
                }
            }
        }
    }

    @Override
    public void dismiss() {
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }


    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, so any click that reaches here
        // closes the viewer.
        dismiss();
    }
}
