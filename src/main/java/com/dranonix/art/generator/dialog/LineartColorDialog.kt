/*
 * Shows a dialog where the user picks a style from a fixed list of config names and a hue from the
 * shared DreamStyleViewModel4 list, then either submits a line-art coloring task or passes the
 * same choices on to the fuller entry screen. onCreate has to run first. It sets vmStyle, which
 * both grids need: both adapters observe it, and the default selections are written into its
 * LiveData. The Start button first checks points and VIP-only styles, and sends the user to
 * ShopActivity when a purchase is needed. Otherwise buildTaskData combines the chosen style, the
 * hue text held by vmStyle and an image derived from media, and DreamTaskRunner opens the
 * resulting draft in an editor. While the dialog is showing, VIP status changes re-run the
 * purchase check and redraw both grids.
 */
package com.dranonix.art.generator.dialog

import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter
import com.dranonix.art.generator.bean.AIGCTaskConstant
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.bean.config.dream.DreamStyleExtraInfo
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.billing.manager.BillingManager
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

/**
 * media may be a CropImageResultBean, a DemoMediaItem or a SimpleCropParams; any other value,
 * including null, gives default crop params and no demo item.
 */
class LineartColorDialog(
    private val c: ViewModelActivity, private val media: Any?) : BaseDialog(c) {

    private val binding = DialogLineartColorBinding.inflate(layoutInflater)

    /**
     * Both adapters observe the same vmStyle and differ only in the tab id they are built with.
     */
    private val styleAdapter:
        DreamStyleAdapter =
        DreamStyleAdapter(context, DreamStyleViewModel3.nextId)
    /**
     * This is assigned in onCreate, so any method that reads it earlier throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var vmStyle:
        DreamStyleViewModel3
    private val hueAdapter:
        DreamStyleAdapter =
        DreamStyleAdapter(c, DreamStyleViewModel3.lineartTabId)

    /**
     * Names are looked up in ConfigManager2 in this order. Names missing from the config are
     * skipped, so the grid may show fewer than six items, and the first name found becomes the
     * default.
     */
    private val styleNames: List<String> =
        listOf(
            "NAI_None",
            "3d render（图生图）",
            "Ghibli(图生图)",
            "Thick Outline (image to image)",
            "Vivid(图生图)",
            "Watercolor Anime(图生图)")

    private fun initStyleRecycle() {
        binding.rvChooseStyle.setAdapter(styleAdapter)
        // The grid has three columns and vertical scrolling is turned off, so six found styles
        // fill two rows and the list never scrolls inside the dialog.
        val layoutManager =
            object : GridLayoutManager(context, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        binding.rvChooseStyle.setLayoutManager(layoutManager)
        styleAdapter.observe(vmStyle, c)

        val styles: MutableList<DreamStyleItem> =
            ArrayList<DreamStyleItem>()
        for (i in styleNames.indices) {
            val styleObj = ConfigManager2.getInstance().findStyleItem(styleNames.get(i))
            if (styleObj != null) {
                styles.add(styleObj)
            }
        }

        styleAdapter.updateStyleItems(styles)
        // If no name was found, txtStyle becomes null, and the Start button then stops after its
        // purchase check.
        if (styles.size > 0) {
            vmStyle.txtStyle.setValue(styles.get(0))
        } else {
            vmStyle.txtStyle.setValue(null)
        }

    }

    private fun setupViews() {
        TextViewUtil.applyDefaultGradient(binding.tvChooseStyle)
        TextViewUtil.applyDefaultGradient(binding.tvChooseHue)
        TextViewUtil.setUnderline(binding.btnAdvance)

        binding.btnStart.setBadgeVisible(false)
        binding.btnStart.setUseRewardPoints(BillingConfigManager.pointsForTaskType(FeatureType.LINEART_COLORING))
        binding.btnStart.setSelected(true)
        initStyleRecycle()
        initHueRecycle()
    }

    // 积分不足，或选中的风格需要会员而用户不是会员时，返回 true
    private fun isPurchaseRequired(): Boolean {
        val isVip = VipViewModel.getInstance().isVipUser()
        var isShowVipIcon =
            !BillingManager.hasEnoughPoints(BillingConfigManager.pointsForTaskType(FeatureType.LINEART_COLORING))
        // VIP status only matters when the user has enough points. For example, with enough
        // points, a style whose extra info is VIP and a non-VIP user, the result is true; the same
        // case with a VIP user gives false. A style without extra info never needs a purchase.
        if (!isShowVipIcon) {
            val selectedStyle: DreamStyleItem? =
                vmStyle.txtStyle.getValue()
            if (selectedStyle != null) {
                val dreamStyleExtraInfo: DreamStyleExtraInfo? =
                    ConfigManager2.getInstance().getStyleExtraInfo(selectedStyle.stylesId)
                if (dreamStyleExtraInfo != null && dreamStyleExtraInfo.isVip()) {
                    isShowVipIcon = if (isVip) {
                        false
                    } else {
                        true
                    }
                }
            }
        }
        return isShowVipIcon
    }

    /**
     * Emissions are ignored while the dialog is hidden. Otherwise the VIP icon is recomputed and
     * both grids are rebound with the new status.
     */
    private val vipObserver = Observer<Any?> { _ ->
        if (this.isShowing()) {
            updateRewardVisibility()
            styleAdapter.notifyDataSetChanged()
            hueAdapter.notifyDataSetChanged()
        }
    }

    /**
     * c is the lifecycle owner here. Both onCreate and onStart call this, and LiveData ignores a
     * repeated observe of the same observer with the same owner.
     */
    private fun observeVipStatus() {
        val vipViewModel = VipViewModel.getInstance()
        vipViewModel.vipStatus.observe(c, vipObserver)
    }

    override fun onStart() {
        super.onStart()
        observeVipStatus()
    }

    override fun onStop() {
        // The observer is removed before super.onStop so no updates arrive after the dialog leaves
        // the screen; the next onStart registers it again.
        VipViewModel.getInstance().vipStatus.removeObserver(vipObserver)
        super.onStop()
    }

    private fun updateRewardVisibility() {
        // INVISIBLE keeps the icon's layout space, so the layout does not shift when VIP status
        // changes.
        binding.ivVip.visibility = (if (isPurchaseRequired()) View.VISIBLE else View.INVISIBLE)
    }

    private fun initHueRecycle() {
        binding.rvChooseHue.setAdapter(hueAdapter)
        val layoutManager =
            object : GridLayoutManager(c, 3) {
                override fun canScrollVertically(): Boolean {
                    return false
                }
            }
        binding.rvChooseHue.setLayoutManager(layoutManager)
        hueAdapter.observe(vmStyle, c)

        // Hues come from the shared list as it is at this moment. A null list leaves this grid
        // empty and leaves lineartStyle unchanged.
        val viewModel4 = DreamStyleViewModel4.getInstance()
        val styles: MutableList<DreamStyleItem>? =
            viewModel4.styleItemList.getValue()
        if (styles != null) {
            // The adapter gets its own ArrayList, separate from the list held in the LiveData.
            hueAdapter.updateStyleItems(ArrayList(styles))
            // lineartStyle is cast to MutableLiveData so that the first hue can be written as the
            // default selection.
            if (styles.size > 0) {
                (vmStyle.lineartStyle as MutableLiveData<DreamStyleItem>).setValue(styles.get(0))
            }
        }
    }

    private fun setListeners() {
        // The checks run in order: purchase first, then a missing style. The dialog is dismissed
        // only when a task will actually be submitted.
        binding.btnStart.setOnClickListener { view: View? ->
            if (this.isPurchaseRequired()) {
                ShopActivity.launchFromContext(
                    this@LineartColorDialog.c,
                    13
                )
                return@setOnClickListener
            }
            if (vmStyle.txtStyle.value == null) {
                return@setOnClickListener
            }

                this.dismiss()
                this.submitTask()
        }

        // The dialog closes and the current style and hue ids go to the entry screen, with no
        // purchase check.
        binding.btnAdvance.setOnClickListener { ignored: View? ->
            this.dismiss()
            this.launchEnterActivity()
        }

        binding.btnClose.setOnClickListener { v: View? -> this.dismiss() }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.getRoot())
        // vmStyle is taken from the ViewModelProvider held by c, so the dialog shares it with
        // whatever else uses that provider. It must be set before setupViews.
        vmStyle =
            (c.getViewModelHolder().value as ViewModelProvider).get<DreamStyleViewModel3>(
                DreamStyleViewModel3::class.java
            )
        setupViews()
        setListeners()
        observeVipStatus()
    }

    private fun submitTask() {
        val taskData = this.buildTaskData()
        // On success the draft goes to openDraftEditor; errors go to onError.
        val submitHelper =
            DreamTaskRunner(
                { result: AiDreamDraft? -> this.openDraftEditor(result) },
                { errorCode: TaskErrorCode? -> this.onError(errorCode) })
        submitHelper.submitTaskDefault(taskData)
    }

    private fun openDraftEditor(result: AiDreamDraft?) {
        // A null draft is ignored. Ads are shown only to users who are not VIP.
        if (result == null) return
        AiDreamLaunchHelper(c)
            .setDraft(result)
            .setShowAd(!VipViewModel.getInstance().isVipUser())
            .start()
    }

    private fun onError(errorCode: TaskErrorCode?) {}

    /**
     * The prompt is empty, so the isEmpty flag passed to buildLineartTask is true. The image input
     * is the demo item when media is one. Otherwise it is the cropped path if one is set, and the
     * original imagePath if not.
     */
    private fun buildTaskData(): TaskData {
        val cropParams = this.cropParams
        val prompt = Prompt("", "")
        val styleItem: DreamStyleItem? =
            vmStyle.txtStyle.value

        // txtStyle is non-null here because the Start listener returns earlier when it is null. An
        // img2textMode of 0 is raised to 1 on the prepared item.
        val selectStyleItem = prepareStyle(styleItem!!)
        if (selectStyleItem.img2textMode == 0) {
            selectStyleItem.img2textMode = 1
        }

        val huePrompt = vmStyle.lineartText
        val demoMedia = this.demoMediaItem
        val imageInput: Any =
            demoMedia
                ?: (if (!TextUtils.isEmpty(cropParams.imageCropPath))
                    cropParams.imageCropPath
                else
                    cropParams.imagePath)

        return TaskBuilder.buildLineartTask(
            prompt,
            imageInput,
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
     * Sets the lineart blocked words on the object returned by copyDreamStyleItem and returns that
     * object; buildTaskData then adjusts img2textMode on it.
     */
    fun prepareStyle(dreamStyleItem: DreamStyleItem) : DreamStyleItem{
        val copyStyle = dreamStyleItem.copyDreamStyleItem()
        copyStyle.blockedWords = (AIGCTaskConstant.getLineartDraftBlockedWords())
        return copyStyle
    }

    /**
     * If no style or hue is selected, null ids are passed to the builder.
     */
    private fun launchEnterActivity() {
        val styleItem: DreamStyleItem? =
            vmStyle.txtStyle.getValue()
        val lineartStyle: DreamStyleItem? =
            vmStyle.lineartStyle.getValue()
        val helper =
            EnterActivityHelper.Builder()
                .withDemoType(2)
                .withStyle(styleItem?.stylesId)
                .withStyleLabel(lineartStyle?.stylesId)
                .withOpenFlag(false)
                .withSource(this.media)
                .withEnabled(false)
                .build()
        helper.start(this.c)
    }

    /**
     * The getter is re-evaluated on every access, which is why buildTaskData reads it once into a
     * local. For a demo item it uses taskImagePath.
     */
    private val cropParams: SimpleCropParams
        get() {
            when (media) {
                is CropImageResultBean -> {
                    return SimpleCropParams(media)
                }
                is DemoMediaItem -> {
                    return SimpleCropParams(
                        media.taskImagePath,
                        (media as DemoMediaItem).croppedAspectType)
                }
                is SimpleCropParams -> {
                    return media
                }
                else -> {
                    return SimpleCropParams()
                }
            }
        }

    private val demoMediaItem: DemoMediaItem?
        get() {
            if (this.media is DemoMediaItem) {
                return media
            }
            return null
        }
}
