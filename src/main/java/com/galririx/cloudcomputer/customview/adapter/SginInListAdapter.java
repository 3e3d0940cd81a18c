/*
 * Shows an array of SignInEntity records as a vertical timeline of sign-in days. setSignInEntities
 * replaces the array and refreshes the list. getItemCount reports 0 until then, so
 * onBindViewHolder only ever indexes a non-null array. Each bind picks the connector lines and
 * background from the row's place in the list, then the icon from the entity's isSignIn flag, and
 * finally sets the award text.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.SignInEntity;

public class SginInListAdapter extends RecyclerView.Adapter{
    private Context mContext=null;
    /**
     * Stays null until a non-empty array is passed in; its length drives getItemCount.
     */
    private SignInEntity[] signInEntities = null;
    public SginInListAdapter(Context mContext){
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_sign_in_layout,viewGroup,false);
        return new RecyclerHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        RecyclerHolder rh = (RecyclerHolder) viewHolder;
        SignInEntity e = signInEntities[i];
        // Connector lines join adjacent rows, so the first row has no top line and the last has no
        // bottom line; a single-row list hides both. Every branch resets visibility because
        // holders are reused.
        if (i==0){//第一个
            rh.topLine.setVisibility(View.GONE);
        }else {
            rh.topLine.setVisibility(View.VISIBLE);
        }
        if (i==getItemCount()-1){//最后一个
            rh.bottomLine.setVisibility(View.GONE);
            // The last row gets the round_shape_10 drawable and the others a flat white color.
            // Each branch overwrites the other's background on recycled holders.
            rh.itemView.setBackground(mContext.getResources().getDrawable(R.drawable.round_shape_10));
        }else {
            rh.itemView.setBackgroundColor(mContext.getResources().getColor(R.color.color_ffffff));
            rh.bottomLine.setVisibility(View.VISIBLE);
        }
        // A signed day shows icon_24 with empty text. An unsigned day shows icon_23 and the day
        // number formatted through the d_day string resource.
        if (e.isSignIn){
            rh.iconText.setText("");
            rh.iconText.setBackgroundResource(R.mipmap.icon_24);
        }else {
            rh.iconText.setText(String.format(mContext.getResources().getString(R.string.d_day),e.day));
            rh.iconText.setBackgroundResource(R.mipmap.icon_23);
        }

        rh.text2.setText(e.pcAward);
    }

    public void setSignInEntities(SignInEntity[] entities){
        // Null or empty input is ignored, which leaves the previous array and display in place, so
        // this method cannot clear the list.
        if (entities!=null && entities.length>0) {
            this.signInEntities = entities;
            notifyDataSetChanged();
        }
    }

    @Override
    public int getItemCount() {
        return signInEntities==null?0:signInEntities.length;
    }

    /**
     * Caches the four child views, looked up once per inflated item_sign_in_layout.
     */
    class RecyclerHolder extends RecyclerView.ViewHolder{
        View topLine,bottomLine;
        TextView iconText, text2;
        private RecyclerHolder(View v){
            super(v);
            topLine = v.findViewById(R.id.top_line);
            bottomLine = v.findViewById(R.id.bottom_line);
            iconText = v.findViewById(R.id.text_1);
            text2 = v.findViewById(R.id.text_2);
        }
    }
}
