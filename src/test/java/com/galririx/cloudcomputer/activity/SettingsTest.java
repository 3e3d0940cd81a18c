/*
 * Covers the ad-free and push switches of Settings, which openFromMyTab opens. saved reads a
 * boolean from SharedPreferencesTools, the store the switches write to. Ad-free works only when
 * vip is set to 1 on the StandIn user before loggedIn; otherwise the tap is refused and the switch
 * stays off. The restart test then runs WelcomeActivity and checks that the splash picture is
 * hidden and has no click listener. Push turns on only after the confirm dialog's sure button;
 * cancel leaves it off.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.Switch;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.tools.SharedPreferencesTools;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** The ad-free switch (members only) and the push switch of Settings. */
public class SettingsTest extends AppTest {

    private static boolean saved(String key) {
        return SharedPreferencesTools.getSpTool().getBoolean(key);
    }

    @Test
    public void memberTurnsAdFreeOnAndOff() {
        // Token and vip = 1 are set on the StandIn user before loggedIn, so membership is already
        // in place when the session starts.
        StandIn.token(PHONE);
        StandIn.user(PHONE).vip = 1;
        loggedIn();
        Switch adFree = openFromMyTab(R.id.item_setting).findViewById(R.id.switch_ad);
        // Each click toggles the switch, writes isFreeAd and shows a toast for that direction.
        adFree.performClick();
        assertTrue(adFree.isChecked());
        assertTrue(saved("isFreeAd"));
        assertEquals("开启免广告,重启后生效", ShadowToast.getTextOfLatestToast());
        adFree.performClick();
        assertFalse(saved("isFreeAd"));
        assertEquals("关闭免广告", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void adFreeTakesTheSplashPictureAwayOnRestart() {
        StandIn.token(PHONE);
        StandIn.user(PHONE).vip = 1;
        loggedIn();
        openFromMyTab(R.id.item_setting).findViewById(R.id.switch_ad).performClick();
        // A fresh splash, as on a restart; each poll advances the main looper by 100 ms until the
        // splash finishes.
        final WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class).setup().get();
        waitFor(() -> {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            return welcome.isFinishing();
        });
        // The last events-list request must carry type "1" while ad-free is on.
        assertEquals("1", StandIn.lastRequest("/cgp-saas-platform/event/eventsList").get("type"));
        View picture = welcome.findViewById(R.id.but_p);
        assertEquals(View.GONE, picture.getVisibility());
        assertFalse(picture.hasOnClickListeners());
        assertEquals(HomeActivity.class.getName(), shadowOf(welcome.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void adFreeIsRefusedWithoutMembership() {
        loggedIn();
        Switch adFree = openFromMyTab(R.id.item_setting).findViewById(R.id.switch_ad);
        adFree.performClick();
        assertFalse(adFree.isChecked());
        assertFalse(saved("isFreeAd"));
        assertEquals("此功能需要开通会员", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pushIsTurnedOnOnlyAfterConfirming() {
        loggedIn();
        Switch push = openFromMyTab(R.id.item_setting).findViewById(R.id.switch_on);
        push.performClick();
        // The switch first opens a confirm dialog; cancel leaves both the switch and isJpush off.
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_cancel).performClick();
        assertFalse(push.isChecked());
        assertFalse(saved("isJpush"));

        push.performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.privacy_sure).performClick();
        assertTrue(push.isChecked());
        assertTrue(saved("isJpush"));

        push.performClick();
        // Turning push off needs no confirmation: the click alone clears isJpush.
        assertFalse(saved("isJpush"));
    }
}
