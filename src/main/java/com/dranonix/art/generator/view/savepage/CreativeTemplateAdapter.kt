/*
 * Shows creative templates in a RecyclerView and runs a chain of checks before a clicked template
 * is applied. onTemplateClick records the clicked id in CreativeSavePageViewModel, then checks in
 * turn the detect model, extra photos, the preset download and the cutout. The first check that
 * still needs work starts it and stops the click. When that work reports back through the LiveData
 * observers set up in init, the adapter finds the recorded id and runs onTemplateClick again. Only
 * when every check passes does applyTemplateSelection notify the listener and switch the template.
 */
package com.dranonix.art.generator.view.savepage

import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.bean.creativeTemplate.CreativeTemplateGroup
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.CreativeDownloadDetectModelDialog
import com.dranonix.art.generator.helper.CreativeTemplateHelper
import com.dranonix.art.generator.manager.CreativeTemplateConfigManager
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.vm.CreativeSavePageViewModel
import com.dranonix.art.generator.vm.ShareDetectModelViewModel
import com.dranonix.art.generator.vm.TemplateViewModel
import com.dranonix.art.generator.vm.TemplateViewModel.CutoutImageState
import com.dranonix.art.generator.vm.TemplateViewModel.DownloadTemplateState
import com.dranonix.art.generator.vm.VipViewModel
import app.ui.binding.ItemCreativeTemplateBinding

/**
 * 创意功能模版列表适配器
 */
class CreativeTemplateAdapter(val context: Context) :
    RecyclerView.Adapter<CreativeTemplateAdapter.TemplateViewHolder>() {

    /**
     * 选择监听器
     */
    var listener: TemplateSelectListener? = null
    /**
     * Backing list for the rows, replaced as a whole by setData. findTemplateById and
     * isLockedTemplate also search it, so a template not in this list cannot be resumed or used as
     * a base.
     */
    val templates: MutableList<CreativeTemplateGroup.CreativeTemplate> = ArrayList()
    /**
     * Unchecked cast: a context that is not a LifecycleOwner throws ClassCastException on first
     * use, which already happens in init.
     */
    val lifecycleOwner: LifecycleOwner get() = context as LifecycleOwner

    /**
     * onTemplateSelected fires only after every check passes; onItemSelected fires right after a
     * user click, with the adapter position, even if the click is still pending.
     */
    interface TemplateSelectListener {
        fun onTemplateSelected(template: CreativeTemplateGroup.CreativeTemplate)
        fun onItemSelected(position: Int)
    }

    /**
     * Each observer here resumes a pending click once the work that blocked it has finished.
     */
    init {
        TemplateViewModel.getInstance().cutoutStates.observe(lifecycleOwner) { onCutoutState(it) }
        TemplateViewModel.getInstance().downloadStates.observe(lifecycleOwner) { onDownloadState(it) }
        obtainViewModel()?.otherImagesEvent?.observe(lifecycleOwner) {
            obtainViewModel()?.lastClickTemplateId
                ?.value
                .orEmpty()
                .let { findTemplateById(it) }
                ?.run { onTemplateClick(this) }
        }
        // 监听模型下载结果
        ShareDetectModelViewModel.getInstance()
            .downloadStateUpdates
            .observe(lifecycleOwner) {
                // Resumes only on the passive path (project name set) and only once the model
                // reports ready, so a failed or partial model download changes nothing.
                val shouldApplyLastClick =
                    !obtainViewModel()?.projectName?.value.isNullOrEmpty() && CreativeTemplateHelper.getInstance()
                        .isMnnReadyA()

                if (shouldApplyLastClick) {
                    val lastClickId = obtainViewModel()?.lastClickTemplateId?.value.orEmpty()
                    if (lastClickId.isNotEmpty()) {
                        findTemplateById(lastClickId)?.run { onTemplateClick(this) }
                    }
                }
            }
    }

    /**
     * 更新数据
     */
    fun setData(data: List<CreativeTemplateGroup.CreativeTemplate>) {
        templates.clear()
        templates.addAll(data)
        notifyDataSetChanged()
    }

    /**
     * Looks the template up in CreativeTemplateConfigManager rather than in templates, so it works
     * before setData. Passing syncView lets onTemplateClick adopt the template id as the project
     * name.
     */
    fun restoreSelection(syncView: Boolean) {
        if (syncView) {
            val lastTemplateId = obtainViewModel()?.lastClickTemplateId?.value.orEmpty()
            CreativeTemplateConfigManager.getInstance().getTemplate(lastTemplateId)?.run { onTemplateClick(this, syncView) }
        }
    }

    private fun onCutoutState(state: CutoutImageState) {
        val viewModel = obtainViewModel()
        val currentDraft = viewModel?.aiDraftLiveData?.value
        val lastClickId = obtainViewModel()?.lastClickTemplateId?.value ?: ""

        // Cutout results for any draft other than the current one are ignored.
        if (currentDraft == null || state.id != currentDraft.id) {
            return
        }

        // Cleared on success and on failure alike, so updatePresetState stops showing the spinner
        // either way.
        obtainViewModel()?.clearAddedIds()
        if (state.success) {
            // Resumes the pending click unless that template is already current.
            if (lastClickId.isNotEmpty() && lastClickId != obtainViewModel()?.currentTemplateId?.value) {
                findTemplateById(lastClickId)?.run { onTemplateClick(this) }
            }
        } else {
            ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error)
        }
    }

    /**
     * Handles only downloads queued by startPresetDownload, found through containsSelected. It
     * removes the id on FAIL or SUCCESS so the spinner stops. Example: the user clicks A, then B,
     * and A finishes; lastClickId is B, so A is not applied.
     */
    private fun onDownloadState(state: DownloadTemplateState) {
        val lastClickId = obtainViewModel()?.lastClickTemplateId?.value ?: ""
        val isTracked = obtainViewModel()?.containsSelected(state.id) == true
        if (isTracked) {
            when (state.downloadState) {
                DownloadState.FAIL -> {
                    obtainViewModel()?.removeSelectedId(state.id)
                    ToastUtils.showResToast(com.duowan.vnnlib.R.string.network_error)
                }

                DownloadState.SUCCESS -> {
                    obtainViewModel()?.removeSelectedId(state.id)
                    if (lastClickId == state.id) {
                        findTemplateById(lastClickId)?.run { onTemplateClick(this) }
                    }
                }

                else -> {}
            }
        }
    }

    /**
     * 获取数量
     */
    override fun getItemCount(): Int {
        return templates.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TemplateViewHolder {
        val binding = ItemCreativeTemplateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return TemplateViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TemplateViewHolder, position: Int) {
        holder.bind(templates[position])
    }

    /**
     * item View holder
     */
    inner class TemplateViewHolder(private val binding: ItemCreativeTemplateBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * The template last bound to this holder, null until the first bind; the observers below
         * act on it.
         */
        private var item: CreativeTemplateGroup.CreativeTemplate? = null

        /**
         * Registered once per holder for the activity's lifecycle. Because holders are recycled,
         * each event updates whatever item is bound when it fires.
         */
        init {
            if (context is ViewModelActivity) {
                // vip变化
                VipViewModel.getInstance().vipStatus.observe(lifecycleOwner) { item?.run { updateProIcon(this) } }
                // 更新抠图状态
                TemplateViewModel.getInstance().cutoutStates.observe(lifecycleOwner) { updatePresetState() }
                // 其他图片变化
                obtainViewModel()?.changeEvent?.observe(lifecycleOwner) { updatePresetState() }
                // 当前操作数据
                obtainViewModel()?.currentTemplateId?.observe(lifecycleOwner) { item?.run { updateBadge(this) } }
            }
        }

        private fun updateBadge(item: CreativeTemplateGroup.CreativeTemplate) {
            // Reset first so a recycled view does not keep a badge from a previous item.
            binding.viewSelected.visibility = View.GONE
            val viewModel = obtainViewModel()
            if (item.templateId == viewModel?.currentTemplateId?.value) {
                binding.viewSelected.visibility = View.VISIBLE
            }
        }

        private fun updatePresetState() {
            // Clear both icons and any running animation before deciding, again because views are
            // recycled.
            binding.ivDownloadIcon.visibility = View.INVISIBLE
            binding.ivDownloadingIcon.clearAnimation()
            binding.ivDownloadingIcon.visibility = View.INVISIBLE
            item?.let {
                // Templates without a preset resource show neither icon; this return leaves
                // updatePresetState, since let is inline.
                if (TextUtils.isEmpty(it.presetResId)) {
                    return
                }

                val viewModel = obtainViewModel()
                // Spinner while the template is queued or in the added set; the download icon
                // appears only when it is not queued and not yet on disk.
                if (viewModel?.containsSelected(it.templateId) == true || obtainViewModel()?.containsAdded(it.templateId) == true) {
                    binding.ivDownloadingIcon.visibility = View.VISIBLE
                    val anim = AnimationUtils.loadAnimation(context, R.anim.loading)
                    anim.interpolator = LinearInterpolator()
                    binding.ivDownloadingIcon.startAnimation(anim)
                } else if (!CreativeTemplateHelper.getInstance().isTemplateDownloaded(it.templateId)) {
                    binding.ivDownloadIcon.visibility = View.VISIBLE
                }
            }
        }

        private fun updateProIcon(item: CreativeTemplateGroup.CreativeTemplate) {
            // 是否锁定
            binding.ivVipIcon.visibility = if (isLockedTemplate(item)) View.VISIBLE else View.INVISIBLE
        }

        private fun onItemClick(item: CreativeTemplateGroup.CreativeTemplate, v: View) {
            // Throttled clicks, and clicks on the template that is already current, do nothing.
            if (ClickUtils.isThrottledDefault()) {
                return
            }

            val viewModel = obtainViewModel()
            if (item.templateId == viewModel?.currentTemplateId?.value) {
                return
            }

            onTemplateClick(item)
            listener?.onItemSelected(absoluteAdapterPosition)
        }

        fun bind(item: CreativeTemplateGroup.CreativeTemplate) {
            this.item = item
            // Every item gets a 10dp end margin. Only position 0 gets a 15dp start margin, so the
            // first row is inset from the screen edge.
            binding.root.layoutParams.apply {
                this as ViewGroup.MarginLayoutParams
                marginEnd = DensityUtils.dp2px(10f)
                this.marginStart = if (absoluteAdapterPosition == 0) {
                    DensityUtils.dp2px(15f)
                } else {
                    DensityUtils.dp2px(0f)
                }
            }

            // Custom-tag templates load from thumbnail; others load from thumbnailUrl.
            if (item.isCustomTag) {
                Glide.with(binding.ivDisplay)
                    .load(item.thumbnail)
                    .into(binding.ivDisplay)
            } else {
                Glide.with(binding.ivDisplay)
                    .load(item.thumbnailUrl)
                    .into(binding.ivDisplay)
            }

            updateProIcon(item)
            updatePresetState()
            updateBadge(item)
            // Reassigned on every bind so the click uses the current item, not one from before
            // recycling.
            binding.root.setOnClickListener { onItemClick(item, it) }
        }
    }

    /**
     * 模版切换
     */
    fun onTemplateClick(item: CreativeTemplateGroup.CreativeTemplate, syncView: Boolean = false) {
        // Recorded first, so any check that stops here can be resumed later by the init observers.
        obtainViewModel()?.lastClickTemplateId?.setValue(item.templateId)
        // A do/while(false) with a labeled break acts as a block with an early exit. On a sync
        // call with no project name, the template id becomes the project name. Otherwise a project
        // name set by a different template is cleared, so passive mode only applies to its own
        // template.
        l@ do {
            if (syncView && TextUtils.isEmpty(obtainViewModel()?.projectName?.value)) {
                obtainViewModel()?.projectName?.setValue(item.templateId)
                break@l
            }

            if (!TextUtils.isEmpty(
                    obtainViewModel()?.projectName?.value
                ) && item.templateId != obtainViewModel()?.projectName?.value
            ) {
                obtainViewModel()?.projectName?.setValue("")
            }
        } while (false)
        // A non-empty project name makes the model check passive, so no dialog is shown.
        if (showDownloadDialogIfNeeded(item, !TextUtils.isEmpty(obtainViewModel()?.projectName?.value))) {
            return
        }

        if (openPhotoPicker(item)) {
            return
        }

        if (startPresetDownload(item)) {
            return
        }

        if (launchCutoutIfNeeded(item)) {
            return
        }
        applyTemplateSelection(item)
    }

    private fun showDownloadDialogIfNeeded(item: CreativeTemplateGroup.CreativeTemplate, passive: Boolean): Boolean {
        // Passive: starts the model download silently, and the downloadStateUpdates observer
        // resumes later. Active: clears the pending id and shows a dialog whose callback retries
        // the click. Both return true.
        if (item.isShouldCutout && !CreativeTemplateHelper.getInstance().isMnnReadyA()) {
            if (passive) {
                CreativeTemplateHelper.getInstance().ensureMnnDatModelsB()
            } else {
                obtainViewModel()?.lastClickTemplateId?.setValue("")
                CreativeDownloadDetectModelDialog.show(context, 0) {
                    onTemplateClick(item)
                }
            }
            return true
        }
        return false
    }

    private fun openPhotoPicker(item: CreativeTemplateGroup.CreativeTemplate): Boolean {
        // Example: otherPhotoCount 2 with 1 stored image opens the picker asking for 2. It returns
        // true even when the context is not a BaseDialogActivity, so the click stops without a
        // picker.
        if (item.otherPhotoCount > 0) {
            val images = obtainViewModel()
                ?.otherImagesState
                ?.value
                ?.get(item.templateId)
                ?: ArrayList()

            if (images.size < item.otherPhotoCount) {
                if (context is BaseDialogActivity) {
                    val cutoutList = obtainViewModel()
                        ?.aiDraftLiveData
                        ?.value
                        ?.needCutoutImages
                        ?: ArrayList()

                    MediaSelectLaunchBuilder(context, 15)
                        .setSelectCount(item.otherPhotoCount)
                        .setHelpCutoutImages(cutoutList)
                        .launch()
                }
                return true
            }
        }
        return false
    }

    private fun startPresetDownload(item: CreativeTemplateGroup.CreativeTemplate): Boolean {
        // 下载资源模版
        if (TextUtils.isEmpty(item.presetResId)) {
            return false
        }

        // Queues the download at most once, but still returns true while it is pending, so
        // repeated clicks only wait.
        if (!CreativeTemplateHelper.getInstance().isTemplateDownloaded(item.templateId)) {
            obtainViewModel()?.let {
                if (!it.containsSelected(item.templateId)) {
                    obtainViewModel()?.selectTemplate(item)
                }
            }
            return true
        }

        return false
    }

    private fun launchCutoutIfNeeded(item: CreativeTemplateGroup.CreativeTemplate): Boolean {
        // 抠图逻辑
        val project = obtainViewModel()?.aiDraftLiveData?.value
        // A draft that still needs cutting out goes to saveDraft and the click stops; a
        // cutoutStates event with this draft's id resumes it.
        if (project != null && item.isShouldCutout && !project.finishCutout()) {
            obtainViewModel()?.saveDraft(item.templateId, project)
            return true
        }
        return false
    }

    fun applyTemplateSelection(item: CreativeTemplateGroup.CreativeTemplate) {
        listener?.onTemplateSelected(item)
        // Clearing the pending id stops later observer events from applying this template again.
        obtainViewModel()?.lastClickTemplateId?.setValue("")
        obtainViewModel()?.switchTemplate(item.templateId, isLockedTemplate(item))
    }

    private fun findTemplateById(id: String): CreativeTemplateGroup.CreativeTemplate? {
        return templates.firstOrNull { it.templateId == id }
    }

    /**
     * A custom-tag template takes isPro from its base template when the base is in templates,
     * otherwise its own flag. It is locked only for non-VIP users, and vipStatus must already hold
     * a value.
     */
    private fun isLockedTemplate(item: CreativeTemplateGroup.CreativeTemplate): Boolean {
        var isPro = item.isPro
        if (item.isCustomTag) {
            isPro = templates.firstOrNull { item.baseTemplateId == it.templateId }?.isPro ?: isPro
        }
        return !VipViewModel.getInstance().vipStatus.value!! && isPro
    }

    /**
     * Null when the context is not a ViewModelActivity or the holder is empty; every caller uses
     * ?., so view-model steps then do nothing.
     */
    private fun obtainViewModel(): CreativeSavePageViewModel? {
        return (context as? ViewModelActivity)?.viewModelHolder?.value?.get(CreativeSavePageViewModel::class.java)
    }
}
