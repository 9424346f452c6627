/*
 * Shows the saved camera drafts in a two-column grid and lets the user open one, delete several at
 * once, or change two auto-save settings. Drafts are loaded from CameraProjectManager into
 * draftList when the screen is created or resumed. That same list goes to CameraDraftAdapter and
 * is edited in place on delete. Selection state lives in SelectionViewModel: editMode drives the
 * slide-in delete panels, selectedIds drives the select-all label and item rebinds, and
 * selectedIndex triggers an adapter refresh. Three lazily built ValueAnimators animate the delete
 * panels, the settings side panel and an auto-save help toast; they share one animating flag, so
 * only one runs at a time.
 */
package com.dranonix.art.generator.activity.dimencamera

import android.animation.Animator
import android.animation.ValueAnimator
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import com.dranonix.art.generator.activity.CameraTaskDisplayActivity
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.adapter.camera.CameraDraftAdapter
import com.dranonix.art.generator.bean.aicamera.CameraDraft
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.TwoButtonDialog
import com.dranonix.art.generator.manager.CameraProjectManager
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.utils.NullSafeInvoker
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.SelectionViewModel
import app.camera.settings.CameraAutoSaveSettings
import event.ProjectTypeValue
import app.ui.binding.DimenCameraProjectBinding
import kotlinx.coroutines.launch
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import java.util.HashSet

/**
 * Registered with EventBus from onCreate to onDestroy, so project-update events refresh the
 * adapter while the activity exists.
 */
class DimenCameraProjectActivity : ViewModelActivity() {

    companion object {
        /**
         * Pixel sizes are computed once, when the companion is first initialised. sidePanelWidth
         * is how far the settings panel slides sideways, and the two offsets are how far the top
         * and bottom delete panels move off their resting places.
         */
        private val sidePanelWidth = DensityUtil.dp2px(250f)
        private val topPanelOffset = DensityUtil.dp2px(60f + 5f)
        private val bottomPanelOffset = DensityUtil.dp2px(88f + 5f)

        /**
         * Maps the top animator's value onto both delete panels. At 1 the top panel sits
         * topPanelOffset above its place and the bottom one sits bottomPanelOffset below; at 0
         * both rest at their layout positions. For example, 0.5 moves them half those distances.
         */
        private fun updateTopAnimation(activity: DimenCameraProjectActivity, animator: ValueAnimator) {
            // A value that is not a Float is ignored rather than failing the cast.
            val value = animator.animatedValue as? Float ?: return

            activity.binding?.run {
                deleteTopPanel.translationY = -value * topPanelOffset
                deleteBottomPanel.translationY = value * bottomPanelOffset
            }
        }

        /**
         * Fades the toast arrow and card together; their visibility is switched by the fade
         * animator's start and end callbacks, not here.
         */
        private fun updateFadeAnimation(r: DimenCameraProjectBinding, animator: ValueAnimator) {
            val value = animator.animatedValue as? Float ?: return
            r.run {
                toastArrow.alpha = value
                toastCard.alpha = value
            }
        }

        /**
         * At value 0 the settings panel is transparent and positionReference is pushed
         * sidePanelWidth to the right; at 1 it is opaque and in place. For example, 0.25 gives
         * alpha 0.25 and an offset of three quarters of sidePanelWidth.
         */
        private fun updateSelectAnimation(activity: DimenCameraProjectActivity, animator: ValueAnimator) {
            val value = animator.animatedValue as? Float ?: return

            activity.binding?.run {
                settingPanel.alpha = value
                positionReference.translationX = (1.0f - value) * sidePanelWidth
            }
        }
    }

    /**
     * Null until onCreate sets it; the handlers below return early or do nothing while these
     * fields are null.
     */
    private var binding: DimenCameraProjectBinding? = null
    private var viewModel: SelectionViewModel? = null
    private var adapter: CameraDraftAdapter? = null
    private var selectPanelAnimator: ValueAnimator? = null
    /**
     * Shared by all three animators. It is set when any show or hide starts and cleared in the
     * animators' onAnimationEnd, so a request made while any animation runs is dropped, not
     * queued.
     */
    private var animating: Boolean = false
    private var topPanelAnimator: ValueAnimator? = null
    private var fadePanelAnimator: ValueAnimator? = null

    /**
     * Returned to ViewModelActivity through getViewModelHolder and first read in onCreate to get
     * SelectionViewModel.
     */
    private val viewModelLazy: Lazy<ViewModelProvider> = Lazy { ViewModelProvider(this) }
    private val gridLayoutManager: GridLayoutManager = GridLayoutManager(this, 2)
    /**
     * One list instance for the activity's whole life: refreshData and DeleteSelectedCallback
     * clear and refill it rather than replacing it, and this instance is what setDrafts receives.
     */
    private var draftList: MutableList<CameraDraft> = mutableListOf()
    /**
     * Shared by the buttons wired in bindClickListeners; each click builds a ClickDispatcher for
     * the clicked view and hands it to NullSafeInvoker together with the binding and the view
     * model.
     */
    private val clickListener = View.OnClickListener { view ->
        NullSafeInvoker.ifAllNonNull2(this.binding, this.viewModel, ClickDispatcher(view, this))
    }

    override fun getViewModelHolder(): Lazy<ViewModelProvider> = viewModelLazy

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Order matters: binding and viewModel must be set before the adapter, which takes the
        // view model. They must also be set before setupViews, bindClickListeners and
        // observeViewModel, which all return early on null fields.
        val binding = DimenCameraProjectBinding.inflate(layoutInflater)
        setContentView(binding.root)
        this.binding = binding
        val viewModel = this.viewModelLazy.value.get(SelectionViewModel::class.java)
        this.viewModel = viewModel
        val adapter = CameraDraftAdapter(viewModel)
        this.adapter = adapter
        // The load started here runs in lifecycleScope; onResume starts another, so the grid
        // reloads on every return to this screen.
        this.refreshData()
        this.setupViews()
        this.bindClickListeners()
        this.observeViewModel()
        EventBus.getDefault().register(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Back first closes the settings panel, then leaves edit mode, and only then finishes
     * normally. Leaving edit mode hides the delete panels through SelectModeObserver. With no view
     * model, back does nothing.
     */
    override fun onBackPressed() {
        val viewModel = this.viewModel ?: return
        when {
            this.isSelectPanelShown() -> this.hideSelectPanel()
            this.isTopPanelShown() -> viewModel.editMode.setValue(false)
            else -> super.onBackPressed()
        }
    }

    override fun onResume() {
        super.onResume()
        this.refreshData()
    }

    /**
     * Delivered on the main thread; the event's value is not read, and the adapter is only told to
     * refresh.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onUpdateProjectEvent(projectValue: ProjectTypeValue) {
        this.adapter?.refreshDrafts()
    }

    /**
     * A null list from the manager counts as empty. The empty-state label and delete button are
     * toggled here and in setupViews and DeleteSelectedCallback, so delete is hidden whenever
     * there are no drafts.
     */
    private fun refreshData() {
        lifecycleScope.launch {
            val list = CameraProjectManager.getInstance().getDraftList()
            draftList.clear()
            if (list != null) {
                draftList.addAll(list)
            }
            adapter?.setDrafts(draftList)
            binding?.let {
                if (draftList.isEmpty()) {
                    it.noProject.visibility = View.VISIBLE
                    it.delete.visibility = View.INVISIBLE
                } else {
                    it.noProject.visibility = View.INVISIBLE
                    it.delete.visibility = View.VISIBLE
                }
            }
        }
    }

    /**
     * The settings backdrop, help toast and delete-panel backgrounds start invisible because the
     * show/hide guards, isSelectPanelShown and isTopPanelShown read those visibilities as the
     * panels' state.
     */
    private fun setupViews() {
        val binding = this.binding ?: return
        binding.run {
            settingBg.visibility = View.INVISIBLE
            toastArrow.visibility = View.INVISIBLE
            toastCard.visibility = View.INVISIBLE

            // The buttons start from the stored auto-save flags; ClickDispatcher then flips
            // isSelected alongside each toggle.
            autoSaveSrcButton.isSelected = CameraAutoSaveSettings.isAutoSaveSource
            autoSaveResultButton.isSelected = CameraAutoSaveSettings.isAutoSaveResult

            settingBg.visibility = View.INVISIBLE
            deleteTopPanelBg.visibility = View.INVISIBLE
            deleteBottomPanelBg.visibility = View.INVISIBLE

            (projects.layoutParams as? ViewGroup.MarginLayoutParams)?.let { params ->
                params.leftMargin = CameraDraftAdapter.gapPx
                params.rightMargin = CameraDraftAdapter.gapPx
                // Reassigning the params applies the CameraDraftAdapter.gapPx inset just set on
                // both sides of the grid.
                projects.layoutParams = params
            }

            projects.adapter = this@DimenCameraProjectActivity.adapter
            projects.layoutManager = this@DimenCameraProjectActivity.gridLayoutManager
        }
        // draftList may still be empty here if the load from refreshData has not finished;
        // refreshData sets these views again when it does.
        if (this.draftList.isEmpty()) {
            binding.run {
                noProject.visibility = View.VISIBLE
                delete.visibility = View.INVISIBLE
            }
        } else {
            binding.run {
                noProject.visibility = View.INVISIBLE
                delete.visibility = View.VISIBLE
            }
        }
    }

    private fun bindClickListeners() {
        val binding = this.binding ?: return
        binding.run {
            back.setOnClickListener(this@DimenCameraProjectActivity.clickListener)
            setting.setOnClickListener(this@DimenCameraProjectActivity.clickListener)
            closeSetting.setOnClickListener(this@DimenCameraProjectActivity.clickListener)
            delete.setOnClickListener(this@DimenCameraProjectActivity.clickListener)
            closeDeletePanel.setOnClickListener(this@DimenCameraProjectActivity.clickListener)
            selectAllOrNone.setOnClickListener(this@DimenCameraProjectActivity.clickListener)
            deleteSelected.setOnClickListener(this@DimenCameraProjectActivity.clickListener)
            autoSaveSrcButton.setOnClickListener(this@DimenCameraProjectActivity.clickListener)
            autoSaveResultButton.setOnClickListener(this@DimenCameraProjectActivity.clickListener)
            autoSaveSrcInfo.setOnClickListener(this@DimenCameraProjectActivity.clickListener)
            autoSaveResultInfo.setOnClickListener(this@DimenCameraProjectActivity.clickListener)

            // Draft taps bypass ClickDispatcher and open CameraTaskDisplayActivity with the tapped
            // draft's id.
            adapter?.setOnDraftClickListener { draft ->
                CameraTaskDisplayActivity.start3(this@DimenCameraProjectActivity, draft.id)
            }
            // Touching outside the settings panel dismisses the auto-save description toast.
            settingBg.setOnTouchListener { _, _ ->
                if (toastCard.visibility == View.VISIBLE) {
                    this@DimenCameraProjectActivity.hideFadePanel()
                }
                // Returning true consumes every touch on the backdrop, so nothing beneath the
                // settings panel reacts.
                true
            }
            // These listeners swallow touches so that taps on the delete-panel backgrounds and the
            // toast card do not reach views under them.
            deleteBottomPanelBg.setOnTouchListener { _, _ -> true }
            deleteTopPanelBg.setOnTouchListener { _, _ -> true }
            toastCard.setOnTouchListener { _, _ -> true }
        }
    }

    /**
     * editMode shows or hides the delete panels, selectedIds updates the select-all label and
     * rebinds items, and selectedIndex refreshes the adapter. All three observers are tied to this
     * activity's lifecycle.
     */
    private fun observeViewModel() {
        NullSafeInvoker.ifAllNonNull2(this.viewModel, this.binding) { viewModel, binding ->
            viewModel.editMode.observe(this, Observer(SelectModeObserver(this)))
            viewModel.selectedIds.observe(this, Observer(SelectedSetObserver(binding, this)))
            viewModel.selectedIndex.observe(this, Observer(AdapterRefresher(binding, this)))
        }
    }

    /**
     * The delete-panel background's visibility serves as the "delete panels shown" state. It
     * becomes VISIBLE when a showing run of the top animator starts and INVISIBLE when a hiding
     * run ends.
     */
    private fun isTopPanelShown(): Boolean {
        val binding = this.binding ?: return false
        return binding.deleteTopPanelBg.visibility == View.VISIBLE
    }

    /**
     * settingBg's visibility serves as the "settings panel shown" state in the same way, driven by
     * the select animator's callbacks.
     */
    private fun isSelectPanelShown(): Boolean {
        val binding = this.binding ?: return false
        return binding.settingBg.visibility == View.VISIBLE
    }

    /**
     * Nothing happens if the toast is already visible or any animation is running. Otherwise the
     * arrow is constrained below relativeTo and centred on it by tying its start and end to
     * relativeTo's. The text is chosen by which info button was tapped; any other view keeps the
     * previous text.
     */
    private fun showFadePanel(relativeTo: View) {
        val binding = this.binding
        if (binding != null && binding.toastArrow.visibility == View.VISIBLE) {
            return
        }
        if (animating) {
            return
        }
        animating = true
        ensureFadeAnimator()
        this.binding?.run {
            (toastArrow.layoutParams as? ConstraintLayout.LayoutParams)?.let { params ->
                params.topToBottom = relativeTo.id
                params.startToStart = relativeTo.id
                params.endToEnd = relativeTo.id
                toastArrow.layoutParams = params
            }
            if (relativeTo == autoSaveSrcInfo) {
                toast.setText(R.string.dimen_camera_auto_save_src_desc)
            } else if (relativeTo == autoSaveResultInfo) {
                toast.setText(R.string.dimen_camera_auto_save_result_desc)
            }
        }
        // A forward run makes the arrow and card visible in its start callback, then fades them
        // from 0 to 1.
        this.fadePanelAnimator?.start()
    }

    /**
     * start() runs from 0 to 1 and slides the panel in. hideSelectPanel calls reverse() on the
     * same animator, whose start callback then finds settingBg visible and hides it when the run
     * ends.
     */
    private fun showSelectPanel() {
        val binding = this.binding
        if (binding != null && binding.settingBg.visibility == View.VISIBLE) {
            return
        }
        if (animating) {
            return
        }
        animating = true
        ensureSelectAnimator()
        this.selectPanelAnimator?.start()
    }

    private fun hideSelectPanel() {
        val binding = this.binding
        if (binding != null && binding.settingBg.visibility != View.VISIBLE) {
            return
        }
        if (animating) {
            return
        }
        animating = true
        ensureSelectAnimator()
        this.selectPanelAnimator?.reverse()
    }

    /**
     * reverse() fades from 1 to 0, and the reverse end callback then makes both toast views
     * invisible.
     */
    private fun hideFadePanel() {
        val binding = this.binding
        if (binding != null && binding.toastArrow.visibility != View.VISIBLE) {
            return
        }
        if (animating) {
            return
        }
        animating = true
        ensureFadeAnimator()
        this.fadePanelAnimator?.reverse()
    }

    /**
     * The top animator runs from 1 to 0, so start() brings the panels in from their off-screen
     * offsets and reverse() sends them back out.
     */
    private fun showTopPanel() {
        val binding = this.binding
        if (binding != null && binding.deleteTopPanelBg.visibility == View.VISIBLE) {
            return
        }
        if (animating) {
            return
        }
        animating = true
        ensureTopAnimator()
        this.topPanelAnimator?.start()
    }

    private fun hideTopPanel() {
        val binding = this.binding
        if (binding != null && binding.deleteTopPanelBg.visibility != View.VISIBLE) {
            return
        }
        if (animating) {
            return
        }
        animating = true
        ensureTopAnimator()
        this.topPanelAnimator?.reverse()
    }

    /**
     * Acts only in edit mode. An empty selection becomes every draft that is not loading; any
     * non-empty selection, even a partial one, is cleared. For example, with drafts 1, 2 and 3,
     * where 2 is loading and nothing is selected, the set becomes {1, 3}.
     */
    private fun toggleSelectAll() {

        NullSafeInvoker.ifAllNonNull3(this.viewModel, this.binding, this.draftList) { viewModel, binding, draftList ->
            if (viewModel.editMode.value as Boolean) {
                val selectedIds = viewModel.selectedIds.value as? HashSet<Long> ?: return@ifAllNonNull3
                if (selectedIds.isEmpty()) {
                    draftList.forEach { draft ->
                        if (!draft.isLoading) {
                            selectedIds.add(draft.id)
                        }
                    }
                    ToastUtils.showToast(this.getString(R.string.activity_prompt_ai_history_delete_selectall_tip))
                } else {
                    selectedIds.clear()
                    ToastUtils.showToast(this.getString(R.string.activity_prompt_ai_history_delete_unselectall_tip))
                }
                // The set was changed in place, so it is posted again to make selectedIds notify
                // its observers.
                viewModel.selectedIds.setValue(selectedIds)
            }
        }

    }

    /**
     * With nothing selected, a tip is shown instead of the dialog. Otherwise, confirming runs
     * DeleteSelectedCallback.onRight on the current draftList and selected set.
     */
    private fun showDeleteConfirm() {
        NullSafeInvoker.ifAllNonNull3(this.viewModel, this.binding, this.draftList) { viewModel, binding, draftList ->
            val selected = viewModel.selectedIds.value as? HashSet<Long> ?: return@ifAllNonNull3
            if (selected.isEmpty()) {
                ToastUtils.showToast(this.getString(R.string.activity_prompt_ai_history_delete_no_selected_tip))
            } else {
                val dialog = TwoButtonDialog(this, this.getString(R.string.Are_you_sure_to_delete_this_artwork))
                dialog.setListener(DeleteSelectedCallback(draftList, this, binding, selected, viewModel))
                dialog.show()
            }
        }
    }

    /**
     * Built once and reused. At each start, the listener decides whether the run shows or hides by
     * reading deleteTopPanelBg's visibility, not the run's direction.
     */
    private fun ensureTopAnimator() {
        if (this.topPanelAnimator == null) {
            val animator = ValueAnimator.ofFloat(1.0f, 0.0f).setDuration(300L)
            animator.addUpdateListener { updateTopAnimation(this, it) }
            animator.addListener(object : Animator.AnimatorListener {
                // True when the panel was visible at start, i.e. the animation hides it.
                private var wasShown: Boolean = false
                override fun onAnimationRepeat(animation: Animator) {}
                // The backgrounds are hidden only after a hiding run finishes, so the panels stay
                // visible while sliding out; animating is cleared at every end.
                override fun onAnimationEnd(animation: Animator) {
                    if (this.wasShown) {
                        this@DimenCameraProjectActivity.binding?.run {
                            deleteTopPanelBg.visibility = View.INVISIBLE
                            deleteBottomPanelBg.visibility = View.INVISIBLE
                        }
                    }
                    this@DimenCameraProjectActivity.animating = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                // On a showing run, the backgrounds become visible before the first frame, so the
                // panels can be seen sliding in.
                override fun onAnimationStart(animation: Animator) {
                    (this@DimenCameraProjectActivity.binding)?.run {
                        wasShown = (this@run.deleteTopPanelBg.visibility == View.VISIBLE)
                        if (!wasShown) {
                            deleteTopPanelBg.visibility = View.VISIBLE
                            deleteBottomPanelBg.visibility = View.VISIBLE
                        }
                    }
                }
            })
            this.topPanelAnimator = animator
        }
    }

    /**
     * Unlike the other two, this animator is created only when binding exists, and its listener
     * uses the isReverse callbacks: a forward start shows the views and a reverse end hides them.
     */
    private fun ensureFadeAnimator() {
        val binding = this.binding
        if (binding != null && this.fadePanelAnimator == null) {
            val animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300L)
            binding.run {
                animator.addUpdateListener { updateFadeAnimation(this, it) }
                animator.addListener(object : Animator.AnimatorListener {
                    override fun onAnimationRepeat(animation: Animator) {}
                    override fun onAnimationEnd(animation: Animator, b: Boolean) {
                        // Calling super keeps the default forwarding to the one-argument
                        // onAnimationEnd below, which clears animating.
                        super.onAnimationEnd(animation, b)
                        if (b) {
                            this@run.toastArrow.visibility = View.INVISIBLE
                            this@run.toastCard.visibility = View.INVISIBLE
                        }
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        this@DimenCameraProjectActivity.animating = false
                    }

                    override fun onAnimationCancel(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator) {}
                    override fun onAnimationStart(animation: Animator, b: Boolean) {
                        // super likewise forwards to the empty one-argument onAnimationStart.
                        super.onAnimationStart(animation, b)
                        if (!b) {
                            this@run.toastArrow.visibility = View.VISIBLE
                            this@run.toastCard.visibility = View.VISIBLE
                        }
                    }
                })
                this@DimenCameraProjectActivity.fadePanelAnimator = animator
            }
        }
    }

    /**
     * Built once and reused; as with the top animator, the start callback reads settingBg's
     * visibility to tell showing runs from hiding ones.
     */
    private fun ensureSelectAnimator() {
        if (this.selectPanelAnimator == null) {
            val animator = ValueAnimator.ofFloat(0.0f, 1.0f).setDuration(300L)
            animator.addUpdateListener { updateSelectAnimation(this, it) }
            animator.addListener(object : Animator.AnimatorListener {
                // True when the panel was visible at start, i.e. the animation hides it.
                private var wasShown: Boolean = false
                override fun onAnimationRepeat(animation: Animator) {}
                override fun onAnimationEnd(animation: Animator) {
                    if (this.wasShown) {
                        this@DimenCameraProjectActivity.binding?.run {
                            settingBg.visibility = View.INVISIBLE
                        }
                    }
                    this@DimenCameraProjectActivity.animating = false
                }

                override fun onAnimationCancel(animation: Animator) {}
                override fun onAnimationStart(animation: Animator) {
                    (this@DimenCameraProjectActivity.binding)?.run {
                        wasShown = (this@run.settingBg.visibility == View.VISIBLE)
                        if (!wasShown) {
                            settingBg.visibility = View.VISIBLE
                        }
                        // Any help toast is hidden outright whenever the settings panel starts
                        // opening or closing.
                        toastArrow.visibility = View.INVISIBLE
                        toastCard.visibility = View.INVISIBLE
                    }
                }
            })
            this.selectPanelAnimator = animator
        }
    }

    /**
     * Maps editMode true to showTopPanel and false to hideTopPanel; both return early if the
     * panels already match or another animation is running.
     */
    private class SelectModeObserver(private val activity: DimenCameraProjectActivity) : (Boolean) -> Unit {
        override fun invoke(inSelectState: Boolean) {
            if (inSelectState) activity.showTopPanel() else activity.hideTopPanel()
        }
    }

    /**
     * The label is updated only when the set is non-null, but the rebind happens either way. The
     * notification is skipped while the RecyclerView is computing layout, because RecyclerView
     * rejects adapter notifications during layout.
     */
    private class SelectedSetObserver(private val binding: DimenCameraProjectBinding, private val activity: DimenCameraProjectActivity) : (HashSet<Long>?) -> Unit {
        override fun invoke(set: HashSet<Long>?) {
            NullSafeInvoker.ifAllNonNull2(set, binding, SelectAllLabelUpdater(activity))
            if (binding.projects.isComputingLayout) {
                return
            }

            val adapter = activity.adapter ?: return
            // Every item is notified with payload 1, so the adapter receives that payload instead
            // of a plain full rebind.
            adapter.notifyItemRangeChanged(0, adapter.itemCount, 1)
        }
    }

    /**
     * An empty set shows "select all" with both buttons unselected; any selection shows "unselect
     * all". This matches toggleSelectAll, which clears any non-empty set.
     */
    private class SelectAllLabelUpdater(private val activity: DimenCameraProjectActivity) : (HashSet<Long>, DimenCameraProjectBinding) -> Unit {
        override fun invoke(set: HashSet<Long>, binding: DimenCameraProjectBinding) {
            if (set.isEmpty()) {
                binding.run {
                    selectAllOrNone.setSelected(false)
                    selectAllOrNoneText.text = activity.getString(R.string.activity_prompt_ai_history_select_all)
                    delete.setSelected(false)
                }
            } else {
                binding.run {
                    selectAllOrNone.setSelected(true)
                    selectAllOrNoneText.text = activity.getString(R.string.activity_prompt_ai_history_unselect_all)
                    delete.setSelected(true)
                }
            }
        }
    }

    /**
     * The index value is ignored; any change refreshes the drafts unless layout is in progress.
     */
    private class AdapterRefresher(private val binding: DimenCameraProjectBinding, private val activity: DimenCameraProjectActivity) : (Int?) -> Unit {
        override fun invoke(index: Int?) {
            if (binding.projects.isComputingLayout) {
                return
            }

            val adapter = activity.adapter ?: return
            adapter.refreshDrafts()
        }
    }

    /**
     * Holds the activity's draftList and the view model's selectedIds set as they were when the
     * dialog opened.
     */
    private class DeleteSelectedCallback(private val list: MutableList<CameraDraft>,
                                         private val activity: DimenCameraProjectActivity,
                                         private val binding: DimenCameraProjectBinding,
                                         private val set: HashSet<Long>,
                                         private val viewModel: SelectionViewModel) : TwoButtonDialog.TwoButtonListener {
        /**
         * Cancelling leaves the selection and edit mode as they are.
         */
        override fun onLeft() {
        }

        /**
         * Keeps the drafts whose id is not selected and refills list in place, so draftList shows
         * the result. For example, ids [1, 2, 3] with set {2} leave [1, 3], then deleteDraft(2)
         * runs. The grid is updated before the manager deletes anything.
         */
        override fun onRight() {
            val iterable: Iterable<CameraDraft> = list
            val entry = mutableListOf<CameraDraft>()
            for (it in iterable) {
                if (!set.contains(it.id)) {
                    entry.add(it)
                }
            }

            list.clear()
            list.addAll(entry)
            activity.adapter?.setDrafts(list)
            if (list.isEmpty()) {
                binding.run {
                    noProject.visibility = View.VISIBLE
                    delete.visibility = View.INVISIBLE
                }
            } else {
                binding.run {
                    noProject.visibility = View.INVISIBLE
                    delete.visibility = View.VISIBLE
                }
            }

            val ids: Set<Long> = set
            for (draftId in ids) {
                CameraProjectManager.getInstance().deleteDraft(draftId)
            }

            // Leaving edit mode hides the delete panels through SelectModeObserver.
            viewModel.editMode.setValue(false)
        }
    }

    /**
     * Matches the clicked view against the binding's views by equality.
     */
    private class ClickDispatcher(private val view: View, private val activity: DimenCameraProjectActivity) : (DimenCameraProjectBinding, SelectionViewModel) -> Unit {
        override fun invoke(t: DimenCameraProjectBinding, u: SelectionViewModel) {
            when (val view = view) {
                t.back -> activity.onBackPressed()
                t.setting -> activity.showSelectPanel()
                t.closeSetting -> activity.hideSelectPanel()
                // delete and closeDeletePanel only set editMode; the panels move in response
                // through SelectModeObserver.
                t.delete -> u.editMode.setValue(true)
                t.closeDeletePanel -> u.editMode.setValue(false)
                t.selectAllOrNone -> activity.toggleSelectAll()
                t.deleteSelected -> activity.showDeleteConfirm()
                else -> {
                    // Each toggle flips the stored setting and mirrors it by inverting the
                    // button's selected state.
                    if (view == t.autoSaveSrcButton) {
                        CameraAutoSaveSettings.toggleAutoSaveSource()
                        t.run { autoSaveSrcButton.isSelected = !autoSaveSrcButton.isSelected }
                    } else if (view == t.autoSaveResultButton) {
                        CameraAutoSaveSettings.toggleAutoSaveResult()
                        t.run { autoSaveResultButton.isSelected = !autoSaveResultButton.isSelected }
                    } else if (view == t.autoSaveSrcInfo || view == t.autoSaveResultInfo) {
                        // Both info buttons open the help toast, anchored to whichever button was
                        // tapped.
                        activity.showFadePanel(view)
                    }
                    Unit
                }
            }
        }
    }
}
