/*
 * Keeps MvDraft records and their MvProject data for one process-wide instance. Drafts are loaded
 * lazily from one JSON config file and written back in full by saveDrafts. Each project is cached
 * in the projects list and also stored as its own JSON file at its draft's project path, and a
 * draft and its project share one long id. startTask and startTaskWithDreams set a draft's
 * taskState to 1, and refreshDraftStates or updateDraftForDream later read the project's
 * AiDreamDraft stateCodes to settle taskState at 2, 3 or 0, claim a billing card and rebuild the
 * thumbnail. Editing methods hold the private lock, while loadDrafts, findDraft and
 * getPendingPointCost synchronize on the instance, and many changes end with saveDrafts and a
 * ProjectTypeValue(4) post on the default EventBus.
 */
package com.dranonix.art.generator.manager;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.MvDraft;
import com.dranonix.art.generator.bean.aidream.MvProject;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateData;
import com.dranonix.art.generator.billing.manager.BillingConfigManager;
import com.dranonix.art.generator.billing.manager.BillingProCardManager;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.FileUtils;
import com.dranonix.art.generator.utils.JsonUtils2;
import com.dranonix.art.generator.vm.ArtworkViewModel2;

import org.greenrobot.eventbus.EventBus;
import event.ProjectEntranceType;
import event.ProjectTypeValue;
import app.task5.FeatureType;
import typetoken.TypeToken;
import app.files.JsonUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

/**
 * Nothing is loaded at construction; the first method that needs drafts triggers loadDrafts, and
 * projects are read from disk one at a time by findProject.
 */
public class MvProjectManager {
    /**
     * In-memory project cache, matched by id. It is filled by findProject from disk and by the
     * create, update and new-draft methods, and is never saved as a whole: each project is written
     * to its own draft's project path.
     */
    private List<MvProject> projects = new ArrayList<>();

    // drafts，应该保存到文件中
    private List<MvDraft> drafts;

    /**
     * True only when the draft's taskState is 1. A missing project gives false, but a project with
     * no draft gives true; isTaskPending, isTaskCompleted and isTaskIllegal use the same lookup
     * and the same two fallbacks, and differ only in the taskState value they test.
     */
    public boolean isTaskRunning(long id) {
        MvProject project = findProject(id);
        if (project == null) {
            return false;
        }
        MvDraft draft = findDraft(project.id);
        if (draft == null) {
            return true;
        }
        return draft.taskState == 1;
    }

    /**
     * Tests taskState 0, which startTask never sets; only the settling code and the no-task-id
     * paths of createDraftFromDreams and updateDraftFromDreams set it.
     */
    public boolean isTaskPending(long id) {
        MvProject project = findProject(id);
        if (project == null) {
            return false;
        }
        MvDraft draft = findDraft(project.id);
        if (draft == null) {
            return true;
        }
        return draft.taskState == 0;
    }

    /**
     * Runs once, since a non-null drafts means the list is already loaded. A missing file, or any
     * read or parse failure, leaves an empty list, so callers see no drafts instead of an
     * exception.
     */
    private synchronized void loadDrafts() {
        if (drafts != null) {
            return;
        }
        String filePath = getDraftConfigPath();
        File file = new File(filePath);
        if (!file.exists()) {
            drafts = new ArrayList<>();
            return;
        }
        try {
            String draftJson = app.files.FileUtils.readFileAsString(filePath);
            drafts = JsonUtils.fromJsonType(draftJson, new TypeToken<ArrayList<MvDraft>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("MvProjectManager", "loadDraft: " + e.getMessage(), e);
            drafts = new ArrayList<>();
        }
        // Drafts restored from the file with submitState 0 are moved to 2, so getPendingPointCost
        // only counts drafts started in this process.
        if (null != drafts) {
            for (MvDraft draft : drafts) {
                if (draft.submitState == 0) {
                    draft.submitState = 2;
                }
            }
        }
    }

    /**
     * The file name is appended to getConfigDir() with no separator added here.
     */
    private String getDraftConfigPath() {
        return AppDirectories.getInstance().getConfigDir() + "mvProjectConfig.json";
    }

    /**
     * Guards drafts, projects and the file writes in the task and draft-editing methods. It is a
     * separate monitor from this, which loadDrafts, findDraft and getPendingPointCost synchronize
     * on; code holding lock calls findDraft, so the order taken is lock, then this.
     */
    private final Object lock = new Object();

    /**
     * Marks an existing draft as running (taskState 1) and stamps editTime. submitState becomes 0,
     * or 2 when sendToServer is set; a 0 with a fresh editTime is what getPendingPointCost bills
     * for the next 30 seconds. Returns null and changes nothing if no draft has projectId.
     */
    public MvDraft startTask(long projectId, boolean sendToServer) {
        synchronized (lock) {
            MvDraft draft = findDraft(projectId);
            if (draft == null) {
                return null;
            }
            draft.taskState = 1;
            draft.editTime = System.currentTimeMillis();
            draft.submitState = 0;
            if (sendToServer) {
                draft.submitState = 2;
            }

            if (drafts == null) {
                loadDrafts();
            }
            // saveDrafts rewrites the entire config file, not just this draft.
            saveDrafts();

            EventBus.getDefault().post(new ProjectTypeValue(4));

            return draft;
        }
    }

    /**
     * draftId is used to find both the draft and the project, since they share an id. Replaces
     * dreams in the project at the positions in indexList, pairing aiDreamDrafts[i] with
     * indexList[i] up to the shorter list. Marks the draft running with submitState 1, and writes
     * the project file before the draft config.
     */
    public MvDraft startTaskWithDreams(long draftId, List<AiDreamDraft> aiDreamDrafts, List<Integer> indexList) {
        synchronized (lock) {
            MvDraft draft = findDraft(draftId);
            MvProject project = findProject(draftId);
            if (draft == null || project == null) {
                return null;
            }
            if (project.aiDreamDrafts == null) {
                project.aiDreamDrafts = new ArrayList<>();
            }
            draft.taskState = 1;
            draft.editTime = System.currentTimeMillis();
            draft.submitState = 1;

            // Example: with 3 dreams in the project, index 1 removes and re-inserts at 1 (a
            // replacement), and index 3 equals the size so it appends. Index 5 would make add
            // throw IndexOutOfBoundsException. Indices are applied in order, so each step sees the
            // list as changed by the steps before it.
            for (int i = 0; i < aiDreamDrafts.size() && i < indexList.size(); ++i) {
                int index = indexList.get(i);
                AiDreamDraft aiDreamDraft = aiDreamDrafts.get(i);
                if (project.aiDreamDrafts.size() > index) {
                    project.aiDreamDrafts.remove(index);
                }
                project.aiDreamDrafts.add(index, aiDreamDraft);
            }
            // taskIds is rebuilt from the passed dreams only, not from every dream in the project.
            draft.taskIds = new ArrayList<>();
            for (AiDreamDraft aiDreamDraft : aiDreamDrafts) {
                draft.taskIds.add(aiDreamDraft.taskId);
            }
            draft.comfyUI = project.isComfyUI();
            String projectJson = JsonUtils.toJson(project);
            FileUtils.writeStringToFile(projectJson, draft.getUsedProjectPath());

            if (drafts == null) {
                loadDrafts();
            }
            saveDrafts();

            EventBus.getDefault().post(new ProjectTypeValue(4));

            return draft;
        }
    }

    /**
     * Serializes the whole list and overwrites the config file. It takes no lock itself; every
     * caller in this class holds lock. It does nothing if drafts were never loaded or
     * serialization yields an empty string, so an unloaded list never overwrites the file.
     */
    public void saveDrafts() {
        if (drafts == null) {
            return;
        }
        String draftJson = JsonUtils.toJson(drafts);
        if (TextUtils.isEmpty(draftJson)) {
            return;
        }
        app.files.FileUtils.writeStringToFile(draftJson, getDraftConfigPath());
    }

    /**
     * True if any dream in the project has exactly this taskId. An empty taskId, a missing project
     * or no dreams all give false.
     */
    public boolean hasAiDreamDraft(long projectId, String taskId) {
        MvProject mvProject = findProject(projectId);
        if (mvProject == null || TextUtils.isEmpty(taskId)) {
            return false;
        }
        if (mvProject.aiDreamDrafts == null || mvProject.aiDreamDrafts.size() == 0) {
            return false;
        }
        boolean res = false;
        for (AiDreamDraft aiDreamDraft : mvProject.aiDreamDrafts) {
            if (taskId.equals(aiDreamDraft.taskId)) {
                res = true;
            }
        }
        return res;
    }

    /**
     * Re-evaluates every running draft (taskState 1) against its project's dreams, and rewrites
     * each matching project file even when nothing has finished. Unlike updateDraftForDream it
     * neither stops at the first match nor filters by taskId. It saves and posts the event once at
     * the end, whether or not any draft changed.
     */
    public void refreshDraftStates() {
        synchronized (lock) {
            List<MvDraft> drafts = getDrafts();
            for (MvDraft draft : drafts) {
                if (draft.taskState == 1) {
                    Log.e("MvProjectManager", "updateDraft: " + draft);

                    for (MvProject project : projects) {
                        if (project.id == draft.id && project.aiDreamDrafts != null && project.aiDreamDrafts.size() > 0) {
                            FileUtils.writeStringToFile(JsonUtils.toJson(project), draft.getUsedProjectPath());
                            boolean isAllFinish = true;
                            boolean hasStateZero = false;
                            boolean hasStateThree = false;
                            boolean isIllegal = false;
                            String stateThreeTaskId = "";
                            // A dream counts as finished only with stateCode 0 or 3, and the first
                            // other code stops the scan and leaves the draft running. Example:
                            // codes [0, 3] finish with both flags set, while [0, 1] breaks at the
                            // 1 and nothing changes.
                            for (AiDreamDraft aiDreamDraft : project.aiDreamDrafts) {
                                if (aiDreamDraft.stateCode == 0 || aiDreamDraft.stateCode == 3) {
                                    if (aiDreamDraft.stateCode == 3) {
                                        hasStateThree = true;
                                        stateThreeTaskId = aiDreamDraft.taskId;
                                    } else {
                                        hasStateZero = true;
                                    }
                                    if (aiDreamDraft.isIllegalResult()) {
                                        isIllegal = true;
                                    }
                                } else {
                                    // this dream has not finished yet
                                    isAllFinish = false;
                                    break;
                                }
                            }

                            if (isAllFinish) {
                                // A card is claimed only when the finished dreams mix codes 0 and
                                // 3, using the taskId of the last code-3 dream seen. With [3, 0,
                                // 3], the third dream's taskId is sent.
                                if (draft.taskState == 1 && hasStateZero && hasStateThree) {
                                    BillingProCardManager.INSTANCE.claimOtherBehaviorCard(stateThreeTaskId,
                                            MvProjectManager::onBillingGranted,
                                            MvProjectManager::onBillingDenied);
                                }
                                // Code 3 is checked first: any code-3 dream gives 2; otherwise any
                                // illegal result gives 3; otherwise 0. Example: [0, 0] with one
                                // illegal result gives 3, while [3, 0] with one illegal result
                                // still gives 2.
                                draft.taskState = hasStateThree ? 2 : (isIllegal ? 3 : 0);
                                draft.needNotice = true;
                                Log.e("MvProjectManager", "updateDraft: upload" + draft);
                                // 更新他的默认封面图
                                if (draft.taskState == 0) {
                                    // Only state 0 rebuilds the draft thumbnail, decoding the
                                    // project's thumbnail picture with 720 by 720 as the size
                                    // arguments and saving it at quality 95.
                                    Bitmap bp = BitmapUtil.decodeScaledBitmap(project.getThumbnailPicPath(), 720, 720);
                                    BitmapUtil.saveBitmap(bp, draft.getUsedThumbPath(), 95);
                                }
                            }
                        }
                    }
                }
            }
            saveDrafts();
            EventBus.getDefault().post(new ProjectTypeValue(4));
        }
    }

    /**
     * The passed dream is used only for its taskId; states are read from the dream objects already
     * in the project, so a new state must be stored there before this call. Settles the first
     * running draft whose project holds that taskId, by the same rules as refreshDraftStates.
     * Returns true if such a draft was found, even when its dreams are not all finished.
     */
    public boolean updateDraftForDream(AiDreamDraft aiDreamDraft) {
        boolean res = false;
        synchronized (lock) {
            Log.e("MvProjectManager", "updateDraft: one");
            List<MvDraft> drafts = getDrafts();
            for (MvDraft draft : drafts) {
                // Set once a matching project is handled, which ends the outer loop after the
                // first match.
                if (res) {
                    break;
                }
                if (draft.taskState == 1) {
                    for (MvProject project : projects) {
                        if (project.id == draft.id && project.aiDreamDrafts != null && project.aiDreamDrafts.size() > 0) {
                            boolean isTaskIdMatch = false;
                            for (AiDreamDraft ad : project.aiDreamDrafts) {
                                if (Objects.equals(ad.taskId, aiDreamDraft.taskId)) {
                                    isTaskIdMatch = true;
                                    break;
                                }
                            }
                            // A project with the same id but without this taskId is skipped, and
                            // the search goes on with the next project and draft.
                            if (!isTaskIdMatch) {
                                continue;
                            }
                            Log.e("MvProjectManager", "updateDraft: " + draft);
                            FileUtils.writeStringToFile(JsonUtils.toJson(project), draft.getUsedProjectPath());
                            boolean isAllFinish = true;
                            boolean hasStateZero = false;
                            boolean hasStateThree = false;
                            boolean isIllegal = false;
                            String stateThreeTaskId = "";
                            for (AiDreamDraft ad : project.aiDreamDrafts) {
                                if (ad.stateCode == 0 || ad.stateCode == 3) {
                                    if (ad.stateCode == 3) {
                                        hasStateThree = true;
                                        stateThreeTaskId = ad.taskId;
                                    } else {
                                        hasStateZero = true;
                                    }
                                    if (ad.isIllegalResult()) {
                                        isIllegal = true;
                                    }
                                } else {
                                    // this dream has not finished yet
                                    isAllFinish = false;
                                    break;
                                }
                            }
                            if (isAllFinish) {
                                if (draft.taskState == 1 && hasStateZero && hasStateThree) {
                                    BillingProCardManager.INSTANCE.claimOtherBehaviorCard(stateThreeTaskId,
                                            MvProjectManager::onBillingGrantedRetry,
                                            MvProjectManager::onBillingDeniedRetry);
                                }
                                draft.taskState = hasStateThree ? 2 : (isIllegal ? 3 : 0);
                                draft.needNotice = true;
                                Log.e("MvProjectManager", "updateDraft: " + draft);
                                // 更新他的默认封面图
                                if (draft.taskState == 0) {
                                    Bitmap bp = BitmapUtil.decodeScaledBitmap(project.getThumbnailPicPath(), 720, 720);
                                    BitmapUtil.saveBitmap(bp, draft.getUsedThumbPath(), 95);
                                }
                            }
                            res = true;
                            break;
                        }
                    }
                }
            }
            // Saves and posts even when no draft matched.
            saveDrafts();
            EventBus.getDefault().post(new ProjectTypeValue(4));
        }
        return res;
    }

    /**
     * Matches by id rather than by reference, so a copy of a draft works. Every loaded draft with
     * that id gets needNotice set, then the list is saved; null input does nothing.
     */
    public void markNeedNotice(MvDraft extraDraft) {
        if (extraDraft == null) {
            return;
        }
        synchronized (lock) {
            List<MvDraft> drafts = getDrafts();
            for (MvDraft draft : drafts) {
                if (draft == null) {
                    continue;
                }

                if (draft.id != extraDraft.id) {
                    continue;
                }
                draft.needNotice = true;
            }
            saveDrafts();
        }
    }

    /**
     * Only rewrites the project file of the first draft whose project holds the dream's taskId,
     * whatever that draft's taskState. States are not evaluated, taskState is not changed, and no
     * event is posted; drafts are saved even when nothing matched.
     */
    public void updateDraftForDreamAlt(AiDreamDraft aiDreamDraft) {
        boolean res = false;
        synchronized (lock) {
            Log.e("MvProjectManager", "updateDraft: one");
            List<MvDraft> drafts = getDrafts();
            for (MvDraft draft : drafts) {
                if (res) {
                    break;
                }
                for (MvProject project : projects) {
                    if (project.id == draft.id && project.aiDreamDrafts != null && project.aiDreamDrafts.size() > 0) {
                        boolean isTaskIdMatch = false;
                        for (AiDreamDraft ad : project.aiDreamDrafts) {
                            if (Objects.equals(ad.taskId, aiDreamDraft.taskId)) {
                                isTaskIdMatch = true;
                                break;
                            }
                        }
                        if (!isTaskIdMatch) {
                            continue;
                        }
                        Log.e("MvProjectManager", "updateDraft: " + draft);
                        FileUtils.writeStringToFile(JsonUtils.toJson(project), draft.getUsedProjectPath());
                        res = true;
                        break;
                    }
                }
            }
            saveDrafts();
        }
    }

    /**
     * Works only for a project that already has a draft; otherwise neither the file nor the cache
     * changes. Writes the project to the draft's path and replaces the cached entry with the same
     * id, moving the new object to the end of projects. If several cached entries share the id,
     * only the last one found is removed.
     */
    public void updateProject(MvProject project) {
        synchronized (lock) {
            MvDraft draft = findDraft(project.id);
            if (draft == null) {
                return;
            }
            FileUtils.writeStringToFile(JsonUtils.toJson(project), draft.getUsedProjectPath());
            MvProject oldProject = null;
            for (MvProject p : projects) {
                if (p.id == project.id) {
                    oldProject = p;
                }
            }
            if (oldProject != null) {
                projects.remove(oldProject);
            }
            projects.add(project);
        }
    }

    /**
     * Creates a draft and a project with the same id, caches the project, writes its file and adds
     * the draft to the config. The id is the first dream's id or, for an empty list, the low 64
     * bits of a random UUID. mvTemplateData must not be null, since its template id is read.
     */
    public MvDraft createDraftFromDreams(List<AiDreamDraft> aiDreamDrafts, MvTemplateData mvTemplateData) {
        if (aiDreamDrafts == null) {
            throw new RuntimeException("aiDreamDrafts != null");
        }
        synchronized (lock) {
            MvDraft draft = new MvDraft();
            long randomId = UUID.randomUUID().getLeastSignificantBits();
            draft.id = aiDreamDrafts.isEmpty() ? randomId : aiDreamDrafts.get(0).id;
            draft.editTime = System.currentTimeMillis();
            draft.projectJsonName = draft.id + ".json";
            draft.thumbnail = draft.id + ".webp";
            draft.taskIds = new ArrayList<>();
            for (AiDreamDraft aiDreamDraft : aiDreamDrafts) {
                draft.taskIds.add(aiDreamDraft.taskId);
            }

            // The project name comes from the artwork that uses this template. For a greeting
            // artwork it is the first dream's style prompt; otherwise it is the display name for
            // the app's language_key string, and an empty display name leaves projectName unset.
            Artwork artworkFromList = ArtworkViewModel2.getInstance().findArtworkByCreativeTemplateId(mvTemplateData.getMvTemplateId());
            if (artworkFromList != null) {
                if (artworkFromList.isSfGreeting()) {
                    draft.projectName = aiDreamDrafts.get(0).style.getPromptValue();
                } else {
                    String displayName = artworkFromList.getDisplayName(App.appContext.getString(R.string.language_key));
                    if (!TextUtils.isEmpty(displayName)) {
                        draft.projectName = displayName;
                    }
                }
            }

            MvProject newProject = new MvProject();
            newProject.id = draft.id;
            newProject.aiDreamDrafts = aiDreamDrafts;
            newProject.mvTemplateData = mvTemplateData;
            String projectJson = JsonUtils.toJson(newProject);
            // Added without removing any cached project with the same id, unlike createNewDraft.
            projects.add(newProject);
            // A draft with no task ids is treated as done at once: taskState 0 and a rebuilt
            // thumbnail, but only if the project has a thumbnail picture path.
            if (draft.taskIds.size() == 0) {
                // 没有任务id，直接显示成功
                draft.taskState = 0;
                // 更新他的默认封面图
                if (!TextUtils.isEmpty(newProject.getThumbnailPicPath())) {
                    Bitmap bp = BitmapUtil.decodeScaledBitmap(newProject.getThumbnailPicPath(), 720, 720);
                    BitmapUtil.saveBitmap(bp, draft.getUsedThumbPath(), 95);
                }
            }
            draft.comfyUI = newProject.isComfyUI();
            FileUtils.writeStringToFile(projectJson, draft.getUsedProjectPath());

            if (drafts == null) {
                loadDrafts();
            }
            // contains relies on MvDraft.equals. A new entry is added, the list is re-sorted and
            // saved; if contains reports a match, this call does not rewrite the config file.
            if (!drafts.contains(draft)) {
                drafts.add(draft);
                // Sorts ascending by editTime, oldest first. The long difference is reduced to -1,
                // 0 or 1 rather than cast to int, which could overflow: for editTimes 5000 and
                // 2000 the diff is 3000, giving 1.
                Collections.sort(drafts, (d1, d2) -> {
                    long diff = d1.editTime - d2.editTime;
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    }
                    return 0;
                });
                saveDrafts();
            }
            EventBus.getDefault().post(new ProjectTypeValue(4));

            return draft;
        }
    }

    /**
     * Updates an existing draft and its project with a new dream list and template. The draft is
     * looked up by the first dream's id or, for an empty list, by currentDraftId. Returns null if
     * the draft or its project cannot be found; in the project case, the draft's taskIds,
     * submitState and name are already changed in memory but not saved.
     */
    public MvDraft updateDraftFromDreams(long currentDraftId, List<AiDreamDraft> aiDreamDrafts, MvTemplateData mvTemplateData) {
        synchronized (lock) {
            MvDraft draft = findDraft(aiDreamDrafts.size() > 0 ? aiDreamDrafts.get(0).id : currentDraftId);
            if (draft == null) {
                return null;
            }
            draft.taskIds = new ArrayList<>();
            draft.submitState = 1;
            for (AiDreamDraft aiDreamDraft : aiDreamDrafts) {
                draft.taskIds.add(aiDreamDraft.taskId);
                // Overwritten on each pass, so the draft ends with the last dream's scene id list;
                // an empty dream list leaves the earlier value.
                draft.sceneIdList = aiDreamDraft.getSceneIdList();
            }
            // Same naming rule as createDraftFromDreams.
            Artwork artworkFromList = ArtworkViewModel2.getInstance().findArtworkByCreativeTemplateId(mvTemplateData.getMvTemplateId());
            if (artworkFromList != null) {
                if (artworkFromList.isSfGreeting()) {
                    draft.projectName = aiDreamDrafts.get(0).getDreamStyle().getPromptValue();
                } else {
                    String displayName = artworkFromList.getDisplayName(App.appContext.getString(R.string.language_key));
                    if (!TextUtils.isEmpty(displayName)) {
                        draft.projectName = displayName;
                    }
                }
            }
            // findProjectOf checks the cache, then the project file on disk; findProject puts any
            // project it returns into projects, so the contains check below normally finds it.
            MvProject newProject = findProjectOf(draft);
            if (newProject == null) {
                return null;
            }
            newProject.aiDreamDrafts = aiDreamDrafts;
            newProject.mvTemplateData = mvTemplateData;
            String projectJson = JsonUtils.toJson(newProject);
            if (!projects.contains(newProject)) {
                projects.add(newProject);
            }
            // As in createDraftFromDreams, no task ids means taskState 0 and a rebuilt thumbnail.
            if (draft.taskIds.size() == 0) {
                // 没有任务id，直接显示成功
                draft.taskState = 0;
                // 更新他的默认封面图
                if (!TextUtils.isEmpty(newProject.getThumbnailPicPath())) {
                    Bitmap bp = BitmapUtil.decodeScaledBitmap(newProject.getThumbnailPicPath(), 720, 720);
                    BitmapUtil.saveBitmap(bp, draft.getUsedThumbPath(), 95);
                }
            }
            draft.comfyUI = newProject.isComfyUI();
            FileUtils.writeStringToFile(projectJson, draft.getUsedProjectPath());

            if (drafts == null) {
                loadDrafts();
            }
            // Both branches save, so unlike createDraftFromDreams the config is rewritten even
            // when the draft is already listed.
            if (!drafts.contains(draft)) {
                drafts.add(draft);
                Collections.sort(drafts, (d1, d2) -> {
                    long diff = d1.editTime - d2.editTime;
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    }
                    return 0;
                });
                saveDrafts();
            } else {
                saveDrafts();
            }
            EventBus.getDefault().post(new ProjectTypeValue(4));

            return draft;
        }
    }

    /**
     * Starts a blank project for currentProId, reusing the draft with that id if one exists.
     * editTime, file names, taskIds, submitState and comfyUI are reset, but taskState, projectName
     * and the other fields of a reused draft keep their values. Every cached project with that id
     * is dropped and replaced by one holding only the template, and its file is overwritten.
     */
    public MvDraft createNewDraft(long currentProId, boolean isComfyUI, MvTemplateData mvTemplateData) {
        synchronized (lock) {
            MvDraft draft = findDraft(currentProId);
            if (draft == null) {
                draft = new MvDraft();
            }
            draft.id = currentProId;
            draft.editTime = System.currentTimeMillis();

            draft.projectJsonName = draft.id + ".json";
            draft.thumbnail = draft.id + ".webp";
            draft.taskIds = new ArrayList<>();
            // submitState 0 with the fresh editTime makes getPendingPointCost count this draft for
            // 30 seconds.
            draft.submitState = 0;
            draft.comfyUI = isComfyUI;

            MvProject newProject = new MvProject();
            newProject.id = draft.id;
            newProject.mvTemplateData = mvTemplateData;
            String projectJson = JsonUtils.toJson(newProject);
            for (Iterator<MvProject> it = projects.iterator(); it.hasNext(); ) {
                if (it.next().id == newProject.id) {
                    it.remove();
                }
            }
            projects.add(newProject);
            Log.e("MvProjectManager", "createNewDraft: " + projectJson);

            FileUtils.writeStringToFile(projectJson, draft.getUsedProjectPath());

            if (drafts == null) {
                loadDrafts();
            }
            // contains finds a reused draft, so it is not added twice, but its reset values are
            // still saved. The project file above is still rewritten.
            if (!drafts.contains(draft)) {
                drafts.add(draft);
                Collections.sort(drafts, (d1, d2) -> {
                    long diff = d1.editTime - d2.editTime;
                    if (diff > 0) {
                        return 1;
                    } else if (diff < 0) {
                        return -1;
                    }
                    return 0;
                });
                saveDrafts();
            } else {
                saveDrafts();
            }
            EventBus.getDefault().post(new ProjectTypeValue(4));

            return draft;
        }
    }

    /**
     * Returns false without loading if drafts were never loaded or no draft has the id. Removes
     * one draft object with that id (the last one found) and every cached project with it, saves,
     * then deletes the project folder.
     */
    public boolean deleteDraft(long id) {
        synchronized (lock) {
            if (drafts == null) {
                return false;
            }
            MvDraft extraDraft = null;
            for (MvDraft draft : drafts) {
                if (draft.id == id) {
                    extraDraft = draft;
                }
            }
            if (extraDraft == null) {
                return false;
            }
            drafts.remove(extraDraft);
            for (Iterator<MvProject> it = projects.iterator(); it.hasNext(); ) {
                if (it.next().id == id) {
                    it.remove();
                }
            }
            saveDrafts();

            // 删除 project-id 的文件夹
            String projectIdDir = getProjectDir(id);
            File projectIdFile = new File(projectIdDir);
            if (projectIdFile.exists() && projectIdFile.isDirectory()) {
                FileUtils.deleteRecursively(projectIdFile);
            }
            // 删除完毕
            EventBus.getDefault().post(new ProjectTypeValue(4));
            return true;
        }
    }

    /**
     * Folder named by the id under getProjectRootDir, created with mkdirs if absent. The absolute
     * path is returned.
     */
    public String getProjectDir(long id) {
        String projectRootDir = getProjectRootDir();
        File projectIdFile = new File(projectRootDir, String.valueOf(id));
        if (!projectIdFile.exists() || !projectIdFile.isDirectory()) {
            projectIdFile.mkdirs();
        }
        return projectIdFile.getAbsolutePath();
    }

    /**
     * Sums the IMG_TO_IMG point price for each draft with submitState 0 whose editTime is less
     * than 30 000 ms old. Example: with a price of 10, two drafts edited 5 s and 12 s ago give 20,
     * and one edited 31 s ago adds nothing.
     */
    public synchronized int getPendingPointCost() {
        if (drafts == null) {
            loadDrafts();
        }
        if (null == drafts) {
            return 0;
        }
        int cost = 0;
        for (MvDraft d : drafts) {
            if (d.submitState == 0 && System.currentTimeMillis() - d.editTime < 1000 * 30) {
                cost += BillingConfigManager.INSTANCE.pointsForTaskType(FeatureType.IMG_TO_IMG);
            }
        }
        return cost;
    }

    /**
     * Returns the live list, not a copy, so callers that iterate or change it work on the
     * manager's own state. The list is loaded on the first call.
     */
    public List<MvDraft> getDrafts() {
        if (drafts == null) {
            loadDrafts();
        }
        return drafts;
    }

    /**
     * Linear search by id that skips null entries and returns the first match or null. It
     * synchronizes on the instance, not on lock.
     */
    public synchronized MvDraft findDraft(long projectId) {
        if (drafts == null) {
            loadDrafts();
        }
        for (MvDraft d : drafts) {
            if (d == null) {
                continue;
            }

            if (d.id == projectId) {
                return d;
            }
        }
        return null;
    }

    /**
     * Appends mvProject to the project directory with no separator added here, and creates the
     * folder if missing. The path is returned as built, not made absolute.
     */
    public String getProjectRootDir() {
        String dir = AppDirectories.getInstance().getProjectDir() + "mvProject";
        File file = new File(dir);
        if (!file.exists() || !file.isDirectory()) {
            file.mkdirs();
        }
        return dir;
    }

    /**
     * Searches cached projects only, never the files, and returns the first one whose dreams
     * include the taskId. An empty taskId gives null.
     */
    public MvProject findProjectByDream(AiDreamDraft aiDreamDraft) {
        if (aiDreamDraft == null || TextUtils.isEmpty(aiDreamDraft.taskId)) {
            return null;
        }
        for (MvProject p : projects) {
            if (p == null) {
                continue;
            }
            if (p.aiDreamDrafts == null) {
                continue;
            }
            for (AiDreamDraft dream : p.aiDreamDrafts) {
                if (aiDreamDraft.taskId.equals(dream.taskId)) {
                    return p;
                }
            }
        }
        return null;
    }

    /**
     * Checks the cache first, then reads the draft's project file and caches the parsed project.
     * Returns null if neither the cache nor any draft has the id, or if parsing throws
     * IOException. A null parse result is not cached, so the file is read again on the next call.
     */
    public MvProject findProject(long projectId) {
        for (MvProject p : projects) {
            if (p.id == projectId) {
                return p;
            }
        }
        MvDraft draft = findDraft(projectId);
        if (draft == null) {
            return null;
        }
        String json = FileUtils.readFileToString(draft.getUsedProjectPath());
        MvProject p = null;
        try {
            p = JsonUtils2.JsonUtilsCompanion.fromJsonType(json, new TypeToken<MvProject>() {
            });
            if (p != null) {
                projects.add(p);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }

        return p;
    }

    /**
     * A null draft gives null; otherwise this delegates by the draft's id, which may read the
     * project file.
     */
    public MvProject findProjectOf(MvDraft draft) {
        if (draft == null) {
            return null;
        }
        return findProject(draft.id);
    }

    /**
     * Collects the unfinished dreams of every running draft, using the rule from
     * refreshDraftStates: any stateCode other than 0 or 3. Projects are fetched through
     * findProjectOf, so any not yet cached are loaded from disk and cached. Runs without lock.
     */
    public List<AiDreamDraft> getRunningDreams() {
        List<AiDreamDraft> dreams = new ArrayList<>();
        if (drafts == null) {
            loadDrafts();
        }
        if (null != drafts) {
            for (MvDraft d : drafts) {
                if (d == null) {
                    continue;
                }
                if (d.taskState != 1) {
                    continue;
                }
                MvProject project = findProjectOf(d);
                if (project == null) {
                    continue;
                }
                if (project.aiDreamDrafts == null) {
                    continue;
                }

                for (AiDreamDraft s : project.aiDreamDrafts) {
                    if (s == null) {
                        continue;
                    }

                    if (s.stateCode == 0 || s.stateCode == 3) {
                        continue;
                    }
                    dreams.add(s);
                }
            }
        }
        return dreams;
    }

    /**
     * Returns -1 when the project is missing, localTaskId is empty, the project has no dreams, or
     * none of them has that taskId. Otherwise the status is computed over all of the project's
     * dreams, not just the matching one.
     */
    public int getDreamStatus(long projectId, String localTaskId) {
        MvProject project = findProject(projectId);
        if (project == null || TextUtils.isEmpty(localTaskId)) {
            return -1;
        }

        int status = ProjectEntranceType.TYPE_DRAFT;
        if (project.aiDreamDrafts == null || project.aiDreamDrafts.size() == 0) {
            return -1;
        }
        boolean res = false;
        for (AiDreamDraft aiDreamDraft : project.aiDreamDrafts) {
            if (localTaskId.equals(aiDreamDraft.taskId)) {
                res = true;
            }
        }
        if (!res) {
            return -1;
        }

        // 数据正常，开始遍历
        for (AiDreamDraft aiDreamDraft : project.aiDreamDrafts) {
            if (aiDreamDraft.stateCode == 2) {
                status = ProjectEntranceType.TYPE_FAILED;
                continue;
            }
            if (aiDreamDraft.stateCode == 1) {
                if (status == ProjectEntranceType.TYPE_DRAFT) {
                    status = ProjectEntranceType.TYPE_LOCAL_SUBSCRIBE;
                }
                continue;
            }
        }

        // If every dream has code 0 or 3 and at least one has code 3, TYPE_ALBUM overrides the
        // status above. Example: [0, 3] gives TYPE_ALBUM, while [0, 0] returns TYPE_DRAFT from the
        // first pass.
        boolean isAllFinish = true;
        boolean hasStateThree = false;
        boolean isAllLocalFinish = false;
        for (AiDreamDraft aiDreamDraft : project.aiDreamDrafts) {
            if (aiDreamDraft.stateCode == 0 || aiDreamDraft.stateCode == 3) {
                if (aiDreamDraft.stateCode == 3) {
                    hasStateThree = true;
                }
            } else {
                isAllFinish = false;
            }
        }

        if (isAllFinish && hasStateThree) {
            isAllLocalFinish = true;
        }

        if (!isAllLocalFinish) {
            return status;
        }

        return ProjectEntranceType.TYPE_ALBUM;
    }

    /**
     * Tests taskState 2, the value set when a finished project has any code-3 dream.
     */
    public boolean isTaskCompleted(long projectId) {
        MvProject project = findProject(projectId);
        if (project == null) {
            return false;
        }
        MvDraft draft = findDraft(project.id);
        if (draft == null) {
            return true;
        }
        return draft.taskState == 2;
    }

    /**
     * True only if the project has at least one dream and every dream's download URL list is
     * non-empty. A missing project or an empty dream list gives false.
     */
    public boolean isAllDownloaded(long projectId) {
        boolean res = true;
        MvProject project = findProject(projectId);
        if (project == null) {
            return false;
        }
        if (project.aiDreamDrafts == null) {
            return false;
        }
        if (project.aiDreamDrafts.size() == 0) {
            return false;
        }

        for (AiDreamDraft draft : project.aiDreamDrafts) {
            if (draft.getDownloadUrlList().isEmpty()) {
                res = false;
            }
        }
        return res;
    }

    /**
     * Tests taskState 3, set when the finished dreams have no code 3 but at least one illegal
     * result.
     */
    public boolean isTaskIllegal(long projectId) {
        MvProject project = findProject(projectId);
        if (project == null) {
            return false;
        }
        MvDraft draft = findDraft(project.id);
        if (draft == null) {
            return true;
        }
        return draft.taskState == 3;
    }

    /**
     * Passed to claimOtherBehaviorCard by refreshDraftStates; on a grant it refreshes the pro
     * card.
     */
    private static void onBillingGranted() {
        BillingProCardManager.INSTANCE.refreshProCard();
    }

    /**
     * Nothing is needed on denial, since the caller sets the draft's settled state right after the
     * claim call either way.
     */
    private static void onBillingDenied() {
    }

    /**
     * Retry pair passed by updateDraftForDream, behaving like onBillingGranted and
     * onBillingDenied.
     */
    private static void onBillingGrantedRetry() {
        BillingProCardManager.INSTANCE.refreshProCard();
    }

    private static void onBillingDeniedRetry() {
    }

    /**
     * Private, so getInstance is the only way to reach the manager; no state is loaded here.
     */
    private MvProjectManager() {
    }

    /**
     * Holder idiom: the JVM initializes this nested class, and so creates the instance, once, on
     * the first getInstance call.
     */
    private static class SingletonHolder {
        private static final MvProjectManager INSTANCE = new MvProjectManager();
    }

    public static MvProjectManager getInstance() {
        return SingletonHolder.INSTANCE;
    }
}
