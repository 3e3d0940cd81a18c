/*
 * Stand-in for the leanback v17 FocusHighlight (the library is not served), written from its
 * callers in com.galririx.cloudgame: the zoom levels a focused item can get.
 */
package android.support.v17.leanback.widget;

public interface FocusHighlight {
    int ZOOM_FACTOR_SMALL = 1;
    int ZOOM_FACTOR_MEDIUM = 2;
    int ZOOM_FACTOR_LARGE = 3;
    int ZOOM_FACTOR_XSMALL = 4;
}
