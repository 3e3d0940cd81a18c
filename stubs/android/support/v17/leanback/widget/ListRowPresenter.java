/*
 * Stand-in for the leanback v17 ListRowPresenter (the library is not served), written from its
 * callers in com.galririx.cloudgame: shows a ListRow as its header above a HorizontalGridView of
 * the row's items; focused items zoom, and items cast a shadow unless shadows are turned off.
 */
package android.support.v17.leanback.widget;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Extends Presenter directly; leanback's ListRowPresenter extends RowPresenter, so that class's
 * row selection and expansion handling is absent here.
 */
public class ListRowPresenter extends Presenter {
    private static final float SHADOW_ELEVATION_DP = 4f;

    private int mNumRows = 1;
    private boolean mShadowEnabled = true;
    private RowHeaderPresenter mHeaderPresenter = new RowHeaderPresenter();
    private final int mFocusZoomFactor;

    public static class ViewHolder extends Presenter.ViewHolder {
        final Presenter.ViewHolder mHeaderViewHolder;
        final HorizontalGridView mGridView;
        ItemBridgeAdapter mItemBridgeAdapter;

        ViewHolder(View rootView, Presenter.ViewHolder headerViewHolder, HorizontalGridView gridView) {
            super(rootView);
            mHeaderViewHolder = headerViewHolder;
            mGridView = gridView;
        }
    }

    public ListRowPresenter() {
        this(FocusHighlight.ZOOM_FACTOR_MEDIUM);
    }

    public ListRowPresenter(int focusZoomFactor) {
        mFocusZoomFactor = focusZoomFactor;
    }

    public void setNumRows(int rows) {
        mNumRows = rows;
    }

    public void setShadowEnabled(boolean enabled) {
        mShadowEnabled = enabled;
    }

    public void setHeaderPresenter(RowHeaderPresenter headerPresenter) {
        mHeaderPresenter = headerPresenter;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        Context context = parent.getContext();
        LinearLayout rowView = new LinearLayout(context);
        rowView.setOrientation(LinearLayout.VERTICAL);
        rowView.setClipChildren(false);
        rowView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));

        Presenter.ViewHolder headerViewHolder = mHeaderPresenter.onCreateViewHolder(rowView);
        rowView.addView(headerViewHolder.view);

        HorizontalGridView gridView = new HorizontalGridView(context);
        gridView.setNumRows(mNumRows);
        gridView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        final float elevation = mShadowEnabled
                ? SHADOW_ELEVATION_DP * context.getResources().getDisplayMetrics().density : 0f;
        gridView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                view.setElevation(elevation);
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
            }
        });
        rowView.addView(gridView);
        return new ViewHolder(rowView, headerViewHolder, gridView);
    }

    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        ViewHolder holder = (ViewHolder) viewHolder;
        ListRow row = (ListRow) item;
        // The header shows whenever the row has a HeaderItem, since this stub has no expanded
        // state; leanback's RowPresenter hides the header of a row that is not expanded.
        mHeaderPresenter.onBindViewHolder(holder.mHeaderViewHolder, row);
        // A new ItemBridgeAdapter is made on each bind; leanback's presenter makes one per view
        // holder when it creates it and only sets the row's adapter on it when binding.
        holder.mItemBridgeAdapter = new ItemBridgeAdapter(row.getAdapter());
        FocusHighlightHelper.setupBrowseItemFocusHighlight(holder.mItemBridgeAdapter, mFocusZoomFactor, false);
        holder.mGridView.setAdapter(holder.mItemBridgeAdapter);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        ViewHolder holder = (ViewHolder) viewHolder;
        mHeaderPresenter.onUnbindViewHolder(holder.mHeaderViewHolder);
        holder.mGridView.setAdapter(null);
        if (holder.mItemBridgeAdapter != null) {
            holder.mItemBridgeAdapter.setAdapter(null);
            holder.mItemBridgeAdapter = null;
        }
    }
}
