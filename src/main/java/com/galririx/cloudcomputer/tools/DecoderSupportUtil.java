/*
 * Reports whether the device has a hardware HEVC decoder by scanning the regular codec list for a
 * name that contains both "decoder" and "hevc" and that isSWCode does not mark as software.
 */
package com.galririx.cloudcomputer.tools;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;

public class DecoderSupportUtil {


    /**
     * 判断设备是否支持H.265硬解
     *
     * @return true:支持, false:不支持
     */
    public static boolean isH265HWDecoderSupport() {
        boolean ret = false;
        MediaCodecList mediaCodecList = new MediaCodecList(MediaCodecList.REGULAR_CODECS);
        MediaCodecInfo[] mediaCodecInfoList = mediaCodecList.getCodecInfos();
        for (int i = 0; i < mediaCodecInfoList.length; i++) {
            String name = mediaCodecInfoList[i].getName();
            if (name.contains("decoder") && name.contains("hevc") && !isSWCode(name)) {
                ret = true;
                break;
            }
        }
        return ret;
    }


    /**
     * Matching is by prefix only, so "c2.android.hevc.decoder" counts as software while a
     * vendor-prefixed name does not.
     */
    public static boolean isSWCode(String name) {
        // Google 软解码器，或 Android 平台 Codec2 软解码器
        if (name.startsWith("OMX.google.")) {
            return true;
        }

        return name.startsWith("c2.android.");
    }
}
