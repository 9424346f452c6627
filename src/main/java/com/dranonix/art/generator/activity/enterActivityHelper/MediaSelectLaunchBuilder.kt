package com.dranonix.art.generator.activity.enterActivityHelper

import android.app.Activity
import com.dranonix.art.generator.activity.MediaSelectActivity

/**
 * Opens the media selector for a result. funcCode names the feature asking (1 general, 12 AI
 * profile, 13 QR code, 20 AI expand, 30 enhance, ...); the result comes back under requestCode
 * (1001 unless set) with "imageCropResultBean" (the chosen image's path), "cropImageResultBean"
 * (its CropImageResultBean as JSON) or "demoItem" (a chosen demo as JSON).
 * The options are handed to the selector in memory, so lists of beans need no parceling.
 */
class MediaSelectLaunchBuilder(private val activity: Activity?, val funcCode: Int) {

    /** What the selector shows and returns; filled by the setters below. */
    class Options {
        var requestCode = 1001
        var title: String? = null
        var tip: String? = null
        var bottomTip: String? = null
        var albumTip: String? = null
        var demos: List<*> = emptyList<Any>()
        var aspectType = -1
        var aspectOptions: List<*>? = null
        var supportRatios: List<*>? = null
        var disabledRatios: List<*>? = null
        var multiSelect = false
        var selectCount = 1
        var selectType = 0
        var showCamera = false
        var enterCameraDirectly = false
        var needCrop = false
        var needPrivacyConfirm = false
        var showTipType = 0
        var pointsDemandOverride = -1
        var artworkId: String? = null
        var mvTemplateId: String? = null
        var minFaceLimit = 0f
        var artWorkMode = 0
        var extras = HashMap<String, Any?>()
    }

    val options = Options()

    fun setRequestCode(requestCode: Int) = apply { options.requestCode = requestCode }
    fun setCropRequestCode(requestCode: Int) = apply { options.requestCode = requestCode }
    fun setTitle(title: String?) = apply { options.title = title }
    fun setTip(tip: String?) = apply { options.tip = tip }
    fun setBottomTip(tip: String?) = apply { options.bottomTip = tip }
    fun setAlbumTip(tip: String?) = apply { options.albumTip = tip }
    fun setHideAlbumTip(hide: Boolean) = apply { if (hide) options.albumTip = null }
    fun setShowPreAlbumTip(show: Boolean) = apply { options.extras["showPreAlbumTip"] = show }
    fun setDemos(demos: List<*>?) = apply { options.demos = demos ?: emptyList<Any>() }
    fun setDemoList(demos: List<*>?) = setDemos(demos)
    fun setDemoType(demoType: Int) = apply { options.extras["demoType"] = demoType }
    fun setAspectType(aspectType: Int) = apply { options.aspectType = aspectType }
    fun setRatio(ratio: Int) = setAspectType(ratio)
    fun setAspectOptions(list: List<*>?) = apply { options.aspectOptions = list }
    fun setSupportRatios(ratios: List<*>?) = apply { options.supportRatios = ratios }
    fun setDisabledRatioList(ratios: List<*>?) = apply { options.disabledRatios = ratios }
    fun setMultiSelect(multiSelect: Boolean) = apply { options.multiSelect = multiSelect }
    fun setSelectCount(count: Int) = apply { options.selectCount = count; options.multiSelect = count > 1 }
    fun setSelectType(selectType: Int) = apply { options.selectType = selectType }
    fun setSelectOption(option: Any?) = apply { options.extras["selectOption"] = option }
    fun setShowCamera(show: Boolean) = apply { options.showCamera = show }
    fun setEnterCameraDirectly(direct: Boolean) = apply { options.enterCameraDirectly = direct }
    fun setNeedCrop(needCrop: Boolean) = apply { options.needCrop = needCrop }
    fun setNeedPrivacyConfirm(need: Boolean) = apply { options.needPrivacyConfirm = need }
    fun setShowTipType(type: Int) = apply { options.showTipType = type }
    fun setWarnType(type: Int) = apply { options.extras["warnType"] = type }
    fun setPointsDemandOverride(points: Int) = apply { options.pointsDemandOverride = points }
    fun setArtworkId(id: String?) = apply { options.artworkId = id }
    fun setMvTemplateId(id: String?) = apply { options.mvTemplateId = id }
    fun setMinFaceLimit(limit: Float) = apply { options.minFaceLimit = limit }
    fun setArtWorkMode(mode: Int) = apply { options.artWorkMode = mode }
    fun setDoodleFunc(doodle: Boolean) = apply { options.extras["doodleFunc"] = doodle }
    fun setFuncCode(code: String?) = apply { options.extras["funcCode"] = code }
    fun setBanTouch(ban: Boolean) = apply { options.extras["banTouch"] = ban }
    fun setRedraw(redraw: Boolean) = apply { options.extras["redraw"] = redraw }
    fun setTag(tag: String?) = apply { options.extras["tag"] = tag }
    fun setShowSkinSelector(show: Boolean) = apply { options.extras["showSkinSelector"] = show }
    fun setMovePicMelriVanFunc(func: String?) = apply { options.extras["movePicFunc"] = func }
    fun setHelpCutoutImages(images: List<*>?) = apply { options.extras["helpCutoutImages"] = images }
    fun setCallback(callback: Any?) = apply { options.extras["callback"] = callback }
    /** The draft being recreated, handed to the selector with the request. */
    fun applyDraft(draft: Any?) = apply { options.extras["draft"] = draft }

    /** Opens the selector; without an activity nothing happens. */
    fun launch() {
        val host = activity ?: return
        current = this
        host.startActivityForResult(MediaSelectActivity.intent(host), options.requestCode)
    }

    fun start() = launch()

    companion object {
        /** The request the selector is showing; it takes it once in onCreate. */
        @JvmStatic
        var current: MediaSelectLaunchBuilder? = null
            internal set
    }
}
