/*
 * Seeds two played game ids on the StandIn user, opens Home and empties its started-activity
 * queue, then taps the history entry. It checks that the history page lists the games in the order
 * they were added and that tapping the second row opens that game's details.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.fragment.RecordPlayFragment;
import com.galririx.standin.StandIn;

import org.junit.Test;

import java.util.List;

/** Play history from the home header lists the games played and opens their details. */
public class RecordPlayTest extends AppTest {

    @Test
    public void historyListsPlayedGamesAndOpensTheirDetails() {
        loggedIn();
        StandIn.user(PHONE).played.add("7000000000000000101");
        StandIn.user(PHONE).played.add("6957196828455268585");
        HomeActivity home = start(HomeActivity.class);
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) ;
        home.findViewById(R.id.item_4).performClick();
        Activity history = startNext();

        waitForText(history, "星际远航");
        List<String> texts = texts(history.getWindow().getDecorView());
        // The farm game, whose id was added first, is listed before 星际远航, added second; the text
        // list serves as the failure message.
        assertTrue(texts.toString(), texts.contains("最近玩过") && texts.indexOf("像素农场") < texts.indexOf("星际远航"));
        RecyclerView list = (RecyclerView) ((RecordPlayActivity) history).getSupportFragmentManager()
                .findFragmentByTag(RecordPlayFragment.ID).getView();
        // Position 1 is the second row, so the details intent must carry the second id,
        // 6957196828455268585.
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent details = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("6957196828455268585", details.getStringExtra("id"));
    }
}
