/*
 * Two-row TV settings panel for stream quality and video codec. On creation it loads the saved
 * codec and quality from the SDK preference store into the two switch bars. After that, D-pad
 * left/right on either row moves that row's selection and immediately writes the new choice back.
 * Quality is only saved after the codec row has been read, because the codec decides which set of
 * quality values to store.
 */
package com.galririx.cloudgame.tv.setting;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.galririx.cloudgame.R;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.DecoderSupportUtil;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.cloudgame.tv.base.TvBaseActivity;
import com.galririx.cloudgame.tv.base.TvBaseFragment;
import com.galririx.cloudgame.tv.compenent.Toaster;
import com.galririx.cloudgame.tv.compenent.TvSwitchBar;
import com.galririx.cloudgamesdk.http.CloudGameSDK;
import com.galririx.cloudgamesdk.tool.HDQualityConfig;

import java.util.Objects;

public class CommonSettingFragment extends TvBaseFragment implements View.OnKeyListener {

    /**
     * Called from outside to put focus on the quality row, which is the first row of the panel.
     */
    @Override
    public void requestFocus() {
        layout_quality.requestFocus();
    }

    View layout_quality;
    TvSwitchBar switch_quality;
    View layout_encode_mode;
    TvSwitchBar switch_encode_mode;

    /**
     * Filled once in initData and read only when the codec row moves, to stop an H265 choice on
     * devices without a hardware H265 decoder.
     */
    boolean h265HWDecoderSupport = false;//设备是否支持H265解码

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_tv_common_setting, container, false);
        initViews(rootView);
        initData();
        return rootView;
    }

    void initViews(View rootView) {
        layout_quality = rootView.findViewById(R.id.layout_quality);
        switch_quality = rootView.findViewById(R.id.switch_quality);
        layout_encode_mode = rootView.findViewById(R.id.layout_encode_mode);
        switch_encode_mode = rootView.findViewById(R.id.switch_encode_mode);
        layout_quality.setOnKeyListener(this);
        layout_encode_mode.setOnKeyListener(this);
    }

    void initData() {
        h265HWDecoderSupport = DecoderSupportUtil.isH265HWDecoderSupport();
        // The codec is stored as a string, and only "1" maps to H265 at index 1. Any other value,
        // including the default "0" when nothing is saved, shows H264 at index 0.
        if (Objects.equals(CloudGameSDK.getSingCloudGameSDK(getActivity()).getSpTool().getString("video_codec", "0"), "1")) {//H265
            switch_encode_mode.setSelected(1);
            switch_encode_mode.setFocused(1);
        } else {
            switch_encode_mode.setSelected(0);
            switch_encode_mode.setFocused(0);
        }
        // The quality index defaults to 2 when unset, so a fresh install shows the third option as
        // selected.
        int qualityFlag = CloudGameSDK.getSingCloudGameSDK(getActivity()).getSpTool().getInt("video_quality_type", 2);
        switch_quality.setFocused(qualityFlag);
        switch_quality.setSelected(qualityFlag);
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        // Keys outside this set return false so the system still handles them, such as up/down
        // focus moves between rows. Center and B pass this check but do nothing below, yet are
        // still consumed.
        if (keyCode != KeyEvent.KEYCODE_DPAD_LEFT && keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
                && keyCode != KeyEvent.KEYCODE_DPAD_CENTER && keyCode != KeyEvent.KEYCODE_BUTTON_B) {
            return false;
        }
        TvSwitchBar ts = null;
        if (view.getId() == R.id.layout_quality) {//画质
            ts = switch_quality;
        } else if (view.getId() == R.id.layout_encode_mode) {//编码方式
            ts = switch_encode_mode;
        }
        if (ts == null) {
            return false;
        }
        // Stays false for center, B and key-up events, so only a successful left/right move on
        // ACTION_DOWN saves anything. Every event that gets past the filters above is consumed by
        // the final return true.
        boolean isEventT = false;
        if (keyEvent.getAction() == KeyEvent.ACTION_DOWN) {
            if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
                isEventT = ts.actionLeft(); //返回true表示有上一个可用选项
                // actionLeft returns false at the first option, so focus moves back to the host
                // activity instead of staying on this row.
                if (!isEventT) { //没有选项了，焦点要跳转到左边的一级列表
                    ((TvBaseActivity) getActivity()).requestFocus();
                }
            } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                // For non-members, index 2 is the last reachable quality, so index 3 can only be
                // picked when getVip() is nonzero. The event is consumed here without moving the
                // switch.
                if (view.getId() == R.id.layout_quality && ts.getFocusIndex() == 2
                        && UserManager.getSingUserManager().getVip() == 0) {//当前为高清且不是会员，不允许滑动
                    Toast.makeText(getContext(), "开通会员,可设置超清", Toast.LENGTH_SHORT).show();
                    return true;
                }
                isEventT = ts.actionRight(); //返回true表示有下一个可用选项
            }
            if (isEventT) {//有焦点可滑动了
                //处理对应操作,保存对应数据。
                if (view.getId() == R.id.layout_quality) {//设置画质
                    // Example: the codec row is at index 1 and quality moves from 1 to 2. This
                    // saves video_quality_type=2 and video_quality=hd720 taken from the H265
                    // config.
                    int type = ts.getFocusIndex();
                    HDQualityConfig config;
                    if (switch_encode_mode.getFocusIndex() == 1) {//H265
                        config = HDQualityConfig.ofTvH265();
                    } else {//H264
                        config = HDQualityConfig.ofTvH264();
                    }
                    // The index is saved before the branches below, so an index outside 0 to 3
                    // would be stored without a matching video_quality.
                    CloudGameSDK.getSingCloudGameSDK(getActivity()).getSpTool().putDataInt("video_quality_type", type);
                    if (type == 0) {//流畅
                        CloudGameSDK.getSingCloudGameSDK(getActivity()).getSpTool().putDataInt("video_quality", config.hd180);
                        Toaster.show("画质设置为流畅");
                    } else if (type == 1) {//标清
                        CloudGameSDK.getSingCloudGameSDK(getActivity()).getSpTool().putDataInt("video_quality", config.hd360);
                        Toaster.show("画质设置为标清");
                    } else if (type == 2) {//高清
                        CloudGameSDK.getSingCloudGameSDK(getActivity()).getSpTool().putDataInt("video_quality", config.hd720);
                        Toaster.show("画质设置为高清");
                    } else if (type == 3) {//超清
                        CloudGameSDK.getSingCloudGameSDK(getActivity()).getSpTool().putDataInt("video_quality", config.hd1080);
                        Toaster.show("画质设置为超清");
                    }
                } else if (view.getId() == R.id.layout_encode_mode) {//设置编码方式
                    // A right move onto H265 without hardware support is undone with actionLeft,
                    // and nothing is saved. actionOk below then confirms index 0.
                    if (!h265HWDecoderSupport && ts.getFocusIndex() == 1) {
                        ts.actionLeft();//不支持硬解，回退到h264
                        Toaster.show("当前设备不支持H265");
                    } else {
                        // The same index string goes to two stores: the SDK's "video_codec", which
                        // initData reads back, and the app-wide "codec".
                        CloudGameSDK.getSingCloudGameSDK(getActivity()).getSpTool().putDataString("video_codec", ts.getFocusIndex() + "");
                        SharedPreferencesTools.getSpTool().putDataString("codec", ts.getFocusIndex() + "");
                        Toaster.show(ts.getFocusIndex() == 1 ? "编码方式设置为H265" : "编码方式设置为H264");
                    }
                }
                //放在后面避免上面需要用到上一个值
                ts.actionOk();
            }
        }
        //屏蔽事件
        return true;
    }
}
