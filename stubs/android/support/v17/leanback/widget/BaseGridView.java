/*
 * Stand-in for the leanback v17 BaseGridView (the library is not served), written from the calls
 * com.galririx.cloudgame makes on VerticalGridView and HorizontalGridView: a RecyclerView laid out
 * by a support-library GridLayoutManager, with item spacing, a fixed item size across the grid,
 * gravity of the items in their cells, the focused item drawn on top, and a selection listener
 * told when the focused child changes (or, before anything has focus, about the first item once
 * it is laid out).
 */
package android.support.v17.leanback.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

public abstract class BaseGridView extends RecyclerView {

    /**
     * A support-library GridLayoutManager lays the grid out here, whereas leanback's BaseGridView
     * uses leanback's own GridLayoutManager.
     */
    final GridLayout mLayoutManager;
    private int mHorizontalSpacing;
    private int mVerticalSpacing;
    private int mGravity = Gravity.TOP | Gravity.START;
    private int mFixedSecondarySize;
    private OnChildViewHolderSelectedListener mChildViewHolderSelectedListener;
    private int mSelectedPosition = 0;
    private ViewHolder mSelectedHolder;
    private int mSelectedHolderPosition = NO_POSITION;

    /**
     * Lays the items out in a grid and moves each inside its cell by the grid's gravity, across
     * the scrolling direction.
     */
    class GridLayout extends GridLayoutManager {
        GridLayout(Context context, int orientation) {
            super(context, 1, orientation, false);
        }

        @Override
        public void layoutDecoratedWithMargins(View child, int left, int top, int right, int bottom) {
            GridLayoutManager.LayoutParams lp = (GridLayoutManager.LayoutParams) child.getLayoutParams();
            int spanIndex = lp.getSpanIndex();
            int spanCount = getSpanCount();
            int gravity = Gravity.getAbsoluteGravity(mGravity, getLayoutDirection());
            if (getOrientation() == VERTICAL) {
                int total = getWidth() - getPaddingLeft() - getPaddingRight();
                int cellStart = getPaddingLeft() + total * spanIndex / spanCount;
                int cellEnd = getPaddingLeft() + total * (spanIndex + 1) / spanCount;
                int size = right - left;
                int horizontal = gravity & Gravity.HORIZONTAL_GRAVITY_MASK;
                if (horizontal == Gravity.CENTER_HORIZONTAL) {
                    left = cellStart + (cellEnd - cellStart - size) / 2;
                } else if (horizontal == Gravity.RIGHT) {
                    left = cellEnd - size;
                }
                right = left + size;
            } else {
                int total = getHeight() - getPaddingTop() - getPaddingBottom();
                int cellStart = getPaddingTop() + total * spanIndex / spanCount;
                int cellEnd = getPaddingTop() + total * (spanIndex + 1) / spanCount;
                int size = bottom - top;
                int vertical = gravity & Gravity.VERTICAL_GRAVITY_MASK;
                if (vertical == Gravity.CENTER_VERTICAL) {
                    top = cellStart + (cellEnd - cellStart - size) / 2;
                } else if (vertical == Gravity.BOTTOM) {
                    top = cellEnd - size;
                }
                bottom = top + size;
            }
            super.layoutDecoratedWithMargins(child, left, top, right, bottom);
        }
    }

    /**
     * Puts the spacing between neighbouring items, none before the first row or column.
     */
    private class SpacingDecoration extends ItemDecoration {
        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, State state) {
            int position = parent.getChildAdapterPosition(view);
            if (position == NO_POSITION) {
                return;
            }
            int spanCount = mLayoutManager.getSpanCount();
            boolean firstLine = position < spanCount;
            boolean firstInLine = ((GridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex() == 0;
            if (mLayoutManager.getOrientation() == VERTICAL) {
                outRect.set(firstInLine ? 0 : mHorizontalSpacing, firstLine ? 0 : mVerticalSpacing, 0, 0);
            } else {
                outRect.set(firstLine ? 0 : mHorizontalSpacing, firstInLine ? 0 : mVerticalSpacing, 0, 0);
            }
        }
    }

    BaseGridView(Context context, AttributeSet attrs, int defStyle, int orientation) {
        super(context, attrs, defStyle);
        mLayoutManager = new GridLayout(context, orientation);
        setLayoutManager(mLayoutManager);
        addItemDecoration(new SpacingDecoration());
        setDescendantFocusability(ViewGroup.FOCUS_AFTER_DESCENDANTS);
        setChildrenDrawingOrderEnabled(true);
        setClipChildren(false);
        setClipToPadding(false);
    }

    public void setHorizontalSpacing(int spacing) {
        mHorizontalSpacing = spacing;
        invalidateItemDecorations();
    }

    public void setVerticalSpacing(int spacing) {
        mVerticalSpacing = spacing;
        invalidateItemDecorations();
    }

    /**
     * Where items sit in their cells across the scrolling direction.
     */
    public void setGravity(int gravity) {
        mGravity = gravity;
        requestLayout();
    }

    /**
     * Every item gets this size across the scrolling direction; 0 keeps the items' own sizes.
     */
    void setFixedSecondarySize(int size) {
        mFixedSecondarySize = size;
        requestLayout();
    }

    void setNumLines(int numLines) {
        mLayoutManager.setSpanCount(numLines);
        invalidateItemDecorations();
    }

    public void setOnChildViewHolderSelectedListener(OnChildViewHolderSelectedListener listener) {
        mChildViewHolderSelectedListener = listener;
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);
        if (mFixedSecondarySize > 0) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (mLayoutManager.getOrientation() == VERTICAL) {
                lp.width = mFixedSecondarySize;
            } else {
                lp.height = mFixedSecondarySize;
            }
        }
    }

    @Override
    public void requestChildFocus(View child, View focused) {
        super.requestChildFocus(child, focused);
        ViewHolder holder = findContainingViewHolder(child);
        if (holder != null && holder.getAdapterPosition() != NO_POSITION) {
            mSelectedPosition = holder.getAdapterPosition();
            dispatchChildSelected(holder);
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        Adapter adapter = getAdapter();
        // With no adapter or no items this stub tells the listener nothing, while leanback's
        // layout manager calls it with a null holder and NO_POSITION.
        if (adapter == null || adapter.getItemCount() == 0) {
            mSelectedPosition = 0;
            mSelectedHolder = null;
            mSelectedHolderPosition = NO_POSITION;
            return;
        }
        if (mSelectedPosition >= adapter.getItemCount()) {
            mSelectedPosition = adapter.getItemCount() - 1;
        }
        ViewHolder holder = findViewHolderForAdapterPosition(mSelectedPosition);
        if (holder != null) {
            dispatchChildSelected(holder);
        }
    }

    private void dispatchChildSelected(ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (holder == mSelectedHolder && position == mSelectedHolderPosition) {
            return;
        }
        mSelectedHolder = holder;
        mSelectedHolderPosition = position;
        if (mChildViewHolderSelectedListener != null) {
            // The subposition is always 0 in this stub; leanback passes the selected child's
            // subposition.
            mChildViewHolderSelectedListener.onChildViewHolderSelected(this, holder, position, 0);
        }
    }

    /**
     * Focus given to the grid goes to the selected item first.
     */
    @Override
    protected boolean onRequestFocusInDescendants(int direction, Rect previouslyFocusedRect) {
        ViewHolder holder = findViewHolderForAdapterPosition(mSelectedPosition);
        if (holder != null && holder.itemView.requestFocus(direction, previouslyFocusedRect)) {
            return true;
        }
        return super.onRequestFocusInDescendants(direction, previouslyFocusedRect);
    }

    /**
     * Draws the focused child last, so a zoomed item covers its neighbours.
     */
    @Override
    protected int getChildDrawingOrder(int childCount, int i) {
        View focused = getFocusedChild();
        int focusedIndex = focused == null ? -1 : indexOfChild(focused);
        if (focusedIndex < 0 || i < focusedIndex) {
            return i;
        }
        if (i < childCount - 1) {
            return i + 1;
        }
        return focusedIndex;
    }
}
