/*
 * Installs one shared click handler on every child of a carousel RecyclerView as the child is
 * attached to the window. On each click it compares the child's layout position with
 * CarouselLayoutManager.getCenterItemPosition() to choose what to do. Only the factory
 * initCenterItemListener creates instances. The RecyclerView's attach listener keeps a reference
 * to the instance, so callers need not hold on to it.
 */
package com.galririx.cloudcomputer.customview.manger;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Clicks on carousel items: a click on the centred item goes to the listener, a click on any other
 * item scrolls that item to the centre.
 */
public class DefaultChildSelectionListener {

    public interface OnCenterItemClickListener {
        void onCenterItemClicked(@NonNull RecyclerView recyclerView, @NonNull CarouselLayoutManager carouselLayoutManager, @NonNull View v);
    }

    private final RecyclerView mRecyclerView;
    private final CarouselLayoutManager mCarouselLayoutManager;
    private final OnCenterItemClickListener mOnCenterItemClickListener;

    private final View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Layout position is read at click time, so a recycled view reports the item it
            // currently shows; NO_POSITION means the view has no position in the current layout,
            // and the click is ignored.
            int position = mRecyclerView.getChildLayoutPosition(v);
            if (position == RecyclerView.NO_POSITION) {
                return;
            }
            if (position == mCarouselLayoutManager.getCenterItemPosition()) {
                mOnCenterItemClickListener.onCenterItemClicked(mRecyclerView, mCarouselLayoutManager, v);
            } else {
                // The item is only scrolled, not reported; once it sits at the centre, the next
                // click on it reaches the listener.
                mRecyclerView.smoothScrollToPosition(position);
            }
        }
    };

    private DefaultChildSelectionListener(@NonNull OnCenterItemClickListener listener, @NonNull RecyclerView recyclerView,
                                          @NonNull CarouselLayoutManager carouselLayoutManager) {
        mOnCenterItemClickListener = listener;
        mRecyclerView = recyclerView;
        mCarouselLayoutManager = carouselLayoutManager;
        mRecyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                // setOnClickListener replaces any click listener already set on the item view.
                view.setOnClickListener(mOnClickListener);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
    }

    public static DefaultChildSelectionListener initCenterItemListener(@NonNull OnCenterItemClickListener listener,
                                                                       @NonNull RecyclerView recyclerView,
                                                                       @NonNull CarouselLayoutManager carouselLayoutManager) {
        return new DefaultChildSelectionListener(listener, recyclerView, carouselLayoutManager);
    }
}
