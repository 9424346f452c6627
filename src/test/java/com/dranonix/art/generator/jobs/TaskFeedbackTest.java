/*
 * Sends feedback on one text-to-image task from two places and reads back what the server
 * recorded. The test logs in, creates a first task from AI Drawing, and waits until the server
 * holds it. From the wait screen it opens the feedback page, checks that Done with nothing ticked
 * sends nothing, then ticks two reasons, fills both boxes and confirms the thanks dialog. It then
 * follows the same wait screen to the result page and sends a choice and words from that page's
 * feedback popup. Both sends add to one list the server keeps, so the popup's feedback is the
 * second entry.
 */
package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.activity.AiDreamLoading4Activity;
import com.dranonix.art.generator.activity.RateUsTeaseActivity;
import com.dranonix.art.generator.activity.edit.AIEditActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.dialog.ConfirmDialog2;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.List;

/**
 * Feedback on a task from its wait screen's feedback page and from its result page's feedback popup: the reasons ticked
 * and the words typed reach the service.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class TaskFeedbackTest {

    /**
     * Done with no reason ticked sends nothing; two reasons and both boxes are sent, and the user thanked. Then, on the
     * result page, a choice ticked and words written in its popup are sent and the send told a success.
     */
    @Test
    public void theReasonsTickedAndTheWordsTypedAreSentAndThanked() throws Exception {
        Activity main = Screens.toMain();
        TextToImageTest.online(main);
        LoginAndPurchaseTest.loginThenHome(main);
        AiRemoveTest.tapItem(main.findViewById(R.id.rvFuncAccesses), "AI Drawing");
        Activity edit = Screens.next(main, AIEditActivity.class);
        TextToImageTest.typePrompt(edit, "a lighthouse at dusk");
        // The first task goes through the shop for points and the usage specifications before
        // create is accepted.
        TextToImageTest.createFirstTask(edit, () -> TextToImageTest.create(edit));
        // The wait screen is only looked for once the server holds exactly one task.
        TextToImageTest.waitFor(() -> TestApp.server().tasks().size() == 1);
        Activity loading = Screens.next(edit, AiDreamLoading4Activity.class);

        Screens.tap(loading.findViewById(R.id.tvBtnTease));
        Activity tease = Screens.next(loading, RateUsTeaseActivity.class);
        Screens.tap(tease.findViewById(R.id.tvBtnDone));
        // Done with no reason ticked must not reach the service at all.
        assertFalse(TestApp.server().requests().contains("POST /api/aigc/und-app/task-feedback"));
        Screens.shot(tease.getWindow().getDecorView(), "RateUsTeaseActivity-none-ticked");

        ViewGroup options = tease.findViewById(R.id.llOption);
        // The children at indexes 1 and 4 are ticked; the test expects the sent selectQuestions to
        // list those indexes joined by a comma.
        Screens.tap(options.getChildAt(1));
        Screens.tap(options.getChildAt(4));
        // Done shows as selected once at least one reason is ticked.
        assertTrue(tease.findViewById(R.id.tvBtnDone).isSelected());
        Screens.shown((EditText) tease.findViewById(R.id.editTextOther)).setText("The lighthouse has no light");
        Screens.shown((EditText) tease.findViewById(R.id.editTextContact)).setText("lighthouse@example.com");
        Screens.shot(tease.getWindow().getDecorView(), "RateUsTeaseActivity-filled");
        Screens.tap(tease.findViewById(R.id.tvBtnDone));
        // Waits until the latest dialog is a ConfirmDialog2 that is showing, not just until some
        // dialog appears.
        FeedbackTest.await("thanks dialog", () -> ShadowDialog.getLatestDialog() instanceof ConfirmDialog2
                && ShadowDialog.getLatestDialog().isShowing());
        Dialog thanks = ShadowDialog.getLatestDialog();
        Screens.shot(thanks.getWindow().getDecorView(), "RateUsTeaseActivity-thanks");
        // Only checks that a thanks message is shown and not blank, not its wording.
        assertFalse(((TextView) Screens.shown(thanks.findViewById(R.id.tvMessage))).getText().toString().trim().isEmpty());
        Screens.tap(thanks.findViewById(R.id.tvBtnOk));
        // Confirming the thanks dialog closes the feedback page.
        assertTrue(tease.isFinishing());

        List<JSONObject> sent = TestApp.server().account().taskFeedback();
        assertEquals(1, sent.size());
        // The feedback page's fields arrive as a JSON string inside feedbackContent, so it is
        // parsed a second time.
        JSONObject content = new JSONObject(sent.get(0).getString("feedbackContent"));
        assertEquals("1,4", content.getString("selectQuestions"));
        assertEquals("The lighthouse has no light", content.getString("other"));
        assertEquals("lighthouse@example.com", content.getString("contact"));

        // The wait screen left behind the feedback page goes on to open the result page once the
        // task is rendered.
        Activity save = TextToImageTest.finished(loading);
        Screens.tap(save.findViewById(R.id.btnTease));
        // The popup the result page's feedback button opens is read as the latest dialog's window.
        View popup = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        Screens.tap(popup.findViewById(R.id.tvSeletor1));
        Screens.shown((EditText) popup.findViewById(R.id.editText1)).setText("the lighthouse looks melted");
        Screens.shot(popup, "AiDreamSaveActivity-task-feedback");
        Screens.tap(popup.findViewById(R.id.tvSubmit));
        String success = save.getString(R.string.send_task_feedback_success);
        // The failure message includes whatever toast did appear, so a failed send shows its own
        // text.
        LoginAndPurchaseTest.waitUntil(() -> success.equals(ShadowToast.getTextOfLatestToast()),
                () -> "the send did not end in success: toast " + ShadowToast.getTextOfLatestToast());
        sent = TestApp.server().account().taskFeedback();
        // The popup's send is appended after the page's send, so it is at index 1.
        assertEquals(2, sent.size());
        assertEquals(1, sent.get(1).getInt("satisfaction"));
        // From the popup, feedbackContent holds the typed words as plain text rather than JSON,
        // and satisfaction is expected to be 1 with the first selector ticked.
        assertEquals("the lighthouse looks melted", sent.get(1).getString("feedbackContent"));
    }
}
