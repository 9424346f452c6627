/*
 * Drives the inpaint tab of the AI edit screen, where the user picks an image, edits its mask in a
 * separate activity, chooses an inpaint mode and a prompt preset or custom prompt, and then
 * submits a task. Each user action becomes a UserIntent sent to InpaintEditViewModel. The view
 * model's uiStateFlow is collected on the main thread and applied by updateUi, and its events
 * LiveData carries one-shot Events that open dialogs, toasts and the loading overlay. The shared
 * aiEditViewModel supplies tab switches, touch events and submit-check results, and receives the
 * finished TaskData. onCreate wires the observers and initialises the view model; onCreateView
 * then builds the views and starts collecting UI state.
 */
package com.dranonix.art.generator.fragment.edit

import android.app.Activity
import android.graphics.Color
import android.graphics.Matrix
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.animation.AnimationUtils
import android.view.animation.LinearInterpolator
import android.widget.LinearLayout
import androidx.core.util.Consumer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.LocalHtmlActivity
import com.dranonix.art.generator.activity.edit.AIEditActivity
import com.dranonix.art.generator.activity.enterActivityHelper.QuadeVelEnterParam
import com.dranonix.art.generator.activity.enterActivityHelper.MediaSelectLaunchBuilder
import com.dranonix.art.generator.activity.inpaint.InPaintActivity
import com.dranonix.art.generator.adapter.layoutmanager.CenterGridLayoutManager
import com.dranonix.art.generator.adapter.ImageWithDescAdapter
import com.dranonix.art.generator.bean.aidream.AIEditTabType
import com.dranonix.art.generator.bean.inpaintedit.Event
import com.dranonix.art.generator.bean.inpaintedit.InpaintModeItem
import com.dranonix.art.generator.bean.inpaintedit.InpaintModeState
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptAreaState
import com.dranonix.art.generator.bean.inpaintedit.InpaintPromptStyleItem
import com.dranonix.art.generator.bean.inpaintedit.TaskBtnState
import com.dranonix.art.generator.bean.inpaintedit.UIState
import com.dranonix.art.generator.bean.inpaintedit.UploadImageState
import com.dranonix.art.generator.bean.inpaintedit.UserIntent
import com.dranonix.art.generator.dialog.InpaintCheckAgainTipDialog
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.dialog.inpaint.InpaintMaskSelectDialog
import com.dranonix.art.generator.dialog.Pix2PixMaskTipDialog
import com.dranonix.art.generator.dialog.NoHairWarning
import com.dranonix.art.generator.helper.VideoPlayHelper
import com.dranonix.art.generator.helper.ShopLauncher
import com.dranonix.art.generator.manager.ProvisionalNoticeManager
import com.dranonix.art.generator.manager.GenerateManager
import com.dranonix.art.generator.repository.taskData.TaskData
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.view.ArrowUpTipView
import com.dranonix.art.generator.view.colorPicker.ColorPickerDialog
import com.dranonix.art.generator.vm.inpaintedit.InpaintEditViewModel
import com.dranonix.art.generator.vm.ActivityResultData
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.BitmapUtil
import com.dranonix.art.generator.utils.AnimationUtils2
import app.toast.AnchoredToast
import app.mask.SessionManager
import app.transform.MaskTransformer
import app.generator.task.TaskErrorCode
import app.ui.binding.InpaintEditBinding
import app.ui.binding.TurboCreateBinding
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlin.math.max

/**
 * Fills the BaseGenerateFragment hooks for ad check, purchase, VIP, reward points, queue mode and
 * generate, mostly by delegating to the inpaint view model.
 */
class InpaintEditFragment : BaseGenerateFragment(){
    companion object{
        /**
         * Grid sizes are fixed once from the screen width: three items per row with four paddings
         * between and around them. For example, a 1080 px screen at density 3 gives PADDING 21, so
         * ITEM_WIDTH is (1080 - 84) / 3 = 332 px.
         */
        private val PADDING = DensityUtils.dp(7f)
        private val ITEM_WIDTH = (DensityUtils.getScreenWidth() - PADDING * 4) / 3
        private val IMAGE_HEIGHT = ITEM_WIDTH
        /**
         * HEIGHT_A is the extra height below each square image in the mode list, where the
         * description text sits.
         */
        private val HEIGHT_A = DensityUtils.dp(30f)

        private val ITEM_WIDTH2 = (DensityUtils.getScreenWidth() - PADDING * 4) / 3
        private val HEIGHT_B = DensityUtils.dp(30f)

        private val MARGIN = DensityUtils.dp(20f)
        /**
         * PRESET_HEIGHT is the minimum height of the preset prompt list: the screen height less
         * the AI edit header and a 20 dp margin.
         */
        private val PRESET_HEIGHT = (DensityUtils.getScreenHeight() - AIEditActivity.getHeaderHeight() - MARGIN).toInt()

        /**
         * Minimum gap, in milliseconds, between two accepted clicks in clickListener.
         */
        private const val CLICK_INTERVAL = 300L

        @JvmStatic
        fun newInstance(quadeVelEditParam: QuadeVelEnterParam?): InpaintEditFragment {
            // The enter parameter travels in the arguments bundle, so onCreate can read it back
            // under the same key.
            val args = Bundle()
            args.putParcelable("quadeVelEditParam", quadeVelEditParam)
            val fragment = InpaintEditFragment()
            fragment.setArguments(args)
            return fragment
        }
    }

    /**
     * When the fragment is attached, the view model is scoped to the activity and shared with
     * anything else that asks the activity for InpaintEditViewModel.
     */
    private val viewModel by lazy {
        (activity?.let { ViewModelProvider(it).get(InpaintEditViewModel::class.java) } ?:
        (getRequestState().value as ViewModelProvider).get(InpaintEditViewModel::class.java))
    }

    /**
     * Inflated on first access with the fragment's own layoutInflater, and the same binding object
     * is then reused for the fragment's lifetime.
     */
    private val binding: InpaintEditBinding by lazy {
        InpaintEditBinding.inflate(layoutInflater)
    }
    /**
     * The mode list shows square cells of IMAGE_HEIGHT with HEIGHT_A added below for the text, and
     * a gradient edge on the selected item.
     */
    private val inpaintModeAdapter = ImageWithDescAdapter(
        ImageWithDescAdapter.Companion.Params(
            itemViewWidth = IMAGE_HEIGHT,
            itemViewHeight = (IMAGE_HEIGHT + HEIGHT_A),
            imageViewHeight = IMAGE_HEIGHT,
            imageViewWidth = IMAGE_HEIGHT,
            defaultTextColorList = listOf(
                Color.parseColor("#BFBFBF"),
                Color.parseColor("#BFBFBF")
            ),
            itemMargin = PADDING / 2,
            tlRadius = 10f,
            trRadius = 10f,
            blRadius = 10f,
            brRadius = 0f,
            selectedEdgeColorList = listOf(
                Color.parseColor("#99A7F5"),
                Color.parseColor("#A685F8")
            )
        ),
        object : ImageWithDescAdapter.Companion.ItemActionListener {
            override fun canLoadImages(): Boolean {
                // Images load only while the fragment is resumed and active; onTabChanged rebinds
                // the list once that becomes true.
                return isResumed && isFragmentActive()
            }
            override fun onItemClick(bean: ImageWithDescAdapter.Companion.ImageItemBean) {
                if (bean is InpaintModeItem) {
                    // Selection is not applied here. The view model receives the mode, and the new
                    // selection comes back through InpaintModeState.
                    viewModel.sendIntent(UserIntent.SelectInpaintModeIntent(bean.inpaintMode))
                }
            }

            override fun onIntroButtonClick(bean: ImageWithDescAdapter.Companion.ImageItemBean, vIntroBtn: View) {
                when(bean){
                    is InpaintModeItem->{
                        val location = IntArray(2)
                        vIntroBtn.getLocationOnScreen(location)
                        val rootLocation = IntArray(2)
                        binding.root.getLocationOnScreen(rootLocation)
                        // A button in the upper half of the screen gets its tip below it, and one
                        // in the lower half gets it above. Screen coordinates are made relative to
                        // the root by subtracting the root's location. For example, a 40 px button
                        // at screen (500, 400) under a root at (0, 200) anchors at x = 520 and y =
                        // 200 plus the button height.
                        if (location[1] < DensityUtils.getScreenHeight() / 2){
                            showIntroTip(bean.introduction, location[0] - rootLocation[0] + vIntroBtn.width /2f, (location[1] - rootLocation[1]) + vIntroBtn.height.toFloat(), Gravity.BOTTOM)
                        }
                        else{
                            showIntroTip(bean.introduction, location[0] - rootLocation[0] + vIntroBtn.width /2f, (location[1] - rootLocation[1]).toFloat(), Gravity.TOP)
                        }
                    }
                }
            }

        }
    )

    private val presetAdapter = ImageWithDescAdapter(
        ImageWithDescAdapter.Companion.Params(
            itemViewWidth = ITEM_WIDTH2,
            itemViewHeight = (ITEM_WIDTH2 + HEIGHT_B),
            imageViewHeight = ITEM_WIDTH2,
            imageViewWidth = ITEM_WIDTH2,
            defaultTextColorList = listOf(
                Color.parseColor("#BFBFBF"),
                Color.parseColor("#BFBFBF")
            ),
            itemMargin = PADDING / 2,
            tlRadius = 10f,
            trRadius = 10f,
            blRadius = 10f,
            brRadius = 0f,
            selectedEdgeColorList = listOf(
                Color.parseColor("#99A7F5"),
                Color.parseColor("#A685F8")
            ),
        ),
        object : ImageWithDescAdapter.Companion.ItemActionListener {
            override fun canLoadImages(): Boolean {
                return isResumed && isFragmentActive()
            }

            override fun onItemClick(bean: ImageWithDescAdapter.Companion.ImageItemBean) {
                if (bean is InpaintPromptStyleItem){
                    // The prompt-input sentinel item opens the custom prompt editor instead of
                    // selecting a preset style.
                    if (bean.identifier  == "IDENTIFIER_PROMPT_INPUT_ITEM"){
                        viewModel.sendIntent(UserIntent.ClickBtnCustomPromptIntent)
                    }
                    else{
                        viewModel.sendIntent(UserIntent.SelectInpaintPromptStyleIntent(bean.identifier))
                    }
                }
            }

            override fun onIntroButtonClick(
                bean: ImageWithDescAdapter.Companion.ImageItemBean,
                view: View
            ) {
                super.onIntroButtonClick(bean, view)
            }

        }
    )

    /**
     * Reusable buffer for getLocationOnScreen in isTouchInside, so touch checks allocate no
     * arrays.
     */
    private val selectedRect = IntArray(2)
    /**
     * Filled on each ACTION_DOWN with the two lists whose area counts as in-list.
     */
    private val touchViews = arrayOfNulls<View>(2)
    private var lastClickTime = 0L

    private var loadingFlag = false

    private val clickListener by lazy {
        View.OnClickListener {
            val currentTime = System.currentTimeMillis()
            // A click is dropped if it comes within 300 ms of the previous click or while
            // loadingFlag is set. A dropped click still resets lastClickTime, so steady rapid
            // tapping keeps being ignored. For example, taps at 0, 200 and 450 ms: the first
            // passes, the second is dropped and resets the time to 200, and the third is dropped
            // because 250 < 300.
            if(currentTime - lastClickTime < CLICK_INTERVAL || loadingFlag){
                lastClickTime = currentTime
                return@OnClickListener
            } else{
                lastClickTime = currentTime
            }
            with(binding){
                when(it){
                    uploadImageButton->{
                        onReplaceImage()
                    }
                    replaceImageButton->{
                        onReplaceImage()
                    }
                    editImageCard->{
                        onModifyMask()
                    }
                    modifyMaskButton->{
                        onModifyMask()
                    }
                    promptText->{
                        onShowPromptInput()
                    }
                    colorEdge->{
                        viewModel.sendIntent(UserIntent.ShowColorPickerIntent)
                    }
                    colorValue->{
                        viewModel.sendIntent(UserIntent.ShowColorPickerIntent)
                    }
                    hairColorButton->{
                        viewModel.sendIntent(UserIntent.ShowColorPickerIntent)
                    }
                    hairColorHint->{
                        val location = IntArray(2)
                        hairColorHint.getLocationOnScreen(location)
                        val rootLocation = IntArray(2)
                        binding.root.getLocationOnScreen(rootLocation)
                        val intro = getString(R.string.inpaint_hair_color_tip)
                        // The hair colour hint always puts its tip above the hint, anchored at its
                        // horizontal centre and top edge.
                        showIntroTip(intro, location[0] - rootLocation[0] + hairColorHint.width /2f, (location[1] - rootLocation[1]).toFloat(), Gravity.TOP)
                    }
                }
            }
        }
    }

    /**
     * One-shot flag so the upload pulse animation starts only on the first upload-image state.
     */
    private var imageSet = false

    /**
     * Holds the uiStateFlow collection so it can be cancelled with the view, or replaced if views
     * are built again.
     */
    private var uiStateJob: Job? = null

    /**
     * promptCache holds the upload image path last loaded into userImage, and maskCache holds the
     * mask path last loaded into imageMask. Glide reloads only when a path changes.
     */
    private var promptCache: String? = null
    private var maskCache: String? = null

    private fun onModifyMask() {
        // Reopens the mask editor on the image the view model currently holds.
        enterMaskEdit(viewModel.getUploadImagePath2())
    }

    private fun onReplaceImage() {
        // Launches the media selector with request code 35.
        MediaSelectLaunchBuilder(requireActivity(), 35).start()
    }

    private fun onShowPromptInput(){
        // The prompt editor's visibility is owned by the view model; these two calls only ask it
        // to open or close.
        viewModel.sendIntent(UserIntent.ShowInpaintPromptInputViewIntent(true))
    }

    private fun quitPromptInput(){
        viewModel.sendIntent(UserIntent.ShowInpaintPromptInputViewIntent(false))
    }

    private fun enterMaskEdit(imagePath: String?) {
        activity?.let {
            // Starts the mask editor with request code 1001; its result comes back through
            // onGenerateResult.
            InPaintActivity.startWithDefault(it, imagePath, true, 1001)
        }
    }

    private fun showWarnUsePreset(event: Event.WarnUsePresetInsteadOfCustomPrompt){
        val tipDlg = ConfirmDialog(context, getString(R.string.use_pix_to_pix_style_tip), getString(R.string.use_pix_to_pix_style_tip_cancel), getString(
            R.string.use_pix_to_pix_style_tip_done))
        tipDlg.setListener(object: ConfirmDialog.ConfirmDialogListener{
            override fun onCancel() {

            }

            override fun onConfirm() {
                // Only confirm runs agreeCb, which may be null; cancel leaves everything as it
                // was.
                event.agreeCb?.run()
            }
        })
        tipDlg.show()
    }

    private fun showTextArtBusyState() {
        // Puts the generator's stop tip in place of the prompt and disables both the prompt and
        // the create button. It also grows the prompt to 80 dp and allows several lines so the tip
        // fits.
        binding.promptText.text = GenerateManager.getInstance().getStopTipText()
        binding.createArea.root.visibility = View.VISIBLE
        binding.promptText.isClickable = false
        binding.promptText.isEnabled = false
        binding.createArea.rlBtnCreate.isClickable = false
        binding.createArea.rlBtnCreate.isSelected = false
        val layoutParams = binding.promptText.layoutParams
        layoutParams.height = DensityUtils.dp(80f)
        binding.promptText.layoutParams = layoutParams
        binding.promptText.setSingleLine(false)
    }

    private fun warnChangingInpaintMode() {
        AnchoredToast(binding.createArea.rlBtnCreate).setText(getString(R.string.fragment_inpaint_warn_changing_inpaint_mode)).show()
    }

    private fun warnNoFace() {
        AnchoredToast(binding.createArea.rlBtnCreate).setText(getString(R.string.ai_hair_warn_no_face)).show()
    }

    private fun warnNoImage() {
        AnchoredToast(binding.createArea.rlBtnCreate).setText(getString(R.string.fragment_inpaint_please_upload_image)).show()
        // Scrolls to the top, where the upload area sits, so the missing image is in view.
        binding.scrollView.smoothScrollTo(0, 0)
    }

    private fun warnNoPrompt() {
        AnchoredToast(binding.createArea.rlBtnCreate).setText(getString(R.string.fragment_inpaint_please_input_prompt)).show()
    }

    private fun startUploadAnim() {
        AnimationUtils2.pulseScale(binding.uploadImageAnimLayout, 1.05f)
    }

    private fun showIntroTip(intro: String, arrowRefX: Float, arrowRefY: Float, arrowDir: Int){
        when(arrowDir){
            Gravity.TOP-> binding.arrowUp.show(intro, arrowRefX, arrowRefY)
            Gravity.BOTTOM-> {
                // Only the down-arrow tip is shifted left by half the arrow width; the up-arrow
                // tip takes the reference point as given.
                binding.arrowDown.show(intro, arrowRefX - ArrowUpTipView.getArrowWidth() / 2, arrowRefY)
            }
        }
    }

    private fun onCheckSubmitResult(result: TaskErrorCode) {
        if (!isFragmentActive()) return
        // The clear-all code empties the custom prompt through the view model. The other illegal
        // prompt and image codes switch to the busy state only while GenerateManager reports it is
        // stopped.
        if (result == TaskErrorCode.ILLEGAL_PROMPT_CLEAR_ALL) {
            viewModel.sendIntent(UserIntent.InputCustomPromptIntent(""))
        }
        else if(result == TaskErrorCode.ILLEGAL_PROMPT || result == TaskErrorCode.ILLEGAL_TRANSLATE_PROMPT || result == TaskErrorCode.ILLEGAL_IMAGE){
            if(GenerateManager.getInstance().isStopped) {
                showTextArtBusyState()
            }
        }
    }

    private fun onTouchEvent(event: MotionEvent?) {
        // Tips are hidden on every touch event, but only ACTION_DOWN goes on to update
        // touchInList.
        hideArrowTips()
        if(event?.action != MotionEvent.ACTION_DOWN) return
        touchViews[0] = binding.inpaintModeList
        touchViews[1] = binding.inpaintPromptList
        var isInside = false
        // The down counts as in-list if it falls inside either list. A null slot counts as
        // outside.
        touchViews.forEach {
            isInside = isInside || isTouchInside(it, event)
        }
        // The result is published to the shared view model, which owns any use of it.
        aiEditViewModel.touchInList.value = isInside
    }

    private fun hideArrowTips(){
        listOf(binding.arrowUp, binding.arrowDown).forEach {
            it.visibility = View.GONE
        }
    }

    private fun onMaskSelectCancel(cb: Consumer<Boolean>?) {
        // Whichever of the dialog's two callbacks fires, the answer is passed on as true for the
        // first and false for the second; a null consumer ignores both.
        InpaintMaskSelectDialog.show(requireContext(), {
            cb?.accept(true)
        }, {
            cb?.accept(false)
        })

    }

    private fun showCheckParamsDialog(event: Event.ShowCheckParamsDialogEvent) {
        context?.let {
            // Accept runs okCb to continue. Reject sends the user back to the mask editor, and
            // dismiss does nothing.
            InpaintCheckAgainTipDialog.show(it, event.inpaintModeName, event.imagePath, event.maskPath, object : InpaintCheckAgainTipDialog.InpaintCheckCallback{
                override fun onAccept() {
                    event.okCb?.run()
                }

                override fun onReject() {
                    onModifyMask()
                }

                override fun onDismiss() {

                }
            })
        }
    }

    private fun showHairDetectWarning(event: Event.ShowHairDetectWarningDialogEvent) {
        context?.let {
            // The first action lets the user pick another image; continueSubmitCb is passed
            // through unchanged for the warning to call.
            NoHairWarning.showWarning(it, event.hairErrorCode, {
                onReplaceImage()
            }, event.continueSubmitCb)
        }
    }

    private fun showColorPicker(event: Event.ShowColorPickerEvent) {
        activity?.let {
            // The picked colour is kept only on confirm; cancel leaves the hair colour as it was.
            ColorPickerDialog.Builder(it, event.color).setListener(object : ColorPickerDialog.ColorDialogListener {
                override fun onColorChanged(color: Int) {

                }

                override fun onConfirm(color: Int) {
                    // The colour is not stored here; the view model gets it and reflects it back
                    // in UI state.
                    viewModel.sendIntent(UserIntent.ChangeHairColorIntent(color))
                }

                override fun onCancel(color: Int) {

                }
            }).build().show()
        }
    }

    private fun ensureImageShown(){
        if (imageSet) return
        imageSet = true
        // The pulse runs only on this first call. onTabChanged restarts it each time the tab
        // becomes visible.
        startUploadAnim()
    }

    private fun isTouchInside(view: View?, event: MotionEvent?) : Boolean{
        if (view == null) return false
        val rawX = event?.rawX ?: return false
        val rawY = event.rawY
        view.getLocationOnScreen(selectedRect)
        // Compares raw screen coordinates with the view's on-screen bounds, inclusive on all
        // edges. For example, a view at y = 500 with height 700 contains rawY 1200 but not 1201.
        return (rawX in selectedRect[0].toFloat()..(selectedRect[0]+ view.width).toFloat() &&
                rawY >= selectedRect[1] && rawY <= (selectedRect[1] + view.height))
    }


    private fun startLoadingView(){
        with(binding){
            loadingContainer.visibility = View.VISIBLE
            // A half-transparent black layer covers the content while the loading icon animates.
            loadingContainer.setBackgroundColor(Color.parseColor("#80000000"))
            val anim = AnimationUtils.loadAnimation(context, R.anim.loading)
            // A linear interpolator keeps the loading animation at a constant speed.
            anim.interpolator = LinearInterpolator()
            binding.loadingIcon.startAnimation(anim)
            // swallows clicks while loading
            loadingContainer.setOnClickListener { }
        }
    }
    private fun hideLoadingView(){
        binding.loadingContainer.visibility = View.GONE
        // Clearing the animation stops it from running while the overlay is hidden.
        binding.loadingIcon.clearAnimation()
    }

    private fun showPix2PixMaskTip(event: Event.ShowPix2PixMaskTipDialogEvent) {
        Pix2PixMaskTipDialog(requireContext(), event.quadeVelStyleItemList).show()
    }

    override fun runAfterAdCheck(submitTaskCb: Runnable) {
        // The flow gets the notice board's type and mode of the task and returns true when a
        // notice (or a server-state or stop-service dialog) blocks it.
        val checkSizeFlow = { width: Int, height: Int ->
            !ProvisionalNoticeManager.getInstance().canShowNoticeMode(requireContext(), width, height)
        }
        // The submit callback and the size check both go to the view model, which runs the
        // parameter checks.
        viewModel.sendIntent(UserIntent.CheckTaskParamsIntent(submitTaskCb, checkSizeFlow))
    }

    override fun requestPurchase() {
        activity?.let {
            // Purchase and VIP open the same shop. They differ only in request code, 202 against
            // 201, so their results can be told apart.
            ShopLauncher(it)
                .setFromType(3)
                .setFromType2(6)
                .setRequestCode(202)
                .startForResult()
        }
    }

    override fun requestVip() {
        activity?.let {
            ShopLauncher(it)
                .setFromType(3)
                .setFromType2(6)
                .setRequestCode(201)
                .startForResult()
        }
    }

    override fun getBinding(): TurboCreateBinding {
        // The base class drives the shared create button area through this binding.
        return binding.createArea
    }

    override fun getRewardPoints() = viewModel.getPointsDemand()

    override fun onGenerateResult(resultData: ActivityResultData) {
        // The base class handles the result first. After that, only results with RESULT_OK are
        // used here, and only while the fragment is still active.
        super.onGenerateResult(resultData)
        if (!isFragmentActive()) return
        val resultCode = resultData.resultCode
        val requestCode = resultData.requestCode
        val data = resultData.data
        if(resultCode != Activity.RESULT_OK) return
        if(requestCode == 1001 && data != null){
            // The media selector answers on 1001 too: its picked image goes on to the mask editor.
            data.getStringExtra("imageCropResultBean")?.let { enterMaskEdit(it); return }
            // An image path in the session with no style name raises inpaintReturnEvent on the
            // shared view model.
            if (!TextUtils.isEmpty(SessionManager.getInstance().getImagePath()) && TextUtils.isEmpty(SessionManager.getInstance().getStyleName())){
                aiEditViewModel.inpaintReturnEvent.value = true
            }
            // When the mask editor reports it closed, the session's image path, style name and
            // selected modes are passed to the view model as the new input.
            if(data.getBooleanExtra("close_in_paint_ac", false)){
                viewModel.sendIntent(UserIntent.ReceiveImageResultIntent(SessionManager.getInstance().getImagePath(), SessionManager.getInstance().getStyleName(), SessionManager.getInstance().getSelectedModes()))
            }
        }
    }

    override fun supportsTurboQueue() = viewModel.showFreeChannelInGeneral()

    override fun isVipOnly() = viewModel.isVipFeatureUsed()

    override fun generate() {
        // The view model calls back with the built TaskData. The current queue mode is stamped on
        // it, and it is posted to the shared view model as the pending task.
        viewModel.sendIntent(UserIntent.SubmitTaskIntent { taskData: TaskData ->
            taskData.taskChannel = getQueueMode()
            if (taskData.inpaintEditInput?.inpaintMode == "general") {
                aiEditViewModel.pendingTask.value = taskData
            } else {
                aiEditViewModel.pendingTask.value = taskData
            }
        })
    }

    override val tabType: AIEditTabType get() {
        return AIEditTabType.AI_INPAINT
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Observers are attached before the view model is initialised with the parameter from
        // newInstance, which is null if none was given.
        observeLiveData()
        viewModel.sendIntent(UserIntent.InitializeIntent(arguments?.getParcelable<QuadeVelEnterParam>("quadeVelEditParam")))
    }

    private fun observeLiveData() {
        // These observers use getLifecycleOwner from the base class, so they are tied to its
        // lifetime rather than to the view's.
        aiEditViewModel.scrollEvent.observe(getLifecycleOwner(), {
            onCheckSubmitResult(it)
        })
        aiEditViewModel.editTabType.observe(getLifecycleOwner(), {
            onTabChanged(it)
        })
        aiEditViewModel.touchEvent.observe(getLifecycleOwner(), {
            onTouchEvent(it)
        })
        aiEditViewModel.replaceImageEvent.observe(getLifecycleOwner(),{
            onReplaceImageRequested()
        })

        viewModel.events.observe(getLifecycleOwner(), {
            // Only values of type Event are handled; anything else on the events stream is
            // ignored.
            if (it is Event)
            onEvent(it)
        })
    }

    private fun onTabChanged(it: AIEditTabType?) {
        // When this tab is hidden or inactive, video playback is released, but only while a
        // context exists, and nothing else happens.
        if(!isResumed || !isFragmentActive()){
            if(context != null){
                VideoPlayHelper.release()
            }
            return
        }
        // Rebinding both lists lets their canLoadImages check, which matches the one above, now
        // pass so images load.
        inpaintModeAdapter.notifyDataSetChanged()
        presetAdapter.notifyDataSetChanged()
        startUploadAnim()
        context?.let {
            VideoPlayHelper.playAll()
        }
    }

    private fun onReplaceImageRequested(){
        // A replace request from the shared view model is ignored once the fragment is inactive.
        if (!isFragmentActive()) return
        onReplaceImage()
    }

    private fun onEvent(event: Event) {
        when(event){
            // Object events compare by identity; events that carry data match by type and are
            // handed on whole.
            Event.QuitGeneralPromptInputStateEvent->{
                quitPromptInput()
            }
            Event.WarnNoImageEvent->{
                warnNoImage()
            }
            Event.WarnNoPromptEvent->{
                warnNoPrompt()
            }
            Event.WarnChangingInpaintModeEvent->{
                warnChangingInpaintMode()
            }
            Event.WarnNoFaceEvent->{
                warnNoFace()
            }
            is Event.ShowPix2PixMaskTipDialogEvent->{
                showPix2PixMaskTip(event)
            }
            is Event.WarnUsePresetInsteadOfCustomPrompt->{
                showWarnUsePreset(event)
            }
            is Event.EnterMaskEditEvent->{
                enterMaskEdit(event.userImagePath)
            }
            is Event.ShowCheckParamsDialogEvent->{
                showCheckParamsDialog(event)
            }
            is Event.ShowLoadingEvent->{
                if (event.show) startLoadingView() else hideLoadingView()
            }
            is Event.ShowHairDetectWarningDialogEvent->{
                showHairDetectWarning(event)
            }
            is Event.ShowColorPickerEvent->{
                showColorPicker(event)
            }
            is Event.ShowUseAutoMaskDialogEvent->{
                onMaskSelectCancel(event.ansConsumer)
            }
            else -> {}
        }
    }

    private fun onModeStateChanged(state: InpaintModeState?){
        if (state == null) return
        // Items are set before the selected identifier, so the selection applies to the new list.
        inpaintModeAdapter.setItems(state.inpaintModeItemList)
        inpaintModeAdapter.setSelectedIdentifier(state.selectedInpaintMode)
    }

    private fun onPromptAreaChanged(state: InpaintPromptAreaState?) {
        if (state == null) return
        if(state.show){
            binding.promptTitleLayout.visibility = View.VISIBLE
            binding.promptFuncArea.visibility = View.VISIBLE
            presetAdapter.setItems(state.promptPresetState?.presetPromptItemList)
            presetAdapter.setSelectedIdentifier(state.promptPresetState?.presetPromptItemId)
            state.promptPresetState?.presetPromptItemList?.let {
                // Rows are size / 3 rounded up. For example, 7 presets give 2 + 1 = 3 rows, and
                // the list height becomes the larger of PRESET_HEIGHT and 3 rows of ITEM_WIDTH2 +
                // HEIGHT_B.
                val line = it.size / 3 + if(it.size % 3 == 0) 0 else 1
                val layoutParams = binding.inpaintPromptList.layoutParams
                layoutParams.height = max(PRESET_HEIGHT, line * (ITEM_WIDTH2 + HEIGHT_B) )
                binding.inpaintPromptList.layoutParams = layoutParams
            }
            binding.promptText.visibility = if (state.showTextView) View.VISIBLE else View.GONE
            binding.inpaintPromptList.visibility = if (state.showPresetList) View.VISIBLE else View.GONE

            binding.promptText.visibility = if(state.showPromptTextView) View.VISIBLE else View.GONE
            binding.inpaintPromptList.visibility = if(state.showPresetPromptList) View.VISIBLE else View.GONE
            // The adapter also receives the prompt, alongside the text view.
            presetAdapter.setPromptText(state.promptEditState?.prompt)
            binding.promptText.hint = state.promptEditState?.hint
            binding.promptText.text = state.promptEditState?.prompt ?: ""
        }
        else{
            binding.promptTitleLayout.visibility = View.GONE
            binding.promptFuncArea.visibility = View.GONE
        }
    }

    private fun onTaskBtnChanged(state: TaskBtnState?){
        if(state == null) return
        val taskArea = binding.createArea
        // enableCreateTaskBtn is nullable, and only true selects the button; null counts as false.
        taskArea.rlBtnCreate.isSelected = state.enableCreateTaskBtn == true
        taskArea.rlBtnCreate.setUseRewardPoints(state.pointsDemand)
        taskArea.clTurbo.visibility = if(state.showFreeChannelBtn) View.VISIBLE else View.GONE
    }

    private fun updateUi(state: UIState) {
        // The state sections are applied in this order, and the base class's own updateUi runs
        // last.
        onModeStateChanged(state.inpaintModeState)
        onUploadImageChanged(state.uploadImageState)
        onPromptAreaChanged(state.inpaintPromptState)
        onTaskBtnChanged(state.taskBtnState)
        updateUi()
    }

    private fun onUploadImageChanged(state: UploadImageState?) {
        if(state == null) return
        // Any non-null upload state counts as the image area being shown, which starts the
        // one-time pulse.
        ensureImageShown()
        with(binding){
            uploadImageButton.visibility = if(state.showUploadImageBtn) View.VISIBLE else View.GONE
            // A null showImageView hides the image card like false.
            if (state.showImageView == true){
                editImageCard.visibility = View.VISIBLE
                if (!TextUtils.equals(promptCache, state.uploadImagePath)) {
                    Glide.with(userImage).load(state.uploadImagePath).into(userImage)
                    promptCache = state.uploadImagePath
                }
                if (!TextUtils.equals(maskCache, state.maskImagePath)){
                    // The mask is drawn through MaskTransformer using the scale from
                    // computeMatrix, so it lines up with the image.
                    Glide.with(imageMask).load(state.maskImagePath).transform(MaskTransformer(imageMask.context, computeMatrix(state))).into(imageMask)
                    maskCache = state.maskImagePath
                }

            }
            else{
                editImageCard.visibility = View.GONE
            }

            replaceImageButton.visibility = if(state.showReplaceImageBtn) View.VISIBLE else View.GONE
            modifyMaskButton.visibility = if(state.showModifyMaskBtn) View.VISIBLE else View.GONE
        }
    }

    private fun computeMatrix(state: UploadImageState): Matrix {
        val matrix = Matrix()
        val size = BitmapUtil.size(state.uploadImagePath)
        val maskSize = BitmapUtil.size(state.maskImagePath)
        // If either file has a zero size on either axis, the identity matrix is returned and the
        // mask is drawn unscaled.
        if(size[1] == 0 || size[0] == 0 || maskSize[0] == 0 || maskSize[1] == 0){
            return matrix
        }
        // The mask is scaled per axis to the image size, with index 0 as the x axis. For example,
        // a 1024 x 768 image with a 512 x 384 mask gives scale (2, 2).
        matrix.setScale(1f * size[0] / maskSize[0], 1f * size[1] / maskSize[1])
        return matrix
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // Views are sized and their lists attached before the listeners are set and UI state
        // collection starts, so the first state finds everything in place.
        setupViews()
        initClickListeners()
        observeViewModel()
        return binding.getRoot()
    }

    override fun onDestroyView() {
        // Stops the collection so updateUi never runs against views that are gone.
        uiStateJob?.cancel()
        uiStateJob = null
        super.onDestroyView()
    }

    override fun onPause() {
        super.onPause()
        // Leaving the screen always closes the prompt editor.
        quitPromptInput()
    }

    private fun setupViews(){
        resizeViews()
        initInpaintModeList()
        initPresetList()
        // The gradient is applied to the three section titles, and each is redrawn at once.
        listOf(binding.promptTitle, binding.uploadImageTitle, binding.inpaintModeTitle).forEach {
            TextViewUtil.applyDefaultGradient(it)
            it.invalidate()
        }
    }

    private fun initInpaintModeList(){
        // Two rows that scroll sideways, matching the list height of two item rows set in
        // resizeViews.
        binding.inpaintModeList.layoutManager = CenterGridLayoutManager(requireContext(), 2,
            LinearLayout.HORIZONTAL, false)
        binding.inpaintModeList.adapter = inpaintModeAdapter
        // Video in the mode list plays only while the fragment is resumed and active.
        VideoPlayHelper.register(binding.inpaintModeList, false) {
            isResumed && isFragmentActive()
        }

    }

    private fun initPresetList(){
        // Three columns that scroll down, matching the row count used in onPromptAreaChanged.
        binding.inpaintPromptList.layoutManager = StaggeredGridLayoutManager(3, StaggeredGridLayoutManager.VERTICAL)
        binding.inpaintPromptList.adapter = presetAdapter
    }

    private fun resizeViews(){
        // The image card and its two buttons are squares of ITEM_WIDTH, the same cell size as the
        // grids.
        listOf(binding.editImageCard, binding.modifyMaskButton, binding.replaceImageButton).forEach {
            val layoutParams = it.layoutParams
            layoutParams.height = ITEM_WIDTH
            layoutParams.width = ITEM_WIDTH
            it.layoutParams = layoutParams
        }

        val layoutParams = binding.inpaintModeList.layoutParams
        // The mode list height fits exactly two rows of image plus text.
        layoutParams.height = (IMAGE_HEIGHT + HEIGHT_A) * 2
        binding.inpaintModeList.layoutParams = layoutParams

        val paramsExtraPrompt = binding.inpaintPromptList.layoutParams
        // The preset list starts at its minimum height; onPromptAreaChanged grows it to fit its
        // rows.
        paramsExtraPrompt.height = PRESET_HEIGHT
        binding.inpaintPromptList.layoutParams = paramsExtraPrompt
    }

    private fun initClickListeners(){
        // All nine views share the one debounced listener, which dispatches on the clicked view.
        listOf(binding.uploadImageButton, binding.editImageCard, binding.replaceImageButton, binding.modifyMaskButton, binding.promptText, binding.colorEdge, binding.colorValue, binding.hairColorButton, binding.hairColorHint).forEach {
            it.setOnClickListener(clickListener)
        }

        // Only the key phrase within the terms text is clickable; it opens the user agreement.
        TextViewUtil.setClickableText(
            binding.termsOfUse,
            getString(R.string.use_create_terms_for_usage_tip),
            getString(R.string.use_create_terms_for_usage_tip_click_key),
            Color.parseColor("#A685F8"))
        {
            LocalHtmlActivity.openUserAgreement(requireActivity())
        }
    }

    private fun observeViewModel() {
        // The collection is cancelled in onDestroyView. Collection runs on the main thread
        // because updateUi touches views.
        uiStateJob?.cancel()
        // A new scope on the main dispatcher is launched here, and each emitted UIState is applied
        // in full by updateUi.
        uiStateJob = CoroutineScope(Dispatchers.Main).launch {
            viewModel.uiStateFlow.collect{
                updateUi(it)
            }
        }
    }

}
