/*
 * Checks the three ranking tabs of RankingListActivity. rows finds a tab's fragment by tag and
 * takes the RankingListAdapter of its RecyclerView. Once the adapter has data, it copies each game
 * as "name msg" into a list. The test switches tabs with HomeTabsTest.tapLabel and reads each
 * tab's rows in turn. Tags end in 1, 2 and 3 for hot, new and top, and msg holds a different kind
 * of value in each tab.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.customview.adapter.RankingListAdapter;
import com.galririx.cloudcomputer.entity.GameEntity;

import org.junit.Test;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The hot, new and top rankings (RankingListActivity, reached from the manifest). */
public class RankingTest extends AppTest {

    /** "name msg" of each game a ranking tab lists, once it has loaded. */
    static List<String> rows(final RankingListActivity activity, final String tag) {
        final List<String> rows = new ArrayList<>();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                Fragment tab = activity.getSupportFragmentManager().findFragmentByTag(tag);
                // Until the fragment is added and its view created, the adapter counts as null, so
                // the condition returns false instead of throwing.
                RankingListAdapter adapter = tab == null || tab.getView() == null ? null
                        : (RankingListAdapter) ((RecyclerView) tab.getView()).getAdapter();
                if (adapter == null || adapter.getDatas() == null) return false;
                // Cleared before filling, so the list holds exactly one pass over the adapter's
                // data.
                rows.clear();
                for (GameEntity game : adapter.getDatas()) rows.add(game.gameName + " " + game.msg);
                return true;
            }
        });
        return rows;
    }

    @Test
    public void tabsListHotNewAndTopGames() {
        launched();
        RankingListActivity activity = start(RankingListActivity.class);
        LabelView tabs = (LabelView) activity.findViewById(R.id.label_view);
        List<String> hot = rows(activity, "RankingListFragment_1");
        assertEquals(8, hot.size());
        assertEquals("星际远航 0", hot.get(0));
        assertTrue(texts(activity.getWindow().getDecorView()).contains("星际远航"));

        HomeTabsTest.tapLabel(tabs, "新品");
        List<String> fresh = rows(activity, "RankingListFragment_2");
        // In the new tab msg begins with a launch-time label followed by a value, so only the
        // prefix is compared; the row itself serves as the failure message.
        assertTrue(fresh.get(0), fresh.get(0).startsWith("星际远航 上线时间："));
        // Switching tabs must also hide the earlier fragment, not merely show rows in the new one.
        assertFalse(activity.getSupportFragmentManager().findFragmentByTag("RankingListFragment_1").isVisible());

        HomeTabsTest.tapLabel(tabs, "口碑推荐");
        List<String> top = rows(activity, "RankingListFragment_3");
        // The top tab's msg is a score; the first four rows are compared as one list string in
        // score order.
        assertEquals("[星际远航 9.2, 云电脑(网吧特权) 9.0, 云电脑 9.0, 地下城与勇士(网吧特权) 8.8]", top.subList(0, 4).toString());
        assertTrue(activity.getSupportFragmentManager().findFragmentByTag("RankingListFragment_3").isVisible());
    }
}
