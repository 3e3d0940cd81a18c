/*
 * Drives the special zone screens through the real activities and checks what they show and what
 * they ask StandIn for. The first test opens the zone list and follows the tab and page selection.
 * The second reaches one zone from the last item on Home. It opens that zone with the very intent
 * the footer card fired, then follows the zone's first game to the details screen.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.HomeFooterView;
import com.galririx.standin.StandIn;

import org.junit.Test;

import java.util.concurrent.Callable;

/** The special zones list (SpecialListActivity) and one zone (SpecialActivity). */
public class SpecialTest extends AppTest {

    @Test
    public void zonesListShowsEachGroupAsATab() {
        launched();
        SpecialListActivity activity = start(SpecialListActivity.class);
        final TabLayout tabs = (TabLayout) activity.findViewById(R.id.top_tab);
        // The tabs appear only after an asynchronous load, so the test waits for the full count of
        // four before reading any of them.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return tabs.getTabCount() == 4;
            }
        });
        assertEquals("经典网游", tabs.getTabAt(2).getText().toString());
        ViewPager pages = (ViewPager) activity.findViewById(R.id.fragment_view_pager);
        // The pager's texts must already include this game name before any tab is selected, so it
        // comes from the page shown first.
        assertTrue(texts(pages).contains("星际远航"));
        // Selecting the tab at index 2 must move the pager to the same index; idle lets the
        // selection callbacks run before that check.
        tabs.getTabAt(2).select();
        idle();
        assertEquals(2, pages.getCurrentItem());
        waitForText(activity, "云电脑(网吧特权)");
    }

    @Test
    public void homeFooterOpensOneZoneAndItsGames() {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll scrolls to the last adapter position so the list binds the footer,
                // which can only be found once it is attached as a child.
                list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                HomeFooterView footer = HomeTabsTest.find(list, HomeFooterView.class);
                // The footer counts as ready only when its zone list has at least one laid-out
                // row, because the card at index 0 is read next.
                return footer != null && ((RecyclerView) footer.findViewById(R.id.item_specail_rv)).getChildCount() > 0;
            }
        });
        HomeFooterView footer = HomeTabsTest.find(list, HomeFooterView.class);
        RecyclerView zones = (RecyclerView) footer.findViewById(R.id.item_specail_rv);
        View card = zones.getChildAt(0);
        String title = ((TextView) card.findViewById(R.id.special_title)).getText().toString();
        Intent zone = HomeTabsTest.clicked(card.findViewById(R.id.special_more_ll));
        assertEquals("经典网游", title);
        assertEquals("SpecialActivity", HomeTabsTest.started(zone));

        // SpecialActivity is started with the intent the click produced, not a new one, so its
        // extras alone must be enough to load the zone.
        SpecialActivity activity = start(SpecialActivity.class, zone);
        waitForText(activity, "云电脑(网吧特权)");
        assertEquals("经典网游", ((TextView) activity.findViewById(R.id.text_title)).getText().toString());
        // The zone opened from the first card must be requested by group id "3".
        assertEquals("3", StandIn.lastRequest("/cgp-saas-platform/gameGroup/getGroupById").get("id"));
        RecyclerView games = (RecyclerView) activity.findViewById(R.id.rv);
        Intent details = HomeTabsTest.clicked(games.getChildAt(0));
        assertEquals("GameDetailsActivity", HomeTabsTest.started(details));
        assertEquals("6691577733758292361", details.getStringExtra("id"));
    }
}
