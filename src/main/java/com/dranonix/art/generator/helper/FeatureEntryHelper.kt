/*
 * Routes a feature module name to the routine that opens that feature. Most routines check a gate
 * first, read from shared singletons. These gates include the generation-stopped flag in
 * GenerateManager, the notice checks in ProvisionalNoticeManager, the billing flag, the login
 * helper, and whether base assets are loaded. Only if the gate passes does the routine open a
 * screen, a MediaGate slot, or a media selector. The selector launches use request codes 9000 to
 * 9003, so the host activity can tell their results apart. A null or unrecognised name does
 * nothing.
 */
package com.dranonix.art.generator.helper

import android.app.Activity
import com.dranonix.art.generator.activity.AIArtFilterActivity
import com.dranonix.art.generator.activity.BaseDialogActivity
import com.dranonix.art.generator.activity.SketchIntroductionActivity
import com.dranonix.art.generator.activity.dimencamera.DimenCameraActivity
import com.dranonix.art.generator.activity.dimencamera.DimenCameraDescActivity
import com.dranonix.art.generator.activity.enterActivityHelper.AiExpandEntryHelper
import com.dranonix.art.generator.activity.enterActivityHelper.AiProfileEnterHelper
import com.dranonix.art.generator.activity.enterActivityHelper.AiRemoveEnterHelper
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.activity.enterActivityHelper.QrCodeEditStarter
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.bean.media.MediaDemo
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.DownloadResDialog as DownloadConfirmDialog
import com.dranonix.art.generator.manager.GenerateManager
import com.dranonix.art.generator.manager.ServiceLocator
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.utils.ToastUtils
import com.prilaren.gp_delivery.AssetDeliveryManager
import app.billing2.BillingCatalog
import app.task5.FeatureType

/**
 * 功能入口分发工具.
 */
object FeatureEntryHelper {

    /**
     * While generation is stopped, a warning dialog is shown instead. Otherwise both notice checks
     * must pass. Because && short-circuits, canShowMode14 is consulted only when canShowMode13
     * returns true. If either returns false, nothing opens.
     */
    private fun enterAiHair(activity: Activity) {
        if (GenerateManager.getInstance().isStopped) {
            DialogHelper.showWarningDialog()
        } else if (ProvisionalNoticeManager.getInstance().canShowMode13(activity) && ProvisionalNoticeManager.getInstance().canShowMode14(activity)) {
            MediaGate.openSlot(activity, 6)
        }
    }

    /**
     * Unlike enterAiHair, this has no notice check; only the stopped flag can block it.
     */
    private fun enterAiRemove(activity: Activity) {
        if (GenerateManager.getInstance().isStopped) {
            DialogHelper.showWarningDialog()
        } else {
            AiRemoveEnterHelper().start(activity)
        }
    }

    /**
     * The background, sky, clothes and interior-design entries differ only in the slot number
     * given to MediaGate, and none of them checks the stopped flag.
     */
    private fun enterBackground(activity: Activity) {
        MediaGate.openSlot(activity, 4)
    }

    private fun enterChat(activity: Activity) {
        ToastUtils.showDebugToast("chat")
    }

    private fun enterClothes(activity: Activity) {
        MediaGate.openSlot(activity, 2)
    }

    /**
     * Any activity that is not a BaseDialogActivity is ignored without feedback, as is a failed
     * canShowMode11 check.
     */
    private fun enterAiExpand(activity: Activity) {
        if (activity is BaseDialogActivity) {
            if (ProvisionalNoticeManager.getInstance().canShowMode11(activity)) {
                AiExpandEntryHelper(activity).start()
            }
        }
    }

    private fun enterInteriorDesign(activity: Activity) {
        MediaGate.openSlot(activity, 5)
    }

    /**
     * The only entry that accepts a nullable activity. A null activity or a failed notice check
     * opens nothing.
     */
    private fun enterAiProfile(activity: Activity?) {
        if (activity != null && ProvisionalNoticeManager.getInstance().canShowAiProfileNotice(activity)) {
            AiProfileEnterHelper().withNeedEnterIntroduce(true).start(activity)
        }
    }

    private fun enterSky(activity: Activity) {
        MediaGate.openSlot(activity, 3)
    }

    /**
     * Gated only by the stopped flag.
     */
    private fun enterAiFilter(activity: Activity) {
        if (GenerateManager.getInstance().isStopped) {
            DialogHelper.showWarningDialog()
        } else {
            AIArtFilterActivity.start(activity)
        }
    }

    /**
     * With billing disabled, VipLauncher opens with 31 instead of the selector. With billing
     * enabled, the selector opens only for a BaseDialogActivity that is not gone. It uses the AI
     * lab demos, the IMG_TO_IMG point cost and request code 9003.
     */
    private fun enterAnimeToPerson(activity: Activity) {
        if (!BillingCatalog.isBillingEnabled) {
            VipLauncher.start(activity, 31)
        } else {
            if (activity is BaseDialogActivity) {
                if (!activity.isActivityGone()) {
                    MediaSelectLaunchBuilder(activity, 1)
                        .setDemos(DemoMediaHelper.getAiLabDemos())
                        .setPointsDemandOverride(BillingConfigManager.pointsForTaskType(FeatureType.IMG_TO_IMG))
                        .setRequestCode(9003)
                        .launch()
                }
            }
        }
    }

    /**
     * Editing proceeds only when checkLoginOrDialog returns false; any true result stops here.
     */
    private fun enterArtPhotograph(activity: Activity) {
        val wxLoginHelper: WxLoginHelper = WxLoginHelper.getInstance()
        if (!wxLoginHelper.checkLoginOrDialog(activity)) {
            MediaGate.editWithGate(activity)
        }
    }

    /**
     * The description screen opens instead of the camera until the preference reports that it has
     * been shown. Activities that are not a BaseDialogActivity get nothing.
     */
    private fun enterAiCamera(activity: Activity) {
        if (GenerateManager.getInstance().isStopped) {
            DialogHelper.showWarningDialog()
        } else {
            if (activity is BaseDialogActivity) {
                if (!UserPreferenceHelper.isDimenCameraDescDialogShown()) {
                    DimenCameraDescActivity.start(activity)
                } else {
                    DimenCameraActivity.start(activity)
                }
            }
        }
    }

    /**
     * No gate: the introduction screen always opens.
     */
    private fun enterDraftToColored(activity: Activity) {
        SketchIntroductionActivity.start(activity)
    }

    /**
     * The only selector launch here with the doodle function switched on. It uses scribble demos
     * of type 1, the IMG_TO_IMG point cost, privacy confirmation and request code 9002.
     */
    private fun enterDraftToLineart(activity: Activity) {
        val toLineartDemos: List<MediaDemo> = DemoMediaHelper.getScribbleDemos(1)
        MediaSelectLaunchBuilder(activity, 1)
            .setTitle(activity.getString(R.string.media_selector_title))
            .setDoodleFunc(true)
            .setDemos(toLineartDemos)
            .setPointsDemandOverride(BillingConfigManager.pointsForTaskType(FeatureType.IMG_TO_IMG))
            .setNeedPrivacyConfirm(true)
            .setRequestCode(9002)
            .launch()
    }

    /**
     * The same runnable serves both paths. It runs at once if base assets are loaded; otherwise it
     * runs from the download dialog's callback. Non-BaseDialogActivity callers get nothing.
     */
    private fun enterEnhance(activity: Activity) {
        if (activity is BaseDialogActivity) {
            val enterEnhanceRunnable = Runnable { runEnhanceEntry(activity) }
            if (ServiceLocator.getService().isBaseLoaded()) {
                enterEnhanceRunnable.run()
            } else {
                // 素材未就绪时先弹窗下载, 下载完成后再进入
                DownloadConfirmDialog(
                    activity,
                    1,
                    AssetDeliveryManager.INS.getCutoutPackName(),
                    activity.getString(R.string.download_cutout_assets_message)
                ) { runAfterDownload(enterEnhanceRunnable) }.show()
            }
        }
    }

    /**
     * The cast holds because the only caller builds this runnable inside the BaseDialogActivity
     * branch. The activity is checked again for gone or finishing because, on the download path,
     * this runs later and the activity may have closed. Artwork mode is 1 when billing is enabled
     * and 0 otherwise.
     */
    private fun runEnhanceEntry(activity: Activity) {
        val activity2: BaseDialogActivity = activity as BaseDialogActivity
        if (!activity2.isActivityGone() && !activity2.isFinishing()) {
            val mode: Int = if (BillingCatalog.isBillingEnabled) 1 else 0
            MediaSelectLaunchBuilder(activity2, 30).setArtWorkMode(mode).launch()
        }
    }

    private fun runAfterDownload(enterEnhanceRunnable: Runnable) {
        enterEnhanceRunnable.run()
    }

    /**
     * Names must match exactly, including case. For example, "AiCamera" falls through the when and
     * nothing happens.
     */
    fun openFeature(activity: Activity, moduleName: String?) {
        if (moduleName != null) {
            when (moduleName) {
                "aiCamera" -> enterAiCamera(activity)
                "lineartTo2D" -> enterLineartTo2D(activity)
                "lineartTo3D" -> enterLineartTo3D(activity)
                "aiExpand" -> enterAiExpand(activity)
                "aiFilter" -> enterAiFilter(activity)
                "artPhotograph" -> enterArtPhotograph(activity)
                "aiRemove" -> enterAiRemove(activity)
                "enhance" -> enterEnhance(activity)
                "aiHair" -> enterAiHair(activity)
                "draftToColored" -> enterDraftToColored(activity)
                "poster" -> enterPoster(activity)
                "qrCode" -> enterQrCode(activity)
                "animeToPerson" -> enterAnimeToPerson(activity)
                "bg" -> enterBackground(activity)
                "sky" -> enterSky(activity)
                "chat" -> enterChat(activity)
                "interiorDesign" -> enterInteriorDesign(activity)
                "aiProfile" -> enterAiProfile(activity)
                "clothes" -> enterClothes(activity)
                "draftToLineart" -> enterDraftToLineart(activity)
            }
        }
    }

    /**
     * Same setup as enterLineartTo3D except that no point cost is overridden and the request code
     * is 9001.
     */
    private fun enterLineartTo2D(activity: Activity) {
        val scribbleDemos = DemoMediaHelper.getScribbleDemos(2)
        MediaSelectLaunchBuilder(activity, 1)
            .setTitle(activity.getString(R.string.media_selector_title))
            .setDoodleFunc(false)
            .setShowTipType(3)
            .setDemos(scribbleDemos)
            .setNeedPrivacyConfirm(true)
            .setRequestCode(9001)
            .launch()
    }

    /**
     * Adds the LINEART_BEAUTIFY point cost and uses request code 9000, so its result can be told
     * apart from the 2D entry's.
     */
    private fun enterLineartTo3D(activity: Activity) {
        val scribbleDemos = DemoMediaHelper.getScribbleDemos(2)
        MediaSelectLaunchBuilder(activity, 1)
            .setTitle(activity.getString(R.string.media_selector_title))
            .setDoodleFunc(false)
            .setShowTipType(3)
            .setPointsDemandOverride(BillingConfigManager.pointsForTaskType(FeatureType.LINEART_BEAUTIFY))
            .setDemos(scribbleDemos)
            .setNeedPrivacyConfirm(true)
            .setRequestCode(9000)
            .launch()
    }

    /**
     * No gate: the posters topic always opens, with true passed through.
     */
    private fun enterPoster(activity: Activity) {
        ArtworkOpener.openPostersTopic(activity, true)
    }

    /**
     * Gated only by the stopped flag.
     */
    private fun enterQrCode(activity: Activity) {
        if (GenerateManager.getInstance().isStopped) {
            DialogHelper.showWarningDialog()
        } else {
            QrCodeEditStarter(activity).start()
        }
    }
}
