/*
 * Stand-in for the leanback v17 ItemBridgeAdapter (the library is not served), written from its
 * callers in com.galririx.cloudgame: a RecyclerView adapter that shows an ObjectAdapter's items
 * through their presenters, one view type per presenter, and follows the ObjectAdapter's changes.
 */
package android.support.v17.leanback.widget;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

public class ItemBridgeAdapter extends RecyclerView.Adapter<ItemBridgeAdapter.ViewHolder> {

    /**
     * A RecyclerView holder wrapping the presenter's own holder and the item bound to it.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnFocusChangeListener {
        final Presenter mPresenter;
        final Presenter.ViewHolder mHolder;
        Object mItem;
        View.OnFocusChangeListener mChainedFocusChangeListener;

        ViewHolder(Presenter presenter, Presenter.ViewHolder holder) {
            super(holder.view);
            mPresenter = presenter;
            mHolder = holder;
        }

        @Override
        public void onFocusChange(View view, boolean hasFocus) {
            if (mFocusHighlight != null) {
                mFocusHighlight.onItemFocused(itemView, hasFocus);
            }
            if (mChainedFocusChangeListener != null) {
                mChainedFocusChangeListener.onFocusChange(view, hasFocus);
            }
        }
    }

    private ObjectAdapter mAdapter;
    private final ArrayList<Presenter> mPresenters = new ArrayList<>();
    FocusHighlightHelper.FocusHighlightHandler mFocusHighlight;

    private final ObjectAdapter.DataObserver mDataObserver = new ObjectAdapter.DataObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onItemRangeChanged(int positionStart, int itemCount) {
            notifyItemRangeChanged(positionStart, itemCount);
        }

        @Override
        public void onItemRangeInserted(int positionStart, int itemCount) {
            notifyItemRangeInserted(positionStart, itemCount);
        }

        @Override
        public void onItemRangeRemoved(int positionStart, int itemCount) {
            notifyItemRangeRemoved(positionStart, itemCount);
        }
    };

    public ItemBridgeAdapter(ObjectAdapter adapter) {
        setAdapter(adapter);
    }

    public void setAdapter(ObjectAdapter adapter) {
        if (mAdapter == adapter) {
            return;
        }
        if (mAdapter != null) {
            mAdapter.unregisterObserver(mDataObserver);
        }
        mAdapter = adapter;
        if (mAdapter != null) {
            mAdapter.registerObserver(mDataObserver);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return mAdapter == null ? 0 : mAdapter.size();
    }

    @Override
    public int getItemViewType(int position) {
        Presenter presenter = mAdapter.getPresenter(mAdapter.get(position));
        int type = mPresenters.indexOf(presenter);
        if (type < 0) {
            mPresenters.add(presenter);
            type = mPresenters.size() - 1;
        }
        return type;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        Presenter presenter = mPresenters.get(viewType);
        ViewHolder viewHolder = new ViewHolder(presenter, presenter.onCreateViewHolder(parent));
        View view = viewHolder.itemView;
        if (mFocusHighlight != null) {
            mFocusHighlight.onInitializeView(view);
        }
        // Keeps a focus listener the presenter set, and adds the highlight in front of it.
        viewHolder.mChainedFocusChangeListener = view.getOnFocusChangeListener();
        view.setOnFocusChangeListener(viewHolder);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        viewHolder.mItem = mAdapter.get(position);
        viewHolder.mPresenter.onBindViewHolder(viewHolder.mHolder, viewHolder.mItem);
    }

    /**
     * Presenters get no attach or detach calls from this stub; leanback's ItemBridgeAdapter
     * forwards onViewAttachedToWindow and onViewDetachedFromWindow to them.
     */
    @Override
    public void onViewRecycled(ViewHolder viewHolder) {
        viewHolder.mPresenter.onUnbindViewHolder(viewHolder.mHolder);
        viewHolder.mItem = null;
    }
}
