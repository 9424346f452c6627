/*
 * Runs the same task flow as LineartColorDialog, but the user chooses only a hue. The style is
 * fixed to the config entry named "3d render（图生图）", and there is no purchase check and no VIP
 * observer. onCreate sets vmStyle before setupViews builds the hue grid, whose first item becomes
 * vmStyle.lineartStyle. On Start the dialog closes. submitTask returns silently if the fixed style
 * is missing from the config; otherwise buildTaskData combines that style with the hue text and an
 * image derived from media, and DreamTaskRunner opens the resulting draft.
 */
package com.dranonix.art.generator.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter
import com.dranonix.art.generator.bean.AIGCTaskConstant
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.repository.taskData.Prompt
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.vm.DreamStyleViewModel3
import com.dranonix.art.generator.vm.DreamStyleViewModel4
import com.dranonix.art.generator.vm.VipViewModel
import app.crop.SimpleCropParams
import app.ui.binding.DialogLineartColorBinding
import app.generator.task.TaskErrorCode
import app.task5.FeatureType
import app.task2.TaskBuilder

class LineartColorHueDialog(
    private val c: ViewModelActivity, private val media: Any?) : BaseDialog(c) {

    private val binding = DialogLineartColorBinding.inflate(layoutInflater)

    private lateinit var vmStyle:
        DreamStyleViewModel3

    /**
     * The fixed style name is passed where LineartColorDialog passes the selected item's stylesId.
     */
    private fun launchEnterActivity() {

        val lineartStyle: DreamStyleItem? =
            vmStyle.lineartStyle.getValue()
        val helper =
            EnterActivityHelper.Builder()
                .withDemoType(2)
                .withStyle("3d render（图生图）")
                .withStyleLabel(lineartStyle?.stylesId)
                .withOpenFlag(false)
                .withEnabled(false)
                .withSource(this.media)
                .build()
        helper.start(this.c)
    }


    /**
     * The !! relies on submitTask having already found the same name in the config. The style is
     * looked up a second time here, so both lookups must agree.
     */
    private fun buildTaskData(): TaskData {
        val cropParams = getCropParams()
        val demoMedia = getDemoMediaItem()
        val prompt = Prompt("", "")
        val dreamStyleItem: DreamStyleItem? =
        ConfigManager2.getInstance().findStyleItem("3d render（图生图）")
        val selectStyleItem = prepareStyle(dreamStyleItem!!)
        if (selectStyleItem.img2textMode == 0) {
            selectStyleItem.img2textMode = 1
        }
        val huePrompt = vmStyle.lineartText
        val taskImageInput: Any =
            demoMedia
                ?: (if (!TextUtils.isEmpty(cropParams.imageCropPath))
                    cropParams.imageCropPath
                else
                    cropParams.imagePath)
        return TaskBuilder.buildLineartTask(
            prompt,
            taskImageInput,
            cropParams.aspectType,
            cropParams.denoising,
            selectStyleItem,
            0.6f,
            TextUtils.isEmpty(prompt.prompt),
            2,
            true,
                huePrompt,
            null,
            -1,
            -1L,
            -1L)
    }

    /**
     * Sets the lineart blocked words on the object returned by copyDreamStyleItem and returns it.
     */
    fun prepareStyle(dreamStyleItem: DreamStyleItem) : DreamStyleItem{
        val copyStyle = dreamStyleItem.copyDreamStyleItem()
        copyStyle.blockedWords = (AIGCTaskConstant.getLineartDraftBlockedWords())
        return copyStyle
    }

    private fun onError(errorCode: TaskErrorCode?) {}

    private fun openDraftEditor(result: AiDreamDraft?) {
        if (result == null) return

        AiDreamLaunchHelper(c)
            .setDraft(result)
            .setShowAd(!VipViewModel.getInstance().isVipUser())
            .start()
    }

    /**
     * This is recomputed on each call. For a demo item it uses imageLocalPathForCropType, unlike
     * taskImagePath in LineartColorDialog.
     */
    private fun getCropParams(): SimpleCropParams {
        when (media) {
            is CropImageResultBean -> {
                return SimpleCropParams(media)
            }
            is DemoMediaItem -> {
                return SimpleCropParams(
                    media.imageLocalPathForCropType, media.croppedAspectType)
            }
            is SimpleCropParams -> {
                return media

            }
            else -> {
                return SimpleCropParams()
            }
        }
    }

    /**
     * Returns null for every media type other than DemoMediaItem, which makes buildTaskData fall
     * back to a crop path.
     */
    private fun getDemoMediaItem(): DemoMediaItem? {
        if (media is DemoMediaItem) {
            return media
        }
        return null
    }

    private fun initHueRecycle() {
        // The adapter is a local value held only by the RecyclerView, so nothing in this dialog
        // refreshes it after setup.
        val hueAdapter =
            DreamStyleAdapter(c, DreamStyleViewModel3.lineartTabId)
        binding.rvChooseHue.setAdapter(hueAdapter)
        val layoutManager =
            object : GridLayoutManager(c, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        binding.rvChooseHue.setLayoutManager(layoutManager)
        hueAdapter.observe(vmStyle, c)

        // 填充列表并选中第一项
        val viewModel4 = DreamStyleViewModel4.getInstance()
        val styles: MutableList<DreamStyleItem>? =
            viewModel4.styleItemList.getValue()
        if (styles != null) {
            hueAdapter.updateStyleItems(ArrayList(styles))
            if (styles.size > 0) {
                (vmStyle.lineartStyle as MutableLiveData<DreamStyleItem>).setValue(styles.get(0))
            }
        }
    }

    private fun setListeners() {
        // Dismissing happens before submitTask, so when the fixed style is missing the dialog
        // still closes and no task is sent.
        binding.btnStart.setOnClickListener { view: View? ->
            this.dismiss()
            this.submitTask()
        }

        binding.btnAdvance.setOnClickListener { ignored: View? ->
            this.dismiss()
            this.launchEnterActivity()
        }

        binding.btnClose.setOnClickListener { v: View? -> this.dismiss() }
    }

    private fun setupViews() {
        // Only the hue title is styled here; the style title and style grid from the shared
        // binding are left as inflated.
        TextViewUtil.applyDefaultGradient(binding.tvChooseHue)
        TextViewUtil.setUnderline(binding.btnAdvance)

        binding.btnStart.setBadgeVisible(false)
        binding.btnStart.setSelected(true)

        binding.btnStart.setUseRewardPoints(BillingConfigManager.pointsForTaskType(FeatureType.LINEART_COLORING))

        initHueRecycle()
    }

    /**
     * vmStyle must be set before setupViews, because initHueRecycle observes it and writes
     * lineartStyle.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.getRoot())
        vmStyle =
            (c.getViewModelHolder().value as ViewModelProvider).get<DreamStyleViewModel3>(
                DreamStyleViewModel3::class.java
            )
        setupViews()
        setListeners()
    }

    private fun submitTask() {
        if (ConfigManager2.getInstance().findStyleItem("3d render（图生图）") == null) return
        val taskData = this.buildTaskData()
        val submitHelper =
            DreamTaskRunner(
                { result: AiDreamDraft? -> this.openDraftEditor(result) },
                { errorCode: TaskErrorCode? -> this.onError(errorCode) })
        submitHelper.submitTaskDefault(taskData)
    }
}
