/*
 * Tests GameDetailsActivity: the game's info, pictures and suggestions, opening it from a share
 * link, and the comment list. The comment tests cover like, report, post and delete, and the
 * three-minute posting limit. open starts the page with the game id as the "id" extra, row finds a
 * comment row by scrolling the list until its text shows, and postComment opens the comment
 * dialog, types and sends. Backend effects are checked through the last request StandIn recorded
 * for each comment endpoint under P, and user-facing results through toasts polled with waitFor.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The game detail page and its comments. */
public class GameDetailsTest extends AppTest {

    /**
     * Game ids passed as the "id" extra, here and by other tests.
     */
    static final String STAR_VOYAGE = "6957196828455268585";
    static final String PIXEL_FARM = "7000000000000000101";
    /**
     * Path prefix shared by the comment endpoints checked below.
     */
    private static final String P = "/cgp-saas-platform";

    GameDetailsActivity open(String id) {
        return start(GameDetailsActivity.class, new Intent(RuntimeEnvironment.getApplication(), GameDetailsActivity.class).putExtra("id", id));
    }

    /** The shown comment row whose text is comment, scrolled into view. */
    static View row(GameDetailsActivity activity, final String comment) {
        // Each poll walks the adapter positions in order, scrolling each into view and idling so
        // its row gets bound. It then checks the comment_content of every attached child.
        final RecyclerView list = (RecyclerView) activity.findViewById(R.id.gamelist_view);
        final View[] found = new View[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Cleared at each poll so a view found on an earlier pass never counts.
                found[0] = null;
                // Scrolling stops as soon as a match is found, so the returned row is attached at
                // that moment; callers should use it before the list scrolls again.
                for (int p = 0; p < list.getAdapter().getItemCount() && found[0] == null; p++) {
                    list.scrollToPosition(p);
                    idle();
                    for (int i = 0; i < list.getChildCount(); i++) {
                        TextView text = (TextView) list.getChildAt(i).findViewById(R.id.comment_content);
                        if (text != null && comment.contentEquals(text.getText())) found[0] = list.getChildAt(i);
                    }
                }
                return found[0] != null;
            }
        });
        return found[0];
    }

    static void waitForToast(final String text) {
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Only the latest toast is compared, so a matching toast that was since replaced
                // by another does not count.
                return text.equals(ShadowToast.getTextOfLatestToast());
            }
        });
    }

    static Dialog latestDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Fails unless a dialog exists and is still showing.
        assertTrue(dialog != null && dialog.isShowing());
        return dialog;
    }

    static void postComment(GameDetailsActivity activity, String text) {
        activity.findViewById(R.id.game_comment).performClick();
        idle();
        // The dialog opened by game_comment holds the edit field and the send button.
        Dialog dialog = latestDialog();
        ((EditText) dialog.findViewById(R.id.comment_edit)).setText(text);
        dialog.findViewById(R.id.comment_btn).performClick();
        idle();
    }

    @Test
    public void detailPageShowsInfoPicturesAndGuessYouLike() {
        launched();
        GameDetailsActivity activity = open(PIXEL_FARM);
        waitForText(activity, "Pixel Farm");
        List<String> texts = texts(activity.getWindow().getDecorView());
        // The assertion message lists all the texts on failure.
        assertTrue(texts.toString(), texts.contains("像素农场") && texts.contains("免费游戏") && texts.contains("8.5"));
        ViewPager pictures = (ViewPager) activity.findViewById(R.id.banner);
        // The picture pager holds five pages.
        assertEquals(5, pictures.getAdapter().getCount());
        ((ViewGroup) pictures.getChildAt(0)).getChildAt(0).performClick();
        // Clicking the first picture opens a dialog; dismissing it keeps later latest-dialog
        // checks from seeing it.
        idle();
        latestDialog().dismiss();

        final RecyclerView like = (RecyclerView) activity.findViewById(R.id.rv);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Waits until the suggestions adapter has both items and at least one row is laid
                // out.
                return like.getAdapter() != null && like.getAdapter().getItemCount() == 2 && like.getChildCount() > 0;
            }
        });
        assertTrue(texts(like).contains("云电脑(网吧特权)"));
        Intent next = HomeTabsTest.clicked(like.getChildAt(0));
        assertEquals("GameDetailsActivity", HomeTabsTest.started(next));
        assertEquals("6960795341149792094", next.getStringExtra("id"));
    }

    @Test
    public void shareLinkOpensDetailsThroughTheLauncher() {
        launched();
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("https://games.example/share.html?id=" + PIXEL_FARM + "&shareCode=S1"));
        List<ResolveInfo> handlers = app.getPackageManager().queryIntentActivities(link, 0);
        // Exactly one activity answers the share link, and it is WelcomeActivity.
        assertEquals(1, handlers.size());
        assertEquals(WelcomeActivity.class.getName(), handlers.get(0).activityInfo.name);
        // Targets the resolved class so the link starts WelcomeActivity directly.
        link.setClassName(app, handlers.get(0).activityInfo.name);
        start(WelcomeActivity.class, link);
        final List<String> started = new ArrayList<>();
        final Intent[] details = new Intent[1];
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by one second, letting delayed launches from
                // the welcome screen run.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
                if (next != null) started.add(HomeTabsTest.started(next));
                if (next != null && next.getComponent().getClassName().equals(GameDetailsActivity.class.getName())) details[0] = next;
                // Stops once two launches are seen; the order between them isn't checked.
                return started.size() == 2;
            }
        });
        assertTrue(started.toString(), started.contains("HomeActivity") && started.contains("GameDetailsActivity"));
        // The captured intent must carry the game id for the page to load Pixel Farm.
        waitForText(start(GameDetailsActivity.class, details[0]), "Pixel Farm");
    }

    @Test
    public void commentsListLikeReportPostAndDeleteOwn() {
        loggedIn();
        GameDetailsActivity activity = open(STAR_VOYAGE);
        View other = row(activity, "周末玩了一整天，体验不错！");
        TextView count = (TextView) activity.findViewById(R.id.number);
        // Two comments exist before any post.
        assertEquals("(2)", count.getText().toString());

        other.findViewById(R.id.comment_like).performClick();
        // Moves the clock one second so work the like posted can run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.lastRequest(P + "/appComment/like") != null;
            }
        });
        Map<String, Object> like = StandIn.lastRequest(P + "/appComment/like");
        // The status may come back as 1 or 1.0, and removing ".0" makes both read "1".
        assertEquals("1", String.valueOf(like.get("status")).replace(".0", ""));
        // The row is looked up again after the like, and its count now reads 1.
        assertEquals("1", ((TextView) row(activity, "周末玩了一整天，体验不错！").findViewById(R.id.comment_num)).getText().toString());

        row(activity, "周末玩了一整天，体验不错！").findViewById(R.id.comment_more).performClick();
        idle();
        Dialog action = latestDialog();
        // On another user's comment the single action is reporting.
        assertEquals("举报评论", ((TextView) action.findViewById(R.id.action_title)).getText().toString());
        action.findViewById(R.id.action_title).performClick();
        idle();
        latestDialog().findViewById(R.id.report_sure).performClick();
        waitForToast("举报成功");
        // The report names the same comment id that the like did.
        assertEquals(like.get("id"), StandIn.lastRequest(P + "/appComment/report").get("id"));

        postComment(activity, "第一次玩，很流畅");
        waitForToast("操作成功");
        // Posting raises the count from 2 to 3.
        assertEquals("(3)", count.getText().toString());
        assertEquals(STAR_VOYAGE, StandIn.lastRequest(P + "/appComment/addComment").get("appId"));
        row(activity, "第一次玩，很流畅").findViewById(R.id.comment_more).performClick();
        idle();
        action = latestDialog();
        // On the user's own comment the action is deleting.
        assertEquals("删除评论", ((TextView) action.findViewById(R.id.action_title)).getText().toString());
        action.findViewById(R.id.action_title).performClick();
        waitForToast("删除成功");
        assertEquals("(2)", count.getText().toString());
        assertFalse(texts(activity.findViewById(R.id.gamelist_view)).contains("第一次玩，很流畅"));
    }

    @Test
    public void commentsAreThrottledToOneInThreeMinutes() {
        loggedIn();
        GameDetailsActivity activity = open(STAR_VOYAGE);
        row(activity, "画面很流畅，延迟很低。");
        // An empty text is refused locally and never sent.
        postComment(activity, "");
        waitForToast("评论内容不能为空");
        assertNull(StandIn.lastRequest(P + "/appComment/addComment"));

        postComment(activity, "好玩");
        waitForToast("操作成功");
        // Cleared so that a null latest dialog below proves the second press opened none.
        ShadowDialog.reset();
        activity.findViewById(R.id.game_comment).performClick();
        idle();
        // A second post within three minutes is refused before any dialog opens.
        assertEquals("评论过于频繁,稍后再试", ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());

        // Sets the last comment time 3 × 60 × 1000 + 1000 = 181000 ms back, one second past the
        // limit, so the next press opens the dialog again.
        SharedPreferencesTools.getSpTool().putLong("comment_time", System.currentTimeMillis() - 3 * 60 * 1000 - 1000);
        activity.findViewById(R.id.game_comment).performClick();
        idle();
        assertNotNull(latestDialog().findViewById(R.id.comment_edit));
    }
}
