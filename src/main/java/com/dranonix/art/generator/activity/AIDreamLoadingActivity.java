/*
 * Shows a loading screen while a text-to-image dream task is submitted to the server and then
 * polled until its result arrives. onCreate picks one path from the intent extras and any saved
 * state: a delayed splash preview, resumed polling after recreation, resumed polling of a waiting
 * draft, resubmission of a failed draft, or translation and submission of a new prompt. Submission
 * Base64-encodes the prompt, fetches a token first if none is stored, creates or updates the
 * draft, hands it to PollingDispatcher, and starts PollTimer 15 seconds later. The result comes
 * back as a ProjectItem event matched by taskId; if the screen is paused it is held in
 * pendingProject until onResume.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.app.AppOpsManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.provider.Settings;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.config.dream.DreamPromptItem;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.bean.procard.GPPurchaseFrontendInfo;
import com.dranonix.art.generator.callback.ResultCallback;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.databinding.LoadingBinding;
import com.dranonix.art.generator.dialog.NotificationPermissionDialog;
import com.dranonix.art.generator.dialog.MessageDialog;
import com.dranonix.art.generator.event.BackToHomeEvent;
import event.ProjectItem;
import app.api.ApiClient;
import app.api.ApiRequests;
import com.dranonix.art.generator.http.ResponseBase;
import com.dranonix.art.generator.http.client.HttpSettings;
import com.dranonix.art.generator.http.request.AsyncAIDreamRequest;
import com.dranonix.art.generator.http.response.AsyncAIDreamResponse;
import com.dranonix.art.generator.manager.AdConfig;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.http.polling.PollingDispatcher;
import com.dranonix.art.generator.helper.UserInfoStore;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.manager.UserManager;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.translate.TranslateUtils;
import com.dranonix.art.generator.billing.VipManager;
import app.ads.AdManager;
import event.RefreshHomeEvent;
import shared.app.common.util.AppUtils;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class AIDreamLoadingActivity extends AppCompatActivity {
    private DreamStyleItem dreamStyle;
    private DreamPromptItem dreamPrompt;
    private String prompt;
    private String enPrompt;
    private String encodedPrompt;
    private LoadingBinding binding;

    private boolean fromSplash;
    private boolean fromRewardAd;
    private boolean fromWaitingDream;

    private boolean fromFailedDream;
    private AiDreamDraft draft;
    /**
     * Server key of the submitted task; incoming ProjectItem events are matched against it, and it
     * is saved across recreation.
     */
    String taskId;
    CountDownTimer pollTimer;
    /**
     * Set by PollTimer while a status query is pending, so that overlapping ticks skip instead of
     * sending a second request.
     */
    boolean polling;
    /**
     * Result that arrived while paused; onResume opens it and then clears it.
     */
    AiDreamProject pendingProject;
    boolean paused = false;
    /**
     * Network callbacks may run off the main thread, so this hops to the UI thread before it shows
     * the toast and leaves through onBackPressed.
     */
    final Runnable networkErrorAction = () -> this.runOnUiThread(() -> {
        if (!this.isFinishing() && !this.isDestroyed()) {
            ToastUtils.showToast(this.getString(R.string.Network_error_please_retry));
            this.onBackPressed();
        }
    });

    /**
     * An existing English prompt goes straight to the callback on the calling thread. Otherwise
     * the prompt is translated in the background and the result is delivered on the UI thread, and
     * nothing is delivered if the activity is already finishing.
     */
    private void startDreamFromPrompt() {
        ResultCallback resultCallback = new PromptResultCallback(this);
        ResultCallback callback = resultCallback;

        if (!TextUtils.isEmpty(this.enPrompt)) {
            resultCallback.onResult(this.enPrompt);
        } else {
            // Translate the prompt in the background; fall back to the original text
            ThreadUtils.runOnBackground(() -> {
                TranslateUtils.translate(prompt, s -> {
                    runOnUiThread(() -> {
                        if (!isFinishing() && !isDestroyed()) {
                            String translated = TextUtils.isEmpty(s) ? prompt : s;
                            callback.onResult(translated);
                        }
                    });
                });
            });
        }
    }

    /**
     * On O and above, this reflectively calls the hidden notification service, and an exception
     * there counts as enabled. Below O, it reads OP_POST_NOTIFICATION through AppOpsManager, and
     * an exception there counts as disabled. If notifications are enabled, the user goes home and
     * this screen finishes; otherwise a dialog offers to open the settings.
     */
    private void checkNotificationPermission() {
        boolean isEnabled = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            ApplicationInfo appInfo = this.getApplicationInfo();
            String pkg = this.getApplicationContext().getPackageName();
            int uid = appInfo.uid;
            try {
                // Queries the hidden notification service for the per-package setting
                NotificationManager notificationManager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
                Method getService = notificationManager.getClass().getDeclaredMethod("getService");
                getService.setAccessible(true);

                Object iNotificationManager = getService.invoke(notificationManager);
                Method areNotificationsEnabledForPackageMethod = iNotificationManager.getClass()
                        .getDeclaredMethod("areNotificationsEnabledForPackage", String.class, Integer.TYPE);
                areNotificationsEnabledForPackageMethod.setAccessible(true);

                Boolean val = (Boolean) areNotificationsEnabledForPackageMethod.invoke(iNotificationManager, pkg, uid);
                // A null answer leaves isEnabled false.
                if (val != null) {
                    isEnabled = val;
                }
            } catch (Exception e) {
                isEnabled = true;
            }

        } else {
            AppOpsManager mAppOps = (AppOpsManager) this.getSystemService(Context.APP_OPS_SERVICE);
            ApplicationInfo appInfo = this.getApplicationInfo();
            String pkg = this.getApplicationContext().getPackageName();
            int uid = appInfo.uid;

            try {
                Class<?> appOpsClass = Class.forName(AppOpsManager.class.getName());
                Method checkOpNoThrowMethod = appOpsClass.getMethod("checkOpNoThrow", Integer.TYPE, Integer.TYPE,
                        String.class);
                Field opPostNotificationValue = appOpsClass.getDeclaredField("OP_POST_NOTIFICATION");

                // OP_POST_NOTIFICATION is a static field, so the argument to Field.get is ignored.
                int value = (Integer) opPostNotificationValue.get(Integer.class);
                Object result = checkOpNoThrowMethod.invoke(mAppOps, value, uid, pkg);
                // AppOpsManager.MODE_ALLOWED is 0, so any other mode counts as disabled.
                isEnabled = ((Integer) result).intValue() == 0;
            } catch (Exception e) {
                e.printStackTrace();
                isEnabled = false;
            }
        }

        if (isEnabled) {
            // Draft is still null if no submission has succeeded and none was passed in, so only
            // the home navigation happens.
            if (this.draft != null) {
                this.draft.notify = true;
            }

            this.startActivity(new Intent(this, MainActivity.class));
            EventBus.getDefault().post(new RefreshHomeEvent());
            this.finish();
        } else {
            NotificationPermissionDialog noticeDialog = new NotificationPermissionDialog(this);
            noticeDialog.setCallback(new NotificationPermissionDialog.Callback() {
                @Override
                public void onOpenSettings() {
                    Activity activity = AIDreamLoadingActivity.this;
                    Intent intent = new Intent();
                    // On O and above this opens the app details screen by package URI; older
                    // versions get the notification settings action with app_package and app_uid
                    // extras.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
                    } else {
                        intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS);
                        intent.putExtra("app_package", activity.getPackageName());
                        intent.putExtra("app_uid", activity.getApplicationInfo().uid);
                    }

                    activity.startActivity(intent);

                }

                @Override
                public void onCancel() {
                    AIDreamLoadingActivity.this.onBackPressed();
                }
            });
            noticeDialog.show();
        }
    }

    /**
     * Negative values are clamped to 0. Waits over 60 seconds are shown as minutes rounded up, so
     * 130 s gives ceil(2.17) = 3 min. A wait of 0 is shown as 15 seconds, and 1 to 60 seconds are
     * shown unchanged.
     */
    final void showQueuePosition(int pos, int sec) {
        int realPos = Math.max(pos, 0);
        int realSec = Math.max(sec, 0);
        String secTip;
        if (realSec > 60) {
            int min = (int) Math.ceil((float) realSec / 60);
            secTip = min + getString(R.string.time_suffix_min);
        } else {
            secTip = (realSec == 0 ? 15 : realSec) + getString(R.string.time_suffix_second);
        }
        String posTip = String.format(Locale.getDefault(), getString(R.string.Waiting_to_be_processed),
                realPos, secTip);
        binding.tvQueueInfo.setVisibility(View.VISIBLE);
        binding.tvQueueInfo.setText(posTip);
    }

    /**
     * b64key is the Base64 of the full prompt, with the style appended. If the server reports
     * INVALID_TOKEN, the token is refreshed and this method is called again with the same key.
     */
    private void submitDreamTask(String b64key) {
        ToastUtils.cancel();
        AsyncAIDreamRequest request = new AsyncAIDreamRequest();
        request.prompt = b64key;
        request.uuid = WxLoginHelper.getInstance().getUserId();
        request.gpd = UserInfoStore.INSTANCE.getGpPurchaseHistory();
        // ct starts at 1, becomes 2 for a reward-ad submission and 3 for a retried failed dream;
        // since the failed check runs last, 3 wins when both flags are set.
        request.ct = 1;
        request.mode = this.dreamStyle.getMode();
        request.ratio = this.dreamStyle.getRatio();
        if (fromRewardAd) {
            request.ct = 2;
        }
        if (fromFailedDream) {
            request.ct = 3;
        }
        request.promptText = encodedPrompt;
        request.promptStyle = this.dreamStyle.getPromptEnValue();

        Log.e("AIDreamLoadingActivity", "requestAIDream request: " + request.toString());
        ApiRequests.submitTextArtDream(request, (response, base) -> {
            // A null base means no usable response reached the client, so it is handled as a
            // network error.
            if (base == null) {
                this.networkErrorAction.run();
            } else {
                Log.e("AIDreamLoadingActivity", "requestAIDream: " + base.resultCode);
                if (response != null && base.isSuccessful()) {
                    if (this.fromRewardAd) {
                        AdConfig.Counter.getInstance().onRewardDreamSubmitted();
                    }

                    AdConfig.Counter.getInstance().onDreamSubmitted();

                    // One timestamp is used for both editTime and taskCommitTime, so the two
                    // always match for this submission.
                    long dateTime = System.currentTimeMillis();
                    if (this.draft == null) {
                        this.draft = new AiDreamDraft();
                        // The id comes from the low 64 bits of a random UUID, and the file names
                        // derive from it; id 42 gives "42.webp" and "42.json".
                        this.draft.id = UUID.randomUUID().getLeastSignificantBits();
                        this.draft.editTime = dateTime;
                        this.draft.thumbnail = this.draft.id + ".webp";
                        this.draft.projectJsonName = this.draft.id + ".json";
                        this.draft.taskId = response.key;
                        this.draft.stateCode = 2;
                        this.draft.taskCommitTime = dateTime;
                        this.draft.prompt = prompt;
                        this.draft.style = dreamStyle;
                        this.draft.enPrompt = enPrompt;
                        // Only non-VIP users who did not arrive through a reward ad, and only when
                        // an ad is ready, get needWatchAd; onTaskSubmitted then shows that ad.
                        if (!VipManager.isVip() && AdManager.getInstance().isRewardAdReady() && !fromRewardAd) {
                            this.draft.needWatchAd = true;
                        }
                        // A new draft is registered with ProjectManager; a reused draft (the else
                        // branch) is updated instead.
                        ProjectManager.getInstance().addProjectInfoForDraft(this.draft);
                    } else {
                        this.draft.editTime = dateTime;
                        this.draft.taskId = response.key;
                        this.draft.stateCode = 2;
                        this.draft.taskCommitTime = dateTime;
                        ProjectManager.getInstance().updateDraft(draft);
                    }

                    // Queues the draft for background polling, so the result can be handled even
                    // after this screen has gone.
                    PollingDispatcher.enqueueDraft(draft);
                    if (fromFailedDream) {
                        EventBus.getDefault().post(new BackToHomeEvent(1));
                    }

                    // onTaskSubmitted touches views, so it has to run on the UI thread.
                    runOnUiThread(() -> {
                        this.onTaskSubmitted(response);
                    });
                } else if (base.resultCode == ResponseBase.SERVER_BUSY.resultCode) {
                    runOnUiThread(this::showBusyDialog);
                } else if (base.resultCode == ResponseBase.INVALID_TOKEN.resultCode) {
                    Log.e("AIDreamLoadingActivity", "requestAIDream: INVALID_TOKEN   request token");
                    refreshTokenThen(() -> {
                        submitDreamTask(b64key);
                    });
                } else {
                    this.networkErrorAction.run();
                }
            }
        });
    }

    public void showBusyDialog() {
        if (!this.isFinishing() && !this.isDestroyed()) {
            MessageDialog alert = new MessageDialog(this);
            // Confirming the dialog closes this screen.
            alert.setOnConfirm(this::finish);
            alert.show();
        }
    }

    private void startPolling() {
        if (this.pollTimer == null) {
            // The duration is Integer.MAX_VALUE milliseconds, about 24.8 days, so the timer keeps
            // ticking every 15 s until it is cancelled.
            this.pollTimer = new PollTimer(this, 2147483647L, 15000L);
        }

        this.pollTimer.start();
    }

    /**
     * If the fetched token is empty, networkErrorAction runs and the runnable does not. Otherwise
     * the token is stored in UserManager before the runnable runs, so the retried request can use
     * it.
     */
    private void refreshTokenThen(Runnable runnable) {
        ApiClient.requestToken(s -> {
            if (TextUtils.isEmpty(s)) {
                networkErrorAction.run();
            } else {
                UserManager.getInstance().setToken(s);
                if (runnable != null) {
                    runnable.run();
                }
            }
        });
    }

    /**
     * A null project is ignored. Otherwise GenerativeSaveActivity opens with INPUT_FROM_TYPE 2,
     * and this screen finishes so that back does not return to the loader.
     */
    final void openResult(AiDreamProject project) {
        if (project == null) {
            return;
        }
        Intent intent = new Intent(this, GenerativeSaveActivity.class);
        intent.putExtra("aiDreamProject", project);
        intent.putExtra("INPUT_FROM_TYPE", 2);
        this.startActivity(intent);
        this.finish();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.binding = LoadingBinding.inflate(this.getLayoutInflater());
        this.setContentView(this.binding.getRoot());
        EventBus.getDefault().register(this);
        this.taskId = this.getIntent().getStringExtra("TASK_ID");
        this.prompt = this.getIntent().getStringExtra("key");
        this.enPrompt = getIntent().getStringExtra("enPrompt");
        this.dreamStyle = (DreamStyleItem) this.getIntent().getSerializableExtra("curDreamStyleItem");
        this.dreamPrompt = (DreamPromptItem) this.getIntent().getSerializableExtra("curDreamPromptItem");
        this.fromSplash = this.getIntent().getBooleanExtra("INPUT_FROM_SPLASH", false);
        this.fromRewardAd = this.getIntent().getBooleanExtra("INPUT_REWARD_AD", false);
        this.fromWaitingDream = this.getIntent().getBooleanExtra("INPUT_FROM_WAITING_DREAM", false);
        // -1 is used when the extra is missing. The draft-based branches below run only when
        // getDraft returns a non-null draft.
        long draftId = this.getIntent().getLongExtra("INPUT_AI_DREAM_DRAFT_ID", -1L);
        this.draft = ProjectManager.getInstance().getDraft(draftId);
        this.fromFailedDream = this.getIntent().getBooleanExtra("INPUT_FROM_FAILED_DREAM", false);

        // The global HTTP timeout is lowered for as long as this screen lives, and onDestroy sets
        // it to 60000.
        HttpSettings.timeout = 15000;

        Glide.with(this).load(R.drawable.add_loading_bg_blur).into(this.binding.ivBackground);
        if (this.fromSplash) {
            // Splash mode offers no cancel button and shows the wait hint instead.
            this.binding.cancelButton.setVisibility(View.INVISIBLE);
            this.binding.tvSplashTip.setVisibility(View.VISIBLE);
            this.binding.tvSplashTip.setText(this.getString(R.string.Waiting_2_secs));
        }

        Animation loading = AnimationUtils.loadAnimation(this, R.anim.loading);
        AppUtils.setupAnimation(loading);
        this.binding.ivLoading.startAnimation(loading);

        String cancelTask = this.getString(R.string.Cancel_Task);
        SpannableStringBuilder ssb = new SpannableStringBuilder(cancelTask);
        // Underlines the whole cancel label.
        ssb.setSpan(new UnderlineSpan(), 0, cancelTask.length(), Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
        this.binding.tvCancelTask.setText(ssb);

        this.binding.cancelButton.setOnClickListener(v -> onBackPressed());
        this.binding.btnNotify.setOnClickListener(v -> checkNotificationPermission());

        // Splash mode submits no task. After 2 seconds it opens DreamDisplayActivity with
        // dirName/imageName, for example "dir" and "a.webp" give "dir/a.webp"; dreamStyle must be
        // non-null on this path.
        if (this.fromSplash && this.dreamPrompt != null) {
            ThreadUtils.runOnBackground(() -> {
                try {
                    Thread.sleep(2000L);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                runOnUiThread(() -> {
                    if (!AIDreamLoadingActivity.this.isFinishing() && !AIDreamLoadingActivity.this.isDestroyed()) {
                        String resDir = AIDreamLoadingActivity.this.dreamPrompt.getDirName();
                        String imageName = dreamStyle.getImageName();
                        String imgPath = resDir + File.separator + imageName;
                        Intent intent = new Intent(
                                AIDreamLoadingActivity.this, DreamDisplayActivity.class);
                        intent.putExtra("INPUT_IMAGE_RELATIVE_PATH", imgPath);
                        AIDreamLoadingActivity.this.startActivity(intent);
                        AIDreamLoadingActivity.this.finish();
                    }
                });
            });
        } else if (savedInstanceState != null && !TextUtils.isEmpty(savedInstanceState.getString("TASK_ID"))) {
            // After recreation the task is already queued, so only polling resumes.
            this.taskId = savedInstanceState.getString("TASK_ID");
            // Reveals the notify button in this branch.
            this.binding.btnNotify.setVisibility(View.VISIBLE);
            this.startPolling();
        } else if (this.draft != null) {
            // A waiting draft already has a server task, so only polling resumes, using the
            // draft's taskId.
            if (this.fromWaitingDream) {
                this.binding.btnNotify.setVisibility(View.VISIBLE);
                taskId = this.draft.taskId;
                if (this.pollTimer == null) {
                    this.pollTimer = new PollTimer(this, 2147483647L, 15000L);
                }

                this.pollTimer.start();
            } else if (this.fromFailedDream) {
                this.prompt = this.draft.prompt;
                this.enPrompt = this.draft.enPrompt;
                this.dreamStyle = this.draft.style;
                this.startDreamFromPrompt();
            }
        } else if (TextUtils.isEmpty(this.prompt)) {
            this.finish();
        }
        else {
            this.startDreamFromPrompt();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Read by onReceiveEnhanceEvent to hold a result instead of opening it while the screen is
        // in the background.
        this.paused = true;
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.paused = false;
        // Delivers a result that arrived while paused, clearing it first so that it opens only
        // once.
        if (this.pendingProject != null) {
            AiDreamProject project = this.pendingProject;
            this.pendingProject = null;
            this.openResult(project);
        }
    }

    @Override
    protected void onDestroy() {
        // The timer is cancelled so that no more queries fire, and the subscriber is unregistered
        // so that events stop reaching a destroyed activity.
        super.onDestroy();
        if (this.pollTimer != null) {
            this.pollTimer.cancel();
            this.pollTimer = null;
        }

        EventBus.getDefault().unregister(this);
        HttpSettings.timeout = 60000;
    }

    /**
     * Runs on the main thread. Only events whose taskId equals this screen's taskId count, and a
     * later event received while paused replaces the held project.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveEnhanceEvent(ProjectItem event) {
        if (event != null && !TextUtils.isEmpty(event.taskId) && event.taskId.equals(this.taskId)) {
            if (this.paused) {
                this.pendingProject = event.project;
            } else {
                this.openResult(event.project);
            }
        }

    }

    /**
     * Saving taskId lets a recreated activity resume polling rather than submit the prompt again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (!TextUtils.isEmpty(this.taskId)) {
            outState.putString("TASK_ID", this.taskId);
        }

    }

    /**
     * encodedPrompt holds only the raw prompt and is sent as promptText. Unless the style id is
     * 1000, ", " and the style's English value are appended, so "a cat" and "oil painting" become
     * "a cat, oil painting". If the combined text exceeds 2000 characters, only the style value is
     * sent. A null style adds nothing.
     */
    public void prepareAndSubmit(String prompt) {
        this.encodedPrompt = Base64.encodeToString(prompt.getBytes(), Base64.NO_WRAP);
        if (this.dreamStyle != null && this.dreamStyle.id != 1000) {
            String combined = prompt + ", " + this.dreamStyle.getPromptEnValue();
            if (combined.length() > 2000) {
                combined = this.dreamStyle.getPromptEnValue();
            }
            prompt = combined;
        }
        String encodedFullPrompt = Base64.encodeToString(prompt.getBytes(), Base64.NO_WRAP);
        String token = UserManager.getInstance().getToken();
        Runnable runnableAction = () -> {
            this.submitDreamTask(encodedFullPrompt);
        };
        // With no stored token, one is fetched before the task is submitted.
        if (TextUtils.isEmpty(token)) {
            refreshTokenThen(runnableAction);
        } else {
            submitDreamTask(encodedFullPrompt);
        }

    }


    /**
     * Records the task key, shows the first queue estimate, and starts polling after 15 s. Since
     * CountDownTimer ticks as soon as it starts, the first status query goes out about 15 s after
     * submission and then every 15 s.
     */
    public void onTaskSubmitted(AsyncAIDreamResponse response) {
        if (!this.isFinishing() && !this.isDestroyed()) {
            Log.e("AIDreamLoadingActivity", "requestAIDream: taskId: " + response.key);
            this.taskId = response.key;
            ToastUtils.cancel();
            Log.e("AIDreamLoadingActivity", "requestAIDream: 任务提交成功: " + response.key);
            this.binding.btnNotify.setVisibility(View.VISIBLE);
            this.showQueuePosition(response.pos, response.sec);
            this.binding.getRoot().postDelayed(() -> {
                if (!this.isFinishing() && !this.isDestroyed()) {
                    startPolling();
                }
            }, 15000L);
            // Shows the reward ad for a draft marked needWatchAd while the task waits in the
            // queue.
            if (this.draft != null && this.draft.isNeedWatchAd()) {
                AiDreamDraft adDraft = this.draft;
                AdManager.getInstance().showRewardAdWithCallback(this, new RewardAdCallback(this, adDraft));
            }
        }

    }

}
