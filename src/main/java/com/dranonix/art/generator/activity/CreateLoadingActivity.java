/*
 * Shows a loading animation while it checks connectivity and refreshes billing state on a
 * background thread, then generates an artwork and hands it to ArtWorkPreviewActivity. A random
 * draw chooses between interactive generation by AiCreateManager and a P5JS template from
 * ExportManager, and a preference can force the interactive path. The screen ends in every
 * outcome: success starts the preview and failure goes back.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.analytics.AnalyticsTracker;
import com.dranonix.art.generator.bean.aiabatract.P5JSTemplate;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.databinding.ActivityCreateLoadingBinding;
import com.dranonix.art.generator.manager.AiCreateManager;
import com.dranonix.art.generator.manager.ExportManager;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.utils.NetworkUtil;
import com.dranonix.art.generator.utils.RandomUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.utils.preference.AppPreferences;

import shared.app.common.util.AppUtils;

import java.util.concurrent.CountDownLatch;

public class CreateLoadingActivity extends AppCompatActivity {
    private ActivityCreateLoadingBinding binding;
    private boolean fromSplash;

    /**
     * Called on a background thread from onCreate. Offline users coming from the splash still
     * continue; others get a toast and the screen closes on the main thread.
     */
    public void checkNetworkThenGenerate() {
        boolean netConnected = NetworkUtil.isConnected(this);
        if(!netConnected && !fromSplash) {
            ThreadUtils.postToMainThreadDelayed(() -> {
                if(isDestroyed() || isFinishing())
                    return;
                ToastUtils.showToast(getString(R.string.Network_error));
                finish();
            }, 0);

            return;
        }

        // The latch blocks this background thread until the refresh succeeds; the failure callback
        // finishes the activity instead of releasing the latch.
        CountDownLatch countDownLatch = new CountDownLatch(1);

        // The check is the server's answer on the user's cards and VIP state.
        BillingProCardManager.INSTANCE.refreshProCardWithCallback(() -> {
            countDownLatch.countDown();
        }, code -> {
            runOnUiThread(()-> {
                if(isFinishing() || isDestroyed())
                    return;
                finish();
            });
        });

        try {
            countDownLatch.await();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        runGeneration();
    }

    private void runGeneration() {
        // useAiCreateCountKey counts every run, while SP_AI_CREATE_COUNT counts only runs outside
        // the splash flow.
        int useAiCreateCount = AppPreferences.getInstance().getPrefs().getInt("useAiCreateCountKey", 0);
        useAiCreateCount += 1;
        AppPreferences.getInstance().getPrefs().putInt("useAiCreateCountKey", useAiCreateCount);

        if(!fromSplash) {
            int aiCreateCount = AppPreferences.getInstance().getPrefs().getInt("SP_AI_CREATE_COUNT", 0) + 1;
            AppPreferences.getInstance().getPrefs().putInt("SP_AI_CREATE_COUNT", aiCreateCount);
        }

        // createType comes from RandomUtils.randomInt(1, 100), and values up to 50 take the
        // interactive path. SP_HIDE_P5JS forces 0, so the template path is never taken while it is
        // set.
        int createType = RandomUtils.randomInt(1, 100);
        boolean hideP5JS = AppPreferences.getInstance().getPrefs().getBoolean("SP_HIDE_P5JS", false);
        if(hideP5JS)
            createType = 0;

        if(createType <= 50) {//可交互作品生成
            Runnable successCallback = () -> {
                runOnUiThread(() -> {
                    if(isFinishing() || isDestroyed())
                        return;

                    Intent intent = new Intent(this, ArtWorkPreviewActivity.class);
                    // ArtWorkPreviewActivity compares this id with AiCreateManager's current
                    // project before it shows anything.
                    intent.putExtra("GENERATE_PROJECT_ID", AiCreateManager.getInstance().getCurrentProject().projectID);
                    intent.putExtra("INPUT_FROM_SPLASH", fromSplash);
                    startActivity(intent);

                    finish();
                });
            };

            Runnable failedCallback = () -> {
                runOnUiThread(() -> {
                    if(isFinishing() || isDestroyed())
                        return;

                    onBackPressed();
                });
            };

            AiCreateManager.getInstance().generate(this, binding.aiCreateContainer, successCallback, failedCallback);
            return;
        }

        //P5JS生成
        {
            binding.p5jsLoadingView.setVisibility(View.VISIBLE);
            binding.aiCreateContainer.setVisibility(View.GONE);

            // The template is fetched before the pause; a null template sends the user back
            // instead of opening the preview.
            final P5JSTemplate templateTmp = ExportManager.getInstance().getTemplate();

            try {
                // Keeps the loading animation up for two seconds, sleeping on this background
                // thread before moving on.
                Thread.sleep(2000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }

            ThreadUtils.postToMainThreadDelayed(() -> {
                if(isDestroyed() || isFinishing())
                    return;

                if(templateTmp == null) {
                    onBackPressed();
                } else {
                    Intent intent = new Intent(this, ArtWorkPreviewActivity.class);
                    intent.putExtra("p5JSTemplate", templateTmp);
                    intent.putExtra("INPUT_FROM_SPLASH", fromSplash);
                    startActivity(intent);
                    finish();
                }

            }, 0);

            return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityCreateLoadingBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        fromSplash = getIntent().getBooleanExtra("INPUT_FROM_SPLASH", false);
        if(fromSplash) {
            binding.btnBack.setVisibility(View.INVISIBLE);
        }

        Animation an = AnimationUtils.loadAnimation(this, R.anim.loading);
        AppUtils.setupAnimation(an);
        binding.loadingView.startAnimation(an);

        binding.btnBack.setOnClickListener(v -> {
            AnalyticsTracker.trackClick();

            onBackPressed();
        });

        // Runs off the UI thread because checkNetworkThenGenerate blocks on a latch and sleeps.
        ThreadUtils.runOnBackground(this::checkNetworkThenGenerate);
    }
}
