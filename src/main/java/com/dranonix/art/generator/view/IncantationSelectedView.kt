/*
 * A panel that shows the currently selected incantation tags in a flexbox RecyclerView, along with
 * a count label, an empty state, a fold arrow and favorite, shuffle and add buttons. Nothing works
 * until setup() runs: it fetches IncantationFragmentViewModel, builds the draggable list, wires
 * the clicks and registers LiveData observers on the given owner. Every observer funnels into
 * updateSelectedContent, updateExpandButton or updateFavoriteVisibility, which read the view
 * model's current values and set visibility, text and backgrounds. Each click passes through the
 * ClickUtil throttle and then calls a view model action.
 */
package com.dranonix.art.generator.view

import android.content.Context
import android.graphics.Color
import android.graphics.PointF
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import com.google.android.flexbox.FlexboxLayoutManager
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.adapter.incatation.DragItemTouchCallback
import com.dranonix.art.generator.adapter.incatation.IncantationItemAdapter
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.PopupSelectTip
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.TextViewUtil
import com.dranonix.art.generator.vm.IncantationFragmentViewModel
import com.dranonix.art.generator.vm.VipViewModel
import app.ui.binding.LayoutIncantationSelectedBinding

class IncantationSelectedView(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ConstraintLayout(context, attrs, defStyleAttr) {

    constructor(context: Context, attrs: AttributeSet?) : this(context, attrs, 0)

    private val binding: LayoutIncantationSelectedBinding =
        LayoutIncantationSelectedBinding.inflate(
            LayoutInflater.from(context), this, true
        )

    /**
     * Stays null until setup(), and each update method returns early while it is null.
     */
    private var viewModel: IncantationFragmentViewModel? = null
    private var adapter: IncantationItemAdapter? = null
    /**
     * Both lateinit fields are assigned only in setup(), and observeData reads lifecycleOwner, so
     * setup must assign them before it observes.
     */
    private lateinit var viewModelProvider: ViewModelProvider
    private lateinit var lifecycleOwner: LifecycleOwner

    private fun updateFavoriteVisibility() {
        val vm = viewModel ?: return
        // The star shows only when the panel is expanded (favoriteBtnEnabled false), a favorite
        // can be added and the selection is not over the limit.
        if (!vm.favoriteBtnEnabled.value && vm.getCanAddFavorite().value && !vm.isOverLimit) {
            binding.ivFavorite.visibility = VISIBLE
        } else {
            binding.ivFavorite.visibility = GONE
        }
    }

    private fun updateExpandButton() {
        // A null view model or a true flag both fall through to the collapsed branch, because null
        // == false is false.
        val expanded = viewModel?.favoriteBtnEnabled?.value == false
        if (expanded) {
            binding.clRandomDraw.visibility = VISIBLE
            binding.rlSelectedContainer.visibility = VISIBLE
            binding.ivSelectFold.rotation = 0f
        } else {
            // INVISIBLE keeps the shuffle button's space while the GONE list collapses, and the
            // 180° rotation flips the arrow.
            binding.clRandomDraw.visibility = INVISIBLE
            binding.rlSelectedContainer.visibility = GONE
            binding.ivSelectFold.rotation = 180f
        }
        // The star depends on the same flag, so it is refreshed whenever the fold state changes.
        updateFavoriteVisibility()
    }

    private fun updateSelectedContent() {
        val vm = viewModel ?: return
        val count = vm.curSelectedIncantationLiveData.value.size

        val baseText = if (vm.isOverLimit)
            context.getString(R.string.view_incantation_selected_tag2)
        else
            context.getString(R.string.view_incantation_selected_tag)

        // The count string is both formatted into the template and passed as the part to colour,
        // so with 3 tags the "3" inside the label gets the highlight.
        val content = String.format(baseText, count.toString())
        val color = Color.parseColor("#A685F8")
        TextViewUtil.setHighlightedText(binding.tvSelectedTagCount, content, count.toString(), color)

        val empty = count == 0
        // With no tags, the empty hint replaces the list, the add button takes the other
        // background and the VIP badge is hidden.
        if (empty) {
            binding.rlEmpty.visibility = VISIBLE
            binding.flRecyclerView.visibility = INVISIBLE
            binding.viewAddPromptBg.setBackgroundResource(R.drawable.shape_color_btn_bg6)
            binding.ivVip.visibility = GONE
        } else {
            binding.rlEmpty.visibility = INVISIBLE
            binding.flRecyclerView.visibility = VISIBLE
            binding.viewAddPromptBg.setBackgroundResource(R.drawable.shape_color_btn_bg5)
            // The VIP badge appears only for a non-empty selection that is over the limit.
            if (vm.isOverLimit) binding.ivVip.visibility = VISIBLE else {
                binding.ivVip.visibility = GONE
            }
        }
        // The adapter receives a copy from the view model, and the call is skipped before setup()
        // has created the adapter.
        adapter?.setItems(vm.getSelectedIncantationsCopy())
    }

    private fun bindClickListeners() {
        binding.ivSelectFold.setOnClickListener { onExpandClick(it) }
        binding.ivFavorite.setOnClickListener { onFavoriteClick(it) }
        binding.clRandomDraw.setOnClickListener { onShuffleClick(it) }
        binding.tvAddPrompt.setOnClickListener { onAddClick(it) }
    }

    private fun onRootClick(view: View) {}
    private fun onExpandClick(view: View) {
        // A tap that the throttle rejects does nothing.
        if (ClickUtil.isThrottledDefault()) return
        // Flipping the flag fires the favoriteBtnEnabled observer, which then redraws the fold
        // state.
        viewModel?.toggleFavoriteBtnEnabled()
    }

    private fun onFavoriteClick(view: View) {
        if (ClickUtil.isThrottledDefault()) return
        viewModel?.addFavorite()
    }

    private fun onShuffleClick(view: View) {
        if (ClickUtil.isThrottledDefault()) return
        val vm = viewModel ?: return
        // Asks for confirmation only when the prompt was changed and tags are selected, and
        // confirming runs the same shuffle as the direct path.
        if (vm.getPromptChanged().value && vm.curSelectedIncantationLiveData.value.isNotEmpty()) {
            PopupSelectTip.show(
                context,
                context.getString(R.string.fragment_incantation_shuffle_change_tip_title),
                context.getString(R.string.fragment_incantation_shuffle_change_tip_message),
                context.getString(R.string.fragment_incantation_shuffle_change_tip_cancel),
                context.getString(R.string.fragment_incantation_shuffle_change_tip_sure),
                R.drawable.shape_color_btn_bg5,
                R.drawable.shape_color_btn_bg6,
                null
            ) { vm.applyShuffle() }
        } else vm.applyShuffle()
    }

    private fun onAddClick(view: View) {
        if (ClickUtil.isThrottledDefault()) return
        val vm = viewModel ?: return
        // There are three outcomes: an empty selection offers a shuffle, an over-limit selection
        // opens the VIP screen, and any other selection builds the weight items.
        if (vm.curSelectedIncantationLiveData.value.isEmpty()) {
            PopupSelectTip.show(
                context,
                context.getString(R.string.popup_incantation_empty_item_tip_title),
                context.getString(R.string.popup_incantation_empty_item_tip_message),
                context.getString(R.string.popup_incantation_empty_item_tip_cancel),
                context.getString(R.string.popup_incantation_empty_item_tip_try),
                R.drawable.shape_color_btn_bg6,
                R.drawable.shape_color_btn_bg5,
                null
            ) { vm.applyShuffle() }
        } else if (vm.isOverLimit) {
            // The cast needs the view to live inside an AppCompatActivity, otherwise it throws
            // ClassCastException.
            VipLauncher.start(context as AppCompatActivity, 22)
            vm.isProcessing.value = true
        } else vm.buildWeightItems()
    }

    private fun observeData() {
        viewModel?.apply {
            // A selection change redraws both the list and the star.
            incantationChangedEvent.observe(lifecycleOwner) {
                updateSelectedContent()
                updateFavoriteVisibility()
            }
            favoriteBtnEnabled.observe(lifecycleOwner) { updateExpandButton() }
            getCanAddFavorite().observe(lifecycleOwner) { updateFavoriteVisibility() }
        }
        // VIP status changes rerun the same two refreshes, because both of them read isOverLimit.
        VipViewModel.getInstance().vipStatus.observe(lifecycleOwner) {
            updateSelectedContent()
            updateFavoriteVisibility()
        }
    }

    /**
     * Gives the label's centre in screen coordinates, so a label at (100, 200) that is 60×20
     * yields (130, 210).
     */
    fun getTagCenter(): PointF {
        val location = IntArray(2)
        binding.tvSelectedTagCount.getLocationOnScreen(location)
        return PointF(
            location[0] + binding.tvSelectedTagCount.width / 2f,
            location[1] + binding.tvSelectedTagCount.height / 2f
        )
    }

    fun setup(viewModelProvider: ViewModelProvider, owner: LifecycleOwner) {
        this.viewModelProvider = viewModelProvider
        this.lifecycleOwner = owner
        viewModel = viewModelProvider.get(IncantationFragmentViewModel::class.java)
        // Clears any list from an earlier setup call so that RecyclerViews don't stack up.
        binding.flRecyclerView.removeAllViews()
        val recyclerView = RecyclerView(context)
        recyclerView.layoutParams = ConstraintLayout.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.MATCH_PARENT
        )
        val layoutManager = FlexboxLayoutManager(context)
        // 0 is FlexDirection.ROW, so tags are laid out in rows.
        layoutManager.flexDirection = 0
        recyclerView.layoutManager = layoutManager
        val localAdapter = IncantationItemAdapter(context, viewModelProvider)
        // The drag callback wraps the adapter, so reordering by drag goes through it.
        val callback = DragItemTouchCallback(localAdapter)
        val itemTouchHelper = ItemTouchHelper(callback)
        itemTouchHelper.attachToRecyclerView(null)
        itemTouchHelper.attachToRecyclerView(recyclerView)
        recyclerView.adapter = localAdapter
        binding.flRecyclerView.addView(recyclerView)
        adapter = localAdapter
        bindClickListeners()
        observeData()
        // Paints the current selection right away instead of waiting for the first change event.
        updateSelectedContent()
    }

    init {
        // Swallows clicks so they do not reach the views underneath
        binding.root.setOnClickListener { onRootClick(it) }
    }
}
