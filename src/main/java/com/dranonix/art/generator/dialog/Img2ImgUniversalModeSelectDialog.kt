/*
 * Concrete mode picker whose cards and valid mode ids depend on uploadImageType: the values 1, 3
 * and 4 each map to their own set, and any other value gives none. At construction it copies the
 * base class's image source and aspect type into the view model's second* fields and moves
 * secondaryType into the valid set. After onCreate() it observes those fields, so later changes
 * refresh the image source and thumbnail. Confirming writes the mode to secondaryType, and
 * dismissing removes the observers.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import androidx.lifecycle.Observer
import com.dranonix.art.generator.bean.CropImageResultBean
import com.dranonix.art.generator.bean.config.DemoMediaItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.Img2ImgModeSelectDialog.Companion.ModeSelectItemBean
import com.dranonix.art.generator.vm.ReferenceModeViewModel
import host.IViewModelProvider

class Img2ImgUniversalModeSelectDialog(
    context: Context,
    override val uploadImageType: Int,
    private val vmProvider: IViewModelProvider
) : Img2ImgModeSelectDialog(context, vmProvider) {

    /**
     * Lets the host react to cancel and to the change-image tap; both calls are skipped while cb
     * is null.
     */
    interface Callback2 {

        fun onCancel()

        fun onExtraSelected()
    }

    /**
     * Runs after the base constructor has read vm, cropImageResultBean, demoItem and
     * imageAspectRatio. Those values are seeded into the second* fields that the observers later
     * watch.
     */
    init {
        vm.secondCropResult.setValue(cropImageResultBean)
        vm.secondDemoItem.setValue(demoItem)
        vm.secondAspectType.setValue(imageAspectRatio)
        ensureValidUploadType()
    }

    private val cropResultObserver = Observer<CropImageResultBean?> { value -> updateCropImage(value) }
    private val demoItemObserver = Observer<DemoMediaItem?> { value -> updateDemoItem(value) }
    private val aspectTypeObserver = Observer<Int> { value -> imageAspectRatio = value }

    /**
     * This is called from onCreate() after super.onCreate() has set the binding. LiveData delivers
     * the current value to a new observer once the owner is active, and that triggers
     * updateCropImage() and the thumbnail load, which need the binding.
     */
    private fun observeVm() {
        vm.secondCropResult.observe(vmProvider.getLifecycleOwner(), cropResultObserver)
        vm.secondDemoItem.observe(vmProvider.getLifecycleOwner(), demoItemObserver)
        vm.secondAspectType.observe(vmProvider.getLifecycleOwner(), aspectTypeObserver)
    }

    /**
     * If secondaryType isn't one of the ids for this upload type, it is replaced with the list's
     * first id. For uploadImageType 4 and secondaryType 2, 2 isn't in [7, 8, 6], so it becomes 7.
     * Unknown types give an empty list and leave it unchanged.
     */
    private fun ensureValidUploadType() {
        val currUploadMode: Int = vm.secondaryType.value
        val modeTypes = typeIdsFor(uploadImageType)
        if (modeTypes.contains(currUploadMode).not() && modeTypes.isNotEmpty()) {
            vm.secondaryType.setValue(modeTypes[0])
        }
    }

    override fun onCreate() {
        super.onCreate()
        observeVm()
    }

    /**
     * The observers are tied to the provider's lifecycle owner rather than to the popup, so they
     * are removed here to stop updates after dismissal.
     */
    override fun onDismiss() {
        super.onDismiss()
        vm.secondCropResult.removeObserver(cropResultObserver)
        vm.secondDemoItem.removeObserver(demoItemObserver)
        vm.secondAspectType.removeObserver(aspectTypeObserver)
    }

    /**
     * The initially marked card is the one whose type equals secondaryType, which
     * ensureValidUploadType() has already moved into this type's set when that set is non-empty.
     */
    override fun getSelectedMode(vm: ReferenceModeViewModel): Int {
        return vm.secondaryType.value
    }

    /**
     * 弹窗取消.
     */
    override fun onDialogCancelled() {
        super.onDialogCancelled()
        cb?.onCancel()
    }

    /**
     * 确认.
     */
    override fun onConfirm(mode: Int) {
        // The base call stores the image source and reference type; the chosen mode is then saved
        // to secondaryType.
        super.onConfirm(mode)
        vm.referenceType.setValue(uploadImageType)
        vm.secondaryType.setValue(mode)
    }

    /**
     * 切换图片.
     */
    override fun onExtraSelected() {
        super.onExtraSelected()
        cb?.onExtraSelected()
    }

    var cb: Callback2? = null

    /**
     * Card order here is the display order. typeIdsFor() holds the same ids for each type in its
     * own order, and its first id is the fallback. For type 3 the fallback is 5, although card 4
     * is shown first.
     */
    override fun getModeSelectItemBeanList(): List<ModeSelectItemBean> {
        return when (uploadImageType) {
            1 -> {
                listOf(
                    ModeSelectItemBean(
                        1,
                        R.drawable.cn_openpose_imgtype_real,
                        R.string.activity_skeleton_select_type_btn1
                    ), ModeSelectItemBean(
                        2,
                        R.drawable.cn_openpose_imgtype_comic,
                        R.string.activity_skeleton_select_type_btn2
                    ), ModeSelectItemBean(
                        3,
                        R.drawable.cn_openpose_imgtype_pose,
                        R.string.activity_skeleton_select_type_btn3
                    )
                )
            }

            3 -> {
                listOf(
                    ModeSelectItemBean(
                        4,
                        R.drawable.cn_openpose_imgtype_real,
                        R.string.activity_sketch_select_type_btn1
                    ), ModeSelectItemBean(
                        5,
                        R.drawable.pop_mode_doodle,
                        R.string.activity_sketch_select_type_btn2
                    )
                )
            }

            4 -> {
                listOf(
                    ModeSelectItemBean(
                        6,
                        R.drawable.cn_openpose_imgtype_real,
                        R.string.activity_lineart_select_type_btn1
                    ), ModeSelectItemBean(
                        7,
                        R.drawable.cn_openpose_imgtype_comic,
                        R.string.activity_lineart_select_type_btn2
                    ), ModeSelectItemBean(
                        8,
                        R.drawable.pop_mode_lineart,
                        R.string.activity_lineart_select_type_btn3
                    )
                )
            }

            else -> emptyList()
        }
    }

    companion object Companion {
        private fun typeIdsFor(type: Int): List<Int> {
            val modeTypes = when (type) {
                1 -> {
                    listOf(
                        1,
                        2,
                        3
                    )
                }

                3 -> {
                    listOf(
                        5,
                        4,
                    )
                }

                4 -> {
                    listOf(
                        7,
                        8,
                        6,
                    )
                }

                else -> {
                    emptyList()
                }
            }
            return modeTypes
        }
    }
}
