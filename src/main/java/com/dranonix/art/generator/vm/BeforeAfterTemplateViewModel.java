/*
 * Loads before/after templates from the config list, makes the first one current, and makes sure
 * each template's resource is downloaded and unpacked into its own folder. Progress for each
 * template id lives in one shared map with stages: no entry means idle, 0 to 89 downloading, 90 to
 * 99 unpacking and 100 ready. A download is followed by unzipping into a temporary folder,
 * renaming that folder to the final one, and deleting the zip. Each failure removes the id's entry
 * and emits the id on toastEvent, so a later pass can start over. The map is changed only on the
 * main thread.
 */
package com.dranonix.art.generator.vm;

import android.os.Looper;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.download2.DownloadScheduler;
import app.download2.DownloadTask;
import app.download2.FileDownloader;
import app.files.FileUtils;
import app.livedata.DistinctLiveData;
import app.livedata.EventLiveData;
import app.api.ServerConfig;
import app.util2.FilePaths;

import com.dranonix.art.generator.bean.config.BeforeAfterTemplate;
import com.dranonix.art.generator.manager.ConfigManager2;
import com.dranonix.art.generator.utils.ListUtils;
import com.dranonix.art.generator.utils.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BeforeAfterTemplateViewModel extends ViewModel {
    // 当前选择模板
    public final MutableLiveData<BeforeAfterTemplate> currentTemplate = new MutableLiveData<>(new BeforeAfterTemplate());
    //当前模板列表
    public final MutableLiveData<List<BeforeAfterTemplate>> templateList = new MutableLiveData<>(new ArrayList<>());

    //下载进度，<templateId，progress>
    public final MutableLiveData<HashMap<String, Integer>> downloadProgress = new MutableLiveData<>();

    public final MutableLiveData<Float> aspectRatio = new MutableLiveData<>();

    public final MutableLiveData<String> resourcePath = new MutableLiveData<>();

    public final MutableLiveData<String> templateName = new MutableLiveData<>();

    public final DistinctLiveData<Boolean> isLoadingEnabled = new DistinctLiveData<>(true);


    public final EventLiveData<BeforeAfterTemplate> selectTemplateEvent = new EventLiveData<>();

    public final EventLiveData<String> errorEvent = new EventLiveData<>();

    public final EventLiveData<String> toastEvent = new EventLiveData<>();

    public final EventLiveData<Boolean> refreshEvent = new EventLiveData<>();


    /**
     * Passes the same map instance back in, so observers see the changed contents after each call.
     */
    private void setProgressMap(HashMap<String, Integer> progressMap) {
        downloadProgress.setValue(progressMap);
    }

    /**
     * Changes the shared map in place on the main thread; calls from a download or unzip
     * thread are posted there first, then the same map instance is set for observers.
     */
    private void updateProgress(String id, int progress) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            applyProgress(id, progress);
        } else {
            ThreadUtils.postToMainThread(() -> applyProgress(id, progress));
        }
    }

    private void applyProgress(String id, int progress) {
        HashMap<String, Integer> progressMap = downloadProgress.getValue();
        if (progressMap == null) {
            progressMap = new HashMap<>();
        }
        progressMap.put(id, progress);
        setProgressMap(progressMap);
    }

    /**
     * Removing the entry puts the template back in the idle stage, so the next downloadTemplate
     * call may start again; every caller posts to the main thread first.
     */
    private void clearProgress(String id) {
        HashMap<String, Integer> progressMap = downloadProgress.getValue();
        if (progressMap != null) {
            progressMap.remove(id);
            setProgressMap(progressMap);
        }
    }

    /**
     * Runs on a background thread through refreshTemplates; a null or empty config list leaves
     * templateList and currentTemplate as they were.
     */
    private void loadTemplates() {
        //从配置文件获取模板资源列表
        List<BeforeAfterTemplate> beforeAfterTemplates = ConfigManager2.getInstance().getBeforeAfterTemplates();

        if (ListUtils.isNullOrEmpty(beforeAfterTemplates)) return;

        ThreadUtils.postToMainThread(() -> applyTemplates(beforeAfterTemplates));
    }

    /**
     * Expects a non-empty list, which loadTemplates checks before posting; each template goes to
     * downloadTemplate, and its boolean result is not used.
     */
    private void applyTemplates(List<BeforeAfterTemplate> templates) {
        templateList.setValue(templates);
        currentTemplate.setValue(templates.get(0));
        for (int i = 0; i < templates.size(); i++) {
            downloadTemplate(templates.get(i));
        }
    }

    /**
     * Returns false only when the unpacked folder exists and the id has no entry from 0 to 99,
     * meaning there is nothing to do. It returns true when it starts a download or an unzip, or
     * when one is already under way. Which step runs depends on whether the zip and the unpacked
     * folder exist.
     */
    private boolean downloadTemplate(BeforeAfterTemplate beforeAfterTemplate) {

        //资源id
        String templateId = beforeAfterTemplate.getTemplateId();
        //资源名
        String resName = beforeAfterTemplate.getResource();


        //res 目录下解压、存放路径
        String resUnzipDirPath = FilePaths.getResPath(templateId);
        //res 目录下 zip 存放路径
        String resZipDirPath = FilePaths.getResPath(resName);

        //下载路径
        String downloadPath = ServerConfig.resourceUrl(resName);


        //判断是否下载
        boolean isSourceDownload = new File(resZipDirPath).exists();
        //判断是否解压
        boolean isSourceUnzip = new File(resUnzipDirPath).exists();

        //zip不存在，且未解压
        if (!isSourceDownload && !isSourceUnzip) {

            //未在下载中
            if (!isProgressLow(templateId)) {

                //下载文件名
                String fileName = resName;

                //下载文件目录
                String fileDir = FilePaths.resPath;

                // Recording 0 before enqueueing makes isProgressLow true for this id, so a second
                // call made while the download runs does not enqueue it again.
                updateProgress(templateId, 0);

                DownloadTask task = new DownloadTask(downloadPath, fileDir, fileName, null);
                task.setListener(new DownloadScheduler.WatchdogListener() {
                    @Override
                    public void onSuccess(String path) {
                        // The 90 set next moves the id into the unzip stage so isUnzipping blocks
                        // a second unzip; the zip is read from resZipDirPath, the same path
                        // checked earlier for a finished download.
                        super.onSuccess(path);
                        //下载完成，开始解压
                        updateProgress(templateId, 90);

                        //解压
                        unzipAsync(new File(resZipDirPath), resUnzipDirPath, templateId);
                    }

                    @Override
                    public void onFailure(int errorCode) {
                        super.onFailure(errorCode);
                        // Posted to the main thread because the map and the event are changed
                        // there; clearing the entry lets a later call retry.
                        ThreadUtils.postToMainThread(() -> {
                            clearProgress(templateId);
                            showDownloadFailed(templateId);
                        });
                    }

                    @Override
                    public void onProgress(int progress) {
                        super.onProgress(progress);
                        //下载进度缩放到 0~89，90 以上留给解压
                        int progress1 = (progress * 89) / 100;
                        updateProgress(templateId, progress1);
                    }

                    @Override
                    public void onTimeout() {
                        ThreadUtils.postToMainThread(() -> {
                            // The cancel reports onFailure, which shows the failure.
                            FileDownloader.getInstance().cancel(downloadPath);
                        });
                    }
                });

                DownloadScheduler.getInstance().enqueueSerial(task, 1, false);
            }
        } else if (!isSourceUnzip && !isUnzipping(templateId) && !isProgressLow(templateId)) {
            //zip已下载但未解压，且不在下载或解压中，则开始解压
            updateProgress(templateId, 90);
            // Reached when the zip exists but the folder does not, for example after an earlier
            // unzip failed and left the zip behind. Work resumes at 90 without downloading again.
            unzipAsync(new File(resZipDirPath), resUnzipDirPath, templateId);
        } else if (!isUnzipping(templateId) && !isProgressLow(templateId)) {
            //既不在下载也不在解压中
            return false;
        }

        return true;
    }

    private void showDownloadFailed(String templateId) {
        toastEvent.setValue(templateId);
    }

    /**
     * An entry from 90 to 99 does not count here; isUnzipping covers that range.
     */
    private boolean isProgressLow(String templateId) {
        HashMap<String, Integer> progressMap = downloadProgress.getValue();
        if (progressMap == null) {
            return false; //无进度记录
        }

        if (progressMap.containsKey(templateId)) {
            Integer progress = progressMap.get(templateId);
            if (progress == null) {
                return false;
            }
            return progress < 90; //低于 90 视为下载中
        }
        return false; //不存在该 key，视为未在下载
    }


    /**
     * Together with isProgressLow, this splits the entries into below 90 for download and 90 to 99
     * for unzip, while 100 is neither, so a finished template blocks nothing.
     */
    private boolean isUnzipping(String templateId) {
        HashMap<String, Integer> progressMap = downloadProgress.getValue();
        if (progressMap == null) {
            return false; //默认不在解压
        }

        if (progressMap.containsKey(templateId)) {
            Integer progress = progressMap.get(templateId);
            if (progress == null) {
                return false;
            }
            return progress >= 90 && progress < 100; //90~99之间视为解压中
        }
        return false; //不存在该 key，视为未解压
    }

    private void unzipAsync(File zipFile, String targetPath, String id) {
        ThreadUtils.runOnBackgroundNamed("PreTmpAC_unZipRes", () -> unzipTemplate(targetPath, zipFile, id));
    }

    private void unzipTemplate(String targetPath, File zipFile, String id) {
        // Extracting into a sibling folder first means the final folder, whose existence marks a
        // template as unpacked, appears only after a complete extraction: for example, folder X is
        // built as Xtemp and then renamed.
        String tempPath = targetPath + "temp";
        boolean isUnzip = FileUtils.unzipArchive(zipFile, tempPath);
        if (isUnzip) {
            File sourceDir = new File(tempPath);
            File resDir = new File(targetPath);
            // If the rename fails, the temp folder is deleted but the zip stays, so the next pass
            // unzips again instead of downloading.
            boolean renameDir = sourceDir.renameTo(resDir);
            if (renameDir) {
                //删除 zip
                zipFile.delete();
                markTemplateReady(id);
            } else {
                FileUtils.deleteFile(sourceDir);
                ThreadUtils.postToMainThread(() -> {
                    clearProgress(id);
                    showDownloadFailed(id);
                });
            }
        } else {
            // A failed extraction removes any partial temp folder and also keeps the zip.
            FileUtils.deleteFile(new File(tempPath));
            ThreadUtils.postToMainThread(() -> {
                clearProgress(id);
                showUnzipFailed(id);
            });
        }
    }

    private void showUnzipFailed(String templateId) {
        toastEvent.setValue(templateId);
    }

    /**
     * Runs on the unzip thread and sets 100 only when the id is in the current templateList and
     * its folder exists; otherwise the entry keeps its 90.
     */
    private void markTemplateReady(String targetId) {
        List<BeforeAfterTemplate> list = this.templateList.getValue();
        if (list != null) {
            for (BeforeAfterTemplate template : list) {
                //判断文件id匹配
                if (!template.getTemplateId().equals(targetId)) continue;
                //res 下解压后的目录名
                String resUnzipPath = FilePaths.getResPath(targetId);

                //判断是否有解压的资源文件
                if (new File(resUnzipPath).exists()) {
                    //标记为下载成功
                    updateProgress(targetId, 100);
                }
                break;
            }
        }

    }

    /**
     * Public entry point: the config is read off the main thread, and the results are posted back.
     */
    public void refreshTemplates() {
        ThreadUtils.runOnBackground(this::loadTemplates);
    }
}
