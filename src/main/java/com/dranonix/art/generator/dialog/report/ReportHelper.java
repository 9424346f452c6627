/*
 * Files a content report as a background chain of three steps: downloadImages fetches remote
 * images of a reported community work, uploadImages adds local images, zips every collected path
 * and uploads the archive, and submitTask sends the report with the image URLs the upload returns.
 * Each step hands its list to the next through ResultCallback lambdas, and a step with nothing to
 * do passes its list straight on. A failing step calls fail(), which runs the onFinish hook at
 * most once per start(). A successful submit goes through notifySuccess and then stores the report
 * id on the draft or profile image. setCallbacks should be called before start() so the hooks are
 * in place when the chain reaches them.
 */
package com.dranonix.art.generator.dialog.report;

import android.text.TextUtils;
import android.util.Log;

import app.api.ApiRequests;

import org.greenrobot.eventbus.EventBus;

import callback.ResultCallback;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aidream.UserWorkDisplay;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.bean.artwork.Artwork;
import com.dranonix.art.generator.helper.WxLoginHelper;
import com.dranonix.art.generator.http.request.ReportTaskRequest;
import com.dranonix.art.generator.http.request.ReportUploadZipRequest;
import com.dranonix.art.generator.manager.AiProfileProjectManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;
import com.dranonix.art.generator.utils.ThreadUtils;
import com.dranonix.art.generator.vm.AiProfileStyleViewModel;

import event.ProjectTypeValue;

import app.files.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 投诉助手类。处理所有的下载和上传逻辑。
 */
public class ReportHelper {

    /**
     * Report text fields go into the task request; imagePath is a local file added to the zip, and
     * attachUrl is copied into the request unchanged.
     */
    private String reportType, detail, contact, imagePath, attachUrl;
    private List<String> imgProblemTypes;
    private UserWorkDisplay userWork;
    private Artwork artwork;
    private AiDreamDraft draft;
    private AiProfileProject.ImageBean imageBean;
    /**
     * Set by the first fail() so later failures don't run onFinish again; start() clears it, and
     * success never sets it.
     */
    public boolean finished = false;
    private Runnable onFinish;
    private ResultCallback<String> callback;

    /**
     * Used for a community work; userWork and artwork are read only when reportType matches the
     * community-work type in downloadImages, while imagePath is zipped for any type.
     */
    public ReportHelper(String reportType, String detail, String contact, List<String> imgProblemTypes, String imagePath,
                        UserWorkDisplay userWork, Artwork artwork) {
        this.reportType = reportType;
        this.detail = detail;
        this.contact = contact;
        this.imagePath = imagePath;
        this.imgProblemTypes = imgProblemTypes;
        this.userWork = userWork;
        this.artwork = artwork;
    }

    /**
     * Used for a draft: its original and cropped images are zipped, and its task id, prompt, mode
     * and seed go into the report.
     */
    public ReportHelper(String reportType, String detail, String contact, List<String> imgProblemTypes, AiDreamDraft draft) {
        this.reportType = reportType;
        this.detail = detail;
        this.contact = contact;
        this.imgProblemTypes = imgProblemTypes;
        this.draft = draft;
    }

    /**
     * Used for a profile image: its display image is zipped and its id is sent as the task id.
     */
    public ReportHelper(String reportType, String detail, String contact, List<String> imgProblemTypes, AiProfileProject.ImageBean imageBean) {
        this.reportType = reportType;
        this.detail = detail;
        this.contact = contact;
        this.imgProblemTypes = imgProblemTypes;
        this.imageBean = imageBean;
    }

    /**
     * Used with only a local image and an attach URL; userWork and artwork stay null, so nothing
     * is downloaded.
     */
    public ReportHelper(String reportType, String detail, String contact, String attachUrl, List<String> imgProblemTypes, String imagePath) {
        this.reportType = reportType;
        this.detail = detail;
        this.contact = contact;
        this.attachUrl = attachUrl;
        this.imagePath = imagePath;
        this.imgProblemTypes = imgProblemTypes;
    }

    public static boolean canReport() {
        return true;
    }

    /**
     * Clears finished so a reused helper can report failure again, then runs the whole chain off
     * the main thread.
     */
    public void start() {
        finished = false;
        ThreadUtils.runOnBackground(this::downloadImages);
    }

    /**
     * callback receives the report id on success; onFinish runs on the first failure.
     */
    public void setCallbacks(ResultCallback<String> callback, Runnable onFinish) {
        this.callback = callback;
        this.onFinish = onFinish;
    }

    /**
     * Guarded by finished so that when several parallel downloads fail, onFinish runs only once.
     */
    public void fail() {
        if (onFinish != null && !finished) {
            finished = true;
            onFinish.run();
        }
    }

    /**
     * The callback fires before the id is recorded with GenerateManager, and both run even when
     * reportId is null.
     */
    public void notifySuccess(String reportId) {
        if (callback != null) {
            callback.accept(reportId);
        }
        GenerateManager.getInstance().addReport(reportId);
    }

    private void downloadImages() {
        // The two lambdas chain the steps: uploadCallback runs uploadImages with submitCallback,
        // which in turn feeds submitTask.
        ResultCallback<List> submitCallback = (list) -> submitTask(list);
        ResultCallback<List> uploadCallback = (list) -> uploadImages(submitCallback, list);

        List<String> downloadImagePaths = new ArrayList<>();
        List<String> uploadPaths = new ArrayList<>();
        // Both sources can be present and each adds one URL, so downloadCount starts at 0, 1 or 2.
        if (this.reportType.equals("1-社区作品举报") && userWork != null) {
            // 1 - 社区作品举报
            downloadImagePaths.add(userWork.getImagePath());
        }
        if (this.reportType.equals("1-社区作品举报") && artwork != null) {
            // Before/after artworks are reported by their after image, others by their preview
            // URL.
            downloadImagePaths.add(artwork.isBeforeAfterArtwork() ? artwork.getImageAfterUrl() : artwork.getPreviewUrl());
        }
        // Counts outstanding downloads; each successful download decrements it, and the one that
        // reaches 0 starts the upload.
        AtomicInteger downloadCount = new AtomicInteger(downloadImagePaths.size());
        // With nothing to download, uploadPaths is still empty and uploadImages works with local
        // images only.
        if (downloadCount.get() == 0) {
            Log.e("ReportHelper", "asyncSubmit: 无下载图片  直接进入上传图片操作");
            uploadCallback.accept(uploadPaths);
        } else {
            Log.e("ReportHelper", "asyncSubmit: 下载图片数量" + downloadImagePaths.size());
            for (String downloadUrl : downloadImagePaths) {
                // Each download gets its own temp file named from the current time.
                String imagePath = ProjectManager.getInstance().getTempImagePath("report_image" + System.currentTimeMillis() + ".jpg");
                Log.e("ReportHelper", "asyncSubmit: 下载图片url:" + downloadUrl);
                // The URL serves as both the download key and the source; the listener acts only
                // on SUCCESS and FAIL and ignores other states.
                DownloadHelper.getInstance().enqueue2(downloadUrl, downloadUrl,
                        imagePath, (url, progress, current, state) -> onImageDownloaded(downloadUrl, uploadPaths,
                                imagePath, downloadCount, uploadCallback, url, progress, current, state));
            }
        }
    }

    /**
     * Example: with two downloads, the first success adds its path and drops the count to 1, and
     * the second drops it to 0 and passes both paths to uploadImages. A FAIL calls fail() without
     * touching the count, so the upload does not start for that run.
     */
    void onImageDownloaded(String downloadUrl, List<String> uploadPaths, String imagePath, AtomicInteger downloadCount
            , ResultCallback<List> uploadCallback, String url, long progress, long current, DownloadState state) {
        if (state == DownloadState.SUCCESS) {
            Log.e("ReportHelper", "asyncSubmit: 下载图片完成url:" + downloadUrl);
            uploadPaths.add(imagePath);
            if (downloadCount.decrementAndGet() == 0) {
                uploadCallback.accept(uploadPaths);
            }
        } else if (state == DownloadState.FAIL) {
            fail();
        }
    }

    /**
     * Appends local images to the downloaded paths: imagePath first, then either the draft's
     * original and cropped images or the profile image's display path, never both because the
     * draft takes precedence.
     */
    private void uploadImages(ResultCallback<List> submitCallback, List<String> uploadPaths) {
        Log.e("ReportHelper", "asyncSubmit: 上传图片操作");
        if (!TextUtils.isEmpty(imagePath)) {
            uploadPaths.add(imagePath);
        }
        if (this.draft != null) {
            // Upload the content before crop.
            uploadPaths.add(this.draft.orign);
            // Prefers the crop path, falls back to the crop info's imagePath, and yields null when
            // neither is set or imageCropInfo is null; e.g. an empty imageCropPath with imagePath
            // set picks imagePath.
            String croppedStyle = (this.draft.imageCropInfo != null &&
                    !TextUtils.isEmpty(this.draft.imageCropInfo.imageCropPath)) ? this.draft.imageCropInfo.imageCropPath :
                    ((this.draft.imageCropInfo != null && !TextUtils.isEmpty(this.draft.imageCropInfo.imagePath)) ?
                            this.draft.imageCropInfo.imagePath : null);
            if (!TextUtils.isEmpty(croppedStyle)) {
                uploadPaths.add(croppedStyle);
            }
        } else if (this.imageBean != null){
            uploadPaths.add(imageBean.getDisplayImagePath());
        }
        // With no images at all, submitTask still runs with an empty URL list, so the report is
        // sent without pictures.
        if (uploadPaths.size() == 0) {
            Log.e("ReportHelper", "asyncSubmit: 无上传图片 直接进入提交任务操作");
            submitCallback.accept(uploadPaths);
        } else {
            Log.e("ReportHelper", "asyncSubmit: 上传图片操作数量：" + uploadPaths.size());
            String zipPath = ProjectManager.getInstance().getTempImagePath(
                    "report_" + System.currentTimeMillis() + ".zip");
            // 生成压缩包
            String[] files = uploadPaths.toArray(new String[0]);
            // A zip failure ends the chain through fail() before anything is uploaded.
            boolean success = FileUtils.zipFiles(files, zipPath);
            if (!success) {
                fail();
                return;
            }

            ReportUploadZipRequest request = new ReportUploadZipRequest();
            if (this.draft != null) {
                // The zip upload carries a task id only for drafts.
                request.takId = draft.taskId;
            }
            Log.e("ReportHelper", "asyncSubmit: 上传图片zip包：" + uploadPaths.size());
            File zipFile = new File(zipPath);
            // Only a non-null URL list with a successful base response moves on; the server's
            // URLs, not the local paths, become the report's imgUrl.
            ApiRequests.uploadViolationImage(request, zipFile, (list, base) -> {
                if (list != null && base.isSuccessful()) {
                    submitCallback.accept(list);
                } else {
                    fail();
                }
            });
        }
    }

    /**
     * Builds the report from the constructor fields plus the uploaded URLs, taking task details
     * from the draft or, if there is none, from the profile image.
     */
    private void submitTask(List<String> imgUrls) {
        ReportTaskRequest request = new ReportTaskRequest();
        request.uid = WxLoginHelper.getInstance().getOpenId();
        request.reportType = reportType;
        request.detail = detail;
        request.contact = contact;
        // Actual URLs.
        request.imgUrl = imgUrls;
        request.imgProblemType = imgProblemTypes;
        request.attachUrl = attachUrl;
        if (draft != null) {
            request.taskId = draft.taskId;
            request.prompt = draft.getDisplayPrompt();
            // mode is sent only when it is not -1, and seeds only when non-zero, as a decimal
            // string; e.g. seed 12345 is sent as "12345".
            if (draft.getStyleMode() != -1) {
                request.mode = draft.getStyleMode();
            }
            boolean hasSeed = draft.getTaskSeed() != 0;
            if (hasSeed) {
               request.seeds = String.valueOf(draft.getTaskSeed());
            }
            request.taskId = draft.taskId;
        }
        else if (imageBean != null) {
            request.taskId = String.valueOf(imageBean.id);
        }
        Log.e("ReportHelper", "asyncSubmit: 提交任务操作");
        ApiRequests.reportTask(request, (response, base) -> {
            // Success needs both a response and its reportSuccess flag; anything else, including a
            // null response, goes to fail().
            if (response != null && response.reportSuccess) {
                Log.e("ReportHelper", "asyncSubmit: 提交任务成功");
                // notifySuccess runs first, so the caller's callback fires before the draft or
                // profile image is updated.
                notifySuccess(response.reportId);
                if (draft != null) {
                    draft.reportId = response.reportId;
                    // The draft keeps the new report id with state 0 and is saved through
                    // ProjectManager.
                    draft.reportState = 0;
                    ProjectManager.getInstance().saveProjectFromDraft(draft);
                } else if (imageBean != null) {
                    // A profile image records the report through its manager instead; then a
                    // ProjectTypeValue(3) event is posted and refreshProject runs on the main
                    // thread.
                    AiProfileProjectManager.getInstance().updateImageReportState(imageBean, response.reportId, 0);
                    EventBus.getDefault().post(new ProjectTypeValue(3));
                    ThreadUtils.postToMainThread(() -> {
                        refreshProject();
                    });
                }
            } else {
                Log.e("ReportHelper", "asyncSubmit: 提交任务失败");
                fail();
            }
        });
    }

    /**
     * Sets the view model's last-request-time value to this image's project id; it is reached only
     * from the imageBean branch, so imageBean is non-null here.
     */
    private void refreshProject() {
        AiProfileStyleViewModel.getInstance().getLastRequestTime()
                .setValue(imageBean.projectId);
    }
}
