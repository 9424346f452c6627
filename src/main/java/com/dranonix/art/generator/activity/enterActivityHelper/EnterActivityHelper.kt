/*
 * Opens AIEditActivity on one of its tabs, together with the parameter object that tab needs. The
 * constructor is private, so instances come only from the builders reached through the companion's
 * factory methods. Each builder owns one parameter object, fills it through chained with-calls,
 * and in build hands it to the helper along with a fixed tab type. start or startWithTaskReset
 * then checks login and the notice gate. After that, it either forwards a lineart request to an
 * already open AIEditActivity or packs every non-null parameter into an intent for a new one.
 */
package com.dranonix.art.generator.activity.enterActivityHelper

import android.app.Activity
import android.content.Context
import android.content.Intent
import com.dranonix.art.generator.activity.edit.AIEditActivity
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.aidream.AIEditTabType
import com.dranonix.art.generator.bean.aidream.AiDreamImageType
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.utils.JsonUtils
import app.crop.SimpleCropParams
import kotlin.jvm.JvmStatic as Bridge

class EnterActivityHelper private constructor(
    private val tabType: AIEditTabType = AIEditTabType.TXT_TO_IMAGE,
    private val dreamParam: DreamEditEnterParam? = null,
    private val imgToImgParam: ImgToImgEnterParam? = null,
    private val quadeVelParam: QuadeVelEnterParam? = null,
    private val qrCodeParam: QrCodeEnterParam? = null,
    private val lineartParam: LineartEnterParam? = null
) {
    /**
     * Only aiLab is marked as a static JVM member, so Java callers can reach it on the class
     * itself; the other factories go through the companion instance. Each call returns a new
     * builder, so no state carries over between launches.
     */
    companion object LauncherFactory {
        @Bridge
        fun aiLab(): AiLabBuilder {
            return AiLabBuilder()
        }

        fun dream(): DreamBuilder {
            return DreamBuilder()
        }

        fun imgToImg(): ImgToImgBuilder {
            return ImgToImgBuilder()
        }

        fun lineart(): Builder {
            return Builder()
        }

        fun quadeVel(): EditRequestBuilder {
            return EditRequestBuilder()
        }
    }

    /**
     * Same as startWithTaskReset with resetTask set to false, so no launch flags are added.
     */
    fun start(context: Context) {
        startWithTaskReset(context, false)
    }

    fun startWithTaskReset(context: Context, resetTask: Boolean) {
        System.currentTimeMillis()
        // The login check applies only to Activity contexts; for any other Context it is skipped
        // and flow goes straight to the notice gate. A true result stops the launch.
        if (context is Activity && WxLoginHelper.getInstance().canUseOrLogin(context)) {
            return
        }
        // When this returns false, nothing happens at all: no intent is built and no callback
        // runs.
        if (ProvisionalNoticeManager.getInstance().canShowTextArtNotice(context)) {
            // If the caller is already the editor and this is a lineart request, the editor
            // switches itself to lineart editing through openLineartEdit and no new activity is
            // started. For any other parameter type, or for a context that is not the editor, a
            // new intent is built.
            if ((context is AIEditActivity) && lineartParam != null) {
                context.openLineartEdit(lineartParam)
                return
            }
            val intent = Intent(context, AIEditActivity::class.java)
            // Only non-null parameter objects become extras, each under its own key. Each builder
            // fills at most one of them, so the intent carries at most one parameter extra plus
            // editType.
            if (dreamParam != null) {
                intent.putExtra("dreamEditParam", dreamParam)
            }
            if (imgToImgParam != null) {
                intent.putExtra("imgToImgEditParam", imgToImgParam)
            }
            if (quadeVelParam != null) {
                intent.putExtra("quadeVelEditParam", quadeVelParam)
            }
            if (lineartParam != null) {
                intent.putExtra("lineartEditParam", lineartParam)
            }
            if (qrCodeParam != null) {
                intent.putExtra("qrCodeEditParam", qrCodeParam)
            }
            intent.putExtra("editType", tabType)
            // With resetTask true, an editor already in the task is reused and the activities
            // above it are cleared.
            if (resetTask) {
                intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            context.startActivity(intent)
        }
    }

    /**
     * Sets no parameter object, so the intent carries only the AI_LAB tab type.
     */
    class AiLabBuilder {
        fun build(): EnterActivityHelper {
            return EnterActivityHelper(tabType = AIEditTabType.AI_LAB)
        }
    }

    class DreamBuilder {
        /**
         * Created along with the builder and handed to the helper by reference in build, so a
         * with-call made after build still changes what that helper sends.
         */
        private val dreamParam = DreamEditEnterParam()

        fun build(): EnterActivityHelper {
            return EnterActivityHelper(tabType = AIEditTabType.TXT_TO_IMAGE, dreamParam = dreamParam)
        }

        fun withImageType(aiDreamImageType: AiDreamImageType?): DreamBuilder {
            dreamParam.aiDreamImageType = aiDreamImageType
            return this
        }

        fun withTopic(artworkTopicFunc: String?): DreamBuilder {
            dreamParam.artworkTopicFunc = artworkTopicFunc
            return this
        }

        fun withControlMode(controlMode: Int): DreamBuilder {
            dreamParam.controlMode = controlMode
            return this
        }

        fun withControlWeight(controlWeight: Float): DreamBuilder {
            dreamParam.controlWeight = controlWeight
            return this
        }

        fun withCropType(cropType: Int): DreamBuilder {
            dreamParam.cropType = cropType
            return this
        }

        /**
         * The prompt goes into defaultPrompt here, while ImgToImgBuilder stores its prompt in a
         * field named prompt.
         */
        fun withDefaultPrompt(defaultPrompt: String?): DreamBuilder {
            dreamParam.defaultPrompt = defaultPrompt
            return this
        }

        fun withDefaultStyleId(defaultStyleId: String?): DreamBuilder {
            dreamParam.defaultStyleId = defaultStyleId
            return this
        }

        fun withDenoising(denoising: Float): DreamBuilder {
            dreamParam.denoising = denoising
            return this
        }

        fun withDetailEnhanceLevel(detailEnhanceLevelCode: Int): DreamBuilder {
            dreamParam.detailEnhanceLevelCode = detailEnhanceLevelCode
            return this
        }

        fun withEnterType(enterType: Int): DreamBuilder {
            dreamParam.enterType = enterType
            return this
        }

        fun withImagePath(imagePath: String?): DreamBuilder {
            dreamParam.imagePath = imagePath
            return this
        }

        fun withAdetailerUse(isAdetaillerUse: Boolean): DreamBuilder {
            dreamParam.isAdetaillerUse = isAdetaillerUse
            return this
        }
    }

    /**
     * Mirrors DreamBuilder for the IMG_TO_IMG tab, but has no withImageType and offers withPrompt
     * in place of withDefaultPrompt.
     */
    class ImgToImgBuilder {
        private val imgToImgParam = ImgToImgEnterParam()

        fun build(): EnterActivityHelper {
            return EnterActivityHelper(tabType = AIEditTabType.IMG_TO_IMG, imgToImgParam = imgToImgParam)
        }

        fun withTopic(artworkTopicFunc: String?): ImgToImgBuilder {
            imgToImgParam.artworkTopicFunc = artworkTopicFunc
            return this
        }

        fun withControlMode(controlMode: Int): ImgToImgBuilder {
            imgToImgParam.controlMode = controlMode
            return this
        }

        fun withControlWeight(controlWeight: Float): ImgToImgBuilder {
            imgToImgParam.controlWeight = controlWeight
            return this
        }

        fun withCropType(cropType: Int): ImgToImgBuilder {
            imgToImgParam.cropType = cropType
            return this
        }

        fun withDefaultStyleId(defaultStyleId: String?): ImgToImgBuilder {
            imgToImgParam.defaultStyleId = defaultStyleId
            return this
        }

        fun withDenoising(denoising: Float): ImgToImgBuilder {
            imgToImgParam.denoising = denoising
            return this
        }

        fun withDetailEnhanceLevel(detailEnhanceLevelCode: Int): ImgToImgBuilder {
            imgToImgParam.detailEnhanceLevelCode = detailEnhanceLevelCode
            return this
        }

        fun withEnterType(enterType: Int): ImgToImgBuilder {
            imgToImgParam.enterType = enterType
            return this
        }

        fun withImagePath(imagePath: String?): ImgToImgBuilder {
            imgToImgParam.imagePath = imagePath
            return this
        }

        fun withAdetailerUse(isAdetaillerUse: Boolean): ImgToImgBuilder {
            imgToImgParam.isAdetaillerUse = isAdetaillerUse
            return this
        }

        fun withPrompt(prompt: String?): ImgToImgBuilder {
            imgToImgParam.prompt = prompt
            return this
        }
    }

    /**
     * Builds lineart launches; the non-null lineartParam it supplies is also what triggers the
     * in-place path in startWithTaskReset.
     */
    class Builder {
        private val lineartParam = LineartEnterParam()

        fun build(): EnterActivityHelper {
            return EnterActivityHelper(tabType = AIEditTabType.LINEART, lineartParam = lineartParam)
        }

        fun withControlWeight(controlWeight: Float): Builder {
            lineartParam.controlWeight = controlWeight
            return this
        }

        fun withCropType(cropType: Int): Builder {
            lineartParam.cropType = cropType
            return this
        }

        fun withDemoType(demoType: Int): Builder {
            lineartParam.demoType = demoType
            return this
        }

        fun withStyle(style: String?): Builder {
            lineartParam.styleId = style
            return this
        }

        /**
         * Despite its name, this writes styleHueId, not a label field.
         */
        fun withStyleLabel(style: String?): Builder {
            lineartParam.styleHueId = style
            return this
        }

        /**
         * withOpenFlag sets openOptimizeLineartFunc, while withEnabled below sets
         * openChooseStyleFunc; the two are easy to swap.
         */
        fun withOpenFlag(open: Boolean): Builder {
            lineartParam.openOptimizeLineartFunc = open
            return this
        }

        /**
         * Accepts the source in one of four shapes, checked in this order. A String is stored as
         * doodlePath, and a SimpleCropParams contributes its imagePath to doodlePath. A
         * CropImageResultBean is serialized to JSON into albumBean, and a DemoMediaItem is
         * serialized to JSON into demoItem. Null or any other type leaves the parameters
         * untouched, so passing a File object, for example, sets nothing.
         */
        fun withSource(any: Any?): Builder {
            if (any == null) {
                return this
            }
            if (any is String) {
                lineartParam.doodlePath = any
            } else if (any is SimpleCropParams) {
                lineartParam.doodlePath = any.imagePath
            } else if (any is CropImageResultBean) {
                lineartParam.albumBean = (JsonUtils.toJson(any as Any))
            } else if (any is DemoMediaItem) {
                lineartParam.demoItem = (JsonUtils.toJson(any as Any))
            }
            return this
        }

        fun withEnabled(open: Boolean): Builder {
            lineartParam.openChooseStyleFunc = open
            return this
        }

        fun withPrompt(prompt: String?): Builder {
            lineartParam.defaultPrompt = prompt
            return this
        }
    }

    /**
     * Builds an AI_INPAINT launch that carries a QuadeVelEnterParam.
     */
    class EditRequestBuilder {
        private val quadeVelParam = QuadeVelEnterParam()

        fun build(): EnterActivityHelper {
            return EnterActivityHelper(tabType = AIEditTabType.AI_INPAINT, quadeVelParam = quadeVelParam)
        }

        fun withEnterMaskEditFirst(enterMaskEditFirst: Boolean): EditRequestBuilder {
            quadeVelParam.enterMaskEditFirst = enterMaskEditFirst
            return this
        }

        fun withHairColor(hairColor: Int): EditRequestBuilder {
            quadeVelParam.hairColor = hairColor
            return this
        }

        /**
         * withImagePath and withSourceImagePath below both write quadeVelParam.imagePath, so
         * whichever is called last wins; this one rejects null, while the other accepts it.
         */
        fun withImagePath(imagePath: String): EditRequestBuilder {
            quadeVelParam.imagePath = imagePath
            return this
        }

        fun withMaskPath(maskPath: String?): EditRequestBuilder {
            quadeVelParam.maskPath = maskPath
            return this
        }

        fun withInpaintMode(inpaintMode: String?): EditRequestBuilder {
            quadeVelParam.inpaintMode = inpaintMode
            return this
        }

        fun withSourceImagePath(imagePath: String?): EditRequestBuilder {
            quadeVelParam.imagePath = imagePath
            return this
        }

        /**
         * The style here is an Int, unlike the String style ids the other builders take.
         */
        fun withStyleId(styleId: Int): EditRequestBuilder {
            quadeVelParam.styleId = styleId
            return this
        }

        fun withStylePromptItemId(stylePromptItemId: String?): EditRequestBuilder {
            quadeVelParam.stylePromptItemId = stylePromptItemId
            return this
        }

        fun withUserPrompt(userPrompt: String?): EditRequestBuilder {
            quadeVelParam.userPrompt = userPrompt
            return this
        }
    }
}
