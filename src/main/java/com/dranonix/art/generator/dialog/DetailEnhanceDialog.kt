/*
 * Shows a dialog where the user picks one of three detail-enhance levels, previews it in an
 * auto-scrolling pager, and turns that level on or off through DetailEnhanceManager. onCreate sets
 * up the pager, the level tabs and the button, selects level 1 and records that the tip was shown.
 * The level choice, the pager page and the auto-scroll timer keep their state in selectedLevel,
 * currentPage and handler. onStart restarts the timer and the VIP observer, and onStop removes
 * both. Non-VIP users are passed to VipLauncher, and the VIP observer applies the chosen level and
 * closes the dialog once the status turns true.
 */
package com.dranonix.art.generator.dialog

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.viewpager2.widget.ViewPager2
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.adapter.viewpager2.GradeImageAdapter
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.manager.DetailEnhanceManager
import com.dranonix.art.generator.vm.DreamStyleViewModel
import com.dranonix.art.generator.vm.VipViewModel
import host.IViewModelProvider
import app.ui.binding.DialogDetailEnhanceLevelTipBinding

class DetailEnhanceDialog(
    private val vmProvider: IViewModelProvider
) : BaseDialog(vmProvider.getActivity()) {

    private val binding = DialogDetailEnhanceLevelTipBinding.inflate(layoutInflater)
    private val viewModel: DreamStyleViewModel =
            vmProvider.getRequestState().value.get(DreamStyleViewModel::class.java)
    private val adapter = GradeImageAdapter()
    /**
     * Level picked in the tabs, from 1 to 3; the button and the VIP observer write this value to
     * DetailEnhanceManager.
     */
    private var selectedLevel: Int = 1
    /**
     * Pager index that advancePage steps from; setCurrentPage keeps it in step with explicit page
     * jumps.
     */
    private var currentPage: Int = 0
    /**
     * Main-thread handler holding the auto-scroll posts, so removeCallbacksAndMessages(null)
     * clears every pending step at once.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val autoScrollDelayMs = 3000L

    private fun setupViewPager() {
        binding.viewPager.adapter = adapter
        binding.viewPager.offscreenPageLimit = 1
        binding.viewPager.registerOnPageChangeCallback(object :
                        ViewPager2.OnPageChangeCallback() {
                    override fun onPageSelected(position: Int) {
                        super.onPageSelected(position)
                        // The description cycles through the three texts by page, e.g. page 4 maps
                        // to index 4 mod 3 = 1; mod never returns a negative value here.
                        binding.tvDesc1.setText(levelDescRes[position.mod(levelDescRes.size)])
                        // 重置自动轮播
                        handler.removeCallbacksAndMessages(null)
                        // Clearing first and then scheduling again means a manual swipe waits the
                        // full delay before the next automatic step.
                        scheduleAutoScroll()
                    }
                })

        // 页码指示器
        binding.indicator.createIndicators(adapter.itemCount, currentPage)
        // Binds the dots, created just above from the adapter item count, so they follow the
        // pager's current page.
        binding.indicator.setViewPager(binding.viewPager)
        // pro标签是否显示
        if (!VipViewModel.getInstance().vipStatus.value!!) {
            // The pro tag shows only while the VIP status is false; INVISIBLE on the other branch
            // keeps its layout space.
            binding.proTag.visibility = View.VISIBLE
        } else {
            binding.proTag.visibility = View.INVISIBLE
        }
    }

    /**
     * Runs on each VIP status change while registered; only a true value while the dialog is
     * showing applies selectedLevel and closes, so turning VIP with the dialog open switches the
     * chosen level on without a second tap.
     */
    private val vipObserver = Observer<Boolean> { isVip ->
        if (isShowing && isVip) {
            // 开启所选等级
            DetailEnhanceManager.setSdxlDetailEnhance(selectedLevel)
            dismiss()
        }
    }

    private fun observeVip() {
        // Registered against the provider's lifecycle owner, not the dialog, so delivery follows
        // that owner's state; onStop removes it explicitly.
        VipViewModel.getInstance().vipStatus.observe(lifecycleOwner, vipObserver)
    }

    private fun setCurrentPage(page: Int) {
        currentPage = page
        binding.viewPager.setCurrentItem(page)
    }

    /**
     * Marks one tab as selected and the other two as unselected, pushes the level to the adapter,
     * sets the button text and sends the pager back to page 0.
     */
    private fun selectLevel(level: Int) {
        selectedLevel = level
        adapter.setGrade(level)
        if (level == 1) {
            binding.tvLowLevel.setBackgroundResource(R.drawable.shape_bg_e0f6fc_bbc7f1_6dp)
            binding.tvLowLevel.setTextColor(0xFF3D3D46.toInt())
        } else {
            binding.tvLowLevel.setBackgroundColor(Color.TRANSPARENT)
            binding.tvLowLevel.setTextColor(0xFFD2E4F8.toInt())
        }
        if (level == 2) {
            binding.tvMediumLevel.setBackgroundResource(R.drawable.shape_bg_e0f6fc_bbc7f1_6dp)
            binding.tvMediumLevel.setTextColor(0xFF3D3D46.toInt())
        } else {
            binding.tvMediumLevel.setBackgroundColor(Color.TRANSPARENT)
            binding.tvMediumLevel.setTextColor(0xFFD2E4F8.toInt())
        }
        if (level == 3) {
            binding.tvHighLevel.setBackgroundResource(R.drawable.shape_bg_e0f6fc_bbc7f1_6dp)
            binding.tvHighLevel.setTextColor(0xFF3D3D46.toInt())
        } else {
            binding.tvHighLevel.setBackgroundColor(Color.TRANSPARENT)
            binding.tvHighLevel.setTextColor(0xFFD2E4F8.toInt())
        }
        // 根据当前等级切换按钮文案
        val currentEnhanceLevel = DetailEnhanceManager.getSdxlDetailEnhance()
        // If the picked level is already active, the button offers to cancel it, otherwise to use
        // it; e.g. with level 2 active, picking 2 shows cancel and picking 3 shows use.
        if (level == currentEnhanceLevel) {
            binding.btnSwitch.setText(R.string.dialog_detail_enhance_tip_cancel)
            binding.btnSwitch.setBackgroundResource(R.drawable.shape_bg_6c6c75_8_8_0_8dp)
        } else {
            binding.btnSwitch.setText(R.string.dialog_detail_enhance_tip_use)
            binding.btnSwitch.setBackgroundResource(R.drawable.add_btn_create_bg_32)
        }
        // Each new level restarts the preview from its first page.
        setCurrentPage(0)
    }

    private fun scheduleAutoScroll() {
        handler.postDelayed({ advancePage() }, autoScrollDelayMs)
    }

    private fun advancePage() {
        // Wraps back to the first page, e.g. with 3 items page 2 becomes 0; the adapter must hold
        // at least one item or the modulus throws.
        currentPage = (currentPage + 1) % adapter.itemCount
        binding.viewPager.setCurrentItem(currentPage)
        // Reposts itself, so scrolling continues until the handler's callbacks are removed.
        handler.postDelayed({ advancePage() }, autoScrollDelayMs)
    }

    /**
     * Read from vmProvider on each access instead of being stored.
     */
    private val lifecycleOwner: LifecycleOwner
        get() = vmProvider.getLifecycleOwner()

    private fun bindClickListeners() {
        // 标签点击
        binding.tvLowLevel.setOnClickListener { selectLevel(1) }
        binding.tvMediumLevel.setOnClickListener { selectLevel(2) }
        binding.tvHighLevel.setOnClickListener { selectLevel(3) }

        // 按钮操作
        binding.btnSwitch.setOnClickListener {
            // Without VIP the tap only opens VipLauncher and leaves the dialog open, so
            // vipObserver can apply the level if the status turns true.
            if (!VipViewModel.getInstance().vipStatus.value!!) {
                // 启动vip
                VipLauncher.start(context, 24)
            } else {
                // Tapping the level that is already active turns enhancement off by storing 0; any
                // other level replaces the active one.
                if (selectedLevel == DetailEnhanceManager.getSdxlDetailEnhance()) {
                    // 选中等级和当前等级相同时    取消所选等级
                    DetailEnhanceManager.setSdxlDetailEnhance(0)
                } else {
                    // 开启所选等级
                    DetailEnhanceManager.setSdxlDetailEnhance(selectedLevel)
                }
                dismiss()
            }
        }

        binding.ivBtnClose.setOnClickListener { dismiss() }
        // An empty listener makes the root consume taps, so touches on the content do nothing.
        binding.root.setOnClickListener {
            // 禁止关闭
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)

        setupViewPager()
        // 启动自动轮播
        scheduleAutoScroll()
        bindClickListeners()
        observeVip()
        // Selecting level 1 last sets the tab styles, button text and page 0 after the pager and
        // listeners exist.
        selectLevel(1)

        // 标记已经显示
        UserPreferenceHelper.markEnhanceDetailLevelTipDialogShown()
    }

    override fun onStart() {
        super.onStart()
        // Clearing before scheduling avoids a second timer when onStart follows the
        // scheduleAutoScroll call in onCreate.
        handler.removeCallbacksAndMessages(null)
        scheduleAutoScroll()
        observeVip()
    }

    override fun onStop() {
        // Stops the timer and the VIP observer so nothing scrolls or dismisses while the dialog is
        // stopped.
        handler.removeCallbacksAndMessages(null)
        VipViewModel.getInstance().vipStatus.removeObserver(vipObserver)
        super.onStop()
    }

    companion object {
        /**
         * Three descriptions, indexed in onPageSelected by the page number modulo their count.
         */
        private val levelDescRes =
                intArrayOf(
                        R.string.detail_enhance_level_desc0,
                        R.string.detail_enhance_level_desc1,
                        R.string.detail_enhance_level_desc2,
                )
    }
}
