/*
 * Runs one background worker that takes enhance-result polls from a blocking queue and downloads
 * their high-resolution images for three poll types: dream drafts, profile image beans and
 * standalone enhance tasks. For each poll it takes, the worker first tries to reuse a valid local
 * file. Otherwise it schedules the download after a delay that grows with the poll's fail count. A
 * download walks the poll's URLs in order and blocks on a one-shot latch per URL until that type's
 * progress callback reports success, failure or an invalid URL. The callbacks validate the
 * downloaded file and record the result. A poll that ends without success is put back on the queue
 * with its fail count raised.
 */
package com.dranonix.art.generator.http.polling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.bean.AiEnhanceTaskData;
import com.dranonix.art.generator.bean.IEnhancePoll;
import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject.ImageBean;
import com.dranonix.art.generator.helper.EnhanceTaskHelper;
import com.dranonix.art.generator.manager.AiProfileProjectManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.ProjectManager;
import com.dranonix.art.generator.manager.ServiceLocator;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.AppDirectories;
import com.dranonix.art.generator.utils.BitmapUtil;
import com.dranonix.art.generator.utils.DelayedExecutor;
import com.dranonix.art.generator.utils.download.DownloadHelper;
import com.dranonix.art.generator.utils.download.DownloadState;

import event.EnhanceTask;
import analytics.EventTracker;
import app.files.FileUtils;
import pf.SuperResolution;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.atomic.AtomicBoolean;

public class EnhanceDownloadQueue {
    /**
     * The queue is unbounded, so put() does not wait for space, and take() in the worker blocks
     * until an item arrives. Duplicates are not filtered, so the same poll can be queued more than
     * once.
     */
    private final LinkedBlockingQueue<IEnhancePoll> pendingPolls;
    private Thread workerThread;
    /**
     * Only the worker loop reads this flag; while it is false the loop keeps taking items.
     */
    private boolean stopped;

    /**
     * The constructor is private so the single instance comes from SingletonHolder. Constructing
     * it starts the worker thread at once.
     */
    private EnhanceDownloadQueue() {
        pendingPolls = new LinkedBlockingQueue<>();
        startWorker();
    }

    public static EnhanceDownloadQueue getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * 供下载回调调用，转发到 onDreamDraftProgress
     */
    public static void dispatchDreamDraftProgress(EnhanceDownloadQueue queue, String savePath, CountDownLatch latch,
                                                  AiDreamDraft data, AtomicBoolean success, String url, long current,
                                                  long total, DownloadState state) {
        // A static entry point lets code outside this class reach the private per-instance
        // handler, with the queue passed in explicitly.
        queue.onDreamDraftProgress(savePath, latch, data, success, url, current, total, state);
    }

    public void addDownloadTask(IEnhancePoll data) {
        // Polls without URLs are dropped. Unlike addDownloadTasks, the enhance state is not
        // checked here, which lets the retry paths re-queue items directly.
        if (data == null || data.getEnhanceImageUrls().isEmpty()) return;
        LoggerManager.getInstance().logError("下载任务管理", "添加下载任务taskId:" + data.getEnhanceTaskId() + "(addDownloadTask)");
        try {
            pendingPolls.put(data);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void addDownloadTasks(List<IEnhancePoll> datas) {
        if (datas == null || datas.isEmpty()) return;
        List<IEnhancePoll> needProcessList = new ArrayList<>();
        for (int i = 0; i < datas.size(); i++) {
            IEnhancePoll poll = datas.get(i);
            // Only polls that carry at least one URL and have enhance state 4 are kept. Nulls and
            // polls in any other state are skipped.
            if (poll == null || poll.getEnhanceImageUrls().isEmpty()
                    || poll.getEnhanceState() != 4) {
                continue;
            }
            needProcessList.add(poll);
        }
        // All filtering happens before any put, so a batch with nothing eligible queues nothing.
        for (IEnhancePoll data : needProcessList) {
            try {
                LoggerManager.getInstance().logError("下载任务管理", "添加下载任务taskId:" + data.getEnhanceTaskId() + "(setData)");
                pendingPolls.put(data);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void startWorker() {
        // The instance is a singleton, so this creates the only worker thread.
        workerThread = new Thread(this::runQueueLoop);
        workerThread.start();
    }

    private void runQueueLoop() {
        LoggerManager.getInstance().logError("下载任务管理", "任务开启");
        while (!stopped) {
            try {
                // This blocks until a poll is available. An interrupt is printed, and the loop
                // goes on while stopped is false.
                IEnhancePoll data = pendingPolls.take();
                if (data != null) {
                    LoggerManager.getInstance().logError("下载任务管理",
                            "获取下载任务:" + data.getEnhanceTaskId() + " url:" + data.getEnhanceImageUrls());
                    // 检查本地文件是否已存在，存在则直接使用，跳过下载
                    if (!tryUseLocalHdImage(data)) {
                        // The delay is 5 seconds per recorded failure, capped at 15 seconds. With
                        // 0 failures it is 0 ms, with 2 failures 10000 ms, and with 4 failures
                        // 20000 ms is capped to 15000 ms.
                        final long sleepTime = data.getEnhanceFailTime() * 5000L;
                        final long delay = sleepTime > 15000L ? 15000L : sleepTime;
                        // The download runs through DelayedExecutor rather than on this thread, so
                        // the worker goes straight back to take(). processPoll then blocks
                        // whichever thread runs it on the per-URL latches.
                        DelayedExecutor.scheduleDelayed(() -> processPoll(data), delay);
                    }
                }
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void processPoll(IEnhancePoll data) {
        IEnhancePoll avatarBean = data;
        // Dispatch is by concrete type. A poll of any other type is taken and dropped, with no
        // download and no re-queue.
        if (avatarBean instanceof ImageBean) {
            downloadProfileImage((ImageBean) avatarBean);
        } else if (avatarBean instanceof AiDreamDraft) {
            downloadDreamDraft((AiDreamDraft) avatarBean);
        } else if (avatarBean instanceof AiEnhanceTaskData) {
            downloadEnhanceTask((AiEnhanceTaskData) avatarBean);
        }
    }

    private void downloadDreamDraft(AiDreamDraft data) {
        List<String> imageUrls = data.getEnhanceImageUrls();
        // Every URL in this attempt downloads to the same save path.
        String savePath = ProjectManager.getInstance().getEnhanceSavePath(data);
        LoggerManager.getInstance().logError("下载任务管理", "开始下载任务:" + data.enhanceTaskId + " url:" + imageUrls);
        AtomicBoolean success = new AtomicBoolean(false);
        for (String url : imageUrls) {
            CountDownLatch latch = new CountDownLatch(1);
            // The callback object receives this queue, the save path, this URL's latch, the draft
            // and the shared success flag.
            DownloadHelper.getInstance().enqueue2(url, url, savePath,
                    new ImageDownloadProgressRelay(this, savePath, latch, data, success)
            );
            try {
                // The wait ends when the callback counts the latch down on success, failure or an
                // invalid URL, so the URLs are tried strictly one after another.
                latch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            LoggerManager.getInstance().logError("下载任务管理", "开始下载任务:" + data.taskId + " url:" + url + " success:" + !TextUtils.isEmpty(data.getOriginOnTask()));
            // The loop stops once the origin-on-task value is non-empty, while the re-queue below
            // depends on the success flag set in the callback.
            if (!TextUtils.isEmpty(data.getOriginOnTask())) {
                break;
            }
        }
        // Re-queueing happens after every URL has been tried. downloadFailTime is incremented
        // before the item is put back, and the worker reads the failure count only when it takes
        // the item.
        if (!success.get()) {
            data.downloadFailTime++;
            addDownloadTask(data);
            LoggerManager.getInstance().logError("下载任务管理", "下载失败重提交任务:" + data.enhanceTaskId);
            // The raised fail count is saved together with the draft.
            ProjectManager.getInstance().updateDraft(data);
        }

    }

    private boolean applyImplicitWatermark(String savePath, AiDreamDraft data) {
        // An unreadable or invalid file returns false, and nothing is written.
        Bitmap bitmap = BitmapUtil.decodeScaled(savePath, 4096.0F);
        if (!BitmapUtil.isValid(bitmap)) {
            return false;
        }
        // A draft with no style counts as allowing the watermark.
        boolean needImplicitWatermark = data.getDreamStyle() == null || data.getDreamStyle().canAddImplicitWaterMark();
        if (ProvisionalNoticeManager.getInstance().isImplicitWatermarkEnabled() && needImplicitWatermark) {
            Bitmap newBitmap = BitmapUtil.addImplicitWatermark(bitmap, data.getImplicitKey());
            // Only a distinct, valid result replaces the file. The original is recycled first, the
            // watermarked bitmap is saved over savePath, and the result of that save is returned.
            if (BitmapUtil.isValid(newBitmap) && bitmap != newBitmap) {
                if (!bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                boolean success = FileUtils.saveBitmap(newBitmap, savePath);
                BitmapUtil.recycle(newBitmap);
                return success;
            } else {
                BitmapUtil.recycle(bitmap);
            }
        } else {
            BitmapUtil.recycle(bitmap);
        }
        // Returns true when no watermark was needed or the watermark call gave back nothing
        // usable, leaving the file as it was downloaded.
        return true;
    }

    /**
     * 忽略任何错误，只要文件已存在且是有效图片就使用它
     * 调用时机：processPoll 之前（见 runQueueLoop）
     * <p>
     * 任意异常均 catch-return-false，绝不向上抛出
     *
     * @return true = 本地文件有效，已完成任务状态流转；false = 本地文件不可用，走下载流程
     */
    private boolean tryUseLocalHdImage(IEnhancePoll data) {
        try {
            if (data instanceof AiDreamDraft) {
                AiDreamDraft draft = (AiDreamDraft) data;
                // With inJustDecodeBounds set, only the header is read into outWidth and
                // outHeight, and no pixels are allocated. Width and height that are both nonzero
                // count as a usable image.
                if (!draft.enhanceTaskPathIsEmpty() && new File(draft.hdLocalPath).exists()) {
                    // 校验图片是否有效
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(draft.hdLocalPath, options);
                    options.inJustDecodeBounds = false;
                    if (options.outWidth != 0 && options.outHeight != 0) {
                        // State 5, a saved draft and a progress-100 event mark the draft finished
                        // without downloading anything.
                        draft.downloadHdState = 5;
                        ProjectManager.getInstance().updateDraft(draft);
                        EventBus.getDefault().post(new EnhanceTask(draft, 100));
                        return true;
                    }
                }
            } else if (data instanceof ImageBean) {
                ImageBean bean = (ImageBean) data;
                if (!TextUtils.isEmpty(bean.hdImage) && new File(bean.hdImage).exists()) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(bean.hdImage, options);
                    options.inJustDecodeBounds = false;
                    if (options.outWidth != 0 && options.outHeight != 0) {
                        bean.downloadHdState = 5;
                        AiProfileProjectManager.getInstance().updateImageBean(bean);
                        EventBus.getDefault().post(new EnhanceTask(bean, 100));
                        return true;
                    }
                }
            } else if (data instanceof AiEnhanceTaskData) {
                AiEnhanceTaskData taskData = (AiEnhanceTaskData) data;
                // Enhance tasks check their existing result path rather than a separate HD path.
                // Their state is set here but not persisted.
                int[] size = BitmapUtil.getImageSize(taskData.getResultPath());
                if(size[0] > 0 && size[1] > 0) {
                    taskData.setState(5);
                    EventBus.getDefault().post(new EnhanceTask(taskData, 100));
                    return true;
                }
            }
        } catch (Exception ignored) {
        }
        // Any exception, or a file that is missing or zero-sized, falls through to the download
        // path.
        return false;
    }

    private void downloadProfileImage(ImageBean imageBean) {
        List<String> imageUrls = imageBean.getEnhanceImageUrls();
        // The name joins the task id and the current millis, so each attempt, retries included,
        // writes a new .raw file. For example, task 12 gives "ai_profile__enhance_pic12" followed
        // by the millis and ".raw".
        String name = "ai_profile__enhance_pic" + imageBean.getEnhanceTaskId() +
                System.currentTimeMillis() + ".raw";
        String savePath = imageBean.getImageDirPath() + File.separator + name;
        LoggerManager.getInstance().logError("下载任务管理", "开始下载任务:" + imageBean.getEnhanceTaskId() + " url:" + imageUrls);
        for (String url : imageUrls) {
            CountDownLatch latch = new CountDownLatch(1);
            DownloadHelper.getInstance().enqueue2(url, url, savePath,
                    (downloadUrl, current, total, state) ->
                            onProfileImageProgress(savePath, latch, imageBean, downloadUrl, current, total, state)
            );
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // Success is read from hdImage, which onProfileImageProgress sets only after the file
            // passes its check.
            if (!TextUtils.isEmpty(imageBean.hdImage)) {
                break;
            }
        }
        // Success is persisted and posted only here, after the loop. On failure the bean is
        // re-queued after downloadFailTime is incremented, which is not saved.
        if (TextUtils.isEmpty(imageBean.hdImage)) {
            imageBean.downloadFailTime++;
            addDownloadTask(imageBean);
            LoggerManager.getInstance().logError("下载任务管理", "下载失败重提交任务:" + imageBean.getEnhanceTaskId());
        } else {
            LoggerManager.getInstance().logError("下载任务管理", "下载完成:" + imageBean.enhanceTaskId);
            EventBus.getDefault().post(new EnhanceTask(imageBean, 100));
            AiProfileProjectManager.getInstance().updateImageBean(imageBean);
            EventTracker.dreamCompleteSuperSuccess();
        }
    }

    private void downloadEnhanceTask(AiEnhanceTaskData data) {
        String name = "ai_enhance_pic" + data.getEnhanceTaskId() +
                System.currentTimeMillis() + ".raw";
        // The file lands in the app images directory, and the callback then copies it to the
        // task's result path.
        String savePath = AppDirectories.getInstance().getImagesDir() + File.separator + name;
        List<String> imageUrls = data.getEnhanceImageUrls();
        LoggerManager.getInstance().logError("下载任务管理", "开始下载任务:" + data.getEnhanceTaskId() + " url:" + imageUrls);
        AtomicBoolean success = new AtomicBoolean(false);
        for (String url : imageUrls) {
            CountDownLatch latch = new CountDownLatch(1);
            DownloadHelper.getInstance().enqueue2(url, url, savePath,
                    (downloadUrl, current, total, state) ->
                            onEnhanceTaskProgress(savePath, latch, data, success, downloadUrl, current, total, state)
            );
            try {
                latch.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            // success is set only in the SUCCESS branch after the copy, so a file that fails the
            // check moves the loop on to the next URL.
            if (success.get()) {
                break;
            }
        }
        if (!success.get()) {
            // The fail count is raised from getEnhanceFailTime, the same value the worker uses for
            // its retry delay.
            data.setFailTime(data.getEnhanceFailTime() + 1);
            addDownloadTask(data);
        }
    }

    /**
     * 画像图片的下载回调：进度更新、成功校验与失败处理
     */
    private static void onProfileImageProgress(String savePath, CountDownLatch latch,
                                               ImageBean imageBean, String url, long current, long total, DownloadState state) {
        // The method keeps no state of its own: it writes results onto the bean, and
        // downloadProfileImage persists them and posts completion.
        if (state == DownloadState.SUCCESS) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(savePath, options);
            options.inJustDecodeBounds = false;
            // An undecodable file releases the latch without setting hdImage, so the caller tries
            // the next URL.
            if (options.outWidth == 0 || options.outHeight == 0) {
                latch.countDown();
            } else {
                imageBean.hdImage = savePath;
                imageBean.downloadHdState = 5;
                latch.countDown();
            }
        } else if (state == DownloadState.ING) {
            // The progress value is shifted down by 10. 50 of 100 bytes reports 40, and the start
            // reports -10, so an in-flight download never shows 100. Only a completed result posts
            // 100. A total of 0 reports 0.
            int percent = total > 0 ? (int) (current * 1.0f / total * 100 - 10) : 0;
            EventBus.getDefault().post(new EnhanceTask(imageBean, percent));
            LoggerManager.getInstance().logError("下载任务管理", "下载中:" + imageBean.getEnhanceTaskId() + " percent:" + percent);
        } else if (state == DownloadState.FAIL) {
            // FAIL and INVALID_URL only release the latch. ING leaves it held.
            latch.countDown();
        } else if (state == DownloadState.INVALID_URL) {
            latch.countDown();
        }
    }

    private void onDreamDraftProgress(String savePath, CountDownLatch latch,
                                      AiDreamDraft data, AtomicBoolean success, String url, long current, long total,
                                      DownloadState state) {
        if (state == DownloadState.SUCCESS) {
            // This is a full decode rather than a bounds-only read, because the pixels may be
            // needed for local super-resolution.
            Bitmap bitmap = BitmapFactory.decodeFile(savePath);
            if (bitmap == null) {
                latch.countDown();
            } else {
                int width = bitmap.getWidth();
                int height = bitmap.getHeight();
                // Local enhancement runs only when the draft asks for it, the base service reports
                // loaded, and no earlier enhancement of this draft has failed. Once enhanceFail is
                // set, later attempts use the downloaded image as it is.
                if (data.needLocalEnhance() &&
                        ServiceLocator.getInstance().isBaseLoaded() &&
                        !data.enhanceFail) {
                    Bitmap enhanceBitmap = SuperResolution.enhance(bitmap);
                    // If local enhancement fails, enhanceFail is set and the latch is released
                    // without setting success. The draft is then re-queued as a failed download.
                    if (!BitmapUtil.isValid(enhanceBitmap)) {
                        data.enhanceFail = true;
                        BitmapUtil.release(bitmap);
                        latch.countDown();
                        return;
                    }
                    // The enhanced output is capped at 4096 by 4096 and saved as PNG over the
                    // downloaded file, so the steps below read the enhanced image.
                    Bitmap bitmap4096 = BitmapUtil.scaleDown(enhanceBitmap, 4096, 4096);
                    BitmapUtil.save(bitmap4096, "png", savePath);
                    BitmapUtil.release(enhanceBitmap);
                    BitmapUtil.release(bitmap4096);
                }
                BitmapUtil.release(bitmap);
                // width and height were read before the release. Zero in either one releases the
                // latch without success.
                if (width == 0 || height == 0) {
                    latch.countDown();
                } else {
                    // Watermarking rewrites savePath before the result is recorded, and its return
                    // value has no effect on success.
                    applyImplicitWatermark(savePath, data);
                    // saveEnhanceTaskPath() is consulted first. Only when it returns empty is the
                    // result saved and the next step chosen.
                    if (TextUtils.isEmpty(data.saveEnhanceTaskPath())) {
                        ProjectManager.getInstance().saveEnhanceResult(data, savePath);
                        // If the draft still has no enhance task path after saving, a new
                        // enhancement is started in the style's enhanceMode instead of posting
                        // completion.
                        if (data.enhanceTaskPathIsEmpty()) {
                            EnhanceTaskHelper.enhanceDraft(data, data.getDreamStyle().enhanceMode, null);
                        } else {
                            LoggerManager.getInstance().logError("下载任务管理", "下载完成:" + data.enhanceTaskId);
                            EventBus.getDefault().post(new EnhanceTask(data, 100));
                            EventTracker.dreamCompleteSuperSuccess();
                        }
                    }
                    // This is set for any image with nonzero size, whichever branch above ran, so
                    // the draft is not re-queued.
                    success.set(true);
                    latch.countDown();
                }
            }
        } else if (state == DownloadState.ING) {
            // The percentage uses the same shifted formula as the profile callback.
            int percent = total > 0 ? (int) (current * 1.0f / total * 100 - 10) : 0;
            EventBus.getDefault().post(new EnhanceTask(data, percent));
            LoggerManager.getInstance().logError("下载任务管理", "下载中:" + data.enhanceTaskId + " percent:" + percent);
        } else if (state == DownloadState.FAIL) {
            latch.countDown();
        } else if (state == DownloadState.INVALID_URL) {
            latch.countDown();
        }
    }

    /**
     * 增强任务的下载回调：成功校验后复制到结果路径
     */
    private static void onEnhanceTaskProgress(String savePath, CountDownLatch latch,
                                              AiEnhanceTaskData data, AtomicBoolean success, String url, long current, long total, DownloadState state) {
        // ING falls to default, so enhance tasks post no progress events, only the final 100.
        switch (state) {
            case SUCCESS:
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(savePath, options);
                options.inJustDecodeBounds = false;
                if (options.outWidth == 0 || options.outHeight == 0) {
                    latch.countDown();
                } else {
                    // The .raw download is copied to the result path, which tryUseLocalHdImage
                    // checks when this task is next taken from the queue.
                    FileUtils.copyFile(savePath, data.getResultPath());
                    data.setState(5);
                    LoggerManager.getInstance().logError("下载任务管理", "下载完成:" + data.getTaskId());
                    EventBus.getDefault().post(new EnhanceTask(data, 100));
                    success.set(true);
                    latch.countDown();
                }
                break;
            case FAIL:
                latch.countDown();
                break;
            case INVALID_URL:
                latch.countDown();
                break;
            default:
                break;
        }
    }

    /**
     * Holder idiom: the JVM creates INSTANCE once, thread-safely, on the first getInstance call,
     * and that also starts the worker.
     */
    private static class SingletonHolder {
        private static final EnhanceDownloadQueue INSTANCE = new EnhanceDownloadQueue();
    }
}
