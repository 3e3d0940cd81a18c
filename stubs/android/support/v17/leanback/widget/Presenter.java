/*
 * Stand-in for the leanback v17 Presenter (the library is not served), written from its callers in
 * com.galririx.cloudgame: a presenter makes a view for an item and binds the item to it.
 */
package android.support.v17.leanback.widget;

import android.view.View;
import android.view.ViewGroup;

public abstract class Presenter {

    /**
     * Holds the view a presenter made; subclasses cache the views they look up.
     */
    public static class ViewHolder {
        public final View view;

        public ViewHolder(View view) {
            this.view = view;
        }
    }

    public abstract ViewHolder onCreateViewHolder(ViewGroup parent);

    public abstract void onBindViewHolder(ViewHolder viewHolder, Object item);

    public abstract void onUnbindViewHolder(ViewHolder viewHolder);
}
