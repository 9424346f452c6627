/*
 * Drives autoplay of videos inside registered RecyclerViews through VideoPlayManager. register
 * stores one PlayRecord per list, starts downloads for missing files and attaches one shared
 * scroll listener. Whenever a list goes idle, playAll walks every record and passes each visible
 * item's video container to VideoPlayManager.INS.apply, with a judge that re-checks visibility at
 * play time. Records stay in the object, keeping their RecyclerView referenced, until unregister,
 * initialize or release removes them.
 */
package com.dranonix.art.generator.helper

import android.content.Context
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.download.DownloadHelper
import java.io.File

object VideoPlayHelper {

    /**
     * Holds at most one record per RecyclerView, because register drops any existing one first.
     */
    private val playRecords = mutableListOf<PlayRecord>()

    fun initialize(context: Context) {
        VideoPlayManager.INS.init(context)
        // Detaches the shared listener from every registered list before forgetting them, so old
        // lists no longer trigger playAll.
        playRecords.forEach { it.rv.removeOnScrollListener(scrollListener) }
        playRecords.clear()
    }


    fun release() {
        VideoPlayManager.INS.recycle()
        playRecords.forEach { it.rv.removeOnScrollListener(scrollListener) }
        playRecords.clear()
    }

    fun register(
        rv: RecyclerView,
        needCompletelyShown: Boolean,
        playJudge: VideoPlayManager.PlayJudge
    ) {
        // Re-registering replaces the old record and listener; if the list is no longer supported,
        // it ends up unregistered.
        if (hasPlayRecord(rv)) {
            removeRecords(rv)
        }
        if (!isSupported(rv)) return
        val record = PlayRecord(rv, needCompletelyShown, playJudge)
        playRecords.add(record)
        downloadVideos(record)
        rv.addOnScrollListener(scrollListener)
    }

    fun unregister(rv: RecyclerView) {
        removeRecords(rv)
    }

    private fun downloadVideos(record: PlayRecord) {
        val recyclerView = record.rv
        val adapter = recyclerView.adapter
        // The cast holds because this is reached only after isSupported has confirmed the adapter
        // type.
        for (videoItem in (adapter as VideoListProvider).getVideos()) {
            if (videoItem.needDownload()) {
                DownloadHelper.getInstance()
                    .downloadIfMissing(videoItem.videoUrl, videoItem.videoAbsPath, null)
            }
        }
    }

    fun playAll() {
        VideoPlayManager.INS.checkAllVideos()
        for (record in playRecords) {
            playVisibleVideos(record)
        }
        // If nothing started, playAll runs again after 200 ms and keeps rescheduling at that
        // interval while somethingPlaying reports false.
        if (!VideoPlayManager.INS.somethingPlaying()) {
            ThreadUtils.postToMainThreadDelayed(Runnable { refreshDelayed() }, 200)
        }
    }

    private val rangeBuffer = IntArray(4)

    /**
     * Shared by every isOffScreen call and overwritten on each call.
     */
    private val locationBuffer = IntArray(2)

    private fun playVisibleVideos(record: PlayRecord) {
        // A list that is not on screen gets no playback at all.
        if (isOffScreen(record.rv)) return
        val recyclerView = record.rv
        val adapter = recyclerView.adapter
        val allvideos = (adapter as VideoListProvider).getVideos()
        val layoutManager = recyclerView.layoutManager
        // Kept as a lambda so the callback below can recompute the range when playback starts; the
        // result would stay [0, 0] only for a layout manager that isSupported rejects.
        val calculateVisibleRange = {
            val result = IntArray(2)
            if (layoutManager is LinearLayoutManager) {
                if (record.needCompletelyShown) {
                    result[0] = layoutManager.findFirstCompletelyVisibleItemPosition()
                    result[1] = layoutManager.findLastCompletelyVisibleItemPosition()
                } else {
                    result[0] = layoutManager.findFirstVisibleItemPosition()
                    result[1] = layoutManager.findLastVisibleItemPosition()
                }
            } else if (layoutManager is StaggeredGridLayoutManager) {
                if (record.needCompletelyShown) {
                    // For staggered grids the smallest first position and the largest last
                    // position over all spans bound the range, so a few positions between may be
                    // off screen and are skipped by the view lookups below.
                    result[0] = layoutManager.findFirstCompletelyVisibleItemPositions(null).filter { it >= 0 }.minOrNull() ?: -1
                    result[1] = layoutManager.findLastCompletelyVisibleItemPositions(null).filter { it >= 0 }.maxOrNull() ?: -1
                } else {
                    result[0] = layoutManager.findFirstVisibleItemPositions(null).filter { it >= 0 }.minOrNull() ?: -1
                    result[1] = layoutManager.findLastVisibleItemPositions(null).filter { it >= 0 }.maxOrNull() ?: -1
                }
            }
            result
        }
        val visibleRange = calculateVisibleRange()
        val startPosition = visibleRange[0]
        val endPosition = visibleRange[1]
        // When no item qualifies, both ends are -1; positions without a laid-out view make
        // findViewByPosition return null and are skipped.
        for (position in startPosition..endPosition) {
            val templateItemView = layoutManager?.findViewByPosition(position) ?: continue
            val videoView = templateItemView.findViewById<View>(R.id.flVideo)
            if (videoView !is ViewGroup) continue
            // getVideos is indexed by adapter position, so the provider's list must follow adapter
            // order.
            val absFilePath: String? = allvideos[position].videoAbsPath
            if (TextUtils.isEmpty(absFilePath)) continue
            val callback: VideoPlayManager.PlayJudge =
                object : VideoPlayManager.PlayJudge {
                    override fun accept(imitateValidFilePath: String): Boolean {
                        val updatedRange = calculateVisibleRange()
                        val isOffScreen = isOffScreen(videoView)
                        // At play time the item must still be on screen, still bound to the same
                        // view rather than recycled to another position, inside the recomputed
                        // range, and accepted by the record's own judge.
                        return !isOffScreen && templateItemView === layoutManager!!.findViewByPosition(
                            position
                        ) && position <= updatedRange[1] && position >= updatedRange[0] && record.playJudge.accept(
                            imitateValidFilePath
                        )
                    }
                }
            // The third argument is true only for positions 0 and 1.
            VideoPlayManager.INS.apply(
                absFilePath,
                videoView,
                position < 2,
                allvideos[position].isAssetFile,
                callback
            )
        }
    }

    private fun isOffScreen(v: View): Boolean {
        // Example: a view at x = -300 with width 300 ends at 0 and counts as off screen; at x =
        // -299 one pixel shows, so it does not.
        val w: Int = v.width
        val h: Int = v.height
        val xy = locationBuffer
        v.getLocationOnScreen(xy)
        // A view counts as off screen only when it lies wholly outside the screen bounds.
        return xy[0] + w <= 0 || xy[1] + h <= 0 || xy[0] >= DensityUtils.getScreenWidthCached() || xy[1] >= DensityUtils.getScreenHeight()
    }

    private fun removeRecords(recyclerView: RecyclerView) {
        // The filtered copy is built before clear runs, so clearing does not lose the records
        // being kept.
        playRecords
            .filter { it.rv != recyclerView }
            .let { playRecords.clear(); playRecords.addAll(it) }
        recyclerView.removeOnScrollListener(scrollListener)
    }

    private val scrollListener = object : RecyclerView.OnScrollListener() {
        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            super.onScrollStateChanged(recyclerView, newState)
            // Only the idle state triggers playback, so nothing restarts during a drag or fling.
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                playAll()
            }
        }
    }

    private fun isSupported(recyclerView: RecyclerView): Boolean {
        val adapter = recyclerView.adapter
        val layoutManager = recyclerView.layoutManager
        // Only these two layout managers are handled by the range calculation in
        // playVisibleVideos.
        return adapter is VideoListProvider && (layoutManager is LinearLayoutManager || layoutManager is StaggeredGridLayoutManager)
    }

    private fun refreshDelayed() {
        playAll()
    }

    class PlayRecord(
        val rv: RecyclerView,
        val needCompletelyShown: Boolean,
        val playJudge: VideoPlayManager.PlayJudge
    )

    private fun hasPlayRecord(recyclerView: RecyclerView): Boolean {
        for (record in playRecords) {
            if (record.rv == recyclerView) {
                return true
            }
        }
        return false
    }

    interface VideoItem {
        val videoAbsPath: String
        val videoUrl: String
        val isAssetFile: Boolean

        fun needDownload(): Boolean {
            // True only for a non-asset item whose file is missing and whose URL is non-empty.
            return !isAssetFile && !File(videoAbsPath).exists() && !TextUtils.isEmpty(
                videoUrl
            )
        }
    }

    interface VideoListProvider {
        fun getVideos(): List<VideoItem>
    }
}
