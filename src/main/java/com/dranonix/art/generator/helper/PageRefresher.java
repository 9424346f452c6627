/*
 * Holds one app-wide switcher that sets AILabViewModel.selectedIndex on the main thread. Each
 * request first clears every pending post on its handler, so only the latest page request takes
 * effect. setViewModel must be called before any request does anything.
 */
package com.dranonix.art.generator.helper;

import android.os.Handler;
import android.os.Looper;

import com.dranonix.art.generator.vm.AILabViewModel;

public class PageRefresher {
    /**
     * The handler is private, so clearing it touches only this class's posts.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private int pendingPage;
    private AILabViewModel viewModel;

    /**
     * The holder class is loaded on the first call, which gives lazy, thread-safe creation under
     * JVM class-initialisation rules.
     */
    public static PageRefresher getInstance() {
        return SingletonHolder.instance;
    }

    private void applyNow(int pageNum) {
        viewModel.selectedIndex.setValue(pageNum);
    }

    private void applyDelayed(int pageNum) {
        viewModel.selectedIndex.setValue(pageNum);
    }

    public void setViewModel(AILabViewModel viewModel) {
        this.viewModel = viewModel;
    }

    public void setPageImmediately(int pageNum) {
        // check viewModel
        if (viewModel == null) {
            return;
        }

        // 已经要显示这个page了，不再重复
        if (pageNum == viewModel.selectedIndex.getValue()) {
            return;
        }

        // 更新待显示的
        this.pendingPage = pageNum;

        // 清除该Handler上所有待处理的任务
        mainHandler.removeCallbacksAndMessages(null);

        // 添加一个马上执行的动作
        mainHandler.post(() -> {
            applyNow(pageNum);
        });
    }

    public void setPageDelayed(long delayMs, int pageNum) {
        // check viewModel
        if (viewModel == null) {
            return;
        }

        // 已预约切换到这个page了，不再重复
        if (pendingPage == pageNum) {
            return;
        }

        // 更新待显示的
        this.pendingPage = pageNum;

        // 清除该Handler上所有待处理的任务
        mainHandler.removeCallbacksAndMessages(null);

        // 添加一个延时指定时间执行的动作
        mainHandler.postDelayed(() -> {
            applyDelayed(pageNum);
        }, delayMs);
    }

    private static class SingletonHolder {
        private static final PageRefresher instance = new PageRefresher();
    }
}
