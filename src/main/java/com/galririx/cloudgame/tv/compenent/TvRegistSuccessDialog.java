/*
 * Shows a cancelable dialog with two QR code images, each generated from one of the two address
 * constants, plus a text button that closes it. The constructor inflates the layout, binds the
 * views and builds both bitmaps before any call to show; show then puts focus on the close button.
 */
package com.galririx.cloudgame.tv.compenent;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.thirdpartyplatform.WeiXinPlatform;
import com.galririx.cloudgamesdk.view.dialog.TvBaseDialog;

public class TvRegistSuccessDialog extends TvBaseDialog {

    /**
     * Encoded into a QR image in initViews, so changing either constant changes what the scanned
     * code opens.
     */
    private static final String UPDATE_URL_ANDROID = "https://download.example/#/download";
    private static final String UPDATE_URL_PC = "https://files.example/upgrade/0/\u4e91\u6e38\u620fPC\u7248.exe";

    TextView tv_local_version, tv_know;
    ImageView img_android_url, img_pc_url;

    public TvRegistSuccessDialog(Context context) {
        super(context, R.style.TvDialogStyle);
        initView(context);
    }

    private void initView(Context context){
        View view = View.inflate(context, R.layout.dialog_tv_regist_done,null);
        initViews(view);
        // Wrap-content parameters let the dialog take the size of the inflated layout instead of a
        // default window size.
        setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        setCancelable(true);
        setCanceledOnTouchOutside(true);
    }

    @Override
    public void show() {
        super.show();
        // Focus is requested only after super.show, once the window exists, so the remote's
        // confirm key lands on the button that dismisses.
        tv_know.requestFocus();
    }

    void initViews(View rootView){
        tv_local_version = (TextView) rootView.findViewById(R.id.tv_local_version);
        img_android_url = (ImageView) rootView.findViewById(R.id.img_android_url);
        img_pc_url = (ImageView) rootView.findViewById(R.id.img_pc_url);
        tv_know = (TextView) rootView.findViewById(R.id.tv_know);
        tv_know.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        // The x170 dimension is truncated to whole pixels and used for both sides, so both QR
        // bitmaps are square and the same size.
        int v = (int) getContext().getResources().getDimension(R.dimen.x170);
        Bitmap img_android = WeiXinPlatform.createQRImage(UPDATE_URL_ANDROID,v,v);
        Bitmap img_pc = WeiXinPlatform.createQRImage(UPDATE_URL_PC,v,v);
        img_android_url.setImageBitmap(img_android);
        img_pc_url.setImageBitmap(img_pc);
    }
}
