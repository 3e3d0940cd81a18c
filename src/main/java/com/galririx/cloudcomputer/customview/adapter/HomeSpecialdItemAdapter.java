/*
 * Binds one game row inside a special-topic card: the card image, rounded clipping of the image
 * frame and play button, tags, name, score and a platform badge. The play button is registered as
 * a child click, so the listener set by HomeSpecialdAdapter receives the tap and launches the
 * game.
 */
package com.galririx.cloudcomputer.customview.adapter;

import android.graphics.Outline;
import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.entity.GameGroupEnity;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.http.HttpClient;

public class HomeSpecialdItemAdapter extends BaseQuickAdapter<GameGroupEnity.Bean, BaseViewHolder> {

    public HomeSpecialdItemAdapter() {
        super(R.layout.item_home_special_layout1);
    }

    @Override
    protected void convert(@NonNull BaseViewHolder helper, GameGroupEnity.Bean item) {
        String URL_BASE_RECOMMAD = HttpClient.URL_BASE_FILE_CARD;
        String imgURl=String.format(URL_BASE_RECOMMAD, item.getAppId(),item.getAppId());
        Glide.with(mContext).load(imgURl).into((ImageView) helper.getView(R.id.inner_special_iv));
        View fr = helper.getView(R.id.inner_special_item_fr);
        // The outline is computed from the view's size each time it is requested, so the 10dp
        // rounding follows the frame's laid-out size; clipping applies only because
        // setClipToOutline(true) is called below.
        fr.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0,0,view.getWidth(),view.getHeight(), UtilTool.dp2px(10));
            }
        });
        fr.setClipToOutline(true);

        View playbtn = helper.getView(R.id.inner_special_play);
        // The play button is rounded the same way with a 13dp radius.
        playbtn.setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                outline.setRoundRect(0,0,view.getWidth(),view.getHeight(),UtilTool.dp2px(13));
            }
        });
        playbtn.setClipToOutline(true);

        String[] tags = item.getTags();
        StringBuffer stringBuffer=new StringBuffer();
        // Joins tags the same way as the recommend row but with a middle dot, so {"A","B"} gives
        // "A·B".
        for(String tag:tags){
            stringBuffer.append(tag+"·");
        }
        // drop the trailing separator, if any tag was added
        helper.setText(R.id.inner_special_tag,stringBuffer.length()>0?stringBuffer.toString().substring(0,stringBuffer.length()-1):"");
        helper.setText(R.id.inner_special_name,item.getAppName());
        // The score is shown as the plain text of getPoint().
        helper.setText(R.id.item_recommad_start,item.getPoint()+"");

        ImageView platfomIv = helper.getView(R.id.item_platfom);
        // Codes 1 to 5 show the platform_iv view and set an image on item_platfom. Other codes
        // hide platform_iv and clear the image, so a recycled row does not keep an old badge.
        switch (item.getPlatform()){
            case 1:
                helper.setVisible(R.id.platform_iv,true);
                platfomIv.setImageResource(R.drawable.home_wegame);
                break;
            case 2:
                helper.setVisible(R.id.platform_iv,true);
                platfomIv.setImageResource(R.drawable.home_steam);
                break;
            case 3:
                helper.setVisible(R.id.platform_iv,true);
                platfomIv.setImageResource(R.drawable.home_wegame1);
                break;
            case 4:
                helper.setVisible(R.id.platform_iv,true);
                platfomIv.setImageResource(R.drawable.home_wegame2);
                break;
            case 5:
                helper.setVisible(R.id.platform_iv,true);
                platfomIv.setImageResource(R.drawable.home_wegame3);
                break;
            default:
                helper.setVisible(R.id.platform_iv,false);
                platfomIv.setImageResource(0);

        }

        // Lets the outer adapter's child listener receive play taps; HomeSpecialdAdapter checks
        // for this id before launching.
        helper.addOnClickListener(R.id.inner_special_play);
    }

}
