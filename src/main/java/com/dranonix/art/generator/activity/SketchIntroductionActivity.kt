/*
 * Shows the sketch introduction screen and turns a chosen picture or drawing into a lineart draft
 * task. Import and start-sketch both require the two lineart feature types to be unlocked; without
 * that they open ShopActivity with code 13. Import shows the upload tip dialog on first use and
 * then opens the media selector with scribble demos. onActivityResult converts the returned crop
 * result, demo, doodle or sketch into SimpleCropParams, and startDraftGeneration builds TaskData
 * from it and hands it to DreamTaskRunner, which opens the draft editor on success. The activity
 * registers with EventBus in onCreate and unregisters in onDestroy, and it refreshes the pro
 * badges on resume and whenever an EmptyMarkerV event arrives.
 */
package com.dranonix.art.generator.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import com.alibaba.fastjson.JSON
import app.crop.SimpleCropParams
import app.generator.task.TaskErrorCode
import app.task2.TaskBuilder
import app.ui.binding.SketchIntroductionBinding
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import com.dranonix.art.generator.activity.enterActivityHelper.AiDreamLaunchHelper
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.bean.AIGCTaskConstant
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.dialog.MessageDialog
import com.dranonix.art.generator.dialog.UploadTipDialog
import com.dranonix.art.generator.helper.DreamTaskRunner
import com.dranonix.art.generator.helper.DemoMediaHelper
import com.dranonix.art.generator.helper.UserPreferenceHelper
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.repository.taskData.Prompt
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.vm.VipViewModel
import event.EmptyMarkerV
import org.greenrobot.eventbus.ThreadMode
import app.task5.FeatureType

class SketchIntroductionActivity : BaseDialogActivity() {

    /**
     * Assigned in onCreate before the click listeners are bound and before onResume can call
     * refreshVipViews; any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: SketchIntroductionBinding

    companion object {

        @JvmStatic
        fun start(context: Context) {
            val intent = Intent(context, SketchIntroductionActivity::class.java)
            context.startActivity(intent)
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = SketchIntroductionBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Registering here needs the matching unregister in onDestroy. Without it, EventBus keeps
        // delivering VIP events to, and holding a reference to, a destroyed activity.
        // updateVipState is the subscriber method that makes registration valid.
        EventBus.getDefault().register(this)
        bindClickListeners()
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    override fun onResume() {
        super.onResume()
        // Re-checked on every resume so the pro badges reflect a purchase made in the shop screen
        // this activity may have opened.
        refreshVipViews()
    }

    /**
     * 绑定点击事件
     */
    private fun bindClickListeners() {
        // 返回按钮
        binding.backButton.setOnClickListener {
            finish()
        }

        // 导入按钮
        binding.importButton.setOnClickListener {
            checkAccessAndProceed()
        }

        // 开始草图按钮
        binding.startSketchButton.setOnClickListener {
            // Access is checked on every tap rather than cached, so a purchase takes effect
            // without recreating the screen.
            if (hasLineartAccess()) {
                DoodleActivity.start(this, 0, 0)
            } else {
                ShopActivity.launchFromContext(this, 13)
            }
        }
    }


    /**
     * 判断当前用户是否拥有草图线稿的访问权限
     */
    private fun hasLineartAccess(): Boolean {
        // Asks BillingManager whether the points configured for both lineart feature types
        // together are unlocked. The same check gates import, start-sketch and the pro badges, so
        // changing it changes all three.
        return BillingManager.isUnlocked(
            BillingConfigManager.pointsForTaskTypes(
                FeatureType.LINEART_BEAUTIFY,
                FeatureType.LINEART_COLORING
            )
        )
    }

    private fun checkAccessAndProceed() {
        // Without access the shop opens with the same code the start button uses, and neither the
        // tip dialog nor the selector is shown.
        if (!hasLineartAccess()) {
            ShopActivity.launchFromContext(this, 13)
            return
        }
        
        // The guide flag is written inside the dialog callback, so it is stored only when the
        // dialog invokes that callback; the selector then opens in the same step.
        if (!UserPreferenceHelper.isUploadImageGuideShown()) {
            val dialog = UploadTipDialog(this)
            dialog.setCallback {
                UserPreferenceHelper.setUploadImageGuideShown(true)
                openImageSelector()
            }
            dialog.show()
        } else {
            openImageSelector()
        }
    }

    private fun openImageSelector() {
        // The demos are passed to the selector builder, so demo picks and imports come back
        // through the same selection flow.
        val demos = DemoMediaHelper.getScribbleDemos(
            1
        )
        val builder = MediaSelectLaunchBuilder(
            this,
            1
        )
            .setDoodleFunc(true)
            .setDemos(demos)
        // The selection is not returned here; handleSelectedItem is reached only through
        // onActivityResult.
        builder.launch()
    }

    /**
     * VIP 状态变化时展示 or 隐藏 VIP 角标
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun updateVipState(vipStateChangeEvent: EmptyMarkerV) {
        refreshVipViews()
    }

    /**
     * 刷新 VIP 相关 UI
     */
    private fun refreshVipViews() {
        // Both pro icons are toggled together from the single lineart access check, and they are
        // shown whenever access is missing.
        if (hasLineartAccess()) {
            binding.proIcon1.visibility = View.GONE
            binding.proIcon2.visibility = View.GONE
        } else {
            binding.proIcon1.visibility = View.VISIBLE
            binding.proIcon2.visibility = View.VISIBLE
        }
    }


    //region 处理demo选择或裁剪后的结果
    private fun handleSelectedItem(selectdItem: Any) {
        // run makes the selected item the receiver, so inside the block "this" is the item. That
        // is why the MessageDialog needs this@SketchIntroductionActivity as its context.
        selectdItem.run {
            //选择了demo
            if (this is DemoMediaItem) {
                // A demo, an imported photo's crop or a drawn sketch starts draft generation. Any
                // other selection goes to a MessageDialog instead.
                startDraftGeneration(SimpleCropParams(this.taskImagePath, this.croppedAspectType), this)
            } else if (this is SimpleCropParams) {
                // An already built SimpleCropParams, from a doodle or a sketch, is used unchanged
                // and carries no demo item.
                startDraftGeneration(this, null)
            } else if (this is CropImageResultBean) {
                // A crop result is reduced to its cropped path and its crop ratio, which becomes
                // the aspect type.
                startDraftGeneration(SimpleCropParams(this.cropImagePath, this.cropRatio), null)
            } else {
                MessageDialog(this@SketchIntroductionActivity, selectdItem.toString()).show()
            }
        }
    }
    //endregion 处理demo选择或裁剪后的结果


    //region 开始线稿草稿任务
    /**
     * 开始草图绘制任务
     * @param imageCropInfo 裁剪后的图片
     */
    private fun startDraftGeneration(
        imageCropInfo: SimpleCropParams,
        demoMediaItem: DemoMediaItem?
    ) {
        // The task data is fully built before the runner is created. The runner's first lambda
        // receives the draft and the second receives the error code, and submitTask is given this
        // activity as the context.
        val taksData = buildTaskData(imageCropInfo, demoMediaItem)
        DreamTaskRunner(
            { draft -> openDraftEditor(draft) },
            { errorCode -> onDraftError(errorCode) }
        ).submitTask(this, taksData)
    }


    private fun buildTaskData(
        imageCropInfo: SimpleCropParams,
        demoStyleItem: DemoMediaItem?
    ): TaskData {
        // 草稿阶段使用空 prompt
        val prompt = Prompt("", "")
        // Two style items are looked up: the "lineart" item is passed as the task style, and the
        // "NAI_None" item only supplies the base for the blocked-words copy.
        val styleItem = ConfigManager2.getInstance().findStyleItem("lineart")
        val aiConfigStyleItem = ConfigManager2.getInstance().findStyleItem("NAI_None")
        // Blocked words are set on the object returned by copyDreamStyleItem, not on the item
        // ConfigManager2 returned.
        val blockedWordsStyleItem = copyWithBlockedWords(aiConfigStyleItem)
        // When a demo item exists, it is passed in place of the crop path (demoStyleItem ?: path),
        // so this argument holds either a DemoMediaItem or a String. The aspect type and denoising
        // always come from imageCropInfo, even for demos.
        return TaskBuilder.buildLineartTask(
            prompt,
            demoStyleItem ?: imageCropInfo.imageCropPath,
            imageCropInfo.aspectType,
            imageCropInfo.denoising,
            styleItem,
            0.6f,
            TextUtils.isEmpty(prompt.prompt),
            0,
            false,
            "",
            blockedWordsStyleItem,
            0,
            -1L,
            -1L
        )
    }

    // 草稿生成失败，无需处理
    private fun onDraftError(errorCode: TaskErrorCode) {
    }

    // 草稿生成成功后打开草稿编辑
    private fun openDraftEditor(draft: AiDreamDraft?) {
        // A null draft ends the flow silently, and no editor opens.
        draft ?: return
        AiDreamLaunchHelper(this)
            .setDraft(draft)
            .setShowAd(!VipViewModel.getInstance().isVipUser())
            .start()
    }

    /**
     * 复制 DreamStyleItem，并设置 blockedWords.
     */
    fun copyWithBlockedWords(dreamStyleItem: DreamStyleItem): DreamStyleItem {
        // Returns the copy and leaves the passed item's blockedWords as they were.
        val copyItem = dreamStyleItem.copyDreamStyleItem()
        copyItem.blockedWords = AIGCTaskConstant.getLineartDraftBlockedWords()
        return copyItem
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data2: Intent?) {
        super.onActivityResult(requestCode, resultCode, data2)
        // Canceled or failed results are ignored for every request code.
        if (resultCode != Activity.RESULT_OK) return
        // The extras are checked in a fixed order: crop result, then demo item, then doodle path.
        // The first non-empty one wins, and later ones are not read.
        if (requestCode == 1001) {
            // 裁剪
            var selectedItem: Any? = null
            if (data2 != null && !TextUtils.isEmpty(data2.getStringExtra("cropImageResultBean"))) {
                // The crop result and the demo arrive as JSON strings and are parsed with fastjson
                // into their bean classes.
                selectedItem =
                    JSON.parseObject(data2.getStringExtra("cropImageResultBean"), CropImageResultBean::class.java)
            }
            // 选的demo
            else if (data2 != null && !TextUtils.isEmpty(data2.getStringExtra("demoItem"))) {
                selectedItem =
                    JSON.parseObject(data2.getStringExtra("demoItem"), DemoMediaItem::class.java)
            }
            //选的手绘图片
            else if (data2 != null && !TextUtils.isEmpty(data2.getStringExtra("doodlePath"))) {
                // The !! holds because the same extra was just checked to be non-empty. When
                // "aspectType" is absent it defaults to 4 here but to 0 in the sketch branch.
                val simpleCropParams = SimpleCropParams(data2.getStringExtra("doodlePath")!!, data2.getIntExtra("aspectType", 4))
                selectedItem = simpleCropParams
            }
            // If no recognised extra was present, nothing is selected and no task starts.
            if (selectedItem != null) {
                handleSelectedItem(selectedItem)
            }
        }
        // 草图 手绘
        else if (requestCode == 4021) {
            // Sketch results skip the JSON beans and go straight to SimpleCropParams, with aspect
            // type 0 when the extra is missing.
            if (data2 != null && !TextUtils.isEmpty(data2.getStringExtra("sketchImagePath"))) {
                val simpleCropParams = SimpleCropParams(data2.getStringExtra("sketchImagePath")!!, data2.getIntExtra("aspectType", 0))
                handleSelectedItem(simpleCropParams)
            }
        }
    }
}
