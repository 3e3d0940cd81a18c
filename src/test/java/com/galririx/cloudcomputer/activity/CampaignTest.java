/*
 * Opens the activity centre from the home header and checks that its campaign and limited-task
 * pages load the right URL. It also checks that those pages exchange data with the app through
 * their JavaScript interfaces. fromHomeHeader drains the launches HomeActivity queued on start, so
 * the next started activity is the one the header item opened. The share test plays WeChat's
 * answer back through WXEntryActivity and expects the page to be called back. Without a login the
 * centre leads to LoginActivity.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.myInterface.HuoDongJavaScriptWebInterface;
import com.galririx.cloudcomputer.myInterface.ShareJavaScriptWebInterface;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.wxapi.WXEntryActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;


/** The activity centre (home header) lists campaigns and time-limited tasks; their pages talk to the app. */
public class CampaignTest extends AppTest {

    private Activity fromHomeHeader(int item) {
        HomeActivity home = start(HomeActivity.class);
        while (shadowOf(home.getApplication()).getNextStartedActivity() != null) ;
        home.findViewById(item).performClick();
        return startNext();
    }

    @Test
    public void campaignPageGetsTokenAndIdFromItsInterface() throws Exception {
        loggedIn();
        HuoDongActivity centre = (HuoDongActivity) fromHomeHeader(R.id.item_2);
        // Row 1 of the centre's list is the campaign whose page is checked below.
        rowWhenShown((RecyclerView) centre.findViewById(R.id.rv), 1).performClick();

        HuoDongWebActivity page = (HuoDongWebActivity) startNext();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://app.example/event/weekend.html", shadowOf(web).getLastLoadedUrl());
        HuoDongJavaScriptWebInterface android = (HuoDongJavaScriptWebInterface) shadowOf(web).getJavascriptInterface("android");
        // init() returns the JSON the page reads; it must carry the logged-in token and the
        // campaign id.
        JSONObject init = new JSONObject(android.init());
        assertEquals(UserManager.getSingUserManager().getToken(), init.getString("token"));
        assertEquals("2", init.getString("id"));
    }

    @Test
    public void limitedTaskPageIsToldWhenItsShareIsDone() {
        loggedIn();
        HuoDongActivity centre = (HuoDongActivity) fromHomeHeader(R.id.item_2);
        // Row 2 is a footer that holds its own nested list of limited tasks.
        View footer = rowWhenShown((RecyclerView) centre.findViewById(R.id.rv), 2);
        rowWhenShown((RecyclerView) footer.findViewById(R.id.footer_rv), 0).performClick();

        HuoDongWebActivity page = (HuoDongWebActivity) startNext();
        WebView web = page.findViewById(R.id.web_view);
        assertEquals("https://app.example/event/limited.html", shadowOf(web).getLastLoadedUrl());
        ((ShareJavaScriptWebInterface) shadowOf(web).getJavascriptInterface("share"))
                .showShare("https://app.example/event/limited.html", "限时挑战", "https://files.example/pics/event/limited_1.jpg");
        // Calling showShare the way the page would opens a share dialog.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());

        // WeChat answers the share the way its SDK hands answers to the app.
        SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
        // In the WeChat SDK an errCode of 0 means success.
        resp.errCode = 0;
        weChatAnswer(WXEntryActivity.class, resp);
        // After a successful share the page's callJs function is run in the WebView.
        assertEquals("javascript:callJs()", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void activityCentreNeedsLogin() {
        launched();
        // launched() starts the app without a login, so the header item leads to login instead.
        assertEquals(LoginActivity.class, fromHomeHeader(R.id.item_2).getClass());
    }
}
