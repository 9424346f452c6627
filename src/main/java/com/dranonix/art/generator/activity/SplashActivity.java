/*
 * Entry screen that controls startup. It first requires the user agreement, then checks that the
 * app environment is usable, then starts background initialization of several subsystems. An
 * atomic counter waits for five completion callbacks. The last one runs the final config and
 * grayscale setup and posts navigation to the main thread, which opens the guide once or the main
 * screen, then closes the splash. A splash that is not the task root finishes at once if
 * initialization has already begun.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.activity.guide.GuideActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.AgreementHelper;
import com.dranonix.art.generator.helper.ArtworkDirectories;
import com.dranonix.art.generator.helper.UserPreferenceHelper;
import com.dranonix.art.generator.manager.AiExpandProjectManager;
import com.dranonix.art.generator.manager.ConfigManager;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.manager.CreativeTemplateConfigManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.grayscale.GrayscaleFeature;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.AppConfigManager;
import com.dranonix.art.generator.vm.ShareDetectModelViewModel;

import app.attrs.SessionState;
import app.ui.binding.SplashBinding;

import java.util.concurrent.atomic.AtomicInteger;

public class SplashActivity extends AppCompatActivity {

    SplashBinding binding;

    /**
     * 架构不支持时弹 toast 并在延迟后关闭；内存不足时显示提示；否则触发后台初始化任务
     */
    private void checkAppEnvironment() {
        // Each branch returns early, so initialization does not start when either check fails. An
        // exception while showing the message is only printed.
        if (App.initFlag) {
            try {
                ToastUtils.showToast(getString(R.string.Not_Supported_Architecture));
                // The page closes after 2 seconds so the toast can be read; finishIfAlive skips
                // this if the page is already closing or gone.
                binding.getRoot().postDelayed(this::finishIfAlive, 2000L);
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
        if (App.appContext == null) {
            try {
                binding.tvHint.setText(getString(R.string.MemoryLimited));
            } catch (Throwable e) {
                e.printStackTrace();
            }
            return;
        }
        runInitTasks(this::postNavigateToNext);
    }

    /**
     * 若 Activity 未在销毁/销毁中则 finish
     */
    private void finishIfAlive() {
        if (isFinishing()) return;
        if (isDestroyed()) return;
        finish();
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Session state is set and reset on every splash creation, before the superclass runs.
        SessionState.Companion.getInstance().setSelectedIndex(1);
        SessionState.Companion.getInstance().reset();
        super.onCreate(savedInstanceState);
        binding = SplashBinding.inflate(getLayoutInflater());
        // A splash that is not the task root closes without showing anything once initialization
        // is marked started, so that copy does not start a second initialization.
        if (!isTaskRoot() && AppConfigManager.getInstance().initStarted.getValue()) {
            finish();
            return;
        }
        setContentView(binding.getRoot());

        // Until the agreement is accepted, the environment check waits for the dialog result.
        if (!AgreementHelper.isAgreed()) {
            AgreementHelper.showAgreementDialog(this, isAgreed -> onAgreementResult(isAgreed));
            return;
        }
        checkAppEnvironment();
    }

    /**
     * 在主线程拉起下一页
     */
    private void postNavigateToNext() {
        // The last step callback can arrive on any thread, so navigation is posted to the main
        // thread.
        ThreadUtils.postToMainThread(this::navigateToNextScreen);
    }

    /**
     * 根据引导页是否已展示过决定跳转引导页或直接进入主页，然后关闭当前页
     */
    private void navigateToNextScreen() {
        // The guide is shown only when its flag is unset, and the flag is written right after
        // launching it.
        if (!UserPreferenceHelper.isSplashGuideShown()) {
            GuideActivity.launch(this);
            UserPreferenceHelper.setSplashGuideShown(true);
        } else {
            Intent intent = new Intent(this, MainActivity.class);
            startActivity(intent);
        }
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }


    /**
     * 处理同意协议结果，同意则进入环境检测，否则关闭页面
     */
    private void onAgreementResult(Boolean isAgreed) {
        if (!isAgreed) {
            finish();
            return;
        }
        checkAppEnvironment();
    }

    /**
     * 原子计数归零时执行收尾（配置、灰度开关）并回调外部任务
     */
    private static void onInitStepDone(AtomicInteger remainingSteps, Runnable onAllDone) {
        // Each callback decrements once, and the finishing work runs only on the call that brings
        // the count to exactly zero. For example, with 5 steps the fifth callback triggers the
        // wrap-up. Extra calls push the count below zero and do nothing, and a callback that never
        // fires leaves the splash waiting.
        if (remainingSteps.decrementAndGet() != 0) return;
        ConfigManager2.getInstance().clearDreamCache();
        ConfigManager.getInstance().initInBackground();
        GrayscaleFeature.loadConfig();
        GrayscaleFeature.update();
        onAllDone.run();
    }

    /**
     * 在 ConfigManager2 中登记回调
     */
    private static void loadLocalData(Runnable doneCallback) {
        ConfigManager2.getInstance().registerDreamCallback(doneCallback);
    }

    /**
     * 并行触发各子系统的异步初始化（创意模板、模型、项目、工作目录等），每个成功回调会调用外部 runnable 推进收尾
     */
    private static void initServices(Runnable runnable) {
        // The template manager is only instantiated here and is not counted among the steps.
        CreativeTemplateConfigManager.Companion.getInstance();

        // This step counts only when ConfigManager2 later invokes the callback registered after
        // the model download finishes.
        ShareDetectModelViewModel.Companion.getInstance().startModelDownload(() -> loadLocalData(runnable));
        ConfigManager2.getInstance().runInBackground(runnable);
        AiExpandProjectManager.getInstance().runWhenLoaded(runnable);
        ProjectManager.getInstance().runAsync(runnable);
        ArtworkDirectories.createDirsAsync(runnable);
    }

    /**
     * 启动后台初始化任务组，等待所有并行任务完成后再回调 onAllDone
     */
    private void runInitTasks(Runnable onAllDone) {
        // Marked before the work starts, so a non-root splash created meanwhile finishes
        // immediately.
        AppConfigManager.getInstance().initStarted.setValue(Boolean.TRUE);
        // 需等待的回调数：模型下载后的登记、ConfigManager2、AI 扩图、项目、工作目录
        final int totalSteps = 5;
        // Must equal the number of places where initServices passes the step callback, so any
        // change there needs the same change here.
        AtomicInteger remainingSteps = new AtomicInteger(totalSteps);
        Runnable stepDone = () -> onInitStepDone(remainingSteps, onAllDone);
        // All subsystem calls are made from a background thread.
        ThreadUtils.runOnBackground(() -> initServices(stepDone));
    }
}
