/*
 * Stand-in for the leanback v17 HeaderItem (the library is not served), written from its callers
 * in com.galririx.cloudgame: the title of a row.
 */
package android.support.v17.leanback.widget;

public class HeaderItem {
    private final String mName;

    public HeaderItem(long id, String name) {
        mName = name;
    }

    public HeaderItem(String name) {
        this(-1, name);
    }

    public final String getName() {
        return mName;
    }
}
