/*
 * Shows one style album of an AI profile project as a title, a horizontal row of image cells and a
 * select button. setImageBeans stores the album and copies its display images into imageBeans,
 * which the inline adapter reads, and refresh recopies them from the stored album. Each cell is
 * drawn according to the album's taskState. The view observes selectedStyleId and resetEvent on
 * the host activity's view model to redraw its cells when its own style enters or leaves selection
 * mode, and a cell click either toggles that image's path during selection or opens a screen
 * chosen by taskState.
 */
package com.dranonix.art.generator.view.aiPhoto

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.AiProfileProjectDetailActivity
import com.dranonix.art.generator.activity.DreamRecreateActivity
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.save.AiProfileSaveActivity
import com.dranonix.art.generator.activity.save.ProblemImageTipView
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject.ImageBean
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject.StyleAlbum
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.vm.AiProfileViewModel
import app.ui.binding.AiProfileProjectDetailStyleBinding
import app.ui.binding.PhotoProjectDetailItemBinding

class StyleAlbumView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0
) : ConstraintLayout(context, attributeSet, defStyleAttr) {

    /**
     * Backing list for the adapter; it is indexed only in task state 0, where the item count
     * equals its size.
     */
    private val imageBeans: MutableList<ImageBean> = mutableListOf()
    private lateinit var binding: AiProfileProjectDetailStyleBinding
    /**
     * Null until setImageBeans runs, so taskState reads as null and the row shows 12 waiting
     * cells.
     */
    private var album: StyleAlbum? = null
    /**
     * Remembers the previous selectedStyleId so that a change away from this album's style also
     * triggers a redraw.
     */
    private var lastSelectedStyleId: String? = null

    /**
     * initViews must run first because the observers registered next use the lateinit binding.
     */
    init {
        initViews()
        observeViewModel()
    }

    private fun initViews() {
        // Inflated with attachToRoot true, so the layout becomes a child of this ConstraintLayout.
        binding = AiProfileProjectDetailStyleBinding.inflate(LayoutInflater.from(context), this, true)
        val layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        binding.recyclerView.adapter = object : RecyclerView.Adapter<AlbumImageHolder>() {
            override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AlbumImageHolder {
                val binding = PhotoProjectDetailItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return AlbumImageHolder(binding)
            }

            override fun onBindViewHolder(holder: AlbumImageHolder, position: Int) {
                holder.bind()
            }

            // Shows the album's images only in task state 0, otherwise a fixed row of 12 cells
            override fun getItemCount(): Int = if (album?.taskState == 0) imageBeans.size else 12
        }
        binding.recyclerView.layoutManager = layoutManager
        // Stays hidden until updateSelectButton sees task state 0.
        binding.btnChangeState.visibility = INVISIBLE
    }

    @SuppressLint("NotifyDataSetChanged")
    private fun observeViewModel() {
        val vm = viewModel
        // With the safe calls, nothing is observed and lifecycleOwner is never read when the
        // context is not the detail activity.
        vm?.resetEvent?.observe(lifecycleOwner, SelectionObserver(vm, this))
        vm?.selectedStyleId?.observe(lifecycleOwner) {
            val styleId = album?.aiProfileStyle?.styleId
            // Redraws when this style becomes selected or stops being selected. For example, with
            // style "a", the value going from null to "a" shows the selectors, and going from "a"
            // back to null hides them; other albums skip both.
            if (it == styleId || lastSelectedStyleId == styleId) {
                binding.recyclerView.adapter?.notifyDataSetChanged()
            }
            lastSelectedStyleId = it
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    fun refresh() {
        // With no album yet, the list is left untouched, but the button is still updated and stays
        // hidden.
        album?.let { album ->
            imageBeans.clear()
            imageBeans.addAll(album.displayImageBeans)

            binding.recyclerView.adapter?.notifyDataSetChanged()
        }
        updateSelectButton()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setImageBeans(album: StyleAlbum) {
        imageBeans.clear()
        imageBeans.addAll(album.displayImageBeans)

        binding.recyclerView.adapter?.notifyDataSetChanged()

        this.album = album
        // Picks the style name for the language given by the language_key string resource.
        binding.styleTitle.text = this.album?.aiProfileStyle?.name?.getName(context.getString(R.string.language_key))
        updateSelectButton()
    }

    private fun updateSelectButton() {
        val show = album?.taskState == 0
        binding.btnChangeState.visibility = if (show) VISIBLE else INVISIBLE
        // The listener is replaced on each call, not added again.
        binding.btnChangeState.setOnClickListener { onSelectClick(it) }
    }

    private fun onSelectClick(view: View) {
        if (ClickUtils.isThrottledDefault()) return
        val activity = this.context
        if (activity is ViewModelActivity) {
            val viewModel = (activity as? AiProfileProjectDetailActivity)?.viewModelHolder?.value?.get(AiProfileViewModel::class.java)
            // Passes an empty string when the album has no style id.
            viewModel?.selectStyle(album?.aiProfileStyle?.styleId ?: "")
        }
    }

    /**
     * Looked up again on every access from the host activity. It is null when the context is not
     * that activity.
     */
    private val viewModel: AiProfileViewModel?
        get() {
            return (context as? AiProfileProjectDetailActivity)?.viewModelHolder?.value?.get(AiProfileViewModel::class.java)
        }

    /**
     * Runs on every resetEvent and ignores its value. It redraws only the album whose style is
     * currently selected, so only that row shows the toggled paths.
     */
    private class SelectionObserver(
        private val vm: AiProfileViewModel,
        private val albumView: StyleAlbumView,
    ) : (Boolean?) -> Unit {
        override fun invoke(reset: Boolean?) {
            // notifyDataSetChanged
            if (vm.selectedStyleId.value == albumView.album?.aiProfileStyle?.styleId) {
                albumView.binding.recyclerView.adapter?.notifyDataSetChanged()
            }
        }
    }

    /**
     * The cast throws if the context is not a LifecycleOwner.
     */
    private val lifecycleOwner get() = this.context as LifecycleOwner

    private inner class AlbumImageHolder(
        private val binding: PhotoProjectDetailItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The overlay fills otherFrame. bind clears that frame first, so recycled holders don't
         * stack overlays.
         */
        private fun addReportView(imageBean: ImageBean) {
            val tipView = ProblemImageTipView(context, imageBean.reportState)
            val params = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            binding.otherFrame.addView(tipView, params)
        }

        fun bind() {
            binding.otherFrame.removeAllViews()
            val params = binding.root.layoutParams as MarginLayoutParams
            params.width = DensityUtils.dp2px(150f)
            params.height = DensityUtils.dp2px(200f)
            params.bottomMargin = DensityUtils.dp2px(10f)
            params.marginEnd = DensityUtils.dp2px(10f)
            // Only the first cell gets a 15dp start inset; later cells rely on the 10dp end margin
            // of the cell before them.
            params.marginStart = DensityUtils.dp2px(if (absoluteAdapterPosition == 0) 15f else 0f)
            binding.root.layoutParams = params
            // The delete selector is hidden by default; only state 0 can show it again.
            binding.deleteSelector.visibility = INVISIBLE
            when (album?.taskState) {
                0 -> {
                    // This is safe only because getItemCount returns imageBeans.size in this
                    // state.
                    val bean = imageBeans[absoluteAdapterPosition]
                    binding.waitingArea.visibility = INVISIBLE
                    binding.display.visibility = VISIBLE
                    binding.illegalTag.visibility = INVISIBLE
                    val isStyleAlbum = viewModel?.selectedStyleId?.value == album?.aiProfileStyle?.styleId
                    binding.deleteSelector.visibility = if (isStyleAlbum) VISIBLE else INVISIBLE
                    val selectedPath = viewModel?.selectedImagePaths?.value
                    // Selection is matched by srcImage, not by the displayed path.
                    binding.deleteSelector.isSelected = selectedPath?.contains(bean.srcImage) ?: false

                    val path = bean.getDisplayImagePath()
                    Glide.with(binding.display).load(path).into(binding.display)
                    if (bean.isReportSuccess) {
                        addReportView(bean)
                    }
                }

                // In task state 3, the cell shows only the illegal tag.
                3 -> {
                    binding.waitingArea.visibility = INVISIBLE
                    binding.display.visibility = INVISIBLE
                    binding.illegalTag.visibility = VISIBLE
                }

                else -> {
                    // Any other state, including no album yet, shows the waiting area.
                    binding.waitingArea.visibility = VISIBLE
                    binding.display.visibility = INVISIBLE
                    binding.illegalTag.visibility = INVISIBLE
                }
            }

            binding.root.setOnClickListener {
                onItemClick(this)
            }
        }
    }

    private fun onItemClick(holder: AlbumImageHolder) {
        if (ClickUtils.isThrottledDefault()) {
            return
        }
        val selectedStyleId = viewModel?.selectedStyleId?.value

        // Selection mode is active when selectedStyleId is neither null nor empty.
        if (!TextUtils.isEmpty(selectedStyleId)) {
            // While a style is being selected, clicking toggles the image in the selected paths
            if (viewModel?.selectedStyleId?.value == album?.aiProfileStyle?.styleId) {
                viewModel?.selectedImagePaths?.value?.let { set ->
                    val imageBean = imageBeans[holder.absoluteAdapterPosition]
                    // Toggles the path: remove returns false when it was absent, and then the path
                    // is added.
                    if (!set.remove(imageBean.srcImage)) {
                        set.add(imageBean.srcImage)
                    }
                    // Changing the set in place doesn't notify its LiveData, so resetEvent is
                    // fired to make SelectionObserver redraw this row.
                    viewModel?.resetEvent?.setValue(true)
                }
            }
        } else {
            album?.let { album ->
                when (album.taskState) {
                    // Opens the save screen for the tapped image.
                    0 -> {
                        val imageBean = imageBeans[holder.absoluteAdapterPosition]
                        AiProfileSaveActivity.launch(context, album, imageBean, false)
                    }
                    1, 2, 5 -> {
                        // A projectId of 0 is filled in from the first image before the album is
                        // handed to the launch helper.
                        if (album.projectId == 0L && imageBeans.isNotEmpty()) {
                            album.projectId = imageBeans[0].projectId
                        }
                        AiDreamLaunchHelper(context)
                            .setStyleAlbum(album)
                            .start()
                    }
                    3 -> {
                        // States other than 0, 1, 2, 3 and 5 do nothing on click.
                        DreamRecreateActivity.startWithStyleAlbumError(context, album)
                    }
                }
            }
        }
    }
}
