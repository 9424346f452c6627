/*
 * Shows a dialog about the face enhancement setting, with a paging carousel of three example
 * cases, three tab views that jump to a case, and a button that toggles the setting. onCreate
 * fills the case list, then builds the pager, wires the clicks and starts observing the setting,
 * so the list has to be filled before setupPager hands it to the adapter. Auto-scroll is one
 * Runnable reposted on the pager every 3 seconds. The autoScrolling flag keeps at most one post of
 * it pending, and drag, idle and window focus events stop or restart it.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.os.Bundle
import androidx.core.view.isVisible
import androidx.lifecycle.LifecycleOwner
import androidx.viewpager2.widget.ViewPager2
import app.billing2.BillingCatalog
import app.ui.binding.DialogFaceIntellEnhanceTipBinding
import com.dranonix.art.generator.adapter.viewpager2.CaseAdapter
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.DetailEnhanceManager
import host.IViewModelProvider

class FaceIntelEnhanceDialog(c: Context, private val vmProvider: IViewModelProvider) :
    BaseDialog(c) {

    private val binding = DialogFaceIntellEnhanceTipBinding.inflate(layoutInflater)
    private val items = mutableListOf<CaseAdapter.ExampleItem>()
    /**
     * Last adapter position reported by onPageSelected; the idle handler checks it against the
     * edge pages.
     */
    private var currentPage = 0
    /**
     * True while an autoScrollTask post is pending, so repeated start calls don't stack posts and
     * stop only removes a post that exists.
     */
    private var autoScrolling = false
    private val context2 = c

    private fun setupPager() {
        val adapter = CaseAdapter()
        adapter.setItemsLooped(items)
        binding.vpEx.adapter = adapter
        binding.vpEx.offscreenPageLimit = 1

        binding.vpEx.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                currentPage = position
                // 更新Tab选中状态
                val realPos = adapter.getRealPosition(position)
                updateTabSelection(realPos)
            }

            override fun onPageScrollStateChanged(state: Int) {
                // 当滚动停止, 如果当前处在重复的item上, 立刻切换正确的位置
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // 恢复自动播放
                    startAutoScroll()

                    // Positions 0 and total - 1 are treated as edge pages. With total 5, settling
                    // on 0 jumps without animation to 3, and settling on 4 jumps to 1, so swiping
                    // keeps going round.
                    val total = adapter.dataSize
                    if (currentPage == 0) {
                        binding.vpEx.setCurrentItem(total - 2, false) // 跳到真实最后一页
                    } else if (currentPage == total - 1) {
                        binding.vpEx.setCurrentItem(1, false) // 跳到真实第一页
                    }
                } else if (state == ViewPager2.SCROLL_STATE_DRAGGING) {
                    // 用户滑动时停止自动播放
                    stopAutoScroll()
                }
            }
        })

        // Shows the enabled look before the observer delivers its first value.
        updateVipUi(true)

        // Starts on position 1, the first page the idle handler does not redirect.
        binding.vpEx.setCurrentItem(1, false)
    }

    private fun observeVipState() {
        DetailEnhanceManager.observeFaceDetail(getViewModelOwner()) {
            updateVipUi(it)
        }
    }

    /**
     * Property initializers run at construction, before onCreate, so this Runnable already exists
     * when the pager callbacks and focus changes first use it.
     */
    private val autoScrollTask = object : Runnable {
        override fun run() {
            if (!isShowing || binding == null) return
            val current = binding.vpEx.currentItem
            binding.vpEx.currentItem = current + 1
            binding.vpEx.currentItem = binding.vpEx.currentItem
            // Reposting itself keeps the carousel advancing until stopAutoScroll removes the post.
            binding.vpEx.postDelayed(this, 3000)
        }
    }

    private fun startAutoScroll() {
        if (!autoScrolling) {
            autoScrolling = true
            binding.vpEx.postDelayed(autoScrollTask, 3000)
        }
    }

    private fun stopAutoScroll() {
        if (autoScrolling) {
            autoScrolling = false
            binding.vpEx.removeCallbacks(autoScrollTask)
        }
    }

    /**
     * A null value is ignored. The free tag shows only when the user is not VIP and the setting is
     * off, and the button background and text follow the setting's value.
     */
    private fun updateVipUi(data: Boolean?) {
        data?.let {
            binding.btnSwitchFaceIE.isSelected = it
            val isVip = BillingCatalog.isVip()
            if (!isVip && !it) {
                binding.faceIEFreeTag.isVisible = true
            } else {
                binding.faceIEFreeTag.isVisible = false
            }
            if (it) {
                binding.let { it.btnSwitchFaceIE.setBackgroundResource(R.drawable.shape_bg_6c6c75_8_8_0_8dp) }
                binding.let { it.btnSwitchFaceIE.text = context2.getString(R.string.dialog_face_intel_enhance_tip_cancel) }
            } else {
                binding.let { it.btnSwitchFaceIE.setBackgroundResource(R.drawable.add_btn_create_bg_32) }
                binding.let { it.btnSwitchFaceIE.text = context2.getString(R.string.dialog_face_intel_enhance_tip_ok) }
            }
        }
    }
    
    /**
     * Maps a case index to an adapter position, animates there, and re-arms auto-scroll so the
     * next advance comes 3 seconds after the tap.
     */
    private fun scrollToCase(index: Int) {
        val adapter = binding.vpEx.adapter as CaseAdapter
        val targetPos = adapter.toAdapterPosition(index)

        // 取消当前自动滑动
        stopAutoScroll()

        // 平滑滚动到目标位置
        binding.vpEx.setCurrentItem(targetPos, true)

        // 延迟重新启动自动滚动
        startAutoScroll()
    }

    private fun updateTabSelection(position: Int) {
        binding.flEx1.isSelected = (position == 0)
        binding.flEx2.isSelected = (position == 1)
        binding.flEx3.isSelected = (position == 2)
    }

    /**
     * Observers are tied to this owner's lifecycle, not to the dialog's.
     */
    private fun getViewModelOwner(): LifecycleOwner = vmProvider.getLifecycleOwner()


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        loadCaseItems()
        setupPager()
        bindClickListeners()
        observeVipState()
    }

    private fun loadCaseItems() {
        items.add(
            CaseAdapter.ExampleItem(
                context.getString(R.string.dialog_face_intel_enhance_tip_ex1_title),
                "face_detail/face_detail_banner1.png"
            )
        )
        items.add(
            CaseAdapter.ExampleItem(
                context.getString(R.string.dialog_face_intel_enhance_tip_ex2_title),
                "face_detail/face_detail_banner2.png"
            )
        )
        items.add(
            CaseAdapter.ExampleItem(
                context.getString(R.string.dialog_face_intel_enhance_tip_ex3_title),
                "face_detail/face_detail_banner3.png"
            )
        )
    }

    private fun bindClickListeners() {
        binding.btnSwitchFaceIE.setOnClickListener {
            // Only toggles the setting; the button's look changes when the observer in
            // observeVipState reports the new value.
            DetailEnhanceManager.toggleFaceDetail()
        }

        binding.btnClose.setOnClickListener { dismiss() }

        binding.flEx1.setOnClickListener { scrollToCase(0) }
        binding.flEx2.setOnClickListener { scrollToCase(1) }
        binding.flEx3.setOnClickListener { scrollToCase(2) }
    }

    /**
     * Auto-scroll runs only while the dialog window has focus.
     */
    override fun onWindowFocusChanged(hasFocus: Boolean) {
        super.onWindowFocusChanged(hasFocus)
        if (hasFocus) startAutoScroll() else stopAutoScroll()
    }
}
