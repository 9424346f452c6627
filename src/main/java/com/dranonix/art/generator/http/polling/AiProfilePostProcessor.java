/*
 * Runs one background worker that post-renders AI profile style albums one at a time. Albums reach
 * a blocking queue through enqueue or enqueueDrafts, and the worker thread started in the
 * constructor takes them in order. For each album the worker builds source and output path pairs,
 * hands them to the render repository and waits on a latch for the callback. Afterwards it resets
 * the album's task state, persists the album and its draft through the project manager and posts a
 * ProjectItem on the default EventBus.
 */
package com.dranonix.art.generator.http.polling;

import android.util.Log;

import org.greenrobot.eventbus.EventBus;

import com.weltetec.render.aiprofile.AiProfilePostRenderer;
import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft;
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject;
import com.dranonix.art.generator.manager.LoggerManager;
import com.dranonix.art.generator.manager.AiProfileProjectManager;
import com.dranonix.art.generator.repository.aiprofile.AiProfilePostRenderRepository;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.LinkedBlockingQueue;

import kotlin.Unit;

import event.ProjectItem;

import kotlin.jvm.functions.Function1;

public class AiProfilePostProcessor {
    /**
     * Unbounded queue shared between callers and the worker thread, so put does not wait for
     * capacity, and take blocks the worker while the queue is empty.
     */
    private final LinkedBlockingQueue<AiProfileProject.StyleAlbum> taskQueue = new LinkedBlockingQueue<>();
    private boolean stopped;
    private final long pollIntervalMs = 5_000L;
    private final long waitTimeoutMs = 10_000L;
    private Thread worker;


    /**
     * The holder class is initialized by the JVM once, on the first call, and that construction
     * also starts the worker thread.
     */
    public static AiProfilePostProcessor getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private static class InstanceHolder {
        private static final AiProfilePostProcessor INSTANCE = new AiProfilePostProcessor();
    }

    /**
     * Runs runLoop on a new thread, and each constructed instance starts its own.
     */
    private void startThread() {
        worker = new Thread(()->this.runLoop());
        worker.start();
    }

    public AiProfilePostProcessor() {
        startThread();
    }

    /**
     * Albums without an image list are dropped here. An interrupt during put is printed and the
     * album is not queued.
     */
    public void enqueue(AiProfileProject.StyleAlbum task) {
       if (task == null || task.imageBeans == null) {
           return;
       }
        try {
            taskQueue.put(task);
            LoggerManager.getInstance().logError("AiProfile后处理任务管理", "添加AiProfile后处理任务taskId:" + task.taskId);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    public void enqueueDrafts(List<AiProfileDraft> drafts) {
        if (drafts == null || drafts.size() == 0) {
            return;
        }
        List<AiProfileProject.StyleAlbum> list = new ArrayList<>();
        for (int i = 0; i < drafts.size(); i++) {
            AiProfileDraft draft = drafts.get(i);
            if (draft == null) {
                continue;
            }
            AiProfileProject project = AiProfileProjectManager.getInstance().loadProject(draft);
            if (project == null || project.styleAlbums == null) {
                continue;
            }
            for (AiProfileProject.StyleAlbum styleAlbum : project.styleAlbums) {
                // Only albums in state 5 are collected across all loaded projects. Null drafts,
                // drafts whose project fails to load and projects without albums are skipped.
                if (styleAlbum.taskState == 5) {
                    list.add(styleAlbum);
                }
            }
        }
        if (list.isEmpty()) {
            return;
        }
        // Sorted newest commit first, and the FIFO queue keeps that order after anything already
        // waiting.
        Collections.sort(list, AiProfilePostProcessor::compareByCommitTime);
        for (AiProfileProject.StyleAlbum styleAlbum : list) {
            try {
                LoggerManager.getInstance().logError("AiProfile后处理任务管理", "添加后处理任务taskId:" + styleAlbum.taskId + "(setData)");
                taskQueue.put(styleAlbum);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Descending by taskCommitTime: for times 100 and 200, Long.compare(200, 100) returns 1, so
     * the album committed at 100 sorts after the one at 200. A null on either side compares as
     * equal.
     */
    private static int compareByCommitTime(AiProfileProject.StyleAlbum o1, AiProfileProject.StyleAlbum o2) {
        if (o1 == null || o2 == null) {
            return 0;
        }
        return Long.compare(o2.taskCommitTime, o1.taskCommitTime);
    }

    private void runLoop() {
        LoggerManager.getInstance().logError("AiProfile后处理任务管理", "任务开启");
        while (!stopped) {
            try {
                // Albums are processed strictly one after another, because the next take happens
                // only after processTask has returned.
                AiProfileProject.StyleAlbum task = taskQueue.take();
                processTask(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
    }

    private void processTask(AiProfileProject.StyleAlbum task) {
        Log.e("AiProfile后处理任务管理", "dealTask: " + task.taskId);
        CountDownLatch latch = new CountDownLatch(1);
        // An album whose image list became empty after enqueue returns here with no state reset,
        // persistence or event.
        if (task.imageBeans == null || task.imageBeans.size() == 0) {
            return;
        }
        List<AiProfilePostRenderer.RenderPath> paths = new ArrayList<>();
        for (AiProfileProject.ImageBean imageBean : task.imageBeans) {
            String resName = imageBean.getResultImageFileName();
            // Each output is the image directory joined with the result file name, paired with the
            // source image path in the same order as imageBeans.
            String output = imageBean.getImageDirPath() + File.separator + resName;
            paths.add(new AiProfilePostRenderer.RenderPath(imageBean.getResImagePath(), output));
        }
        AiProfilePostRenderRepository aiProfilePostRenderRepository = new AiProfilePostRenderRepository();
        aiProfilePostRenderRepository.tryPostRender(task.aiProfileStyle.getStyleId(), paths, new Function1<List<AiProfilePostRenderer.RenderResult>, Unit>() {
            @Override
            public Unit invoke(final List<AiProfilePostRenderer.RenderResult> renderResults) {
                if (renderResults != null && renderResults.size() != 0) {
                    // Results are matched to images by index and bounded by the shorter list, so
                    // with 3 results and 2 images only the first two are read. Only successful
                    // results set resultImage, and failed images keep their previous value.
                    for (int i = 0; i < renderResults.size() && i < task.imageBeans.size();++i) {
                        AiProfilePostRenderer.RenderResult result = renderResults.get(i);
                        if (result.getResult()) {
                            task.imageBeans.get(i).resultImage = task.imageBeans.get(i).getResultImageFileName();
                        }
                    }
                }
                // The latch is counted down on every callback, even with no results, so the worker
                // resumes once the callback has run.
                latch.countDown();
                return null;
            }
        });
        // Block the worker thread until the render callback has run
        try {
            latch.await();
        } catch (InterruptedException e) {
            // The interrupt is rethrown unchecked, so runLoop's catch of InterruptedException does
            // not handle it and the worker thread ends.
            throw new RuntimeException(e);
        }
        // The state is reset to 0 whether or not any image rendered, and the album and its draft
        // are persisted before the event is posted from the worker thread.
        task.taskState = 0;
        AiProfileProjectManager.getInstance().updateAlbumTaskState(task);
        AiProfileProjectManager.getInstance().updateDraftFromAlbum(task);
        ProjectItem projectItem = new ProjectItem(task, 100, task.getDownloadResUrl());

        EventBus.getDefault().post(projectItem);
    }
}
