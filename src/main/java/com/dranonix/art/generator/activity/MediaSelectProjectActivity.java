/*
 * Lists saved projects in a two-column staggered grid and, when an image draft is tapped, launches
 * ImageCropLaunchBuilder on its thumbnail, then relays the crop result to the caller. onCreate
 * loads one ProjectGroup holding every reportable project from ProjectManager and reads aspectType
 * and enterActivity from the intent. It then shows either the list or the empty-state text. A tap
 * flows through onProjectSelected, openDraft and openEditor. onActivityResult passes the crop JSON
 * back under the same extra key with RESULT_OK, then finishes.
 */
package com.dranonix.art.generator.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.dranonix.art.generator.activity.enterActivityHelper.ImageCropLaunchBuilder;
import com.dranonix.art.generator.adapter.ProjectListAdapter;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.bean.media.MediaType;
import com.dranonix.art.generator.bean.project.BaseProject;
import com.dranonix.art.generator.bean.project.ProjectGroup;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.utils.DensityUtils;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import app.ui.binding.MediaSelectProjectBinding;

public class MediaSelectProjectActivity extends BaseDialogActivity {

    private MediaSelectProjectBinding binding;

    /**
     * After initData this holds exactly one group, because loadProjectGroups always adds one, so
     * setupRecyclerView reads index 0 without a size check.
     */
    private final List<ProjectGroup> projectGroups = new ArrayList<>();

    private ProjectListAdapter adapter;

    /**
     * Read from the aspectType extra with a default of 0, and forwarded unchanged to the crop
     * builder as its crop type.
     */
    private int aspectType;

    /**
     * Only the value 1 selects list type 1 in openEditor; any other value, including the default
     * 0, gives list type 0.
     */
    private int enterActivity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = MediaSelectProjectBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        initData();
        setupRecyclerView();
    }

    /**
     * Wraps the reportable projects in a single group. An empty result yields a group with no
     * projects, which makes setupRecyclerView show the empty text.
     */
    private List<ProjectGroup> loadProjectGroups() {
        List<AiDreamProjectInfo> aiDreamProjectInfos = ProjectManager.getInstance().getReportableProjectInfos();
        List<ProjectGroup> projectGroups= new ArrayList<>();
        ProjectGroup projectGroup = new ProjectGroup();
        projectGroup.getBaseProjects().addAll(aiDreamProjectInfos);
        projectGroups.add(projectGroup);
        return projectGroups;
    }

    private void initData() {
        projectGroups.addAll(loadProjectGroups());
        aspectType = getIntent().getIntExtra("aspectType",0);
        enterActivity = getIntent().getIntExtra("enterActivity", 0);
    }

    /**
     * With projects, this sets up a two-span vertical staggered grid with spacing, a gap-refresh
     * scroll listener and the adapter. Without projects, it only shows the empty text. The back
     * button is wired in both cases.
     */
    private void setupRecyclerView() {
        List<BaseProject> projects = projectGroups.get(0).getBaseProjects();
        if (!projects.isEmpty()) {
            binding.emptyProjectText.setVisibility(View.INVISIBLE);
            binding.projectList.setVisibility(View.VISIBLE);
            StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
            binding.projectList.setLayoutManager(layoutManager);
            // Existing decorations are removed first so that running this setup again does not
            // stack the spacing insets.
            while (binding.projectList.getItemDecorationCount() > 0) {
                binding.projectList.removeItemDecorationAt(0);
            }
            binding.projectList.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                    if (layoutParams instanceof StaggeredGridLayoutManager.LayoutParams) {
                        int spanIndex = ((StaggeredGridLayoutManager.LayoutParams) layoutParams).getSpanIndex();
                        // Every cell gets 8dp on each side and 15dp below, so cells in
                        // neighbouring columns end up 16dp apart.
                        outRect.left = DensityUtils.dp2px(8.0F);
                        outRect.right = DensityUtils.dp2px(8.0F);
                        outRect.bottom = DensityUtils.dp2px(15.0F);
                    }
                }
            });
            binding.projectList.setHasFixedSize(true);
            binding.projectList.setItemAnimator(null);
            // Refreshes item decoration insets whenever the staggered layout reports gaps.
            try {
                // checkForGaps and markItemDecorInsetsDirty are non-public members reached through
                // reflection. If checkForGaps cannot be found, the scroll listener is never added
                // and only a log line remains.
                Method checkForGapsMethod = StaggeredGridLayoutManager.class.getDeclaredMethod("checkForGaps");
                checkForGapsMethod.setAccessible(true);
                binding.projectList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                        try {
                            // When the layout reports a gap, the decoration insets are marked
                            // dirty so getItemOffsets runs again on the next layout pass. Any
                            // reflective failure is logged on that scroll and otherwise ignored.
                            Boolean hasGap = (Boolean) checkForGapsMethod.invoke(binding.projectList.getLayoutManager());
                            if (hasGap != null && hasGap) {
                                Method markDirtyMethod = RecyclerView.class.getDeclaredMethod("markItemDecorInsetsDirty");
                                markDirtyMethod.setAccessible(true);
                                markDirtyMethod.invoke(binding.projectList);
                            }
                        } catch (Exception e) {
                            Log.e("MediaSelectProject", "onScrolled: " + e.getMessage());
                        }
                    }
                });
            } catch (NoSuchMethodException e) {
                Log.e("MediaSelectProject", "onScrolled: " + e.getMessage());
            }
            adapter = new ProjectListAdapter();
            binding.projectList.setAdapter(adapter);
            adapter.setProjects(projects);
            // Taps on items go to onProjectSelected, which passes the project on to openDraft.
            adapter.setOnProjectClickListener(this::onProjectSelected);
        } else {
            binding.emptyProjectText.setVisibility(View.VISIBLE);
            binding.projectList.setVisibility(View.INVISIBLE);
        }
        binding.backButton.setOnClickListener(this::onBackClicked);
    }

    private void onProjectSelected(BaseProject project) {
        openDraft(project);
    }

    private void onBackClicked(View view) {
        onBackPressed();
    }

    /**
     * Only AiDreamDraft projects open the editor; null and other BaseProject types are ignored.
     * The draft's used thumbnail path becomes an IMAGE FileItem.
     */
    private void openDraft(BaseProject project) {
        if (project == null) {
            return;
        }
        if (project instanceof AiDreamDraft) {
            AiDreamDraft aiDreamDraft = (AiDreamDraft) project;
            FileItem fileItem = new FileItem();
            fileItem.setFilePath(aiDreamDraft.getUsedThumbPath());
            fileItem.setType(MediaType.IMAGE);
            openEditor(fileItem);
        }
    }

    private void openEditor(FileItem fileItem) {
        if (fileItem == null) {
            return;
        }
        // For example, enterActivity 1 gives listType 1, while enterActivity 0 or 2 gives listType
        // 0.
        int listType = 0;
        if (enterActivity == 1) {
            listType = 1;
        }
        // The file path itself is what gets passed as the result-JSON value, and aspectType
        // becomes the crop type.
        new ImageCropLaunchBuilder(this)
                .setResultJson(fileItem.getFilePath())
                .setListType(listType)
                .setCropType(aspectType)
                .start();
    }

    /**
     * Only a RESULT_OK reply with request code 4001 and non-null data is relayed; other replies
     * leave this screen open.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        if (requestCode == 4001) {
            if (data != null) {
                Intent resultIntent = new Intent();
                String resultJson = data.getStringExtra("cropImageResultBean");
                // The crop JSON is copied only when it is non-empty, yet RESULT_OK is still
                // returned and the activity still finishes when it is empty.
                if (!TextUtils.isEmpty(resultJson)) {
                    resultIntent.putExtra("cropImageResultBean", resultJson);
                }
                setResult(Activity.RESULT_OK, resultIntent);
                finish();
            }
        }
    }
}
