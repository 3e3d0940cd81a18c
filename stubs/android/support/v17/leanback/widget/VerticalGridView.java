/*
 * Stand-in for the leanback v17 VerticalGridView (the library is not served), written from its
 * callers in com.galririx.cloudgame: a grid scrolling vertically, with a number of columns.
 */
package android.support.v17.leanback.widget;

import android.content.Context;
import android.util.AttributeSet;

public class VerticalGridView extends BaseGridView {

    public VerticalGridView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public VerticalGridView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle, VERTICAL);
    }

    public void setNumColumns(int numColumns) {
        setNumLines(numColumns);
    }

    public void setColumnWidth(int width) {
        setFixedSecondarySize(width);
    }
}
