/*
 * Tests of the site mail list and the message centre reached from the "My" tab. They check that
 * reading items updates the on-screen counts, the UserManager unread total and the readMessages
 * set StandIn keeps per user. fragmentView finds fragments by tag and treats hidden ones as
 * absent, so waits can tell which screen is in front. Message-centre badge counts are read from
 * each dot view's number field by reflection. A last test feeds a usage session into StandIn and
 * checks how the record screen formats it.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.fragment.MailDetailsFragment;
import com.galririx.cloudcomputer.fragment.MailListFragment;
import com.galririx.cloudcomputer.fragment.MsgListDetailsFragment;
import com.galririx.cloudcomputer.fragment.MsgListFragment;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.concurrent.Callable;

/** Site mail and message centre, both opened from the "My" tab. */
public class MailMessageTest extends AppTest {

    static View fragmentView(Activity activity, String tag) {
        Fragment fragment = ((FragmentActivity) activity).getSupportFragmentManager().findFragmentByTag(tag);
        // Returns null for a missing or hidden fragment, so after back navigation the details
        // fragment counts as absent even while still attached.
        return fragment == null || !fragment.isVisible() ? null : fragment.getView();
    }

    @Test
    public void openingAMailShowsItAndMarksItRead() {
        loggedIn();
        final Activity mail = openFromMyTab(R.id.item_mail);
        // The title count, 3 here, is the unread mail total; the test waits for it because the
        // list loads asynchronously.
        waitForText(mail, "我的消息(3)");
        RecyclerView list = (RecyclerView) fragmentView(mail, MailListFragment.ID);
        // The first row is message 3, as the readMessages check below shows.
        rowWhenShown(list, 0).performClick();

        // Opening an unread mail lowers the title count by one, from 3 to 2.
        waitForText(mail, "我的消息(2)");
        View details = fragmentView(mail, MailDetailsFragment.ID);
        assertEquals("《星际远航》现已上线，欢迎体验。", ((TextView) details.findViewById(R.id.text_content)).getText().toString());
        assertTrue(StandIn.user(PHONE).readMessages.contains(3));
        assertEquals(2, UserManager.getSingUserManager().getNotReadMsg());

        // Back returns to the list; reopening the mail that was already read must leave the count
        // at 2, so a read mail is not counted twice.
        mail.onBackPressed();
        rowWhenShown(list, 0).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return fragmentView(mail, MailDetailsFragment.ID) != null;
            }
        });
        assertEquals(2, UserManager.getSingUserManager().getNotReadMsg());
        assertTrue(texts(mail.getWindow().getDecorView()).contains("我的消息(2)"));
    }

    @Test
    public void readingAMessageLowersItsCategoryCount() {
        loggedIn();
        final MsgCenterActivity centre = (MsgCenterActivity) openFromMyTab(R.id.item_msg_center);
        final View officialDot = centre.findViewById(R.id.official_dot);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // The official badge is expected to start at 2 unread and the system badge at 1;
                // number is read by reflection from each dot view.
                return (Integer) ReflectionHelpers.getField(officialDot, "number") == 2;
            }
        });
        assertEquals(1, (int) ReflectionHelpers.getField(centre.findViewById(R.id.system_dot), "number"));

        centre.findViewById(R.id.item_official).performClick();
        final Activity official = startNext();
        assertTrue(texts(official.getWindow().getDecorView()).contains("官方公告"));
        // The list is found inside the official list fragment's view by its rv id.
        RecyclerView list = fragmentView(official, MsgListFragment.ID).findViewById(R.id.rv);
        ImageView icon = rowWhenShown(list, 1).findViewById(R.id.msg_list_icon);
        // Row 1 is unread, so its icon must be the unread drawable; getCreatedFromResId tells
        // which resource the drawable came from.
        assertEquals(R.drawable.msg_office_unread, shadowOf(icon.getDrawable()).getCreatedFromResId());
        rowWhenShown(list, 1).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Reading the row lowers the official badge from 2 to 1.
                return (Integer) ReflectionHelpers.getField(officialDot, "number") == 1;
            }
        });
        assertTrue(texts(fragmentView(official, MsgListDetailsFragment.ID)).contains("欢迎来到云游戏"));
        // Only message 1 is read, and UserManager's total drops from 3 to 2.
        assertEquals(new HashSet<>(Arrays.asList(1)), StandIn.user(PHONE).readMessages);
        assertEquals(2, UserManager.getSingUserManager().getNotReadMsg());

        official.onBackPressed();
        // Mark-all-read on the official list is expected to mark message 3 read and leave message
        // 2 unread, so it covers only this list's messages.
        official.findViewById(R.id.but_all_read).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.user(PHONE).readMessages.contains(3);
            }
        });
        assertFalse(StandIn.user(PHONE).readMessages.contains(2));
    }

    @Test
    public void usageRecordListsPastSessions() {
        loggedIn();
        Map<String, Object> session = new HashMap<>();
        session.put("beginTime", "2026-01-02 10:00:00");
        session.put("endTime", "2026-01-02 11:02:05");
        // totalTime is in seconds: 3725 = 1 h 2 min 5 s, which the screen shows as 01:02:05.
        session.put("totalTime", "3725");
        StandIn.user(PHONE).usage.add(session);
        openFromMyTab(R.id.item_msg_center).findViewById(R.id.item_record).performClick();
        Activity record = startNext();
        waitForText(record, "总时长: 01:02:05");
        assertTrue(texts(record.getWindow().getDecorView()).contains("下机: 2026-01-02 11:02:05"));
        // The record screen hides the mark-all-read button that the message lists show.
        assertEquals(View.GONE, record.findViewById(R.id.but_all_read).getVisibility());
    }
}
