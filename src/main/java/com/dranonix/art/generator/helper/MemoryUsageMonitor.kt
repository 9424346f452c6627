/*
 * Keeps a running total of pending costs summed from four project managers and refreshes it
 * through a Handler on the main looper. Each handled message recomputes the total and then
 * schedules another refresh one second later, but only while the total is non-zero. Polling
 * therefore stops once nothing is pending and resumes after requestRefresh. The single instance is
 * created lazily, and construction itself queues the first refresh.
 */
package com.dranonix.art.generator.helper

import android.os.Handler
import android.os.Looper
import android.os.Message
import com.dranonix.art.generator.manager.AiExpandProjectManager
import com.dranonix.art.generator.manager.CameraProjectManager
import com.dranonix.art.generator.manager.MvProjectManager
import com.dranonix.art.generator.manager.ProjectManager

/**
 * 内存占用监视器.
 */
class MemoryUsageMonitor {
    /**
     * Bound to the main looper, so refreshUsage and every write to usageTotal run on the main
     * thread, whichever thread calls requestRefresh.
     */
    private val handler = Handler(Looper.getMainLooper(), ::handleMessage)
    private var usageTotal = 0
    private var pollTask: Runnable? = Runnable {
        scheduleRefresh()
    }

    companion object {
        private val instanceLazy = lazy(LazyThreadSafetyMode.SYNCHRONIZED) { MemoryUsageMonitor() }
        @JvmStatic
        fun getInstance() = instanceLazy.value
    }

    private fun handleMessage(msg: Message): Boolean {
        if (msg.what == MSG_ID_REFRESH) {
            refreshUsage()
        }
        // Runs after every handled message, whatever its what value, to chain the next poll.
        pollTask?.run()
        return true
    }

    init {
        requestRefresh()
    }

    private fun scheduleRefresh() {
        // Zero means nothing is pending, so the loop ends here until requestRefresh starts it
        // again.
        if (usageTotal == 0) {
            return
        }
        val msg = handler.obtainMessage()
        msg.what = MSG_ID_REFRESH
        handler.sendMessageDelayed(msg, 1000)
    }

    /**
     * 获取总占用内存. 未登录时为-1.
     */
    fun getUsage(): Int {
        // Returns -1 when logged out, even if pending costs exist.
        val isLogin = WxLoginHelper.getInstance().isLoggedIn()
        return if (isLogin) usageTotal else -1
    }

    fun requestRefresh() {
        val msg = handler.obtainMessage()
        msg.what = MSG_ID_REFRESH
        // 确保不频率过高.
        handler.removeMessages(MSG_ID_REFRESH)
        handler.sendMessage(msg)
    }

    private fun refreshUsage() {
        // Reset before summing, so each refresh reflects only the current pending amounts.
        usageTotal = 0
        // 普通图片的占用.
        usageTotal += ProjectManager.getInstance().totalCardDemand
        // 短视频生成的占用.
        usageTotal += MvProjectManager.getInstance().pendingPointCost
        // 延伸图的占用.
        usageTotal += AiExpandProjectManager.getInstance().pendingCost
        // 相机方案输出的占用.
        usageTotal += CameraProjectManager.getInstance().getPendingCost()
    }
}

private const val MSG_ID_REFRESH = 1
