/*
 * Floating weight editor for one incantation tag, placed over the screen next to a tapped tag's
 * rectangle. show() must run first: it stores the view model, lifecycle owner and tag id,
 * positions the bubble and its pointer, wires the clicks and starts observing weight changes. Taps
 * on plus or minus ask the view model to change the weight. The weightChangedEvent observer
 * redraws only when the event carries this panel's id. Tapping the backdrop or deleting the tag
 * removes the panel from its parent, and detaching drops the observer.
 */
package com.dranonix.art.generator.view

import android.content.Context
import android.graphics.RectF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.vm.IncantationFragmentViewModel
import app.ui.binding.IncantationEditTagBinding

class WeightAdjustPanel @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {
    private val binding: IncantationEditTagBinding
    /**
     * These lateinit fields are set only by show(). onAttachedToWindow reads lifecycleOwner only
     * after finding viewModel non-null, and show() sets both together.
     */
    private lateinit var viewModelProvider: ViewModelProvider
    private lateinit var lifecycleOwner: LifecycleOwner
    private var viewModel: IncantationFragmentViewModel? = null
    private var incantationId = ""

    init {
        binding = IncantationEditTagBinding.inflate(LayoutInflater.from(context), this, true)
        // Kept hidden until show() has computed its position, so the bubble never appears at its
        // layout position first.
        binding.containLayout.visibility = View.INVISIBLE
    }

    /**
     * One shared listener serves all four buttons; onClick tells them apart by comparing view
     * identity.
     */
    val onClickListener: OnClickListener = OnClickListener { view ->
        onClick(view)
    }

    private fun removeFromParent() {
        (parent as? ViewGroup)?.removeView(this)
    }

    private val weightObserver = Observer<Any?> {
        // The event value is compared with the stored id by equality, so weight changes for other
        // tags are ignored.
        if (incantationId == it) {
            updateWeightUi()
        }
    }

    private fun observeWeight() {
        viewModel?.weightChangedEvent?.observe(lifecycleOwner, weightObserver)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (viewModel != null) {
            updateWeightUi()
            observeWeight()
        }
    }

    override fun onDetachedFromWindow() {
        viewModel?.weightChangedEvent?.removeObserver(weightObserver)
        super.onDetachedFromWindow()
    }

    private fun onClick(view: View) {
        // Throttled taps are dropped before any branch runs, including the dismiss tap.
        if (ClickUtils.isThrottledDefault()) return
        if (view == binding.frameContainer) {
            removeFromParent()
        } else if (view == binding.addWeightIcon) {
            viewModel?.increaseWeight(incantationId)
        } else if (view == binding.reduceWeightIcon) {
            viewModel?.decreaseWeight(incantationId)
        } else if (view == binding.deleteIcon) {
            // Removes the tag in the view model, then removes the panel, whose detach unregisters
            // the observer.
            viewModel?.removeIncantationById(incantationId, true)
            removeFromParent()
        }
    }

    private fun updateWeightUi() {
        // Falls back to 1 when no view model is set or it returns null for this id.
        val weight = viewModel?.getWeight(incantationId) ?: 1f
        binding.apply {
            // Both icons are reset first so that a weight moving back into range restores the
            // normal images. A weight of 1.5 or more swaps only the add icon, 0.6 or less swaps
            // only the reduce icon, and 1.0 keeps both normal.
            addWeightIcon.setImageResource(R.drawable.btn_floating_add)
            reduceWeightIcon.setImageResource(R.drawable.btn_floating_reduce)
            weightText.text = String.format(context.getString(R.string.generator_weightAdjust), weight)
            if (weight >= 1.5f) {
                addWeightIcon.setImageResource(R.drawable.btn_floating_add2)
            } else if (weight <= 0.6f) {
                reduceWeightIcon.setImageResource(R.drawable.btn_floating_reduce2)
            }
        }
    }

    fun show(
        viewModelProvider: ViewModelProvider,
        lifecycleOwner: LifecycleOwner,
        incantationId: String,
        location: RectF
    ) {
        this.viewModelProvider = viewModelProvider
        this.lifecycleOwner = lifecycleOwner
        this.viewModel = viewModelProvider.get(IncantationFragmentViewModel::class.java)
        this.incantationId = incantationId

        // The bubble sits 31dp above the tag's top and the pointer 3dp above it, both shifted up
        // by the status bar height.
        binding.containLayout.y = location.top - DensityUtils.dp2px(31f) - DensityUtils.getStatusBarHeight()
        binding.cornerIcon.y = location.top - DensityUtils.dp2px(3f) - DensityUtils.getStatusBarHeight()
        // Centers a 190dp-wide bubble over the tag. Example at 3px per dp on a 1080px screen: a
        // tag at left 0 with width 90 gives -240, which is raised to 60. A tag at left 1000 with
        // width 80 gives 755, whose right edge of 1325 passes 1020, so it becomes 390.
        var centerX = location.left + location.width() / 2 - DensityUtils.dp2px(190f) / 2f
        // Keep the panel at least 20dp away from both screen edges
        if (centerX < DensityUtils.dp2px(20f)) {
            centerX = DensityUtils.dp2px(20f).toFloat()
        } else if (centerX + DensityUtils.dp2px(190f) > DensityUtils.getScreenWidthCached() - DensityUtils.dp2px(20f)) {
            centerX = (DensityUtils.getScreenWidthCached() - DensityUtils.dp2px(20f) - DensityUtils.dp2px(190f)).toFloat()
        }
        binding.containLayout.x = centerX
        // The 3dp pointer stays centered on the tag itself and is not clamped like the bubble.
        binding.cornerIcon.x = location.left + location.width() / 2 - DensityUtils.dp2px(3f) / 2f
        binding.containLayout.visibility = View.VISIBLE

        binding.apply {
            frameContainer.setOnClickListener(onClickListener)
            deleteIcon.setOnClickListener(onClickListener)
            addWeightIcon.setOnClickListener(onClickListener)
            reduceWeightIcon.setOnClickListener(onClickListener)
        }

        updateWeightUi()
        // Registers through the given owner. If this view is attached afterwards,
        // onAttachedToWindow repeats the refresh and the registration.
        observeWeight()
    }
}
