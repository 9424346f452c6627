/*
 * Shows a top bar for batch operations on history items and mirrors a ProjectSelectionViewModel in
 * its title and select-all control. bindViewModel supplies the model that clicks, setState and
 * updateUi act on, and it observes four LiveData sources on the context's lifecycle, redrawing on
 * each change. setNavListener attaches the click handling, so taps do nothing before it is called.
 * The slide animations end by writing a selection mode back to the model: 1 after sliding in and 0
 * after sliding out.
 */
package com.dranonix.art.generator.view

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import com.dranonix.art.generator.helper.ProjectGroupHelper
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.vm.ProjectSelectionViewModel
import app.ui.binding.LayoutHistoryDeleteNavBinding

class HomeHistoryDeleteStateNavView @JvmOverloads constructor(
    context: Context,
    attributeSet: AttributeSet? = null,
    defStyle: Int = 0,
) : ConstraintLayout(
    context, attributeSet, defStyle
) {
    /**
     * Lets the host react to the cancel button; the bar itself only reports the tap.
     */
    interface NavListener {
        fun onCancel()
    }

    private val binding = LayoutHistoryDeleteNavBinding
        .inflate(
            LayoutInflater.from(context),
            this,
            true
        )

    /**
     * Stays null until bindViewModel runs, and every use goes through ?., so without a model the
     * bar is inert.
     */
    private var viewModel: ProjectSelectionViewModel? = null

    private var navListener: NavListener? = null

    /**
     * Shared by the root, the cancel button and the select-all row; taps on the root match neither
     * branch and are consumed without effect.
     */
    private val clickListener = View.OnClickListener {
        // Drops the tap whenever the throttle check reports a recent click.
        if (ClickUtils.isThrottledDefault()) {
            return@OnClickListener
        }

        if (it == binding.ivBtnCancel) {
            navListener?.onCancel()
        } else if (it == binding.llSelectAll) {
            viewModel?.toggleSelectAll()
        }
    }

    /**
     * Each call adds four more observers and removes none, so binding twice redraws twice per
     * change.
     */
    fun bindViewModel(vm: ProjectSelectionViewModel) {
        this.viewModel = vm

        vm.selectionChangedEvent
            .observe(getLifecycleOwner()) {
                updateUi()
            }

        vm.currentStep
            .observe(getLifecycleOwner()) {
                updateUi()
            }

        vm.clearEvent
            .observe(getLifecycleOwner()) {
                updateUi()
            }

        vm.eligibleItems
            .observe(getLifecycleOwner()) {
                updateUi()
            }

    }

    /**
     * Click listeners are attached only here, and updateUi runs at once so the labels match the
     * model straight away.
     */
    fun setNavListener(listener: NavListener?) {
        this.navListener = listener

        binding.root.setOnClickListener(clickListener)
        binding.ivBtnCancel.setOnClickListener(clickListener)
        binding.llSelectAll.setOnClickListener(clickListener)
        updateUi()
    }

    // 0 hides the bar; 2 slides it in, 3 slides it out
    fun setState(state: Int) {
        when (state) {
            0 -> {
                binding.root.visibility = GONE
                // Empties the selected list in place without posting a new value, so LiveData
                // observers are not notified; updateUi is called directly to refresh the labels.
                viewModel
                    ?.selectedItemsLiveData?.value
                    ?.clear()
                updateUi()
            }

            else -> {
                binding.root.visibility = VISIBLE
                // Any other non-zero state only makes the bar visible, with no animation.
                when (state) {
                    2 -> {
                        // Animates from minus the bar's height to 0; both end and cancel set
                        // selectionMode to 1, so the mode updates even if the animation is
                        // interrupted. Height is read now, so a bar not yet laid out has height 0
                        // and shows no slide.
                        AnimationUtils2
                            .animateTranslationDefault(
                                binding.root,
                                -binding.root.height.toFloat(),
                                0f,
                                object : AnimatorListenerAdapter() {
                                    override fun onAnimationCancel(animation: Animator) {
                                        super.onAnimationCancel(animation)
                                        viewModel?.selectionMode?.setValue(1)
                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        super.onAnimationEnd(animation)
                                        viewModel?.selectionMode?.setValue(1)
                                    }
                                }
                            )
                    }

                    3 -> {
                        // Reverse of state 2: from 0 to minus the height, and it ends by setting
                        // selectionMode to 0.
                        AnimationUtils2
                            .animateTranslationDefault(
                                binding.root,
                                0f,
                                -binding.root.height.toFloat(),
                                object : AnimatorListenerAdapter() {
                                    override fun onAnimationCancel(animation: Animator) {
                                        super.onAnimationCancel(animation)
                                        viewModel?.selectionMode?.setValue(0)
                                    }

                                    override fun onAnimationEnd(animation: Animator) {
                                        super.onAnimationEnd(animation)
                                        viewModel?.selectionMode?.setValue(0)
                                    }
                                }
                            )
                    }
                }
            }
        }
    }

    fun updateUi() {
        // False when no model is bound; otherwise true only when the current step equals the
        // delete step.
        val  isDeleting = viewModel
            ?.currentStep
            ?.let { it.value == ProjectGroupHelper.getDeleteStep() }
            ?: false
        if (isDeleting) {
            // INVISIBLE rather than GONE keeps the row's space, so the rest of the layout does not
            // shift.
            binding.llSelectAll.visibility = INVISIBLE
            binding.tvTitle.setText(com.dranonix.art.generator.cn.R.string.history_delete_fun_delete)
        } else {
            binding.llSelectAll.visibility = VISIBLE
            binding.tvTitle.setText(com.dranonix.art.generator.cn.R.string.history_batch_fun_op)
        }

        // The icon's selected state follows hasSelection; the label reads unselect-all when
        // anything is selected and select-all otherwise.
        binding.ivSelectAll.isSelected = viewModel
            ?.hasSelection()
            ?: false
        if (binding.ivSelectAll.isSelected) {
            binding.tvSelectAll
                .setText(com.dranonix.art.generator.cn.R.string.history_delete_fun_unselect_all)
        } else if (viewModel
                ?.hasSelection()
            ?: false
        ) {
            binding.tvSelectAll
                .setText(com.dranonix.art.generator.cn.R.string.history_delete_fun_unselect)
        } else {
            binding.tvSelectAll
                .setText(com.dranonix.art.generator.cn.R.string.history_delete_fun_select_all)
        }
    }

    /**
     * The cast throws ClassCastException if the view was created with a context that is not a
     * LifecycleOwner.
     */
    private fun getLifecycleOwner(): LifecycleOwner {
        return context as LifecycleOwner
    }

}
