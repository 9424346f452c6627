/*
 * Shows a horizontal list with an "add" tile first, then one tile per stored twin, and tracks one
 * selected twin by its project id. loadData fetches the twins on the IO dispatcher and replaces
 * the in-memory list on the main thread. It then selects the first twin and reports the twin count
 * to the host registered through setCb. Clicks change the selection, and a confirmed long press
 * deletes a twin from storage and then from the list; every change rebinds all rows. All
 * coroutines share one Job, so cancelJobs stops any pending load or deletion.
 */
package com.dranonix.art.generator.view.aiPhoto

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.RvItemAiProfileTwinsBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.aiprofile.AiProfileTwins
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.manager.AiProfileProjectManager
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AiProfileTwinsListView(context: Context, attributeSet: AttributeSet?, defStyleAttr: Int) : RecyclerView(context, attributeSet, defStyleAttr) {
    /**
     * Twins in display order; adapter position p maps to index p - 1, because position 0 is the
     * add tile.
     */
    private val twinsList = mutableListOf<AiProfileTwins>()
    /**
     * -1 stands for no selection; getSelectTwins returns null unless some twin carries the stored
     * id.
     */
    private var selectedProjectId = -1L
    /**
     * Long-press deletion is offered only while this flag is true.
     */
    private var canDelete = false
    private var callback: ComponentHost? = null
    private val job = Job()
    /**
     * Runs on the Main dispatcher, so list and adapter updates after each withContext happen on
     * the UI thread. The shared job lets cancelJobs cancel every launch at once.
     */
    private val scope = CoroutineScope(Dispatchers.Main + job)

    constructor(context: Context, attributeSet: AttributeSet?) : this(context, attributeSet, 0)

    init {
        setupAdapter()
    }

    private fun setupAdapter() {
        adapter =
            object : Adapter<TwinsViewHolder>() {
                override fun onCreateViewHolder(
                    viewGroup: ViewGroup,
                    viewType: Int,
                ): TwinsViewHolder {
                    val inflate =
                        RvItemAiProfileTwinsBinding.inflate(LayoutInflater.from(viewGroup.context), viewGroup, false)
                    return TwinsViewHolder(inflate)
                }

                override fun onBindViewHolder(
                    twinsViewHolder: TwinsViewHolder,
                    position: Int,
                ) {
                    twinsViewHolder.bindItem()
                }

                // The first item is the "add" entry, followed by the twins
                override fun getItemCount(): Int = twinsList.size + 1
            }
    }

    /**
     * Linear scan that returns the first twin whose projectId equals the selection, or null when
     * none matches.
     */
    fun getSelectTwins(): AiProfileTwins? {
        twinsList.forEach {
            if (selectedProjectId == it.projectId) {
                return it
            }
        }
        return null
    }

    @SuppressLint("NotifyDataSetChanged")
    fun loadData() {
        // The layout manager is set here rather than in init, so the RecyclerView lays out no rows
        // until loadData has run.
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        scope.launch {
            val list =
                withContext(Dispatchers.IO) {
                    AiProfileProjectManager.getInstance().getTwinsList()
                }
            // On an empty result the old selection id stays, but the cleared list makes
            // getSelectTwins return null.
            if (list.isNotEmpty()) {
                selectedProjectId = list[0].projectId
            }
            twinsList.clear()
            twinsList.addAll(list)
            adapter?.notifyDataSetChanged()
            // The reported count excludes the add tile, so three twins report 3 while getItemCount
            // returns 4.
            callback?.onCountChanged(twinsList.size)
        }
    }

    fun cancelJobs() {
        job.cancel()
    }

    /** Unselects the selected twin. */
    fun clearSelection() {
        selectedProjectId = -1L
        adapter?.notifyDataSetChanged()
    }

    fun setCb(cb: ComponentHost) {
        callback = cb
    }

    interface ComponentHost {
        fun onCountChanged(count: Int)
        fun onAddClick()
    }

    inner class TwinsViewHolder(private val binding: RvItemAiProfileTwinsBinding) : RecyclerView.ViewHolder(binding.root) {
        private fun onItemClick(view: View) {
            if (ClickUtil.isFastClick()) return
            // Position 0 opens the add flow; any other position p selects twinsList[p - 1], so
            // position 2 selects the second twin.
            if (absoluteAdapterPosition == 0) {
                callback?.onAddClick()
            } else {
                selectedProjectId = twinsList[absoluteAdapterPosition - 1].projectId
                adapter?.notifyDataSetChanged()
            }
        }

        private fun onItemLongClick(view: View): Boolean {
            if (absoluteAdapterPosition != 0 && canDelete) {
                showDeleteTwinsTip(twinsList[absoluteAdapterPosition - 1].projectId)
            }
            // Returning false leaves the long press unconsumed.
            return false
        }

        private fun showDeleteTwinsTip(projectId: Long) {
            val dialog =
                ConfirmDialog(
                    context,
                    context.getString(R.string.dialog_ai_profile_introdice_delete_twins_message),
                    context.getString(R.string.Cancel),
                    context.getString(R.string.dialog_postire_mode_select_ok),
                )
            dialog.setListener(
                object : ConfirmDialog.ConfirmDialogListener {
                    override fun onCancel() {
                        dialog.dismiss()
                    }

                    override fun onConfirm() {
                        dialog.dismiss()
                        // Storage removal runs first on IO; the in-memory list changes only after
                        // it finishes, and cancelJobs before then skips the list update.
                        scope.launch(Dispatchers.Main) {
                            withContext(Dispatchers.IO) {
                                AiProfileProjectManager.getInstance().removeTwins(projectId)
                            }
                            // The twin is matched by id rather than by position, so a reload while
                            // the dialog was open cannot remove the wrong entry.
                            var twins: AiProfileTwins? = null
                            twinsList.forEach {
                                if (it.projectId == projectId) {
                                    twins = it
                                }
                            }
                            // If the twin is no longer in the list, the step only refreshes the
                            // rows.
                            if (twins != null) {
                                twinsList.remove(twins)
                            }
                            adapter?.notifyDataSetChanged()
                        }
                    }
                },
            )
            dialog.show()
        }

        fun bindItem() {
            val lp = binding.root.layoutParams as ViewGroup.MarginLayoutParams
            lp.marginStart = DensityUtil.dpToPx(15f)
            // The last row's position equals twinsList.size. For example, three twins give
            // positions 0 to 3, and only position 3 gets the 15dp end margin, so both list ends
            // are padded alike.
            lp.marginEnd =
                if (absoluteAdapterPosition == twinsList.size) DensityUtil.dpToPx(15f.toFloat()) else DensityUtil.dpToPx(
                    0f.toFloat(),
                )
            binding.root.layoutParams = lp
            binding.viewBg.setBackgroundColor(Color.parseColor("#232329"))
            binding.ivImage.visibility = if (absoluteAdapterPosition == 0) View.GONE else View.VISIBLE
            // The range check keeps the p - 1 index inside twinsList before loading the image path
            // with Glide.
            if (absoluteAdapterPosition > 0 && absoluteAdapterPosition - 1 < twinsList.size) {
                Glide
                    .with(binding.ivImage)
                    .load(twinsList[absoluteAdapterPosition - 1].twinsPath)
                    .into(binding.ivImage)
            }
            binding.viewSelected.visibility =
                if (absoluteAdapterPosition > 0 && twinsList[absoluteAdapterPosition - 1].projectId == selectedProjectId) {
                    View.VISIBLE
                } else {
                    View.GONE
                }
            // Listeners are set again on every bind, and the handlers read absoluteAdapterPosition
            // when clicked, so they act on the row's current position.
            binding.root.setOnClickListener { onItemClick(it) }
            binding.root.setOnLongClickListener { onItemLongClick(it) }
        }
    }
}
