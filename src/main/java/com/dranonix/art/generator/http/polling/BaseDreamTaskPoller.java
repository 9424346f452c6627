/*
 * Runs a background loop that takes queued drafts in batches of up to ten, oldest commit time
 * first, and hands each batch to sendQuery. It then holds the loop until the round's callback has
 * slept out the query timeout. The loop thread created by startThread shares currentBatch, the
 * querying flag and sleepCount with whichever thread runs that callback. emptyQueueLock parks the
 * loop while the queue is empty, and addDreamTasks wakes it. The constructor starts nothing, so a
 * subclass must call startThread and override sendQuery, and sendQuery must run the callback it is
 * given once its query is done.
 */
package com.dranonix.art.generator.http.polling;

import com.dranonix.art.generator.bean.aidream.AiDreamDraft;
import com.dranonix.art.generator.manager.LoggerManager;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.PriorityBlockingQueue;

import analytics.EventTracker;

public class BaseDreamTaskPoller{

    /**
     * Step length of the wait after each query; because it is static, a change applies to every
     * poller at once.
     */
    public static int pollIntervalMs = 5 * 1000;

    /**
     * Rebuilt at the start of each round, so whatever sendQuery reads from it belongs only to that
     * round's batch.
     */
    protected final List<AiDreamDraft> currentBatch = new ArrayList<>();

    protected Thread pollThread;

    protected final boolean enabled = true;
    protected boolean stopped = false;

    /**
     * 是否正在查询任务
     */
    protected boolean querying = false;

    /**
     * 任务队列，优先级规则：按提交时间先后，先提交的先查询
     */
    protected final PriorityBlockingQueue<AiDreamDraft> waitingQueue = new PriorityBlockingQueue<>(20,  new Comparator<AiDreamDraft>() {
        @Override
        public int compare(AiDreamDraft o1, AiDreamDraft o2) {
            return Long.compare(o1.taskCommitTime, o2.taskCommitTime);
        }
    });

    /**
     * 本轮已sleep次数
     */
    protected int sleepCount = 0;

    protected final Object emptyQueueLock = new Object(); // 队列为空时等待，添加任务后通知
    protected final Object queryingLock = new Object(); // 用于通知本次压单任务查询结果

    /**
     * 每轮查询的等待时长
     */
    protected volatile int queryTimeoutMs = 30 * 1000;

    public BaseDreamTaskPoller() {
    }

    protected void startThread(){
        pollThread = new Thread(()-> {
            pollLoop();
        });
        pollThread.start();
    }


    /**
     * 查询任务循环 提交查询请求--等待若干后面继续提交
     */
    private void pollLoop(){
        LoggerManager.getInstance().logError("查询任务轮询","任务开启");
        while (!stopped){
            // 上一轮查询任务没有结束将会等待
            synchronized (queryingLock){
                // Blocks only while the previous round's callback has not yet reset querying and
                // sent its notify.
                if (querying){
                    try {
                        LoggerManager.getInstance().logError("查询任务轮询","查询锁wait");
                        queryingLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LoggerManager.getInstance().logError("查询任务轮询","pass onQueryingLock");
            // The emptiness check and the wait share the lock used by notify, so no add is
            // missed.
            synchronized (emptyQueueLock){
                if (waitingQueue.isEmpty()){
                    try {
                        LoggerManager.getInstance().logError("查询任务轮询","队列空锁wait");
                        emptyQueueLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }
            LoggerManager.getInstance().logError("查询任务轮询","pass emptyLock");;
            List<AiDreamDraft> tasks = new ArrayList<>();
            // Caps a batch at ten, but duplicates (by equals) are polled and dropped, so a queue
            // holding A, A, B yields the batch A, B.
            int numberOfTasksToExtract = Math.min(10, waitingQueue.size());
            for ( int i = 0;i < numberOfTasksToExtract && !waitingQueue.isEmpty();i++){
                AiDreamDraft task = waitingQueue.poll();
                /*
                 * 因重进导致waitingQueue任务重复
                 * 在添加之前判断该任务是否已经有一份在待处理队列中，有则不在添加
                 */
                if (task != null && !tasks.contains(task)){
                    tasks.add(task);
                }
            }
            currentBatch.clear();
            currentBatch.addAll(tasks);

            for (AiDreamDraft task:currentBatch){
                LoggerManager.getInstance().logError("查询任务轮询","本次查询任务 id："+task.taskId+" 提交时间："+task.taskCommitTime);
            }

            LoggerManager.getInstance().logError("查询任务轮询","本次查询任务数量: "+currentBatch.size());
            // Set before sendQuery so that the next pass of the loop stops at queryingLock until
            // awaitQueryRound clears it.
            querying = true;
            sendQuery(this::awaitQueryRound);
        }
    }

    // 需由子类重写
    protected void sendQuery(Runnable callback){
        throw new NullPointerException();
    }

    /**
     * @description 等待本轮轮询间隔结束后释放查询锁
     */
    private void awaitQueryRound(){
        try {
            // 等待若干秒后再查询新任务
            while (queryTimeoutMs > sleepCount * pollIntervalMs) {
                Thread.sleep(pollIntervalMs);
                sleepCount++;
                LoggerManager.getInstance().logError("查询任务轮询","本次轮询sleep: "+sleepCount);
            }
        } catch (InterruptedException e) {
            // Ignore
        }
        // Cleared before the notify so the woken loop passes its querying check. sleepCount must
        // go back to zero or the next round would sleep less.
        querying = false;
        sleepCount = 0;
        synchronized (queryingLock){
            LoggerManager.getInstance().logError("查询任务轮询","本次查询处理完成,查询锁notify");
            queryingLock.notify();
        }
    }

    /**
     * @description 添加dream任务
     * @param taskList dream任务列表
     */
    protected void addDreamTasks(List<AiDreamDraft> taskList){
        for (AiDreamDraft task:taskList){
            LoggerManager.getInstance().logError("查询任务轮询","添加任务taskId:"+task.taskId+"(addDreamTasks)");
        }
        // Tasks are added before the notify under emptyQueueLock, so a loop about to check for
        // emptiness already sees them.
        waitingQueue.addAll(taskList);
        synchronized (emptyQueueLock){
            LoggerManager.getInstance().logError("查询任务轮询","队列空锁notify");
            emptyQueueLock.notify();
        }
    }

    public void setQueryTimeout(int seconds){
        this.queryTimeoutMs = seconds;
    }

    protected void reportWaitTime(AiDreamDraft task) {
        if (task == null) {
            return;
        }
        long base = task.taskCommitTime;
        if (base == 0) {
            return;
        }
        long time = System.currentTimeMillis() - base;
        if (time <= 0) {
            return;
        }
        // Elapsed milliseconds are truncated to whole seconds, so 10999 ms counts as 10 s and
        // lands in the first bucket. A commit time of 0, or a clock behind it, reports nothing.
        time /= 1000;
        if (time <= 10) {
            EventTracker.submitTaskUrl0To10s();

        } else if (time <= 20) {
            EventTracker.submitTaskUrl11To20s();

        } else if (time <= 30) {
            EventTracker.submitTaskUrl21To30s();

        } else if (time <= 60) {
            EventTracker.submitTaskUrl31To60s();

        } else if (time<= 180) {
            EventTracker.submitTaskUrl61To3Min();

        } else {
            EventTracker.submitTaskUrlOver3Min();
        }
    }

}
