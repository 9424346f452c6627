/*
 * Builds a style picker from a horizontal strip of style groups above a two-page pager. Page 0 is
 * a DreamStyleListView and page 1 is a StyleListView, and both are fed by a shared
 * DreamStyleViewModel. Picking a group in the strip moves the pager to page 1 and scrolls both the
 * strip and the list to that group's offsets, while page 1 reports the groups it reaches so the
 * strip follows. initialize stores the mode and provider, subscribes to the style view model and
 * to the edit screen's AiEditViewModel, then starts the async style load. A DreamStyleChooseDialog
 * can be opened from either page, and retry events go to it while it is showing.
 */
package com.dranonix.art.generator.view.dreamStyle

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleConfig
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleGroupAdapter
import com.dranonix.art.generator.adapter.layoutmanager.CenterGridLayoutManager
import com.dranonix.art.generator.bean.aidream.AIEditTabType
import com.dranonix.art.generator.bean.config.dream.DreamStyleDispatch
import com.dranonix.art.generator.dialog.SimpleActionDialog
import com.dranonix.art.generator.dialog.dreamStyle.DreamStyleChooseDialog
import com.dranonix.art.generator.vm.AiEditViewModel
import com.dranonix.art.generator.vm.DreamStyleViewModel
import host.IViewModelProvider
import app.ui.binding.ViewDreamStyleChooseV2Binding

/**
 * The JvmOverloads constructors allow inflation from XML, which uses the two-argument form; the
 * mode given later to initialize is passed to both pages, the dialog and the retry filter.
 */
class DreamStyleChooseViewV2 @JvmOverloads constructor(context: Context, attr: AttributeSet?, defStyleAttr: Int = 0) :
    RelativeLayout(context, attr, defStyleAttr) {

    /**
     * Inflated with attachToParent set to true, so the layout's views are added under this
     * RelativeLayout at once.
     */
    private val mViewBinding = ViewDreamStyleChooseV2Binding.inflate(LayoutInflater.from(context), this,
        true)
    /**
     * The strip's adapter; its selected group id decides which group the dialog opens on and
     * whether page 1 must move off the favorite group.
     */
    private val mGroupAdapter = DreamStyleGroupAdapter(context)
    private lateinit var vmBase: DreamStyleViewModel
    private lateinit var vmProvider: IViewModelProvider
    private var mType = 0 //0文生图，1图生图
    private var mStyleDialog: DreamStyleChooseDialog? = null
    /**
     * Read from vmProvider on each access, so it can only be used after initialize has set the
     * provider.
     */
    private val lifecycleOwner: LifecycleOwner
        get() {
            return vmProvider.getLifecycleOwner()
        }

    /**
     * Each page is cached here once built, so a page removed by destroyItem and instantiated again
     * reuses the same view and its bindings.
     */
    private var styleViewListGroup: DreamStyleListView? = null
    private var styleViewListItem: StyleListView? = null

    init {
        setupViews()
    }

    /**
     * Builds page 0, or page 1 for any other position, binding it to the current mode and view
     * models on first creation; it reads vmBase and vmProvider, so pages must not be created
     * before initialize.
     */
    private fun createPageView(pos: Int): View {
        return if (pos == 0) {
            if (styleViewListGroup == null) {
                styleViewListGroup = DreamStyleListView(context)
                styleViewListGroup?.apply {
                    bind(mType, vmBase, vmProvider)
                    cb = (object : DreamStyleListView.Callback2 {
                        override fun onMoreClick() {
                            showStyleDialog()
                        }
                    })
                }
            }
            styleViewListGroup ?: RelativeLayout(context)
        } else {
            if (styleViewListItem == null) {
                styleViewListItem = StyleListView(context)
                styleViewListItem?.apply {
                    bindViewModel(mType, vmBase, vmProvider)
                    cb = (object : StyleListView.Callback {
                        override fun onBack() {
                            showStyleDialog()
                        }

                        override fun onGroupSelected(pos: Int, group: DreamStyleDispatch.StyleGroup) {
                            // Group reports are ignored while page 0 is showing, so the favorite
                            // selection set for that page is kept.
                            if (mViewBinding.viewPager.currentItem == 0) {
                                return
                            }
                            // The strip position is one more than the list's group index, so group
                            // 0 of the list maps to strip position 1.
                            mViewBinding.styleGroupList.scrollToPosition(pos + 1)
                            mGroupAdapter.selectGroup(group)
                        }
                    })
                }
            }
            styleViewListItem ?: RelativeLayout(context)
        }
    }

    private fun setupViews() {
        mViewBinding.styleGroupList.animation = null
        mViewBinding.styleGroupList.adapter = mGroupAdapter
        // A one-row horizontal grid serves as the group strip.
        mViewBinding.styleGroupList.layoutManager = CenterGridLayoutManager(
            context, 1, RecyclerView.HORIZONTAL, false
        )

        mGroupAdapter.setOnStyleSelectListener(object : DreamStyleGroupAdapter.OnStyleSelectListener {
            override fun onGroupSelected(styleGroup: DreamStyleDispatch.StyleGroup) {
                if (mViewBinding.viewPager.currentItem != 1) {
                    mViewBinding.viewPager.currentItem = 1
                }
                // getGroupOffset gives two indexes: element 0 is the group's position in the
                // strip, and element 1 is the position to scroll the style list to.
                val offset = vmBase.getGroupOffset(styleGroup)
                mViewBinding.styleGroupList.smoothScrollToPosition(offset[0])
                styleViewListItem?.scrollToPosition(offset[1])
            }

            override fun onFavoriteClick() {
                mViewBinding.viewPager.currentItem = 0
            }
        })


        mViewBinding.viewPager.apply {
            layoutParams.height = DreamStyleConfig.getPageHeight()
            adapter = object : PagerAdapter() {
                override fun getCount(): Int {
                    return 2
                }

                override fun instantiateItem(container: ViewGroup, position: Int): Any {
                    val view = createPageView(position)
                    container.addView(view)
                    return view
                }

                // An identity check is enough because instantiateItem returns the page view itself
                // as its key.
                override fun isViewFromObject(view: View, any: Any): Boolean {
                    return view === any
                }

                override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
                    container.removeView(`object` as View)
                }
            }
            addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrollStateChanged(state: Int) {
                }

                override fun onPageScrolled(pos: Int, offset: Float, offsetPx: Int) {
                }

                // Keeps the strip in step with the page: page 0 shows the favorite group at the
                // strip start and resets the list scroll, while page 1 leaves the favorite group
                // for the first real group when one exists.
                override fun onPageSelected(pos: Int) {
                    mGroupAdapter.updateFavorite(pos == 0)
                    if (pos == 0) {
                        mViewBinding.styleGroupList.scrollToPosition(0)
                        mGroupAdapter.selectGroup(DreamStyleConfig.getFavoriteStyleGroup())
                        styleViewListItem?.scrollToPosition(0)
                    } else if (pos == 1) {
                        if (mGroupAdapter.selectedGroupId == "favorite_style_group") {
                            val styleGroup = vmBase.getFirstStyleGroup()
                            if (styleGroup != null) {
                                mGroupAdapter.selectGroup(styleGroup)
                            }
                        }
                    }
                    // vmBase is not set yet while the view is still being constructed
                    try {
                        vmBase.dismissEvent.setValue(true)
                    } catch (e: UninitializedPropertyAccessException) {
                    }
                }
            })
            // ViewPager clamps an item past the last page, so with two pages this selects page 1;
            // because it runs from the constructor, the selection callback above can fire before
            // vmBase is set.
            currentItem = 2
        }



    }

    /**
     * Called once from initialize; every observer here uses the provider's lifecycle owner.
     */
    private fun observeViewModel() {
        vmBase.styleChooseData.observe(lifecycleOwner) {
            // New style data replaces the strip's groups and page 1's data, while page 0 is not
            // updated here.
            mGroupAdapter.styleGroups = it.dreamStyleGroupList
            styleViewListItem?.setStyleData(
                it.dreamStyleGroupList, it.dreamStyleIdList, it.type
            )
        }
        // Asks for confirmation before applying a previewed style; on confirm the pending index
        // becomes the selected index, the style is applied and refreshed, the pending index resets
        // to -1 and taskMode becomes 2.
        vmBase.previewStyle.observe(lifecycleOwner) { style ->
            val dialog = SimpleActionDialog(context)
            dialog.setListener {
                vmBase.selectedIndex.setValue(vmBase.pendingIndex.getValue())
                vmBase.setStyle(style, true)
                vmBase.refreshEvent.setValue(true)
                vmBase.pendingIndex.setValue(-1)
                vmBase.taskMode.setValue(2)
            }
            dialog.show()
        }
        // styleCount picks the page: -1 while on page 0 keeps the page and resets the index; 0
        // shows the style on page 0; any other value, such as 3 or -1 on page 1, shows it on page
        // 1 and then resets styleCount and selectedIndex to -1.
        vmBase.primaryStyle.observe(lifecycleOwner) {
            if (it == null) {
                return@observe
            }
            val count = vmBase.styleCount.getValue()
            if (count != null && count == -1 && mViewBinding.viewPager.currentItem == 0) {
                vmBase.styleCount.setValue(-1)
                vmBase.selectedIndex.setValue(-1)
            } else {
                if (vmBase.styleCount.getValue() == 0) {
                    mViewBinding.viewPager.currentItem = 0
                    styleViewListGroup?.scrollToStyle(it)
                } else {
                    mViewBinding.viewPager.currentItem = 1
                    styleViewListItem?.scrollToStyle(it)
                    vmBase.styleCount.setValue(-1)
                    vmBase.selectedIndex.setValue(-1)
                }
            }
        }
        // The context must implement IViewModelProvider, because this view model is looked up from
        // the context and not from the provider passed to initialize.
        val aIEditActivityViewModel = (context as IViewModelProvider).getRequestState().value
            .get(AiEditViewModel::class.java)
        // Showing the guide reloads page 0's styles, releases page 1 and fires dismissEvent.
        aIEditActivityViewModel.showGuide.observe(lifecycleOwner) { b: Boolean? ->
            styleViewListGroup?.loadStyles()
            styleViewListItem?.release()
            vmBase.dismissEvent.setValue(true)
        }
        aIEditActivityViewModel.showRetry.observe(lifecycleOwner) { showRetry ->
            styleViewListGroup?.loadStyles()
            styleViewListItem?.release()
            vmBase.dismissEvent.setValue(true)
            // Only the instance whose mode matches the current edit tab goes on: mode 0 with
            // TXT_TO_IMAGE, or mode 1 with IMG_TO_IMG.
            if (mType == 0 && aIEditActivityViewModel.editTabType.value !== AIEditTabType.TXT_TO_IMAGE) {
                return@observe
            }
            if (mType == 1 && aIEditActivityViewModel.editTabType.value !== AIEditTabType.IMG_TO_IMG) {
                return@observe
            }
            // An open dialog shows the retry state itself; otherwise the flag is passed on as
            // showCancel.
            if (mStyleDialog != null && mStyleDialog!!.isShowing) {
                mStyleDialog!!.hideLoading()
                mStyleDialog!!.showRetry(showRetry)
            } else {
                aIEditActivityViewModel.showCancel.setValue(showRetry)
            }
        }
    }

    fun showStyleDialog() {
        // Opens a new dialog at the strip's selected group, and the field then refers to this
        // latest dialog.
        val pos = vmBase.getGroupPosition(mGroupAdapter.selectedGroupId)
        mStyleDialog = DreamStyleChooseDialog(mType, pos, vmProvider)
        mStyleDialog!!.show()
    }

    val styleChooseDialogDecorViewContainer: ViewGroup?
        get() = if (mStyleDialog == null) null else mStyleDialog!!.getContainerFrame()

    fun dismissStyleDialog() {
        if (mStyleDialog != null && mStyleDialog!!.isShowing) {
            mStyleDialog!!.dismiss()
        }
    }

    val isStyleDialogShowing: Boolean
        get() = mStyleDialog != null && mStyleDialog!!.isShowing

    fun isOnFirstPage(): Boolean {
        return mViewBinding.viewPager.currentItem == 0
    }

    /**
     * Order matters here: the fields are set before the observers register, and the async load
     * comes last so its results reach observers that are already in place; finishedCb is handed to
     * the loader.
     */
    fun initialize(type: Int, vmProvider: IViewModelProvider, finishedCb: Runnable) {
        mType = type
        this.vmProvider = vmProvider
        vmBase = vmProvider.getRequestState().value.get(DreamStyleViewModel::class.java)
        observeViewModel()
        vmBase.loadStyleGroupsAsync(type, finishedCb)
    }

    /** Loads this view's style groups again (after the edit screen's retry). */
    fun refresh() {
        // No completion callback is passed for a reload.
        vmBase.loadStyleGroupsAsync(mType, null)
    }

    fun showFirstPage() {
        mViewBinding.viewPager.currentItem = 0
    }

    companion object
}
