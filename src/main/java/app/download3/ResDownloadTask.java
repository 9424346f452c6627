/*
 * Downloads the resource items carried by a task's data and, once all of them have finished,
 * passes the data to the next handler. accept reads the item list from TaskData or
 * TaskAiProfileData, skips items already marked as downloaded and queues the rest with
 * DownloadHelper. Each callback lands in onDownloadDone, which unzips the file when an unzip
 * folder is set and then counts down taskCount. complete is the single exit: the first call,
 * whether success or error, sets isFinished, and later calls do nothing.
 */
package app.download3;

import android.text.TextUtils;

import com.dranonix.art.generator.repository.taskData.DownloadResInput;
import com.dranonix.art.generator.repository.taskData.DownloadResItem;
import com.dranonix.art.generator.repository.taskData.TaskAiProfileData;
import com.dranonix.art.generator.repository.taskData.TaskData;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;

import app.generator.task.BaseTaskHandler;
import app.generator.task.TaskErrorCode;
import app.files.FileUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * 下载资源，设置了解压文件夹的资源下载后解压
 * @param <T> 任务数据类型
 */
public class ResDownloadTask<T> extends BaseTaskHandler<T> {

    /**
     * Counts the items still outstanding for the current accept call. accept replaces it with a
     * fresh counter sized to the queue before any download is enqueued.
     */
    private AtomicInteger taskCount = new AtomicInteger(0);
    /**
     * Set by the first complete call, so the data is forwarded or the error is reported only once
     * even when several callbacks arrive. volatile makes a write from one thread visible to the
     * others.
     */
    private volatile boolean isFinished = false;

    /**
     * States other than SUCCESS and FAIL are ignored here. The unzip runs before the countdown, so
     * the last item is unpacked before the data moves on. Example: with three items the counter
     * goes 3, 2, 1, 0, and only the third success calls complete. A single FAIL reports the error
     * at once, and any later successes find isFinished already set.
     */
    private void onDownloadDone(DownloadItem item, T data, String url, long total, long count, DownloadState state) {
        if (state == DownloadState.SUCCESS) {
            // 下载成功
            if(!TextUtils.isEmpty(item.getUnzipFolder())) {
                // 需要解压
                FileUtils.unzipFile(item.getSavePath(), item.getUnzipFolder());
            }
            int remainCount = taskCount.decrementAndGet();
            if(remainCount <= 0) {
                complete(data, null);
            }
        } else if (state == DownloadState.FAIL) {
            // 下载失败
            complete(data, TaskErrorCode.DOWNLOAD_DEMO_ERROR);
        }
    }
    @Override
    public void accept(T data) {
        List<DownloadItem> taskList = new ArrayList<>();
        DownloadResInput resInput = new DownloadResInput();
        if(data instanceof TaskData) {
            TaskData taskData = (TaskData) data;
            resInput = taskData.getDownloadResInput();
            List<DownloadResItem>itemList = resInput.getDownloadResItems();


        } else if(data instanceof TaskAiProfileData) {
            TaskAiProfileData taskData = (TaskAiProfileData) data;
            resInput = taskData.getDownloadResInput();
            List<DownloadResItem>itemList = resInput.getDownloadResItems();
        }


        if(!resInput.getDownloadResItems().isEmpty()) {
            for(DownloadResItem downloadResItem : resInput.getDownloadResItems()) {
                // Items already flagged as downloaded are neither fetched nor unzipped again.
                if(downloadResItem.isDownloaded()) {
                    continue;
                }
                taskList.add(new DownloadItem(downloadResItem.getResUrl(), downloadResItem.getSavePath(), downloadResItem.getUnZipFolder()));
            }
        }


        // When there is nothing to fetch, the data is forwarded at once through the same once-only
        // path.
        if (taskList.size() == 0) {
            complete(data, null);
        } else {
            taskCount = new AtomicInteger(taskList.size());
            //start download task
            for (DownloadItem downloadItem : taskList) {
                // Each lambda captures its own DownloadItem, so every completion knows which save
                // path and unzip folder belong to it.
                DownloadHelper.getInstance().enqueue2(downloadItem.getUrl(), downloadItem.getUrl(), downloadItem.getSavePath(), (url, total, length, state) -> {
                    onDownloadDone(downloadItem, data, url, total, length, state);
                });
            }
        }
    }

    /**
     * A null errorCode means success and forwards the data to the next handler. Otherwise
     * notifyStatus reports the code. Neither branch runs once isFinished is true.
     */
    public void complete(T data, TaskErrorCode errorCode) {
        if (!isFinished && errorCode == null) {
            isFinished = true;
            forwardToNext(data);
        } else if (!isFinished && errorCode != null) {
            isFinished = true;
            notifyStatus(errorCode);
        }
    }

    private static class DownloadItem {
        private String url;
        private String savePath;
        private String unzipFolder;

        public DownloadItem(String url, String savePath, String unzipFolder) {
            this.url = url;
            this.savePath = savePath;
            this.unzipFolder = unzipFolder;
        }

        public String getUnzipFolder() {
            return unzipFolder;
        }

        public String getSavePath() {
            return savePath;
        }

        public String getUrl() {
            return url;
        }
    }
}
