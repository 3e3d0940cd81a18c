// Stand-in for the PickerView library (top.defaults.view), written from this project's callers:
// only the members they call.
package top.defaults.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.Scroller;

import java.util.ArrayList;
import java.util.List;

/**
 * A wheel of text items: the selected item sits in the middle between two lines, with the items
 * around it above and below. Dragging or flinging turns the wheel, which stops on an item; a tap
 * on an item turns to it. The listener hears each change of the selected position.
 */
public class PickerView extends View {
    private static final int VISIBLE_ITEMS = 5;

    /** The text of one item. */
    public interface PickerItem {
        String getText();
    }

    /** The items of a wheel; notifyDataSetChanged redraws the wheels that show it. */
    public abstract static class Adapter {
        private final List<PickerView> mViews = new ArrayList<>();

        public abstract int getItemCount();

        public abstract PickerItem getItem(int position);

        public void notifyDataSetChanged() {
            for (PickerView view : new ArrayList<>(mViews)) {
                view.onDataChanged();
            }
        }
    }

    public interface OnSelectedItemChangedListener {
        /** previousPosition: the item selected before; selectedItemPosition: the one selected now. */
        void onSelectedItemChanged(PickerView pickerView, int previousPosition, int selectedItemPosition);
    }

    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Scroller mScroller;
    private final int mItemHeight;
    private final int mTouchSlop;
    private final int mMinFlingVelocity;
    private final int mMaxFlingVelocity;

    private Adapter mAdapter;
    private OnSelectedItemChangedListener mListener;
    private int mSelectedPosition = 0;
    /** Item i is in the middle when mScrollY is i * mItemHeight. */
    private int mScrollY = 0;

    private VelocityTracker mVelocityTracker;
    private float mDownY;
    private float mLastY;
    private boolean mDragging;

    public PickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Item height, text size, colours and the five visible items are fixed here and attrs is
        // not read for them, whereas the library takes such settings from its layout attributes.
        mItemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 40,
                context.getResources().getDisplayMetrics());
        mTextPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 16,
                context.getResources().getDisplayMetrics()));
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mLinePaint.setColor(Color.parseColor("#DDDDDD"));
        mLinePaint.setStrokeWidth(2);
        mScroller = new Scroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        mTouchSlop = configuration.getScaledTouchSlop();
        mMinFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        mMaxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
    }

    public void setAdapter(Adapter adapter) {
        if (mAdapter != null) {
            mAdapter.mViews.remove(this);
        }
        mAdapter = adapter;
        if (adapter != null) {
            adapter.mViews.add(this);
        }
        onDataChanged();
    }

    public void setOnSelectedItemChangedListener(OnSelectedItemChangedListener listener) {
        mListener = listener;
    }

    public void setSelectedItemPosition(int position) {
        mScroller.forceFinished(true);
        mScrollY = clampPosition(position) * mItemHeight;
        updateSelection();
        invalidate();
    }

    private int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.getItemCount();
    }

    private int clampPosition(int position) {
        // Positions stop at the first and last item because this wheel has no cyclic mode, which
        // the library offers as an option.
        return Math.max(0, Math.min(position, getItemCount() - 1));
    }

    /** Keeps the selection inside the new item count. */
    private void onDataChanged() {
        mScroller.forceFinished(true);
        mScrollY = clampPosition(mSelectedPosition) * mItemHeight;
        updateSelection();
        invalidate();
    }

    private void updateSelection() {
        int position = clampPosition(Math.round(mScrollY / (float) mItemHeight));
        if (position != mSelectedPosition) {
            int previous = mSelectedPosition;
            mSelectedPosition = position;
            if (mListener != null) {
                mListener.onSelectedItemChanged(this, previous, position);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = resolveSize(getSuggestedMinimumWidth(), widthMeasureSpec);
        int height = resolveSize(mItemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        canvas.drawLine(0, centerY - mItemHeight / 2f, getWidth(), centerY - mItemHeight / 2f, mLinePaint);
        canvas.drawLine(0, centerY + mItemHeight / 2f, getWidth(), centerY + mItemHeight / 2f, mLinePaint);
        int count = getItemCount();
        if (count == 0) {
            return;
        }
        int middle = Math.round(mScrollY / (float) mItemHeight);
        int half = VISIBLE_ITEMS / 2 + 1;
        Paint.FontMetrics metrics = mTextPaint.getFontMetrics();
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = Math.max(0, middle - half); i <= Math.min(count - 1, middle + half); i++) {
            PickerItem item = mAdapter.getItem(i);
            if (item == null || item.getText() == null) {
                continue;
            }
            float itemCenterY = centerY + i * mItemHeight - mScrollY;
            float distance = Math.min(1f, Math.abs(itemCenterY - centerY) / (mItemHeight * (half)));
            mTextPaint.setColor(i == middle ? Color.parseColor("#333333") : Color.parseColor("#999999"));
            mTextPaint.setAlpha((int) (255 * (1f - 0.6f * distance)));
            canvas.drawText(item.getText(), centerX, itemCenterY + baselineShift, mTextPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getItemCount() == 0) {
            return super.onTouchEvent(event);
        }
        if (mVelocityTracker == null) {
            mVelocityTracker = VelocityTracker.obtain();
        }
        mVelocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mScroller.forceFinished(true);
                mDownY = mLastY = event.getY();
                mDragging = false;
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (!mDragging && Math.abs(event.getY() - mDownY) > mTouchSlop) {
                    mDragging = true;
                }
                if (mDragging) {
                    mScrollY = clampScroll(mScrollY - (int) (event.getY() - mLastY));
                    invalidate();
                }
                mLastY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
                if (mDragging) {
                    mVelocityTracker.computeCurrentVelocity(1000, mMaxFlingVelocity);
                    int velocity = (int) mVelocityTracker.getYVelocity();
                    if (Math.abs(velocity) > mMinFlingVelocity) {
                        mScroller.fling(0, mScrollY, 0, -velocity, 0, 0, 0, maxScroll());
                        int target = clampPosition(Math.round(mScroller.getFinalY() / (float) mItemHeight));
                        mScroller.setFinalY(target * mItemHeight);
                    } else {
                        settleTo(Math.round(mScrollY / (float) mItemHeight));
                    }
                } else {
                    float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
                    int offset = Math.round((event.getY() - centerY) / mItemHeight);
                    settleTo(mSelectedPosition + offset);
                    performClick();
                }
                mDragging = false;
                recycleTracker();
                invalidate();
                break;
            case MotionEvent.ACTION_CANCEL:
                mDragging = false;
                settleTo(Math.round(mScrollY / (float) mItemHeight));
                recycleTracker();
                invalidate();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public boolean performClick() {
        return super.performClick();
    }

    private void settleTo(int position) {
        int target = clampPosition(position) * mItemHeight;
        mScroller.startScroll(0, mScrollY, 0, target - mScrollY, 200);
    }

    private void recycleTracker() {
        if (mVelocityTracker != null) {
            mVelocityTracker.recycle();
            mVelocityTracker = null;
        }
    }

    private int maxScroll() {
        return Math.max(0, (getItemCount() - 1) * mItemHeight);
    }

    private int clampScroll(int scrollY) {
        return Math.max(0, Math.min(scrollY, maxScroll()));
    }

    @Override
    public void computeScroll() {
        if (mScroller.computeScrollOffset()) {
            mScrollY = clampScroll(mScroller.getCurrY());
            if (mScroller.isFinished()) {
                updateSelection();
            }
            postInvalidateOnAnimation();
        } else if (!mDragging && mScrollY % mItemHeight != 0 && mVelocityTracker == null) {
            settleTo(Math.round(mScrollY / (float) mItemHeight));
            postInvalidateOnAnimation();
        } else if (!mDragging) {
            updateSelection();
        }
    }
}
