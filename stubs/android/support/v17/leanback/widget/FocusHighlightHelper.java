/*
 * Stand-in for the leanback v17 FocusHighlightHelper (the library is not served), written from its
 * callers in com.galririx.cloudgame: makes the items of an ItemBridgeAdapter grow while they have
 * focus, and optionally dims the ones that have not.
 */
package android.support.v17.leanback.widget;

import android.view.View;

public class FocusHighlightHelper {

    /**
     * What ItemBridgeAdapter calls for each item view it makes and each focus change.
     */
    interface FocusHighlightHandler {
        void onInitializeView(View view);

        void onItemFocused(View view, boolean hasFocus);
    }

    private static final int DURATION_MS = 150;
    private static final float DIM_ALPHA = 0.6f;

    static float getScale(int zoomIndex) {
        switch (zoomIndex) {
            case FocusHighlight.ZOOM_FACTOR_XSMALL:
                return 1.06f;
            case FocusHighlight.ZOOM_FACTOR_SMALL:
                return 1.1f;
            case FocusHighlight.ZOOM_FACTOR_MEDIUM:
                return 1.14f;
            case FocusHighlight.ZOOM_FACTOR_LARGE:
                return 1.18f;
            default:
                return 1f;
        }
    }

    static class BrowseItemFocusHighlight implements FocusHighlightHandler {
        private final float mScale;
        private final boolean mUseDimmer;

        BrowseItemFocusHighlight(int zoomIndex, boolean useDimmer) {
            mScale = getScale(zoomIndex);
            mUseDimmer = useDimmer;
        }

        @Override
        public void onInitializeView(View view) {
            view.setScaleX(1f);
            view.setScaleY(1f);
            view.setAlpha(mUseDimmer ? DIM_ALPHA : 1f);
        }

        @Override
        public void onItemFocused(View view, boolean hasFocus) {
            float scale = hasFocus ? mScale : 1f;
            view.animate().cancel();
            view.animate().scaleX(scale).scaleY(scale)
                    .alpha(mUseDimmer && !hasFocus ? DIM_ALPHA : 1f)
                    .setDuration(DURATION_MS).start();
        }
    }

    public static void setupBrowseItemFocusHighlight(ItemBridgeAdapter adapter, int zoomIndex, boolean useDimmer) {
        adapter.mFocusHighlight = new BrowseItemFocusHighlight(zoomIndex, useDimmer);
    }
}
