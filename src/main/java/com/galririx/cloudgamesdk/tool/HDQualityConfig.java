/*
 * Holds four per-resolution values and an encoding mode. Because the constructor is private,
 * instances come from the four factories for mobile or TV with H.264 or H.265. getQualityByIndex
 * picks one of the four values by index.
 */
package com.galririx.cloudgamesdk.tool;

public class HDQualityConfig {

    public int encodeMode = 0;  // 0-h264, 1-h265
    public int hd180;
    public int hd360;
    public int hd720;
    public int hd1080;
    public int qualityType = 2;

    private HDQualityConfig() {

    }


    public static HDQualityConfig ofMobileH264() {
        HDQualityConfig config = new HDQualityConfig();
        config.hd180 = 1000;
        config.hd360 = 3000;
        config.hd720 = 5000;
        config.hd1080 = 8000;
        config.encodeMode = 0;
        return config;
    }

    public static HDQualityConfig ofMobileH265() {
        HDQualityConfig config = new HDQualityConfig();
        config.hd180 = 1000;
        config.hd360 = 2000;
        config.hd720 = 3000;
        config.hd1080 = 5000;
        config.encodeMode = 1;
        return config;
    }

    public static HDQualityConfig ofTvH264() {
        HDQualityConfig config = new HDQualityConfig();
        config.hd180 = 5000;
        config.hd360 = 10000;
        config.hd720 = 15000;
        config.hd1080 = 24000;
        config.encodeMode = 0;
        return config;
    }

    public static HDQualityConfig ofTvH265() {
        HDQualityConfig config = new HDQualityConfig();
        // TV presets use identical values for both encodings, while the mobile H.265 preset is
        // lower than H.264 at 360, 720 and 1080.
        config.hd180 = 5000;
        config.hd360 = 10000;
        config.hd720 = 15000;
        config.hd1080 = 24000;
        config.encodeMode = 1;
        return config;
    }

    /**
     * Indexes 0 to 3 select hd180, hd360, hd720 or hd1080. Any other index, negative included,
     * falls back to hd720, so ofMobileH264 returns 5000 for index 7.
     */
    public int getQualityByIndex(int qualityIndex) {
        if (qualityIndex == 0) {
            return this.hd180;
        } else if (qualityIndex == 1) {
            return this.hd360;
        } else if (qualityIndex == 2) {
            return this.hd720;
        } else if (qualityIndex == 3) {
            return this.hd1080;
        }

        return this.hd720;
    }
}
