/*
 * A slide-up sheet that lets the user pick generated images, grouped by style album, and submit
 * their paths. bindProject filters the albums and then builds one tab and one ViewPager2 page for
 * each, with every page showing a three-column grid of images. Tapping a tab moves the pager, and
 * each page change restyles the tabs. Every grid holder reads the shared selectedImages list when
 * it binds, and updateSelection shows its size on the save button. Saving posts the selected paths
 * to the view model's pathsEvent, and hide clears the selection once its slide-out animation
 * finishes or is cancelled.
 */
package com.dranonix.art.generator.view.aiPhoto

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.save.ProblemImageTipView
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.view.CustomBoldTextView
import com.dranonix.art.generator.vm.AiProfileViewModel
import app.ui.binding.AiProfileSaveItemBinding
import app.ui.binding.AiProfileSaveSelectorBinding
import app.ui.binding.ProfileSaveListBinding

/**
 * The layout is inflated and attached in init, so binding exists before any public method runs.
 * Saving reaches the view model only when the context is a ViewModelActivity.
 */
@SuppressLint("ViewConstructor")
class AiPhotoSelectorView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(
    context, attributeSet, defStyleAttr,
) {
    /**
     * Public and mutable, and getSelectors hands out this same instance. contains and remove match
     * beans by their equals, and the list keeps click order.
     */
    val selectedImages = mutableListOf<AiProfileProject.ImageBean>()

    /**
     * Holds only the albums that pass bindProject's filter. A tab's index, its pager page and its
     * album all share the same index here.
     */
    private val styleAlbums = mutableListOf<AiProfileProject.StyleAlbum>()
    /**
     * Casts on every read, so reading it with a context that is not a LifecycleOwner throws
     * ClassCastException.
     */
    private val lifecycleOwner: LifecycleOwner
        get() = context as LifecycleOwner
    private lateinit var binding: AiProfileSaveSelectorBinding
    /**
     * Filled in the same order as styleAlbums, which lets highlightTab match a page position to a
     * tab by index.
     */
    private val tabViews = mutableListOf<TextView>()
    private val clickListener = OnClickListener {
        onViewClick(it)
    }
    /**
     * Kept as one instance so setupViewPager can unregister it before registering again, leaving
     * exactly one registration after repeated bindProject calls.
     */
    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            highlightTab(position)
        }
    }

    init {
        initViews()
        bindViewModel()
    }

    /**
     * Clears the old tabs first, so calling bindProject again replaces the tabs instead of
     * appending to them. Each label is the style name resolved with the language_key string.
     */
    private fun buildTabs() {
        tabViews.clear()
        binding.llCategory.removeAllViews()

        styleAlbums.forEachIndexed { index, styleAlbum ->
            val tv = CustomBoldTextView(context).apply {
                text =
                    styleAlbum.aiProfileStyle.name.getName(context.getString(R.string.language_key))
                minWidth = DensityUtils.dp(80f)
                setPadding(DensityUtils.dp(12f), 0, DensityUtils.dp(12f), 0)
                gravity = Gravity.CENTER
                setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
                setTextColor(Color.parseColor("#D8ECFA"))
            }

            val params = MarginLayoutParams(
                LayoutParams.WRAP_CONTENT,
                LayoutParams.MATCH_PARENT
            ).apply {
                // Only the first tab gets the 15dp leading inset. Every tab gets a 5dp gap after
                // it.
                marginStart = DensityUtils.dp(if (index == 0) 15f else 0f)
                marginEnd = DensityUtils.dp(5f)
            }

            tabViews.add(tv)
            binding.llCategory.addView(tv, params)

            // The index is captured per iteration, so each tab opens its own page.
            tv.setOnClickListener { onTabClick(index, it) }
        }
    }

    private fun onTabClick(index: Int, view: View) {
        if (ClickUtils.isThrottledDefault()) {
            return
        }
        // Only moves the pager. The tab restyling comes from pageChangeCallback when the page
        // settles.
        binding.viewPage.setCurrentItem(index, true)
    }

    /**
     * Runs from init while selectedImages is still empty, so the button starts with a count of 0
     * and the bg6 background. updateSelection repeats the same label rule for later changes.
     */
    private fun initViews() {
        binding = AiProfileSaveSelectorBinding.inflate(LayoutInflater.from(context), this, true)
        binding.ivBtnCancel.setOnClickListener(clickListener)
        binding.tvBtnSave.setOnClickListener(clickListener)
        // clContain and contentRoot pass the throttle check in onViewClick and then match no
        // branch, so their clicks are taken with no further action.
        binding.clContain.setOnClickListener(clickListener)
        binding.contentRoot.setOnClickListener(clickListener)

        binding.tvBtnSave.text = String.format(
            context.getString(R.string.layout_ai_profile_save_selector_done),
            selectedImages.size.toString()
        )
        if (selectedImages.isEmpty()) {
            binding.tvBtnSave.setBackgroundResource(R.drawable.shape_color_btn_bg6)
        } else {
            binding.tvBtnSave.setBackgroundResource(R.drawable.shape_color_btn_bg2)
        }
    }

    private fun setupViewPager() {
        // A new adapter is made on each bindProject, and its page count is read live from
        // styleAlbums.
        binding.viewPage.adapter = object : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            override fun getItemCount(): Int {
                return styleAlbums.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is StyleAlbumViewHolder) {
                    holder.bindAlbum()
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                val binding =
                    ProfileSaveListBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return StyleAlbumViewHolder(binding)
            }

        }
        binding.viewPage.unregisterOnPageChangeCallback(pageChangeCallback)
        binding.viewPage.registerOnPageChangeCallback(pageChangeCallback)
    }

    private fun bindViewModel() {
        // The view model is only looked up here and the result is discarded; contexts other than
        // ViewModelActivity skip this step.
        val activity = context as? ViewModelActivity ?: return
        activity.viewModelHolder?.value?.get(AiProfileViewModel::class.java)
    }

    private fun onViewClick(view: View?) {
        if (ClickUtils.isThrottledDefault()) {
            return
        }
        when (view) {
            binding.ivBtnCancel -> {
                hide()
            }

            binding.tvBtnSave -> {
                onSubmitSelection()
            }
        }
    }

    /**
     * Walks the albums and their grids in display order, so the paths follow album order rather
     * than click order. For example, if B2 is picked before A1, the result is A1's path and then
     * B2's. A selected bean that appears in no current album is skipped. If nothing matches, the
     * method returns without posting. The sheet is not hidden here.
     */
    private fun onSubmitSelection() {
        val paths = mutableListOf<String>()
        styleAlbums.forEach {
            val images = it.displayImageBeans
            images.forEach { bean ->
                if (selectedImages.contains(bean)) {
                    paths.add(bean.displayImagePath)
                }
            }
        }
        if (paths.size == 0) {
            return
        }
        val activity = context as? ViewModelActivity
        val viewModel = activity?.viewModelHolder?.value?.get(AiProfileViewModel::class.java)
        // If the context is not a ViewModelActivity or no view model is available, the
        // selection is dropped without notice.
        viewModel?.pathsEvent?.value = paths
    }

    inner class StyleAlbumViewHolder(private val binding: ProfileSaveListBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindAlbum() {
            // The album is looked up by the holder's adapter position, and each bind gives the
            // page a fresh grid adapter and layout manager.
            val styleAlbum = styleAlbums[absoluteAdapterPosition]
            binding.recyclerView.adapter = ImageListAdapter(styleAlbum)
            binding.recyclerView.layoutManager = GridLayoutManager(context, 3)
        }

        inner class ImageListAdapter(private val album: AiProfileProject.StyleAlbum) :
            RecyclerView.Adapter<RecyclerView.ViewHolder>() {

            override fun getItemCount(): Int {
                return album.displayImageBeans.size
            }

            override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is ImageViewHolder) {
                    holder.bind()
                }
            }

            override fun onCreateViewHolder(
                parent: ViewGroup,
                viewType: Int
            ): RecyclerView.ViewHolder {
                val binding =
                    AiProfileSaveItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                return ImageViewHolder(binding, album)
            }
        }
    }

    /**
     * A negative position means the whole selection was reset, as hide does, so every page is
     * rebound. Taps pass a real position and skip the full refresh, because onImageClick has
     * already updated the tapped cell.
     */
    @SuppressLint("NotifyDataSetChanged")
    private fun updateSelection(position: Int) {
        if (position < 0) {
            binding.viewPage.adapter?.notifyDataSetChanged()
        }
        binding.tvBtnSave.text = String.format(
            context.getString(R.string.layout_ai_profile_save_selector_done),
            selectedImages.size.toString()
        )
        if (selectedImages.isEmpty()) {
            binding.tvBtnSave.setBackgroundResource(R.drawable.shape_color_btn_bg6)
        } else {
            binding.tvBtnSave.setBackgroundResource(R.drawable.shape_color_btn_bg2)
        }
    }

    private fun highlightTab(position: Int) {
        tabViews.forEachIndexed { index, textView ->
            if (index == position) {
                textView.setBackgroundResource(R.drawable.shape_bg_e0f6fc_bbc7f1_8dp)
                textView.setTextColor(Color.parseColor("#0B0B0C"))
            } else {
                textView.setBackgroundResource(R.drawable.shape_bg_131314_8dp)
                textView.setTextColor(Color.parseColor("#D8ECFA"))
            }
        }
    }

    /**
     * Slides clContain down by its current height over 250 ms. Both the end and cancel callbacks
     * hide the view and clear the selection, so an interrupted animation still resets the state.
     * If the height is 0 when hide is called, the slide travels no distance.
     */
    fun hide() {
        AnimationUtils2.animateTranslationRange(binding.clContain, 0f, binding.clContain.height.toFloat()
            , 250, object : AnimatorListenerAdapter() {
                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    visibility = INVISIBLE
                    selectedImages.clear()
                    updateSelection(-1)
                }

                override fun onAnimationCancel(animation: Animator) {
                    super.onAnimationCancel(animation)
                    visibility = INVISIBLE
                    selectedImages.clear()
                    updateSelection(-1)
                }
            })
    }

    /**
     * Slides clContain from its own height back to 0 and makes the view visible as soon as the
     * animation starts. The selection is left unchanged here.
     */
    fun show() {
        AnimationUtils2.animateTranslationRange(binding.clContain, binding.clContain.height.toFloat(), 0f
            , 250, object : AnimatorListenerAdapter() {
                override fun onAnimationStart(animation: Animator) {
                    visibility = VISIBLE
                }
            })
    }

    inner class ImageViewHolder(
        private val binding: AiProfileSaveItemBinding,
        private val styleAlbum: AiProfileProject.StyleAlbum
    ) : RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            binding.root.layoutParams.apply {
                this as MarginLayoutParams
                // Three equal cells after 50dp of side space. For example, a 1080px screen at
                // density 3 loses 150px, giving (1080-150)/3 = 310px. The height is then 310/0.75
                // = 413.33, truncated to 413, which is a 3:4 cell.
                width = (DensityUtils.getScreenWidth() - DensityUtils.dp(50f)) / 3
                height = (width / 0.75f).toInt()
                marginStart = DensityUtils.dp(5f)
                marginEnd = DensityUtils.dp(5f)
                // Only the final item gets the 100dp bottom margin. In a three-column grid, the
                // other cells in that last row keep 10dp.
                bottomMargin = if (absoluteAdapterPosition >= styleAlbum.displayImageBeans.size - 1) {
                    DensityUtils.dp(100f)
                } else {
                    DensityUtils.dp(10f)
                }
            }.also {
                binding.root.layoutParams = it
            }
            // The image and the selection overlay are sized to match the cell.
            binding.ivDisplay.layoutParams.apply {
                width = binding.root.layoutParams.width
                height = binding.root.layoutParams.height
            }.also {
                binding.ivDisplay.layoutParams = it
            }
            binding.ivSelector.layoutParams.apply {
                width = binding.root.layoutParams.width
                height = binding.root.layoutParams.height
            }.also {
                binding.ivSelector.layoutParams = it
            }

            val imageBean = styleAlbum.displayImageBeans[absoluteAdapterPosition]
            Glide.with(binding.ivDisplay).load(imageBean.displayImagePath).into(binding.ivDisplay)
            // Visibility is read from the shared list, so rebinding after hide's full refresh
            // clears every mark.
            binding.ivSelector.visibility =
                if (selectedImages.contains(imageBean)) VISIBLE else INVISIBLE
            // A recycled holder may still carry a report overlay from an earlier bean, so the
            // container is emptied before one is added.
            binding.flOther.removeAllViews()
            if (imageBean.isReportSuccess) {
                addReportView(imageBean)
            }
            binding.root.setOnClickListener {
                onImageClick(imageBean, this@ImageViewHolder, it)
            }
        }

        private fun addReportView(imageBean: AiProfileProject.ImageBean) {
            val problemImageTipView = ProblemImageTipView(context, imageBean.reportState)
            val layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            // The overlay fills the cell and has its own listener, so taps on a reported image
            // never reach the root's selection handler.
            problemImageTipView.setOnClickListener { ignoreClick(it) }

            binding.flOther.addView(
                problemImageTipView, layoutParams
            )
        }

        private fun onImageClick(
            bean: AiProfileProject.ImageBean,
            holder: ImageViewHolder,
            view: View,
        ) {
            if (ClickUtils.isThrottledDefault()) {
                return
            }
            // remove returns false when the bean was absent, and only then is it added. The list
            // therefore toggles and never holds duplicates.
            if (selectedImages.remove(bean).not()) {
                selectedImages.add(bean)
            }
            holder.binding.ivSelector.visibility =
                if (selectedImages.contains(bean)) VISIBLE else INVISIBLE
            // If the holder has no current position, absoluteAdapterPosition is -1, which makes
            // updateSelection refresh every page.
            updateSelection(holder.absoluteAdapterPosition)
        }

        // Consumes clicks on the report overlay so they do not toggle the selection.
        private fun ignoreClick(view: View) {

        }
    }

    /**
     * Returns the same listener, so other views wired to it go through the same throttle and the
     * onViewClick dispatch.
     */
    fun getOnClickListener(): OnClickListener {
        return clickListener
    }

    /**
     * Returns the live list, not a copy. Changes made by a caller alter the selection without
     * updating the save button.
     */
    fun getSelectors(): MutableList<AiProfileProject.ImageBean> {
        return selectedImages
    }

    /**
     * Keeps albums whose taskState is 0 and that are not marked isDeleteAll. selectedImages is not
     * cleared here, so earlier picks stay counted until hide runs.
     */
    fun bindProject(project: AiProfileProject) {
        styleAlbums.clear()
        for (album in project.styleAlbums) {
            if (album.taskState == 0 && !album.isDeleteAll) {
                styleAlbums.add(album)
            }
        }
        buildTabs()
        setupViewPager()
        // Marks the first tab at bind time, and the page-change callback handles later moves. With
        // no albums there are no tabs, and this call changes nothing.
        highlightTab(0)
    }
}
