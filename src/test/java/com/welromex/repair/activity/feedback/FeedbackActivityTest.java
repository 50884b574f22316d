/*
 * Tests the feedback screen against the stubs/server backend, which prints each submission as
 * "feedback type <n> from <email>: <content>". Tests fill in the fields, press commit and check
 * the toast, the type and content the backend printed, when commit is enabled, and that on success
 * the screen closes only after a delay. controller is kept so one test can take the screen through
 * stop and restart while a submission is under way.
 */
package com.welromex.repair.activity.feedback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;

import com.welromex.repair.R;
import com.welromex.repair.Support;

import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FeedbackActivityTest {

    private ActivityController<FeedbackActivity> controller;
    private FeedbackActivity activity;
    private View commit;

    @Before
    public void setUp() throws Exception {
        Support.startBackend();
        controller = Robolectric.buildActivity(FeedbackActivity.class).setup();
        activity = controller.get();
        Support.await(() -> activity.findViewById(R.id.commit) != null);
        commit = activity.findViewById(R.id.commit);
    }

    private void content(String text) {
        ((EditText) activity.findViewById(R.id.content)).setText(text);
        // Pumps the looper once, so the screen reacts to the new text before the commit button is
        // checked.
        Support.await(() -> true);
    }

    @Test
    public void sentFeedbackThanksAndClosesAfterAWhile() {
        assertEquals("意见反馈", activity.getSupportActionBar().getTitle().toString());
        content("cracked screen");
        ((EditText) activity.findViewById(R.id.email)).setText("user@mail.example");
        commit.performClick();
        Support.awaitToast("感谢您的反馈");
        // consoleCode stops at the first non-word character, so "cracked screen" comes back as
        // "cracked"; type 1 is what is sent when no type is picked.
        assertEquals("the default type is sent", "cracked", Support.consoleCode("feedback type 1 from", "user@mail.example"));
        assertFalse(activity.isFinishing());
        // The screen finishes within 2.5 s of looper time after the thanks toast, not at once.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void chosenTypeIsSent() {
        ((RadioGroup) activity.findViewById(R.id.group)).check(R.id.type_suggest);
        content("slow charging");
        ((EditText) activity.findViewById(R.id.email)).setText("other@mail.example");
        commit.performClick();
        Support.awaitToast("感谢您的反馈");
        assertEquals("slow", Support.consoleCode("feedback type 2 from", "other@mail.example"));
    }

    @Test
    public void submissionMadeBeforeLeavingEndsWhenTheUserReturns() {
        content("no signal");
        commit.performClick();
        // The reply may arrive while the screen is stopped; the toast is expected once it resumes,
        // and the last dialog it showed must be closed.
        controller.pause().stop();
        controller.restart().start().resume();
        Support.awaitToast("感谢您的反馈");
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void commitIsEnabledOnlyWithNonBlankContent() {
        assertFalse(commit.isEnabled());
        content("屏幕碎了");
        assertTrue(commit.isEnabled());
        // Spaces alone count as blank and disable commit again.
        content("   ");
        assertFalse(commit.isEnabled());
    }

    @Test
    public void serverRefusalIsToastedAndTheScreenStays() {
        // U+3000 is an ideographic space; the backend refuses this content and its message is
        // toasted.
        content("\u3000");
        commit.performClick();
        Support.awaitToast("反馈内容不能为空");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2500));
        assertFalse(activity.isFinishing());
    }
}
