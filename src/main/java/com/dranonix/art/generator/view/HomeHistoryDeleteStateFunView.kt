/*
 * A bottom action bar for multi-select on a project list. It follows a ProjectSelectionViewModel:
 * it animates in or out as selectionMode changes, and turns delete, save and select-all taps into
 * view-model calls. observeViewModel must run first, because until then viewModel is null and
 * every handler returns early. Delete and save both call cycleSelectionMode and then post the
 * chosen projects, to showListEvent or hideListEvent. currentStep decides whether the save button
 * or the select button is visible.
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
import com.dranonix.art.generator.bean.project.BaseProject
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.TwoButtonDialog
import com.dranonix.art.generator.helper.ProjectGroupHelper
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.ProjectSelectionViewModel
import app.ui.binding.HistoryDeleteFunBinding

class HomeHistoryDeleteStateFunView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    /**
     * Stays null until observeViewModel is called, so each handler below guards on it.
     */
    private var viewModel: ProjectSelectionViewModel? = null
    private val binding: HistoryDeleteFunBinding =
        HistoryDeleteFunBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * A single listener is shared by all buttons, and taps that are too close together are
     * dropped. The root also uses it but matches no branch, so taps on the bar background are
     * consumed and do nothing.
     */
    private val clickListener = OnClickListener {
        if (ClickUtils.isThrottledDefault()) return@OnClickListener
        when (it) {
            binding.ivBtnDelete -> onDeleteClicked()
            binding.ivBtnSave -> onSaveClicked()
            binding.ivBtnSelect -> onCloseClicked()
        }
    }

    init {
        bindClickListeners()
    }

    private fun bindClickListeners() {
        binding.root.setOnClickListener(clickListener)
        binding.ivBtnDelete.setOnClickListener(clickListener)
        binding.ivBtnSelect.setOnClickListener(clickListener)
        binding.ivBtnSave.setOnClickListener(clickListener)
    }

    private fun onDeleteClicked() {
        // Returns silently if there is no view model or no list yet. An empty list gives a toast
        // instead of a dialog.
        val selectedItems = viewModel?.selectedItemsLiveData?.value ?: return
        if (selectedItems.isEmpty()) {
            //toast
            ToastUtils.showToast(
                context.getString(R.string.delete_empty_project_tip)
            )
            return
        }
        val dialog = TwoButtonDialog(
            context,
            context.getString(R.string.Are_you_sure_to_delete_this_artwork)
        )
        dialog.show()
        // The listener is set after show(). onLeft leaves the selection as it was.
        dialog.setListener(object : TwoButtonDialog.TwoButtonListener {
            override fun onLeft() {

            }

            override fun onRight() {
                viewModel?.cycleSelectionMode()

                // Copies the list before posting it, because state 0 clears the live list in
                // place. Posting that same object would let it be emptied underneath the receiver.
                val toList = ArrayList<BaseProject>()
                toList.addAll(selectedItems)
                viewModel?.showListEvent?.value = toList
            }

        })

    }

    private fun onSaveClicked() {
        if (viewModel == null) return
        // The !! throws if the list value is null even though viewModel is set.
        if (viewModel?.selectedItemsLiveData?.value!!.isEmpty()) {
            ToastUtils.showToast(
                context.getString(R.string.save_empty_project_tip)
            )
            return
        }
        submitSelection()
    }

    private fun onCloseClicked() {
        if (viewModel == null) return
        // Select-all or clear-all is delegated entirely to the view model. The bar does not redraw
        // itself here.
        viewModel?.toggleSelectAll()

    }


    // 动画结束后 3 转为 0，2 转为 1
    private fun applyState(state: Int) {
        // Any other value, such as 1, only keeps the bar visible.
        when (state) {
            0 -> {
                binding.root.visibility = View.GONE
                // Clears the shared selection in place, then redraws the buttons in their
                // empty-selection look.
                viewModel?.selectedItemsLiveData?.value?.clear()
                updateDeleteButton()
            }

            3 -> {
                binding.root.visibility = View.VISIBLE
                // Animates the translation from 0 to 90 dp, converted to pixels. Cancel sets mode
                // 0 as well, so an interrupted animation still finishes the state change.
                AnimationUtils2.animateTranslationDefault(
                    binding.root, 0f, DensityUtils.dpToPx(90f).toFloat(),
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            viewModel?.selectionMode?.value = 0
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            super.onAnimationCancel(animation)
                            viewModel?.selectionMode?.value = 0
                        }
                    }
                )
            }

            2 -> {
                binding.root.visibility = View.VISIBLE
                // The reverse animation, from 90 dp back to 0. Both end and cancel set mode 1.
                AnimationUtils2.animateTranslationDefault(
                    binding.root, DensityUtils.dpToPx(90f).toFloat(), 0f,
                    object : AnimatorListenerAdapter() {
                        override fun onAnimationEnd(animation: Animator) {
                            super.onAnimationEnd(animation)
                            viewModel?.selectionMode?.value = 1
                        }

                        override fun onAnimationCancel(animation: Animator) {
                            super.onAnimationCancel(animation)
                            viewModel?.selectionMode?.value = 1
                        }
                    }
                )
            }

            else -> binding.root.visibility = View.VISIBLE
        }
    }

    private fun updateDeleteButton() {
        val selectedItems = viewModel?.selectedItemsLiveData?.value ?: return
        // With nothing selected, delete shows its disabled icon and the select label offers
        // select-all. The selected flags of select and save are swapped between the two branches.
        if (selectedItems.isEmpty()) {
            binding.ivBtnDelete.setImageResource(R.drawable.finish_icon_delete_unable)
            binding.tvBtnSelect.setText(R.string.history_delete_fun_select_all)
            binding.ivBtnSelect.isSelected = true
            binding.ivBtnSave.isSelected = false
        } else {
            // 有选中项目时才启用删除按钮
            binding.ivBtnDelete.setImageResource(R.drawable.finish_icon_delete_able)

            binding.tvBtnSelect.setText(R.string.history_delete_fun_clear_select_all)
            binding.ivBtnSelect.isSelected = false
            binding.ivBtnSave.isSelected = true
        }
    }

    private fun submitSelection() {
        if (viewModel == null) return
        // cycleSelectionMode runs before the snapshot is posted. toList copies the list, and the
        // !! throws if the value is null.
        viewModel?.apply {
            cycleSelectionMode()
            // 提交选中项
            hideListEvent.value = selectedItemsLiveData.value!!.toList()
        }
    }

    /**
     * Assumes the hosting context is a LifecycleOwner. Any other context throws ClassCastException
     * on the cast.
     */
    private fun getLifecycleOwner(): LifecycleOwner = context as LifecycleOwner


    /**
     * Each call registers new observers, so calling it twice doubles every callback.
     */
    fun observeViewModel(vm: ProjectSelectionViewModel) {
        viewModel = vm
        vm.selectionMode.observe(getLifecycleOwner()) { state ->
            applyState(state)
        }
        vm.selectionChangedEvent.observe(getLifecycleOwner()) {
            updateDeleteButton()
        }
        vm.clearEvent.observe(getLifecycleOwner()) {
            updateDeleteButton()
        }
        vm.currentStep.observe(getLifecycleOwner()) {
            // Any step other than the normal one shows save in place of select.
            if (it != ProjectGroupHelper.getNormalStep()) {
                showSelectionButtons()

            } else {
                showNormalButtons()

            }
        }
    }

    private fun showSelectionButtons() {
        binding.ivBtnSave.visibility = View.VISIBLE
        binding.tvBtnSave.visibility = View.VISIBLE

        // INVISIBLE rather than GONE keeps the hidden button's space, so the remaining buttons do
        // not shift.
        binding.ivBtnSelect.visibility = View.INVISIBLE
        binding.tvBtnSelect.visibility = View.INVISIBLE


    }

    private fun showNormalButtons() {
        binding.ivBtnSave.visibility = View.INVISIBLE
        binding.tvBtnSave.visibility = View.INVISIBLE

        binding.ivBtnSelect.visibility = View.VISIBLE
        binding.tvBtnSelect.visibility = View.VISIBLE
    }
}
