/*
 * Shows camera drafts in a grid of fixed-size cells, followed by two empty placeholder cells, and
 * lets the user open a draft, select drafts for deletion in edit mode, or hold a button to
 * compare. Selection lives in the shared SelectionViewModel: each holder watches its editMode and
 * reads or toggles its selectedIds set, and the host toggles edit mode there. Drafts are kept
 * newest-first by editTime. Partial updates go through payloads: 0 redraws only the task status
 * and 1 only the selection icon, so a refresh does not reload everything.
 */
package com.dranonix.art.generator.adapter.camera

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.core.util.Consumer
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.aicamera.CameraDraft
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.SelectionViewModel
import app.ui.binding.DimenCameraProjectItemBinding
import kotlin.math.sign

/**
 * The view model must outlive the adapter's holders, since every holder registers an observer on
 * its editMode and writes to its selectedIds.
 */
class CameraDraftAdapter(
    private val viewModel: SelectionViewModel
) : RecyclerView.Adapter<CameraDraftAdapter.DraftViewHolder>() {

    /**
     * Sorted newest-first by setDrafts, and indexed directly by adapter position for every
     * position below its size.
     */
    private val drafts = mutableListOf<CameraDraft>()
    private var onDraftClickListener: Consumer<CameraDraft>? = null

    companion object {
        /**
         * Cell sizes are computed once from the cached screen width, so every cell in a row is the
         * same size.
         */
        private val topMarginPx = DensityUtils.dpToPx(10f)
        private val sideMarginPx = DensityUtils.dpToPx(6.5f)
        val gapPx = DensityUtils.dpToPx(15f) - sideMarginPx
        /**
         * Two cells share the screen width: half the width, less the gap and one side margin. With
         * a 1080 px screen, gapPx 26 and sideMarginPx 19, the width is 540 - 26 - 19 = 495.
         */
        private val itemWidthPx = DensityUtils.getScreenWidthCached()/2 - gapPx - sideMarginPx
        /**
         * The cell is 3:4 by integer math, so 495 gives 495 * 4 / 3 = 660.
         */
        private val itemHeightPx = itemWidthPx * 4 / 3
    }

    @SuppressLint("ClickableViewAccessibility")
    inner class DraftViewHolder(private val binding: DimenCameraProjectItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
            /**
             * The loading animation is restarted on every attach to the window, because a recycled
             * or re-attached view does not keep a running view animation.
             */
            private val attachStateChangeListener = object : View.OnAttachStateChangeListener{
                override fun onViewAttachedToWindow(v: View) {
                    val animation = AnimationUtils.loadAnimation(binding.ivLoading.context, R.anim.loading)
                    animation.interpolator = LinearInterpolator()
                    binding.ivLoading.startAnimation(animation)
                }

                override fun onViewDetachedFromWindow(v: View) {

                }
            }

        /**
         * Resets visibility first, because this holder may last have shown a placeholder. Then it
         * wires clicks, loads the source thumbnail, and applies status, selection and edit-mode
         * state.
         */
        fun bind(camera: CameraDraft) {
            binding.root.visibility = View.VISIBLE
            binding.vTouchMask.visibility = View.INVISIBLE
            binding.root.setOnClickListener {
                onDraftClickListener?.accept(camera)
            }

            Glide.with((binding.ivSrc))
                .load(camera.updateImagePath)
                .placeholder(R.drawable.dream_style_placeholder)
                .into((binding.ivSrc))
            binding.vSelect.setOnClickListener {
                onSelectClick(camera, it)
            }
            showStatus(camera)
            updateSelectionIcon(camera)
            // The observer from the previous bind is removed before a new one is added, so one
            // holder keeps a single observer.
            observeSelectionMode(camera)
            updateAttachListener()
        }

        private fun updateAttachListener() {
            // The tag holds the listener added by the previous bind, so removing it before adding
            // again keeps only one attach listener registered on the root.
            if (binding.root.tag == null || binding.root.tag is View.OnAttachStateChangeListener){
                binding.root.removeOnAttachStateChangeListener(binding.root.tag as View.OnAttachStateChangeListener?)
            }
            binding.root.addOnAttachStateChangeListener(attachStateChangeListener)
            binding.root.tag = attachStateChangeListener
        }
        /**
         * Keeps the cell's space in the grid but hides its content, and shows the touch mask so
         * taps on the empty cell are swallowed.
         */
        fun showPlaceholder() {
            binding.root.visibility = View.INVISIBLE
            binding.vTouchMask.visibility = View.VISIBLE
        }

        private var editModeObserver: Observer<Boolean>? = null

        private fun observeSelectionMode(camera: CameraDraft) {
            // The observer closes over the draft it was created for, so the old one must go before
            // a recycled holder starts showing a different draft.
            editModeObserver?.let { viewModel.editMode.removeObserver(it) }
            editModeObserver = null
            (binding.root.context as? LifecycleOwner)?.let { owner ->
                val observer = Observer<Boolean> { isEdit ->
                    if (isEdit) {
                        binding.vSelect.visibility = View.VISIBLE
                        binding.cvBtnCompare.visibility = View.INVISIBLE
                        if (camera.isLoading){
                            // A draft that is still loading gets no delete checkbox, which matches
                            // onSelectClick refusing to select it.
                            binding.ivDeleteSelector.visibility = View.INVISIBLE
                        } else {
                            binding.ivDeleteSelector.visibility = View.VISIBLE
                        }
                    } else {
                        binding.vSelect.visibility = View.INVISIBLE
                        if (camera.isSuccess) {
                            binding.cvBtnCompare.visibility = View.VISIBLE
                        } else {
                            binding.cvBtnCompare.visibility = View.INVISIBLE
                        }
                        binding.ivDeleteSelector.visibility = View.INVISIBLE
                        // Leaving edit mode empties the shared selection. Assigning the same set
                        // back makes LiveData notify its observers of the change.
                        viewModel.selectedIds.value?.clear()
                        viewModel.selectedIds.value = viewModel.selectedIds.value
                    }
                }
                editModeObserver = observer
                // LiveData sends the current value to a new observer once the owner is active, so
                // the cell takes on the current mode right after binding.
                viewModel.editMode.observe(owner, observer)
            }
        }

        private fun onSelectClick(
            camera: CameraDraft,
            it: View
        ) {
            // Loading drafts cannot be selected; a toast explains this and the selection set is
            // left as it is.
            if (camera.isLoading){
                ToastUtils.showToast(binding.root.context.getString(R.string.delete_process_project_tip))
                return
            }
            val set = viewModel.selectedIds.value
            set?.let {
                // Toggles membership. The set is changed in place, so it is assigned back to
                // trigger observers; nothing happens if the set is null.
                if (set.contains(camera.id)) set.remove(camera.id) else set.add(camera.id)
                viewModel.selectedIds.value = set
            }

        }
        /**
         * Swaps only the checkbox image; if the selection set is null, the previous image stays.
         */
        fun updateSelectionIcon(camera: CameraDraft) {
            binding.root.visibility = View.VISIBLE
            binding.vTouchMask.visibility = View.INVISIBLE
            val ids = viewModel.selectedIds.value
            ids?.let {
                if (ids.contains(camera.id)) {
                    binding.ivDeleteSelector.setImageResource(R.drawable.icon_batch_remove_choosed)
                } else {
                    binding.ivDeleteSelector.setImageResource(R.drawable.icon_batch_remove_def)
                }
            }
        }
        fun showStatus(camera: CameraDraft) {
            binding.root.visibility = View.VISIBLE
            binding.vTouchMask.visibility = View.INVISIBLE
            // Checked in the order success, fail, loading. A draft with none of these flags keeps
            // whatever state the views last showed.
            if (camera.isSuccess) {
                showSuccessState(camera)
            } else if (camera.isFail) {
                showFailedState()
            } else if (camera.isLoading) {
                showLoadingState()
            }
        }

        private fun showSuccessState(camera: CameraDraft) {
            binding.flLoading.visibility = View.INVISIBLE
            binding.flError.visibility = View.INVISIBLE
            binding.ivResult.visibility = View.VISIBLE
            binding.cvBtnCompare.visibility = View.VISIBLE
            Glide.with((binding.ivResult))
                .load(camera.taskSaveSrcPath)
                .placeholder(R.drawable.dream_style_placeholder)
                .into((binding.ivResult))
        }

        private fun showLoadingState() {
            binding.flLoading.visibility = View.VISIBLE
            binding.flError.visibility = View.INVISIBLE
            binding.ivResult.visibility = View.INVISIBLE
            binding.cvBtnCompare.visibility = View.INVISIBLE
        }

        private fun showFailedState() {
            binding.flLoading.visibility = View.INVISIBLE
            binding.flError.visibility = View.VISIBLE
            binding.ivResult.visibility = View.INVISIBLE
            binding.cvBtnCompare.visibility = View.INVISIBLE
        }

        init {
            // Hide the result while the compare button is held down
            binding.cvBtnCompare.setOnTouchListener{ it, event ->
                when (event.action) {
                    MotionEvent.ACTION_DOWN -> {
                        binding.ivResult.visibility = View.INVISIBLE
                    }
                    MotionEvent.ACTION_UP,
                    MotionEvent.ACTION_CANCEL -> {
                        binding.ivResult.visibility = View.VISIBLE
                    }
                }
                true
            }
            binding.vTouchMask.setOnTouchListener { _,_ ->
                true
            }
        }
    }

    // Two extra trailing items are shown as empty placeholders
    override fun getItemCount(): Int {
        // Because of the two trailing placeholders, an empty or null list still yields 2 cells.
        return drafts.size + 2
    }

    override fun onBindViewHolder(
        holder: DraftViewHolder,
        position: Int
    ) {
        if (position < drafts.size) {
            holder.bind(drafts[position])
        } else {
            holder.showPlaceholder()
        }
    }

    /**
     * Only the first payload is read. An unknown payload falls back to a full bind, and
     * placeholder positions are always redrawn as placeholders.
     */
    override fun onBindViewHolder(
        holder: DraftViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
            return
        }

        // Payload 1 refreshes the selection icon, payload 0 the task status
        val payload = payloads.get(0)
        if (position < drafts.size) {
            if (payload == 1){
                holder.updateSelectionIcon(drafts[position])
            } else if (payload == 0){
                holder.showStatus(drafts[position])
            } else {
                holder.bind(drafts[position])
            }
        } else {
            holder.showPlaceholder()
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DraftViewHolder {
        // Inflated without a parent, so the layout params are set here; width and height replace
        // the MATCH_PARENT values with the computed cell size.
        val binding = DimenCameraProjectItemBinding.inflate(LayoutInflater.from(parent.context),null,false)
        val lp =  ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT).apply {
            topMargin = topMarginPx
            rightMargin = sideMarginPx
            leftMargin = sideMarginPx
            this.width = itemWidthPx
            this.height = itemHeightPx
        }
        binding.root.layoutParams = lp
        return DraftViewHolder(binding)
    }

    /**
     * With isSwitchLabel, the list is re-sorted and fully reset. Otherwise every position,
     * placeholders included, gets payload 0, which redraws only task status.
     */
    fun refreshDrafts(isSwitchLabel: Boolean = false) {
        if (isSwitchLabel) {
            val sorted = drafts.sortedWith { o1, o2 ->
                (o2.editTime - o1.editTime).sign
            }
            setDrafts(sorted)
        } else {
            notifyItemRangeChanged(0, itemCount, 0)
        }
    }

    /**
     * Replaces the contents with a sorted copy; a null list leaves only the two placeholders.
     * Every row is then rebound.
     */
    fun setDrafts(list: List<CameraDraft>?) {
        drafts.clear()
        list?.let {
            val sorted = it.sortedWith { o1, o2 ->
                (o2.editTime - o1.editTime).sign
            }
            drafts.addAll(sorted)
        }
        notifyDataSetChanged()
    }

    fun setOnDraftClickListener(draftConsumer: Consumer<CameraDraft>) {
        this.onDraftClickListener = draftConsumer
    }
}
