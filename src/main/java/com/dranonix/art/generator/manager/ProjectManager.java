/*
 * Manages drafts as a process-wide singleton, keeping them in memory and on disk. An in-memory
 * list of summary infos is loaded lazily by ensureLoaded from one JSON file; it drives lookup,
 * filtering, sorting and deletion. Each full draft is stored in its own JSON file and read on
 * demand into a cache, and a separate per-draft project JSON holds the generation settings. Save
 * and delete paths write the per-draft file, rewrite the whole info list and post a
 * ProjectTypeValue(1) event on EventBus. A one-time upgrade copies drafts from a legacy list file
 * into the info list, posts FloatValue progress events and records completion in KvStore.
 */
package com.dranonix.art.generator.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;

import com.fasterxml.jackson.annotation.JsonIgnore;
import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.AiDreamProject;
import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo;
import com.dranonix.art.generator.http.polling.PollingDispatcher;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.DateUtils;
import com.dranonix.art.generator.utils.FileUtils;
import com.dranonix.art.generator.utils.JsonUtils2;
import com.dranonix.art.generator.utils.ThreadUtils;
import app.files.JsonUtils;
import app.files.KvStore;
import typetoken.TypeToken;
import event.FloatValue;
import event.ProjectTypeValue;
import org.greenrobot.eventbus.EventBus;
import app.task5.FeatureType;
import app.api.ServerConfig;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public class ProjectManager {
    /**
     * Created eagerly when the class initializes, so the constructor's poller setup runs at that
     * moment.
     */
    private static final ProjectManager instance = new ProjectManager();
    /**
     * Stays null until loadProjectInfos runs; many methods treat null as "not loaded yet" and call
     * ensureLoaded, while others return a default instead.
     */
    private List<AiDreamProjectInfo> projectInfos;
    /**
     * Cache of drafts already read from their project_<id>.json files, filled by getDraft and
     * addDraftFromTask and trimmed by the delete methods.
     */
    private final List<AiDreamDraft> loadedDrafts = new ArrayList<>();

    /**
     * Legacy draft list read from aiDreamConfig.json. It is loaded only while the upgrade flag is
     * absent, so it can stay null after the upgrade.
     */
    private List<AiDreamDraft> drafts;
    private volatile int upgradedCount = 0;//已升级的草稿数量


    //升级中断标记，只保存在内存中
    private volatile boolean upgradeAborted = false;

    /**
     * Every construction calls PollingDispatcher.initPollers, including the singleton built during
     * class initialization.
     */
    public ProjectManager() {
        PollingDispatcher.initPollers();
    }


    public void releaseResources() {

    }


    public static ProjectManager getInstance() {
        return instance;
    }

    @JsonIgnore
    public static float imageUploadRatio(int type) {
        return AiDreamProject.getImageUploadRatio(type);
    }


    /**
     * 将草稿转换为工程，重复调用，不会重复增加，只保留一份
     * 新增或更新
     */
    public void saveProjectFromDraft(AiDreamDraft dreamDraft) {
        if (dreamDraft == null) {
            return;
        }
        // Rebuilt from the draft on every call and written over the same path, so repeated calls
        // leave one project file per draft id.
        AiDreamProject dreamProject = new AiDreamProject();
        dreamProject.id = dreamDraft.id;
        dreamProject.key = dreamDraft.getDisplayPrompt();
        // Example: draft id 42 gives "ai_dream_pic42.png" and "ai_dream_pic242.png".
        dreamProject.srcName = "ai_dream_pic" + dreamProject.id + ".png";
        dreamProject.srcName2 = "ai_dream_pic2" + dreamProject.id + ".png";
        if (dreamDraft.getDreamStyle() != null) {
            dreamProject.prompt = dreamDraft.getDreamStyle().getStylePrompt();
            dreamProject.ratio = dreamDraft.getResultRatio();
            dreamProject.mode = dreamDraft.getStyleMode();
        }
        if (dreamDraft.imageCropInfo != null) {
            dreamProject.actualRatio = dreamDraft.imageCropInfo.actualRatio;
        }
        // The project file is written before updateDraft, so the draft file and info list are
        // saved after the settings they describe.
        saveUsedProjectFile(dreamProject, dreamDraft);
        updateDraft(dreamDraft);
        EventBus.getDefault().post(new ProjectTypeValue(1));
    }


    public void saveDraftWithCensor(AiDreamDraft dreamDraft, TaskData taskData) {
        if (dreamDraft == null) {
            return;
        }
        // Same conversion as saveProjectFromDraft, with one difference: the draft's image censor
        // conclusion is also copied into the project.
        AiDreamProject dreamProject = new AiDreamProject();
        dreamProject.id = dreamDraft.id;
        dreamProject.key = dreamDraft.getDisplayPrompt();
        dreamProject.srcName = "ai_dream_pic" + dreamProject.id + ".png";
        dreamProject.srcName2 = "ai_dream_pic2" + dreamProject.id + ".png";
        if (dreamDraft.getDreamStyle() != null) {
            dreamProject.prompt = dreamDraft.getDreamStyle().getStylePrompt();
            dreamProject.ratio = dreamDraft.getResultRatio();
            dreamProject.mode = dreamDraft.getStyleMode();
        }
        if (dreamDraft.imageCropInfo != null) {
            dreamProject.actualRatio = dreamDraft.imageCropInfo.actualRatio;
        }
        dreamProject.imgCensorConclusion = dreamDraft.imgCensorConclusion;
        saveUsedProjectFile(dreamProject, dreamDraft);
        updateDraft(dreamDraft);
        EventBus.getDefault().post(new ProjectTypeValue(1));
    }


    /**
     * 保存草稿缩略图并更新工程
     */
    public void saveThumbnail(Bitmap bitmap, AiDreamDraft dreamDraft) {
        // A recycled bitmap cannot be compressed, so it is skipped together with a null draft;
        // editTime is only bumped when the save actually happens.
        if (bitmap != null && !bitmap.isRecycled() && dreamDraft != null) {
            dreamDraft.editTime = System.currentTimeMillis();
            BitmapUtil.saveBitmap(bitmap, dreamDraft.getUsedThumbPath(), 5);
            saveProjectFromDraft(dreamDraft);
        }
    }


    public boolean hasTextToImageScene() {
        // Read into a local once, so a concurrent reload cannot swap the list during the loop; if
        // nothing has been loaded yet, the answer defaults to true.
        List<AiDreamProjectInfo> projectInfos = this.projectInfos;
        if (projectInfos == null) {
            return true;
        } else {
            for (AiDreamProjectInfo info : projectInfos) {
                Integer[] sceneIdList = info.sceneIdList;
                if (sceneIdList != null) {
                    for (Integer sceneId : sceneIdList) {
                        // Scene ids are stored as enum ordinals. A match needs at least one info
                        // whose sceneIdList contains the ordinal of FLUX_1_T2I.
                        if (sceneId == FeatureType.FLUX_1_T2I.ordinal()) { //文生图
                            return true;
                        }
                    }
                }
            }
            return false;
        }
    }

    /**
     * 列表非空时查找是否存在该工程
     */
    public synchronized boolean containsProject(long id) {
        // An empty or unloaded list returns false without triggering a load.
        List<AiDreamProjectInfo> infos = projectInfos;
        if (infos != null && !infos.isEmpty()) {
            for (AiDreamProjectInfo info : projectInfos) {
                if (info.id == id) {
                    return true;
                }
            }
            return false;
        }
        return false;
    }

    /**
     * 保存草稿所用的工程文件
     */
    public void saveUsedProjectFile(AiDreamProject project, AiDreamDraft dreamDraft) {
        // Overwrites the file at the draft's used-project path with the project serialized as
        // JSON.
        String json = JsonUtils.toJson(project);
        FileUtils.writeStringToFile(json, dreamDraft.getUsedProjectPath());
    }

    /**
     * 把只有任务信息的草稿存储到本地
     */
    public synchronized void addDraftFromTask(AiDreamDraft task, TaskData taskData) {
        if (task == null) {
            return;
        }
        // Unlike the save methods, the style mode here is read from the style object itself rather
        // than from the draft's getStyleMode.
        AiDreamProject project = new AiDreamProject();
        project.id = task.id;
        project.key = task.getDisplayPrompt();
        project.srcName = "ai_dream_pic" + project.id + ".png";
        project.srcName2 = "ai_dream_pic2" + project.id + ".png";
        if (task.getDreamStyle() != null) {
            project.prompt = task.getDreamStyle().getStylePrompt();
            project.ratio = task.getResultRatio();
            project.mode = task.getDreamStyle().mode;
        }
        if (task.imageCropInfo != null) {
            project.actualRatio = task.imageCropInfo.actualRatio;
        }
        saveUsedProjectFile(project, task);


        // Duplicate detection relies on AiDreamDraft's equals. A draft seen for the first time is
        // cached and also added to the info list, which requires projectInfos to be loaded
        // already.
        if (!loadedDrafts.contains(task)) {
            loadedDrafts.add(task);
            addProjectInfoForDraft(task);
        }

        EventBus.getDefault().post(new ProjectTypeValue(1));
    }


    /**
     * 重复调用，不会重复增加，只保留一份，外部只负责更新即可
     */
    public synchronized boolean saveDraftFile(AiDreamDraft dreamDraft) {
        // Returns false on an empty serialization or any exception; otherwise it returns the file
        // write's own result. Example: id 42 writes configDir + "project_42.json".
        try {
            String json = JsonUtils.toJson(dreamDraft);
            if (TextUtils.isEmpty(json)) {
                return false;
            }
            return app.files.FileUtils.writeStringToFile(json, getDraftFilePath(dreamDraft.id));
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * 要新增就必须添加，这里不再判断是否重复，外部确保即可。
     */
    public void addProjectInfoForDraft(AiDreamDraft dreamDraft) {
        // The info is a copy of the draft's summary fields. The draft file is written before the
        // whole list is rewritten to aiDreamConfig2.json.
        AiDreamProjectInfo projectInfo = new AiDreamProjectInfo();
        projectInfo.copy(dreamDraft);
        projectInfos.add(projectInfo);
        saveDraftFile(dreamDraft);
        saveProjectInfos();
    }

    /**
     * 更新草稿信息并存储
     */
    public void updateDraft(AiDreamDraft dreamDraft) {
        // findProjectInfo may load the list first. A draft with no matching info still has its own
        // file saved, and the unchanged list is saved as well.
        AiDreamProjectInfo projectInfo = findProjectInfo(dreamDraft.id);
        if (projectInfo != null) {
            projectInfo.copy(dreamDraft);
        }
        saveDraftFile(dreamDraft);
        saveProjectInfos();
    }

    /** Records a downloaded HD result as the draft's enhanced image and saves the draft. */
    public void saveEnhanceResult(AiDreamDraft dreamDraft, String path) {
        // The path is set on the draft object before updateDraft copies the draft into its info
        // and persists both.
        dreamDraft.setEnhanceTaskSavePath(path);
        updateDraft(dreamDraft);
    }

    /**
     * 删除工程及其草稿
     *
     * @return true 操作完成
     */
    public synchronized boolean deleteProjectInfo(AiDreamProjectInfo projectInfo) {
        if (projectInfo == null) {
            return false;
        }

        boolean deleted = false;
        AiDreamProjectInfo projectInfoToDelete = null;
        // The loop has no break, so when several infos share an id, the last one is the one
        // removed.
        for (AiDreamProjectInfo pr : projectInfos) {
            if (pr.id == projectInfo.id) {
                deleted = true;
                projectInfoToDelete = pr;
            }
        }
        if (!deleted) {
            return false;
        }

        projectInfos.remove(projectInfoToDelete);
        // The list file is rewritten right after the in-memory removal, so a crash in the file
        // cleanup below still leaves the project gone from the list.
        saveProjectInfos();


        //草稿
        removeFromLoadedDrafts(projectInfoToDelete.id);
        app.files.FileUtils.deleteFilePath(getDraftFilePath(projectInfoToDelete.id));
        //删除整个草稿目录
        File draftDirFile = new File(getDraftDir(projectInfoToDelete.id));
        if (draftDirFile.exists() && draftDirFile.isDirectory()) {
            FileUtils.deleteRecursively(draftDirFile);
        }


        EventBus.getDefault().post(new ProjectTypeValue(1));

        return true;
    }


    public synchronized boolean deleteDraft(AiDreamDraft draft) {
        if (draft == null) {
            return false;
        }

        // Looks the info up by the draft's id. Without a matching info the draft's files are left
        // untouched and false is returned.
        AiDreamProjectInfo projectInfo = findProjectInfo(draft.id);
        if (projectInfo == null) {
            return false;
        }
        projectInfos.remove(projectInfo);
        saveProjectInfos();

        //草稿
        removeFromLoadedDrafts(draft.id);
        app.files.FileUtils.deleteFilePath(getDraftFilePath(draft.id));
        //删除整个草稿目录
        File draftDirFile = new File(getDraftDir(draft.id));
        if (draftDirFile.exists() && draftDirFile.isDirectory()) {
            FileUtils.deleteRecursively(draftDirFile);
        }

        EventBus.getDefault().post(new ProjectTypeValue(1));

        return true;
    }

    /**
     * 根据taskId删除工程及其草稿
     */
    public synchronized boolean deleteByTaskId(String taskId) {
        if (TextUtils.isEmpty(taskId)) {
            return false;
        }

        boolean deleted = false;
        AiDreamProjectInfo projectInfoToDelete = null;
        // Infos with an empty taskId are skipped. As in deleteProjectInfo, the last info with that
        // taskId wins.
        for (AiDreamProjectInfo pr : projectInfos) {
            if (!TextUtils.isEmpty(pr.taskId) && pr.taskId.equals(taskId)) {
                deleted = true;
                projectInfoToDelete = pr;
            }
        }


        if (!deleted) {
            return false;
        }

        projectInfos.remove(projectInfoToDelete);
        saveProjectInfos();

        //草稿
        removeFromLoadedDrafts(projectInfoToDelete.id);
        app.files.FileUtils.deleteFilePath(getDraftFilePath(projectInfoToDelete.id));
        //删除整个草稿目录
        File draftDirFile = new File(getDraftDir(projectInfoToDelete.id));
        if (draftDirFile.exists() && draftDirFile.isDirectory()) {
            FileUtils.deleteRecursively(draftDirFile);
        }


        EventBus.getDefault().post(new ProjectTypeValue(1));

        return true;
    }


    public synchronized void saveProjectInfos() {
        // Skipping a null list keeps an unloaded manager from writing an empty list over the
        // stored file.
        if (projectInfos == null) {
            return;
        }

        String configJson = JsonUtils.toJson(projectInfos);
        if (TextUtils.isEmpty(configJson)) {
            return;
        }
        app.files.FileUtils.writeStringToFile(configJson, getProjectInfoConfigPath());
    }


    public synchronized AiDreamDraft getDraft(long id) {
        // An id of -1 is returned as null without looking at the cache or the disk.
        if (id == -1) {
            return null;
        }
        AiDreamDraft dreamDraft = null;
        for (AiDreamDraft draft : loadedDrafts) {
            if (draft != null && draft.id == id) {
                return draft;
            }
        }

        // A cache miss reads project_<id>.json. Only a draft that was read is cached.
        dreamDraft = readDraft(id);
        if (dreamDraft != null) {
            loadedDrafts.add(dreamDraft);
        }
        return dreamDraft;
    }


    //============================升级相关begin============================

    public void cancelUpgrade() {
        //清除退出标识
        this.upgradeAborted = false;
        // KvStore is checked with contains, so the key's presence marks the upgrade as cancelled
        // whatever value it holds.
        KvStore.getInstance().putBoolean("KEY_DRAFT_UPGRADE_CANCEL", true);
    }

    public boolean isUpgradeCancelled() {
        return KvStore.getInstance().contains("KEY_DRAFT_UPGRADE_CANCEL");
    }

    /**
     * Completion is also presence-based: once KEY_DRAFT_UPGRADE exists, ensureLoaded no longer
     * reads the legacy draft list.
     */
    public boolean isUpgradeDone() {
        return KvStore.getInstance().contains("KEY_DRAFT_UPGRADE");
    }

    public boolean isDraftListEmpty() {
        // Returns true only when the legacy list is loaded and has no entries; an unloaded list
        // returns false.
        return drafts != null && drafts.size() <= 0;
    }


    public void runUpgrade() {
        // A done or cancelled upgrade returns at once, so the rest runs at most until the flag is
        // written.
        if (isUpgradeDone() || isUpgradeCancelled()) {
            return;
        }
        if (drafts == null) {
            // The done flag is absent at this point, so ensureLoaded takes its branch that reads
            // the legacy drafts before the info list.
            ensureLoaded();
        }

        for (AiDreamDraft draft : drafts) {
            if (upgradeAborted) {//如果外部中断通知
                break;
            }

            //已存在的工程不再重复添加
            if (hasProject(draft.id)) {
                advanceUpgradeProgress();
                continue;
            }

            addProjectInfoForDraft(draft);
            advanceUpgradeProgress();
        }


        //写入升级标记
        KvStore.getInstance().putBoolean("KEY_DRAFT_UPGRADE", true);
        EventBus.getDefault().post(new ProjectTypeValue(1));
    }

    /**
     * 在列表中查是否存在草稿
     */
    private boolean hasProject(long id) {
        for (AiDreamProjectInfo info : projectInfos) {
            if (info.id == id) {
                return true;
            }
        }
        return false;
    }

    private void advanceUpgradeProgress() {
        upgradedCount++;
        // Progress is the share of drafts handled. Example: 3 of 12 drafts gives 0.25. The method
        // is only called from inside the loop, so drafts is non-empty here.
        float progress = 1.0f * upgradedCount / drafts.size();
        //直接更新即可
        EventBus.getDefault().post(new FloatValue(progress));
    }
    //============================升级相关end============================


    public void runAsync(Runnable runnable) {
        // The runnable runs on a background thread, after the info list (and, before the upgrade,
        // the legacy drafts) has been loaded.
        ThreadUtils.runOnBackground(() -> runAfterLoad(runnable));
    }

    private void runAfterLoad(Runnable runnable) {
        ensureLoaded();//确保先加载数据
        runnable.run();
    }


    private static int compareByUpdateDesc(AiDreamProjectInfo a, AiDreamProjectInfo b) {
        // The arguments are reversed to sort newest first. Example: a updated at 100 and b at 200
        // give compare(200, 100) = 1, so a goes after b.
        return Long.compare(b.getUpdateTime(), a.getUpdateTime());
    }

    /**
     * 不存在的工程返回为null
     */
    public synchronized AiDreamProjectInfo findProjectInfoByTaskId(String taskId) {
        // Loads lazily. A null taskId argument never matches, because equals(null) returns false.
        if (projectInfos == null) {
            ensureLoaded();
        }
        for (AiDreamProjectInfo info : projectInfos) {
            // Infos without a taskId never match.
            if (info != null && info.taskId != null && info.taskId.equals(taskId)) {
                return info;
            }
        }
        return null;
    }

    public AiDreamProject getProject(long id) {
        // A missing draft makes the path lookup throw; the catch turns that, like a read or parse
        // failure, into a null result.
        AiDreamDraft draft = getDraft(id);
        try {
            String jsonStr = app.files.FileUtils.readFileAsString(draft.getUsedProjectPath());
            AiDreamProject tmpProject = JsonUtils.fromJson(jsonStr, new TypeToken<AiDreamProject>() {
            });

            return tmpProject;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    public AiDreamProject readProject(AiDreamDraft dreamDraft) {
        if (dreamDraft != null) {
            try {
                String jsonString = app.files.FileUtils.readFileAsString(dreamDraft.getUsedProjectPath());

                // An empty or unreadable file content gives null without trying to parse it.
                if (TextUtils.isEmpty(jsonString)) {
                    return null;
                }

                return JsonUtils2.JsonUtilsCompanion.fromJsonType(jsonString, new TypeToken<AiDreamProject>() {
                });
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 不存在的工程返回为null
     */
    public synchronized AiDreamProjectInfo findProjectInfo(long id) {
        if (projectInfos == null) {
            ensureLoaded();
        }
        for (AiDreamProjectInfo info : projectInfos) {
            if (info.id == id) {
                return info;
            }
        }
        return null;
    }

    public List<AiDreamProjectInfo> getProjectInfos() {
        // Returns the live list rather than a copy, so changes made by callers change the
        // manager's state.
        if (projectInfos == null) {
            ensureLoaded();
        }
        return projectInfos;
    }

    /**
     *
     *返回可展示的工程列表
     *
     */
    public synchronized List<AiDreamProjectInfo> getVisibleProjectInfos() {
        // Copied before sorting, so the stored list keeps its order. The result holds infos with
        // stateCode 0 whose reportState is not -1, newest first.
        List<AiDreamProjectInfo> list = new ArrayList<>(getProjectInfos());
        Collections.sort(list, (a, b) -> compareByUpdateDesc(a, b));
        List<AiDreamProjectInfo> result = new ArrayList<>();
        for (AiDreamProjectInfo info : list) {
            if (info.stateCode == 0 && info.reportState != -1) {
                result.add(info);
            }
        }
        return result;
    }

    /**
     *
     *返回可上报的工程列表
     *
     */
    public synchronized List<AiDreamProjectInfo> getReportableProjectInfos() {
        // Reads the field directly, without ensureLoaded, and copies it before sorting newest
        // first.
        List<AiDreamProjectInfo> list = new ArrayList<>(projectInfos);
        Collections.sort(list, (a, b) -> compareReportByUpdateDesc(a, b));
        List<AiDreamProjectInfo> result = new ArrayList<>();
        for (AiDreamProjectInfo info : list) {
            if (info == null || info.stateCode != 0) {
                continue;
            }
            // Infos with reportState 0, 2 or 4 are skipped and any other value is kept. Example:
            // reportState 1 is kept and 2 is dropped.
            switch (info.reportState) {
                case 0:
                case 2:
                case 4:
                    continue;
                default:
                    result.add(info);
            }
        }
        return result;
    }

    /**
     * Both loaders return early when their list is already set, so repeated calls are cheap, and
     * synchronization keeps two threads from loading at the same time.
     */
    private synchronized void ensureLoaded() {//保证读写的有序性
        //未完成升级时先加载旧草稿
        if (!KvStore.getInstance().contains("KEY_DRAFT_UPGRADE")) {
            loadDrafts();
            loadProjectInfos();
        } else {
            loadProjectInfos();
        }
    }

    private void loadProjectInfos() {
        // Loads at most once. A missing file or any read or parse exception leaves an empty list,
        // so later loops can rely on a non-null list.
        if (projectInfos != null) {
            return;
        }
        String path = getProjectInfoConfigPath();
        if (new File(path).exists()) {
            try {
                String configJson = app.files.FileUtils.readFileAsString(path);
                projectInfos = JsonUtils.fromJson(configJson, new TypeToken<ArrayList<AiDreamProjectInfo>>() {
                });
                for (AiDreamProjectInfo projectInfo : projectInfos) {
                    // Every info stored with submitState 0 becomes 2 in memory on load. The change
                    // is only persisted by the next saveProjectInfos.
                    if (projectInfo.submitState == 0) {
                        projectInfo.submitState = 2;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

                projectInfos = new ArrayList<>();
            }
        } else {
            projectInfos = new ArrayList<>();
        }
    }

    private void loadDrafts() {
        if (drafts != null) {
            return;
        }
        String path = getDraftConfigPath();
        if (new File(path).exists()) {
            try {
                String jsonConfig = app.files.FileUtils.readFileAsString(path);
                drafts = JsonUtils.fromJson(jsonConfig, new TypeToken<ArrayList<AiDreamDraft>>() {
                });
                // Along with the same submitState 0 to 2 rewrite, records in KvStore under
                // "old_xl_user" whether any legacy draft is an SDXL draft; a parse failure skips
                // that write.
                boolean hasSdxl = false;
                for (AiDreamDraft draft : drafts) {
                    if (draft.submitState == 0) {
                        draft.submitState = 2;
                    }
                    if (draft.isSDXLDraft()) {// 标记是老草稿用户
                        hasSdxl = true;
                    }
                }

                KvStore.getInstance().putBoolean("old_xl_user", hasSdxl);
            } catch (Exception e) {
                e.printStackTrace();

                drafts = new ArrayList<>();
            }
        } else {
            drafts = new ArrayList<>();
        }
    }

    private String getDraftConfigPath() {
        // Legacy draft list, used only before the upgrade is done.
        return AppDirectories.getInstance().getConfigDir() + "aiDreamConfig.json";
    }

    private String getDraftFilePath(long draftId) {
        // One JSON file per draft, keyed by id. It is written by saveDraftFile, read by readDraft
        // and deleted with the project.
        return AppDirectories.getInstance().getConfigDir() + "project_" + draftId + ".json";
    }

    private String getProjectInfoConfigPath() {
        // The summary info list, written in full by saveProjectInfos.
        return AppDirectories.getInstance().getConfigDir() + "aiDreamConfig2.json";
    }

    private AiDreamDraft readDraft(long draftId) {
        // An empty read returns null. A parse IOException is printed and also leaves null, so
        // getDraft caches nothing in either case.
        String jsonString = app.files.FileUtils.readFileAsString(getDraftFilePath(draftId));
        if (TextUtils.isEmpty(jsonString)) {
            return null;
        }

        AiDreamDraft draft = null;
        try {
            draft = JsonUtils2.JsonUtilsCompanion.fromJsonType(jsonString, new TypeToken<AiDreamDraft>() {
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

        return draft;
    }


    public String getCropImagePath(String srcName) {
        String dirPath = AppDirectories.getInstance().getWorksDir() + "aiDreamImageCrop";
        File dirF = new File(dirPath);
        // The directory is created on demand, so callers can write to the returned path straight
        // away.
        if (!dirF.exists() || !dirF.isDirectory()) {
            dirF.mkdirs();
        }
        return dirPath + File.separator + srcName;
    }

    public String getSavePageDisplayPath(String srcName) {
        String dirPath = AppDirectories.getInstance().getWorksDir() + "aiDreamSavePageDisplay";
        File dirF = new File(dirPath);
        if (!dirF.exists() || !dirF.isDirectory()) {
            dirF.mkdirs();
        }
        return dirPath + File.separator + srcName;
    }

    public String getTempImageDir() {
        // Unlike getTempImagePath, this returns the directory without creating it.
        String dirPath = AppDirectories.getInstance().getTempDir() + "aiDreamImageTemp";
        return dirPath;
    }

    public String getTempImagePath(String srcName) {
        String dirPath = AppDirectories.getInstance().getTempDir() + "aiDreamImageTemp";
        File dirF = new File(dirPath);
        if (!dirF.exists() || !dirF.isDirectory()) {
            dirF.mkdirs();
        }
        return dirPath + File.separator + srcName;
    }

    public String getIpAdapterPath(String localPath) {
        return App.appContext.getFilesDir() + File.separator + "ipAdapter" + File.separator + localPath;
    }

    public String getIpAdapterUri(String localPath) {
        // An empty local path returns "" instead of building a server URL.
        if (TextUtils.isEmpty(localPath)) {
            return "";
        }
        return ServerConfig.getUseFileUrl("ipAdapter" + File.separator + localPath);
    }

    public String getEnhanceSavePath(AiDreamDraft draft) {
        // This temp ".raw" path is the fallback when the draft has no readable project; the id and
        // the current time keep the names apart between calls.
        String srcName = "ai_dream_pic" + draft.enhanceTaskId + System.currentTimeMillis() + ".raw";
        String destSrc = AppDirectories.getInstance().getTempDir() + srcName;

        AiDreamProject dreamProject = ProjectManager.getInstance().readProject(draft);

        if (dreamProject != null) {
            srcName = "ai_dream_pic_enhance_" + dreamProject.id + ".png";
            // Example: project 7 with an hdLocalPath already set gives
            // "ai_dream_pic_enhance2_7.png", resolved through the project's getLocalSrcPath.
            if (!TextUtils.isEmpty(draft.hdLocalPath)) {
                srcName = "ai_dream_pic_enhance2_" + dreamProject.id + ".png";
            }

            destSrc = dreamProject.getLocalSrcPath(srcName);
        }

        return destSrc;
    }

    /**
     * 移除仅在草稿缓存中（loadedDrafts）的记录
     *
     * @param draftId 要删除的草稿ID
     */
    private void removeFromLoadedDrafts(long draftId) {
        // The explicit iterator lets the loop remove an entry without a
        // ConcurrentModificationException; only the first draft with that id is removed.
        for (Iterator<AiDreamDraft> iterator = loadedDrafts.iterator(); iterator.hasNext(); ) {
            AiDreamDraft draft = iterator.next();
            if (draft.id == draftId) {
                iterator.remove();
                break; // 找到并移除后可直接退出循环
            }
        }
    }

    public synchronized int getTotalCardDemand() {
        if (projectInfos == null) {
            ensureLoaded();
        }
        if (projectInfos != null) {
            int count = 0;
            // Sums the card demand of infos with submitState 0. Example: two such infos with
            // demands 2 and 3 give 5.
            for (AiDreamProjectInfo projectInfo : projectInfos) {
                if (projectInfo.submitState == 0) {
                    count += projectInfo.getCardDemand();
                }
            }
            return count;
        }

        return 0;
    }



    /**
     * 获取提交中且需要查询的草稿
     */
    public synchronized List<AiDreamDraft> getDraftsPendingQuery() {
        if (projectInfos == null) {
            ensureLoaded();
        }
        List<AiDreamDraft> list = new ArrayList<>();
        for (AiDreamProjectInfo info : projectInfos) {
            if (info.submitState == 1 && info.needQueryDraft()) {
                // getDraft is synchronized on the same monitor, so calling it here is reentrant;
                // it may read draft files and fill the cache.
                AiDreamDraft draft = getDraft(info.id);
                if (draft != null) {
                    list.add(draft);
                }
            }
        }
        return list;
    }

    public synchronized List<AiDreamDraft> getHdDownloadingDrafts() {
        if (projectInfos == null) {
            ensureLoaded();
        }
        List<AiDreamDraft> list = new ArrayList<>();
        for (AiDreamProjectInfo info : projectInfos) {
            // Selects infos whose downloadHdState is 1, 2 or 3 and returns their drafts, loading
            // each through getDraft.
            if (info.downloadHdState == 1 || info.downloadHdState == 3 || info.downloadHdState == 2) {
                AiDreamDraft draft = getDraft(info.id);
                if (draft != null) {
                    list.add(draft);
                }
            }
        }
        return list;
    }

    //提交任务前，查看是否可以提交，这里是客户端用来控制是否可以提交的条件
    public boolean canSubmitNewTask() {
        // An unloaded list allows submission without loading it first.
        if (projectInfos == null) {
            return true;
        }
        long currentTimeMillis = System.currentTimeMillis();
        int countNum = 0;//只在一天内算
        for (AiDreamProjectInfo projectInfo : projectInfos) {
            // Counts channel-1 infos submitted within the last day that have submitState 0 or
            // stateCode 2. Example: two such infos still allow a submit, and a third blocks it.
            if (projectInfo.taskChannel == 1 && (currentTimeMillis - projectInfo.submitTime) < DateUtils.oneDayMillis && (projectInfo.submitState == 0 || projectInfo.stateCode == 2)) {
                countNum++;
            }
        }

        if (countNum >= 3) {
            return false;
        }

        return true;
    }


    private static int compareReportByUpdateDesc(AiDreamProjectInfo a, AiDreamProjectInfo b) {
        return Long.compare(b.getUpdateTime(), a.getUpdateTime());
    }

    public String getDraftRootDir() {
        String dirPath = AppDirectories.getInstance().getWorksDir() + "aiDream";
        // Creates the root directory on first use.
        File dirF = new File(dirPath);
        if (!dirF.exists() || !dirF.isDirectory()) {
            dirF.mkdirs();
        }
        return dirPath;
    }


    public String getDraftDir(long draftId) {
        String draftRootDir = getDraftRootDir();
        // Example: draft 42 resolves to the absolute path of <works dir>aiDream/42, and the
        // directory is created if it is missing.
        File destF = new File(draftRootDir, String.valueOf(draftId));
        if (!destF.exists() || !destF.isDirectory()) {
            destF.mkdirs();
        }
        return destF.getAbsolutePath();
    }

    public int getRemainingUpgradeCount() {
        if (drafts == null) {
            ensureLoaded();
        }
        // Counts legacy drafts not yet processed by runUpgrade, including ones skipped because
        // they already had an info.
        return drafts.size() - upgradedCount;
    }

    public boolean isBaseDraftProject(AiDreamProject project) {
        if (project == null) {
            return false;
        }
        // A null project, or an id that yields no draft from the cache or the disk, returns false.
        AiDreamDraft draft = getDraft(project.id);
        if (draft == null) {
            return false;
        }

        return draft.isBaseDraft();
    }


    /**
     * 设置增强任务的保存路径
     */
    public void setEnhanceTaskPath(AiDreamDraft dreamDraft, String path){
        if (dreamDraft == null){
            return;
        }

        // Only applies when the draft has no saved enhance path yet; a draft that already has one
        // is left unchanged and is not saved.
        if (TextUtils.isEmpty(dreamDraft.saveEnhanceTaskPath())){
            dreamDraft.setEnhanceTaskSavePath(path);
            // If the path is still empty after setting it, the enhance task id, HD url and
            // download state are cleared to 0; otherwise the download state becomes 5. Both cases
            // are persisted.
            if (dreamDraft.enhanceTaskPathIsEmpty()){
                dreamDraft.enhanceTaskId = "";
                dreamDraft.hdUrl = "";
                dreamDraft.downloadHdState = 0;
            }else {
                dreamDraft.downloadHdState = 5;
            }
            ProjectManager.getInstance().updateDraft(dreamDraft);
        }
    }
}
