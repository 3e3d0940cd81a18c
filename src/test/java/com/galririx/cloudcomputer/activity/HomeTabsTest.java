/*
 * Exercises the home, game and my tabs of HomeActivity and holds touch and lookup helpers that
 * other tests reuse. Tabs and labels are custom views that read raw touches, so tap sends a down
 * and an up event at a computed point and then idles the main looper. clicked and touched drain
 * the queue of started activities, act, and return the next started intent, so each check sees
 * only what that one action opened. started turns that intent into a bare class name. Lists are
 * polled with waitFor until their data arrives.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.BannerViewPager;
import com.galririx.cloudcomputer.customview.BottomTabView;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.customview.adapter.GameAdapter;
import com.galririx.cloudcomputer.customview.manger.CarouselLayoutManager;
import com.galririx.cloudcomputer.entity.GameEntity;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The three tabs of HomeActivity. */
public class HomeTabsTest extends AppTest {

    /** Taps a point of a view that handles touches itself (BottomTabView, LabelView). */
    static void tap(View view, float x, float y) {
        // Both events share one down time, and the up comes 50 ms later at the same point, so
        // together they form a tap.
        long now = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Runs what the tap posted before the caller checks anything.
        idle();
    }

    static void tapTab(Activity home, int index) {
        BottomTabView tabs = (BottomTabView) home.findViewById(R.id.bottom_tab);
        // The bar is split into three equal tabs and the tap hits the centre of one; for example,
        // index 1 on a 300 px bar gives x = 1.5 × 300 / 3 = 150.
        tap(tabs, (index + 0.5f) * tabs.getWidth() / 3, tabs.getHeight() / 2f);
    }

    /** Taps the label of a LabelView that shows text. */
    static void tapLabel(LabelView view, String text) {
        // mLabels holds each label's text and drawn bounds.
        List<LabelView.Label> labels = ReflectionHelpers.getField(view, "mLabels");
        for (LabelView.Label l : labels) {
            if (l.text.equals(text)) {
                int left = ReflectionHelpers.getField(l, "left");
                int right = ReflectionHelpers.getField(l, "right");
                int top = ReflectionHelpers.getField(l, "top");
                int bottom = ReflectionHelpers.getField(l, "bottom");
                // Taps the centre of the first label with that text.
                tap(view, (left + right) / 2f, (top + bottom) / 2f);
                return;
            }
        }
        // No label matched, so the test fails here rather than tapping an empty spot.
        throw new AssertionError("no label " + text);
    }

    static void waitForLabels(final LabelView view) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                List<?> labels = ReflectionHelpers.getField(view, "mLabels");
                // More than one label counts as loaded, and a null list means none is laid out
                // yet.
                return labels != null && labels.size() > 1;
            }
        });
    }

    static <T extends View> T find(View root, Class<T> type) {
        // Depth-first with the root checked first, so the first match in child order wins; returns
        // null when none matches.
        if (type.isInstance(root)) return type.cast(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                T found = find(((ViewGroup) root).getChildAt(i), type);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** The names of the games a GameAdapter list holds. */
    static String names(View list) {
        List<String> names = new ArrayList<>();
        GameAdapter adapter = (GameAdapter) ((RecyclerView) list).getAdapter();
        // A list without data gives "[]".
        if (adapter.getDatas() != null) for (GameEntity game : adapter.getDatas()) names.add(game.gameName);
        return names.toString();
    }

    /** Clicks the view and returns the activity that click started (null when none). */
    static Intent clicked(View view) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Earlier launches were drained just above, so the intent read after the click is the
        // first one the click started.
        view.performClick();
        idle();
        // Only the first launch is returned; any further ones stay queued.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    /** Puts a finger on the view and returns the activity that touch started (null when none). */
    static Intent touched(View view) {
        while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) ;
        // Here the view gets a touch instead of a click.
        fingerOn(view);
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static String started(Intent intent) {
        // Strips everything up to the last dot, so ".activity.WebActivity" and a full class name
        // both give "WebActivity"; a null intent gives null.
        return intent == null ? null : intent.getComponent().getShortClassName().replaceFirst(".*\\.", "");
    }

    @Test
    public void homeTabShowsBannerGamesGroupsAndShortcuts() {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        waitForText(home, "畅玩专区");
        List<String> texts = texts(home.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("今日推荐") && texts.contains("星际远航"));
        final BannerViewPager banner = find(home.getWindow().getDecorView(), BannerViewPager.class);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the banner holds three pages and has laid out at least one.
                return banner.getAdapter().getCount() == 3 && banner.getChildCount() > 0;
            }
        });
        Intent web = clicked(banner.getChildAt(0));
        assertEquals("WebActivity", started(web));
        // Which of the three banners comes first isn't fixed, so any one of them is accepted.
        assertTrue(web.getStringExtra("url").matches("https://app.example/event/banner_[123].html"));

        final RecyclerView list = (RecyclerView) home.findViewById(R.id.recycler_view);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Scrolls on each poll so position 2 gets a bound holder; more than four items
                // means the list has loaded.
                list.scrollToPosition(2);
                return list.findViewHolderForAdapterPosition(2) != null && list.getAdapter().getItemCount() > 4;
            }
        });
        View recommended = list.findViewHolderForAdapterPosition(2).itemView;
        assertEquals("星际远航", ((TextView) recommended.findViewById(R.id.text_game_name)).getText().toString());
        // The game image, not the whole row, opens the details page.
        Intent details = clicked(recommended.findViewById(R.id.image_view));
        assertEquals("GameDetailsActivity", started(details));
        assertEquals(GameDetailsTest.STAR_VOYAGE, details.getStringExtra("id"));

        // Each of the four shortcuts, item_1 to item_4, opens its own screen.
        assertEquals("TaskCenterActivity", started(clicked(home.findViewById(R.id.item_1))));
        assertEquals("HuoDongActivity", started(clicked(home.findViewById(R.id.item_2))));
        assertEquals("SpecialListActivity", started(clicked(home.findViewById(R.id.item_3))));
        assertEquals("RecordPlayActivity", started(clicked(home.findViewById(R.id.item_4))));
        Intent more = clicked(home.findViewById(R.id.item_changwan_title_more_ll));
        assertEquals("SpecialActivity", started(more));
        // The more link carries the group's title and its groupId of 2.
        assertEquals("畅玩专区", more.getStringExtra("gameType"));
        assertEquals(2, more.getIntExtra("groupId", -1));

        // A finger on the centred game of 畅玩专区 opens its page.
        RecyclerView carousel = (RecyclerView) home.findViewById(R.id.item_changwan_pager);
        // The carousel's layout manager reports which position is centred, and only that one is
        // touched.
        int centred = ((CarouselLayoutManager) carousel.getLayoutManager()).getCenterItemPosition();
        Intent farm = touched(carousel.getLayoutManager().findViewByPosition(centred));
        assertEquals("GameDetailsActivity", started(farm));
        assertEquals("7000000000000000101", farm.getStringExtra("id"));
    }

    @Test
    public void gameTabFiltersByTagAndNetBarEventOpensIt() {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        tapTab(home, 1);
        final Fragment games = home.getSupportFragmentManager().findFragmentByTag("GameFragment");
        // Tab 1 shows the game fragment.
        assertTrue(games.isVisible());
        final View list = games.getView().findViewById(R.id.recycler_view);
        LabelView tags = (LabelView) games.getView().findViewById(R.id.label_view);
        waitForLabels(tags);
        // Waits for the unfiltered list before any filter is applied.
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return names(list).contains("穿越火线(网吧特权)");
            }
        });
        tapLabel(tags, "模拟"); // the last tag, on a later row of the label view
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // After filtering, only one game remains.
                return names(list).equals("[像素农场]");
            }
        });
        assertTrue(texts(list).contains("像素农场"));
        // The filter request sends the chosen tag names as a list.
        assertEquals("[模拟]", String.valueOf(StandIn.lastRequest("/cgp-saas-platform/tag/new/getAppListByTags").get("tagNames")));

        tapTab(home, 0);
        // Tab 0 hides the game fragment again.
        assertFalse(games.isVisible());
        Intent details = new Intent(app, GameDetailsActivity.class).putExtra("id", "6949990711740398293");
        GameDetailsActivity page = start(GameDetailsActivity.class, details);
        // head_more on a detail page brings HomeActivity's game tab back into view.
        page.findViewById(R.id.head_more).performClick();
        idle();
        assertTrue(games.isVisible());
    }

    @Test
    public void myTabEntriesOpenTheirScreens() {
        loggedIn();
        HomeActivity home = start(HomeActivity.class);
        tapTab(home, 2);
        waitForText(home, StandIn.user(PHONE).nickname);
        // expected and entries pair by index: entries[i] must start expected[i].
        String[] expected = {"MembersActivity", "VoucherCenter1Activity", "MyCardBagActivity", "DiscountCouponActivity",
                "MsgCenterActivity", "MailActivity", "SharingCenterActivity", "HelpAndFeedbackActivity", "SettingActivity"};
        int[] entries = {R.id.item_member, R.id.item_voucher, R.id.item_card_bag, R.id.item_coupon, R.id.item_msg_center,
                R.id.item_mail, R.id.item_sharing, R.id.item_help, R.id.item_setting};
        for (int i = 0; i < entries.length; i++) {
            assertEquals(expected[i], started(clicked(home.findViewById(entries[i]))));
        }
        // Clicking the avatar opens no activity.
        assertNull(clicked(home.findViewById(R.id.user_head)));
    }
}
