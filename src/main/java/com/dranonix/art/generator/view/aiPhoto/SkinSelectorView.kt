/*
 * A slide-down panel for picking one of four skin tones, backed by the host activity's
 * AiProfileViewModel2. Tapping an option writes only the preview value brightnessIndex, and an
 * observer on that value moves the selection marks. The switch button copies brightnessIndex into
 * toneIndex and closes the panel. Tapping the backdrop closes it without copying. Reopening resets
 * the preview to toneIndex, so an uncommitted pick is dropped.
 */
package com.dranonix.art.generator.view.aiPhoto

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.AIProfileEditActivity
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.vm.AiProfileViewModel2
import app.ui.binding.LayoutChangeSkinToneBinding

class SkinSelectorView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    private lateinit var binding: LayoutChangeSkinToneBinding

    /**
     * Declared above init on purpose, because initializers run in order; if this moved below init,
     * setupViews would register the property before it is assigned.
     */
    val onClickListener: View.OnClickListener = OnClickListener { view ->
        if (ClickUtils.isThrottledDefault()) {
            return@OnClickListener
        }
        when (view) {
            // The first option maps to index 0 and the others to view-model constants;
            // updateSelection must use the same mapping, or the marks will not follow the taps.
            binding.rlSkin1.root -> setSelectorSkinType(0)
            binding.rlSkin2.root -> setSelectorSkinType(AiProfileViewModel2.toneLight)
            binding.rlSkin3.root -> setSelectorSkinType(AiProfileViewModel2.toneBrown)
            binding.rlSkin4.root -> setSelectorSkinType(AiProfileViewModel2.toneDefault)
            binding.tvSwitchBtn -> {
                // Commit the previewed skin type before closing the panel
                getViewModel(AiProfileViewModel2::class.java)?.let { viewModel ->
                    viewModel.toneIndex.value = viewModel.brightnessIndex.value ?: 0
                }
                animatePanel(false)
            }

            // The backdrop is the root itself, so a tap outside the options closes the panel
            // without committing anything.
            binding.root -> {
                animatePanel(false)
            }
        }
    }

    init {
        // setupViews must run first: the observer calls updateSelection, which reads the lateinit
        // binding and would throw if it were not yet inflated.
        setupViews()
        observeSkinType()
    }

    private fun setupViews() {
        binding = LayoutChangeSkinToneBinding.inflate(LayoutInflater.from(context), this, true)
        with(binding) {
            Glide.with(rlSkin1.ivIcon).load(R.drawable.icon_skin_yellow_small).into(rlSkin1.ivIcon)
            Glide.with(rlSkin2.ivIcon).load(R.drawable.icon_skin_white_small).into(rlSkin2.ivIcon)
            Glide.with(rlSkin3.ivIcon).load(R.drawable.icon_skin_black_small).into(rlSkin3.ivIcon)
            Glide.with(rlSkin4.ivIcon).load(R.drawable.icon_skin_brown_small).into(rlSkin4.ivIcon)

            arrayOf(rlSkin1.root, rlSkin2.root, rlSkin3.root, rlSkin4.root, tvSwitchBtn, root)
                .forEach { it.setOnClickListener(onClickListener) }
        }
    }

    private fun observeSkinType() {
        getViewModel(AiProfileViewModel2::class.java)?.let { viewModel ->
             viewModel.brightnessIndex.observe(getLifecycleOwner()) { index ->
                updateSelection(index)
            }
        }
    }

    /**
     * Returns null when the context is not AIProfileEditActivity or the holder has no value; every
     * view-model action in this class is then silently skipped.
     */
    private fun getViewModel(clazz: Class<AiProfileViewModel2>): AiProfileViewModel2? =
        (context as? AIProfileEditActivity)?.viewModelHolder?.value?.get(clazz)

    private fun getLifecycleOwner(): LifecycleOwner {
        return (context as LifecycleOwner)
    }

    private fun updateSelection(selectedIndex: Int) {
        with(binding) {
            // INVISIBLE rather than GONE keeps each option's layout fixed while its mark toggles;
            // an index matching no option hides all four marks.
            rlSkin1.selectView.visibility = if (selectedIndex == 0) VISIBLE else INVISIBLE
            rlSkin2.selectView.visibility = if (selectedIndex == AiProfileViewModel2.toneLight) VISIBLE else INVISIBLE
            rlSkin3.selectView.visibility = if (selectedIndex == AiProfileViewModel2.toneBrown) VISIBLE else INVISIBLE
            rlSkin4.selectView.visibility = if (selectedIndex == AiProfileViewModel2.toneDefault) VISIBLE else INVISIBLE
        }
    }

    private fun setSelectorSkinType(type: Int) {
        getViewModel(AiProfileViewModel2::class.java)?.let { viewModel ->
            viewModel.brightnessIndex.value = type
        }
    }


    fun animatePanel(isOpen: Boolean) {
        if (isOpen) {
            getViewModel(AiProfileViewModel2::class.java)?.let { viewModel ->
                viewModel.brightnessIndex.value = viewModel.toneIndex.value ?: 0
            }
            // Slides clContain from one panel height above into place over 150 ms; for a height of
            // 300 it moves from -300 to 0.
            AnimationUtils2.animateTranslationRange(
                binding.clContain,
                -binding.clContain.height.toFloat(),
                0f,
                150,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        // The view becomes visible only when the animation starts, so it is not
                        // shown at its final position before the slide begins.
                        visibility = VISIBLE
                    }
                }
            )
        } else {
            AnimationUtils2.animateTranslationRange(
                binding.clContain,
                0f,
                -binding.clContain.height.toFloat(),
                150,
                object : AnimatorListenerAdapter() {
                    // Hiding on cancel as well as on end ensures an interrupted close still leaves
                    // the panel invisible.
                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        visibility = INVISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        visibility = INVISIBLE
                    }
                }
            )
        }
    }
}
