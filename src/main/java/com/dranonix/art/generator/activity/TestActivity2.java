/*
 * Test screen for the loading display view, using fixed local image paths. Once the view is
 * attached it adds one task. One second later it enqueues two load items for the same source
 * image, and ten seconds after that a third item.
 */
package com.dranonix.art.generator.activity;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.view.AiDreamLoadingDisplayView;

import app.ui.binding.Main2Binding;

public class TestActivity2 extends AppCompatActivity {

    private Main2Binding binding;

    private String generatedImagePath = "/storage/emulated/0/DCIM/AlviBex/AI_Generative_Art-1682586714805.png";
    private String sourceImagePath = "/storage/emulated/0/DCIM/DFD57C07F414DDCF94A32026BC861024.png";
    private String wechatImagePath = "/storage/emulated/0/DCIM/微信图片_20230427142643.png";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = Main2Binding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());

        // Posting to the view delays the first task until the view is attached.
        binding.displayView.post(TestActivity2.this::startLoading);
    }

    private void startLoading() {
        binding.displayView.addTask(generatedImagePath, 3, false);

        // The delays are chained on the main thread, so each step is scheduled only after the
        // previous one has run.
        ThreadUtils.postToMainThreadDelayed(TestActivity2.this::showLoadingItems, 1000L);
    }

    private void showLoadingItems() {
        AiDreamLoadingDisplayView.LoadItem item1 = new AiDreamLoadingDisplayView.LoadItem(1, sourceImagePath);
        binding.displayView.enqueueItem(item1);

        AiDreamLoadingDisplayView.LoadItem item2 = new AiDreamLoadingDisplayView.LoadItem(2, sourceImagePath);
        binding.displayView.enqueueItem(item2);

        ThreadUtils.postToMainThreadDelayed(TestActivity2.this::showWechatLoading, 10000L);
    }

    private void showWechatLoading() {
        AiDreamLoadingDisplayView.LoadItem item3 = new AiDreamLoadingDisplayView.LoadItem(3, wechatImagePath);
        binding.displayView.enqueueItem(item3);
    }
}
