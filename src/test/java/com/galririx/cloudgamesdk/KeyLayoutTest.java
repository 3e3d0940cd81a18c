/*
 * Covers key layouts kept on the StandIn server and listed in the stream's key config dialog.
 * openKeyConfig opens the dialog, waits until the adapter holds at least one layout, and copies
 * the names into the caller's list, clearing it first so one list can serve several openings. One
 * test builds a layout in the editor, saves it, and checks both the upload and the listing when
 * the dialog opens again. The other uploads fifteen layouts through the session and checks that
 * the first one's backslash key shows in the preview.
 */
package com.galririx.cloudgamesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudgamesdk.entity.HttpPostParameter;
import com.galririx.cloudgamesdk.entity.VirtualKeyEntity;
import com.galririx.cloudgamesdk.view.ControllerItemView;
import com.galririx.cloudgamesdk.view.adapter.KeyConfigAdapter;
import com.galririx.cloudgamesdk.view.tincorekeymapper.KeymapperView;
import com.galririx.cloudgamesdk.view.tincorekeymapper.KeymapperView1;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/** A key layout made in the stream's key config (with a restore on the way) is saved, used, and listed when the config opens again. */
public class KeyLayoutTest extends AppTest {

    /** Opens the key config from the control panel and waits for its keyboard layouts; returns their names. */
    private static Dialog openKeyConfig(MainActivity activity, final List<String> names) {
        ControllerItemView keys = (ControllerItemView) ControlPanelTest.controlPanel(activity).findViewById(R.id.but_4);
        // The config opens from the item's right icon, not from the item itself.
        keys.getRightIcon().performClick();
        final Dialog config = ShadowDialog.getLatestDialog();
        final KeyConfigAdapter list = (KeyConfigAdapter) ((RecyclerView) config.findViewById(R.id.game_key_rv)).getAdapter();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                // An empty list keeps the wait going, so at least one layout must already exist on
                // the server.
                return list.getData().size() > 0;
            }
        });
        names.clear();
        for (VirtualKeyEntity.RecordsBean bean : list.getData()) names.add(bean.getName());
        return config;
    }

    @Test
    public void layoutCreatedInTheStreamIsListedAgain() throws Exception {
        StreamSession session = new StreamSession();
        MainActivity activity = session.open();
        List<String> names = new ArrayList<>();
        Dialog config = openKeyConfig(activity, names);
        // The name must be absent here, so that the later check proves the save.
        assertTrue(!names.contains("我的左键"));

        config.findViewById(R.id.config_new).performClick();
        Dialog editor = ShadowDialog.getLatestDialog();
        // Half a second of looper time lets the editor dialog finish setting up before its buttons
        // are clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        // The mouse tab, then the left mouse button, adds a key.
        editor.findViewById(R.id.hand_mouse).performClick();
        editor.findViewById(R.id.mouse_left).performClick();
        // 还原 asks first, then drops the unsaved key
        editor.findViewById(R.id.hand_reduction).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_sure).performClick();
        // After the restore, the left button is added again, and that key is the one saved.
        editor.findViewById(R.id.mouse_left).performClick();
        editor.findViewById(R.id.hand_save).performClick();
        Dialog save = ShadowDialog.getLatestDialog();
        ((EditText) save.findViewById(R.id.edit_text)).setText("我的左键");
        save.findViewById(R.id.confirm_sure).performClick();
        // Saving closes the config dialog and puts the layout on the key overlay; the wait expects
        // the overlay to hold two children.
        final KeymapperView1 overlay = (KeymapperView1) activity.findViewById(R.id.key_mapperView);
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return !config.isShowing() && overlay.getChildCount() == 2;
            }
        });
        // The last upload request carries the stream's app id, and its content has the key with
        // sdlKeycode 1.
        Map<String, Object> saved = StandIn.lastRequest("/cgp-saas-platform/virtualkeyConfig/uploadVirtualkeyConfig");
        assertEquals(StreamSession.APP_ID, saved.get("appId"));
        assertTrue(String.valueOf(saved.get("content")).contains("'sdlKeycode':1"));

        openKeyConfig(activity, names);
        assertTrue(names.toString(), names.contains("我的左键"));
    }

    /** A layout with a backslash key on the first of two pages shows its key when picked, as on the last page. */
    @Test
    public void backslashKeyShowsOnEveryPage() throws Exception {
        StreamSession session = new StreamSession();
        // Fifteen layouts named 布局0 to 布局14. Only 布局0 has the backslash key; the others use Q with
        // the same codes and geometry.
        for (int i = 0; i < 15; i++) {
            // The Java literal holds two backslash characters.
            String key = i == 0 ? "\\\\" : "Q"; // a backslash key, escaped as the key editor saves it
            session.post("/cgp-saas-platform/virtualkeyConfig/uploadVirtualkeyConfig",
                    new HttpPostParameter("name", "布局" + i), new HttpPostParameter("keyType", "0", false),
                    new HttpPostParameter("appId", StreamSession.APP_ID),
                    new HttpPostParameter("content", "[{'type':0,'stickyMode':false,'isKeyBoar':true,'keyText':'" + key
                            + "','sdlKeycode':92,'sdlScancode':49,'isLetter':false,'operationType':'GameButtonView',"
                            + "'leftMargin':0.10,'topMargin':0.55,'width':0.12,'height':0.12,'size':50}]"));
        }
        MainActivity activity = session.open();
        List<String> names = new ArrayList<>();
        Dialog config = openKeyConfig(activity, names);
        // All fifteen appear in the adapter. The row for 布局0 is clicked once it is on screen, and
        // the preview must then hold two children.
        assertEquals(15, names.size());
        rowWhenShown((RecyclerView) config.findViewById(R.id.game_key_rv), names.indexOf("布局0")).performClick();
        assertEquals(2, ((KeymapperView) config.findViewById(R.id.key_keyMapperView)).getChildCount());
    }
}
