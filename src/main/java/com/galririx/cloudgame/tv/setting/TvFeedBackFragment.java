/*
 * Fills a help page whose content depends on the "title" argument set by the hosting activity. For
 * "FAQ" it labels the first slot and shows a generated QR code for a help page. For the feedback
 * title it leaves the inflated layout unchanged.
 */
package com.galririx.cloudgame.tv.setting;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.thirdpartyplatform.WeiXinPlatform;
import com.galririx.cloudgame.tv.base.TvBaseFragment;

public class TvFeedBackFragment extends TvBaseFragment {
    ImageView img_qr1;
    ImageView img_qr2;
    ImageView img_qr3;
    TextView tv_qr1_name;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = LayoutInflater.from(container.getContext())
                .inflate(R.layout.fragment_tv_feed_back, container, false);
        initView(rootView);
        return rootView;
    }


    void initView(View rootView) {
        tv_qr1_name = rootView.findViewById(R.id.tv_qr1_name);
        img_qr1 = rootView.findViewById(R.id.img_qr1);
        img_qr2 = rootView.findViewById(R.id.img_qr2);
        img_qr3 = rootView.findViewById(R.id.img_qr3);
        // getArguments() must be non-null here. TvFragmentWrapActivity always sets a bundle
        // holding "title".
        String pageTitle = getArguments().getString("title");
        if ("问题反馈".equals(pageTitle)) {

        } else if ("FAQ".equals(pageTitle)) {
            tv_qr1_name.setText("FAQ");
            String url = "https://help.example/faq.html";
            // The QR bitmap is generated at 200 by 200 pixels and placed in the first image slot.
            Bitmap bitmap = WeiXinPlatform.createQRImage(url, 200, 200);
            img_qr1.setImageBitmap(bitmap);
        }
    }
}
