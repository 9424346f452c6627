/*
 * A fragment for editing a dream prompt and style that turns prompt, style and dialog actions into
 * intents on DreamEditViewModel2 and reacts to events and UI state from DreamStyleSelectViewModel.
 * onCreate fetches both view models first, so the lateinit fields are set before onCreateView
 * registers observers, prepares views, binds listeners and sends the initialize intent. Style
 * picks come from two places, the inline chooser and a lazily built chooser dialog, and a shared
 * secondary detail view is moved between the activity content and the dialog's container. The
 * resumed flag and the current-tab check together decide the "active" state sent to the view model
 * on resume, pause and tab changes.
 */
package com.dranonix.art.generator.fragment.edit

import android.animation.Animator
import android.animation.ValueAnimator
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.os.Bundle
import android.text.InputFilter
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import app.files.AppContext
import com.dranonix.art.generator.activity.enterActivityHelper.DreamEditEnterParam
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter5
import com.dranonix.art.generator.adapter.RatioGridAdapter
import com.dranonix.art.generator.bean.aidream.dreamedit.UserIntent
import com.dranonix.art.generator.bean.aidream.dreamedit.style.Event
import com.dranonix.art.generator.bean.aidream.dreamedit.style.UIState
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.dialog.SimpleActionDialog
import com.dranonix.art.generator.dialog.dreamStyle.DreamStyleChooseDialogV2
import com.dranonix.art.generator.helper.FavoriteSnackbar
import com.dranonix.art.generator.helper.IncantationPromptHelper
import com.dranonix.art.generator.manager.GenerateManager
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.view.dreamStyle.DreamSecondaryDetailViewV2 as DreamSecondaryDetailView
import com.dranonix.art.generator.vm.PromptData
import com.dranonix.art.generator.vm.dream.style.DreamStyleSelectViewModel
import com.dranonix.art.generator.vm.DreamEditViewModel2
import app.ui.binding.DreamEditBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import org.libpag.PAGFile

class DreamEditFragment2 : AIEditBaseFragment() {

    /**
     * newInstance stores the parameter under "dreamEditParam", the same key sendInitializeIntent
     * reads back, so the two strings must stay equal; a null parameter is stored as is.
     */
    companion object Factory {
        fun isDefault() = false
        @JvmStatic
        fun newInstance(dreamEditEnterParam: DreamEditEnterParam?): DreamEditFragment2 {
            val args = Bundle()
            args.putParcelable("dreamEditParam", dreamEditEnterParam)
            val fragment = DreamEditFragment2()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Kotlin lazy keeps one binding per fragment instance, so a recreated view returns the same
     * root; the first access happens inside onCreateView via setupObservers.
     */
    private val binding by lazy {
        DreamEditBinding.inflate(layoutInflater)
    }

    /**
     * True only between onResume and onPause; refreshFragmentState combines it with isCurrentTab.
     */
    private var resumed = false
    private val styleAdapter = RatioGridAdapter()

    private lateinit var viewModel: DreamEditViewModel2
    private lateinit var styleViewModel: DreamStyleSelectViewModel

    /**
     * Built on first use in attachStyleView and then reused, being detached and re-added whenever
     * the target container changes.
     */
    private var styleView: DreamSecondaryDetailView? = null
    /**
     * Handle of the uiState collection, cancelled before a relaunch and in onDestroyView.
     */
    private var styleStateJob: Job? = null
    /**
     * Picks made in this dialog send SelectDreamStyleIntent with a last argument of 1, while the
     * inline chooser in bindListeners sends 0. Any call to isStyleDialogShowing also forces this
     * dialog to be built.
     */
    private val styleDialog: DreamStyleChooseDialogV2 by lazy {
        DreamStyleChooseDialogV2(this).also {
            it.onDreamStyleItemSelected(object : DreamStyleAdapter5.Companion.OnStyleActionListener {
                override fun onStyleClick(dreamStyleItem: DreamStyleItem, index: Int) {
                    viewModel.sendIntent(UserIntent.SelectDreamStyleIntent(index, dreamStyleItem, true, 1))
                }

                override fun onStyleLongClick(dreamStyleItem: DreamStyleItem) {
                    viewModel.sendIntent(UserIntent.ChangeStyleFavorStateIntent(dreamStyleItem))
                }

                override fun onStyleLocated(dreamStyleItem: DreamStyleItem, rect: Rect) {
                    showSecondaryListView(Event.ShowSecondaryListViewEvent(dreamStyleItem, rect))
                }

            })
        }
    }

    private fun dismissStyleDialog() {
        if (isStyleDialogShowing()) {
            styleDialog.dismiss()
        }
    }

    /**
     * Returns the dialog's container while the style dialog is showing, otherwise the activity's
     * content frame; the result is null when neither is available.
     */
    private fun getDialogContainer(): ViewGroup? {
        val isShow = isStyleDialogShowing()
        return if (isShow) getDialogDecor() else getActivityContent()
    }

    /**
     * Returns null when the fragment is detached from its activity or the activity has no window.
     */
    private fun getActivityContent(): ViewGroup? {
        val act = activity ?: return null
        val window = act.window ?: return null
        val decorView = window.decorView
        return decorView.findViewById<ViewGroup>(Window.ID_ANDROID_CONTENT)
    }

    private fun getDialogDecor(): ViewGroup? {
        return styleDialog.getContainer()
    }

    /**
     * Matches the clicked view by identity; only refreshPromptLayout is handled and any other view
     * is ignored.
     */
    private val onRandomPromptClick = View.OnClickListener { v: View? ->
        when (v) {
            binding.refreshPromptLayout -> requestRandomPrompt()
        }
    }

    /**
     * Reused buffer for getLocationOnScreen, where index 1 holds the screen y used in
     * showSecondaryListView.
     */
    private val location = IntArray(2)

    private fun setupViews() {
        binding.promptInput.run {
            typeface =
                Typeface.createFromAsset(AppContext.appContext.assets, "font/Rubik-Regular.ttf")
            // Caps the prompt at 2000 characters; the padding values below are dp converted to
            // pixels, with extra room on the right.
            filters = arrayOf<InputFilter>(InputFilter.LengthFilter(2000))
            setPadding(
                DensityUtils.dpToPx( 15f),
                DensityUtils.dpToPx( 5f),
                DensityUtils.dpToPx( 40f),
                DensityUtils.dpToPx( 15f)
            )
        }

        TextViewUtil.applyDefaultGradient(binding.featureText)
        // Each gradient is followed by invalidate so the text redraws with the new shader.
        binding.featureText.invalidate()

        TextViewUtil.applyDefaultGradient(binding.canvasText)
        binding.canvasText.invalidate()

        TextViewUtil.applyDefaultGradient(binding.styleText)
        binding.styleText.invalidate()

        TextViewUtil.applyDefaultGradient(binding.uploadImageText)
        binding.uploadImageText.invalidate()

        TextViewUtil.applyDefaultGradient(binding.advancedUnfoldText)
        binding.advancedUnfoldText.invalidate()

        TextViewUtil.applyDefaultGradient(binding.detailControlText)
        binding.detailControlText.invalidate()

        binding.randomInspirationPag.setComposition(
            PAGFile.Load(
                requireActivity().assets,
                "pag/t2i_tag_icon_animation.pag"
            )
        )
        binding.randomInspirationPag.setRepeatCount(-1)
        binding.randomInspirationPag.play()

        binding.canvasRecyclerView.adapter = styleAdapter
    }

    private fun bindListeners() {
        binding.refreshPromptLayout.setOnClickListener(onRandomPromptClick)

        // Inline chooser picks send 0 as the last SelectDreamStyleIntent argument, separating them
        // from dialog picks (1).
        binding.dreamStyleChooseView.setCb(object : DreamStyleAdapter5.Companion.OnStyleActionListener {
            override fun onStyleClick(dreamStyleItem: DreamStyleItem, index: Int) {
                viewModel.sendIntent(UserIntent.SelectDreamStyleIntent(index, dreamStyleItem, true, 0))
            }

            override fun onStyleLongClick(dreamStyleItem: DreamStyleItem) {
                viewModel.sendIntent(UserIntent.ChangeStyleFavorStateIntent(dreamStyleItem))
            }

            override fun onStyleLocated(dreamStyleItem: DreamStyleItem, rect: Rect) {
                showSecondaryListView(Event.ShowSecondaryListViewEvent(dreamStyleItem, rect))
            }
        })

        // Ratio changes need no handling here
        styleAdapter.setOnRatioChangedListener { _, _ ->
        }
    }

    private fun setupObservers() {
        // Runs in onCreateView before setupViews, so observers are registered before the
        // initialize intent is sent.
        observeTabType()
        observeViewModelFlows()
        collectStyleState()

        binding.dreamStyleChooseView.bindViewModel(this)
    }

    private fun isStyleDialogShowing(): Boolean {
        return styleDialog.isShowing
    }

    private fun sendInitializeIntent() {
        val dreamEditParam =
            requireArguments().getParcelable<DreamEditEnterParam>("dreamEditParam")
        viewModel.sendIntent(UserIntent.InitializeIntent(dreamEditParam))
    }

    private fun observeTabType() {
        // Every tab change recomputes whether this fragment is active.
        aiEditViewModel.editTabType.observe(getLifecycleOwner()) {
            refreshFragmentState()
        }
    }

    private fun observeViewModelFlows() {

        // Prompt data is tied to getLifecycleOwner(), while the two events below use the fragment
        // itself as owner.
        epViewModel.promptData.observe(getLifecycleOwner()) {
            applyPromptText(it)
        }

        epViewModel.resetEvent.observe(this) {
            // Opens the style sheet only when this fragment's tab is current; see
            // onStyleSheetRequested.
            onStyleSheetRequested()
        }
        epViewModel.randomPromptEvent.observe(this) {
            requestRandomPrompt()
        }
    }

    private fun requestRandomPrompt() {
        viewModel.sendIntent(UserIntent.RequestRandomPromptIntent)
    }

    private fun observeViewModels() {
        observeStyleEvents()
    }

    private fun observeStyleEvents() {
        // Only values that are Event instances are dispatched; anything else is dropped.
        styleViewModel.events.observe(getLifecycleOwner()) {
            when (it) {
                is Event -> handleStyleEvent(it)
            }
        }
    }

    private fun collectStyleState() {
        styleStateJob?.cancel()
        // The scope is a fresh Main-dispatcher scope that is not tied to a lifecycle, so the only
        // ways to stop collection are the cancel above and the one in onDestroyView.
        styleStateJob = CoroutineScope(Dispatchers.Main).launch {
            styleViewModel.uiState.collect {
                applyUiState(it)
            }
        }
    }

    private fun handleStyleEvent(event: Event) {
        when (event) {
            Event.ShowStyleSelectDialogEvent -> showStyleDialog()

            is Event.ShowSecondaryListViewEvent -> {
                showSecondaryListView(event)
            }

            is Event.ShowWarningForStyleAndCnParamsEvent -> {
                showWarningDialog(event)
            }


            is Event.ShowFavorToastEvent -> {
                // The snackbar action sends the style module's own UserIntent, written with its
                // full name because the imported UserIntent is a different class.
                FavoriteSnackbar.showStyleSnackbarWithClick(
                    binding.createArea.root,
                    event.isAdd
                ) {
                    styleViewModel.sendIntent(com.dranonix.art.generator.bean.aidream.dreamedit.style.UserIntent.SelectFavoriteTabIntent)
                }
            }

            else -> {}
        }
    }

    private fun requestShowStyleDialog() {
        // Sets the showDialog flag on the shared aiEditViewModel instead of opening styleDialog
        // directly.
        aiEditViewModel.showDialog.value = true
    }

    private fun onStyleSheetRequested() {
        if (!isCurrentTab()) {
            return
        }
        requestShowStyleDialog()
    }

    private fun applyUiState(uiState: UIState) {
        animateTopMargin(uiState)
    }

    private fun animateTopMargin(uiState: UIState) {
        // Animates the chooser's top margin from its current value to offsetYDisplay over 200 ms;
        // for example, going from 0 to 120 reassigns the layout params with each intermediate
        // value. The end and cancel handlers both write the exact target, so an interrupted
        // animation still ends at the target margin.
        val offsetY = uiState.offsetYDisplay
        // One params object is mutated and reassigned on every frame, because assigning
        // layoutParams is what triggers a new layout.
        var lp = binding.dreamStyleChooseView.layoutParams as ViewGroup.MarginLayoutParams
        val animator = ValueAnimator.ofInt(lp.topMargin, offsetY)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationStart(animation: Animator) {

            }

            override fun onAnimationEnd(animation: Animator) {
                lp.topMargin = offsetY
                binding.dreamStyleChooseView.layoutParams = lp
            }

            override fun onAnimationCancel(animation: Animator) {
                lp.topMargin = offsetY
                binding.dreamStyleChooseView.layoutParams = lp
            }

            override fun onAnimationRepeat(animation: Animator) {

            }

        })
        animator.addUpdateListener {
            val value = it.animatedValue as Int
            lp.topMargin = value
            binding.dreamStyleChooseView.layoutParams = lp
        }
        animator.duration = 200
        animator.start()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // Observers and view-model links are set up before the views are configured; the
        // initialize intent goes last, once listeners exist.
        setupObservers()
        observeViewModels()

        setupViews()
        bindListeners()

        sendInitializeIntent()

        return binding.root
    }

    private fun applyPromptText(promptData: PromptData?) {
        // Skips the update when generation is stopped, when the data is null, or when the field
        // already holds the same text, which avoids a redundant setText and recolouring.
        if (GenerateManager.getInstance().isStopped) return
        if (promptData == null) return
        if (TextUtils.equals(promptData.prompt, binding.promptInput.text)) return

        binding.promptInput.setText(promptData.prompt)
        // Ranges found by IncantationPromptHelper are coloured #A685F8 over the newly set text.
        val points = IncantationPromptHelper.findPromptPositions(promptData)
        TextViewUtil.setColorRanges(
            binding.promptInput,
            promptData.prompt,
            points,
            Color.parseColor("#A685F8")
        )
    }

    private fun attachStyleView() {
        // Built once, with a callback that closes the style dialog when the detail view hides.
        if (styleView == null) {
            styleView = DreamSecondaryDetailView(requireContext(), this).apply {
                setCb(object : DreamSecondaryDetailView.Companion.Callback2 {
                    override fun onHidden() {
                        dismissStyleDialog()
                    }
                })
            }
        }
        val container = getDialogContainer()
        val parent = styleView!!.parent
        // Already attached to the right container, so nothing needs to move.
        if (parent == container) {
            return
        }

        if (parent is ViewGroup) {
            parent.removeView(styleView)
        }

         // The view takes the container's current width and height; if the container is null, the
         // view is left detached after removal from its old parent.
         container?.run {
             val w = width
             val h = height
             val lp = ViewGroup.LayoutParams(w, h)
             addView(styleView, lp)
             requestLayout()
         }
    }

    private fun showSecondaryListView(event: Event.ShowSecondaryListViewEvent) {
        val dreamStyleItem = event.dreamStyleItem
        val rect = event.rect
        attachStyleView()
        binding.root.getLocationOnScreen(location)
        // Clamps the anchor's top to the fragment root's screen y; for a root at y=200 and
        // rect.top=150, the top becomes 200. The event's own Rect is changed in place.
        rect.top = Math.max(location[1].toDouble(), rect.top.toDouble()).toInt()
        styleView?.showAt(dreamStyleItem, rect)
    }

    override fun onDestroyView() {
        // Stops the unscoped uiState collection before the view goes away.
        styleStateJob?.cancel()
        styleStateJob = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        refreshFragmentState()
    }

    override fun onResume() {
        super.onResume()
        resumed = true
        refreshFragmentState()
    }

    private fun showStyleDialog() {
        styleDialog.show()
    }

    private fun showWarningDialog(event: Event.ShowWarningForStyleAndCnParamsEvent) {
        // On confirm, the deferred style selection is applied with the event's index, item and
        // source, the style dialog closes, and the upload type then changes to 2, in that order.
        val dialog = SimpleActionDialog(context)
        dialog.setListener {
            viewModel.sendIntent(
                UserIntent.SelectDreamStyleIntent(
                    event.styleIdx,
                    event.styleItem,
                    fromUser = true,
                    event.from
                )
            )
            dismissStyleDialog()
            viewModel.sendIntent(UserIntent.ChangeDreamUploadTypeIntent(dreamUploadImageType = 2))
        }
        dialog.show()
    }

    private fun refreshFragmentState() {
        // Active only when the fragment is resumed and its tab is current; pause, resume and tab
        // changes all resend this state.
        viewModel.sendIntent(UserIntent.RefreshFragmentBaseState(resumed && isCurrentTab()))
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both view models come from the map returned by getRequestState, keyed by class.
        // initViewModels then links the edit view model with epViewModel before any intent is
        // sent.
        viewModel = getRequestState().value[DreamEditViewModel2::class.java]

        styleViewModel =
            getRequestState().value[DreamStyleSelectViewModel::class.java]

        viewModel.initViewModels(this, epViewModel)
    }


}
