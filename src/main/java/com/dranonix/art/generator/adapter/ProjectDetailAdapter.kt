/*
 * Shows an AI profile project's detail as one RecyclerView list mixing a source-image row, section
 * title rows, two-column photo cards and fixed-height spacer rows. setData replaces the rows and
 * the project, and getItemViewType turns each bean's type into a layout id that onCreateViewHolder
 * uses to pick a holder. Holders read their bean from items by absoluteAdapterPosition and share
 * state through AiProfileViewModel. selectedStyleId switches cards into selection mode,
 * selectedImagePaths holds the toggled images, resetEvent asks cards to rebind and pendingEvent
 * signals a change-image request. The context must be both a ViewModelActivity and a
 * LifecycleOwner.
 */
package com.dranonix.art.generator.adapter

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AiPhotoProjectDetailBinding
import app.ui.binding.PhotoProjectDetailItemBinding
import app.ui.binding.RvItemEmptyViewBinding
import app.ui.binding.StyleTitleBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.DreamRecreateActivity
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.save.AiProfileSaveActivity
import com.dranonix.art.generator.activity.save.ProblemImageTipView
import com.dranonix.art.generator.bean.AiProfileProjectDetailBean
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.vm.AiProfileViewModel

/**
 * Adapter whose view types are layout resource ids, so one value serves both to tell rows apart
 * and to choose what to inflate.
 */
class ProjectDetailAdapter(val context: Context) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * Resolved on each access, so the context must be a ViewModelActivity or this throws
     * ClassCastException.
     */
    val viewModel
        get() = (context as ViewModelActivity).getViewModelHolder().value.get(AiProfileViewModel::class.java)

    /**
     * Written only by setData; the image and title holders read it to learn whether every style
     * album has reached task state 0.
     */
    var project: AiProfileProject? = null
        private set

    /**
     * Backing list; items hands out this same list typed as read-only, so holders always see the
     * current rows.
     */
    private val itemList = mutableListOf<AiProfileProjectDetailBean>()

    val items: List<AiProfileProjectDetailBean>
        get() = itemList

    /**
     * Observers registered with this owner live as long as the context's lifecycle, not as long as
     * a holder; a context that is not a LifecycleOwner throws ClassCastException.
     */
    private fun requireLifecycleOwner(): LifecycleOwner {
        return context as LifecycleOwner
    }

    override fun getItemCount(): Int = itemList.size

    /**
     * Types 1 and 4 share the title layout, and TitleViewHolder tells them apart by type. Any
     * other type, such as 3, falls to the empty spacer layout.
     */
    override fun getItemViewType(position: Int): Int {
        return when (itemList[position].type) {
            0 -> R.layout.layout_ai_photo_project_detail_item
            1, 4 -> R.layout.layout_ai_photo_project_detail_style_title
            2 -> R.layout.layout_ai_photo_project_detail_id
            else -> R.layout.rv_item_empty_view
        }
    }

    /**
     * True for the image, title and spacer rows, and false only for photo cards.
     */
    fun isNonItemViewType(position: Int): Boolean {
        return getItemViewType(position) != R.layout.layout_ai_photo_project_detail_item
    }

    @SuppressLint("NotifyDataSetChanged")
    fun setData(
        detailItemList: List<AiProfileProjectDetailBean>,
        project: AiProfileProject
    ) {
        // The caller's elements are copied into itemList, so later changes to the caller's list
        // are not seen until setData runs again.
        this.itemList.clear()
        this.itemList.addAll(detailItemList)
        this.project = project
        // The whole list is redrawn because no diff between the old and new rows is computed.
        notifyDataSetChanged()
    }

    /**
     * Spacer rows read no data and only get their height set.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ImageViewHolder -> holder.bind()
            is TitleViewHolder -> holder.bind()
            is ItemViewHolder -> holder.bind()
            is EmptyViewHolder -> holder.applyFixedHeight()
        }
    }

    /**
     * viewType is the layout id returned by getItemViewType.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.layout_ai_photo_project_detail_id -> ImageViewHolder(
                AiPhotoProjectDetailBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            R.layout.layout_ai_photo_project_detail_item -> ItemViewHolder(
                PhotoProjectDetailItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            R.layout.layout_ai_photo_project_detail_style_title -> TitleViewHolder(
                StyleTitleBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )

            else -> EmptyViewHolder(
                RvItemEmptyViewBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
            )
        }
    }

    inner class EmptyViewHolder(private val binding: RvItemEmptyViewBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun applyFixedHeight() {
            // DensityUtils.dp converts 140 dp to pixels, and the height is applied again on every
            // bind.
            val targetHeight = DensityUtils.dp(140f) // 这里传要设置的 dp
            // The parent's layout params are edited and then assigned back so the new height
            // triggers a relayout.
            val lp = binding.root.layoutParams
            lp.height = targetHeight
            binding.root.layoutParams = lp
        }
    }


    inner class ImageViewHolder(private val binding: AiPhotoProjectDetailBinding) :
        RecyclerView.ViewHolder(binding.root) {


        fun bind() {
            // imageId from the bean is handed straight to Glide.
            val item = items[absoluteAdapterPosition]
            Glide.with(binding.imageIdView)
                .load(item.imageId)
                .into(binding.imageIdView)
            // The icon and the text post the same pendingEvent, and ClickUtils.isFastClick drops
            // rapid repeat taps.
            binding.changeImageIcon.setOnClickListener {
                if (ClickUtils.isFastClick()) return@setOnClickListener
                viewModel.pendingEvent.setValue(true)
            }

            binding.changeImageText.setOnClickListener {
                if (ClickUtils.isFastClick()) return@setOnClickListener
                viewModel.pendingEvent.setValue(true)
            }

            // With no project the text color is left unchanged, so a recycled view keeps whatever
            // color it had before.
            project?.let {
                // true only when every style album is in task state 0
                var allSuccess = true
                for (styleAlbum in it.styleAlbums) {
                    if (styleAlbum.taskState != 0) {
                        allSuccess = false
                    }
                }
                if (allSuccess) {
                    binding.changeImageText.setTextColor(Color.parseColor("#D1F1EB"))
                } else {
                    binding.changeImageText.setTextColor(Color.parseColor("#C3C3C6"))
                }
            }
        }
    }

    inner class TitleViewHolder(private val binding: StyleTitleBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind() {
            val item = items[absoluteAdapterPosition]
            // Type 4 heads the saved section. Its button selects the pseudo style id
            // "recent_saved", which cards match through saveItem instead of a real style id.
            if (item.type == 4) {
                binding.tvStyleTitle.text =
                    context.getString(R.string.activity_ai_profile_detail_saved)
                binding.icon.setImageResource(R.drawable.title_icon_saved)
                binding.ivBtnChangeState.visibility = View.VISIBLE

                binding.ivBtnChangeState.setOnClickListener {
                    if (ClickUtils.isFastClick()) return@setOnClickListener
                    viewModel.selectStyle("recent_saved")
                }
            } else {
                // The style name is looked up with the string in R.string.multi_language_key as
                // its language key.
                binding.tvStyleTitle.text =
                    item.styleAlbum.aiProfileStyle.name.getName(binding.root.context.getString(R.string.multi_language_key))

                binding.icon.setImageResource(R.drawable.title_icon_star)


                // Starts false, so a missing project hides the button. With a project whose
                // styleAlbums list is empty, the loop never runs and the button shows.
                var allSuccess = false
                if (project?.styleAlbums != null) {
                    allSuccess = true
                    for (styleAlbum in project!!.styleAlbums) {
                        if (styleAlbum.taskState != 0) {
                            allSuccess = false
                        }
                    }
                }

                // INVISIBLE rather than GONE keeps the button's space, so the title does not
                // shift.
                binding.ivBtnChangeState.visibility =
                    if (allSuccess) View.VISIBLE else View.INVISIBLE

                // Selecting this style id puts this style's cards into selection mode through the
                // selectedStyleId observers.
                binding.ivBtnChangeState.setOnClickListener {
                    if (ClickUtils.isFastClick()) return@setOnClickListener
                    viewModel.selectStyle(item.styleAlbum.aiProfileStyle.styleId)
                }
            }
        }
    }

    inner class ItemViewHolder(private val binding: PhotoProjectDetailItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Kept between binds so the observers can tell whether this holder is bound and which
         * style or saved row it shows.
         */
        private var bean: AiProfileProjectDetailBean? = null

        /**
         * Each new holder adds two observers at construction. They are not removed on recycling
         * and last until the context's lifecycle ends.
         */
        init {
            observeViewModel()
        }

        /**
         * The tip view fills otherFrame; bind empties otherFrame first, so overlays never stack
         * across rebinds.
         */
        private fun addReportView() {
            bean?.let {
                val reportView = ProblemImageTipView(context, it.imageBean.reportState)
                val reportViewLp = ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT
                )
                binding.otherFrame.addView(reportView, reportViewLp)
            }
        }


        private fun observeViewModel() {
            // Only cards of the selected style, or saved cards while "recent_saved" is selected,
            // rebind when resetEvent fires, for example after a selection toggle.
            viewModel.resetEvent.observe(requireLifecycleOwner()) {
                if (viewModel.selectedStyleId.value == bean?.styleAlbum?.aiProfileStyle?.styleId) {
                    bind()
                } else if (viewModel.selectedStyleId.value == "recent_saved") {
                    if (bean?.saveItem == true) {
                        bind()
                    }
                }
            }

            viewModel.selectedStyleId.observe(requireLifecycleOwner()) {
                // Any style change can hide or show selectors on rows of both the old and the new
                // style, so every bound holder refreshes.
                if (bean != null) {
                    bind()
                }
            }
        }

        fun bind() {
            // Observer callbacks can call bind on a detached holder, whose position is -1, or
            // after the list has shrunk, so out-of-range positions return early.
            if (absoluteAdapterPosition < 0 || absoluteAdapterPosition >= items.size) return

            val item = items[absoluteAdapterPosition]
            bean = item
            binding.otherFrame.removeAllViews()
            val layoutParams = binding.root.layoutParams as ViewGroup.MarginLayoutParams
            // Two cards share the width left after 40 dp of margins, with a 3:4 aspect ratio. For
            // example, a 1080 px screen at density 3 gives (1080 - 120) / 2 = 480 px wide and 480
            // / 0.75 = 640 px tall.
            layoutParams.width = (DensityUtils.getScreenWidthCached() - DensityUtils.dp(40f)) / 2
            layoutParams.height = (layoutParams.width / 0.75f).toInt()
            layoutParams.bottomMargin = DensityUtils.dp(10f)
            // Left cards take 15 dp outside and 5 dp inside, and right cards the mirror. A row's
            // four margins add up to the 40 dp subtracted above.
            layoutParams.marginEnd =
                if (item.onLeft) DensityUtils.dp(5f) else DensityUtils.dp(15f)
            layoutParams.marginStart =
                if (item.onLeft) DensityUtils.dp(15f) else DensityUtils.dp(5f)
            binding.root.layoutParams = layoutParams
            // Hidden by default, so only state-0 cards can ever show the selector.
            binding.deleteSelector.visibility = View.INVISIBLE
            // Style cards show the selector when their style id is selected, and saved cards only
            // under "recent_saved". For example, with style "a" selected, a saved card of style
            // "a" stays hidden.
            var showSelector =
                viewModel.selectedStyleId.value == item.styleAlbum.aiProfileStyle?.styleId && !item.saveItem
            if (item.saveItem && viewModel.selectedStyleId.value == "recent_saved") {
                showSelector = true
            }
            // task state 0 shows the image, 3 the illegal tag, any other the waiting area
            when (item.styleAlbum.taskState) {
                3 -> {
                    binding.waitingArea.visibility = View.INVISIBLE
                    binding.display.visibility = View.INVISIBLE
                    binding.illegalTag.visibility = View.VISIBLE
                }

                0 -> {
                    binding.waitingArea.visibility = View.INVISIBLE
                    binding.display.visibility = View.VISIBLE
                    binding.illegalTag.visibility = View.INVISIBLE

                    binding.deleteSelector.visibility =
                        if (showSelector) View.VISIBLE else View.INVISIBLE
                    // The checked look follows whether this image's srcImage is in the shared
                    // selection list.
                    binding.deleteSelector.isSelected =
                        viewModel.selectedImagePaths.value.contains(item.imageBean.srcImage)
                    val displayImagePath = item.imageBean.displayImagePath
                    Glide.with(binding.display)
                        .load(displayImagePath)
                        .into(binding.display)

                    // The report overlay is added only once a report has succeeded.
                    if (item.imageBean.isReportSuccess) {
                        addReportView()
                    }
                }

                else -> {
                    binding.waitingArea.visibility = View.VISIBLE
                    binding.display.visibility = View.INVISIBLE
                    binding.illegalTag.visibility = View.INVISIBLE
                }
            }

            // The listener captures item and showSelector from this bind, and every rebind
            // replaces it.
            binding.root.setOnClickListener {
                if (ClickUtils.isFastClick()) return@setOnClickListener

                // Any non-empty selected style means selection mode. Taps then never open screens,
                // and only cards that show a selector toggle.
                if (!TextUtils.isEmpty(viewModel.selectedStyleId.value)) {
                    if (showSelector) {
                        // toggles the image in the shared selection list
                        val selectedImagePaths = viewModel.selectedImagePaths.value
                        // remove returns false when the path was absent, so a single tap either
                        // removes or adds it.
                        if (!selectedImagePaths.remove(item.imageBean.srcImage)) {
                            selectedImagePaths.add(item.imageBean.srcImage)
                        }
                        // Fires resetEvent so the affected cards rebind and refresh their checked
                        // state.
                        viewModel.resetEvent.setValue(true)
                    }
                    return@setOnClickListener
                }

                // States not listed here, such as 4, do nothing on tap.
                when (item.styleAlbum.taskState) {
                    0 -> {
                        context.let {
                            AiProfileSaveActivity.launch(
                                it,
                                item.styleAlbum,
                                item.imageBean,
                                false
                            )
                        }
                    }

                    // States 1, 2 and 5 fill a zero projectId from the image bean before the
                    // launcher below uses the album.
                    1, 2, 5 ->

                        if (item.styleAlbum.projectId == 0L) {
                            item.styleAlbum.projectId = item.imageBean.projectId
                        }
                    3 -> {
                        // Returns early so the shared launch check below is skipped for failed
                        // albums.
                        DreamRecreateActivity.startWithStyleAlbumError(context, item.styleAlbum)
                        return@setOnClickListener
                    }
                }
                if (item.styleAlbum.taskState == 1 || item.styleAlbum.taskState == 2 || item.styleAlbum.taskState == 5) {
                    AiDreamLaunchHelper(context).setStyleAlbum(item.styleAlbum).start()
                }

            }
        }

    }
}
