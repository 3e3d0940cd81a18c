/*
 * Stand-in for the leanback v17 ObjectAdapter (the library is not served), written from its
 * callers in com.galririx.cloudgame: a list of items with a presenter selector, telling its
 * observers (ItemBridgeAdapter) about changes.
 */
package android.support.v17.leanback.widget;

import java.util.ArrayList;
import java.util.List;

public abstract class ObjectAdapter {

    /**
     * Told about every change of the adapter's items.
     */
    public static abstract class DataObserver {
        public void onChanged() {
        }

        public void onItemRangeChanged(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeInserted(int positionStart, int itemCount) {
            onChanged();
        }

        public void onItemRangeRemoved(int positionStart, int itemCount) {
            onChanged();
        }
    }

    private final PresenterSelector mPresenterSelector;
    private final List<DataObserver> mObservers = new ArrayList<>();

    public ObjectAdapter(PresenterSelector presenterSelector) {
        mPresenterSelector = presenterSelector;
    }

    /**
     * Every item gets the same presenter.
     */
    public ObjectAdapter(final Presenter presenter) {
        this(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object item) {
                return presenter;
            }

            @Override
            public Presenter[] getPresenters() {
                return new Presenter[]{presenter};
            }
        });
    }

    public final Presenter getPresenter(Object item) {
        return mPresenterSelector.getPresenter(item);
    }

    public abstract int size();

    public abstract Object get(int position);

    public final void registerObserver(DataObserver observer) {
        // The same observer, or null, is simply added again here; leanback keeps observers in an
        // android.database.Observable, which throws for null or an already registered observer.
        mObservers.add(observer);
    }

    public final void unregisterObserver(DataObserver observer) {
        // Removing an observer that is not registered does nothing here, where that Observable
        // throws IllegalStateException.
        mObservers.remove(observer);
    }

    protected final void notifyItemRangeChanged(int positionStart, int itemCount) {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onItemRangeChanged(positionStart, itemCount);
        }
    }

    protected final void notifyItemRangeInserted(int positionStart, int itemCount) {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onItemRangeInserted(positionStart, itemCount);
        }
    }

    protected final void notifyItemRangeRemoved(int positionStart, int itemCount) {
        for (int i = mObservers.size() - 1; i >= 0; i--) {
            mObservers.get(i).onItemRangeRemoved(positionStart, itemCount);
        }
    }
}
