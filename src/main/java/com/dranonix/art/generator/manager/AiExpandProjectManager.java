/*
 * Keeps the AI expand drafts and each draft's project file on disk. The draft list is loaded
 * lazily from one JSON config file, kept in memory, and written back through saveDrafts. Each
 * draft points to its own project JSON, which the restore, update and create methods rebuild from
 * the draft's fields. Most methods that change data are synchronized on the shared instance and
 * post ProjectTypeValue(5) on EventBus once they finish. Lookups by id load the list first if it
 * has not been read yet.
 */
package com.dranonix.art.generator.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import androidx.annotation.Nullable;

import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft;
import com.dranonix.art.generator.bean.aiexpand.AiExpandStateCode;
import com.dranonix.art.generator.bean.aiexpand.AiExpandProject;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.http.polling.PollingDispatcher;
import com.dranonix.art.generator.repository.taskData.AiExpandTaskData;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.FileUtils;
import com.dranonix.art.generator.utils.ThreadUtils;

import org.greenrobot.eventbus.EventBus;
import event.AiExpandStatus;
import event.ProjectTypeValue;
import typetoken.TypeToken;
import app.files.JsonUtils;
import app.task5.FeatureType;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * A single shared instance is reached through getInstance. The constructor is public, so any extra
 * instance would keep its own separate draft list.
 */
public class AiExpandProjectManager {
    private static final String TAG = "AiExpandProjectManager";
    /**
     * Null means the drafts have not been loaded yet. loadDrafts and the lookup methods use this
     * null check as the loaded flag.
     */
    private List<AiExpandDraft> drafts;

    {
        // This runs for every construction, so the pollers are set up as soon as the class
        // initializes its static sInstance.
        PollingDispatcher.initPollers();
    }

    private synchronized void loadDrafts() {
        // Returns early once loaded, so later calls reuse the in-memory list and edits that are
        // not yet saved are not overwritten by the file.
        if (drafts != null) return;
        String filePath = getConfigFilePath();
        File file = new File(filePath);
        if (file.exists()) {
            try {
                String json = app.files.FileUtils.readFileAsString(filePath);
                // If the file holds a JSON null, the parser may give back null. In that case
                // drafts is set to an empty list.
                drafts = JsonUtils.fromJsonType(json, new TypeToken<ArrayList<AiExpandDraft>>() {
                });
                if (drafts == null) {
                    drafts = new ArrayList<>();
                }
            } catch (Exception e) {
                // Any read or parse error is treated like a missing file: the list starts empty,
                // and the next saveDrafts overwrites the broken file.
                e.printStackTrace();
                Log.e(TAG, "loadDraft: " + e.getMessage(), e);
                drafts = new ArrayList<>();
            }
        } else {
            drafts = new ArrayList<>();
        }
        // 加载后将提交状态为 0 的草稿置为 2
        if (drafts != null) {
            // The change is only made in memory and is persisted at the next saveDrafts. Drafts in
            // state 0 add to getPendingCost, so after a reload they no longer count.
            for (AiExpandDraft draft : drafts) {
                if (draft == null) continue;
                if (draft.getSubmitState() == 0) {
                    draft.setSubmitState(2);
                }
            }
        }
    }

    private String getConfigFilePath() {
        AppDirectories appDirectories = AppDirectories.getInstance();
        String configDir = appDirectories.getConfigDir();
        // The path is built by plain string joining, so it depends on the config directory already
        // ending in a separator.
        return configDir + "aiExpandConfig.json";
    }

    public static AiExpandProjectManager getInstance() {
        return sInstance;
    }


    private static final AiExpandProjectManager sInstance = new AiExpandProjectManager();

    /**
     * Kept empty; setup happens in the instance initializer, and the drafts stay unloaded until
     * first use.
     */
    public AiExpandProjectManager() {
    }

    /**
     * Runs on the caller's thread; loadDrafts is synchronized, so action starts only after the
     * list exists.
     */
    private void runAfterLoad(Runnable action) {
        loadDrafts();
        action.run();
    }

    /**
     * Overwrites the project JSON at the draft's project path with the serialized project; draft
     * must not be null.
     */
    public void saveProjectFile(AiExpandProject project, AiExpandDraft draft) {
        String json = JsonUtils.toJson(project);
        String projectFilePath = draft.getUsedProjectPath();
        FileUtils.writeStringToFile(json, projectFilePath);
    }


    /**
     * Returns false if nothing has been loaded yet or serialization gives an empty string;
     * otherwise it returns whether the file write succeeded.
     */
    public synchronized boolean saveDrafts() {
        if (drafts == null) {
            return false;
        }
        String json = JsonUtils.toJson(drafts);
        if (TextUtils.isEmpty(json)) {
            return false;
        }
        String filePath = getConfigFilePath();
        return app.files.FileUtils.writeStringToFile(json, filePath);
    }

    /**
     * The thumbnail and full image are written first, then restoreProject with createIfNull false
     * copies the new edit time into an existing project file. If there is no project file, none is
     * created here.
     */
    public void saveExpandResult(Bitmap bitmap, AiExpandDraft draft) {
        if (bitmap == null || bitmap.isRecycled() || draft == null) {
            return;
        }
        draft.setEditTime(System.currentTimeMillis());
        String thumbPath = draft.getThumbPath();
        BitmapUtil.saveThumbnail(bitmap, thumbPath, 5);
        String fullImgPath = draft.getExpandImgPath();
        BitmapUtil.saveBitmap(bitmap, fullImgPath);
        restoreProject(draft, false);
    }

    public AiExpandProject openProject(AiExpandDraft draft) {
        return restoreProject(draft, true);
    }

    @Nullable
    public AiExpandProject restoreProject(AiExpandDraft draft, boolean createIfNull) {
        if (draft == null) {
            return null;
        }
        AiExpandProject project = loadProject(draft);
        if (project == null) {
            return createIfNull ? createProject(draft) : null;
        }
        project.setTaskId(draft.getTaskId());
        project.setEditTime(draft.getEditTime());
        project.setTaskCommitTime(draft.getTaskCommitTime());
        project.setRatioTypeCode(draft.getRatioTypeCode());
        project.setExpandType(draft.getExpandType());
        project.setSrcNormalizedRectInExpand(draft.getSrcNormalizedRectInExpand());
        saveProjectFile(project, draft);
        EventBus.getDefault().post(new ProjectTypeValue(5));
        return project;
    }

    /**
     * Changes only the in-memory draft; nothing is saved until saveDrafts runs.
     */
    public void markSubmitted(AiExpandDraft draft) {
        if (draft == null) {
            return;
        }
        draft.setSubmitState(2);
        EventBus.getDefault().post(new ProjectTypeValue(5));
    }

    /**
     * Returns null when the project file cannot be read, so this never creates a project. A draft
     * not already in the list (by contains, which uses the draft's equals) is added and the list
     * is saved; otherwise the list file is left alone.
     */
    public synchronized AiExpandProject updateProject(AiExpandDraft draft) {
        if (draft == null) {
            return null;
        }
        AiExpandProject project = loadProject(draft);
        if (project == null) {
            return null;
        }
        project.setId(draft.getId());
        project.setTaskId(draft.getTaskId());
        project.setEditTime(draft.getEditTime());
        project.setTaskCommitTime(draft.getTaskCommitTime());
        project.setRatioTypeCode(draft.getRatioTypeCode());
        project.setSrcImagePath(draft.getSrcImagePath());
        project.setExpandType(draft.getExpandType());
        project.setScaleTypeCode(draft.getScaleTypeCode());
        project.setSrcNormalizedRectInExpand(draft.getSrcNormalizedRectInExpand());
        saveProjectFile(project, draft);
        // Calling the synchronized loadDrafts from here is fine because Java monitors are
        // reentrant for the same thread.
        if (drafts == null) {
            loadDrafts();
        }
        if (!drafts.contains(draft)) {
            drafts.add(draft);
            saveDrafts();
        }
        EventBus.getDefault().post(new ProjectTypeValue(5));
        return project;
    }

    /**
     * Always builds a new project from the draft and overwrites any existing project file at the
     * draft's path.
     */
    public synchronized AiExpandProject createProject(AiExpandDraft draft) {
        if (draft == null) {
            return null;
        }
        Log.e("devlog", " + " + draft.getId());
        AiExpandProject project = new AiExpandProject();
        project.setId(draft.getId());
        project.setTaskId(draft.getTaskId());
        project.setEditTime(draft.getEditTime());
        project.setTaskCommitTime(draft.getTaskCommitTime());
        project.setRatioTypeCode(draft.getRatioTypeCode());
        project.setSrcImagePath(draft.getSrcImagePath());
        project.setExpandType(draft.getExpandType());
        project.setScaleTypeCode(draft.getScaleTypeCode());
        project.setSrcNormalizedRectInExpand(draft.getSrcNormalizedRectInExpand());
        saveProjectFile(project, draft);
        if (drafts == null) {
            loadDrafts();
        }
        if (!drafts.contains(draft)) {
            drafts.add(draft);
            saveDrafts();
        }
        EventBus.getDefault().post(new ProjectTypeValue(5));
        return project;
    }

    /**
     * taskData must not be null, as it is dereferenced. The source rect comes from the task data,
     * and the other draft fields are not copied.
     */
    public synchronized AiExpandProject createProjectWithTask(AiExpandDraft draft, AiExpandTaskData taskData) {
        if (draft == null) {
            return null;
        }
        AiExpandProject project;
        Log.e("devlog", " + " + draft.getId());
        project = new AiExpandProject();
        project.setId(draft.getId());
        project.setAiExpandTaskData(taskData);
        project.setSrcNormalizedRectInExpand(taskData.getSrcNormalizedRectInExpand());
        saveProjectFile(project, draft);
        if (drafts == null) {
            loadDrafts();
        }
        if (!drafts.contains(draft)) {
            drafts.add(draft);
            saveDrafts();
        }
        EventBus.getDefault().post(new ProjectTypeValue(5));
        return project;
    }


    /**
     * The runnable also runs on the background thread, after the drafts are loaded, so UI work
     * inside it must be posted back to the main thread.
     */
    public void runWhenLoaded(Runnable runnable) {
        ThreadUtils.runOnBackground(() -> runAfterLoad(runnable));
    }

    /**
     * Returns false without loading if the list was never loaded. Drafts are matched by id rather
     * than equals; if ids repeat, the last match is removed. getDraftDir creates the folder when
     * it is missing, so the existence check normally passes before the recursive delete.
     */
    public synchronized boolean deleteDraft(AiExpandDraft draft) {
        if (drafts == null || draft == null) {
            return false;
        }
        AiExpandDraft toDelete = null;
        for (AiExpandDraft d : drafts) {
            if (d.getId() == draft.getId()) {
                toDelete = d;
            }
        }
        if (toDelete == null) {
            return false;
        }
        drafts.remove(toDelete);
        saveDrafts();
        File directory = new File(getDraftDir(draft.getId()));
        if (directory.exists() && directory.isDirectory()) {
            FileUtils.deleteRecursively(directory);
        }
        EventBus.getDefault().post(new ProjectTypeValue(5));
        return true;
    }

    /**
     * Loops over a copy so that removing from drafts while looping does not throw
     * ConcurrentModificationException. It returns true even if no draft shared the group id, but
     * saves and posts the event only when at least one draft was removed.
     */
    public synchronized boolean abandonGroup(AiExpandDraft selectProject) {
        if (drafts == null || selectProject == null) {
            return false;
        }
        Log.e("devlog abandonExpand", "groupId = " + selectProject.getGroupId());
        boolean hasDeleteProject = false;
        ArrayList<AiExpandDraft> tmpDrafts = new ArrayList<>(this.drafts);
        for (AiExpandDraft each : tmpDrafts) {
            Log.e("devlog abandonExpand", "each draftId = " + each.getProjectId() + ", each groupId = " + each.getGroupId());
            if (each.getGroupId() == selectProject.getGroupId()) {
                drafts.remove(each);
                File directory = new File(getDraftDir(each.getId()));
                if (directory.exists() && directory.isDirectory()) {
                    FileUtils.deleteRecursively(directory);
                }
                Log.e("devlog abandonExpand", "draftId = " + each.getProjectId());
                hasDeleteProject = true;
            }
        }
        Log.e("devlog expand delete", "hasDeleteProject? " + hasDeleteProject);
        if (!hasDeleteProject) {
            return true;
        }
        saveDrafts();
        EventBus.getDefault().post(new ProjectTypeValue(5));
        return true;
    }

    @Nullable
    public synchronized AiExpandDraft findDraft(long draftId) {
        if (drafts == null) {
            loadDrafts();
        }
        for (AiExpandDraft draft : drafts) {
            if (draft == null) {
                continue;
            }
            if (draft.getId() == draftId) {
                return draft;
            }
        }
        return null;
    }

    /**
     * Returns a new list on each call; it is empty when no draft has this group id.
     */
    public synchronized List<AiExpandDraft> findDraftsByGroup(long groupId) {
        List<AiExpandDraft> groupDrafts = new ArrayList<>();
        if (drafts == null) {
            loadDrafts();
        }
        for (AiExpandDraft draft : drafts) {
            if (draft == null) {
                continue;
            }
            if (draft.getGroupId() == groupId) {
                groupDrafts.add(draft);
            }
        }
        return groupDrafts;
    }


    /**
     * An unknown id gives a null draft, and the exception from reading its path is caught here, so
     * the result is null, as it is for an unreadable or bad project file.
     */
    public AiExpandProject loadProjectById(long draftId) {
        AiExpandDraft draft = findDraft(draftId);
        AiExpandProject project = null;
        try {
            String json = app.files.FileUtils.readFileAsString(draft.getUsedProjectPath());
            project = JsonUtils.fromJsonType(json, new TypeToken<AiExpandProject>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            android.util.Log.e(TAG, "getAiExpandProject: 序列化失败getAiExpandProject()" + e.getMessage());
        }
        return project;
    }

    @Nullable
    public AiExpandProject loadProject(AiExpandDraft draft) {
        if (draft == null) {
            return null;
        }
        try {
            String json = app.files.FileUtils.readFileAsString(draft.getUsedProjectPath());
            return JsonUtils.fromJsonType(json, new TypeToken<AiExpandProject>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }


    /**
     * Creates the folder on each call if it is missing; the result of mkdirs is not checked.
     */
    public String getExpandDir() {
        AppDirectories appDirectories = AppDirectories.getInstance();
        String projectDir = appDirectories.getProjectDir();
        String filePath = projectDir + "aiExpand";
        File directory = new File(filePath);
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }
        return filePath;
    }

    /**
     * Each draft gets a subfolder named by its id under the expand folder, created here if
     * missing.
     */
    public String getDraftDir(long draftId) {
        String expandDir = getExpandDir();
        File directory = new File(expandDir, String.valueOf(draftId));
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }
        return directory.getAbsolutePath();
    }

    /**
     * All source files share one src folder, so two calls with the same name give the same path.
     */
    public String getSrcFilePath(String name) {
        AppDirectories appDirectories = AppDirectories.getInstance();
        String projectDir = appDirectories.getProjectDir();
        String filePath = projectDir + "aiExpand" + File.separator + "src";
        File directory = new File(filePath);
        if (!directory.exists() || !directory.isDirectory()) {
            directory.mkdirs();
        }
        return filePath + File.separator + name;
    }


    /**
     * Counts drafts still in submit state 0 whose last edit was under 30 seconds ago. For example,
     * with two such drafts and a price of p points for AI_EXPAND_COMFY_UI the cost is 2p; a draft
     * edited 25 s ago counts, one edited 30 s ago does not.
     */
    public synchronized int getPendingCost() {
        if (drafts == null) {
            loadDrafts();
        }
        int cost = 0;
        if (drafts != null) {
            for (AiExpandDraft draft : drafts) {
                if (draft.getSubmitState() == 0 && System.currentTimeMillis() - draft.getEditTime() < 30000L) {
                    cost += BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.AI_EXPAND_COMFY_UI);
                }
            }
        }
        return cost;
    }


    /**
     * loadDrafts returns at once when the list is already loaded. draft must not be null, and null
     * entries in the list are not skipped here.
     */
    public synchronized List<AiExpandDraft> findGroupDrafts(AiExpandDraft draft) {
        loadDrafts();
        List<AiExpandDraft> groupDrafts = new ArrayList<>();
        for (AiExpandDraft t : drafts) {
            if (t.getGroupId() == draft.getGroupId()) {
                groupDrafts.add(t);
            }
        }
        return groupDrafts;
    }

    /**
     * Not synchronized; it returns the live list, so changes made by the caller affect the shared
     * state.
     */
    public List<AiExpandDraft> getDrafts() {
        if (drafts == null) {
            loadDrafts();
        }
        return drafts;
    }

    /**
     * Returns -1 for an unknown id. State code 2 maps to SUBMITTED, 1 to RUNNING and 3 to
     * FINISHED; any other code stays DEFAULT.
     */
    public int getDraftStatus(long projectId) {
        AiExpandDraft draft = findDraft(projectId);
        if (draft == null) {
            return -1;
        }
        int status = AiExpandStatus.DEFAULT;
        if (draft.getStateCode() == 2) {
            status = AiExpandStatus.SUBMITTED;
        } else if (draft.getStateCode() == 1) {
            if (status == AiExpandStatus.DEFAULT) {
                status = AiExpandStatus.RUNNING;
            }
        }
        if (draft.getStateCode() == 3) {
            status = AiExpandStatus.FINISHED;
        }
        return status;
    }

    /**
     * Returns the first size value divided by the second, or 0 when the draft is null or the
     * second value is 0; for example, 1200 and 800 give 1.5.
     */
    public float getImageAspectRatio(AiExpandDraft draft) {
        if (draft == null) {
            return 0;
        }
        int[] imageSize = BitmapUtil.getImageSize(draft.getExpandImgPath());
        if (imageSize[1] == 0) {
            return 0;
        }
        return imageSize[0] * 1.0f / imageSize[1];
    }

    /**
     * A result counts as present once the draft holds a non-empty image URL, even if no local
     * image exists.
     */
    public boolean hasResultImage(long projectId) {
        AiExpandDraft draft = findDraft(projectId);
        if (draft == null) {
            return false;
        }
        return !TextUtils.isEmpty(draft.getImageUrl());
    }

    /**
     * Reads the task state from the project file; 2 is treated as success here, 1 as running and 0
     * as pending in the two checks below.
     */
    public boolean isTaskSucceeded(long projectId) {
        AiExpandProject project = loadProjectById(projectId);
        if (project == null) {
            return false;
        }
        return project.getTaskState() == 2;
    }


    /**
     * Reads the flag stored on the draft; an unknown id gives false.
     */
    public boolean isIllegalResult(long longExtra) {
        AiExpandDraft draft = findDraft(longExtra);
        if (draft == null) {
            return false;
        }
        return draft.isIllegalResult();
    }

    public boolean isTaskRunning(long longExtra) {
        AiExpandProject project = loadProjectById(longExtra);
        if (project == null) {
            return false;
        }
        return project.getTaskState() == 1;
    }

    public boolean isTaskPending(long longExtra) {
        AiExpandProject project = loadProjectById(longExtra);
        if (project == null) {
            return false;
        }
        return project.getTaskState() == 0;
    }

    /** The draft is still on its way to a result (URL received, polling, enhancing or local work); false for an unknown id. */
    public boolean isDraftProcessing(long draftId) {
        AiExpandDraft draft = findDraft(draftId);
        if (draft == null) {
            return false;
        }
        int state = draft.getStateCode();
        return state == AiExpandStateCode.SUCCESS_URL || state == AiExpandStateCode.PROCESSING
                || state == AiExpandStateCode.ENHANCE || state == AiExpandStateCode.LOCAL_DEAL;
    }

    /**
     * False for an unknown id as well as for any state other than FAILED.
     */
    public boolean isDraftFail(long draftId) {
        AiExpandDraft draft = findDraft(draftId);
        return draft != null && draft.getStateCode() == AiExpandStateCode.FAILED;
    }

    /**
     * Only the exact SUCCESS state counts; SUCCESS_URL is treated as still processing by
     * isDraftProcessing.
     */
    public boolean isDraftSuccess(long draftId) {
        AiExpandDraft draft = findDraft(draftId);
        return draft != null && draft.getStateCode() == AiExpandStateCode.SUCCESS;
    }
}
