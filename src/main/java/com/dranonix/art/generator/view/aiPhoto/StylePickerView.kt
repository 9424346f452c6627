/*
 * Shows a picker for AI photo styles, grouped into category tabs above a ViewPager of style grids,
 * and drives it from the AiProfileViewModel2 held by the hosting AIProfileEditActivity.
 * Construction inflates the layout, wires the buttons, then observes the view model. A toneIndex
 * change rebuilds the tabs and pages. A tabIndex change restyles the tabs and moves the pager.
 * Selection changes refresh the create bar and the card count. Tapping a tab or swiping a page
 * both write tabIndex, so its observer keeps the tabs and pager in step.
 */
package com.dranonix.art.generator.view.aiPhoto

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
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dranonix.art.generator.activity.AIProfileEditActivity
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.DownloadAssets3Dialog
import com.dranonix.art.generator.helper.ModelFiles
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.CustomRegularTextView
import com.dranonix.art.generator.vm.AiProfileStyleViewModel
import com.dranonix.art.generator.vm.AiProfileViewModel2
import com.dranonix.art.generator.vm.UserInfoManager
import app.ui.binding.LayoutAiPhotoEditPage2Binding

class StylePickerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {
    /**
     * Kept in category order; each tab's tag holds its index, which updateCategoryTabs compares
     * against tabIndex.
     */
    private val categoryTabs = mutableListOf<TextView>()
    /**
     * Created on first need by ensureLoadingView and added to contentLayout only once; the skin
     * icon opens and closes it.
     */
    private var loadingView: SkinSelectorView? = null
    /**
     * Assigned in bindViews, which init runs before observeViewModel, so observers and
     * clickListener can read it.
     */
    private lateinit var binding: LayoutAiPhotoEditPage2Binding
    /**
     * One listener serves several buttons; clicks caught by the shared throttle are dropped before
     * any branch runs.
     */
    private val clickListener = OnClickListener { view ->
        if (ClickUtils.isThrottledDefault()) {
            return@OnClickListener
        }
        when (view) {
            binding.rlBtnCreate -> onSelectClicked()

            binding.ivIconSelectSkin -> toggleLoadingView()

            binding.vipBtnAdd, binding.tvCardCount -> openShop()
        }
    }

    /**
     * bindViews must run first: the observers registered next read binding, and LiveData may
     * deliver a stored value as soon as the owner is started.
     */
    init {
        bindViews()
        observeViewModel()
    }

    private fun bindViews() {
        binding = LayoutAiPhotoEditPage2Binding.inflate(LayoutInflater.from(context), this, true)
        binding.ivIconSelectSkin.setOnClickListener(clickListener)
        binding.rlBtnCreate.setOnClickListener(clickListener)
        binding.tvCardCount.setOnClickListener(clickListener)
        binding.vipBtnAdd.setOnClickListener(clickListener)
        binding.rlCreateNav.setOnClickListener(clickListener)
        // The title is checked only once, at construction; later changes to loading do not update
        // it.
        if (getAiProfileEditActivityViewModel()?.loading?.value == true) {
            binding.tvTitle.setText(R.string.layout_ai_photo_edit_choose_style_title)
        }
        // Creates the skin panel up front so it already sits in the layout before the first
        // toggle.
        ensureLoadingView()
    }

    /**
     * The checks run in order. A visible VIP icon means more styles are selected than cards are
     * available, so the shop opens first. Next, any missing assets are downloaded. Only then does
     * createEvent fire.
     */
    private fun onSelectClicked() {
        when {
            binding.ivVipIcon.visibility == VISIBLE -> {
                ShopActivity.launchForResult(context, 14)
            }

            // Assets must be downloaded first; retry once the dialog completes
            ModelFiles.createProvider().needDownloadAssets() -> DownloadAssets3Dialog.show(context) {
                // Re-runs the whole chain after the download, so the card check is applied again.
                onSelectClicked()
            }

            else -> getAiProfileEditActivityViewModel()?.createEvent?.value = true
        }
    }

    /**
     * Each page is a two-column style grid built by buildStylePage. Selecting a page writes
     * tabIndex, and the tabIndex observer then restyles the tabs.
     */
    private fun setupPager(categories: List<List<AiProfileStyle>>) {
        binding.viewPageStyle.adapter = StylePagerAdapter(categories, this)
        binding.viewPageStyle.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
            override fun onPageSelected(position: Int) {
                setCategoryType(position)
            }

            override fun onPageScrolled(
                position: Int,
                positionOffset: Float,
                positionOffsetPixels: Int
            ) {
            }

            override fun onPageScrollStateChanged(state: Int) {
            }
        })
    }

    private fun getSelectorSkinType(): Int =
        getAiProfileEditActivityViewModel()?.toneIndex?.value ?: 0

    private fun setCategoryType(type: Int) {
        getAiProfileEditActivityViewModel()?.tabIndex?.value = type
    }

    /**
     * Falls back to initialTab when there is no view model or no value.
     */
    private fun getCategoryType(): Int =
        getAiProfileEditActivityViewModel()?.tabIndex?.value
            ?: AiProfileViewModel2.initialTab

    private fun observeViewModel() {
        // Context must be a LifecycleOwner; otherwise the cast in getLifecycleOwner throws when
        // the view is constructed.
        getAiProfileEditActivityViewModel()?.toneIndex?.observe(getLifecycleOwner()) {
            loadCategory(it)
        }
        getAiProfileEditActivityViewModel()?.tabIndex?.observe(getLifecycleOwner()) {
            updateCategoryTabs()
        }
        // Both the create bar and the card check depend on the number of selected styles.
        getAiProfileEditActivityViewModel()?.selectedStyleIds?.observe(getLifecycleOwner()) {
            updateSelectedCount()
            updateCardCount()
        }
        getAiProfileEditActivityViewModel()?.maxStyleEvent?.observe(getLifecycleOwner()) {
            ToastUtils.showSnackbar(binding.rlCreateNav, context.getString(R.string.ai_photo_style_select_max_tip))
        }
        // Re-reads the card counts whenever the user state changes.
        UserInfoManager.getInstance().userStateLiveData.observe(getLifecycleOwner()) {
            updateCardCount()
        }
    }

    /**
     * Rebuilds tabs and pages for a tone. Example: if tabIndex is 2 and the new tone has 2
     * categories, 2 <= 2, so tabIndex resets to initialTab and its observer restyles. Otherwise
     * tabIndex is not written, so the tabs are restyled here directly.
     */
    private fun loadCategory(type: Int) {
        val categories = AiProfileStyleViewModel.getInstance().getSortedStyles(
            type,
            getAiProfileEditActivityViewModel()?.styleOrder?.value ?: listOf()
        )
        populateCategories(categories)
        setupPager(categories)
        if (categories.size <= getCategoryType()) {
            setCategoryType(AiProfileViewModel2.initialTab)
        } else {
            updateCategoryTabs()
        }
    }

    private fun populateCategories(groups: List<List<AiProfileStyle>>) {
        binding.llCategoryContain.removeAllViews()
        categoryTabs.clear()
        // With no groups, the tabs stay cleared and no width is computed, which avoids dividing by
        // zero.
        if (groups.isEmpty()) return
        // Screen width minus the 22dp outer margins on each side (44) and the 15dp gaps between
        // tabs, split evenly. Example: three groups, a 1080px screen and density 3 give 74dp =
        // 222px, so (1080 - 222) / 3 = 286px minimum width per tab.
        val tabWidth = (DensityUtil.getScreenWidth() - DensityUtil.dp2px(44f + 15f * (groups.size - 1))) / groups.size
        groups.forEachIndexed { index, _ ->
            val tab = createCategoryTab(tabWidth, index, groups.size)
            binding.llCategoryContain.addView(tab)
            categoryTabs.add(tab)
        }
    }

    private fun createCategoryTab(width: Int, index: Int, total: Int): TextView {
        val textView = CustomRegularTextView(context)
        val layoutParams =
            ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // These margins match the 22dp and 15dp amounts subtracted in the width formula.
                marginStart = if (index == 0) DensityUtil.dp2px(22f) else 0
                marginEnd = if (index == total - 1) DensityUtil.dp2px(22f) else DensityUtil.dp2px(15f)
            }
        textView.layoutParams = layoutParams
        textView.minWidth = width
        textView.setBackgroundResource(R.drawable.shape_bg_131314_8dp)
        textView.gravity = Gravity.CENTER
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12f)
        textView.setTextColor(Color.parseColor("#D8ECFA"))
        textView.tag = index
        textView.text = context.getString(R.string.ai_photo_style_category_all)
        // An index equal to modeAvatar gets the female label, modeDraft gets the male label, and
        // any other index gets the all label.
        textView.text = when (index) {
            AiProfileViewModel2.modeAvatar -> context.getString(R.string.ai_photo_style_category_female)
            AiProfileViewModel2.modeDraft -> context.getString(R.string.ai_photo_style_category_male)
            else -> context.getString(R.string.ai_photo_style_category_all)
        }
        textView.setOnClickListener { onCategoryTabClicked(index) }
        return textView
    }

    private fun onCategoryTabClicked(index: Int) {
        if (ClickUtils.isThrottledDefault()) {
            return
        }
        setCategoryType(index)
    }

    /**
     * Tags equal pager positions, so the highlighted tab's index is also the page shown. If
     * tabIndex is out of range, no tab is highlighted and the pager stays where it is.
     */
    private fun updateCategoryTabs() {
        val type = getCategoryType()
        categoryTabs.forEachIndexed { index, tab ->
            val tabType = tab.tag as Int
            tab.setBackgroundResource(
                if (tabType == type) {
                    R.drawable.shape_bg_e0f6fc_bbc7f1_8dp
                } else {
                    R.drawable.shape_bg_131314_8dp
                }
            )
            tab.setTextColor(Color.parseColor(if (tabType == type) "#0B0B0C" else "#D8ECFA"))
            if (tabType == type) {
                // Moves the pager when the tab changes, which keeps a tab tap and the visible page
                // consistent.
                binding.viewPageStyle.setCurrentItem(index)
            }
        }
    }

    private fun buildStylePage(categoryItems: List<AiProfileStyle>, position: Int): View {
        return RecyclerView(context).apply recyclerView@{
            adapter =
                AiPhotoStyleAdapter(
                    context,
                    categoryItems,
                    getAiProfileEditActivityViewModel()
                )
            layoutManager = GridLayoutManager(context, 2).apply {
                // The lookup reads the adapter from the RecyclerView each time it is queried, so
                // it follows the current item count.
                spanSizeLookup = StyleSpanSizeLookup(this@recyclerView)
            }
        }
    }

    private fun updateSelectedCount() {
        val selectedStyles =
            getAiProfileEditActivityViewModel()?.selectedStyleIds?.value ?: HashSet()
        if (selectedStyles.isEmpty()) {
            // INVISIBLE keeps the bar's space in the layout, so the content does not shift.
            binding.rlCreateNav.visibility = INVISIBLE
        } else {
            binding.rlCreateNav.visibility = VISIBLE
            binding.tvSelectedStyle.text = String.format(
                context.getString(R.string.layout_ai_photo_edit_selected_style),
                selectedStyles.size.toString()
            )
        }
    }

    private fun updateCardCount() {
        val selectedStyles =
            getAiProfileEditActivityViewModel()?.selectedStyleIds?.value ?: HashSet()
        // The VIP icon shows only when the selected count exceeds the available cards;
        // onSelectClicked uses this visibility as its gate. Example: 3 cards and 4 selected shows
        // the icon.
        if (BillingManager.getAvailableCardCount() >= selectedStyles.size) {
            binding.ivVipIcon.visibility = GONE
        } else {
            binding.ivVipIcon.visibility = VISIBLE
        }
        binding.tvCardCount.text = String.format(
            context.getString(R.string.layout_ai_photo_edit_card_count),
            BillingManager.getDisplayCardCount()
        )
    }

    /**
     * Returns null when the context is not AIProfileEditActivity or the holder lacks a value;
     * callers then skip their work through safe calls.
     */
    private fun getAiProfileEditActivityViewModel(): AiProfileViewModel2? {
        return (context as? AIProfileEditActivity)?.viewModelHolder?.value
            ?.get(AiProfileViewModel2::class.java)
    }

    private fun getLifecycleOwner(): LifecycleOwner {
        return context as LifecycleOwner
    }

    private fun ensureLoadingView() {
        if (loadingView == null) {
            loadingView = SkinSelectorView(context).apply {
                visibility = INVISIBLE
            }
            val layoutParams = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            ).apply {
                // Offsets the panel 62dp from the top of contentLayout while it fills the rest.
                topMargin = DensityUtil.dp2px(62f)
            }
            binding.contentLayout.addView(this.loadingView, layoutParams)
        }
    }

    private fun toggleLoadingView() {
        ensureLoadingView()
        // Opens the panel when it is INVISIBLE, otherwise closes it; ensureLoadingView above
        // guarantees it exists.
        loadingView?.let { it.animatePanel(it.visibility == INVISIBLE) }
    }

    private fun openShop() {
        ShopActivity.launchForResult(context, 14)
    }

    /**
     * Holds the outer view only to call buildStylePage for each page.
     */
    private class StylePagerAdapter(
        private val pages: List<List<AiProfileStyle>>,
        private val header: StylePickerView,
    ) : PagerAdapter() {

        override fun getCount(): Int = pages.size

        /**
         * The page view itself serves as the key returned by instantiateItem.
         */
        override fun isViewFromObject(view: View, obj: Any): Boolean = view == obj

        override fun instantiateItem(container: ViewGroup, position: Int): Any {
            val page = header.buildStylePage(pages[position], position)
            container.addView(page)
            return page
        }

        override fun destroyItem(container: ViewGroup, position: Int, obj: Any) {
            container.removeView(obj as View)
        }
    }

    // The last item spans the full grid width
    private class StyleSpanSizeLookup(
        private val recyclerView: RecyclerView,
    ) : GridLayoutManager.SpanSizeLookup() {

        /**
         * Example: with 5 items, position 4 spans both columns and positions 0 to 3 span one each,
         * so an odd last item is not left half-width.
         */
        override fun getSpanSize(position: Int): Int {
            val adapter = recyclerView.adapter
            return if (adapter != null && position + 1 == adapter.itemCount) 2 else 1
        }
    }
}
