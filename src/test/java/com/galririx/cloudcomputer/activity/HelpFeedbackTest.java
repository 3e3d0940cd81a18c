/*
 * Covers the help screen reached from the My tab: its FAQ web page, the feedback form, and the
 * upload of diagnostic logs from Settings. The feedback test submits after each field is filled
 * and reads the latest toast, checking the validation order of content, contact, game type and
 * question type. It then checks the one record StandIn received. tapLabel reads a label's bounds
 * from LabelView by reflection and sends a down and an up touch at its centre. The log test checks
 * the content of log.zip, then checks that the upload removes the log folder and that later stream
 * events write a new file.
 */
package com.galririx.cloudcomputer.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.galririx.cloudcomputer.AppTest;
import com.galririx.cloudcomputer.R;
import com.galririx.cloudcomputer.customview.LabelView;
import com.galririx.cloudcomputer.fragment.FeedbackFragment;
import com.galririx.cloudcomputer.fragment.HelpWebFragment;
import com.galririx.cloudcomputer.presenter.UserManager;
import com.galririx.cloudcomputer.tools.UtilTool;
import com.galririx.cloudgamesdk.StreamSession;
import com.galririx.standin.StandIn;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/** Help and feedback, upload of the diagnostic logs (Settings). */
public class HelpFeedbackTest extends AppTest {

    private static View fragmentView(Activity activity, String tag) {
        // Finds the fragment by its tag and returns its root view; for HelpWebFragment that view
        // is cast to a WebView.
        return ((HelpAndFeedbackActivity) activity).getSupportFragmentManager().findFragmentByTag(tag).getView();
    }

    /** Taps the index-th label of a LabelView, as a finger would. */
    private static void tapLabel(LabelView view, int index) {
        // mLabels holds each label's drawn bounds.
        List<?> labels = ReflectionHelpers.getField(view, "mLabels");
        Object label = labels.get(index);
        // Centre of the bounds; for example, left 20 and right 80 give an x of 50.
        float x = ((int) ReflectionHelpers.getField(label, "left") + (int) ReflectionHelpers.getField(label, "right")) / 2f;
        float y = ((int) ReflectionHelpers.getField(label, "top") + (int) ReflectionHelpers.getField(label, "bottom")) / 2f;
        long now = SystemClock.uptimeMillis();
        // A down and an up 50 ms later at one point, because LabelView handles touches itself.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Lets posted handlers run before the caller reads results.
        idle();
    }

    private static String submit(View form) {
        form.findViewById(R.id.but_submit).performClick();
        idle();
        // Only the latest toast is returned, so each call reports the message of that one submit.
        return ShadowToast.getTextOfLatestToast();
    }

    @Test
    public void feedbackReachesTheBackend() {
        loggedIn();
        Activity help = openFromMyTab(R.id.item_help);
        WebView faq = (WebView) fragmentView(help, HelpWebFragment.ID);
        assertEquals("https://faq-host.example/faq.html", shadowOf(faq).getLastLoadedUrl());
        help.findViewById(R.id.but_feedback).performClick();
        idle();
        View form = fragmentView(help, FeedbackFragment.ID);

        // Validation runs in field order, so an empty form reports the content first.
        assertEquals("具体内容不能为空", submit(form));
        ((EditText) form.findViewById(R.id.edit_concrete_content)).setText("排队后画面卡顿");
        // The counter shows the seven characters typed against a limit of 500.
        assertTrue(texts(form).contains("7/500"));
        assertEquals("联系方式不能为空", submit(form));
        ((EditText) form.findViewById(R.id.edit_contact_information)).setText("qq 10001");
        assertEquals("请选择游戏类型", submit(form));
        tapLabel((LabelView) form.findViewById(R.id.label_1), 1);
        assertEquals("请选择问题类型", submit(form));
        tapLabel((LabelView) form.findViewById(R.id.label_2), 2);
        // None of the refused submits reached the backend.
        assertTrue(StandIn.feedback().isEmpty());

        form.findViewById(R.id.but_submit).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "提交成功，感谢您的反馈".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        Map<String, Object> sent = StandIn.feedback().get(0);
        assertEquals("排队后画面卡顿", sent.get("content"));
        assertEquals("qq 10001", sent.get("contact"));
        // Label positions 1 and 2 are sent as appType 1 and questionType 2.
        assertEquals(1, ((Number) sent.get("appType")).intValue());
        assertEquals(2, ((Number) sent.get("questionType")).intValue());
        // userId is compared as a string, whatever type it was sent as.
        assertEquals(UserManager.getSingUserManager().getId(), String.valueOf(sent.get("userId")));
    }

    @Test
    public void faqLinkOpensDetailsAndFeedbackNeedsLogin() {
        launched();
        Activity help = openFromMyTab(R.id.item_help);
        WebView faq = (WebView) fragmentView(help, HelpWebFragment.ID);
        View feedback = help.findViewById(R.id.but_feedback);
        // Following a FAQ detail link the way the WebView would hides the feedback button.
        shadowOf(faq).getWebViewClient().shouldOverrideUrlLoading(faq, "https://faq-host.example/faq/2.html");
        assertEquals(View.GONE, feedback.getVisibility());
        // Back returns to the FAQ list and shows the button again instead of finishing.
        help.onBackPressed();
        assertEquals(View.VISIBLE, feedback.getVisibility());
        assertFalse(help.isFinishing());

        // Without a login, the feedback button starts LoginActivity.
        feedback.performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(help.getApplication()).getNextStartedActivity().getComponent().getClassName());
    }

    /** After the app's start (initLog) a stream writes the SDK's log, Settings uploads it, later lines start a new file. */
    @Test
    public void streamLogsAreZippedAndUploaded() throws Exception {
        // The session is created before launch but opened only after HomeActivity has started.
        StreamSession session = new StreamSession();
        launched();
        start(HomeActivity.class);
        session.open();
        loggedIn();
        Activity settings = openFromMyTab(R.id.item_setting);
        final File logs = new File(app.getFilesDir(), "log");
        // The upload entry shows a dialog and writes log.zip into the files/log folder.
        settings.findViewById(R.id.setting_upload).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return new File(logs, "log.zip").exists();
            }
        });
        // The zip's first entry is a .log file that holds the stream's onStreamAdded line.
        try (ZipFile zip = new ZipFile(new File(logs, "log.zip"))) {
            ZipEntry entry = zip.entries().nextElement();
            assertTrue(entry.getName(), entry.getName().endsWith(".log"));
            assertTrue(new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8).contains("onStreamAdded"));
        }

        ReflectionHelpers.setStaticField(UtilTool.class, "lastClickTime", 0L); // the press comes later than 1 s
        dialog.findViewById(R.id.report_sure).performClick();
        waitFor(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return "上传成功".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Exactly one upload is made, and its record starts with the zip's name.
        assertEquals(1, StandIn.uploadedLogs().size());
        assertTrue(StandIn.uploadedLogs().get(0), StandIn.uploadedLogs().get(0).startsWith("log.zip:"));
        assertFalse(dialog.isShowing());
        // After the upload the whole log folder is gone.
        assertFalse(logs.exists());

        session.sdk.stopCloudGame(); // leaving the stream writes to the log again
        // New log lines recreate the folder with at least one file.
        assertTrue(logs.list().length > 0);
    }
}
