/*
 * Edits the cloud PC's key-mouse and gamepad layouts in VirtualKeyActivity, opened from Settings,
 * and checks the requests it sends under the virtualkeyConfig path. The static helpers work on the
 * rows a list has laid out. waitForRow lets frames run until the wanted names show, pick clicks
 * the row holding a name, and saveAs stores an editor's layout under a name typed into the naming
 * dialog. One test creates and applies a key-mouse layout; the other edits the default gamepad
 * into an own layout and then deletes it.
 */
package com.galririx.cloudcomputer.activity;

import static com.galririx.cloudcomputer.presenter.CloudGameTest.dialogWith;
import static com.galririx.cloudcomputer.presenter.CloudGameTest.shownDialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.Arrays;
import java.util.Map;
import java.util.concurrent.Callable;

/** Key-mouse and gamepad layouts of the cloud PC, made, edited, applied and deleted in VirtualKeyActivity. */
public class VirtualKeyTest extends AppTest {

    /**
     * The app id of the cloud PC; layout requests carry it as appId, and StandIn keys applied
     * layouts by it.
     */
    static final String CLOUD_PC = "6691577733758292361";
    static final String KEYS = "/cgp-saas-platform/virtualkeyConfig/";

    VirtualKeyActivity openFromSettings() {
        start(SettingActivity.class).findViewById(R.id.setting_key).performClick();
        return (VirtualKeyActivity) startNext();
    }

    /** Waits, letting frames pass so the list lays out, until rows of the list show all names. */
    static void waitForRow(VirtualKeyActivity keys, int listId, final String... names) {
        final RecyclerView list = (RecyclerView) keys.findViewById(listId);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // Each poll advances the main looper by 20 ms so the RecyclerView can lay out rows
                // bound since the last check; without this, the rows may never appear.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
                return texts(list).containsAll(Arrays.asList(names));
            }
        });
    }

    static void pick(VirtualKeyActivity keys, int listId, String name) {
        RecyclerView list = (RecyclerView) keys.findViewById(listId);
        // Only rows currently attached as children are searched, so waitForRow must have shown the
        // name first.
        for (int i = 0; i < list.getChildCount(); i++) {
            if (texts(list.getChildAt(i)).contains(name)) {
                list.getChildAt(i).performClick();
                return;
            }
        }
        // The failure message lists every text of the list, to show which names were there.
        throw new AssertionError("no layout " + name + " in " + texts(list));
    }

    static void saveAs(Dialog editor, String name) {
        editor.findViewById(R.id.hand_save).performClick();
        // The save button opens a second dialog, found by its text field; 0 as the second argument
        // means no view rules a dialog out.
        Dialog naming = shownDialog(R.id.edit_text, 0);
        ((EditText) naming.findViewById(R.id.edit_text)).setText(name);
        naming.findViewById(R.id.confirm_sure).performClick();
    }

    @Test
    public void newKeyMouseLayoutIsSavedAndApplied() {
        loggedIn();
        final VirtualKeyActivity keys = openFromSettings();
        waitForText(keys, "当前配置:默认键鼠");
        keys.findViewById(R.id.config_new).performClick();
        Dialog editor = shownDialog(R.id.hand_save, 0);
        editor.findViewById(R.id.hand_mouse).performClick();
        editor.findViewById(R.id.mouse_left).performClick();
        saveAs(editor, "我的键位");
        waitForRow(keys, R.id.game_key_rv, "我的键位");
        Map<String, Object> upload = StandIn.lastRequest(KEYS + "uploadVirtualkeyConfig");
        assertEquals(CLOUD_PC, upload.get("appId"));
        // String.valueOf lets the check pass whether the request value was read as a number or as
        // a string; a new key-mouse layout is sent with keyType 0.
        assertEquals("0", String.valueOf(upload.get("keyType")));
        // If the expected entry is missing, the message shows the whole uploaded content.
        assertTrue(String.valueOf(upload.get("content")), String.valueOf(upload.get("content")).contains("'sdlKeycode':1,"));

        pick(keys, R.id.game_key_rv, "我的键位");
        keys.findViewById(R.id.config_use).performClick();
        dialogWith("是否启用我的键位").findViewById(R.id.confirm_sure).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return StandIn.user(PHONE).appliedKeyConfigs.containsKey(CLOUD_PC);
            }
        });
        // The configId sent with the apply request must be exactly the value StandIn records as
        // applied to this cloud PC.
        assertEquals(StandIn.lastRequest(KEYS + "applyVirtualkeyConfig").get("configId"), StandIn.user(PHONE).appliedKeyConfigs.get(CLOUD_PC));
    }

    @Test
    public void editedDefaultGamepadBecomesAnOwnLayoutThatCanBeDeleted() {
        loggedIn();
        final VirtualKeyActivity keys = openFromSettings();
        waitForText(keys, "当前配置:默认键鼠");
        keys.findViewById(R.id.game_handbord).performClick();
        waitForText(keys, "当前配置:默认手柄");
        // While a default layout is current, the delete button is disabled.
        assertFalse(keys.findViewById(R.id.config_del).isEnabled());

        keys.findViewById(R.id.config_edit).performClick();
        Dialog editor = shownDialog(R.id.hand_save, 0);
        editor.findViewById(R.id.hand_a).performClick();
        saveAs(editor, "我的手柄");
        waitForRow(keys, R.id.game_handbord_rv, "我的手柄");
        assertEquals("操作成功", ShadowToast.getTextOfLatestToast());
        Map<String, Object> update = StandIn.lastRequest(KEYS + "updateVirtualkeyConfig");
        // Saving the edited default gamepad sends an update for id 1 that carries the new name.
        assertEquals("1", String.valueOf(update.get("id")));
        assertEquals("我的手柄", update.get("name"));

        // Switching to the gamepad tab again reloads its list, which must now hold both the
        // default and the own layout.
        keys.findViewById(R.id.game_handbord).performClick();
        waitForRow(keys, R.id.game_handbord_rv, "默认手柄", "我的手柄");
        pick(keys, R.id.game_handbord_rv, "我的手柄");
        // Picking the own layout enables the delete button that was disabled for the default.
        assertTrue(keys.findViewById(R.id.config_del).isEnabled());
        keys.findViewById(R.id.config_del).performClick();
        dialogWith("我的手柄").findViewById(R.id.confirm_sure).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "删除成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // After the success toast, the deleted layout must be gone from the list's texts.
        assertFalse(texts(keys.findViewById(R.id.game_handbord_rv)).contains("我的手柄"));
    }
}
