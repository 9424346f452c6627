/*
 * Shows the user's favorite templates in a two-column staggered grid, opens one on tap, and offers
 * a batch mode for selecting and deleting several at once. The view model drives the screen
 * through three streams. uiState sets the empty hint and the selection controls. editModeState
 * slides the top and bottom bars in or out through one shared ValueAnimator. batchingState shows
 * or hides a hint dialog. User actions go back to the view model through a single click listener
 * that is blocked while a slide runs. Grid video playback goes through ArtworkVideoHelper, which
 * is started on resume, recycled on pause and rescheduled when scrolling stops or new state
 * arrives.
 */
package com.dranonix.art.generator.activity

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import com.dranonix.art.generator.activity.enterActivityHelper.AiExpandEntryHelper
import com.dranonix.art.generator.adapter.FavoriteArtworkAdapter
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ConfirmDialog
import com.dranonix.art.generator.dialog.SimpleMessageDialog
import com.dranonix.art.generator.helper.ArtworkVideoHelper
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.Lazy
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.vm.FavoriteTemplateViewModel
import kotlin.jvm.internal.FunctionAdapter
import app.ui.binding.FavoriteTemplateBinding

class FavoriteTemplateActivity : ArtworkLoadActivity() {

    private val binding: FavoriteTemplateBinding by lazy {
        FavoriteTemplateBinding.inflate(layoutInflater)
    }

    /**
     * Created on first access and returned to the base class through getViewModelHolder; viewModel
     * below reads the same holder, so both obtain view models from one provider.
     */
    private val viewModelHolder: Lazy<ViewModelProvider> = Lazy { ViewModelProvider(this) }

    override fun getViewModelHolder(): Lazy<ViewModelProvider> = viewModelHolder

    private val viewModel: FavoriteTemplateViewModel by lazy {
        viewModelHolder.value.get(FavoriteTemplateViewModel::class.java)
    }

    /**
     * True only between onResume and onPause, and reported to the base class by isActivityActive.
     */
    private var resumed = false
    override fun getContentContainer(): ViewGroup = binding.root

    override fun isActivityActive(): Boolean = resumed
    /**
     * Resolved once in initRecyclerView and then invoked on every scroll step.
     */
    private lateinit var checkForGapMethod: java.lang.reflect.Method
    /**
     * Builds the grid, subscribes to the view model and wires the buttons; the template data
     * itself is requested in onResume, not here.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        initRecyclerView()
        observe()
        setClickListeners()
    }

    //Hint
    private val hintDialog: SimpleMessageDialog by lazy {
        SimpleMessageDialog(this,
            getString(R.string.favorite_template_hint_dialog_title),
            getString(R.string.favorite_template_hint_dialog_desc))
    }

    /**
     * Null until initRecyclerView runs; animateGallery reads the adapter back from the
     * RecyclerView instead.
     */
    private var artworkAdapter: FavoriteArtworkAdapter? = null
    /**
     * Built once by initSlideAnimator and reused for both directions: start runs 0 to 1 and slides
     * the bars in, reverse runs 1 to 0 and slides them out.
     */
    private var slideAnimator: ValueAnimator? = null
    private val animationDuration = 300L

    private fun hideHintDialog(){
        hintDialog.hide()
    }
    private fun collapseBars() {
        // A slide still running is finished first, so an edit-mode change that arrives
        // mid-animation is not dropped.
        if (isAnimating) slideAnimator?.end()
        isAnimating = true
        initSlideAnimator()
        slideAnimator?.reverse()
    }
    /**
     * Unlike collapseBars, an expand request that arrives mid-slide is dropped here rather than
     * finishing the current slide.
     */
    private fun expandBars() {
        if (isAnimating) return
        isAnimating = true
        initSlideAnimator()
        slideAnimator?.start()
    }

    // animation
    private var isAnimating = false
    /**
     * Pixel distances each bar sits off-screen when the animated value is 0; converted once when
     * the activity is constructed.
     */
    private val topOffset = DensityUtils.dpToPx(52f)
    private val bottomOffset = DensityUtils.dpToPx(90f)

    private fun initRecyclerView() {
        artworkAdapter =  FavoriteArtworkAdapter(this, object : FavoriteArtworkAdapter.OnArtworkClickListener{
            override fun onArtworkClick(artwork: Artwork) {
                // The entry tile starts the AI expand flow instead of opening an artwork.
                if(artwork.isAiExpandEntry){
                    AiExpandEntryHelper(this@FavoriteTemplateActivity).start()
                    return
                }
                openArtworkDirect(artwork)
            }
        })
        binding.rv.adapter = artworkAdapter
        binding.rv.layoutManager =StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL)
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener(){
            override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
                super.onScrollStateChanged(recyclerView, newState)
                // Once the list settles, video scheduling reruns for the visible items; any other
                // scroll state cancels pending video work while the list moves.
                if (newState == RecyclerView.SCROLL_STATE_IDLE){
                    animateGallery(false)
                } else {
                    ArtworkVideoHelper.getInstance().cancelPending()
                }
            }
        })

      // With no item animator, changes such as deletions redraw the grid at once without change
      // animations.
      binding.rv.itemAnimator = null

        // Looked up by name on the library class and made accessible, so the second scroll
        // listener can make the staggered layout recheck for gaps between its columns after every
        // scroll step.
        checkForGapMethod = StaggeredGridLayoutManager::class.java.getDeclaredMethod("checkForGaps")
        checkForGapMethod.isAccessible = true
        binding.rv.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                super.onScrolled(recyclerView, dx, dy)
                // 反射调用checkForGaps
                checkForGapMethod.invoke(binding.rv.layoutManager)
            }
        })

        //The initial state is not visible.
        binding.flNavBg.visibility = View.INVISIBLE
        binding.flBottomPanelBg.visibility = View.INVISIBLE
    }
    override fun onResume() {
        super.onResume()
        // Runs on every resume, so the list is reloaded each time the screen returns to the
        // foreground.
        reloadTemplates()
        resumed = true
        // Paired with recycle in onPause, so the helper is bound only while this screen is
        // resumed.
        ArtworkVideoHelper.getInstance().init(this)
    }

    override fun onPause() {
        super.onPause()
        resumed = false
        ArtworkVideoHelper.getInstance().recycle(this)
    }

    private fun reloadTemplates() {
        viewModel.loadData()
    }

    private fun observe() {
        viewModel.uiState.observe(this, LiveDataObserverWrapper {state ->
            applyViewState(state)
            // After each new state is applied, the video schedule is refreshed with a 300 ms
            // delay.
            binding.root.postDelayed({animateGallery(false)}, 300L)
        } )
        // True slides the bars in, false slides them out.
        viewModel.editModeState.observe(this,LiveDataObserverWrapper{isEditMode->
            if (isEditMode) expandBars()
            else collapseBars()
        })
        // Also triggered by the hint button, which sets this value directly.
        viewModel.batchingState.observe(this, LiveDataObserverWrapper{isBatching ->
            if(isBatching){
                showHintDialog()
            }else {
                hideHintDialog()
            }
        })
    }

    private fun setClickListeners() {
         binding.ivManage.setOnClickListener(clickListener)
         binding.ivCloseNav.setOnClickListener(clickListener)
         binding.ivHint.setOnClickListener(clickListener)
         binding.ivBack.setOnClickListener(clickListener)
         binding.rlBtnDelete.setOnClickListener(clickListener)
         binding.ivSelect.setOnClickListener(clickListener)
         binding.tvSelect.setOnClickListener(clickListener)

      //Consume touch events to prevent clicking through the panel
        binding.flNavBg.setOnTouchListener { v, event -> true }
        binding.flBottomPanelBg.setOnTouchListener { v, event -> true }

    }
    /**
     * Shared by every button; any tap is ignored while a bar slide is running.
     */
    private val clickListener = View.OnClickListener{ view->
        if(isAnimating) return@OnClickListener
        if(view == binding.ivManage){
            viewModel.enterBatchMode()
        } else if (view == binding.ivCloseNav) {
            viewModel.exitBatchMode()
        }else if (view == binding.ivHint){
            // Sets the state rather than calling showHintDialog, so the dialog is opened by the
            // batchingState observer.
            viewModel.batchingState.setValue(true)
        }else if (view == binding.ivBack){
            onBackPressed()
        } else if (view == binding.rlBtnDelete) {
            // Deleting needs at least one selected item; the confirm dialog then runs
            // deleteSelectedTemplates only if the user picks Yes.
            if(viewModel.isAnySelected()){
                confirmDelete{
                    deleteSelectedTemplates()
                }
            }else {
                ToastUtils.showResToast(R.string.favorite_template_select_template_for_deleting_firstly)
            }
        }else if (view == binding.ivSelect || view == binding.tvSelect) {
            viewModel.selectAll()
        }
    }

    private fun deleteSelectedTemplates() {
        viewModel.deleteSelected()
        // The success toast is shown as soon as deleteSelected returns; nothing here waits for or
        // checks a result.
        ToastUtils.showResToast(R.string.favorite_template_delete_successfully)
    }

    /**
     * The empty-list hint and the manage button swap visibility, and hasSelectedItems drives the
     * select icon, its label and the delete icon together.
     */
    private fun applyViewState(state: FavoriteTemplateViewModel.UiState){
        if(state.showNoTemplateHint){
            binding.llNoFavoriteItem.visibility = View.VISIBLE
            binding.ivManage.visibility = View.INVISIBLE
        }else {
            binding.llNoFavoriteItem.visibility = View.INVISIBLE
            binding.ivManage.visibility = View.VISIBLE
        }

        binding.ivSelect.setSelected(state.hasSelectedItems());

        if(state.hasSelectedItems()){
            binding.tvSelect.setText(R.string.history_delete_fun_unselect_all);
        }else{
            binding.tvSelect.setText(R.string.history_delete_fun_select_all);
        }

        binding.ivDelete.setSelected(state.hasSelectedItems());
    }

    private fun animateGallery(animate: Boolean) {
        val recyclerView = binding.rv
        val adapter = recyclerView.adapter
        if(adapter is FavoriteArtworkAdapter) {
            val location = IntArray(2)
            recyclerView.getLocationInWindow(location)
            val top = location[1]
            // Bottom extends past the list by the navigation bar height; for example, top 200,
            // height 1600 and a 120 px bar give a bottom of 1920.
            val bottom = top + recyclerView.getHeight() + DensityUtils.getNavigationBarHeight()
            // Both callers pass false for animate.
            ArtworkVideoHelper.getInstance().scheduleEndScroll(recyclerView, adapter.getArtworks(), animate, top, bottom, false)
        }
    }

    private fun initSlideAnimator() {
        if (slideAnimator == null) {
            // Created only on the first slide; later calls keep the same animator and listeners.
            slideAnimator = ValueAnimator.ofFloat(0f, 1f).setDuration(animationDuration)
            slideAnimator!!.addUpdateListener(ValueAnimator.AnimatorUpdateListener { valueAnimator: ValueAnimator -> this.updateSlideAnimation(valueAnimator) })
            slideAnimator!!.addListener(object : AnimatorListenerAdapter() {
                // The one listener serves both directions, so wasVisible tells them apart. An
                // expand starts with the backgrounds invisible and leaves them shown. A collapse
                // starts with them visible and hides them when it ends.
                var wasVisible = false
                override fun onAnimationStart(animation: Animator) {
                    super.onAnimationStart(animation)
                    wasVisible = binding.flNavBg.visibility == View.VISIBLE
                    binding.flNavBg.visibility = View.VISIBLE
                    binding.flBottomPanelBg.visibility = View.VISIBLE
                }

                override fun onAnimationEnd(animation: Animator) {
                    super.onAnimationEnd(animation)
                    //If change form visible to invisible, set as INVISIVLE
                    if (wasVisible) {
                        binding.flNavBg.visibility = View.INVISIBLE
                        binding.flBottomPanelBg.visibility = View.INVISIBLE
                    }
                    // Clears the guard set by expandBars and collapseBars; until this runs,
                    // further expand toggles and every click in clickListener are ignored.
                    isAnimating = false
                }
            })
        }
    }

    /**
     * At value 0 the nav bar sits topOffset above its place and the bottom panel sits bottomOffset
     * below it. At 0.5 each is halfway, and at 1 both rest at translation 0.
     */
    private fun updateSlideAnimation(animator: ValueAnimator) {
        val value = animator.animatedValue
        //0->1
        if (value is Float) {
            binding.clNav.setTranslationY(-topOffset * (1 - value))
            binding.clBottomPanel.setTranslationY(bottomOffset * (1 - value))
        }
    }
    /**
     * Cancel does nothing; the runnable runs only from onConfirm.
     */
    private fun confirmDelete( runnable: Runnable){
        val dialog = ConfirmDialog(
            this,
            getString(R.string.favorite_template_delete_dialog_title),
            getString(R.string.favorite_template_delete_dialog_desc),
            getString(R.string.Cancel),
            getString(R.string.Yes)
        )

        dialog.setListener(object : ConfirmDialog.ConfirmDialogListener{

            override fun onCancel() {
                //nothing
            }

            override fun onConfirm() {
                runnable.run()
            }
        })
        dialog.show()
    }
    private fun showHintDialog(){
        hintDialog.show()
    }

    override fun onBackPressed() {
        //When in the batch mode, if click the back btn or the system back btn, it will return normal mode
        if(viewModel.isBatchOperating()){
            viewModel.exitBatchMode()
        }else{
            // Outside batch mode, back falls through to the normal activity behavior.
            super.onBackPressed()
        }
    }


    /**
     * Adapts a Kotlin lambda to LiveData's Observer. equals and hashCode are defined through the
     * wrapped function, so two wrappers around the same function instance compare equal.
     */
    private class LiveDataObserverWrapper<T>(private val function: (T) -> Unit) : Observer<T>, FunctionAdapter {
        override fun onChanged(t: T) = function.invoke(t)

        override fun getFunctionDelegate(): Function<*> = function

        override fun equals(other: Any?): Boolean {
            return other is Observer<*> && other is FunctionAdapter && getFunctionDelegate() == other.getFunctionDelegate()
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }

    companion object {
        @JvmStatic
        fun start(activity: Activity) {
            // Starts the screen with no extras; its content comes from the view model when it
            // resumes.
            activity.startActivity(Intent(activity, FavoriteTemplateActivity::class.java))
        }

    }
}
