package com.galririx.cloudcomputer.customview.manger;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Carousel: one item centred in the RecyclerView and its neighbours beside it, one item size
 * apart, with a PostLayoutListener to scale / shift each item by its distance from the centre.
 * Items are as big as the first item measures. In a circle layout the items repeat endlessly in
 * both directions. The item nearest the centre is the selected one; listeners hear of every
 * change (-1 when there is no item).
 */
public class CarouselLayoutManager extends RecyclerView.LayoutManager {

    public static final int HORIZONTAL = RecyclerView.HORIZONTAL;
    public static final int VERTICAL = RecyclerView.VERTICAL;
    public static final int INVALID_POSITION = -1;

    private final int mOrientation;
    private final boolean mCircleLayout;
    private int mMaxVisibleItems = 3;
    private PostLayoutListener mPostLayoutListener = null;
    private final List<OnCenterItemSelectionListener> mOnCenterItemSelectionListeners = new ArrayList<>();

    /** Size of one item along the scroll axis, measured from the first item. */
    private int mItemSize = 0;
    /** Scroll position in pixels; the item at layout index i is centred when it equals i * mItemSize. */
    private int mScrollOffset = 0;
    private int mPendingScrollPosition = INVALID_POSITION;
    private int mCenterItemPosition = INVALID_POSITION;

    public CarouselLayoutManager(int orientation, boolean circleLayout) {
        mOrientation = orientation;
        mCircleLayout = circleLayout;
    }

    /**
     * Changes each item after it was laid out, from its distance to the centre in items (negative
     * before the centre).
     */
    public abstract static class PostLayoutListener {
        public abstract ItemTransformation transformChild(@NonNull View child, float itemPositionToCenterDiff, int orientation);
    }

    public interface OnCenterItemSelectionListener {
        void onCenterItemChanged(int adapterPosition);
    }

    public void setPostLayoutListener(PostLayoutListener postLayoutListener) {
        mPostLayoutListener = postLayoutListener;
        requestLayout();
    }

    /**
     * How many items are laid out around the centre when the carousel is at rest (the centre one
     * included); while it moves, one more may show.
     */
    public void setMaxVisibleItems(int maxVisibleItems) {
        mMaxVisibleItems = Math.max(1, maxVisibleItems);
        requestLayout();
    }

    public void addOnItemSelectionListener(@NonNull OnCenterItemSelectionListener listener) {
        mOnCenterItemSelectionListeners.add(listener);
    }

    public int getOrientation() {
        return mOrientation;
    }

    /** Adapter position of the item nearest the centre, or -1. */
    public int getCenterItemPosition() {
        return mCenterItemPosition;
    }

    /** Pixels to scroll by so that the item nearest the centre is exactly centred. */
    public int getOffsetCenterView() {
        if (mItemSize <= 0) {
            return 0;
        }
        return Math.round((float) mScrollOffset / mItemSize) * mItemSize - mScrollOffset;
    }

    @Override
    public RecyclerView.LayoutParams generateDefaultLayoutParams() {
        return new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    @Override
    public boolean canScrollHorizontally() {
        return mOrientation == HORIZONTAL && getChildCount() > 0;
    }

    @Override
    public boolean canScrollVertically() {
        return mOrientation == VERTICAL && getChildCount() > 0;
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0) {
            removeAndRecycleAllViews(recycler);
            selectCenterItem(INVALID_POSITION);
            return;
        }
        detachAndScrapAttachedViews(recycler);
        View first = recycler.getViewForPosition(0);
        addView(first);
        measureChildWithMargins(first, 0, 0);
        int size = mOrientation == HORIZONTAL ? getDecoratedMeasuredWidth(first) : getDecoratedMeasuredHeight(first);
        detachAndScrapView(first, recycler);
        if (size > 0 && size != mItemSize) {
            // Keep the same item centred when the item size changes.
            int position = mItemSize > 0 ? Math.round((float) mScrollOffset / mItemSize) : 0;
            mItemSize = size;
            mScrollOffset = position * mItemSize;
        }
        if (mItemSize <= 0) {
            mItemSize = 1;
        }
        if (mPendingScrollPosition != INVALID_POSITION) {
            mScrollOffset = Math.min(Math.max(mPendingScrollPosition, 0), count - 1) * mItemSize;
            mPendingScrollPosition = INVALID_POSITION;
        }
        mScrollOffset = normalizeOffset(mScrollOffset, count);
        fill(recycler, count);
    }

    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mOrientation != HORIZONTAL) {
            return 0;
        }
        return scrollBy(dx, recycler, state);
    }

    @Override
    public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
        if (mOrientation != VERTICAL) {
            return 0;
        }
        return scrollBy(dy, recycler, state);
    }

    private int scrollBy(int delta, RecyclerView.Recycler recycler, RecyclerView.State state) {
        int count = state.getItemCount();
        if (count == 0 || mItemSize <= 0 || delta == 0) {
            return 0;
        }
        int consumed;
        if (mCircleLayout) {
            consumed = delta;
            mScrollOffset = normalizeOffset(mScrollOffset + delta, count);
        } else {
            int target = normalizeOffset(mScrollOffset + delta, count);
            consumed = target - mScrollOffset;
            mScrollOffset = target;
        }
        fill(recycler, count);
        return consumed;
    }

    @Override
    public void scrollToPosition(int position) {
        mPendingScrollPosition = position;
        requestLayout();
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        int count = state.getItemCount();
        if (count == 0 || mItemSize <= 0) {
            return;
        }
        int delta = Math.min(Math.max(position, 0), count - 1) * mItemSize - mScrollOffset;
        if (mCircleLayout) {
            // Go the short way round.
            int total = count * mItemSize;
            if (delta > total / 2) {
                delta -= total;
            } else if (delta < -total / 2) {
                delta += total;
            }
        }
        if (mOrientation == HORIZONTAL) {
            recyclerView.smoothScrollBy(delta, 0);
        } else {
            recyclerView.smoothScrollBy(0, delta);
        }
    }

    @Override
    public void onAdapterChanged(RecyclerView.Adapter oldAdapter, RecyclerView.Adapter newAdapter) {
        removeAllViews();
        mScrollOffset = 0;
        mCenterItemPosition = INVALID_POSITION;
    }

    /** In a circle the offset wraps round; otherwise it stays between the first and last item. */
    private int normalizeOffset(int offset, int count) {
        int total = count * mItemSize;
        if (mCircleLayout) {
            offset %= total;
            return offset < 0 ? offset + total : offset;
        }
        return Math.min(Math.max(offset, 0), (count - 1) * mItemSize);
    }

    private void fill(RecyclerView.Recycler recycler, int count) {
        detachAndScrapAttachedViews(recycler);
        float center = (float) mScrollOffset / mItemSize;
        int side = (mMaxVisibleItems - 1) / 2;
        int firstIndex = (int) Math.floor(center) - side;
        int lastIndex = (int) Math.ceil(center) + side;
        if (mCircleLayout && lastIndex - firstIndex + 1 > count) {
            // Each adapter position is shown once at most.
            firstIndex = Math.round(center) - (count - 1) / 2;
            lastIndex = firstIndex + count - 1;
        }
        List<Integer> indexes = new ArrayList<>();
        for (int i = firstIndex; i <= lastIndex; i++) {
            if (mCircleLayout || (i >= 0 && i < count)) {
                indexes.add(i);
            }
        }
        // Far items first, so the centre item is drawn on top.
        final float centerIndex = center;
        Collections.sort(indexes, new Comparator<Integer>() {
            @Override
            public int compare(Integer a, Integer b) {
                return Float.compare(Math.abs(b - centerIndex), Math.abs(a - centerIndex));
            }
        });
        int spaceWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        int spaceHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        for (int index : indexes) {
            int adapterPosition = ((index % count) + count) % count;
            View child = recycler.getViewForPosition(adapterPosition);
            addView(child);
            measureChildWithMargins(child, 0, 0);
            int width = getDecoratedMeasuredWidth(child);
            int height = getDecoratedMeasuredHeight(child);
            float diff = index - center;
            int left;
            int top;
            if (mOrientation == HORIZONTAL) {
                left = Math.round(getPaddingLeft() + spaceWidth / 2f + diff * mItemSize - width / 2f);
                top = getPaddingTop() + (spaceHeight - height) / 2;
            } else {
                left = getPaddingLeft() + (spaceWidth - width) / 2;
                top = Math.round(getPaddingTop() + spaceHeight / 2f + diff * mItemSize - height / 2f);
            }
            layoutDecoratedWithMargins(child, left, top, left + width, top + height);
            if (mPostLayoutListener != null) {
                ItemTransformation transformation = mPostLayoutListener.transformChild(child, diff, mOrientation);
                child.setScaleX(transformation.mScaleX);
                child.setScaleY(transformation.mScaleY);
                child.setTranslationX(transformation.mTranslationX);
                child.setTranslationY(transformation.mTranslationY);
            }
        }
        List<RecyclerView.ViewHolder> scrap = new ArrayList<>(recycler.getScrapList());
        for (RecyclerView.ViewHolder holder : scrap) {
            recycler.recycleView(holder.itemView);
        }
        int centerPosition = ((Math.round(center) % count) + count) % count;
        selectCenterItem(centerPosition);
    }

    private void selectCenterItem(int position) {
        if (position == mCenterItemPosition) {
            return;
        }
        mCenterItemPosition = position;
        for (OnCenterItemSelectionListener listener : new ArrayList<>(mOnCenterItemSelectionListeners)) {
            listener.onCenterItemChanged(position);
        }
    }
}
