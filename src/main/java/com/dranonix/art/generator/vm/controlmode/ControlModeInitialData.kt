/*
 * Builds the text, icons, padding and demo set for a control-mode intro popup from one upload-type
 * number, and keeps per-type free-trial counts and a used flag in a key-value store. Construction
 * resolves every value at once in init, using the application context, so that context must be
 * ready before any instance is made. The companion functions share two key prefixes with the type
 * number appended, so each type's counter and flag are separate. decrementTrialTimes reads through
 * getFreeTrialTimes, so a type with no stored count starts from its default.
 */
package com.dranonix.art.generator.vm.controlmode

import com.dranonix.art.generator.App
import com.dranonix.art.generator.bean.config.ControlModeItemSet
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.controlmode.ControlMode
import com.dranonix.art.generator.utils.DensityUtils
import app.files.KvStore

/**
 * The type number is the only constructor property, so equals, hashCode and copy depend on it
 * alone. Two instances with the same type compare equal, whatever their derived fields hold.
 */
data class ControlModeInitialData(
    private val dreamUploadImageType: Int = 0
) {
    /**
     * These nine vals have no initializer, so every branch of the when in init must assign all of
     * them or the class will not compile. Add any new field to each branch.
     */
    val headline: String
    val context: String
    val iconRes: Int
    val gestureIconRes: Int
    val editIconRes: Int
    val extraPadding: Int
    val tip: String
    val demoSet: ControlModeItemSet
    val showIntensity: Boolean
    /**
     * Strings are read once here and stored, so an instance keeps the text of the locale that was
     * active when it was built.
     */
    init {
        when (dreamUploadImageType) {
            1 -> {
                headline = App.appContext.getString(R.string.CN_OpenPosePop_Headline)
                context = App.appContext.getString(R.string.CN_OpenPosePop_Context)
                iconRes = R.drawable.icon_add_pic1
                gestureIconRes = R.drawable.icon_ai_control_gesture
                editIconRes = R.drawable.btn_edit_choosed_option
                // Only type 1 gets extra padding: 5 dp converted to pixels for the current screen
                // density. The else branch uses 0.
                extraPadding = DensityUtils.dp2px(5f)
                tip = App.appContext.getString(R.string.upload_posture_upload_tip_dialog_message3)
                demoSet = ControlMode.POSTURE.getDemoSet()
                // Type 1 is the only branch that turns the intensity control on.
                showIntensity = true
            }
            3 -> {
                headline = App.appContext.getString(R.string.EditPage_CN_ScribbleNew)
                context = App.appContext.getString(R.string.CN_ScribbleNewPop_Context)
                iconRes = R.drawable.icon_add_pic1
                gestureIconRes = R.drawable.btn_edit
                editIconRes = R.drawable.popup_icon_edit
                extraPadding = 0
                // Types 3 to 7 share this tip. Type 8 uses an intensity prompt and type 9 a
                // different tip.
                tip = App.appContext.getString(R.string.upload_lineart_tip_dialog_tip4)
                demoSet = ControlMode.DOODLE.getDemoSet()
                showIntensity = false
            }
            4 -> {
                headline = App.appContext.getString(R.string.Artwork_tempaltes_lineart)
                context = App.appContext.getString(R.string.CN_LineartPop_Context)
                iconRes = R.drawable.icon_add_pic1
                gestureIconRes = R.drawable.btn_edit
                editIconRes = R.drawable.popup_icon_edit
                extraPadding = 0
                tip = App.appContext.getString(R.string.upload_lineart_tip_dialog_tip4)
                demoSet = ControlMode.LINE_ART.getDemoSet()
                showIntensity = false
            }
            5 -> {
                headline = App.appContext.getString(R.string.EditPage_CN_SceneDepth_T2I)
                context = App.appContext.getString(R.string.CN_SceneDepthPop_Context)
                iconRes = R.drawable.icon_add_pic1
                gestureIconRes = R.drawable.icon_ai_control_gesture
                editIconRes = R.drawable.btn_edit_choosed_option
                extraPadding = 0
                tip = App.appContext.getString(R.string.upload_lineart_tip_dialog_tip4)
                demoSet = ControlMode.DEPTH.getDemoSet()
                showIntensity = false
            }
            6 -> {
                headline = App.appContext.getString(R.string.EditPage_CN_Canny_T2I)
                context = App.appContext.getString(R.string.CN_CannyPop_Context)
                iconRes = R.drawable.icon_add_pic1
                gestureIconRes = R.drawable.icon_ai_control_gesture
                editIconRes = R.drawable.btn_edit_choosed_option
                extraPadding = 0
                tip = App.appContext.getString(R.string.upload_lineart_tip_dialog_tip4)
                demoSet = ControlMode.CANNY.getDemoSet()
                showIntensity = false
            }
            7 -> {
                headline = App.appContext.getString(R.string.EditPage_CN_SoftEdge_T2I)
                context = App.appContext.getString(R.string.CN_SoftEdgePop_Context)
                iconRes = R.drawable.icon_add_pic1
                gestureIconRes = R.drawable.icon_ai_control_gesture
                editIconRes = R.drawable.btn_edit_choosed_option
                extraPadding = 0
                tip = App.appContext.getString(R.string.upload_lineart_tip_dialog_tip4)
                demoSet = ControlMode.SOFT_EDGE.getDemoSet()
                showIntensity = false
            }
            8 -> {
                headline = App.appContext.getString(R.string.EditPage_CN_Face_T2I)
                context = App.appContext.getString(R.string.CN_FacePop_Context)
                iconRes = R.drawable.icon_add_pic1
                gestureIconRes = R.drawable.icon_ai_control_gesture
                editIconRes = R.drawable.btn_edit_choosed_option
                extraPadding = 0
                tip = App.appContext.getString(R.string.upload_tip_dialog_intensity_prompt1)
                demoSet = ControlMode.FACE.getDemoSet()
                showIntensity = false
            }
            9 -> {
                headline = App.appContext.getString(R.string.EditPage_CN_Style_T2I)
                context = App.appContext.getString(R.string.CN_StylePop_Context)
                iconRes = R.drawable.icon_add_pic1
                gestureIconRes = R.drawable.icon_ai_control_gesture
                editIconRes = R.drawable.btn_edit_choosed_option
                extraPadding = 0
                tip = App.appContext.getString(R.string.upload_lineart_tip_dialog_tip5)
                demoSet = ControlMode.STYLE.getDemoSet()
                showIntensity = false
            }
            else -> {
                headline = App.appContext.getString(R.string.CN_OpenPosePop_Headline)
                context = App.appContext.getString(R.string.CN_OpenPosePop_Context)
                iconRes = R.drawable.icon_add_pic1
                gestureIconRes = R.drawable.icon_ai_control_gesture
                editIconRes = R.drawable.btn_edit_choosed_option
                extraPadding = 0
                tip = App.appContext.getString(R.string.upload_posture_upload_tip_dialog_message3)
                demoSet = ControlMode.POSTURE.getDemoSet()
                showIntensity = false
            }
        }
    }

    /**
     * Overrides the generated data-class string, so the derived fields never appear in logs.
     */
    override fun toString(): String = "InitialData(dreamUploadImageType=$dreamUploadImageType)"

    companion object {
        @JvmStatic
        fun getFreeTrialTimes(dreamUploadImageType: Int): Int {
            // The built-in trial count applies only while no value is stored: 1 for types 8 and 9,
            // 0 for all others.
            val default = when (dreamUploadImageType) {
                8,
                9 -> 1

                else -> 0
            }
            // The key is the prefix plus the type number, for example type 8 gives the prefix
            // followed by "8".
            return KvStore.getInstance().getIntOrDefault("MMKV_KEY_CN_FREE_TRAIL_TIMES_PREFIX${dreamUploadImageType}", default)
        }

        @JvmStatic
        fun isUsed(dreamUploadImageType: Int): Boolean {
            // Only the key's presence is checked, not its stored value, so any write to this key
            // counts as used.
            return KvStore.getInstance().contains("MMKV_KEY_CN_USED_PREFIX${dreamUploadImageType}")
        }

        @JvmStatic
        fun markUsed(dreamUploadImageType: Int) {
            KvStore.getInstance().putBoolean("MMKV_KEY_CN_USED_PREFIX${dreamUploadImageType}", true)
        }

        @JvmStatic
        fun decrementTrialTimes(dreamUploadImageType: Int) {
            // Example: type 9 with no stored count reads default 1 and writes 0. A later call
            // reads 0 and writes 0 again, because the floor stops it going negative. For type 1
            // the first call stores an explicit 0.
            var trialTimes = getFreeTrialTimes(dreamUploadImageType)
            KvStore.getInstance().putInt("MMKV_KEY_CN_FREE_TRAIL_TIMES_PREFIX${dreamUploadImageType}", (trialTimes - 1).coerceAtLeast(0))
        }
    }
}
