/*
 * Shows template configurations in a three-tab ViewPager and opens a matching editor when a
 * template is tapped. onCreate loads the template list on a background thread, gives it to the
 * pager adapter on the UI thread and selects the middle tab without animation. A tap goes to
 * onTemplateClicked, which sends non-VIP users to the VIP screen for pro items. Otherwise it
 * either opens the abstract editor at once, or loads a project file off the main thread, converts
 * its parameter values to slider positions and passes the project to openEditor. Both editor
 * launches wait on withStoragePermission, and permission results reach the PermissionHelper stored
 * in a field. An EventBus event re-binds every adapter item.
 */
package com.dranonix.art.generator.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.weltetec.artblocks.param.ArtBlockParamConfig;
import com.dranonix.art.generator.activity.generativeArt.GenerativeEditActivity;
import com.dranonix.art.generator.activity.vip.VipLauncher;
import com.dranonix.art.generator.bean.config.template.TemplateItem;
import com.dranonix.art.generator.bean.project.GenerativeArtBlock;
import com.dranonix.art.generator.bean.project.GenerativeProject;
import com.dranonix.art.generator.adapter.TemplatePagerAdapter;
import com.dranonix.art.generator.databinding.TemplateListBinding;
import event.EmptyMarkerV;
import com.dranonix.art.generator.manager.GenerativeProjectManager;
import com.dranonix.art.generator.manager.ProjectRepository;
import com.dranonix.art.generator.utils.PermissionHelper;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.billing.VipManager;
import com.dranonix.art.generator.utils.AppDirectories;

import java.io.File;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class TemplateListActivity extends AppCompatActivity {

    /**
     * Replaced on each permission request. onRequestPermissionsResult sends results to whichever
     * helper was created last, and passes them to the framework only while no request has been
     * made yet.
     */
    private PermissionHelper permissionHelper;
    TemplateListBinding binding;
    private TemplatePagerAdapter adapter;

    /**
     * Builds a new helper in which both the granted path and the skipped path run onGranted, while
     * the denied path opens this app's settings screen.
     */
    private void withStoragePermission(Runnable onGranted, Runnable onDenied) {
        permissionHelper = new PermissionHelper();
        permissionHelper.setGrantedCallback(onGranted);
        permissionHelper.setSkippedCallback(onGranted); // already granted, or no storage request on Android 13+
        Runnable onDeniedAction = () -> PermissionHelper.openAppSettings(this);
        permissionHelper.setDeniedCallback(onDeniedAction);
        // Code 0: READ/WRITE_EXTERNAL_STORAGE below Android 13.
        permissionHelper.requestPermissionsForCode(this, 0);
    }

    /**
     * A null item is ignored. The VIP check runs before anything else, so a non-VIP user tapping a
     * pro template never reaches the permission request or the project loading. Item types other
     * than 2 and 0 do nothing.
     */
    private void onTemplateClicked(TemplateItem item) {
        if (item == null) {
            return;
        }
        if (!VipManager.isVip() && item.isPro()) {
            VipLauncher.start(this, 4);
            return;
        }
        if (item.getType() == 2) {
            withStoragePermission(() -> {
                Intent intent = new Intent(this, EditAiAbstractActivity.class);
                intent.putExtra("templateName", item.getConfigName());
                startActivity(intent);
            }, null);
        } else if (item.getType() == 0) {
            // The overlay is hidden by this 500 ms timer or by openEditor, whichever runs first,
            // even if loading is still going on.
            binding.loadingView.setVisibility(View.VISIBLE);
            binding.getRoot().postDelayed(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                binding.loadingView.setVisibility(View.INVISIBLE);
            }, 500);
            ThreadUtils.runOnBackground(() -> {
                String configName = item.getConfigName();
                String configPath = AppDirectories.getInstance().getConfigDir() + TemplateItem.CONFIG_DIR + File.separator + configName;
                // Runs on a background thread. The loop below is skipped for a null result,
                // which openEditor handles.
                GenerativeProject project = ProjectRepository.getInstance().loadProject(configPath, new ProjectLoadListener(this));
                // Map each parameter's value onto its slider position
                if (project != null) {
                    for (GenerativeArtBlock block : project.artBlocks) {
                        for (ArtBlockParamConfig param : block.paramConfigs) {
                            float percent = param.getValue() - param.getStart();
                            float count = param.getCount();
                            float perValue = param.getInterval();
                            // The slider position is the value's offset from start divided by the
                            // whole range, count × interval. For example, value 30, start 10,
                            // count 20 and interval 2 give 20 / 40 = 0.5.
                            param.setSliderValue(percent / (count * perValue));
                        }
                    }
                }
                // The project may be null here. openEditor checks the activity's lifecycle again
                // on the UI thread before using it.
                runOnUiThread(() -> openEditor(project));
            });
        }
    }

    /**
     * Resets all three tab labels to grey, plain text with the indicator hidden, then highlights
     * only the chosen tab with a gradient, bold text and its indicator. An index outside 0–2
     * leaves every tab unhighlighted. setViewPage lets a caller restyle the tab strip without
     * moving the pager.
     */
    final void selectTab(int index, boolean setViewPage, boolean smooth) {
        binding.firstTabText.setTextColor(Color.parseColor("#858586"));
        // setGradientText puts a shader on the paint, so without clearing it here a tab that was
        // selected before would keep its gradient.
        binding.firstTabText.getPaint().setShader(null);
        binding.firstTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.firstTabIndicator.setVisibility(View.INVISIBLE);
        binding.secondTabText.setTextColor(Color.parseColor("#858586"));
        binding.secondTabText.getPaint().setShader(null);
        binding.secondTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.secondTabIndicator.setVisibility(View.INVISIBLE);
        binding.thirdTabText.setTextColor(Color.parseColor("#858586"));
        binding.thirdTabText.getPaint().setShader(null);
        binding.thirdTabText.setTypeface(Typeface.defaultFromStyle(Typeface.NORMAL));
        binding.thirdTabIndicator.setVisibility(View.INVISIBLE);

        if (index == 0) {
            setGradientText(binding.firstTabText,
                    Color.parseColor("#E7FFFD"),
                    Color.parseColor("#BBC7F1"));
            binding.firstTabIndicator.setVisibility(View.VISIBLE);
            binding.firstTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (index == 1) {
            setGradientText(binding.secondTabText,
                    Color.parseColor("#E7FFFD"),
                    Color.parseColor("#BBC7F1"));
            binding.secondTabIndicator.setVisibility(View.VISIBLE);
            binding.secondTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        } else if (index == 2) {
            setGradientText(binding.thirdTabText,
                    Color.parseColor("#E7FFFD"),
                    Color.parseColor("#BBC7F1"));
            binding.thirdTabIndicator.setVisibility(View.VISIBLE);
            binding.thirdTabText.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
        }
        if (setViewPage) {
            binding.viewPager.setCurrentItem(index, smooth);
        }
    }

    /**
     * The gradient runs horizontally from x 0 to the measured width of the current text, so it
     * spans the label exactly. CLAMP keeps the end colours past that span.
     */
    private void setGradientText(TextView textView, int startColor, int endColor) {
        String text = textView.getText().toString();
        float textWidth = textView.getPaint().measureText(text);
        LinearGradient shader = new LinearGradient(
                0, 0,
                textWidth, 0,
                startColor, endColor,
                android.graphics.Shader.TileMode.CLAMP);
        textView.getPaint().setShader(shader);
        textView.invalidate();
    }

    /**
     * Registers the loaded project with GenerativeProjectManager before asking for storage
     * permission. If the project is null, a new one is created from the manager once permission is
     * granted, so the editor still gets a project ID along with the template flag.
     */
    public void openEditor(GenerativeProject project) {
        if (isFinishing() || isDestroyed()) {
            return;
        }
        binding.loadingView.setVisibility(View.INVISIBLE);
        GenerativeProjectManager.getInstance().addProject(project);
        withStoragePermission(() -> {
            GenerativeProject project1 = project == null
                    ? GenerativeProjectManager.getInstance().createProject() : project;
            Intent intent = new Intent(this, GenerativeEditActivity.class);
            intent.putExtra("INPUT_PROJECT_ID", project1.projectID);
            intent.putExtra("INPUT_IS_TEMPLATE", true);
            startActivity(intent);
        }, null);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = TemplateListBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        EventBus.getDefault().register(this);
        adapter = new TemplatePagerAdapter();
        // With three pages and a limit of two on each side, every tab page stays created while
        // switching.
        binding.viewPager.setOffscreenPageLimit(2);
        binding.viewPager.setAdapter(adapter);

        ThreadUtils.runOnBackground(() -> {
            List list = ProjectRepository.getInstance().getTemplates();
            runOnUiThread(() -> {
                if (isFinishing() || isDestroyed()) {
                    return;
                }
                adapter.setData(list);
                // The tab strip is first styled here, once the data arrives, with the middle tab
                // selected and no scroll animation.
                selectTab(1, true, false);
            });
        });

        adapter.setOnItemClickListener(this::onTemplateClicked);
        binding.viewPager.registerOnPageChangeCallback(new TabPageChangeListener(this));
        binding.backButton.setOnClickListener((v) -> finish());
        binding.firstTabButton.setOnClickListener((v) -> selectTab(0, true, true));
        binding.secondTabButton.setOnClickListener((v) -> selectTab(1, true, true));
        binding.thirdTabButton.setOnClickListener((v) -> selectTab(2, true, true));
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * The request code is not checked; every result goes to the current helper.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(permissions, grantResults);
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * Called on the main thread for each EmptyMarkerV posted between register in onCreate and
     * unregister in onDestroy. Passing true as the payload lets the adapter re-bind items
     * partially instead of fully.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void updateVipState(EmptyMarkerV e) {
        if (adapter != null) {
            adapter.notifyItemRangeChanged(0, adapter.getItemCount(), true);
        }
    }

}
