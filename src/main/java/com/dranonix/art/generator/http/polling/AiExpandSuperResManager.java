/*
 * Runs one background thread that handles, one at a time, the drafts passed in by the download
 * manager. For each draft it decodes the downloaded image and applies the project's implicit
 * watermark. It then saves the result to the project's expand image path and runs
 * GenerateManager.censorExpand. Only when that callback fires is the draft forwarded to
 * ExpandPostProcessor. A failed decode, a missing project path or a failed save instead sets state
 * code 3 and posts a failed ProjectSummary.
 */
package com.dranonix.art.generator.http.polling;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;

import org.greenrobot.eventbus.EventBus;

import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft;
import com.dranonix.art.generator.bean.aiexpand.AiExpandProject;
import com.dranonix.art.generator.manager.AiExpandProjectManager;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.ProvisionalNoticeManager;
import com.dranonix.art.generator.utils.BitmapUtil;

import event.ProjectSummary;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * 扩图超分任务管理
 */
public class AiExpandSuperResManager {

    private final LinkedBlockingQueue<AiExpandDraft> draftQueue = new LinkedBlockingQueue<>();
    private final long firstDelayMs = 5000;
    private final long maxDelayMs = 10000;
    private Thread workerThread;
    private boolean stopped;

    /**
     * Drafts are processed in the order they were queued. The next take happens as soon as
     * loadAndProcess returns, which can be before censorExpand has called back.
     */
    private void runWorkLoop() {
        LoggerManager loggerManager = LoggerManager.getInstance();
        String tag = "扩图超分任务管理";
        loggerManager.logError(tag, "任务开启");
        while (!stopped) {
            try {
                long currentTime = System.currentTimeMillis();
                AiExpandDraft draft = draftQueue.take();
                if (draft == null) continue;
                LoggerManager.getInstance().logError(tag, "获取超分任务taskId:" + draft.getTaskId());
                loadAndProcess(draft);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs from the censorExpand callback, so forwarding depends on that callback firing.
     */
    private void onSuperResDone(AiExpandDraft item) {
        passThroughDraft(item);
        LoggerManager.getInstance().logError("扩图超分任务管理", "不做超分处理完成taskId:" + item.getTaskId());
    }

    /**
     * 启动工作线程
     */
    private void startWorkerThread() {
        workerThread = new Thread(() -> {
            runWorkLoop();
        });
        workerThread.start();
    }

    private void passThroughDraft(AiExpandDraft item) {
        ExpandPostProcessor.getInstance().enqueue(item);
    }

    /**
     * The save path comes from the project, not the draft. If the project cannot be loaded, the
     * path stays empty and the draft fails.
     */
    private void saveUpscaledBitmap(Bitmap srcBitmap, AiExpandDraft item) {
        String imgPath = null;
        AiExpandProject loadProject = AiExpandProjectManager.getInstance().loadProject(item);
        if (loadProject != null) {
            imgPath = loadProject.getExpandImgPath();
            // The watermark is applied only when the project loads, and the bitmap it returns
            // replaces srcBitmap for the save.
            srcBitmap = ProvisionalNoticeManager.getInstance().applyImplicitWatermark(srcBitmap, loadProject.getImplicitKey(), true);

        }
        if (TextUtils.isEmpty(imgPath)) {
            item.setStateCode(3);
            EventBus.getDefault().post(new ProjectSummary(item.getTaskId(), true));
            return;
        }
        boolean save = BitmapUtil.saveBitmap(srcBitmap, imgPath);
        // The bitmap is recycled whether or not the save succeeded. A failed save marks the draft
        // failed.
        BitmapUtil.recycle(srcBitmap);
        if (!save) {
            LoggerManager.getInstance().logError("扩图超分任务管理", "保存bitmap失败taskId:" + item.getTaskId());
            // A failed save gives the draft state 3 and posts a summary event so listeners see the failure.
            item.setStateCode(3);
            EventBus.getDefault().post(new ProjectSummary(item.getTaskId(), true));
            return;
        }
        // Post-processing is deferred until the censor check calls back.
        GenerateManager.getInstance().censorExpand(item, imgPath, () -> {
            onSuperResDone(item);
        });
    }

    /**
     * Reads the file the download manager copied to the draft's expand path, using decode options
     * from BitmapUtil.
     */
    private void loadAndProcess(AiExpandDraft item) {
        LoggerManager.getInstance().logError("扩图超分任务管理", "直接使用服务器下载的原图作为结果图taskId:" + item.getTaskId());
        String outputPath = item.getExpandImgPath();
        BitmapFactory.Options opts = BitmapUtil.getDecodeOptions(outputPath, 0);
        Bitmap srcBitmap = BitmapFactory.decodeFile(outputPath, opts);
        if (srcBitmap == null || srcBitmap.isRecycled()) {
            LoggerManager.getInstance().logError("扩图超分任务管理", "加载不出bitmap taskId:" + item.getTaskId());
            // An undecodable file gives the draft state 3, and a summary event is posted so
            // listeners see the failure.
            item.setStateCode(3);
            EventBus.getDefault().post(new ProjectSummary(item.getTaskId(), true));
            return;
        }
        LoggerManager.getInstance().logError("扩图超分任务管理", "加载bitmap成功taskId:" + item.getTaskId());
        saveUpscaledBitmap(srcBitmap, item);
    }

    /**
     * The constructor is public, so each new instance would start its own worker thread.
     * getInstance returns the shared one.
     */
    public AiExpandSuperResManager() {
        startWorkerThread();
    }

    private static class InstanceHolder {
        private static final AiExpandSuperResManager instance = new AiExpandSuperResManager();
    }

    public static AiExpandSuperResManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * 对外提供的超分任务提交接口
     *
     * @param item 超分任务项
     */
    public void addSuperResTask(AiExpandDraft item) {
        if (item == null) {
            return;
        }
        try {
            // The queue is unbounded, so put does not block in practice. The log line is written
            // only after the draft is queued.
            draftQueue.put(item);
            LoggerManager.getInstance().logError("扩图超分任务管理", "添加超分任务taskId:" + item.getTaskId());
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
