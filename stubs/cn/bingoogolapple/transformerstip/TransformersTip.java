// Stand-in for the TransformersTip library (cn.bingoogolapple.transformerstip), written from this
// project's callers: only the members they call.
package cn.bingoogolapple.transformerstip;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.PopupWindow;

/**
 * A bubble popup next to an anchor view: the layout given is shown in a rounded box with a
 * shadow and an arrow on one edge. Subclasses set up the inflated views in initView, which runs
 * once before the first show.
 *
 * Tip gravity (where the bubble lies against the anchor) is a sum of TIP_* flags; arrow gravity
 * (which edge carries the arrow and where along it) is a sum of ARROW_* flags. Offsets are in dp
 * and added afterwards.
 */
public abstract class TransformersTip {
    public static final int ARROW_ON_TOP = 1;
    public static final int ARROW_ON_BOTTOM = 2;
    public static final int ARROW_AT_START = 64;
    public static final int ARROW_AT_CENTER = 128;
    public static final int ARROW_AT_END = 256;

    public static final int TIP_BELOW = 16;
    public static final int TIP_ABOVE = 32;
    public static final int TIP_CENTER_HORIZONTAL = 128;
    public static final int TIP_ALIGN_RIGHT = 256;

    private final View mAnchor;
    private final Context mContext;
    private final TipLayout mTipLayout;
    private final PopupWindow mPopupWindow;
    private boolean mViewInitialized;

    private int mArrowGravity = ARROW_ON_TOP | ARROW_AT_CENTER;
    private int mTipGravity = TIP_BELOW | TIP_CENTER_HORIZONTAL;
    private int mTipOffsetXDp;
    private int mTipOffsetYDp;
    private boolean mBackgroundDim;
    private boolean mDismissOnTouchOutside = true;

    public TransformersTip(View anchorView, int layoutResId) {
        mAnchor = anchorView;
        mContext = anchorView.getContext();
        mTipLayout = new TipLayout(mContext);
        mTipLayout.addView(LayoutInflater.from(mContext).inflate(layoutResId, mTipLayout, false));
        mPopupWindow = new PopupWindow(mTipLayout, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    protected abstract void initView(View transformersTipsView);

    public TransformersTip setArrowGravity(int arrowGravity) {
        mArrowGravity = arrowGravity;
        return this;
    }

    public TransformersTip setBgColor(int color) {
        mTipLayout.mBgColor = color;
        return this;
    }

    public TransformersTip setShadowColor(int color) {
        mTipLayout.mShadowColor = color;
        return this;
    }

    public TransformersTip setArrowHeightDp(int dp) {
        mTipLayout.mArrowHeight = dp2px(dp);
        return this;
    }

    public TransformersTip setRadiusDp(int dp) {
        mTipLayout.mRadius = dp2px(dp);
        return this;
    }

    public TransformersTip setArrowOffsetXDp(int dp) {
        mTipLayout.mArrowOffsetX = dp2px(dp);
        return this;
    }

    public TransformersTip setArrowOffsetYDp(int dp) {
        mTipLayout.mArrowOffsetY = dp2px(dp);
        return this;
    }

    public TransformersTip setShadowSizeDp(int dp) {
        mTipLayout.mShadowSize = dp2px(dp);
        return this;
    }

    public TransformersTip setTipGravity(int tipGravity) {
        mTipGravity = tipGravity;
        return this;
    }

    public TransformersTip setTipOffsetXDp(int dp) {
        mTipOffsetXDp = dp;
        return this;
    }

    public TransformersTip setTipOffsetYDp(int dp) {
        mTipOffsetYDp = dp;
        return this;
    }

    public TransformersTip setBackgroundDimEnabled(boolean enabled) {
        mBackgroundDim = enabled;
        return this;
    }

    public TransformersTip setDismissOnTouchOutside(boolean dismiss) {
        mDismissOnTouchOutside = dismiss;
        return this;
    }

    /** Width of the bubble in pixels. */
    public TransformersTip setWidth(int width) {
        mPopupWindow.setWidth(width);
        return this;
    }

    public void show() {
        if (!mViewInitialized) {
            mViewInitialized = true;
            initView(mTipLayout);
        }
        mTipLayout.mArrowGravity = mArrowGravity;
        mTipLayout.applyPadding();
        mPopupWindow.setOutsideTouchable(mDismissOnTouchOutside);
        mPopupWindow.setFocusable(mDismissOnTouchOutside);

        int screenWidth = mContext.getResources().getDisplayMetrics().widthPixels;
        int width = mPopupWindow.getWidth();
        int widthSpec = width > 0 ? View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY)
                : View.MeasureSpec.makeMeasureSpec(screenWidth, View.MeasureSpec.AT_MOST);
        mTipLayout.measure(widthSpec, View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        int tipWidth = mTipLayout.getMeasuredWidth();
        int tipHeight = mTipLayout.getMeasuredHeight();

        int[] location = new int[2];
        mAnchor.getLocationOnScreen(location);
        int x;
        if ((mTipGravity & TIP_CENTER_HORIZONTAL) != 0) {
            x = location[0] + (mAnchor.getWidth() - tipWidth) / 2;
        } else if ((mTipGravity & TIP_ALIGN_RIGHT) != 0) {
            x = location[0] + mAnchor.getWidth() - tipWidth;
        } else {
            x = location[0];
        }
        int y = (mTipGravity & TIP_ABOVE) != 0 ? location[1] - tipHeight : location[1] + mAnchor.getHeight();
        x += dp2px(mTipOffsetXDp);
        y += dp2px(mTipOffsetYDp);
        mPopupWindow.showAtLocation(mAnchor, Gravity.TOP | Gravity.START, x, y);

        if (mBackgroundDim) {
            View container = mTipLayout.getRootView();
            if (container.getLayoutParams() instanceof WindowManager.LayoutParams) {
                WindowManager.LayoutParams params = (WindowManager.LayoutParams) container.getLayoutParams();
                params.flags |= WindowManager.LayoutParams.FLAG_DIM_BEHIND;
                params.dimAmount = 0.4f;
                WindowManager windowManager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
                windowManager.updateViewLayout(container, params);
            }
        }
    }

    public void dismissTip() {
        if (mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private int dp2px(int dp) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                mContext.getResources().getDisplayMetrics());
    }

    /** Draws the bubble (shadow, rounded box, arrow) behind the inflated content. */
    private static class TipLayout extends FrameLayout {
        int mBgColor = Color.WHITE;
        int mShadowColor = Color.parseColor("#33000000");
        int mArrowHeight;
        int mRadius;
        int mArrowOffsetX;
        int mArrowOffsetY;
        int mShadowSize;
        int mArrowGravity;

        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        private final Path mPath = new Path();
        private final RectF mRect = new RectF();

        TipLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }

        void applyPadding() {
            boolean onBottom = (mArrowGravity & ARROW_ON_BOTTOM) != 0;
            setPadding(mShadowSize, mShadowSize + (onBottom ? 0 : mArrowHeight),
                    mShadowSize, mShadowSize + (onBottom ? mArrowHeight : 0));
        }

        @Override
        protected void onDraw(Canvas canvas) {
            boolean onBottom = (mArrowGravity & ARROW_ON_BOTTOM) != 0;
            float top = mShadowSize + (onBottom ? 0 : mArrowHeight);
            float bottom = getHeight() - mShadowSize - (onBottom ? mArrowHeight : 0);
            mRect.set(mShadowSize, top, getWidth() - mShadowSize, bottom);

            float arrowWidth = mArrowHeight * 2f;
            float arrowLeft;
            if ((mArrowGravity & ARROW_AT_START) != 0) {
                arrowLeft = mRect.left + mRadius + mArrowOffsetX;
            } else if ((mArrowGravity & ARROW_AT_END) != 0) {
                arrowLeft = mRect.right - mRadius - arrowWidth + mArrowOffsetX;
            } else {
                arrowLeft = mRect.centerX() - arrowWidth / 2 + mArrowOffsetX;
            }
            arrowLeft = Math.max(mRect.left, Math.min(arrowLeft, mRect.right - arrowWidth));

            mPath.reset();
            mPath.addRoundRect(mRect, mRadius, mRadius, Path.Direction.CW);
            if (mArrowHeight > 0) {
                Path arrow = new Path();
                if (onBottom) {
                    arrow.moveTo(arrowLeft, mRect.bottom - 1);
                    arrow.lineTo(arrowLeft + arrowWidth / 2, mRect.bottom + mArrowHeight + mArrowOffsetY);
                    arrow.lineTo(arrowLeft + arrowWidth, mRect.bottom - 1);
                } else {
                    arrow.moveTo(arrowLeft, mRect.top + 1);
                    arrow.lineTo(arrowLeft + arrowWidth / 2, mRect.top - mArrowHeight + mArrowOffsetY);
                    arrow.lineTo(arrowLeft + arrowWidth, mRect.top + 1);
                }
                arrow.close();
                mPath.op(arrow, Path.Op.UNION);
            }
            mPaint.setColor(mBgColor);
            if (mShadowSize > 0) {
                mPaint.setShadowLayer(mShadowSize, 0, 0, mShadowColor);
            } else {
                mPaint.clearShadowLayer();
            }
            canvas.drawPath(mPath, mPaint);
            super.onDraw(canvas);
        }
    }
}
