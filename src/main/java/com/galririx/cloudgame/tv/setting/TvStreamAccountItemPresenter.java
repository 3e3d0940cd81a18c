/*
 * A Leanback presenter that inflates one row for each account entity and shows its account text.
 * Clicking a row passes that row's entity to the registered listener through onDelete. The click
 * handler reads the listener field when the click happens, so the listener can be set before or
 * after binding, and it is skipped while null.
 */
package com.galririx.cloudgame.tv.setting;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.SteamAccountEntity;

public class TvStreamAccountItemPresenter extends Presenter {
    OnItemActionListener mActionListener;
    Context mContext;
    interface OnItemActionListener{
        void onDelete(SteamAccountEntity entity);
        void onEdit(SteamAccountEntity entity);
    }
    public TvStreamAccountItemPresenter(Context ctx){
        mContext=ctx;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent) {
        LayoutInflater inflater=LayoutInflater.from(parent.getContext());
        View view=inflater.inflate(R.layout.item_tv_my_account,parent,false);
        ViewHolder vh=new ViewHolder(view);
        return vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object item) {
        // Items must be SteamAccountEntity instances, or this cast throws ClassCastException.
        SteamAccountEntity entity=(SteamAccountEntity) item;
        TextView tv_account=viewHolder.view.findViewById(R.id.tv_account);
        tv_account.setText(entity.getAccount());
        // A new click listener is set on every bind, so a recycled row reports the entity it
        // currently shows.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(mActionListener!=null){
                    mActionListener.onDelete(entity);
                }
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
    public void setOnItemActionListener(OnItemActionListener listener){
        mActionListener=listener;
    }
}
