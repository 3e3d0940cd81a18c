/*
 * Stand-in for the leanback v17 ListRow (the library is not served), written from its callers in
 * com.galririx.cloudgame: a row with a header and an adapter of items, shown by ListRowPresenter.
 */
package android.support.v17.leanback.widget;

public class ListRow {
    private final HeaderItem mHeaderItem;
    private final ObjectAdapter mAdapter;

    public ListRow(HeaderItem header, ObjectAdapter adapter) {
        mHeaderItem = header;
        mAdapter = adapter;
    }

    public final HeaderItem getHeaderItem() {
        return mHeaderItem;
    }

    public final ObjectAdapter getAdapter() {
        return mAdapter;
    }
}
