/*
 * Sorts projects into finished or pending by their state codes and deletes each kind through its
 * own manager. Builds implicit metadata records from the repository's ImplicitMetaDataConfig,
 * falling back to its default item when no keyed entry exists. Sharing begins in shareProject and
 * moves to a background thread through openProject. A dream project then goes through shareDream,
 * which does an HD save with a per-bitmap watermark processor, a normalized watermark rectangle
 * and dream metadata. Any other project type goes back to the main thread and is saved with the
 * default effect.
 */
package com.dranonix.art.generator.helper

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.RectF
import app.save.PictureSaver
import com.dranonix.art.generator.activity.save.BitmapProcessor
import com.dranonix.art.generator.bean.AiEnhanceTaskData
import com.dranonix.art.generator.bean.aiabatract.AiAbstractDraft
import com.dranonix.art.generator.bean.aidream.AiDreamDraft
import com.dranonix.art.generator.bean.aidream.AiDreamProject
import com.dranonix.art.generator.bean.aidream.AiDreamProjectInfo
import com.dranonix.art.generator.bean.aidream.MvDraft
import com.dranonix.art.generator.bean.aiexpand.AiExpandDraft
import com.dranonix.art.generator.bean.aiexpand.AiExpandProject
import com.dranonix.art.generator.bean.aiprofile.AiProfileDraft
import com.dranonix.art.generator.bean.aiprofile.AiProfileProject
import com.dranonix.art.generator.bean.compliance.meta.ImplicitMetaData
import com.dranonix.art.generator.bean.compliance.meta.ImplicitMetaDataConfig
import com.dranonix.art.generator.bean.compliance.meta.ImplicitMetaMesItem
import com.dranonix.art.generator.bean.project.BaseProject
import com.dranonix.art.generator.bean.project.GenerativeProject
import com.dranonix.art.generator.manager.AiExpandProjectManager
import com.dranonix.art.generator.manager.AiProfileProjectManager
import com.dranonix.art.generator.manager.ClayJadeWatermark
import com.dranonix.art.generator.manager.MvProjectManager
import com.dranonix.art.generator.manager.ProjectManager
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.RegionUtils
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.view.savepage.SavePageHelper
import app.compliance.AppServices
import com.dranonix.art.generator.billing.VipManager

class ProjectTaskHelper {

    companion object {

        /**
         * GenerativeProject and AiAbstractDraft always count as finished. An AiProfileDraft is
         * finished when taskState is anything but 1. An AiDreamProjectInfo is finished when
         * submitState is 2 or stateCode is 0 or 3. An MvDraft is finished when submitState is 2 or
         * taskState is not 1. A project that matches no branch gets false.
         */
        @JvmStatic
        fun isFinished(project: BaseProject): Boolean {
            return if (project is GenerativeProject || project is AiAbstractDraft) {
                true
            } else {
                if (project is AiProfileDraft) {
                    return project.taskState != 1
                }
                if (project is AiDreamProjectInfo) {
                    if (project.submitState == 2) {
                        return true
                    }
                    if (project.stateCode == 0 || project.stateCode == 3) {
                        return true
                    }
                }
                if (project is MvDraft) {
                    return project.submitState == 2 || project.taskState != 1
                }
                // && binds tighter than ||. So stateCode 0 with submitState 1 gives true, while
                // stateCode 0 with submitState 0 gives false unless another clause holds.
                if (project is AiExpandDraft) {
                    return project.submitState == 2 ||
                            project.stateCode == 0 && project.submitState == 1 ||
                            project.stateCode == 3
                }
                false
            }
        }

        /**
         * GenerativeProject and AiAbstractDraft count as pending here as well as finished. The
         * other types need submitState 1 together with a zero taskState or stateCode. Dream infos
         * also must not be an illegal result, and expand drafts must not have imgCensorConclusion
         * 2.
         */
        @JvmStatic
        fun isPending(project: BaseProject): Boolean {
            return if (project is GenerativeProject || project is AiAbstractDraft) {
                true
            } else {
                if (project is AiProfileDraft) {
                    return project.taskState == 0 && project.submitState == 1
                }
                if (project is AiDreamProjectInfo) {
                    return project.stateCode == 0 && project.submitState == 1 && !project.isIllegalResult
                }
                if (project is MvDraft) {
                    return project.taskState == 0 && project.submitState == 1
                }
                if (project is AiExpandDraft) {
                    return project.stateCode == 0 && project.submitState == 1 && project.imgCensorConclusion != 2
                }
                false
            }
        }

        /**
         * Each type is sent to its own manager, and an MvDraft is deleted by its id only. Any
         * other BaseProject type is left alone.
         */
        @JvmStatic
        fun deleteProject(project: BaseProject) {
            if (project is AiDreamProjectInfo) {
                ProjectManager.getInstance().deleteProjectInfo(project)
            } else if (project is AiProfileDraft) {
                AiProfileProjectManager.getInstance().deleteDraft(project)
            } else if (project is MvDraft) {
                MvProjectManager.getInstance().deleteDraft(project.id)
            } else if (project is AiExpandDraft) {
                AiExpandProjectManager.getInstance().deleteDraft(project)
            }
        }

        /**
         * The argument is not read; the result is always the config's default item, which may be
         * null.
         */
        private fun defaultMesItem(aiEnhanceTaskData: AiEnhanceTaskData?): ImplicitMetaMesItem? {
            return AppServices.getMetaRepository().getImplicitMetaDataConfig().default
        }

        /**
         * Picks one of four mode-keyed maps by two tests: ComfyUI task or not, and domestic region
         * or not. It then looks up the style mode. For example, a ComfyUI task in the domestic
         * region with mode 5 reads cnComfyTextArt["5"]. If the chosen map is null or lacks that
         * key, the default item is returned.
         */
        private fun dreamMesItem(aiDreamDraft: AiDreamDraft): ImplicitMetaMesItem? {
            val implicitMetaDataConfig: ImplicitMetaDataConfig =
                AppServices.getMetaRepository().getImplicitMetaDataConfig()
            // The mode is turned into its string form because that string is the lookup key in
            // every map below.
            val mode: String = aiDreamDraft.getDreamStyle().getMode().toString()
            var implicitMetaMesItem: ImplicitMetaMesItem? = null
            if (aiDreamDraft.isComfyUITask()) {
                if (RegionUtils.isDomesticRegion()) {
                    val value = implicitMetaDataConfig.cnComfyTextArt
                    if (value != null) {
                        implicitMetaMesItem = value.get(mode)
                    }
                } else {
                    var value = implicitMetaDataConfig.comfyTextArt
                    if (value != null) {
                        implicitMetaMesItem = value.get(mode)
                    }
                }
            } else if (RegionUtils.isDomesticRegion()) {
                var value = implicitMetaDataConfig.cnTextArt
                if (value != null) {
                    implicitMetaMesItem = value.get(mode)
                }
            } else {
                val value = implicitMetaDataConfig.textArt
                if (value != null) {
                    implicitMetaMesItem = value.get(mode)
                }
            }
            return if (implicitMetaMesItem == null) implicitMetaDataConfig.default else implicitMetaMesItem
        }

        /**
         * Only the two ComfyUI maps are consulted, always with the fixed key "11", and the draft
         * argument is not read. When the key or the map is missing, the default item is returned.
         */
        private fun expandMesItem(aiExpandProject: AiExpandDraft?): ImplicitMetaMesItem? {
            val implicitMetaDataConfig: ImplicitMetaDataConfig =
                AppServices.getMetaRepository().getImplicitMetaDataConfig()
            val mode = "11"
            var implicitMetaMesItem: ImplicitMetaMesItem? = null
            if (RegionUtils.isDomesticRegion()) {
                val value = implicitMetaDataConfig.cnComfyTextArt
                if (value != null) {
                    implicitMetaMesItem = value.get(mode)
                }
            } else {
                val value = implicitMetaDataConfig.comfyTextArt
                if (value != null) {
                    implicitMetaMesItem = value.get(mode)
                }
            }
            return if (implicitMetaMesItem == null) implicitMetaDataConfig.default else implicitMetaMesItem
        }

        /**
         * Same lookup as expandMesItem, but for a full AiExpandProject. The argument is not read
         * either.
         */
        private fun expandProjectMesItem(aiExpandProject: AiExpandProject?): ImplicitMetaMesItem? {
            val implicitMetaDataConfig: ImplicitMetaDataConfig =
                AppServices.getMetaRepository().getImplicitMetaDataConfig()
            val mode = "11"
            var implicitMetaMesItem: ImplicitMetaMesItem? = null
            if (RegionUtils.isDomesticRegion()) {
                val value = implicitMetaDataConfig.cnComfyTextArt
                if (value != null) {
                    implicitMetaMesItem = value.get(mode)
                }
            } else {
                val value = implicitMetaDataConfig.comfyTextArt
                if (value != null) {
                    implicitMetaMesItem = value.get(mode)
                }
            }
            return if (implicitMetaMesItem == null) implicitMetaDataConfig.default else implicitMetaMesItem
        }

        /**
         * Reads the "profileFusion" entry of the func map. A null map or a missing entry yields
         * the default item.
         */
        private fun styleAlbumMesItem(styleAlbum: AiProfileProject.StyleAlbum?): ImplicitMetaMesItem? {
            var implicitMetaDataConfig: ImplicitMetaDataConfig =
                AppServices.getMetaRepository().getImplicitMetaDataConfig()
            var implicitMetaMesItem: ImplicitMetaMesItem? = null
            val map = implicitMetaDataConfig.func
            implicitMetaMesItem = map?.get("profileFusion")
            return if (implicitMetaMesItem == null) implicitMetaDataConfig.default else implicitMetaMesItem
        }

        /**
         * Each build*Meta method returns null for null input. Otherwise it packs the source's
         * time, its taskId and the matching metadata item into ImplicitMetaData. Enhance tasks
         * always use the default item.
         */
        public fun buildEnhanceMeta(aiEnhanceTaskData: AiEnhanceTaskData?): ImplicitMetaData? {
            return if (aiEnhanceTaskData == null) {
                null
            } else {
                ImplicitMetaData(
                    aiEnhanceTaskData.submitTime,
                    aiEnhanceTaskData.taskId,
                    defaultMesItem(aiEnhanceTaskData)
                )
            }
        }

        public fun buildDreamMeta(aiDreamDraft: AiDreamDraft?): ImplicitMetaData? {
            return if (aiDreamDraft == null) {
                null
            } else {
                ImplicitMetaData(
                    aiDreamDraft.taskCommitTime,
                    aiDreamDraft.taskId,
                    dreamMesItem(aiDreamDraft)
                )
            }
        }

        public fun buildExpandMeta(aiExpandDraft: AiExpandDraft?): ImplicitMetaData? {
            return if (aiExpandDraft == null) {
                null
            } else {
                ImplicitMetaData(
                    aiExpandDraft.taskCommitTime,
                    aiExpandDraft.taskId,
                    expandMesItem(aiExpandDraft)
                )
            }
        }

        public fun buildExpandProjectMeta(aiExpandProject: AiExpandProject?): ImplicitMetaData? {
            return if (aiExpandProject == null) {
                null
            } else {
                ImplicitMetaData(
                    aiExpandProject.taskCommitTime,
                    aiExpandProject.taskId,
                    expandProjectMesItem(aiExpandProject)
                )
            }
        }

        public fun buildStyleAlbumMeta(styleAlbum: AiProfileProject.StyleAlbum?): ImplicitMetaData? {
            return if (styleAlbum == null) {
                null
            } else {
                ImplicitMetaData(
                    styleAlbum.submitTime,
                    styleAlbum.taskId,
                    styleAlbumMesItem(styleAlbum)
                )
            }
        }

        /**
         * An MvDraft reports success at once and nothing is saved. Every other project is handled
         * on a background thread, so the callback may fire on a thread other than the caller's.
         */
        @JvmStatic
        fun shareProject(
            activity: Activity,
            project: BaseProject,
            saveCallback: PictureSaver.SaveCallback?
        ) {
            if (project is MvDraft) {
                saveCallback?.onResult(true)
            } else {
                ThreadUtils.runOnBackground(Runnable {
                    this.openProject(
                        project,
                        activity,
                        saveCallback
                    )
                })
            }
        }

        /**
         * Runs on the background thread started by shareProject. It reads the dream project and
         * collects the compliance inputs: tip strength, watermark type, membership and the
         * implicit key. It passes them to PictureSaver.saveHdAsync along with a processor that
         * applies the visible watermark to each bitmap, the normalized watermark rectangle and the
         * dream metadata.
         */
        @JvmStatic
        private fun shareDream(
            activity: Activity,
            aiDreamDraft: AiDreamDraft,
            saveCallback: PictureSaver.SaveCallback?
        ) {
            val resultPath = aiDreamDraft.getResultPath()
            val albumSavePath = aiDreamDraft.getAlbumSavePath()
            val aiDreamProject: AiDreamProject =
                ProjectManager.getInstance().readProject(aiDreamDraft)
            val implicitKey = aiDreamDraft.getImplicitKey()
            val needImplicitWatermark = aiDreamDraft.needImplicitWatermark()
            val isStrongTip: Boolean = SavePageHelper.isStrongComplianceTip(
                SavePageHelper.getComplianceTipType(
                    aiDreamDraft
                )
            )
            val processor = object : BitmapProcessor {
                override fun process(srcBitmap: Bitmap): Bitmap {
                    return applyWatermark(srcBitmap, aiDreamDraft)
                }
            }
            val watermarkType = SavePageHelper.getWatermarkType(aiDreamDraft)
            val isNotMember = !VipManager.isMember()
            PictureSaver.saveHdAsync(
                activity, processor, resultPath, albumSavePath, implicitKey, isStrongTip,
                needImplicitWatermark, isNotMember, watermarkType, computeWatermarkRect(
                    activity, aiDreamDraft, aiDreamProject,
                    watermarkType
                ), buildDreamMeta(aiDreamDraft), saveCallback
            )
        }

        /**
         * For a dream info, the draft is looked up by id. If none exists, nothing is saved and the
         * callback is never called. For any other type, the result path is read here on the
         * background thread, and the save is posted to the main thread.
         */
        private fun openProject(
            baseProject: BaseProject,
            activity: Activity,
            saveCallback: PictureSaver.SaveCallback?
        ) {
            if (baseProject is AiDreamProjectInfo) {
                val draft: AiDreamDraft? =
                    ProjectManager.getInstance().getDraft(baseProject.id)
                if (draft != null) {
                    shareDream(activity, draft, saveCallback)
                }
            } else {
                val resultPath = baseProject.getResultPath()
                ThreadUtils.postToMainThread(Runnable
                {
                    shareProjectFile(
                        activity,
                        resultPath, baseProject, saveCallback
                    )
                })
            }
        }

        /**
         * Saving is skipped when the activity is destroyed or finishing, and the callback is not
         * invoked in that case.
         */
        private fun shareProjectFile(
            activity: Activity,
            imagePath: String,
            baseProject: BaseProject,
            saveCallback: PictureSaver.SaveCallback?
        ) {
            if (!activity.isDestroyed() && !activity.isFinishing()) {
                PictureSaver.saveWithDefaultEffect(
                    imagePath,
                    baseProject.getAlbumSavePath(), baseProject.generateXmpInfo(), saveCallback
                )
            }
        }

        /**
         * Without a strong compliance tip, the source bitmap is returned untouched. Otherwise
         * SavePageHelper.processBitmap does the work, and a null result throws because of !!.
         */
        public fun applyWatermark(srcBitmap: Bitmap, aiDreamDraft: AiDreamDraft): Bitmap {
            if (!SavePageHelper.hasStrongComplianceTip(aiDreamDraft)) {
                return srcBitmap
            }
            val screenWidth: Int = srcBitmap.getWidth()
            DensityUtils.getDisplayMetrics2()
            DensityUtils.dp2px(30f)
            return SavePageHelper.processBitmap(srcBitmap)!!
        }

        /**
         * Works in a layout space: the width is the screen width minus 30dp, and the height is
         * that width divided by the upload ratio. Positions come from the watermark type, and the
         * result is expressed as fractions of that space. Example with width 690, ratio 1 and type
         * 2: height 690, left 504, right 676, bottom 676. With watermark ratio 4, top = 676 -
         * 172/4 = 633. The result is RectF(0.730, 0.917, 0.980, 0.980).
         */
        @JvmStatic
        fun computeWatermarkRect(
            activity: Activity,
            aiDreamDraft: AiDreamDraft,
            aiDreamProject: AiDreamProject,
            waterMarkType: Int
        ): RectF {
            val screenWidth = DensityUtils.getScreenWidth(activity) - DensityUtils.dp2px(30f)
            val imageUploadRatio = aiDreamProject.getImageUploadRatio(
                aiDreamDraft.isPix2PixDraft() || aiDreamDraft.isComfyUITask()
            )
            val imageHeight = (screenWidth / imageUploadRatio).toInt()
            SavePageHelper.getComplianceTipType(aiDreamDraft)
            // Set to 1 only when the clay-jade watermark ratio is zero. That switches the top edge
            // to a fixed fraction instead of dividing by the ratio.
            var zeroRatio = 0
            // Used for any type other than 1 or 2: a box 98dp to 15dp from the right edge and 29dp
            // to 15dp from the bottom.
            var left = screenWidth - DensityUtils.dp2px(98.0f)
            var top = imageHeight - DensityUtils.dp2px(29.0f)
            var right = screenWidth - DensityUtils.dp2px(15.0f)
            var bottom = imageHeight - DensityUtils.dp2px(15.0f)
            if (waterMarkType == 2) {
                // Integer arithmetic on 345ths of the width keeps the box proportional, truncating
                // at each step. For example, 690*252/345 = 504.
                left = screenWidth * 252 / 345
                right = screenWidth * 338 / 345
                bottom = imageHeight - (screenWidth * 7) / 345
                val watermarkRatio = ClayJadeWatermark.getWatermarkRatio()
                if (watermarkRatio == 0.0f) {
                    zeroRatio = 1
                }
                // With a nonzero ratio, the box height is its width divided by the ratio.
                // Otherwise the height is a fixed 26/345 of the layout width.
                top = if (zeroRatio == 0) (bottom - (right - left) / watermarkRatio).toInt() else bottom - ((screenWidth * 26) / 345)
            } else if (waterMarkType == 1) {
                // Type 1 centres a box 160/345 of the width wide, starting at 92/345, with its
                // bottom 15/345 of the width above the image bottom. With width 690: left 184,
                // right 504, bottom 660.
                val watermarkAssetRatio = ClayJadeWatermark.getWatermarkAssetRatio()
                left = ((screenWidth * 92) / 345)
                right = left + ((screenWidth * 160) / 345)
                bottom = imageHeight - ((screenWidth * 15) / 345)
                // A zero ratio makes this float division give infinity rather than throw. That
                // value is then discarded by the else branch, which uses a 20/345 height, for
                // example 660 - 40 = 620.
                val boxHeight = (right - left) / watermarkAssetRatio
                if (watermarkAssetRatio != 0.0f) {
                    top = (bottom - boxHeight).toInt()
                } else {
                    top = bottom - ((screenWidth * 20) / 345)
                }
            }
            // Dividing by the layout width and height gives coordinates in 0..1, so the saver can
            // map the box onto a bitmap of any size.
            return RectF(
                ((left * 1.0f) / screenWidth),
                ((top * 1.0f) / imageHeight),
                ((right * 1.0f) / screenWidth),
                bottom * 1.0f / imageHeight
            )
        }
    }
}
