/*
 * Works out how many points a generation costs by mapping artworks, media-select entry codes and
 * task data onto FeatureType entries, then reading each entry's limit from one shared
 * TaskPointsCalculator. resolveTaskTypeIds turns a task into an array of FeatureType ordinals, and
 * pointsForTaskTypeIds sums the limits for those ordinals. pointsForArtwork and
 * pointsForMediaSelectCode pick a single FeatureType and look it up directly. updateConfig
 * replaces the calculator's limits, saves any given map to a JSON file and then fires
 * configUpdated. Every lookup reads the calculator's current state, so costs seen before and after
 * updateConfig can differ.
 */
package com.dranonix.art.generator.billing.manager

import android.text.TextUtils
import app.livedata.EventLiveData
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.inpaintedit.InpaintModeData
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.repository.dreamConfig.DreamConfigRepository
import com.dranonix.art.generator.repository.taskData.IpAdapterControlNetInput
import com.dranonix.art.generator.repository.taskData.NormalControlNetInput
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.RegionUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import app.task5.FeatureType
import app.task5.TaskPointsCalculator

/**
 * 积分配置管理器
 * 管理API返回的TaskType与扣费BillingTaskType的映射关系
 * 以及更新扣费配置
 */
object BillingConfigManager {

    /**
     * The only source of limits in this object, and the one updateConfig changes, so every points
     * method reflects the latest update.
     */
    private val pointsCalculator = TaskPointsCalculator()
    /**
     * Starts false and is set to true from a main-dispatcher coroutine after each updateConfig,
     * which lets observers refresh displayed costs.
     */
    val configUpdated = EventLiveData(false)
    /**
     * Recomputed through sumLimits on every read and never cached, so it follows the most recent
     * updateConfig.
     */
    val balance: Int get() = pointsCalculator.sumLimits()

    /**
     * Only reached with a non-null map, and it always writes to the same relative path.
     */
    private fun loadReflectionConfig(consumeConfig: Map<String, Int>) {
        DreamConfigRepository.saveJsonConfig(consumeConfig, "config/billing/consume_reflection.json")
    }

    /**
     * 获取艺术品创建所需的积分，根据艺术品类型来计算
     * @param artwork 艺术品数据
     * @return 所需积分
     */
    fun pointsForArtwork(artwork: Artwork): Int {
        // The checks run in this order and the first flag that matches wins. For example, an SDXL
        // artwork that is also image-to-image is charged SDXL_IMG_TO_IMG, because the SDXL branch
        // comes before the image-to-image branch. Inpaint edits come first and are priced by mode,
        // not by feature.
        if (artwork.isInpaintEdit) {
            // A missing inpaintParams passes a null mode on to calcPointsDemand.
            val inpaintMode = artwork.inpaintParams?.inpaintMode
            return InpaintModeData.calcPointsDemand(inpaintMode)
        } else if (artwork.isFluxArtwork) {
            return pointsForTaskType(FeatureType.FLUX_1_T2I)
        } else if (artwork.isSDXLArtwork) {
            return if (artwork.isTxt2ImgArtwork) {
                pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG)
            } else {
                pointsForTaskType(FeatureType.SDXL_IMG_TO_IMG)
            }
        } else if (artwork.isComfyUI) {
            return pointsForTaskType(FeatureType.COMFY_UI)
        } else if (artwork.isArtPhotographyArtwork) {
            //art_photography
            return pointsForTaskType(FeatureType.ART_PHOTOGRAPHY)
        } else if (artwork.isInteriorDesignArtwork) {
            return pointsForTaskType(FeatureType.AI_INTERIOR)
        } else if (artwork.isAiQrCodeArtwork) {
            //qr_code
            return pointsForTaskType(FeatureType.AI_QR_CODE)
        } else if (artwork.isHeadIcon) {
            //head_icon
            return pointsForTaskType(FeatureType.AI_AVATAR)
        } else if (artwork.isScribbleArtwork) {
            //scribble
            return pointsForTaskType(FeatureType.LINEART_COLORING)
        } else if (artwork.isPoseArtwork) {
            //open_pose
            return pointsForTaskType(FeatureType.IMG_TO_IMG)
        } else if (artwork.isDoodleArtwork) {
            // Doodle artworks are charged the same feature as scribble.
            return pointsForTaskType(FeatureType.LINEART_COLORING)
        } else if (artwork.isLineartArtwork) {
            //lineart
            return pointsForTaskType(FeatureType.LINEART_BEAUTIFY)
        } else if (artwork.ipAdapter != null ||
            ConfigManager2.getInstance().getStyleItemForArtwork(artwork).ipAdapter != null
        ) {
            //ip_adapter
            return pointsForTaskType(FeatureType.IP_ADAPTER)
        } else if (artwork.isImage2ImageArtwork) {
            //图生图
            return pointsForTaskType(FeatureType.IMG_TO_IMG)
        } else if (artwork.isAiHairArtwork) {
            return pointsForTaskType(FeatureType.AI_HAIR)
        } else {
            return pointsForTaskType(FeatureType.TXT_TO_IMG)
        }
    }

    fun pointsForTaskType(billingTaskType: FeatureType): Int {
        return pointsCalculator.getLimitByType(billingTaskType)
    }

    /**
     * Sums one limit per argument, and a call with no arguments gives 0.
     */
    fun pointsForTaskTypes(vararg taskTypes: FeatureType): Int = taskTypes.sumOf { pointsForTaskType(it) }

    /**
     * 获取多个Task类型的总积分消耗
     * @param taskTypeIds 任务类型数组
     * @return 总积分
     */
    fun pointsForTaskTypeIds(taskTypeIds: Array<Int>): Int {
        // The ids are FeatureType ordinals as built by resolveTaskTypeIds, so reordering
        // FeatureType changes which limit each id reads. An empty array sums to 0.
        return taskTypeIds.sumOf { pointsCalculator.getLimit(it) }
    }

    /**
     * 获取媒体选择入口代码所需的积分
     * @param mediaSelectEnterActivityCode 媒体选择入口代码
     * @return 所需积分
     */
    fun pointsForMediaSelectCode(mediaSelectEnterActivityCode: Int, artwork: Artwork?): Int {
        // Only codes 10, 14, 16, 18, 19 and 31 have a price, and every other code costs 0.
        return when (mediaSelectEnterActivityCode) {
            10 -> {
                // Code 10 defers to the full artwork rules, and a null artwork costs 0.
                artwork?.let { pointsForArtwork(it) } ?: 0
            }

            14 -> {
                pointsForTaskType(FeatureType.AI_QR_CODE)
            }

            16 -> {
                pointsForTaskType(FeatureType.ART_PHOTOGRAPHY)
            }
            31 -> {
                pointsForTaskType(FeatureType.AI_INTERIOR)
            }

            18 -> {
                pointsForTaskType(FeatureType.AI_AVATAR)
            }

            19 -> {
                // A null artwork counts as not ComfyUI, so it is charged IMG_TO_IMG.
                var comfyUIFlag = artwork?.isComfyUI ?: false
                if (comfyUIFlag) {
                    pointsForTaskType(FeatureType.COMFY_UI)
                } else {
                    pointsForTaskType(FeatureType.IMG_TO_IMG)
                }
            }

            else -> 0
        }
    }

    /**
     * 根据任务数据解析出对应的Task类型数组
     * @param taskData 任务数据
     * @return Task类型数组
     */
    fun resolveTaskTypeIds(taskData: TaskData): Array<Int> {
        // Task types 18, 19 and 20 are resolved before the ComfyUI style check, so they are never
        // charged as ComfyUI or Flux.
        when (taskData.taskType) {
            18, 19 -> {
                return arrayOf(FeatureType.AI_HAIR.ordinal)
            }
            20 -> {
                return arrayOf(FeatureType.AI_REMOVE.ordinal)
            }
        }

        // A ComfyUI style overrides the numeric task type unless the task is an inpaint edit. Flux
        // is a subcase of ComfyUI here.
        if (taskData.dreamStyleItem.isComfyUIStyle && !taskData.isInpaintEditTask) {
            return if (taskData.dreamStyleItem.isFluxStyle) {
                //Flux风格艺术品
                arrayOf(FeatureType.FLUX_1_T2I.ordinal)
            } else {
                //ComfyUI风格艺术品
                arrayOf(FeatureType.COMFY_UI.ordinal)
            }
        }

        return when (taskData.taskType) {
            0 -> {
                // Both image-path branches add the same base feature, but only the branch with an
                // image looks at controlNetInput. For example, an SDXL task with an image and a
                // NormalControlNetInput yields [SDXL_TXT_TO_IMG, REFERENCE_MODE], and
                // pointsForTaskTypeIds charges both limits.
                val ttArr = mutableListOf<Int>()
                if (TextUtils.isEmpty(taskData.imageInput.imagePath)) {
                    when {
                        taskData.dreamStyleItem.isSdxlStyle -> {
                            ttArr.add(FeatureType.SDXL_TXT_TO_IMG.ordinal)
                        }

                        else -> {
                            ttArr.add(FeatureType.TXT_TO_IMG.ordinal)
                        }
                    }
                } else {
                    when {
                        taskData.dreamStyleItem.isSdxlStyle -> {
                            ttArr.add(FeatureType.SDXL_TXT_TO_IMG.ordinal)
                        }

                        else -> {
                            ttArr.add(FeatureType.TXT_TO_IMG.ordinal)
                        }
                    }

                    when (taskData.controlNetInput) {
                        is NormalControlNetInput -> {
                            ttArr.add(FeatureType.REFERENCE_MODE.ordinal)
                        }

                        is IpAdapterControlNetInput -> {
                            // The early return replaces the base feature instead of adding to it,
                            // so an IP adapter task is charged only IP_ADAPTER.
                            return arrayOf(FeatureType.IP_ADAPTER.ordinal)
                        }
                    
                        else -> {}
                    }
                }
                ttArr.toTypedArray()
            }

            1 -> {
                val ttArr = mutableListOf<Int>()
                if (TextUtils.isEmpty(taskData.imageInput.imagePath)) {
                    when {
                        taskData.dreamStyleItem.isSdxlStyle -> {
                            ttArr.add(FeatureType.SDXL_IMG_TO_IMG.ordinal)
                        }

                        else -> {
                            ttArr.add(FeatureType.IMG_TO_IMG.ordinal)
                        }
                    }
                } else {
                    when {
                        taskData.dreamStyleItem.isSdxlStyle -> {
                            ttArr.add(FeatureType.SDXL_IMG_TO_IMG.ordinal)
                        }

                        else -> {
                            ttArr.add(FeatureType.IMG_TO_IMG.ordinal)
                        }
                    }

                    // Unlike type 0, a NormalControlNetInput falls into else and adds no
                    // REFERENCE_MODE charge.
                    when (taskData.controlNetInput) {
                        is IpAdapterControlNetInput -> {
                            return arrayOf(FeatureType.IP_ADAPTER.ordinal)
                        }
                    
                        else -> {}
                    }
                }
                return ttArr.toTypedArray()
            }

            2 -> {
                val ttArrayDefault = arrayOf(FeatureType.INPAINT.ordinal)
                // The elvis applies to the whole let result, so [INPAINT] is used when
                // inpaintEditInput is null or when getSceneList returns null.
                taskData.inpaintEditInput?.let { input ->
                    InpaintModeData.getSceneList(input.inpaintMode)
                } ?: ttArrayDefault
            }

            3 -> {
                arrayOf(FeatureType.FACE_REPAIR.ordinal)
            }

            4 -> {
                // Subtype 1 means coloring and 2 means beautify. Subtype 0 means beautify only
                // when lineartTaskSteps is 1 and coloring otherwise, and any other subtype falls
                // through to coloring.
                if (taskData.lineartTaskInput.lineartTaskType == 1) {
                    return arrayOf(FeatureType.LINEART_COLORING.ordinal)
                } else if (taskData.lineartTaskInput.lineartTaskType == 2) {
                    return arrayOf(FeatureType.LINEART_BEAUTIFY.ordinal)
                } else if (taskData.lineartTaskInput.lineartTaskType == 0) {
                    if (taskData.lineartTaskInput.lineartTaskSteps == 1) {
                        return arrayOf(FeatureType.LINEART_BEAUTIFY.ordinal)
                    } else {
                        return arrayOf(FeatureType.LINEART_COLORING.ordinal)
                    }
                }
                arrayOf(FeatureType.LINEART_COLORING.ordinal)
            }

            5 -> {
                arrayOf(FeatureType.AI_QR_CODE.ordinal)
            }

            6 -> {
                arrayOf(FeatureType.ART_PHOTOGRAPHY.ordinal)
            }

            7 -> {
                arrayOf(FeatureType.AI_AVATAR.ordinal)
            }

            8 -> {
                arrayOf(FeatureType.AI_BACKGROUND.ordinal)
            }

            9 -> {
                arrayOf(FeatureType.AI_CLOTH.ordinal)
            }

            10 -> {
                arrayOf(FeatureType.AI_SKY.ordinal)
            }

            11 -> {
                arrayOf(FeatureType.AI_INTERIOR.ordinal)
            }

            12 -> {
                arrayOf(FeatureType.AI_SUNAME.ordinal)
            }

            // Types 7, 13 and 15 all share the AI_AVATAR price.
            13 -> {
                arrayOf(FeatureType.AI_AVATAR.ordinal)
            }

            // Types 6, 14 and 16 all share the ART_PHOTOGRAPHY price.
            14 -> {
                arrayOf(FeatureType.ART_PHOTOGRAPHY.ordinal)
            }

            15 -> {
                arrayOf(FeatureType.AI_AVATAR.ordinal)
            }

            16 -> {
                arrayOf(FeatureType.ART_PHOTOGRAPHY.ordinal)
            }

            17 -> {
                arrayOf(FeatureType.HIRES.ordinal)
            }

            else -> {
                // Any unlisted task type is charged as plain text-to-image.
                arrayOf(FeatureType.TXT_TO_IMG.ordinal)
            }
        }
    }

    /**
     * 更新配置，配置不为空时保存到文件
     * @param consumeConfig 可选的消耗配置映射
     */
    fun updateConfig(
        consumeConfig: Map<String, Int>?
    ) {
        // Runs even for a null map, and what the calculator does with null is decided inside
        // updateLimits.
        pointsCalculator.updateLimits(consumeConfig)

        // Only a non-null map is written to file.
        consumeConfig?.let(::loadReflectionConfig)

        // A new main-dispatcher scope is launched on each call, so the event fires asynchronously
        // after updateConfig returns and after the limits have already changed.
        CoroutineScope(Dispatchers.Main).launch {
            configUpdated.value = true
        }
    }

    @JvmStatic
    val consumeLimit: Int = if (RegionUtils.isDomestic()) { 89 } else { 101 }
}
