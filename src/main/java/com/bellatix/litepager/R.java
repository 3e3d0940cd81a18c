package com.bellatix.litepager;

public final class R {
    private R() {
    }

    public static final class attr {
        private attr() {
        }

        public static final int autoScroll = 2130968629;
        public static final int autoScrollInterval = 2130968630;
        public static final int autoScrollOrientation = 2130968631;
        public static final int bottomAlpha = 2130968661;
        public static final int bottomScale = 2130968662;
        public static final int flingDuration = 2130968781;
        public static final int middleAlpha = 2130968925;
        public static final int middleScale = 2130968926;
        public static final int orientation = 2130968935;
        public static final int topAlpha = 2130969109;
        public static final int topScale = 2130969110;
    }

    public static final class id {
        private id() {
        }

        public static final int down = 2131296568;
        public static final int horizontal = 2131296702;
        public static final int left = 2131296817;
        public static final int right = 2131297124;
        public static final int up = 2131297384;
        public static final int vertical = 2131297402;
    }

    public static final class string {
        private string() {
        }

        public static final int app_name = 2131624026;
    }

    public static final class styleable {
        private styleable() {
        }

        public static final int[] LitePager = {2130968629, 2130968630, 2130968631, 2130968661, 2130968662, 2130968781, 2130968925, 2130968926, 2130968935, 2130969109, 2130969110};
        public static final int LitePager_autoScroll = 0;
        public static final int LitePager_autoScrollInterval = 1;
        public static final int LitePager_autoScrollOrientation = 2;
        public static final int LitePager_bottomAlpha = 3;
        public static final int LitePager_bottomScale = 4;
        public static final int LitePager_flingDuration = 5;
        public static final int LitePager_middleAlpha = 6;
        public static final int LitePager_middleScale = 7;
        public static final int LitePager_orientation = 8;
        public static final int LitePager_topAlpha = 9;
        public static final int LitePager_topScale = 10;
    }
}
