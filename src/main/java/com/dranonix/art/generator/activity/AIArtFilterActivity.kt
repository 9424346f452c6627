/*
 * Screen where the user picks an image and a filter template, then submits a creation task. Views
 * are bound once in onCreate, and one click listener sends taps to helper methods. The screen
 * redraws itself from three view-model flows. uiState drives the list, titles, points, preview and
 * button state. filterSelection drives scrolling. loading, together with the view model's project,
 * opens a finished draft. The project id arrives by intent extra, both on create and when the
 * screen is reused through onNewIntent.
 */
package com.dranonix.art.generator.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.bumptech.glide.Glide
import com.dranonix.art.generator.App
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.adapter.CalriRenAdapter
import com.dranonix.art.generator.adapter.layoutmanager.CenterGridLayoutManager
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.PopupAiFilterTip
import com.dranonix.art.generator.helper.ShopLauncher
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.AiArtFilterViewModel
import com.dranonix.art.generator.vm.AppConfigManager
import com.dranonix.art.generator.vm.VipViewModel
import callback.ResultCallback
import host.IViewModelProvider
import kotlinx.coroutines.flow.collect
import app.ui.binding.AiArtFilterActivityBinding
import app.task5.FeatureType

class AIArtFilterActivity : BaseDialogActivity(), IViewModelProvider {
    /**
     * Holds the ViewModelProvider built on this activity; getRequestState hands out this same
     * holder, and the view model below is fetched through it.
     */
    private val viewModelStoreHolder: Lazy<ViewModelProvider> = Lazy {
        ViewModelProvider(
            this
        )
    }

    private val binding: AiArtFilterActivityBinding by lazy {
        AiArtFilterActivityBinding.inflate(
            layoutInflater
        )
    }

    private val viewModel by lazy {
        viewModelStoreHolder.value.get(AiArtFilterViewModel::class.java)
    }

    /**
     * One listener serves all six clickable views, matched by identity; taps that
     * ClickUtils.isFastClick flags are dropped before dispatch.
     */
    private val clickListener: View.OnClickListener =
        View.OnClickListener { v ->
            if (ClickUtils.isFastClick()) {
                return@OnClickListener
            }
            when (v) {
                binding.ivBack -> {
                    onBackPressed()
                }

                binding.llTitle -> {
                    showFilterTip()
                }

                binding.btnDeleteImage -> {
                    refresh()
                }

                // The upload area starts media selection through the view model's
                // enterMediaSelect.
                binding.rlUploadImage -> {
                    openVipUpgrade()
                }

                binding.btnCreator -> {
                    submit()
                }

                binding.llCard -> {
                    openShop()
                }
            }
        }

    private val adapter by lazy {
        CalriRenAdapter(this)
    }

    /**
     * Checks run in a fixed order: button selected state, subscription, point balance, canSubmit,
     * and only then submitTask. If any check fails, submission stops.
     */
    private fun submit() {
        // An unselected button means uiState does not allow drawing. A toast appears only when no
        // image path is set; otherwise the tap is silently ignored.
        if (!binding.btnCreator.isSelected) {
            if (TextUtils.isEmpty(viewModel.updateImagePath)) {
                // filterType 1 switches to the lineart wording, here and in updateTitles.
                if (viewModel.uiState.value.filterType == 1) {
                    ToastUtils.showResToast(R.string.activity_ai_lineart_filter_upload_image_tip)
                } else {
                    ToastUtils.showResToast(R.string.toast_need_upload_image)
                }
            }
            return
        }

        if (viewModel.canCreateDraw()){
            // 需要订阅才可以创建
            if (!VipViewModel.getInstance().vipStatus.value){
                // When canCreateDraw is true and vipStatus is false, the VIP screen opens with
                // code 44 instead of submitting.
                VipLauncher.start(this, 44)
                return
            }
        }

        // The balance is compared directly with getCurrentBillingType(). For example, restPoints 3
        // against a value of 5 shows the toast and opens the shop from App.currentActivity.
        if (BillingManager.restPoints < viewModel.getCurrentBillingType()) {
            ToastUtils.showResToast(R.string.has_no_rest_point)
            ShopLauncher(App.currentActivity).startForResult()
            return
        }

        if (!BillingManager.canSubmit(viewModel.getCurrentBillingType())) {
            ToastUtils.showResToast(R.string.toast_withholding_card_can_not_submit_tip)
            return
        }

        // Only an AiDreamDraft result opens the draft; any other result is ignored.
        viewModel.submitTask(this) { project ->
            when(project){
                is AiDreamDraft -> {
                    openDraft(project)
                }
                else->{}
            }
        }
    }

    private fun refresh() {
        // Clearing the path flows back through uiState, so the collector restores the upload area
        // and button state.
        viewModel.resetUpdateImagePath()
    }

    private fun openShop() {
        ShopActivity.launchFromContext(this, 23)
    }

    private fun openVipUpgrade(){
        viewModel.enterMediaSelect(this)
    }

    private fun playPressAnimation() {
        AnimationUtils2.pulseScale(binding.llUploadImage, 1.05f)
    }

    private fun updateSelectedState() {
        // This flag is the first thing submit reads, so it must track canCreateDraw.
        binding.btnCreator.isSelected = viewModel.uiState.value.canCreateDraw
    }

    private fun updateRewardPoints() {
        // With no selected filter or no artwork, the previous point label stays; initially that is
        // the COMFY_UI value set in setupViews.
        viewModel.findSelectedFilter()?.getArtwork()?.let { artwork ->
            binding.btnCreator.setUseRewardPoints(
                BillingConfigManager.pointsForArtwork(
                    artwork
                )
            )
        }
    }

    private fun updateTitles() {
        if (viewModel.uiState.value.filterType == 1) {
            binding.tvTitle.text = getString(R.string.activity_ai_lineart_filter_title)
            binding.tvUploadImage.text =
                getString(R.string.activity_ai_lineart_filter_upload_image)
        } else {
            binding.tvTitle.text =
                getString(R.string.activity_ai_art_filter_title)
            binding.tvUploadImage.text = getString(R.string.UPLOAD_IMAGE)
        }
    }

    private fun updateImagePreview() {
        val path = viewModel.uiState.value.updateImagePath
        // An empty path shows the upload prompt. Otherwise Glide loads the path and the image
        // panel replaces the prompt.
        if (TextUtils.isEmpty(path)) {
            binding.rlUploadImage.visibility = View.VISIBLE
            binding.rlImage.visibility = View.GONE
        } else {
            Glide.with(binding.ivImage).load(path).into(
                binding.ivImage
            )
            binding.rlUploadImage.visibility = View.GONE
            binding.rlImage.visibility = View.VISIBLE
        }
    }

    private fun showFilterTip() {
        PopupAiFilterTip.show(this, viewModel.filterType.value)
    }

    /**
     * pair.first is the item position. When pair.second is true, the scroll is posted until after
     * the next layout pass and runs without smoothing; otherwise it scrolls smoothly at once. For
     * example, (4, true) jumps to item 4 once the list has laid out.
     */
    private fun scrollToPosition(pair: Pair<Int, Boolean>) {
        val scrollToRunnable = ResultCallback<Boolean> { smooth ->
            AnimationUtils2.scrollToItemDefault(binding.rvTemplate, pair.first, smooth)
        }
        if (pair.second) {
            binding.rvTemplate.post { scrollToRunnable.accept(false) }
        } else {
            scrollToRunnable.accept(true)
        }
    }

    private fun openDraft(draft: AiDreamDraft){
        // Clearing the project first means a later loading emission finds null and does not launch
        // the same draft again.
        viewModel.setProject(null)
        AiDreamLaunchHelper.launch(this, draft, false)
    }

    private fun loadProjectId() {
        // A missing extra yields -1, the same value start() passes when there is no draft.
        val projectId = intent.getLongExtra("projectId", -1L)
        viewModel.initUIState(projectId)
    }

    private fun setupViews() {
        binding.ivBack.setOnClickListener(clickListener)
        binding.llTitle.setOnClickListener(clickListener)
        binding.rlUploadImage.setOnClickListener(clickListener)
        binding.btnCreator.setOnClickListener(clickListener)
        binding.btnDeleteImage.setOnClickListener(clickListener)
        binding.llCard.setOnClickListener(clickListener)
        binding.btnCreator.setUseRewardPoints(BillingConfigManager.pointsForTaskType(
            FeatureType.COMFY_UI))
        // Change animations are turned off and the duration set to zero because refreshList runs
        // on every uiState emission.
        if (binding.rvTemplate.itemAnimator is SimpleItemAnimator) {
            (binding.rvTemplate.itemAnimator as SimpleItemAnimator).supportsChangeAnimations =
                false
        }
        binding.rvTemplate.itemAnimator?.changeDuration = 0L
        // Two rows scrolling horizontally.
        binding.rvTemplate.layoutManager =
            CenterGridLayoutManager(this, 2, RecyclerView.HORIZONTAL, false)
        binding.rvTemplate.adapter = adapter
    }

    private fun observeViewModel() {
        // launchWhenStarted suspends each collector while the activity is below STARTED, so views
        // are not updated while it is stopped.
        lifecycleScope.launchWhenStarted {
            viewModel.uiState.collect {
                adapter.refreshList()
                updateTitles()
                updateRewardPoints()
                updateImagePreview()
                updateSelectedState()
            }
        }
        lifecycleScope.launchWhenStarted {
            viewModel.filterSelection.collect { pair ->
                scrollToPosition(pair)
            }
        }
        lifecycleScope.launchWhenStarted {
            viewModel.loading.collect {
                // Each loading emission opens the current project only when it is an AiDreamDraft;
                // a null or other project is skipped.
                val draft = viewModel.project.value ?: return@collect
                if (draft !is AiDreamDraft){
                    return@collect
                }
                openDraft(draft)
            }
        }
    }

    override fun getActivity(): Activity = this

    override fun getRequestState(): Lazy<ViewModelProvider> {
        return viewModelStoreHolder
    }

    override fun getLifecycleOwner(): LifecycleOwner {
        return this
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Canceled results are dropped; only RESULT_OK results reach the view model, along with
        // their request code.
        if (resultCode != RESULT_OK) {
            return
        }
        viewModel.onActivityResult(requestCode,data)
    }

    //// 启动
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The binding is inflated lazily here, before loadProjectId, setupViews and the collectors
        // touch it.
        setContentView(binding.root)
        loadProjectId()
        setupViews()
        observeViewModel()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // startWithProject reuses this screen (CLEAR_TOP | SINGLE_TOP): the new project id is loaded.
        setIntent(intent)
        loadProjectId()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Resets the shared draft id to -1 when this screen goes away.
        AppConfigManager.getInstance().draftProjectId.value = -1L
    }

    override fun onResume() {
        super.onResume()
        // Loading is set true on resume and false on stop, which feeds the loading collector; the
        // upload area also pulses on each resume.
        viewModel.setLoading(true)
        playPressAnimation()
    }

    override fun onStop() {
        super.onStop()
        viewModel.setLoading(false)
    }

    companion object {
        // 进入滤镜页面
        @JvmStatic
        fun start(context: Context) {
            startWithProject(context, -1)
        }

        // 进入滤镜页面，projectId 作为草稿
        @JvmStatic
        fun startWithProject(context: Context, projectId: Long) {
            val intent = Intent(context, AIArtFilterActivity::class.java)
            intent.putExtra("projectId", projectId)
            // With CLEAR_TOP and SINGLE_TOP, an existing instance of this screen is reused and
            // gets the new projectId through onNewIntent rather than a fresh onCreate.
            intent.flags = Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP
            context.startActivity(intent)
        }

    }
}
