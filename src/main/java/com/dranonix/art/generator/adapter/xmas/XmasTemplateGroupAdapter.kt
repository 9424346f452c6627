/*
 * Shows each Group as a row holding its own two-column staggered RecyclerView, whose
 * ArtworkItemAdapter receives the group's items and reports clicks through this adapter's
 * listener. Payloads fan out to the rows: a String identifier scrolls the inner list to that item,
 * 0 refreshes the inner VIP badges, and 1 recomputes video playback. Only the group whose
 * categoryId equals the current categoryId registers its inner list with VideoPlayHelper, after a
 * 200 ms delay; all other groups are unregistered. videoJobs keeps at most one pending
 * registration per inner RecyclerView and cancels the old one whenever the row's video state is
 * refreshed.
 */
package com.dranonix.art.generator.adapter.xmas

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import androidx.viewbinding.ViewBinding
import app.ui.adapter.BaseRecyclerAdapter
import app.ui.binding.ItemXmasTemplateGroupBinding
import com.dranonix.art.generator.adapter.layoutmanager.IgnoreExceptionStaggeredGridLayoutManager
import com.dranonix.art.generator.bean.xmasartwork.Group
import com.dranonix.art.generator.bean.xmasartwork.ItemBean
import com.dranonix.art.generator.helper.VideoPlayHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import java.util.WeakHashMap
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class XmasTemplateGroupAdapter : BaseRecyclerAdapter<Group>() {

    private var listener: ArtworkItemAdapter.Companion.OnArtworkClickListener? = null

    private var categoryId: String? = null

    /**
     * Weak keys let entries for discarded RecyclerViews drop out of the map; the values are the
     * delayed registration jobs started in refreshItemVideoState.
     */
    private val videoJobs = WeakHashMap<RecyclerView, Job>()

    override fun createBinding(parent: ViewGroup): ViewBinding {
        return ItemXmasTemplateGroupBinding.inflate(LayoutInflater.from(parent.context), parent, false)
    }

    /**
     * The inner adapter and layout manager are created once per holder and reused on every bind.
     * The click callback reads listener at click time, so a listener set after the holders exist
     * still receives clicks.
     */
    override fun onHolderCreated(holder: ViewBinding) {
        when (holder) {
            is ItemXmasTemplateGroupBinding -> {
                super.onHolderCreated(holder)
                val adapter = ArtworkItemAdapter(2)
                adapter.setOnArtworkClickListener(object : ArtworkItemAdapter.Companion.OnArtworkClickListener {
                    override fun onArtworkClick(item: ItemBean) {
                        listener?.onArtworkClick(item)
                    }
                })
                holder.root.adapter = adapter

                val layoutManager = IgnoreExceptionStaggeredGridLayoutManager(2, RecyclerView.VERTICAL)
                holder.root.layoutManager = layoutManager
            }

            else -> {}
        }
    }

    /**
     * A null identifier does nothing; otherwise the identifier goes out as a payload, and only a
     * row whose group contains an item with that identifier scrolls.
     */
    fun scrollToItem(identifier: String?) {
        identifier?.let {
            notifyPayloadChanged(identifier)
        }
    }

    override fun onBindPayload(holder: ViewBinding, item: Group, payload: Any) {
        super.onBindPayload(holder, item, payload)
        when (holder) {
            is ItemXmasTemplateGroupBinding -> {
                when (payload) {
                    is String -> {
                        // payload 为 identifier
                        val index = item.items?.indexOfFirst { it.getIdentifier() == payload } ?: -1
                        // index is -1 when the group has no items or none of them matches, and in
                        // that case the list stays where it is.
                        if (index != -1) {
                            holder.root.smoothScrollToPosition(index)
                        }
                    }

                    0 -> {
                        val adapter = holder.root.adapter
                        if (adapter != null && adapter is ArtworkItemAdapter) {
                            adapter.refreshVipBadges()
                        }
                    }

                    1 -> {
                        refreshItemVideoState(holder, item)
                    }
                }
            }
        }
    }

    /**
     * Changing the category sends payload 1 so each row checks again whether its group should play
     * videos.
     */
    fun setCategoryId(id: String?) {
        categoryId = id
        notifyPayloadChanged(1)
    }

    fun refreshInnerAdapter() {
        notifyPayloadChanged(0)
    }

    fun setOnItemClickListener(listener: ArtworkItemAdapter.Companion.OnArtworkClickListener?) {
        this.listener = listener
    }

    override fun bindItem(holder: ViewBinding, item: Group, position: Int) {
        when (holder) {
            is ItemXmasTemplateGroupBinding -> {
                val adapter = holder.root.adapter
                if (adapter != null && adapter is ArtworkItemAdapter) {
                    adapter.setItems(item.items)
                }

                refreshItemVideoState(holder, item)
            }
        }
    }

    private fun refreshItemVideoState(holder: ItemXmasTemplateGroupBinding, item: Group) {
        val recyclerView = holder.root
        // Any pending registration for this RecyclerView is cancelled first, so rebinding it to
        // another group cannot let the old job register with the previous item.
        videoJobs.remove(recyclerView)?.cancel()
        if (item.categoryId != categoryId) {
            VideoPlayHelper.unregister(recyclerView)
        } else {
            videoJobs[recyclerView] = CoroutineScope(Dispatchers.Main).launch {
                delay(200L)
                // After the delay the category is checked again, because setCategoryId may have
                // changed it while the job waited.
                if (item.categoryId != categoryId) return@launch
                val followScroll = true
                // The callback tells VideoPlayHelper whether a given path belongs to one of this
                // group's items.
                VideoPlayHelper.register(recyclerView, followScroll) { path ->
                    hasVideoPath(item, path)
                }
                VideoPlayHelper.playAll()
            }
        }
    }

    private fun hasVideoPath(group: Group, path: String?): Boolean {
        // When the group's items are null the result is false, so no path matches.
        return group.items?.any { it.videoAbsPath == path } ?: false
    }

    companion object
}
