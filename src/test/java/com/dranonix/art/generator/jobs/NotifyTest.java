package com.dranonix.art.generator.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;

import com.dranonix.art.generator.Screens;
import com.dranonix.art.generator.TestApp;
import com.dranonix.art.generator.utils.ActivityStack;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.activity.save.AiDreamSaveActivity;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.http.polling.DraftPostProcessor;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.manager.ProjectManager;
import app.files.FileUtils;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowPendingIntent;

/**
 * A finished result opened from its notification (jobs 4.23): the post-processor saves a task's
 * downloaded result and, for a draft marked to be notified, DreamNotifier posts the "finished"
 * notification; its tap is a broadcast to the manifest's DreamNotifyReceiver, which opens the result
 * in AiDreamSaveActivity. The one place the code marks a draft to be notified is the legacy wait
 * screen AIDreamLoadingActivity ("notify me"), which nothing in the app starts: the test marks the
 * draft as that screen does. A draft not so marked, as every task of the current screens, is saved
 * with no notification.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class, qualifiers = "w360dp-h640dp-xxhdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class NotifyTest {

    @Test
    public void aFinishedResultOpensFromItsNotification() throws Exception {
        Activity main = Screens.toMain();
        leaveApp();
        AiDreamDraft marked = finish(6161L, true);
        AiDreamDraft unmarked = finish(6262L, false);
        assertEquals(0, unmarked.stateCode);
        assertTrue(marked.needNotice);

        List<Notification> shown = shadowOf(main.getSystemService(NotificationManager.class)).getAllNotifications();
        assertEquals(1, shown.size());
        assertEquals(main.getString(R.string.Open_AlviBex_to_see_the_amazing_results),
                shown.get(0).extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        tap(shown.get(0));
        Intent opened = startedByApp();
        assertEquals(AiDreamSaveActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals(marked.id, opened.getLongExtra("aiDreamProjectId", -1L));
        Activity save = Screens.launch(AiDreamSaveActivity.class, opened);
        Screens.pause();
        assertFalse(save.isFinishing());
        assertFalse(marked.needNotice);
    }

    /** The user leaves the app (home): the system stops every activity it started. */
    private static void leaveApp() {
        for (SoftReference<Activity> activity : new ArrayList<>(ActivityStack.getActivities())) {
            InstrumentationRegistry.getInstrumentation().callActivityOnStop(activity.get());
        }
        Screens.idle();
        assertFalse(AppConfigManager.getInstance().appInForeground.getValue());
    }

    /** A text-to-image task whose result has come down, handed to the post-processor as the enhance step hands it. */
    private static AiDreamDraft finish(long id, boolean notify) {
        AiDreamDraft draft = new AiDreamDraft();
        draft.id = id;
        draft.prompt = "a lighthouse at dusk";
        draft.style = ConfigManager2.getInstance().getStyleItemById("watercolor");
        draft.stateCode = 4;
        draft.notify = notify;
        ProjectManager.getInstance().addDraftFromTask(draft, null);
        Bitmap result = Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888);
        result.eraseColor(0xFF3366AA);
        assertTrue(FileUtils.writeBitmap(result, ProjectManager.getInstance().readProject(draft).getSrcPath()));
        DraftPostProcessor.getInstance().dispatchDraft(draft);
        Screens.idle();
        return draft;
    }

    /**
     * The notification tapped: its broadcast delivered, as the system delivers it, to the receiver
     * the manifest declares for it (Robolectric registers no manifest receivers from the APK).
     */
    private static void tap(Notification notification) {
        ShadowPendingIntent tap = shadowOf(notification.contentIntent);
        assertTrue(tap.isBroadcast());
        Context app = RuntimeEnvironment.getApplication();
        List<ResolveInfo> receivers = app.getPackageManager().queryBroadcastReceivers(tap.getSavedIntent(), 0);
        assertEquals(1, receivers.size());
        try {
            BroadcastReceiver receiver = (BroadcastReceiver) Class.forName(receivers.get(0).activityInfo.name)
                    .getDeclaredConstructor().newInstance();
            receiver.onReceive(app, tap.getSavedIntent());
        } catch (ReflectiveOperationException e) {
            throw new AssertionError(e);
        }
    }

    /** The activity the app (not an activity) starts next, after its background look-up. */
    private static Intent startedByApp() {
        Intent intent = null;
        for (int i = 0; i < 40 && intent == null; i++) {
            Screens.pause();
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertTrue(intent != null);
        return intent;
    }
}
