/*
 * Builds and starts the AiDreamLoading4Activity screen from a weakly held BaseDialogActivity.
 * Chained setters collect a channel type, an ad flag and a list of loading-bean ids, and launch
 * copies them into intent extras. If the activity has already been garbage-collected, launch does
 * nothing. setProjectId and setLoadingBeanIds both replace the whole id list, so whichever is
 * called last decides what is sent.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.content.Intent
import com.dranonix.art.generator.activity.AiDreamLoading4Activity
import com.dranonix.art.generator.activity.BaseDialogActivity
import java.io.Serializable
import java.lang.ref.WeakReference

/**
 * AiDreamLoading页面启动器 - 使用 WeakReference 防止内存泄漏
 */
class AiDreamLoadingLauncher(activity: BaseDialogActivity) {

    private val activityRef = WeakReference(activity)
    private val loadingBeanIds = mutableListOf<Long>()
    private var channelType: Int = 0
    private var needShowAd: Boolean = false

    fun setChannelType(channelType: Int): AiDreamLoadingLauncher {
        this.channelType = channelType
        return this
    }

    fun setProjectId(id: Long): AiDreamLoadingLauncher {
        // Clearing first makes a single project id replace any earlier list instead of adding to
        // it.
        loadingBeanIds.clear()
        loadingBeanIds.add(id)
        return this
    }

    fun setLoadingBeanIds(ids: LongArray?): AiDreamLoadingLauncher {
        loadingBeanIds.clear()
        // A null array leaves the list empty, so launch then sends an empty array.
        ids?.forEach { id ->
            loadingBeanIds.add(id)
        }
        return this
    }

    fun setNeedShowAd(needShowAd: Boolean): AiDreamLoadingLauncher {
        this.needShowAd = needShowAd
        return this
    }

    fun launch() {
        activityRef.get()?.let { activity ->
            val intent = Intent(activity, AiDreamLoading4Activity::class.java).apply {
                putExtra("needShowAd", needShowAd)
                putExtra("channelType", channelType)
                // The list becomes a boxed Array<Long>, which is passed as a Serializable extra
                // rather than as a long array.
                putExtra("loadingBeanIdList", loadingBeanIds.toTypedArray() as Serializable)
            }
            activity.startActivity(intent)
        }
    }
}
