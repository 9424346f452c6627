/*
 * Keeps the draft list, the twins list and each draft's project JSON for AI profile generation in
 * step between memory and files under the app's config and project directories. Drafts and twins
 * are read lazily on first use, and a missing or unreadable file gives an empty list. Projects are
 * read per draft from draft.getUsedProjectPath() and kept in projectCache, so later calls change
 * the same objects in place and then rewrite the file. Methods guarded by `lock` enter the
 * instance monitor only through synchronized helpers, and no synchronized method takes `lock`, so
 * the two are always taken in that order. Changes are announced by posting ProjectTypeValue(3) on
 * EventBus and by setting a draft or project id on an AiProfileStyleViewModel value on the main
 * thread.
 */
package com.dranonix.art.generator.manager;

import android.text.TextUtils;
import android.util.Log;

import app.files.JsonUtils;
import org.greenrobot.eventbus.EventBus;
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle;
import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.bean.aiprofile.AiProfileTwins;
import com.dranonix.art.generator.http.polling.PollingDispatcher;
import com.dranonix.art.generator.http.response.AiProfileSubmitTaskResponse;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.FileUtils;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.vm.AiProfileStyleViewModel;
import event.ProjectTypeValue;
import typetoken.TypeToken;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public class AiProfileProjectManager {
    /**
     * Created eagerly when the class initializes. The public constructor calls
     * PollingDispatcher.initPollers() for this instance and for any other instance built.
     */
    private final static AiProfileProjectManager instance = new AiProfileProjectManager();
    /**
     * Guards project edits and their file writes. It is separate from the instance monitor that
     * the synchronized methods use.
     */
    private final Object lock = new Object();
    /**
     * Holds projects keyed by draft id and is filled by loadProject and createProject. Callers get
     * the cached object itself, so edits made under `lock` show up in every later loadProject for
     * that id.
     */
    private final Map<Long, AiProfileProject> projectCache = Collections.synchronizedMap(new HashMap<>());

    /**
     * Stays null until loadDrafts runs. Every load path then assigns a list, so it is non-null
     * from that point on.
     */
    private List<AiProfileDraft> drafts; // project草稿缓存列表
    /**
     * Stays null until first read. loadTwinsConfig can leave it null if JsonUtils.fromJson returns
     * null, and getTwinsList then replaces that with an empty list.
     */
    private List<AiProfileTwins> twinsList; // twins缓存列表

    public AiProfileProjectManager() {
        PollingDispatcher.initPollers();
    }

    public static AiProfileProjectManager getInstance() {
        return instance;
    }

    /**
     * Loads at most once, because a non-null twinsList returns at once. A missing file or any read
     * or parse exception leaves an empty list, and the next saveTwins then overwrites the
     * unreadable file with that list.
     */
    private synchronized void loadTwinsConfig() {
        if (twinsList != null) {
            return;
        }
        String configPath = getTwinsConfigPath();
        File file = new File(configPath);
        if (!file.exists()) {
            twinsList =new ArrayList<>();
            return;
        }
        try {
            String configJson = app.files.FileUtils.readFileAsString(configPath);
            twinsList = JsonUtils.fromJson(configJson, new TypeToken<ArrayList<AiProfileTwins>>() {
            });
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AIProfileProjectManager", "loadAiProfileTwins: " + e.getMessage(), e);
            twinsList = new ArrayList<>();
        }
    }

    /**
     * Uses the same lazy pattern as loadTwinsConfig, plus a null check on the parse result, so
     * drafts is never null once this returns.
     */
    private synchronized void loadDrafts() {
        if (drafts != null) {
            return;
        }
        String configPath = getDraftConfigPath();
        File file = new File(configPath);
        if (!file.exists()) {
            drafts =new ArrayList<>();
            return;
        }
        try {
            String configJson = app.files.FileUtils.readFileAsString(configPath);
            drafts = JsonUtils.fromJson(configJson, new TypeToken<ArrayList<AiProfileDraft>>() {
            });
            if (drafts == null) {
                drafts = new ArrayList<>();
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("AIProfileProjectManager", "loadDraft: " + e.getMessage(), e);
            drafts = new ArrayList<>();
        }
    }

    /**
     * Only albums with taskState 0 are scanned. A recompute is needed when the draft has no
     * thumbnail, or when the image it shows is now hasDelete or isReported(). For example, a
     * thumbnail "dirA/x.png" with image x marked deleted triggers a recompute. A draft with an
     * empty thumbnail but no images in any state-0 album triggers nothing, because the inner loop
     * never runs.
     */
    private void updateDraftThumbnail(AiProfileDraft draft, AiProfileProject project){
        boolean needUpdateThumbnail = false;
        for (AiProfileProject.StyleAlbum styleAlbum : project.styleAlbums) {
            if(styleAlbum.taskState == 0){
                for (AiProfileProject.ImageBean imageBean : styleAlbum.imageBeans) {
                    //缩略图发生变化的情况 1.为空 2.当前图片是缩略图，且被删除了，3.当前图片是缩略图，且被举报了
                    String thumbnail = styleAlbum.getImageDirPath() + File.separator + imageBean.getDisplayImage();
                    // Builds the same dir + separator + display-image form used below, so equals
                    // matches only the image the draft currently shows.
                    if(TextUtils.isEmpty(draft.thumbnail)) needUpdateThumbnail = true;
                    if(thumbnail.equals(draft.thumbnail) && imageBean.hasDelete) needUpdateThumbnail = true;
                    if(thumbnail.equals(draft.thumbnail) && imageBean.isReported()) needUpdateThumbnail = true;
                }
            }
        }
        if(needUpdateThumbnail){
            String thumbnail = "";
            // Takes the first thumb bean of the first state-0 album that has thumb beans. If no
            // album qualifies, the thumbnail is stored as an empty string.
            for (AiProfileProject.StyleAlbum styleAlbum : project.styleAlbums) {
                if(styleAlbum.taskState == 0 && !styleAlbum.getImageThumbBeans().isEmpty()){
                    thumbnail = styleAlbum.getImageDirPath() + File.separator + styleAlbum.getImageThumbBeans().get(0).getDisplayImage();
                    break;
                }
            }
            draft.thumbnail = thumbnail;
            // Drafts are saved only in this branch, so report flags that callers set just before
            // reach disk here or at the next saveDrafts.
            saveDrafts();
            EventBus.getDefault().post(new ProjectTypeValue(3));
        }
    }

    /**
     * Sets isAllReport only when every album's isAllReport() is true, which also holds for an
     * empty album list. Sets hasReportingFile when any album's hasReporting() is true. Only the
     * in-memory draft changes, so saving is up to the caller.
     */
    private void updateDraftReportFlags(AiProfileDraft draft, AiProfileProject project) {
        boolean isReportAll = true;
        boolean hasReporting = false;
        for (AiProfileProject.StyleAlbum styleAlbum : project.styleAlbums) {
            if (!styleAlbum.isAllReport()) {
                isReportAll = false;
            }
            if (styleAlbum.hasReporting()) {
                hasReporting = true;
            }
        }
        draft.isAllReport = isReportAll;
        draft.hasReportingFile = hasReporting;
    }

    private String getDraftConfigPath() {
        // Joins the config dir and the file name with no separator, so the path is right only if
        // getConfigDir() ends with one.
        return AppDirectories.getInstance().getConfigDir() + "aiProfileConfig.json";
    }

    private String getTwinsConfigPath() {
        return AppDirectories.getInstance().getConfigDir() + "aiProfileTwinsConfig.json";
    }

    /**
     * Scans only drafts flagged hasReportingFile. Images in other drafts are never returned even
     * if their reportState is 0. Each project comes from the cache or disk through
     * findProjectById, and every null level along the way is skipped.
     */
    public List<AiProfileProject.ImageBean> getUnreportedImages() {
        List<AiProfileProject.ImageBean> list = new ArrayList<>();
        for (AiProfileDraft draft : getDrafts()) {
            if (draft.hasReportingFile) {
                AiProfileProject aiProfileProject = findProjectById(draft.id);
                if (aiProfileProject != null) {
                    List<AiProfileProject.StyleAlbum> styleAlbums = aiProfileProject.styleAlbums;
                    if (styleAlbums != null) {
                        for (AiProfileProject.StyleAlbum styleAlbum : styleAlbums) {
                            if (styleAlbum != null) {
                                List<AiProfileProject.ImageBean> imageBeans = styleAlbum.imageBeans;
                                if (imageBeans != null) {
                                    for (AiProfileProject.ImageBean imageBean : imageBeans) {
                                        if (imageBean.reportState == 0) {
                                            list.add(imageBean);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        return list;
    }

    /**
     * Not synchronized itself. The load runs inside synchronized loadTwinsConfig, and the second
     * check covers a parse result of null.
     */
    public List<AiProfileTwins> getTwinsList() {
        if(twinsList == null){
            loadTwinsConfig();
        }
        if(twinsList == null){
            twinsList = new ArrayList<>();
        }
        return twinsList;
    }

    /**
     * Removes only the first entry for projectId and then breaks. Continuing a for-each after
     * remove would throw ConcurrentModificationException. The file is rewritten even when nothing
     * matched.
     */
    public synchronized void removeTwins(long projectId) {
        List<AiProfileTwins> twinsList = getTwinsList();
        for (AiProfileTwins twins : twinsList) {
            if(twins.projectId == projectId){
                twinsList.remove(twins);
                break;
            }
        }
        saveTwins();
    }

    /**
     * Returns false without writing when the list was never loaded or serializes to an empty
     * string. Otherwise it returns the result of FileUtils.writeString.
     */
    public synchronized boolean saveTwins() {
        if(twinsList == null){
            return false;
        }
        String toJson = JsonUtils.toJson(twinsList);
        if (TextUtils.isEmpty(toJson)) {
            return false;
        }
        String configPath = getTwinsConfigPath();
        return app.files.FileUtils.writeString(toJson, configPath);
    }

    /**
     * Works like saveTwins for the drafts list. Any draft field change reaches
     * aiProfileConfig.json only when this runs.
     */
    public synchronized boolean saveDrafts() {
        if(drafts == null){
            return false;
        }
        String toJson = JsonUtils.toJson(drafts);
        if (TextUtils.isEmpty(toJson)) {
            return false;
        }
        String configPath = getDraftConfigPath();
        return app.files.FileUtils.writeString(toJson, configPath);
    }

    /**
     * Uses the instance monitor, not `lock`. It can therefore run while a `lock` holder is between
     * its own findDraftById and saveDrafts calls.
     */
    public synchronized void updateDraftFromAlbum(AiProfileProject.StyleAlbum styleAlbum) {
        if (styleAlbum == null || TextUtils.isEmpty(styleAlbum.taskId)) {
            return;
        }
        AiProfileDraft draft = findDraftById(styleAlbum.projectId);
        AiProfileProject aiProfileProject = loadProject(draft);
        if (draft == null || aiProfileProject == null) {
            return;
        }
        if (aiProfileProject.styleAlbums == null || aiProfileProject.styleAlbums.size() == 0) {
            return;
        }
        // Index 0 is the album appendStyleAlbums inserted last, or the first of createProject's
        // list. isFirstTask is true when the given album is that one.
        boolean isFirstTask = aiProfileProject.styleAlbums.get(0).taskId.equals(styleAlbum.taskId);
        //第一项有缩略图的情况下，需要判断是否是第一项，如果不是第一项不需要更新缩略图
        if ((TextUtils.isEmpty(draft.thumbnail) || isFirstTask) && styleAlbum.taskState == 0) {
            draft.thumbnail = styleAlbum.getAlbumFirstImage();
        }
        // Drafts are saved even when the thumbnail did not change.
        saveDrafts();
        Log.e("AIProfileProjectManager", "updateProject: 更新工程文件:" + draft.toString());
    }

    /**
     * Adds new style albums to an existing project, then updates the draft's edit time, task state
     * and twins entry. It needs drafts already loaded, for example through findDraftById or
     * getDrafts, because the sort below reads the field directly.
     */
    public void appendStyleAlbums(AiProfileDraft draft, List<AiProfileStyle> aiProfiles, List<AiProfileSubmitTaskResponse.SubmitResult> results) {
        synchronized (lock) {
            if (draft == null) {
                return;
            }
            AiProfileProject project = loadProject(draft);
            if (project == null || project.styleAlbums == null) {
                return;
            }
            // Pairs aiProfiles[i] with results[i] up to the shorter list. Each album is inserted
            // at index 0, so inputs [A, B] give [B, A, ...old albums]. A successful submit starts
            // an album at state 2 and a failed one at state 3.
            for (int i = 0; i < aiProfiles.size() && i < results.size(); i++) {
                AiProfileSubmitTaskResponse.SubmitResult result = results.get(i);
                AiProfileStyle style = aiProfiles.get(i);
                AiProfileProject.StyleAlbum styleAlbum = new AiProfileProject.StyleAlbum();
                styleAlbum.projectId = draft.id;
                styleAlbum.taskId = result.getTaskId();
                styleAlbum.imageBeans = new ArrayList<>();
                styleAlbum.taskState = result.isSuccess() ? 2 : 3;
                styleAlbum.aiProfileStyle = style;
                styleAlbum.taskCommitTime = System.currentTimeMillis();
                project.styleAlbums.add(0, styleAlbum);
            }
            String json = JsonUtils.toJson(project);
            // The project file is written before the draft list, using the cached project object.
            FileUtils.writeStringToFile(json, draft.getUsedProjectPath());
            draft.editTime = System.currentTimeMillis();
            // The comparator returns the sign of a.editTime - b.editTime, so drafts end in
            // ascending edit time and this just-edited draft moves to the end.
            Collections.sort(drafts, (draft1, draft2) -> compareDraftByEditTimeReverse(draft1, draft2));
            draft.taskState = 1;
            saveDrafts();
            EventBus.getDefault().post(new ProjectTypeValue(3));

            //添加到twins配置数组
            boolean isExist = false;
            // Adds a twins entry only if none exists for this draft id, because addTwins itself
            // never checks for one.
            for (AiProfileTwins twins : getTwinsList()) {
                if(twins.projectId == draft.id){
                    isExist = true;
                }
            }
            if(!isExist){
                addTwins(draft.id,draft.getDisplayTwinsPath());
            }
            // The view-model setters run through ThreadUtils.postToMainThread, not on the calling
            // thread.
            ThreadUtils.postToMainThread(() -> removeDraftFromIndex(draft));
        }
    }

    /**
     * Prepends each id not already present, one at a time, so new ids end up in reverse input
     * order. For example, existing [5] with input [7, 8] becomes [8, 7, 5]. The file is written,
     * and the view model notified, only if at least one id was added.
     */
    public void addRecentSaveIds(long projectId, List<Long> recentSaveIds) {
        synchronized (lock) {
            if (recentSaveIds == null) {
                return;
            }
            AiProfileDraft draft = findDraftById(projectId);
            if (draft == null) {
                return;
            }
            AiProfileProject project = loadProject(draft);
            if (project == null || project.recentSaveIds == null) {
                return;
            }
            boolean isUpdated = false;
            for (Long id : recentSaveIds) {
                if (project.recentSaveIds.contains(id)) {
                    continue;
                }
                project.recentSaveIds.add(0, id);
                isUpdated = true;
            }
            if (isUpdated) {
                String json = JsonUtils.toJson(project);
                FileUtils.writeStringToFile(json, draft.getUsedProjectPath());
                Log.e("AIProfileProjectManager", "updateProject: 更新工程文件(add Saved):" + json);
                ThreadUtils.postToMainThread(() -> removeRecentById(projectId));
            }
        }
    }

    /**
     * Uses only results.get(0). It resubmits the first album whose style id matches `style`:
     * taskId is reset, images are cleared, state becomes 2 or 3 and the commit time is renewed.
     * With no matching album the project is unchanged, but it is still written and drafts are
     * saved.
     */
    public void updateStyleAlbumTask(AiProfileDraft draft, AiProfileStyle style, List<AiProfileSubmitTaskResponse.SubmitResult> results) {
        synchronized (lock) {
            if (draft == null) {
                return;
            }
            AiProfileProject project = loadProject(draft);
            if (project == null || project.styleAlbums == null) {
                return;
            }
            if (results.size() == 0) {
                return;
            }
            AiProfileSubmitTaskResponse.SubmitResult result = results.get(0);
            if (result == null) {
                return;
            }
            for (int i = 0; i < project.styleAlbums.size(); i++) {
                AiProfileProject.StyleAlbum styleAlbum = project.styleAlbums.get(i);
                if (!styleAlbum.aiProfileStyle.getStyleId().equals(style.getStyleId())) {
                    continue;
                }
                styleAlbum.taskId = result.getTaskId();
                styleAlbum.imageBeans = new ArrayList<>();
                styleAlbum.taskState = result.isSuccess() ? 2 : 3;
                styleAlbum.taskCommitTime = System.currentTimeMillis();
                styleAlbum.aiProfileStyle = style;
                break;
            }
            String json = JsonUtils.toJson(project);
            FileUtils.writeStringToFile(json, draft.getUsedProjectPath());
            saveDrafts();
            EventBus.getDefault().post(new ProjectTypeValue(3));
            ThreadUtils.postToMainThread(() -> removeDraftFromAlbums(draft));
        }
    }

    /**
     * Finds the stored image by style id and then image id, and copies the given bean's data into
     * it.
     */
    public void updateImageBean(AiProfileProject.ImageBean imageBean) {
        synchronized (lock) {
            if (imageBean == null) {
                return;
            }
            AiProfileDraft draft = findDraftById(imageBean.projectId);
            if (draft == null) {
                return;
            }
            AiProfileProject aiProfileProject = loadProject(draft);
            if (aiProfileProject == null || aiProfileProject.styleAlbums == null) {
                return;
            }
            for (AiProfileProject.StyleAlbum styleAlbum : aiProfileProject.styleAlbums) {
                // The break below leaves only the inner loop, so every album with the same style
                // id is searched. The project is written even when no image matched.
                if(styleAlbum.aiProfileStyle.getStyleId().equals(imageBean.styleId)){
                    for (AiProfileProject.ImageBean itemImageBean : styleAlbum.imageBeans) {
                        if (itemImageBean.id== imageBean.id) {
                            //复制数据，该过程锁住，防止其他线程重新写入
                            itemImageBean.copy(imageBean);
                            break;
                        }
                    }
                }
            }
            String json = JsonUtils.toJson(aiProfileProject);
            FileUtils.writeStringToFile(json, draft.getUsedProjectPath());
            Log.e("AIProfileProjectManager", "updateProject: 更新工程文件:" + json);
        }
    }

    /**
     * Sets reportId and reportState on the caller's bean before any lookup, so that bean changes
     * even when its draft is not found.
     */
    public void updateImageReportState(AiProfileProject.ImageBean imageBean, String reportId, int reportState) {
        synchronized (lock) {
            if (imageBean == null) {
                return;
            }
            imageBean.reportId = reportId;
            imageBean.reportState = reportState;
            AiProfileDraft draft = findDraftById(imageBean.projectId);
            if (draft == null) {
                return;
            }
            AiProfileProject aiProfileProject = loadProject(draft);
            if (aiProfileProject == null || aiProfileProject.styleAlbums == null) {
                return;
            }
            for (AiProfileProject.StyleAlbum styleAlbum : aiProfileProject.styleAlbums) {
                if(styleAlbum.aiProfileStyle.getStyleId().equals(imageBean.styleId)){
                    for (AiProfileProject.ImageBean itemImageBean : styleAlbum.imageBeans) {
                        if (itemImageBean.id== imageBean.id) {
                            //复制数据，该过程锁住，防止其他线程重新写入
                            itemImageBean.copy(imageBean);
                            break;
                        }
                    }
                }
            }
            // Flags are recomputed before the thumbnail, so a save inside updateDraftThumbnail
            // also persists the new flags.
            updateDraftReportFlags(draft, aiProfileProject);
            updateDraftThumbnail(draft, aiProfileProject);
            String json = JsonUtils.toJson(aiProfileProject);
            FileUtils.writeStringToFile(json, draft.getUsedProjectPath());
            Log.e("AIProfileProjectManager", "updateProject: 更新工程文件:" + json);
        }
    }

    /**
     * Copies the given album into the stored album with the same taskId, then derives the draft's
     * taskState from all albums that have a taskId.
     */
    public void updateAlbumTaskState(AiProfileProject.StyleAlbum styleAlbum) {
        synchronized (lock) {
            if (styleAlbum == null || TextUtils.isEmpty(styleAlbum.taskId)) {
                return;
            }
            AiProfileDraft draft = findDraftById(styleAlbum.projectId);
            if (draft == null) {
                return;
            }
            AiProfileProject aiProfileProject = loadProject(draft);
            if (aiProfileProject == null || aiProfileProject.styleAlbums == null) {
                return;
            }
            boolean isAllFailed = true;
            boolean isAllDone = true;
            for (AiProfileProject.StyleAlbum styleAlbum2 : aiProfileProject.styleAlbums) {
                // Albums with no taskId are left out of both counts.
                if (TextUtils.isEmpty(styleAlbum2.taskId)) {
                    continue;
                }
                if (styleAlbum2.taskId.equals(styleAlbum.taskId)) {
                    styleAlbum2.copy(styleAlbum);
                }
                if(styleAlbum2.taskState != 3){
                    isAllFailed = false;
                }
                if(styleAlbum2.taskState != 3 && styleAlbum2.taskState != 0){
                    isAllDone = false;
                }
            }
            // 草稿状态：2 全部失败，0 全部结束，1 进行中
            if(isAllFailed){
                draft.taskState = 2;
            }else if(isAllDone){
                draft.taskState = 0;
            }else{
                draft.taskState = 1;
            }
            // Both flags are cleared on every task update. Later markImagesDeleted or report calls
            // set them again.
            draft.isAllDelete = false;
            draft.isAllReport = false;
            saveDrafts(); //保存结果
            EventBus.getDefault().post(new ProjectTypeValue(3));
            String json = JsonUtils.toJson(aiProfileProject);
            FileUtils.writeStringToFile(json, draft.getUsedProjectPath());
            Log.e("AIProfileProjectManager", "updateProject: 更新工程文件:" + json);
            ThreadUtils.postToMainThread(() -> removeAlbumFromStore(styleAlbum));
        }
    }

    /**
     * Always inserts at the front, with no check for an existing entry for projectId.
     */
    public synchronized void addTwins(long projectId, String twinsPath) {
        List<AiProfileTwins> twinsList = getTwinsList();
        AiProfileTwins twins = new AiProfileTwins();
        twins.projectId = projectId;
        twins.twinsPath = twinsPath;
        twinsList.add(0,twins);
        saveTwins();
    }

    /**
     * Builds a new project in input order, unlike appendStyleAlbums, which inserts at the front.
     * It caches the project, replacing any cached one with the same id, and writes it to the
     * draft's project path.
     */
    public void createProject(AiProfileDraft draft, List<AiProfileStyle> aiProfiles, List<AiProfileSubmitTaskResponse.SubmitResult> results) {
        synchronized (lock) {
            if (draft == null) {
                return;
            }
            AiProfileProject project = new AiProfileProject();
            project.id = draft.id;
            project.styleAlbums = new ArrayList<>();
            for (int i = 0; i < aiProfiles.size() && i < results.size(); i++) {
                AiProfileSubmitTaskResponse.SubmitResult result = results.get(i);
                AiProfileStyle style = aiProfiles.get(i);
                AiProfileProject.StyleAlbum styleAlbum = new AiProfileProject.StyleAlbum();
                styleAlbum.projectId = draft.id;
                styleAlbum.taskId = result.getTaskId();
                styleAlbum.imageBeans = new ArrayList<>();
                styleAlbum.taskState = result.isSuccess() ? 2 : 3;
                styleAlbum.aiProfileStyle = style;
                styleAlbum.taskCommitTime = System.currentTimeMillis();
                project.styleAlbums.add(styleAlbum);
            }
            projectCache.put(project.id, project);
            String json = JsonUtils.toJson(project);
            FileUtils.writeStringToFile(json, draft.getUsedProjectPath());
            // drafts is read directly below, so it must be loaded first.
            if (drafts == null) {
                loadDrafts();
            }
            // The membership test uses AiProfileDraft's equals. A draft already listed is neither
            // re-added nor re-sorted.
            if (!drafts.contains(draft)) {
                drafts.add(draft);
                Collections.sort(drafts, (draft1, draft2) -> compareDraftByEditTime(draft1, draft2));
                saveDrafts();
            }
            // Adds a twins entry on every call, even if one exists for this draft id.
            addTwins(draft.id, draft.getDisplayTwinsPath());
            EventBus.getDefault().post(new ProjectTypeValue(3));
        }
    }

    /**
     * Holds the lock and takes the instance monitor only through the synchronized calls it makes.
     * If the last album is removed, the whole draft is deleted with its directory and twins entry,
     * not just saved.
     */
    public void removeAlbumFromProject(AiProfileProject.StyleAlbum styleAlbum) {
        synchronized (lock) {
            if (styleAlbum == null || TextUtils.isEmpty(styleAlbum.taskId)) {
                return;
            }
            AiProfileDraft draft = findDraftById(styleAlbum.projectId);
            if (draft == null) {
                return;
            }
            AiProfileProject aiProfileProject = loadProject(draft);
            if (aiProfileProject == null || aiProfileProject.styleAlbums == null) {
                return;
            }
            // Removes the first album with the same taskId and breaks at once. Removing while
            // iterating and then continuing would throw ConcurrentModificationException.
            for (AiProfileProject.StyleAlbum album : aiProfileProject.styleAlbums) {
                if(album.taskId.equals(styleAlbum.taskId)){
                    aiProfileProject.styleAlbums.remove(album);
                    break;
                }
            }
            // Unlike updateAlbumTaskState, albums with no taskId are counted too. An empty list
            // yields state 2, but that draft is deleted right below.
            boolean isAllFailed = true;
            boolean isAllDone = true;
            for (AiProfileProject.StyleAlbum styleAlbum2 : aiProfileProject.styleAlbums) {
                if(styleAlbum2.taskState != 3){
                    isAllFailed = false;
                }
                if(styleAlbum2.taskState != 3 && styleAlbum2.taskState != 0){
                    isAllDone = false;
                }
            }
            if(isAllFailed){
                draft.taskState = 2;
            }else if(isAllDone){
                draft.taskState = 0;
            }else{
                draft.taskState = 1;
            }
            if(aiProfileProject.styleAlbums.size() == 0){
                deleteDraftById(aiProfileProject.id);
            }else{
                saveDrafts();
            }
            EventBus.getDefault().post(new ProjectTypeValue(3));
            ThreadUtils.postToMainThread(() -> removeDraftFromTasks(draft));
        }
    }

    /**
     * Does not load drafts, so it returns false until something has loaded them. Without a break,
     * the last draft with a matching id is the one removed.
     */
    public synchronized boolean deleteDraftById(long draftId) {
        if (drafts == null) {
            return false;
        }
        AiProfileDraft delete = null;
        for (AiProfileDraft draft : drafts) {
            if (draft.id == draftId) {
                delete = draft;
            }
        }
        if (delete == null) {
            return false;
        }
        drafts.remove(delete);
        saveDrafts();
        // getProjectDir creates the directory if it is missing, so the existence check passes and
        // the whole project directory is deleted recursively.
        File file = new File(getProjectDir(draftId));
        if (file.exists() && file.isDirectory()) {
            FileUtils.deleteRecursively(file);
        }
        removeTwins(draftId);
        EventBus.getDefault().post(new ProjectTypeValue(3));
        return true;
    }

    public synchronized boolean deleteDraft(AiProfileDraft deleteDraft) {
        if (drafts == null || deleteDraft == null) {
            return false;
        }
        return deleteDraftById(deleteDraft.id);
    }

    /**
     * Works on the project the caller passes in, which is the cached object when it came from
     * loadProject. Only the first album whose style id matches is changed. Images whose srcImage
     * is listed are marked hasDelete and dropped from recentSaveIds.
     */
    public void markImagesDeleted(AiProfileProject project, String styleId, List<String> srcImages) {
        synchronized (lock) {
            if(project == null || project.styleAlbums == null){
                return;
            }
            AiProfileDraft draft = findDraftById(project.id);
            if (draft == null) {
                return;
            }
            boolean isAlbumAllDeleted = false;
            for (AiProfileProject.StyleAlbum styleAlbum : project.styleAlbums) {
                if(!styleAlbum.aiProfileStyle.getStyleId().equals(styleId)){
                    continue;
                }
                for (AiProfileProject.ImageBean imageBean : styleAlbum.imageBeans) {
                    if (srcImages.contains(imageBean.srcImage)) {
                        // Long.valueOf selects List.remove(Object). Passing a long would widen to
                        // remove(int index) or fail to compile, not remove the id.
                        project.recentSaveIds.remove(Long.valueOf(imageBean.id));
                        imageBean.hasDelete = true;
                    }
                }
                // isAlbumAllDeleted becomes true only when this call makes the album fully
                // deleted. It stays false if the album already had isDeleteAll or no album
                // matched. An album with no images counts as fully deleted.
                if(!styleAlbum.isDeleteAll){
                    isAlbumAllDeleted = true;
                    for (AiProfileProject.ImageBean imageBean : styleAlbum.imageBeans) {
                        if(!imageBean.hasDelete){
                            isAlbumAllDeleted = false;
                            break;
                        }
                    }
                    if(isAlbumAllDeleted){
                        styleAlbum.isDeleteAll = true;
                    }
                }
                break;
            }
            String json = JsonUtils.toJson(project);
            FileUtils.writeStringToFile(json, draft.getUsedProjectPath());
            // A draft is all-deleted only when every album is at state 0 with isDeleteAll set,
            // which is also true for an empty album list. Drafts are saved and the event posted
            // only when the flag changes.
            boolean isAllDelete = true;
            for (AiProfileProject.StyleAlbum styleAlbum : project.styleAlbums) {
                if(styleAlbum.taskState != 0 || !styleAlbum.isDeleteAll){
                    isAllDelete = false;
                }
            }
            Log.e("jdoe profile", "allDelete?: " + isAllDelete);
            if(draft.isAllDelete != isAllDelete){
                draft.isAllDelete = isAllDelete;
                saveDrafts();
                EventBus.getDefault().post(new ProjectTypeValue(3));
            }
            updateDraftReportFlags(draft, project);
            updateDraftThumbnail(draft, project);
            // Copied to an effectively final local so the lambda can capture it.
            boolean finalIsAlbumAllDeleted = isAlbumAllDeleted;
            ThreadUtils.postToMainThread(() -> removeDraftFromStores(finalIsAlbumAllDeleted, draft));
        }
    }

    /**
     * Drops the listed images from recentSaveIds across every album but leaves their hasDelete
     * flags unchanged, then rewrites the project file.
     */
    public void removeRecentSaveImages(AiProfileProject project, List<String> srcImages) {
        synchronized (lock) {
            if(project == null || project.styleAlbums == null){
                return;
            }
            AiProfileDraft draft = findDraftById(project.id);
            if (draft == null) {
                return;
            }
            for (AiProfileProject.StyleAlbum styleAlbum : project.styleAlbums) {
                for (AiProfileProject.ImageBean imageBean : styleAlbum.imageBeans) {
                    if (srcImages.contains(imageBean.srcImage)) {
                        project.recentSaveIds.remove(Long.valueOf(imageBean.id));
                    }
                }
            }
            String json = JsonUtils.toJson(project);
            FileUtils.writeStringToFile(json, draft.getUsedProjectPath());
            ThreadUtils.postToMainThread(() -> removeDraftFromRecent(draft));
        }
    }

    /**
     * Collects every srcImage in the album and delegates to markImagesDeleted. It returns true
     * once it delegates, even if that call finds no draft and changes nothing.
     */
    public boolean deleteAlbumImages(AiProfileProject.StyleAlbum styleAlbum) {
        if (styleAlbum == null || styleAlbum.aiProfileStyle == null || styleAlbum.imageBeans == null) {
            return false;
        }
        AiProfileProject aiProfileProject = findProjectById(styleAlbum.projectId);
        if (aiProfileProject == null || aiProfileProject.styleAlbums == null) {
            return false;
        }
        String styleId = styleAlbum.aiProfileStyle.getStyleId();
        List<String> srcImages = new ArrayList<>();
        for (AiProfileProject.ImageBean imageBean : styleAlbum.imageBeans) {
            srcImages.add(imageBean.srcImage);
        }
        markImagesDeleted(aiProfileProject,styleId, srcImages);
        return true;
    }

    /**
     * Creates the directory on each call if it is missing. The mkdirs result is not checked.
     */
    public String getAiProfileDir() {
        String projectDir = AppDirectories.getInstance().getProjectDir();
        String aiProfileDir = projectDir + "aiProfile";
        File dir = new File(aiProfileDir);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return aiProfileDir;
    }

    /**
     * Returns the absolute path of aiProfile/<projectId> and creates it if it is missing, so even
     * a lookup creates the directory.
     */
    public String getProjectDir(long projectId) {
        String aiProfileDir = getAiProfileDir();
        File dir = new File(aiProfileDir, String.valueOf(projectId)); // 使用文件对象处理路径
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return dir.getAbsolutePath(); // 返回绝对路径字符串
    }

    /**
     * Loads drafts on first use and skips null entries. It returns null when no draft has this id.
     */
    public synchronized AiProfileDraft findDraftById(long id) {
        if (drafts == null) {
            loadDrafts();
        }
        for (AiProfileDraft draft : drafts) {
            if (draft == null) {
                continue;
            }
            if (draft.id == id) {
                return draft;
            }
        }
        return null;
    }

    /**
     * Returns the cached project when present. Otherwise it parses the draft's project file and
     * caches the result only if it is non-null. Any read or parse exception returns null and
     * caches nothing, so the next call tries the file again.
     */
    public synchronized AiProfileProject loadProject(AiProfileDraft draft) {
        if (draft == null) {
            return null;
        }
        AiProfileProject project = projectCache.get(draft.id);
        if (project != null) {
            return project;
        }
        try {
            String projectJson = app.files.FileUtils.readFileAsString(draft.getUsedProjectPath());
            project = JsonUtils.fromJson(projectJson, new TypeToken<AiProfileProject>() {
            });

            if (project != null) {
                projectCache.put(draft.id, project);
            }
            return project;
        } catch (Exception ex) {
            ex.printStackTrace();
            return null;
        }
    }

    /**
     * id is unboxed for findDraftById, so it must not be null. An unknown id gives null through
     * loadProject.
     */
    public AiProfileProject findProjectById(Long id) {
        AiProfileDraft draft = findDraftById(id);
        AiProfileProject project = loadProject(draft);
        return project;
    }

    public List<AiProfileDraft> getDrafts() {
        if (drafts == null) {
            loadDrafts();
        }
        return drafts;
    }

    /**
     * Creates the temp subdirectory if it is missing and appends fileName as given.
     */
    public String getImageTempPath(String fileName) {
        String projectDir = AppDirectories.getInstance().getTempDir();
        String imageTempDir = projectDir + "aiProfileImageTemp";
        File dir = new File(imageTempDir);
        if (!dir.exists() || !dir.isDirectory()) {
            dir.mkdirs();
        }
        return imageTempDir + File.separator + fileName;
    }

    /**
     * Returns the sign of a.editTime - b.editTime, which gives ascending order. For example, 100
     * versus 200 gives -1, so the older draft sorts first.
     */
    private static int compareDraftByEditTimeReverse(AiProfileDraft a, AiProfileDraft b) {
        long timeA = a.editTime;
        long timeB = b.editTime;
        if (timeA - timeB > 0) {
            return 1;
        } else if (timeA - timeB < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Gives the same ascending order as compareDraftByEditTimeReverse and is used by
     * createProject.
     */
    private static int compareDraftByEditTime(AiProfileDraft a, AiProfileDraft b) {
        long timeA = a.editTime;
        long timeB = b.editTime;
        if (timeA - timeB > 0) {
            return 1;
        } else if (timeA - timeB < 0) {
            return -1;
        } else {
            return 0;
        }
    }

    /**
     * Each helper below only sets an id on an AiProfileStyleViewModel getter value and must run on
     * the main thread, where callers post it.
     */
    private static void removeDraftFromIndex(AiProfileDraft draft) {
        AiProfileStyleViewModel.getInstance().getLastUpdateTime().setValue(draft.id);
    }

    private static void removeDraftFromTasks(AiProfileDraft draft) {
        AiProfileStyleViewModel.getInstance().getLastUpdateTime().setValue(draft.id);
    }

    private static void removeDraftFromAlbums(AiProfileDraft draft) {
        AiProfileStyleViewModel.getInstance().getLastRequestTime().setValue(draft.id);
    }

    /**
     * isTask selects getLastUpdateTime or getLastRequestTime. getLastFetchTime is set in both
     * cases.
     */
    private static void removeDraftFromStores(boolean isTask, AiProfileDraft draft) {
        if (isTask) {
            AiProfileStyleViewModel.getInstance().getLastUpdateTime().setValue(draft.id);
        } else {
            AiProfileStyleViewModel.getInstance().getLastRequestTime().setValue(draft.id);
        }
        AiProfileStyleViewModel.getInstance().getLastFetchTime().setValue(draft.id);
    }

    private static void removeDraftFromRecent(AiProfileDraft draft) {
        AiProfileStyleViewModel.getInstance().getLastFetchTime().setValue(draft.id);
    }

    private static void removeRecentById(long projectId) {
        AiProfileStyleViewModel.getInstance().getLastFetchTime().setValue(projectId);
    }

    private static void removeAlbumFromStore(AiProfileProject.StyleAlbum album) {
        AiProfileStyleViewModel.getInstance().getLastRequestTime().setValue(album.projectId);
    }
}
