/*
 * Snaps a RecyclerView that uses CarouselLayoutManager so a child sits at the center once
 * scrolling stops. A drag or settle state clears mAutoSet. A later idle state with the flag
 * cleared triggers one smooth scroll by the manager's center offset and then sets the flag again.
 */
package com.galririx.cloudcomputer.customview.manger;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;

public class CenterScrollListener extends RecyclerView.OnScrollListener {
    //闭锁，防止自动滚动的时候回调滚动监听，造成逻辑错乱。
    private boolean mAutoSet = true;

    @Override
    public void onScrollStateChanged(@NonNull RecyclerView recyclerView, int newState) {
        super.onScrollStateChanged(recyclerView, newState);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // With any other layout manager the flag is only reset, so no snapping happens.
        if (!(layoutManager instanceof CarouselLayoutManager)) {
            this.mAutoSet = true;
        } else {
            CarouselLayoutManager manager = (CarouselLayoutManager) layoutManager;
            if (!this.mAutoSet && newState == 0) {
                int offsetCenterView = manager.getOffsetCenterView();
                // Orientation 0 is RecyclerView's horizontal value, so the offset is applied on x;
                // otherwise it is applied on y.
                if (manager.getOrientation() == 0) {
                    recyclerView.smoothScrollBy(offsetCenterView, 0);
                } else {
                    recyclerView.smoothScrollBy(0, offsetCenterView);
                }
                this.mAutoSet = true;
            }
            // States 1 and 2 are RecyclerView's dragging and settling states. This check runs
            // after the idle branch and arms the next idle state for a snap.
            if (1 == newState || 2 == newState) {
                this.mAutoSet = false;
            }

        }
    }

}
