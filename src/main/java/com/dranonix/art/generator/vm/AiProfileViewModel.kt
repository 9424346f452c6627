/*
 * Backs the AI profile screens. It holds the draft, the project and the style list as LiveData,
 * tracks which styles and images the user has picked, and flattens the project into the row list
 * the detail page shows. Selection methods change the shared selection holders and report side
 * effects through one-shot events such as limitEvent and resetEvent. startGeneration needs
 * projectLiveData and styleListLiveData to be set first, and it hands the whole style list to
 * AiProfileTaskHandler.
 */
package com.dranonix.art.generator.vm

import android.app.Activity
import android.text.TextUtils
import app.billing2.BillingCatalog
import app.generator.task.TaskErrorCode
import app.livedata.DistinctLiveData
import app.livedata.EventLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.bean.AiProfileProjectDetailBean
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle
import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject.ImageBean
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject.StyleAlbum
import com.dranonix.art.generator.helper.AiProfileTaskHandler
import com.dranonix.art.generator.repository.taskData.TaskAiProfileData

class AiProfileViewModel : ViewModel() {

    companion object {
        /**
         * The task handler calls this back with a style album; the ad flag is on only while
         * BillingCatalog.isPurchased() returns false.
         */
        private fun openStyleAlbumDialog(activity: Activity, styleAlbum: AiProfileProject.StyleAlbum) {
            AiDreamLaunchHelper(activity)
                .setStyleAlbum(styleAlbum)
                .setShowAd(!BillingCatalog.isPurchased())
                .start()
        }

        private fun onTaskResult(taskErrorCode: TaskErrorCode) {
        }
    }

    val draftLiveData = MutableLiveData<AiProfileDraft>()
    val projectLiveData = MutableLiveData<AiProfileProject>()
    val itemCount = DistinctLiveData(0)
    val styleListLiveData = MutableLiveData<List<AiProfileStyle>>()
    val selectedStyleIds = MutableLiveData<HashSet<String>>(hashSetOf())

    val selectedStyleId = DistinctLiveData("")     // 项目详情页，点击切换选择风格
    val selectedImagePaths = DistinctLiveData(mutableListOf<String>()) // 记录风格下的选择图片，切换风格时清空

    val pendingEvent = EventLiveData<Boolean>()
    val pathsEvent = EventLiveData<List<String>>()
    val limitEvent = EventLiveData<Boolean>()
    val resetEvent = EventLiveData<Boolean>()

    fun selectStyle(styleId: String) {
        // Acts only when the new id or the current selection is empty, so switching between two
        // non-empty ids changes nothing. On a real change the picked image list is cleared in
        // place, which does not notify its observers, so resetEvent carries that signal.
        if (TextUtils.isEmpty(styleId) || TextUtils.isEmpty(selectedStyleId.value)) {
            if (styleId != selectedStyleId.value) {
                selectedImagePaths.value!!.clear()
                resetEvent.value = true
            }
            selectedStyleId.value = styleId
        }
    }

    fun toggleStyleSelection(styleId: String) {
        // Removing an id always succeeds, but adding one is refused with limitEvent once the set
        // holds AiProfileViewModel2.maxStyleCount ids. The same set instance is edited and then
        // reassigned so that observers of selectedStyleIds are notified.
        val set = selectedStyleIds.value ?: hashSetOf()
        if (!set.remove(styleId)) {
            // 不在则尝试添加，先检查上限
            if (set.size >= AiProfileViewModel2.maxStyleCount) {
                limitEvent.value = true
            } else {
                set.add(styleId)
            }
        }
        selectedStyleIds.value = set
    }

    // 根据当前项目构建详情页列表，没有项目时返回空列表
    fun buildDetailList(): MutableList<AiProfileProjectDetailBean> {
        // Rows come in a fixed order: the kind-2 row, then an optional recent-saves block (a
        // kind-4 row and its images), then each kept album as a kind-1 row followed by its images,
        // and finally a kind-3 row. Every row carries the draft's twins path, or an empty string
        // when there is no draft.
        val beans = mutableListOf<AiProfileProjectDetailBean>()

        val originImagePath = draftLiveData.value?.displayTwinsPath ?: ""
        val project = projectLiveData.value ?: return beans

        // 原始图
        beans.add(AiProfileProjectDetailBean(
            2,
            originImagePath,
            StyleAlbum(),
            ImageBean()
        ))

        // 最近保存的图片
        project.recentSaveImageBean?.let { recentSaveImages ->
            if (recentSaveImages.isNotEmpty()) {
                beans.add(AiProfileProjectDetailBean(
                    4,
                    originImagePath,
                    StyleAlbum(),
                    ImageBean()
                ))

                // 排除标题外就是图片，数量未知，手动加左右排列位
                var isLeft = 1
                // isLeft advances only when an album is found, so skipped items keep the
                // left/right pattern unbroken. For three recent items where the second has no
                // album, the first and third become left and right. Only these rows pass true as
                // the last argument.
                for (recentSaveItem in recentSaveImages) {
                    val album = project.getStyleAlbumById(recentSaveItem.styleId)
                    album?.let {
                        beans.add(AiProfileProjectDetailBean(
                            0,
                            originImagePath,
                            album,
                            recentSaveItem,
                            isLeft % 2 == 1,
                            true
                        ))
                        isLeft++
                    }
                }
            }
        }

        for (styleAlbum in project.styleAlbums) {
            if (styleAlbum.isDeleteAll) continue // 全删的风格集直接舍弃

            beans.add(AiProfileProjectDetailBean(
                1,
                originImagePath,
                styleAlbum,
                ImageBean()
            ))

            // 后面就是照片了
            var lastImageIndex = 1
            // The emptiness check is on imageBeans, but the rows come from displayImageBeans, so
            // an album whose display list is empty gets its header and no image rows.
            if (!styleAlbum.imageBeans.isNullOrEmpty()) {
                for (styleBean in styleAlbum.displayImageBeans) {
                    beans.add(AiProfileProjectDetailBean(
                        0,
                        originImagePath,
                        styleAlbum,
                        styleBean,
                        lastImageIndex % 2 == 1
                    ))
                    lastImageIndex += 1
                }
            } else {
                // 没有图片时，用 12 个空图占位
                for (index in 1..12) {
                    beans.add(AiProfileProjectDetailBean(
                        0,
                        originImagePath,
                        styleAlbum,
                        ImageBean(),
                        index % 2 == 1
                    ))
                }
            }
        }

        beans.add(AiProfileProjectDetailBean(
            3,
            originImagePath,
            StyleAlbum(),
            ImageBean()
        ))

        return beans
    }

    // 开始生成
    fun startGeneration(activity: Activity, path: String, twinsPath: String) {
        // Both the project and the style list must be loaded, or nothing starts; an empty style
        // list builds the handler but starts no task.
        projectLiveData.value ?: return
        val allStyle = styleListLiveData.value ?: return

        val taskHandler = AiProfileTaskHandler(activity, {
            openStyleAlbumDialog(activity, it)
        }, {
            onTaskResult(it)
        })

        if (allStyle.isNotEmpty()) {
            taskHandler.startTask(TaskAiProfileData(path, twinsPath, allStyle, -1))
        }
    }
}
