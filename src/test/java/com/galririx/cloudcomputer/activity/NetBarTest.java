/*
 * Robolectric tests of the net bar screens: the bar page's game list and start button, its
 * more-games link, the bar details screen, and the cloud net bar fragment inside HomeActivity.
 * Both bar screens are started with bar id "1" through bar(), and their contents come from
 * StandIn's data. Starting a game is checked by the resource apply request it sends. Navigation is
 * checked by the next started activity's intent or by a sticky EventBus event.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.eventbus.NetBarEvent;
import com.galririx.cloudcomputer.fragment.CloudInternetBarFragment1;
import com.galririx.cloudcomputer.presenter.CloudGameTest;
import com.galririx.standin.StandIn;

import org.greenrobot.eventbus.EventBus;
import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** The net bar page, the net bar details screen and the cloud net bar list. */
public class NetBarTest extends AppTest {

    /**
     * Path of the resource request that starting a game sends.
     */
    private static final String APPLY = "/cgp-saas-platform/resource/apply";

    private Intent bar(Class<?> screen) {
        // Each bar screen here gets id 1; the details test also starts one without it.
        return new Intent(app, screen).putExtra("id", "1");
    }

    @Test
    public void netBarPageStartsItsGameOnItsOwnCluster() {
        StandIn.token(PHONE);
        CloudGameTest.mayPlay();
        loggedIn();
        NetBarActivity bar = start(NetBarActivity.class, bar(NetBarActivity.class));
        waitForText(bar, "示例市示例区星光路1号");
        // The row at adapter position 1 holds the game whose start button is tested.
        View first = rowWhenShown((RecyclerView) bar.findViewById(R.id.gamelist_view), 1);
        List<String> texts = texts(bar.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("星光网咖") && texts.contains("地下城与勇士(网吧特权)"));

        first.findViewById(R.id.details_start).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.lastRequest(APPLY) != null;
            }
        });
        Map<String, Object> apply = StandIn.lastRequest(APPLY);
        assertEquals("6960795341149792094", apply.get("appId"));
        // clusterIds [1] shows the game is requested on the bar's own cluster, matching bar id 1.
        assertEquals("[1]", String.valueOf(apply.get("clusterIds")));
    }

    @Test
    public void moreGamesLeavesForTheGameLibrary() {
        launched();
        NetBarActivity bar = start(NetBarActivity.class, bar(NetBarActivity.class));
        rowWhenShown((RecyclerView) bar.findViewById(R.id.gamelist_view), 1).findViewById(R.id.details_more).performClick();
        // More-games posts a sticky NetBarEvent and finishes the page after a delay, so the looper
        // is advanced 500 ms before checking isFinishing.
        assertNotNull(EventBus.getDefault().getStickyEvent(NetBarEvent.class));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertTrue(bar.isFinishing());
    }

    @Test
    public void detailsScreenShowsTheBarAndNeedsAnId() {
        launched();
        NetBarDetailsActivity details = start(NetBarDetailsActivity.class, bar(NetBarDetailsActivity.class));
        waitForText(details, "星光网咖");
        List<String> texts = texts(details.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains("00:00-24:00") && texts.contains("示例市示例区星光路1号"));
        // A guest tap on play is expected to open LoginActivity.
        details.findViewById(R.id.but_paly).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(details.getApplication()).getNextStartedActivity().getComponent().getClassName());

        // Started without the id extra, the details screen finishes at once.
        assertTrue(start(NetBarDetailsActivity.class).isFinishing());
    }

    @Test
    public void cloudNetBarListOpensGameDetails() {
        launched();
        HomeActivity home = start(HomeActivity.class);
        // HomeActivity's setFragment is invoked by reflection with the fragment's tag to switch to
        // the cloud net bar tab.
        ReflectionHelpers.callInstanceMethod(home, "setFragment", ClassParameter.from(String.class, CloudInternetBarFragment1.ID));
        idle();
        Fragment netBar = home.getSupportFragmentManager().findFragmentByTag(CloudInternetBarFragment1.ID);
        View row = rowWhenShown((RecyclerView) netBar.getView().findViewById(R.id.gamelist_view), 1);
        assertTrue(texts(row).contains("地下城与勇士(网吧特权)"));
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) ;
        row.performClick();
        Intent details = shadowOf(home.getApplication()).getNextStartedActivity();
        assertEquals(GameDetailsActivity.class.getName(), details.getComponent().getClassName());
        // The row passes its game id to the details screen.
        assertEquals("6949990711740398293", details.getStringExtra("id"));
    }
}
