package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.view.main.ArtworkListAdapter;
import com.prilaren.userresearch.UserResearchActivity;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

import survey.UserResearchManager;

/** The user-research survey: fetched at the app's start, opened from its entry, answered to the service. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SurveyTest {

    @Test
    public void theSurveyOpensFromItsEntryAndAnAnswerReachesTheService() throws Exception {
        Activity main = Screens.toMain();
        LoginAndPurchaseTest.waitUntil(() -> UserResearchManager.getInstance().isSurveyReady(), () -> "no survey offered at the start");

        // the entry below an artwork list (the code keeps its tip hidden, and no screen shows that list yet)
        ArtworkListAdapter list = new ArtworkListAdapter(main, new ArrayList<>(), true);
        RecyclerView.ViewHolder more = list.onCreateViewHolder(new FrameLayout(main), list.getItemViewType(0));
        list.onBindViewHolder(more, 0);
        Screens.pause();
        more.itemView.findViewById(R.id.tvTip).performClick();
        Activity survey = Screens.next(main, UserResearchActivity.class);
        assertTrue(TestApp.server().requests().contains("POST /service/ans/oc/m"));
        // the entry opened once more while the survey is still unanswered, for the unreadable reply below
        Screens.pause();
        more.itemView.findViewById(R.id.tvTip).performClick();
        Activity second = Screens.next(main, UserResearchActivity.class);

        View choice = text(survey, "I like them");
        Screens.tap(((View) choice.getParent()).findViewById(R.id.viewIdSingleContainer));
        Screens.shot(survey);
        Screens.tap(survey.findViewById(R.id.nextButton));
        LoginAndPurchaseTest.waitUntil(() -> TestApp.server().survey().answers().size() == 1, () -> "no answer sent");
        JSONObject answer = TestApp.server().survey().answers().get(0);
        assertEquals("I like them", answer.getJSONArray("answers").getJSONObject(0).getJSONArray("selOp").getString(0));
        LoginAndPurchaseTest.waitUntil(survey::isFinishing, () -> "the survey stayed open");

        // an answer whose reply is not the service's JSON (a server error's text) still ends the survey screen
        TestApp.server().on("/service/ans/send", request -> { throw new IllegalStateException("survey service down"); });
        Screens.tap(((View) text(second, "I like them").getParent()).findViewById(R.id.viewIdSingleContainer));
        Screens.tap(second.findViewById(R.id.nextButton));
        Screens.shot(second.getWindow().getDecorView(), "UserResearchActivity-unreadable-reply");
        LoginAndPurchaseTest.waitUntil(second::isFinishing, () -> "the survey stayed open after a reply it could not read");
    }

    /** The view that shows text on the screen, scrolled into view. */
    private static View text(Activity activity, String text) {
        List<View> texts = new ArrayList<>();
        RateUsTest.all(activity.getWindow().getDecorView(), TextView.class, texts);
        for (View view : texts) {
            if (text.contentEquals(((TextView) view).getText())) {
                return Screens.shown(view);
            }
        }
        throw new AssertionError("no view shows " + text);
    }
}
