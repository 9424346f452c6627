/*
 * Holds media files grouped by kind for a paged picker, with one page per kind. loadData reads the
 * kinds on the IO dispatcher. It then builds an extra kind holding every file sorted newest first,
 * and puts that kind at the front. getItemsAt and loadPage feed each page to a grid view, with any
 * demo items placed ahead of the files. setDemoData supplies those demo items along with the
 * total, loading flag, tip text and tip type that later calls read. Scroll and loading signals go
 * out through shared flows that keep no replay, so only collectors already subscribed see them.
 */
package com.dranonix.art.generator.vm

import android.content.Context
import android.text.TextUtils
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.media.FileItem
import com.dranonix.art.generator.bean.media.FileKind
import com.dranonix.art.generator.bean.media.MediaDemo
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ArtTemplateSelectImageTipDialog
import com.dranonix.art.generator.dialog.ImgToTxtSelectImageTipDialog
import com.dranonix.art.generator.dialog.LineartHueSelectImageTipDialog
import com.dranonix.art.generator.dialog.PostureSelectImageTipDialog
import com.dranonix.art.generator.dialog.SketchSelectImageTipDialog
import com.dranonix.art.generator.view.mediaselect.MediaGridView
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import media.MediaRepository

class MediaPagerViewModel : ViewModel() {

    data class UIState(
        val selectTag: String,
        val selectItems: List<FileItem>
    )

    // 媒体数据仓库
    private val repository = MediaRepository()

    // 文件类型列表
    private val mutableFileKinds = MutableStateFlow<List<FileKind>>(emptyList())
    val fileKinds: StateFlow<List<FileKind>> = mutableFileKinds

    // MediaDemos 列表
    private val mediaDemos = MutableStateFlow<List<MediaDemo>>(emptyList())

    // 总数
    private val totalCount = MutableStateFlow(0)

    // 是否正在加载
    private val isLoading = MutableStateFlow(false)

    // 提示弹窗类型
    private val tipType = MutableStateFlow(0)

    // 当前索引
    private val currentIndex = MutableStateFlow(1)

    // 当前显示的演示提示文本
    private val demoTipText = MutableStateFlow("")
    val demoTip: StateFlow<String> = demoTipText

    // UI 选择状态
    private val uiState = MutableStateFlow(UIState("", emptyList()))
    val uiStateFlow: StateFlow<UIState> = uiState

    // 滚动位置事件共享流
    private val scrollEvents = MutableSharedFlow<Int>()

    // 加载状态事件共享流
    private val loadingEvents = MutableSharedFlow<Boolean>()

    /**
     * 选择指定索引的项目。
     *
     * @param index 要选择的项目的索引
     */
    fun selectKind(index: Int) {
        val kinds = fileKinds.value
        // An index outside the loaded kinds is ignored and leaves the selected tag unchanged.
        if (index in kinds.indices) {
            uiState.value =
                uiStateFlow.value.copy(selectTag = kinds[index].kindName)
        }
    }

    /**
     * 获取文件总数。
     *
     * @return 文件总数
     */
    fun getTotalCount(): Int {
        return totalCount.value
    }

    /**
     * 获取文件类型数量。
     *
     * @return 类型数量
     */
    fun getFileKindCount(): Int {
        return fileKinds.value.size
    }

    /**
     * 获取指定位置的文件项列表。
     * 如果有 MediaDemos 数据，会添加到列表顶部。
     *
     * @param position 要获取的文件项列表的位置
     * @return 指定位置的文件项列表
     */
    fun getItemsAt(position: Int): List<FileItem> {
        val result = ArrayList<FileItem>()

        val kinds = fileKinds.value
        // When position has no kind, as before loadData finishes, the result holds only the demo
        // items.
        if (kinds.size > position) {
            result.addAll(kinds[position].fileItems)
        }

        if (mediaDemos.value.isNotEmpty()) {
            for (mediaDemo in mediaDemos.value) {
                // Each demo is inserted at index 0, so their order is reversed: demos [A, B]
                // before files [F] give [B, A, F].
                result.add(0, FileItem(mediaDemo))
            }
        }
        return result
    }

    /**
     * 检查是否正在加载数据。
     *
     * @return 如果正在加载则返回 true，否则返回 false
     */
    fun isLoading(): Boolean {
        return isLoading.value
    }

    /**
     * 从媒体仓库加载所有媒体数据。
     * 根据演示模式加载不同的数据源，并按时间降序排序。
     */
    fun loadData() {
        viewModelScope.launch {
            // With no buffer and no replay, an emit with no subscribers is dropped; with
            // subscribers it suspends until each has received the value.
            loadingEvents.emit(true)
            val kinds = kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
                // The demo flag is read once per load, so changing it later has no effect until
                // loadData runs again.
                if (isDemoEnabled()) {
                    // 加载演示数据
                    repository.loadDemoFileKinds()
                } else {
                    repository.loadFileKinds()
                }
            }
            val all = ArrayList<FileItem>()
            for (kind in kinds) {
                all.addAll(kind.fileItems)
            }
            all.sortWith { o1, o2 -> compareByDate(o1, o2) }
            // The combined kind sits at index 0, so page positions shift by one: kinds [Photos,
            // Videos] become [All, Photos, Videos], and page 1 shows Photos.
            val allKind = FileKind(App.appContext.getString(R.string.All), all)
            val result = kinds.toMutableList()
            result.add(0, allKind)

            mutableFileKinds.value = result

            // 如果当前未选择任何标签，且列表不为空，则默认选择第一个标签（通常是"全部"）
            if (result.isNotEmpty() && TextUtils.isEmpty(uiStateFlow.value.selectTag)) {
                uiState.value = uiStateFlow.value.copy(selectTag = result[0].kindName)
            }
            loadingEvents.emit(false)
        }
    }

    /**
     * 加载指定位置的媒体数据到媒体选择页面。
     *
     * @param index 要加载的页面索引
     * @param mediaSelectPage 媒体选择页面视图
     */
    fun loadPage(index: Int, mediaSelectPage: MediaGridView) {
        // The total and loading values come from setDemoData, not from the loaded kinds.
        mediaSelectPage.loadMedia(getItemsAt(index), getTotalCount(), isLoading())
    }

    /**
     * 滚动到指定索引位置。
     *
     * @param index 要滚动到的位置索引
     */
    fun scrollTo(index: Int) {
        viewModelScope.launch {
            // 发射滚动事件，由UI层监听并执行
            scrollEvents.emit(index)
        }
    }

    /**
     * 获取滚动事件共享流。
     *
     * @return 滚动事件共享流
     */
    val scrollEventsFlow: SharedFlow<Int> = scrollEvents

    /**
     * 获取加载状态事件共享流。
     *
     * @return 加载状态事件共享流
     */
    val loadingEventsFlow: SharedFlow<Boolean> = loadingEvents

    companion object {
        // 演示模式开关，用于切换加载的数据源
        private var demoEnabled = false

        /**
         * 检查演示模式是否启用。
         *
         * @return 如果演示模式启用则返回 true，否则返回 false
         */
        fun isDemoEnabled(): Boolean {
            return demoEnabled
        }

        /**
         * 设置演示模式的启用状态。
         *
         * @param enabled 是否启用演示模式
         */
        fun setDemoEnabled(enabled: Boolean) {
            demoEnabled = enabled
        }
    }

    /**
     * 设置演示数据。
     *
     * @param demoList 演示数据列表
     * @param index 索引位置
     * @param total 总数
     * @param loading 是否加载中
     * @param useDemoTip 使用演示提示的文本
     * @param tipType 提示弹窗类型
     */
    fun setDemoData(
        demoList: List<MediaDemo>,
        index: Int,
        total: Int,
        loading: Boolean,
        useDemoTip: String,tipType:Int
    ) {
        // This only stores the values. Pages pick them up the next time getItemsAt or loadPage
        // runs.
        mediaDemos.value = demoList
        currentIndex.value = index
        totalCount.value = total
        isLoading.value = loading
        this.tipType.value = tipType
        demoTipText.value = useDemoTip
    }

    fun showTipDialog(context:Context){
        // Any value not listed here, including the initial 0, opens no dialog.
        when(tipType.value){
            1->PostureSelectImageTipDialog.show(context)
            2->SketchSelectImageTipDialog.show(context)
            3->LineartHueSelectImageTipDialog.show(context)
            6,7->ArtTemplateSelectImageTipDialog.show(context,false,0)
            4,12->ArtTemplateSelectImageTipDialog.show(context,true,4)
            5->ImgToTxtSelectImageTipDialog.show(context)
            8->ArtTemplateSelectImageTipDialog.show(context,false,1)
            11->ArtTemplateSelectImageTipDialog.show(context,true,3)
            10->ArtTemplateSelectImageTipDialog.show(context,false,2)
        }
    }

    /**
     * 比较两个文件项的日期。
     *
     * @param m1 第一个文件项
     * @param m2 第二个文件项
     * @return 比较结果
     */
    private fun compareByDate(m1: FileItem, m2: FileItem): Int {
        return try {
            // Arguments are swapped so that newer dates sort first. If getDate throws, the pair is
            // treated as equal, and their relative order then depends on the sort.
            m2.getDate().compareTo(m1.getDate()) // 按日期降序
        } catch (e: Exception) {
            e.printStackTrace()
            0
        }
    }
}
