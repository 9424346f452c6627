/*
 * A skin-tone picker with four icon rows and a continue button. It drives the edit flow only
 * through the AiProfileViewModel2 taken from the hosting AIProfileEditActivity. Clicking a row
 * writes its tone to toneIndex. The selection markers change only when the toneIndex observer
 * fires, so they always show what the view model holds. Continue sets stepIndex to modePhoto. With
 * any other context the view model is null, and clicks and observing do nothing.
 */
package com.dranonix.art.generator.view.aiPhoto

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import app.ui.binding.AiPhotoEditPage1Binding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.AIProfileEditActivity
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.vm.AiProfileViewModel2

/**
 *  Skin 选择 UI：使用 binding 展示皮肤选项，并绑定点击事件
 */
class SkinSelectorView3 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ConstraintLayout(context, attrs, defStyleAttr) {

    val onClickListener: OnClickListener
        get() = clickListener

    private lateinit var binding: AiPhotoEditPage1Binding

    // 点击处理：切换肤色 / 提交继续
    private val clickListener = OnClickListener { v ->
        if (ClickUtils.isThrottledDefault()) return@OnClickListener


        // Row 1 writes a literal 0 while the other rows write named tone constants.
        // updateSkinChecks tests the same four values, so the two mappings must be changed
        // together.
        when (v) {
            binding.rlSkin1.root -> {
                setSelectorSkinType(0)
            }

            binding.rlSkin2.root -> {
                setSelectorSkinType(AiProfileViewModel2.toneLight)
            }

            binding.rlSkin3.root -> {
                setSelectorSkinType(AiProfileViewModel2.toneBrown)
            }

            binding.rlSkin4.root -> {
                setSelectorSkinType(AiProfileViewModel2.toneDefault)
            }

            binding.tvBtnContinue -> {
                applyDefaultSkin()
            }
        }
    }

    /**
     * bindSkinButtons must run first, because the observer can fire as soon as it is registered
     * and it reads binding in updateSkinChecks.
     */
    init {
        bindSkinButtons()
        observeSkinType()
    }

    private fun bindSkinButtons() {
        binding = AiPhotoEditPage1Binding.inflate(LayoutInflater.from(context), this, true)
        Glide.with(binding.rlSkin1.ivIcon)
            .load(R.drawable.icon_skin_yellow_small)
            .into(binding.rlSkin1.ivIcon)

        Glide.with(binding.rlSkin2.ivIcon)
            .load(R.drawable.icon_skin_white_small)
            .into(binding.rlSkin2.ivIcon)

        Glide.with(binding.rlSkin3.ivIcon)
            .load(R.drawable.icon_skin_black_small)
            .into(binding.rlSkin3.ivIcon)

        Glide.with(binding.rlSkin4.ivIcon)
            .load(R.drawable.icon_skin_brown_small)
            .into(binding.rlSkin4.ivIcon)




        binding.rlSkin1.root.setOnClickListener(clickListener)
        binding.rlSkin2.root.setOnClickListener(clickListener)
        binding.rlSkin3.root.setOnClickListener(clickListener)
        binding.rlSkin4.root.setOnClickListener(clickListener)
        binding.tvBtnContinue.setOnClickListener(clickListener)
    }

    /**
     * 监听 toneIndex 变化，刷新选中态
     */
    private fun observeSkinType() {
        // The safe calls make this a no-op outside AIProfileEditActivity. getLifecycleOwner is
        // reached only when a view model was found.
        val owner = (context as? AIProfileEditActivity)?.viewModelHolder?.value
        val vm = owner?.get(AiProfileViewModel2::class.java)
        vm?.toneIndex?.observe(getLifecycleOwner()) {
            updateSkinChecks(it)
        }
    }

    private fun updateSkinChecks(type: Int) {
        // Each marker is visible only when the tone equals its row's value. A value that matches
        // none of the four hides every marker.
        binding.rlSkin1.selectView.visibility = if (type == 0) View.VISIBLE else View.INVISIBLE
        binding.rlSkin2.selectView.visibility = if (type == AiProfileViewModel2.toneLight) View.VISIBLE else View.INVISIBLE
        binding.rlSkin3.selectView.visibility = if (type == AiProfileViewModel2.toneBrown) View.VISIBLE else View.INVISIBLE
        binding.rlSkin4.selectView.visibility = if (type == AiProfileViewModel2.toneDefault) View.VISIBLE else View.INVISIBLE


    }

    private fun getLifecycleOwner(): LifecycleOwner {
        return context as LifecycleOwner
    }

    /**
     * 设置当前选择的皮肤
     */
    private fun setSelectorSkinType(tone: Int) {
        // Only sets the value. The marker update comes back through the observer registered in
        // observeSkinType.
        val owner = (context as? AIProfileEditActivity)?.viewModelHolder?.value
        val vm = owner?.get(AiProfileViewModel2::class.java)
        vm?.toneIndex?.setValue(tone)

    }
    /**
     * 点击「继续」后跳转步骤
     */
    private fun applyDefaultSkin() {
        val owner = (context as? AIProfileEditActivity)?.viewModelHolder?.value
        val vm = owner?.get(AiProfileViewModel2::class.java)
        // Changes only stepIndex. toneIndex is left as it is.
        vm?.stepIndex?.setValue(AiProfileViewModel2.modePhoto)
    }


}
