/*
 * Tests game search in SearchActivity and its history list. search types text and fires the IME
 * search action. touch sends a down and an up event to bring up the history. results finds the
 * RecyclerView under the fragment container, and waitForResults compares its game names as a list
 * string. The tests cover trimming, the request parameter, history order after reuse, the
 * ten-entry cap, and blank and no-match input.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.presenter.FunctionManager;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.Callable;

/** Searching games, with the search history. */
public class SearchTest extends AppTest {

    private static final String SEARCH = "/cgp-saas-platform/tag/new/getAppListByTags";

    static void search(EditText box, String text) {
        box.setText(text);
        // onEditorAction with IME_ACTION_SEARCH runs the same handler as the keyboard's search
        // key.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
    }

    /** A touch on the search box shows the search history. */
    static void touch(EditText box) {
        long now = SystemClock.uptimeMillis();
        // Both events hit point (1, 1) inside the box, 50 ms apart, so together they make a tap.
        box.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        box.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
    }

    static RecyclerView results(SearchActivity activity) {
        return HomeTabsTest.find(activity.findViewById(R.id.fragment_container), RecyclerView.class);
    }

    static void waitForResults(final SearchActivity activity, final String names) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Names are compared as a list string such as "[极速赛车]".
                return HomeTabsTest.names(results(activity)).equals(names);
            }
        });
    }

    @Test
    public void searchFindsGamesAndKeepsHistory() {
        launched();
        SearchActivity activity = start(SearchActivity.class);
        EditText box = (EditText) activity.findViewById(R.id.edit_search);
        search(box, "  赛车 ");
        waitForResults(activity, "[极速赛车]");
        // The box shows the query with the surrounding spaces removed, and the request's search
        // value is trimmed the same way.
        assertEquals("赛车", box.getText().toString());
        assertEquals("赛车", StandIn.lastRequest(SEARCH).get("search"));
        search(box, "voyage");
        waitForResults(activity, "[星际远航]");
        activity.finish();

        SearchActivity again = start(SearchActivity.class);
        EditText box2 = (EditText) again.findViewById(R.id.edit_search);
        touch(box2);
        RecyclerView records = (RecyclerView) again.findViewById(R.id.record_list);
        // History lists the newest search first. Tapping the second entry searches it again and
        // moves it to the front, so the next touch shows [赛车, voyage].
        assertEquals("[voyage, 赛车]", texts(records).toString());
        records.getChildAt(1).performClick();
        waitForResults(again, "[极速赛车]");
        touch(box2);
        assertEquals("[赛车, voyage]", texts(records).toString());
    }

    @Test
    public void historyKeepsTheTenLatestSearches() {
        launched();
        SearchActivity activity = start(SearchActivity.class);
        EditText box = (EditText) activity.findViewById(R.id.edit_search);
        // Eleven distinct searches leave only ten entries, so the oldest one is dropped.
        for (int i = 1; i <= 11; i++) search(box, "游戏" + i);
        assertEquals(10, ((RecyclerView) activity.findViewById(R.id.record_list)).getAdapter().getItemCount());
    }

    @Test
    public void blankSearchIsNotSentAndNoMatchSaysSo() {
        launched();
        SearchActivity activity = start(SearchActivity.class);
        EditText box = (EditText) activity.findViewById(R.id.edit_search);
        search(box, "   ");
        // A search of spaces sends no request and leaves the stored record list null rather than
        // empty.
        assertNull(StandIn.lastRequest(SEARCH));
        assertNull(FunctionManager.getSingFunctionManager(app).getSearchRecordList());
        search(box, "没有这个游戏");
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "抱歉,找不到你想要的游戏".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // No match shows the toast and leaves the results list empty.
        assertEquals("[]", HomeTabsTest.names(results(activity)));
    }
}
