/*
 * Drives feedback from the settings' contact entry against the test server: a whitespace-only
 * message is tapped first and must make no send request and leave the input empty. A real message
 * must then appear in the list's adapter as a user message, with the send request recorded. The
 * await helper does the waiting, polling a condition while the main looper drains.
 */
package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.cn.R;
import com.prilaren.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.function.BooleanSupplier;

import app.question.MessageAdapter;

import refund.FeedbackApi;

/** Feedback from the settings' "contact us": a message sent to the service and listed. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class FeedbackTest {

    /**
     * Polls every 50 ms, running queued main-thread work between checks so async callbacks land,
     * and fails with "no " plus what after 20 seconds of wall-clock time.
     */
    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 20_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("no " + what);
            }
            Screens.idle();
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A blank message is dropped without a request; a message is sent, kept by the service and listed. */
    @Test
    public void feedbackIsSentAndListedAndABlankOneIsNotSent() {
        // Set before the screen opens, so the feedback client's requests reach the test server,
        // which records them.
        FeedbackApi.host = TestApp.server().url();
        Activity settings = SettingsTest.openSettings();
        Screens.tap(settings.findViewById(R.id.rlContactUs));
        Activity feedback = Screens.next(settings, FeedbackActivity.class);
        RecyclerView list = feedback.findViewById(R.id.recyclerView);
        EditText input = feedback.findViewById(R.id.inputEdit);

        // Spaces only: after the tap no send request is made and the box ends up empty.
        input.setText("   ");
        Screens.tap(feedback.findViewById(R.id.sendButton));
        assertFalse(TestApp.server().requests().contains("POST /feedback/send"));
        assertEquals("", input.getText().toString());

        input.setText("The saved picture is missing from the gallery");
        Screens.tap(feedback.findViewById(R.id.sendButton));
        MessageAdapter adapter = (MessageAdapter) list.getAdapter();
        // The message is listed asynchronously, so the test waits for an entry flagged as the
        // user's with exactly the sent text.
        await("message listed", () -> adapter.getMessages().stream()
                .anyMatch(m -> m.isUserMessage() && m.getContent().equals("The saved picture is missing from the gallery")));
        assertTrue(TestApp.server().requests().contains("POST /feedback/send"));
        // Lets the list lay out the new row so the last adapter position has a view to find.
        Screens.idle();
        Screens.shown(list.getLayoutManager().findViewByPosition(adapter.getItemCount() - 1));
        Screens.shot(feedback);
    }
}
