/*
 * Bottom sheet for choosing the video codec through a three-position SlideSelectorView: 0 auto, 1
 * H265, 2 H264. The constructor reads the stored "codec" preference to place the selector. Each
 * selection immediately writes the matching string back and shows a toast, so there is no confirm
 * step. Outside taps are ignored, and only the close icon closes the sheet.
 */
package com.galririx.cloudcomputer.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.SlideSelectorView;
import com.galririx.cloudcomputer.tools.DecoderSupportUtil;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudcomputer.tools.ToastUtil;

public class ChangeCodecDialog extends BaseDialog1 implements View.OnClickListener {

    private TextView mTitle;
    private ImageView mClose;
    private SlideSelectorView mSlideSelectorView;//切换编码的自定义view
    private int type = -1;

    private Encoder encoder = Encoder.AUTO;

    enum Encoder {
        AUTO, H265, H264
    }

    private Dialog dialog;

    public ChangeCodecDialog(Context context) {
        super(context);
        View contentView = LayoutInflater.from(context).inflate(R.layout.dialog_to_change_codec_layout, null);
        mTitle = contentView.findViewById(R.id.rent_title);
        mClose = contentView.findViewById(R.id.rent_close);
        mSlideSelectorView = contentView.findViewById(R.id.select_view);

        mClose.setOnClickListener(this);

        dialog = createDialog(contentView, Gravity.BOTTOM, false);

        // The default "-1" maps to position 0. "1" maps to position 1 with encoder H265, and "0"
        // maps to position 2 with encoder H264. Any other stored string skips setPosition and
        // leaves encoder at AUTO.
        String codec = SharedPreferencesTools.getSpTool().getString("codec", "-1");
        if (codec.equals("-1")) {
            mSlideSelectorView.setPosition(0);
        } else if (codec.equals("1")) {
            encoder = Encoder.H265;
            mSlideSelectorView.setPosition(1);
        } else if (codec.equals("0")) {
            encoder = Encoder.H264;
            mSlideSelectorView.setPosition(2);
        }

        mSlideSelectorView.setCallBack(new SlideSelectorView.CallBack() {
            @Override
            public void onSelectIndex(int position) {
                // Auto stores "-1". The toast names H265 when DecoderSupportUtil reports hardware
                // H265 decoding, otherwise H264.
                if (position == 0) {
                    if (DecoderSupportUtil.isH265HWDecoderSupport()) {
                        ToastUtil.showShort(mContext, "编码方式为您自动设置为H265");
                    } else {
                        ToastUtil.showShort(mContext, "编码方式为您自动设置为H264");
                    }
                    SharedPreferencesTools.getSpTool().putDataString("codec", "-1");
                } else if (position == 1) {
                    ToastUtil.showShort(mContext, "编码方式设置为H265");
                    SharedPreferencesTools.getSpTool().putDataString("codec", "1");
                } else {
                    SharedPreferencesTools.getSpTool().putDataString("codec", "0");
                    ToastUtil.showShort(mContext, "编码方式设置为H264");
                }
            }
        });
    }

    @Override
    public void show() {
        // Nothing is shown for a non-Activity context or for an Activity that is finishing or
        // destroyed.
        if (mContext instanceof Activity) {
            Activity activity = (Activity) mContext;
            if (activity.isFinishing() || activity.isDestroyed()) {
                return;
            }
            if (dialog != null && !dialog.isShowing()) {
                dialog.show();
            }
        }
    }

    @Override
    public void dismiss() {
        if (dialog.isShowing()) {
            if (dialog != null) {
                dialog.dismiss();
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Only the close icon uses this listener, so each click here closes the sheet.
        dismiss();
        switch (v.getId()) {
            case R.id.rent_close:
                dismiss();
                break;
        }
    }

}
