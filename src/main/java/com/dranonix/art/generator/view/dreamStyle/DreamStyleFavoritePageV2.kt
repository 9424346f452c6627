/*
 * Shows the user's favourite dream styles in a horizontal list, or a tip when there are none, plus
 * a button that asks the view model for more styles. bind() fetches DreamStyleSelectViewModel and
 * starts collecting its uiState on the main dispatcher. Each emission is rendered only while the
 * favourites tab is selected, and renderState switches between the list and the empty tip.
 * Collection stops when the view leaves the window and restarts on reattach once a view model
 * exists. setCb wraps an outside listener so that only clicks and located events reach it.
 */
package com.dranonix.art.generator.view.dreamStyle

import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.RelativeLayout
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter5
import com.dranonix.art.generator.bean.aidream.dreamedit.style.FavorPageUIState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.UIState
import com.dranonix.art.generator.bean.aidream.dreamedit.style.UserIntent
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.vm.dream.style.DreamStyleSelectViewModel
import host.IViewModelProvider
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.ui.binding.DreamStyleFavoriteBinding

class DreamStyleFavoritePageV2(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : RelativeLayout(context, attrs, defStyleAttr) {
    /**
     * Inflated and attached to this layout first, because styleAdapter below is built from
     * binding.styleList.
     */
    private val binding = DreamStyleFavoriteBinding.inflate(LayoutInflater.from(getContext()), this, true)
    private lateinit var viewModel: DreamStyleSelectViewModel
    private val styleAdapter = DreamStyleAdapter5(context, binding.styleList)
    /**
     * Null means nothing is collecting; onDetachedFromWindow resets it to null so
     * onAttachedToWindow knows to start again.
     */
    private var observeJob: Job? = null

    init {
        setupAdapter()
        setupClickListener()
    }

    /**
     * Must run before the more-style button is used. Each call restarts the collection of
     * uiState.
     */
    fun bind(vmProvider: IViewModelProvider) {
        // getRequestState() yields a lazy provider; .value resolves it before the view model is
        // looked up.
        viewModel = vmProvider.getRequestState().value.get(DreamStyleSelectViewModel::class.java)
        observeViewModel()
    }

    private fun setupClickListener() {
        binding.moreStyleButton.setOnClickListener {
            // A tap inside the throttle window returns without sending any intent.
            if (ClickUtil.isThrottledDefault()) return@setOnClickListener
            viewModel.sendIntent(UserIntent.ClickMoreStyleIntent)
        }
    }

    private fun setupAdapter() {
        binding.styleList.adapter = styleAdapter
    }

    private fun observeViewModel() {
        // Cancelling first keeps repeated bind calls from leaving two collectors rendering into
        // the same views.
        observeJob?.cancel()
        // The scope is new and tied to no lifecycle, so observeJob is the only handle for stopping
        // it; Main is needed because rendering touches views.
        observeJob = CoroutineScope(Dispatchers.Main).launch {
            viewModel.uiState.collect(FavorStateCollector(this@DreamStyleFavoritePageV2))
        }
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Skips the restart before bind has run, and also when bind already launched a job before
        // the first attach.
        if (::viewModel.isInitialized && observeJob == null) {
            observeViewModel()
        }
    }

    override fun onDetachedFromWindow() {
        observeJob?.cancel()
        observeJob = null
        super.onDetachedFromWindow()
    }

    private fun showFavorList(favorPageUIState: FavorPageUIState) {
        binding.styleList.visibility = VISIBLE
        binding.moreStyleButton.visibility = VISIBLE
        binding.addFavoriteTip.visibility = INVISIBLE

        // With a null list only the visibilities change; renderState calls this only for a
        // non-empty list.
        favorPageUIState.favorStyleList?.let { styles ->
            if (styles.size > 3) {
                binding.styleList.layoutManager = GridLayoutManager(context, 2, GridLayoutManager.HORIZONTAL, false)
            } else {
                binding.styleList.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
            }
            styleAdapter.setItems(styles, favorPageUIState.styleType)
            // Primary and secondary selections are passed by stylesId, and either may be null when
            // nothing is selected.
            styleAdapter.setSelectedStyle(favorPageUIState.selectedDreamStyleItem?.stylesId, favorPageUIState.selectedSecondaryDreamStyle?.stylesId)
            // A negative index means there is no current style to scroll to.
            if (favorPageUIState.curStyleIdx >= 0) {
                binding.styleList.smoothScrollToPosition(favorPageUIState.curStyleIdx)
            }
        }
    }

    private fun showEmptyState() {
        binding.styleList.visibility = INVISIBLE
        binding.moreStyleButton.visibility = INVISIBLE
        binding.addFavoriteTip.visibility = VISIBLE
    }

    private fun renderState(favorPageUIState: FavorPageUIState) {
        // A null list and an empty list both show the empty tip.
        if (!favorPageUIState.favorStyleList.isNullOrEmpty()) {
            showFavorList(favorPageUIState)
        } else {
            showEmptyState()
        }
    }

    /**
     * A null listener is allowed; the wrapper then forwards nothing.
     */
    fun setCb(l: DreamStyleAdapter5.Companion.OnStyleActionListener?) {
        styleAdapter.setListener(StyleItemListenerWrapper(l))
    }

    private class StyleItemListenerWrapper(val l: DreamStyleAdapter5.Companion.OnStyleActionListener?) :
        DreamStyleAdapter5.Companion.OnStyleActionListener {
        override fun onStyleClick(dreamStyleItem: DreamStyleItem, position: Int) {
            l?.onStyleClick(dreamStyleItem, position)
        }

        override fun onStyleLongClick(dreamStyleItem: DreamStyleItem) {
            // Long press has no action on the favorites page.
        }

        override fun onStyleLocated(
            dreamStyleItem: DreamStyleItem,
            viewRect: Rect,
        ) {
            l?.onStyleLocated(dreamStyleItem, viewRect)
        }
    }

    /**
     * Emissions that arrive while another tab is selected are dropped, so the page keeps whatever
     * it rendered last.
     */
    private class FavorStateCollector(val owner: DreamStyleFavoritePageV2) : FlowCollector<UIState> {
        override suspend fun emit(value: UIState) {
            if (value.tabState.selectedFavorTab)
                owner.renderState(value.favorPageUIState)
        }
    }
}
