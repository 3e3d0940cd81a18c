/*
 * Stand-in for the leanback v17 OnChildViewHolderSelectedListener (the library is not served),
 * written from its callers in com.galririx.cloudgame: told by a grid view when another child
 * becomes its selected one (the focused child, or the first one after the items arrive).
 */
package android.support.v17.leanback.widget;

import android.support.v7.widget.RecyclerView;

public abstract class OnChildViewHolderSelectedListener {

    public void onChildViewHolderSelected(RecyclerView parent, RecyclerView.ViewHolder child,
                                          int position, int subposition) {
    }
}
