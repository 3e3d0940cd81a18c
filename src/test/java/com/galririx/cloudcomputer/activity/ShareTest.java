/*
 * Tests the share sheet of a game's detail page. installWeChat registers a package under WeChat's
 * name, signed with the value the WeChat SDK reads from WXApiImplComm, so the app sees WeChat as
 * installed. details opens the page for GAME and waits for its title. sheet opens the sheet with a
 * touch and waits until the sheet's listener holds a bitmap. The tests check the WeChat intent,
 * the QQ share bundle, the copied link, saving in poster mode, and that a logged-out user is sent
 * to login with no sheet.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.standin.StandIn;
import com.tencent.connect.share.QQShare;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.tauth.Tencent;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.util.concurrent.Callable;

/** Sharing a game from its detail page (SharingDialog1). */
public class ShareTest extends AppTest {

    private static final String GAME = GameDetailsTest.STAR_VOYAGE;

    /** WeChat on the device, signed as the WeChat SDK checks. */
    void installWeChat() throws Exception {
        PackageInfo weChat = new PackageInfo();
        weChat.packageName = "com.tencent.mm";
        weChat.applicationInfo = new ApplicationInfo();
        weChat.applicationInfo.packageName = weChat.packageName;
        // The signature is read by reflection from the SDK's own class, so the installed package
        // carries the value the SDK compares against.
        String signature = ReflectionHelpers.getStaticField(Class.forName("com.tencent.mm.opensdk.openapi.WXApiImplComm"), "WX_APP_SIGNATURE");
        weChat.signatures = new Signature[]{new Signature(signature)};
        shadowOf(app.getPackageManager()).installPackage(weChat);
    }

    GameDetailsActivity details() {
        GameDetailsActivity activity = start(GameDetailsActivity.class, new Intent(app, GameDetailsActivity.class).putExtra("id", GAME));
        waitForText(activity, "Star Voyage");
        return activity;
    }

    /** Opens the share sheet with a finger on 分享 and waits for the game's picture it shares. */
    static Dialog sheet(GameDetailsActivity activity) {
        fingerOn(activity.findViewById(R.id.title_share));
        final Dialog sheet = GameDetailsTest.latestDialog();
        // The click listener on but_1 is the sheet object itself; its mBitmap field holds the game
        // picture loaded in the background, and the buttons are pressed only after it is set.
        final Object dialog = shadowOf((View) sheet.findViewById(R.id.but_1)).getOnClickListener();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ReflectionHelpers.getField(dialog, "mBitmap") != null;
            }
        });
        return sheet;
    }

    @Test
    public void shareSendsTheGameLinkToWeChatAndQQAndCopiesIt() throws Exception {
        loggedIn();
        installWeChat();
        GameDetailsActivity activity = details();
        // Expected link: the share page with the game id and the user's shareCode as query
        // parameters.
        String link = "https://games.example/share.html?id=" + GAME + "&shareCode=" + StandIn.user(PHONE).shareCode;
        String title = "老铁，我正在玩《星际远航》，快来跟我一起玩吧";

        Dialog sheet = sheet(activity);
        Intent weChat = HomeTabsTest.clicked(sheet.findViewById(R.id.but_1));
        // Clicking a target dismisses the sheet, which is why sheet is called again before each
        // later target.
        assertFalse(sheet.isShowing());
        assertEquals("com.tencent.mm", weChat.getComponent().getPackageName());
        // The request is rebuilt from the intent extras, so scene, title, url and thumbnail are
        // read as the SDK would read them.
        SendMessageToWX.Req req = new SendMessageToWX.Req(weChat.getExtras());
        assertEquals(SendMessageToWX.Req.WXSceneSession, req.scene);
        assertEquals(title, req.message.title);
        assertEquals(link, ((WXWebpageObject) req.message.mediaObject).webpageUrl);
        // A non-empty thumbData shows that the loaded picture was sent along.
        assertTrue(req.message.thumbData.length > 0);

        sheet(activity).findViewById(R.id.but_3).performClick();
        Bundle qq = Tencent.lastShareParams();
        assertEquals(link, qq.getString(QQShare.SHARE_TO_QQ_TARGET_URL));
        assertEquals(title, qq.getString(QQShare.SHARE_TO_QQ_TITLE));
        // The QQ image url ends with the game's logo file name, GAME followed by "_logo.jpg".
        assertTrue(qq.getString(QQShare.SHARE_TO_QQ_IMAGE_URL).endsWith(GAME + "_logo.jpg"));

        sheet(activity).findViewById(R.id.but_5).performClick();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(link, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void posterModeSavesTheImageAfterAnEarlierShare() {
        loggedIn();
        GameDetailsActivity activity = details();
        // A first share, copying the link, runs before the sheet is opened again for poster mode.
        sheet(activity).findViewById(R.id.but_5).performClick();
        Dialog sheet = sheet(activity);
        View save = sheet.findViewById(R.id.but_7);
        assertEquals(View.GONE, save.getVisibility());
        // but_6 switches to poster mode: the save button becomes visible and the copy button is
        // hidden.
        sheet.findViewById(R.id.but_6).performClick();
        assertEquals(View.VISIBLE, save.getVisibility());
        assertEquals(View.GONE, sheet.findViewById(R.id.but_5).getVisibility());
        save.performClick();
        GameDetailsTest.waitForToast("保存成功");
        // The saved image is the only file in the app's external pictures directory, and it is not
        // empty.
        File[] saved = app.getExternalFilesDir(Environment.DIRECTORY_PICTURES).listFiles();
        assertEquals(1, saved.length);
        assertTrue(saved[0].length() > 0);
    }

    @Test
    public void sharingAsksToLogInFirst() {
        launched();
        GameDetailsActivity activity = details();
        // Reset, so the null check only sees dialogs shown after the share tap.
        ShadowDialog.reset();
        Intent next = HomeTabsTest.clicked(activity.findViewById(R.id.title_share));
        // With launched instead of loggedIn, the share tap starts LoginActivity rather than
        // opening the sheet.
        assertEquals("LoginActivity", HomeTabsTest.started(next));
        assertNull(ShadowDialog.getLatestDialog());
    }
}
