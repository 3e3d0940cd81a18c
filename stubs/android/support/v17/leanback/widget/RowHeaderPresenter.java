/*
 * Stand-in for the leanback v17 RowHeaderPresenter (the library is not served), written from its
 * callers in com.galririx.cloudgame: shows the HeaderItem name of a row in a TextView, either a
 * plain one or the first TextView of a given layout.
 */
package android.support.v17.leanback.widget;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class RowHeaderPresenter extends Presenter {
    private final int mLayoutResourceId;

    public static class ViewHolder extends Presenter.ViewHolder {
        final TextView mTitleView;

        public ViewHolder(View view) {
            super(view);
            mTitleView = findTextView(view);
        }
    }

    public RowHeaderPresenter() {
        this(0);
    }

    public RowHeaderPresenter(int layoutResourceId) {
        mLayoutResourceId = layoutResourceId;
    }

    static TextView findTextView(View view) {
        if (view instanceof TextView) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                TextView found = findTextView(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Override
    public Presenter.ViewHolder onCreateViewHolder(ViewGroup parent) {
        View view;
        if (mLayoutResourceId != 0) {
            view = LayoutInflater.from(parent.getContext()).inflate(mLayoutResourceId, parent, false);
        } else {
            view = new TextView(parent.getContext());
            view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        return new ViewHolder(view);
    }

    /**
     * The item is the row (a ListRow) or its HeaderItem; a row without a header hides the view.
     */
    @Override
    public void onBindViewHolder(Presenter.ViewHolder viewHolder, Object item) {
        HeaderItem headerItem = null;
        if (item instanceof ListRow) {
            headerItem = ((ListRow) item).getHeaderItem();
        } else if (item instanceof HeaderItem) {
            headerItem = (HeaderItem) item;
        }
        TextView title = ((ViewHolder) viewHolder).mTitleView;
        if (title != null) {
            title.setText(headerItem == null ? null : headerItem.getName());
        }
        viewHolder.view.setVisibility(headerItem == null ? View.GONE : View.VISIBLE);
    }

    @Override
    public void onUnbindViewHolder(Presenter.ViewHolder viewHolder) {
        TextView title = ((ViewHolder) viewHolder).mTitleView;
        if (title != null) {
            title.setText(null);
        }
    }
}
