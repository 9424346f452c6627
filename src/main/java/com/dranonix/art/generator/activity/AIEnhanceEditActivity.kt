/*
 * Lets the user import one picture, pick an enhancement mode (-1 source only, 0 basic, 1 HD+, 2
 * Ultra), compare the result with the source, and save it. onCreate clears the temp folder and
 * picks a timestamp, then readIntentImage copies a scaled source into srcPath in the background
 * and posts sourceText and a starting enhanceModeMessage to the view model. Each mode message
 * reaches loadEnhanceResult, which reuses an existing result file or produces one (basic locally,
 * 1 and 2 through EnhanceTaskListener) and hands both paths to ivResult. selectedMode holds the
 * mode to fall back to on failure, and touchBanned blocks clicks while the fade plays.
 */
package com.dranonix.art.generator.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.graphics.BitmapFactory
import android.os.Bundle
import android.text.TextUtils
import android.view.View
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import app.billing2.BillingCatalog
import app.save.EnhanceTaskListener
import app.save.PictureSaver
import app.ui.binding.ActivityAienhanceEditBinding
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.bean.AiEnhanceTaskData
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.LoadingButtonDialog
import com.dranonix.art.generator.dialog.LoadingDialog2
import com.dranonix.art.generator.dialog.ProvisionalNoticeDialog
import com.dranonix.art.generator.helper.InterstitialAdHelper
import com.dranonix.art.generator.helper.ProjectTaskHelper
import com.dranonix.art.generator.http.response.NoticeBoardConfig
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.manager.ServiceLocator
import com.dranonix.art.generator.utils.AppDirectories
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DeviceMemory
import com.dranonix.art.generator.utils.FileUtils
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.EnhanceModeViewModel
import event.EnhanceTask
import java.io.File
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import image.ImageConverter

class AIEnhanceEditActivity : BaseDialogActivity() {

    companion object {
        /**
         * Every source and result file lives under this folder, and prepareTempPaths deletes the
         * whole folder.
         */
        private val activityDir = "${AppDirectories.getInstance().tempDir}${File.separator}AIEnhanceActivity"
        private val basicPath = "${activityDir}${File.separator}basic.jpg"
        private val hdPlusPath = "${activityDir}${File.separator}hd_plus.jpg"
        private val ultraPath = "${activityDir}${File.separator}ultra.jpg"
        /**
         * Decode bound chosen from total memory in GB: 3 or less gives 1200, 4 to 7 gives 3072,
         * anything larger gives 4320; for example 6 GB gives 3072. The same value caps both width
         * and height in readIntentImage.
         */
        private val maxSize =
            when (DeviceMemory.getTotalMemoryGb()) {
                in Int.MIN_VALUE..3 -> 1200
                in 4..7 -> 3072
                else -> 1080 * 4
            }
    }

    private lateinit var binding: ActivityAienhanceEditBinding

    /**
     * Inserted before ".jpg" in srcPath and every result path, so basic.jpg becomes basic123.jpg
     * when the stamp is 123.
     */
    private var lastTimestamp: Long = 0               //生成的文件时间戳

    /**
     * Guards startFadeAnimation so the shared fadeAnimator gets its listeners once.
     */
    private var animStarted = false                  //动画监听是否已添加

    private var touchBanned: Boolean = false      //是否阻止触摸，阻止触摸导致无法使用拖动效果
    private var debugId: Long = 0
    private var progressDialog: LoadingDialog2? = null
    private var buttonDialog: LoadingButtonDialog? = null


    private val viewModel by lazy {
        ViewModelProvider(this)[EnhanceModeViewModel::class.java]
    }

    /**
     * The mode in effect before the latest switch; a failed load or a closed button dialog posts
     * this mode back without animation.
     */
    private var selectedMode = -1
    /**
     * Starts as a .jpg name; prepareTempPaths inserts the stamp first, and readIntentImage may
     * then swap the extension to .png, e.g. src123.jpg to src123.png.
     */
    private var srcPath = "${activityDir}${File.separator}src.jpg"

    /**
     * Animates from 0 to 0.7 over 900 ms; each value is written to ivResult.currentX.
     */
    private val fadeAnimator: ValueAnimator = ValueAnimator.ofFloat(0f, .7f).setDuration(900)

    /**
     * Holds the latest task per mode for saveOutput's metadata; basic mode never adds an entry, so
     * saving mode 0 looks up null.
     */
    private val taskMap = LinkedHashMap<Int, AiEnhanceTaskData>()

    private val clickListener = View.OnClickListener { v ->
        if (ClickUtils.isFastClick()) return@OnClickListener
        if (touchBanned) return@OnClickListener
        when (v) {
            binding.flModeBasic -> {
                //基础 enhance mode 0
                val requiredMode = if (!ServiceLocator.getService().isBaseLoaded()) -1 else 0
                val currentMode = viewModel.enhanceModeMessage.value!!.enhanceMode
                // Record the current mode first so a failed load can revert to it.
                selectedMode = currentMode
                // A new message is posted only on a real change, since every post reruns
                // loadEnhanceResult.
                if (selectedMode != requiredMode) {
                    viewModel.enhanceModeMessage.value = EnhanceModeViewModel.Companion.EnhanceModeMessage(requiredMode)
                }
            }

            binding.flModeHDP -> {
                //HD+ enhance mode 1     vip
                if (ProvisionalNoticeManager.getInstance().shouldShowPicEnhanceNotice()) {
                    showNoticeDialog()
                    return@OnClickListener
                }
                if (BillingCatalog.isVip()) {
                    selectedMode = viewModel.enhanceModeMessage.value!!.enhanceMode
                    if (selectedMode != 1) {
                        viewModel.enhanceModeMessage.value = EnhanceModeViewModel.Companion.EnhanceModeMessage(1)
                    }
                } else {
                    // Users without VIP are sent to the VIP screen and the mode stays unchanged.
                    VipLauncher.start(this, 39)
                }
            }

            binding.flModeUltra -> {
                //Ultra enhance mode 2     vip
                if (ProvisionalNoticeManager.getInstance().shouldShowPicEnhanceNotice()) {
                    showNoticeDialog()
                    return@OnClickListener
                }
                if (BillingCatalog.isVip()) {
                    selectedMode = viewModel.enhanceModeMessage.value!!.enhanceMode
                    if (selectedMode != 2) {
                        viewModel.enhanceModeMessage.value = EnhanceModeViewModel.Companion.EnhanceModeMessage(2)
                    }
                } else {
                    VipLauncher.start(this, 39)
                }
            }

            binding.ivBtnBack -> {
                onBackPressed()
            }

            binding.tvBtnSave -> {
                // isSelected is set by refreshSelectedState only when the current mode's result
                // file exists.
                if (binding.tvBtnSave.isSelected) saveOutput()
                else ToastUtils.showResToast(R.string.please_select_an_enhance_mode_for_enhance)
            }

            binding.tvBtnOneMore, binding.llImportImg -> {
                openMediaSelect()
            }

        }
    }

    /**
     * Shows the result for enhanceMode, producing it first when its file is missing; animPlayed
     * decides whether a successful load plays the fade.
     */
    private fun loadEnhanceResult(enhanceMode: Int, animPlayed: Boolean) {
        // Nothing to enhance until readIntentImage has written the source copy.
        if (!File(srcPath).exists()) return
        val targetResultPath = resultPathFor(enhanceMode)
        // Runs on the main thread and drops results once the mode has moved on. On success the
        // source view hides; on failure the source shows and selectedMode is posted, which
        // re-enters this method.
        val onLoadingFinished = Consumer<Boolean> { hasResult ->
            ThreadUtils.postToMainThread {
                if (!isActivityGone() && viewModel.enhanceModeMessage.value!!.enhanceMode == enhanceMode) {
                    hideButtonDialog()
                    if (hasResult) {
                        binding.ivSrc.visibility = View.INVISIBLE
                        if (animPlayed) startFadeIn()
                    } else {
                        binding.ivSrc.visibility = View.VISIBLE
                        viewModel.enhanceModeMessage.value = EnhanceModeViewModel.Companion.EnhanceModeMessage(selectedMode, false)
                    }
                    refreshSelectedState()
                }
            }
        }
        // Checks again that the mode is still current before passing the source and result paths
        // to ivResult.
        fun loadResultFor(mode: Int, result: String, callback: Consumer<Boolean>) {
            if (!isActivityGone() && viewModel.enhanceModeMessage.value!!.enhanceMode == mode) {
                getButtonDialog().markLoadingFinished()
                binding.ivResult.loadPair(viewModel.sourceText.value, result, callback)
            }
        }
        val finished = Runnable { loadResultFor(enhanceMode, targetResultPath, onLoadingFinished) }
        // An existing result file from an earlier run in this session is reused without
        // regenerating.
        if (File(targetResultPath).exists()) {
            finished.run()
            return
        }
        fun enhanceBasic(callback: Runnable) {
            // Basic mode is local: decode, flatten alpha, write a JPG to the mode 0 path. The
            // callback runs only after that file has been written.
            ThreadUtils.runOnBackground {
                val sourceBmp = BitmapFactory.decodeFile(viewModel.sourceText.value)
                if (sourceBmp != null) {
                    val bmp = ImageConverter.flattenAlpha(sourceBmp)
                    // The source is recycled only when flattenAlpha returned a different bitmap,
                    // since otherwise bmp is that same object.
                    if (sourceBmp != bmp) BitmapUtil.recycle(sourceBmp)
                    if (BitmapUtil.isValid(bmp)) {
                        BitmapUtil.saveBitmap(bmp, "JPG", resultPathFor(0))
                        BitmapUtil.recycle(bmp)
                        callback.run()
                    }
                }
            }
        }
        fun enhanceHdPlus(callback: Runnable) {
            startEnhanceTask(1, callback)
        }
        fun enhanceUltra(callback: Runnable) {
            startEnhanceTask(2, callback)
        }
        // The dialog appears before any work starts; mode -1 dismisses it at once.
        showButtonDialog()
        when (enhanceMode) {
            -1 -> {
                // Mode -1 simply shows the unprocessed source.
                binding.ivSrc.visibility = View.VISIBLE
                hideButtonDialog()
                refreshSelectedState()
            }

            0 -> {
                // Completion callbacks can arrive off the main thread, so each is re-posted before
                // touching views.
                enhanceBasic(Runnable { ThreadUtils.postToMainThread { finished.run() } })
            }

            1 -> {
                enhanceHdPlus(Runnable { ThreadUtils.postToMainThread { finished.run() } })
            }

            2 -> {
                enhanceUltra(Runnable { ThreadUtils.postToMainThread { finished.run() } })
            }

        }

    }

    private fun buildTaskData(mode: Int): AiEnhanceTaskData {
        val data = AiEnhanceTaskData()
        data.enhanceType = mode
        data.srcPath = viewModel.sourceText.value
        data.resultPath = resultPathFor(mode)
        return data
    }

    /**
     * Maps a mode to its stamped result file, e.g. mode 1 with stamp 123 gives hd_plus123.jpg; -1
     * and any other value share the basic path.
     */
    private fun resultPathFor(mode: Int): String {
        return when (mode) {
            0 -> "${basicPath}"
            1 -> "${hdPlusPath}"
            2 -> "${ultraPath}"
            else -> "${basicPath}"
        }.replace(".jpg", "$lastTimestamp.jpg")
    }

    /**
     * Enables the save button only when the current mode's result file is on disk.
     */
    private fun refreshSelectedState() {
        val currentMode = viewModel.enhanceModeMessage.value!!.enhanceMode
        val existResultFile = File(resultPathFor(currentMode)).exists()
        binding.tvBtnSave.isSelected = existResultFile
    }

    private fun getLoadingDialog(): LoadingDialog2? {
        // Built lazily; onDismiss clears the field so the next call builds a new dialog.
        if (progressDialog == null) {
            progressDialog = LoadingDialog2(this, object : LoadingDialog2.Listener {
                override fun onCancel() {
                }

                override fun onDismiss() {
                    progressDialog = null
                }
            })
        }
        return progressDialog
    }

    private fun getButtonDialog(): LoadingButtonDialog {
        // Closing this dialog posts selectedMode with no animation, abandoning the pending mode.
        return buttonDialog ?: run {
            LoadingButtonDialog(this).apply {
                setCloseCallback { viewModel.enhanceModeMessage.value = EnhanceModeViewModel.Companion.EnhanceModeMessage(selectedMode, false) }
                buttonDialog = this
            }
        }
    }

    private fun hideButtonDialog() {
        // Dropping the reference makes the next showButtonDialog build a fresh dialog.
        getButtonDialog().dismiss()
        buttonDialog = null
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityAienhanceEditBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // Must run before readIntentImage so srcPath already carries the stamp.
        prepareTempPaths()
        readIntentImage()
        refreshUi()
        initPlaceholder()
        bindClickListeners()
        observeLiveData()
        // Unregistered in onDestroy.
        EventBus.getDefault().register(this)
    }

    private fun readIntentImage() {
        // A missing extra becomes empty; the copy is skipped but the mode is still posted.
        var imagePath: String = intent.getStringExtra("imagePath") ?: ""
        // A PNG source keeps its extension so it is saved as PNG below.
        if (imagePath.endsWith(".png")) srcPath = srcPath.replace(".jpg", ".png")
        ThreadUtils.runOnBackground {
            if (!TextUtils.isEmpty(imagePath)) {
                // Scales the picture to fit a maxSize by maxSize box before copying.
                val bitmap = BitmapUtil.decodeScaled(imagePath, maxSize, maxSize)
                if (imagePath.endsWith(".png")) BitmapUtil.saveBitmap(bitmap, "png", srcPath)
                else BitmapUtil.saveBitmap(bitmap, "jpg", srcPath)
                BitmapUtil.recycle(bitmap)
            }
            ThreadUtils.postToMainThread {
                if (!isActivityGone()) {
                    viewModel.sourceText.value = srcPath
                    // Default mode: the intent's value, else 1 for VIP and 0 otherwise; forced to
                    // 0 while the notice applies, and 0 turns into -1 while the base service is
                    // not loaded.
                    var defaultMode = intent.getIntExtra(
                        "enhanceMode", if (BillingCatalog.isVip()) {
                            1
                        } else {
                            0
                        }
                    )
                    if (ProvisionalNoticeManager.getInstance().shouldShowPicEnhanceNotice()) defaultMode = 0
                    val finalMode = when {
                        !ServiceLocator.getService().isBaseLoaded()
                            && defaultMode == 0 -> -1

                        else -> defaultMode
                    }
                    viewModel.enhanceModeMessage.value = EnhanceModeViewModel.Companion.EnhanceModeMessage(finalMode)
                }
            }
        }
    }

    private fun initPlaceholder() {
    }

    private fun prepareTempPaths() {
        // Wipes every file from earlier runs and takes a fresh stamp, so no stale result matches
        // the new paths.
        FileUtils.deleteRecursively(File(activityDir))
        lastTimestamp = System.currentTimeMillis()
        srcPath = srcPath.replace(".jpg", "$lastTimestamp.jpg")
    }

    private fun bindClickListeners() {
        binding.flModeBasic.setOnClickListener(clickListener)
        binding.flModeHDP.setOnClickListener(clickListener)
        binding.flModeUltra.setOnClickListener(clickListener)
        binding.ivBtnBack.setOnClickListener(clickListener)
        binding.tvBtnOneMore.setOnClickListener(clickListener)
        binding.tvBtnSave.setOnClickListener(clickListener)
        binding.llImportImg.setOnClickListener(clickListener)
    }

    private fun observeLiveData() {
        viewModel.sourceText.observe(this) {
            // Memory and disk caches are skipped, so each load reads the file from disk.
            Glide.with(binding.ivSrc).load(it).skipMemoryCache(true).diskCacheStrategy(DiskCacheStrategy.NONE).into(binding.ivSrc)
            refreshImportViews()
        }

        // Every mode message starts loading and refreshes the mode indicators.
        viewModel.enhanceModeMessage.observe(this) {
            loadEnhanceResult(it.enhanceMode, it.needShowGenAnimation)

            refreshModeViews()
        }
    }

    private fun refreshUi() {
        refreshVipViews()

        refreshModeViews()

        refreshImportViews()
    }


    private fun refreshImportViews() {
        // The cast needs sourceText to hold a non-null value.
        val exist = File(viewModel.sourceText.value as String).exists()
        if (exist) {
            binding.llImportImg.visibility = View.INVISIBLE
            binding.tvBtnOneMore.visibility = View.VISIBLE
        } else {
            binding.llImportImg.visibility = View.VISIBLE
            binding.tvBtnOneMore.visibility = View.INVISIBLE
        }
    }

    private fun refreshVipViews() {
        // These markers appear only for users without VIP.
        if (BillingCatalog.isVip()) {
            binding.vTopEndOfHDP.visibility = View.INVISIBLE
            binding.vTopEndOfUltra.visibility = View.INVISIBLE
        } else {
            binding.vTopEndOfHDP.visibility = View.VISIBLE
            binding.vTopEndOfUltra.visibility = View.VISIBLE
        }
    }

    private fun openMediaSelect() {
        // Passes the current mode to the media picker.
        MediaSelectLaunchBuilder(this, 30).setArtWorkMode(viewModel.enhanceModeMessage.value!!.enhanceMode).setNeedPrivacyConfirm(true).launch()
    }

    private fun banTouch() {
        touchBanned = true
        // The result view also stops taking touches, so dragging is off during the fade.
        binding.ivResult.setBanTouch(true)
    }

    private fun unbanTouch() {
        touchBanned = false
        binding.ivResult.setBanTouch(false)
    }

    /**
     * For modes 0 to 2 exactly one indicator is visible; for -1 none is.
     */
    private fun refreshModeViews() {
        val mMessage = viewModel.enhanceModeMessage.value!!
        if (mMessage.enhanceMode == 0) {
            binding.esvBasic.visibility = View.VISIBLE
        } else {
            binding.esvBasic.visibility = View.INVISIBLE
        }
        if (mMessage.enhanceMode == 1) {
            binding.esvHDP.visibility = View.VISIBLE
        } else {
            binding.esvHDP.visibility = View.INVISIBLE
        }
        if (mMessage.enhanceMode == 2) {
            binding.esvUltra.visibility = View.VISIBLE
        } else {
            binding.esvUltra.visibility = View.INVISIBLE
        }
    }

    /**
     * 渐变出现，播放效果图动画
     */
    private fun startFadeIn() {
        // A fade already playing is not restarted.
        if (touchBanned) return
        banTouch()
        startFadeAnimation()
        fadeAnimator.start()
    }

    /**
     * Listeners are attached on the first call only.
     */
    private fun startFadeAnimation() {
        if (animStarted) return
        fadeAnimator.addUpdateListener { animation ->
            val fraction = animation.animatedValue
            if (fraction is Float) {
                // Moves the result view's currentX along with the animation, ending at 0.7.
                binding.ivResult.currentX = fraction
            }
        }
        fadeAnimator.addListener(object : AnimatorListenerAdapter() {
            override fun onAnimationEnd(animation: Animator) {
                super.onAnimationEnd(animation)
                // Touch comes back only when the animation ends.
                unbanTouch()
            }
        })
        animStarted = true
    }

    override fun onDestroy() {
        super.onDestroy()
        // Release the result view before its files are deleted.
        binding.ivResult.release()
        prepareTempPaths()

        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread; only AiEnhanceTaskData payloads pass the type check.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onReceiveEnhanceTaskEvent(event: EnhanceTask?) {
        val p = event?.poll
        if (p is AiEnhanceTaskData) {
            val data = p
        }
    }

    override fun onResume() {
        super.onResume()
        // VIP markers are recomputed on every resume.
        refreshVipViews()
    }

    /**
     * Runs an HD+ or Ultra task for mode and calls generateFinishedCb once it is ready or has
     * failed.
     */
    private fun startEnhanceTask(mode: Int, generateFinishedCb: Runnable) {
        val task = buildTaskData(mode)
        // A newer task for the same mode replaces the old entry.
        taskMap[mode] = task
        debugId = task.debugId
        EnhanceTaskListener(task, -1).run {
            setListener(object : EnhanceTaskListener.EnhanceCallback {
                override fun onReady() {
                    generateFinishedCb.run()
                }

                override fun onFailed() {
                    ToastUtils.showDebugToast("超分失败")
                    // Failure still runs the callback, so the load path decides whether the mode
                    // reverts.
                    generateFinishedCb.run()
                }

                override fun onRetry() {
                }
            })
            // Called after setListener, so the callback is in place before the work starts.
            downloadHdIfNeeded(null)
        }
    }

    private fun showButtonDialog() {
        getButtonDialog().show()
    }

    private fun saveOutput() {
        // Saved as a PNG in the DCIM folder under a name stamped with the current time in
        // milliseconds.
        val outputPath = "${AppDirectories.getInstance().dcimDir}AI_Generative_Art-${System.currentTimeMillis()}.png"
        getLoadingDialog()?.resetState()
        getLoadingDialog()?.show()
        val mode = viewModel.enhanceModeMessage.value!!.enhanceMode
        var intentTask = taskMap[mode]
        // Copies the current mode's result file, adding enhance metadata only when
        // buildEnhanceMeta returns non-null.
        PictureSaver.saveFileAsync(resultPathFor(mode), outputPath, listOfNotNull(ProjectTaskHelper.buildEnhanceMeta(intentTask)), false) { success ->
            getLoadingDialog()?.showSaveResult(success)
            if (success) {
                // An interstitial ad is shown only after a successful save.
                InterstitialAdHelper.showAd(binding.root)
            }
        }
    }

    private fun showNoticeDialog() {
        // Shows the picture-enhance notice, which blocks HD+ and Ultra while it applies.
        ProvisionalNoticeDialog(this, ProvisionalNoticeManager.getInstance().buildProvisionalNotice(NoticeBoardConfig.NOTICE_BOARD_CONFIG_TYPE_PICENHANCE)).show()
    }
}
