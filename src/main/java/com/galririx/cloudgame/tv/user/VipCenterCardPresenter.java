/*
 * Turns each RechargeEntity in the VIP card grid into a card view showing its name, final price
 * and description, and opens a QR payment dialog for that card when it is clicked. The context
 * passed in is kept to build the dialog.
 */
package com.galririx.cloudgame.tv.user;

import android.content.Context;
import android.support.v17.leanback.widget.Presenter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.entity.RechargeEntity;
import com.galririx.cloudgame.tv.compenent.TvQrPayDialog;

public class VipCenterCardPresenter extends Presenter {
    Context mContext;
    public VipCenterCardPresenter(Context context){
        mContext = context;
    }
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup) {
        View view =  LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_tv_vip_type,viewGroup,false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, Object o) {
        final RechargeEntity entity = (RechargeEntity) o;

        TextView name = viewHolder.view.findViewById(R.id.tvVipTitle);
        TextView price = viewHolder.view.findViewById(R.id.tvVipPrice);
        TextView description = viewHolder.view.findViewById(R.id.tvVipDescription);
        name.setText(entity.name);
        // finalCost is a double turned into text by concatenation, so a price of 30 shows as 30.0.
        price.setText(entity.finalCost + "");
        description.setText(entity.description);

        // The listener is set again on every bind, so a recycled view always pays for the entity
        // it currently shows.
        viewHolder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                TvQrPayDialog dialog = new TvQrPayDialog(mContext,entity);
                dialog.show();
            }
        });
    }

    @Override
    public void onUnbindViewHolder(ViewHolder viewHolder) {

    }
}
