/*
 * Shows a mixed list of search results, made of function-button rows, style carousels, SDXL and
 * Flux prompt boxes, section titles, an empty tip and artwork cards. The numeric type of each bean
 * picks a layout id, and that id serves as the view type that picks the holder class. The holders
 * share the adapter's items list, the searchKeyword text and the optional searchViewModel. User
 * actions all go out through ArtworkSearchCallback. refreshPayloadItems sends payload 1 to every
 * row, so a row can update its favorite icon or style hints without a full rebind. The activity
 * must be a LifecycleOwner, because it is cast to one wherever observers are registered.
 */
package com.dranonix.art.generator.adapter

import android.annotation.SuppressLint
import android.app.Activity
import android.graphics.Color
import android.text.Editable
import android.text.TextUtils
import android.text.TextWatcher
import android.util.TypedValue
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.lifecycle.LifecycleOwner
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.StaggeredGridLayoutManager
import app.ui.artwork.ArtworkItemView
import app.ui.artwork.SearchFuncButton
import app.ui.binding.ArtworkSearchItemBinding
import app.ui.binding.FluxSearchItemBinding
import app.ui.binding.RvItemArtworkSearchSdxlBinding
import app.ui.binding.SearchFuncScrollBinding
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.enterActivityHelper.EnterActivityHelper
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter4
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleSelectorAdapter
import com.dranonix.art.generator.adapter.dreamStyle.DreamStyleAdapter6
import com.dranonix.art.generator.bean.artwork.Artwork
import com.dranonix.art.generator.bean.artwork.ArtworkSearchResultAdapterItemBean
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem
import com.dranonix.art.generator.billing.manager.BillingConfigManager
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.ProUseStyleDialog
import com.dranonix.art.generator.helper.FavoriteSnackbar
import com.dranonix.art.generator.helper.WxLoginHelper
import com.dranonix.art.generator.manager.ArtworkFavoriteManager
import com.dranonix.art.generator.manager.ConfigManager2
import com.dranonix.art.generator.manager.PromptAIManager
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.utils.ToastUtils
import com.dranonix.art.generator.view.VideoPlayerView
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.dranonix.art.generator.vm.ArtworkSearchViewModel
import com.dranonix.art.generator.vm.DreamStyleViewModel4
import com.dranonix.art.generator.vm.VipViewModel
import com.bumptech.glide.Glide
import app.task5.FeatureType

/**
 * itemBean only seeds items. The activity is cast to LifecycleOwner in many places, so passing one
 * that is not a LifecycleOwner throws a ClassCastException the first time an observer is
 * registered, which happens in init.
 */
class ArtworkSearchResultAdapter(
    val activity: Activity,
    itemBean: List<ArtworkSearchResultAdapterItemBean>,
    val callback: ArtworkSearchCallback
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    companion object

    /**
     * Replaced only through updateItems. Holders index into it with their adapter position, so it
     * must match what the adapter was last notified about.
     */
    var items: List<ArtworkSearchResultAdapterItemBean> = itemBean
        private set

    /**
     * Stays null unless the activity is a ViewModelActivity, so every use below goes through a
     * safe call.
     */
    var searchViewModel: ArtworkSearchViewModel? = null
        private set

    /**
     * The prompt text shared by the SDXL and Flux boxes. The watchers write it on every edit, and
     * bind writes it back into a box when a holder is recycled. updateItems resets it from the new
     * beans.
     */
    var searchKeyword: String = ""

     /**
      * Returns one entry per row, including non-artwork rows, in adapter order.
      */
     fun getArtworks(): List<Artwork> {
        return items.map { it.artwork }
    }


    /**
     * This is an unchecked cast, so it throws if the activity does not implement LifecycleOwner.
     */
    fun getLifecycleOwner(): LifecycleOwner {
        return activity as LifecycleOwner
    }

    /**
     * This block must stay below the searchViewModel declaration. Property initializers and init
     * blocks run in source order, so if init moved above it, the null initializer would overwrite
     * the value that observeSearchState sets.
     */
    init {
        observeSearchState()
    }

    /**
     * Looks up the search view model from the activity's holder, then listens to its loading flag
     * for as long as the activity's lifecycle lasts.
     */
    private fun observeSearchState() {
        if (activity is ViewModelActivity) {
            searchViewModel= activity.getViewModelHolder().value.get(ArtworkSearchViewModel::class.java)
        }
        // Only a true value triggers the payload refresh, and a false value is ignored. When
        // searchViewModel is null, no observer is registered at all.
        searchViewModel?.loading?.observe(
            getLifecycleOwner(), { it: Boolean ->
                if (it) {
                    refreshPayloadItems()
                }
            })
    }

    override fun getItemCount(): Int = items.size

    /**
     * Layout ids double as view types, so each kind of row gets a unique, stable type. For
     * example, type 5 maps to the SDXL layout and then to SdxlViewHolder. Any type outside 1 to 6,
     * such as 0, falls to the artwork card.
     */
    override fun getItemViewType(position: Int): Int {
        return when (items[position].type) {
            3 -> R.layout.rv_item_artwork_search_func
            4 -> R.layout.rv_item_artwork_search_style
            5 -> R.layout.rv_item_artwork_search_sdxl
            1 -> R.layout.rv_item_artwork_search_result_title
            2 -> R.layout.rv_item_artwork_search_result_empty_tip
            6 -> R.layout.rv_item_artwork_search_flux
            else -> R.layout.rv_item_artwork
        }
    }

    /**
     * Inflated views pass attachToRoot = false, so the RecyclerView adds them itself. Title and
     * artwork views are built in code with no layout params, and those are filled in at bind or by
     * the layout manager.
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        return when (viewType) {
            R.layout.rv_item_artwork_search_func -> {
                val binding =
                    SearchFuncScrollBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                FuncViewHolder(binding)
            }

            R.layout.rv_item_artwork_search_style -> {
                val binding =
                    ArtworkSearchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                StyleViewHolder(binding)
            }

            R.layout.rv_item_artwork_search_sdxl -> {
                val binding =
                    RvItemArtworkSearchSdxlBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                SdxlViewHolder(binding)
            }

            R.layout.rv_item_artwork_search_flux -> {
                val binding =
                    FluxSearchItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
                FluxViewHolder(binding)
            }

            R.layout.rv_item_artwork_search_result_title -> {
                // Created bare. TitleViewHolder.bind sets its text size, color and margins.
                TitleViewHolder(TextView(activity))
            }

            R.layout.rv_item_artwork_search_result_empty_tip -> {
                EmptyTipViewHolder(
                    LayoutInflater.from(parent.context)
                        .inflate(R.layout.rv_item_artwork_search_result_empty_tip, parent, false)
                )
            }

            else -> {
                // Any view type not matched above, which means every artwork card, gets an
                // ArtworkItemView.
                ArtworkViewHolder(ArtworkItemView(activity))
            }
        }
    }


    /**
     * Every row except artwork cards spans the full width of a staggered grid, so headers and
     * prompt boxes stretch across all columns while cards stay in one column. Under any other
     * layout manager the params are not StaggeredGridLayoutManager.LayoutParams, and nothing
     * changes.
     */
    override fun onViewAttachedToWindow(holder: RecyclerView.ViewHolder) {
        super.onViewAttachedToWindow(holder)
        if (holder.itemViewType == R.layout.rv_item_artwork_search_func ||
            holder.itemViewType == R.layout.rv_item_artwork_search_style ||
            holder.itemViewType == R.layout.rv_item_artwork_search_result_empty_tip ||
            holder.itemViewType == R.layout.rv_item_artwork_search_sdxl ||
            holder.itemViewType == R.layout.rv_item_artwork_search_flux ||
            holder.itemViewType == R.layout.rv_item_artwork_search_result_title
        ) {
            val lp = holder.itemView.layoutParams
            if (lp is StaggeredGridLayoutManager.LayoutParams) {
                lp.isFullSpan = true
            }
        }
    }

    /**
     * This is the full bind. The payload overload below routes here when it has no payloads.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is FluxViewHolder -> holder.bind()
            is SdxlViewHolder -> holder.bind()
            is FuncViewHolder -> holder.bind()
            is StyleViewHolder -> holder.bind()
            is ArtworkViewHolder -> holder.bind()
            is TitleViewHolder -> holder.bind()
            is EmptyTipViewHolder -> holder.bind()
        }
    }

    /**
     * Builds one SearchFuncButton per entry in the row's funcType list.
     */
    inner class FuncViewHolder(private val binding: SearchFuncScrollBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            // Clearing first stops a rebind of a recycled holder from adding the buttons a second
            // time.
            binding.containerLayout.removeAllViews()
            // A null funcType leaves the row with no buttons.
            items[absoluteAdapterPosition].funcType?.forEachIndexed { index, type ->
                val button = SearchFuncButton(activity)
                button.setFuncType(type)
                // Only the first button gets a 12dp start margin. This matches the 12dp start
                // margin that TitleViewHolder gives its text.
                if (index == 0) {
                    val lp = button.layoutParams as ViewGroup.MarginLayoutParams
                    lp.marginStart = DensityUtils.dp2px(12f)
                }

                button.setOnClickListener {
                    // isFastClick drops rapid repeat taps before the callback runs.
                    if (ClickUtils.isFastClick()) {
                        return@setOnClickListener
                    }
                    callback.onFuncTypeClick(button.getType())
                }
                binding.containerLayout.addView(button)
            }
        }
    }

    /**
     * Hosts a horizontal DreamStyleAdapter4 list of style maps, and turns a tapped style into a
     * launch of the dream or image-to-image screen.
     */
    inner class StyleViewHolder(val binding: ArtworkSearchItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bind() {
            val list = items[absoluteAdapterPosition].styleList
            // A null or empty list leaves the inner RecyclerView as it was.
            if (!list.isNullOrEmpty()) {
                // A fresh inner adapter is made on every bind, so state from the previous item
                // does not carry over.
                val adapter = DreamStyleAdapter4(activity)
                binding.recyclerView.layoutManager =
                    LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
                binding.recyclerView.adapter = adapter
                adapter.setItems(list)
                adapter.setListener(object : DreamStyleAdapter4.StyleClickListener {
                    // The map is keyed by 0 and 1. Key 0 leads to the dream screen and key 1 to
                    // image-to-image. With only key 0, dream opens with that style. With only key
                    // 1, image-to-image opens. With both keys, ProUseStyleDialog lets the user
                    // choose: onConfirm opens image-to-image with the key 1 style, and onPrimary
                    // opens dream with the key 0 style. A null map, or one with neither key, does
                    // nothing.
                    override fun onStyleClick(dreamStyles: Map<Int, DreamStyleItem>?) {
                        val context = binding.root.context
                        // The login check runs only when the context is an Activity and free mode
                        // is off. A true result from checkLoginOrDialog ends the click.
                        if (context != null && context is Activity
                            && !WxLoginHelper.getInstance().isFreeMode() && WxLoginHelper.getInstance().checkLoginOrDialog(
                                context
                            )
                        ) {
                            return
                        }
                        if (null != dreamStyles) {
                            if (dreamStyles[0] != null && dreamStyles[1] == null) {
                                dreamStyles[0]?.let {
                                    EnterActivityHelper.dream()
                                        .withDefaultStyleId(it.stylesId).build().start(activity)
                                }
                            } else if (dreamStyles[0] == null && dreamStyles[1] != null) {
                                EnterActivityHelper.imgToImg()
                                    .withDefaultStyleId(dreamStyles[1]!!.stylesId).build().start(activity)
                            } else if (dreamStyles[0] != null && dreamStyles[1] != null) {
                                ProUseStyleDialog.show(activity, object : ProUseStyleDialog.StyleCallback {
                                    override fun onConfirm() {
                                        EnterActivityHelper.imgToImg()
                                            .withDefaultStyleId(dreamStyles[1]!!.stylesId).build().start(activity)
                                    }

                                    override fun onPrimary() {
                                        EnterActivityHelper.dream()
                                            .withDefaultStyleId(dreamStyles[0]!!.stylesId).build().start(activity)
                                    }
                                })
                            }
                        }

                    }
                })
            }
        }

        /**
         * Used by the payload bind. It acts only when the inner adapter is a DreamStyleAdapter4,
         * which means bind has run with a non-empty list.
         */
        fun updateStyles(list: List<Map<Int, DreamStyleItem>>?) {
            val adapter = binding.recyclerView.adapter
            if (adapter is DreamStyleAdapter4) {
                adapter.refreshHints()
            }
        }

    }

    /**
     * Holds the Flux prompt box, uses the secondarySearchBox slot, and uses prompt presets from
     * promptPresets. Pro markers and point costs are based on FLUX_1_T2I.
     */
    inner class FluxViewHolder(val binding: FluxSearchItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Each holder has one watcher instance. This lets bind remove it and add it again without
         * stacking listeners.
         */
        private val searchWatcher = FluxSearchWatcher(this@ArtworkSearchResultAdapter, this)

        /**
         * Runs once per holder, not on each bind. Button labels and point costs are fixed here.
         * The after-expansion button shows the figure for FLUX_1_T2I and PROMPT_EXPANSION
         * together.
         */
        init {
            binding.btnStartDirectly.setBadgeVisible(false)
            binding.btnStartDirectly.setUseRewardPoints(
                BillingConfigManager.pointsForTaskType(FeatureType.FLUX_1_T2I)
            )
            binding.btnStartAfterExpansion.setText(
                activity.getString(R.string.sdxl_gen_after_expansion))
            binding.btnStartAfterExpansion.setBadgeVisible(false)
            binding.btnStartAfterExpansion.setUseRewardPoints(
                BillingConfigManager.pointsForTaskTypes(
                    FeatureType.FLUX_1_T2I,
                    FeatureType.PROMPT_EXPANSION
                )
            )
            binding.btnStartFlux.setBadgeVisible(false)
            binding.btnStartFlux.setUseRewardPoints(
                BillingConfigManager.pointsForTaskType(FeatureType.FLUX_1_T2I)
            )
            // The title is formatted once, at creation, with the default style id from
            // ConfigManager2. A rebind does not refresh it.
            binding.tvTitle.text = String.format(
                binding.tvTitle.context.getString(R.string.artwork_search_flux_title),
                ConfigManager2.getInstance().getDefaultStyleId()
            )
            // Each VIP event recomputes the pro markers. The observer is tied to the activity's
            // lifecycle, not to this holder.
            VipViewModel.getInstance().vipEvent.observe(activity as LifecycleOwner) {
                dispatchSearchRefresh()
            }
        }

        /**
         * Rebuilds the style selector, restores the prompt text and wires the generate buttons.
         */
        fun bind() {
            val showAssistWord = items[absoluteAdapterPosition].hasAssistWord()
            // 写入缓存里面的内容
            binding.etPrompt.setText(searchKeyword)
            // Hands the EditText to the view model's secondarySearchBox. The SDXL holder uses
            // primarySearchBox instead.
            searchViewModel?.secondarySearchBox?.setValue(binding.etPrompt)
            // Falls back to an empty list when the presets have not loaded yet.
            var list = DreamStyleViewModel4.getInstance().promptPresets.value ?: listOf()
            val adapter = DreamStyleSelectorAdapter(activity)
            binding.rvDreamStyle.layoutManager = LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false)
            binding.rvDreamStyle.adapter = adapter
            adapter.setSelectionListener(object : DreamStyleSelectorAdapter.OnStyleSelectedListener {
                override fun onStyleSelected(dreamStyleItem: DreamStyleItem) {
                    dispatchStyleSelected(dreamStyleItem)
                    dispatchSearchRefresh()
                }
            })
            // Resets to the default layout, so a recycled holder does not keep the assist or
            // secondary layout from its previous item. Selecting a style afterwards switches the
            // layout through bindStyleItem.
            showDefaultMode()
            // The second argument to setStyles is 0 unless the bean has an assist word. In that
            // case it is the index of "sdxl_anime": for example, 1 in ["a", "sdxl_anime", "b"], or
            // -1 when that id is absent.
            var filterNum = 0
            if (showAssistWord) {
                filterNum = list.indexOf("sdxl_anime")
            }
            adapter.setStyles(list, filterNum)
            // Runs after setStyles, so it reads selectedPosition from the adapter that was just
            // attached.
            updateActionButtons()
            // btnFluxCreate and btnStartDirectly call generate(false). btnStartAfterExpansion
            // calls generate(true), which becomes useExpansion in the callback.
            listOf(
                binding.btnFluxCreate to false,
                binding.btnStartDirectly to false,
                binding.btnStartAfterExpansion to true
            ).forEach { (button, mode) ->
                button.setOnClickListener { generate(mode) }
            }
            // Removing before adding keeps exactly one registration across binds. The setText
            // above can still fire the watcher from an earlier bind, which only writes the same
            // text back into searchKeyword.
            binding.etPrompt.removeTextChangedListener(searchWatcher)
            binding.etPrompt.addTextChangedListener(searchWatcher)
        }

        private fun dispatchStyleSelected(dreamStyleItem: DreamStyleItem) {
            bindStyleItem(dreamStyleItem)
        }

        private fun dispatchSearchRefresh() {
            updateActionButtons()
        }

        /**
         * Maps the selector's selectedPosition back to a preset id in the same promptPresets list
         * that bind filled it from. Returns null when no selector adapter has been attached yet.
         */
        private fun getSelectedStyle(): String? {
            val stylePresets = DreamStyleViewModel4.getInstance().promptPresets.value ?: listOf()
            val styleAdapter = binding.rvDreamStyle.adapter
            if (styleAdapter !is DreamStyleSelectorAdapter) {
                return null
            }
            return stylePresets[styleAdapter.selectedPosition]
        }

        /**
         * This layout shows the two-button row and hides the single create button and the
         * secondary style list.
         */
        private fun showDefaultMode() {
            binding.btnFluxCreate.visibility = View.GONE
            binding.llSecondaryStyle.visibility = View.GONE
            binding.llCreate2.visibility = View.VISIBLE
        }

        /**
         * This layout shows the single create button, labeled for the assist flow, and hides the
         * two-button row and the secondary list.
         */
        private fun showAssistMode() {
            binding.btnFluxCreate.visibility = View.VISIBLE
            binding.llCreate2.visibility = View.GONE
            binding.llSecondaryStyle.visibility = View.GONE
            binding.btnStartFlux.setText(
                activity.getString(R.string.activity_search_artwork_sdxl_create))
        }

        /**
         * The order of checks decides the layout. Secondary options win first, then the
         * "sdxl_anime" id, and anything else gets the default. For example, an item with stylesId
         * "sdxl_anime" that also has secondary options shows the secondary list.
         */
        private fun bindStyleItem(dreamStyleItem: DreamStyleItem?) {
            if (null == dreamStyleItem) {
                return
            }
            if (dreamStyleItem.hasSecondaryOption()) {
                val secondaryStyles = dreamStyleItem.composeStyleIds
                showSecondaryStyles(secondaryStyles)
                return
            }
            if ("sdxl_anime" == dreamStyleItem.stylesId) {
                showAssistMode()
                return
            }
            showDefaultMode()
        }

        /**
         * ivPro1 and ivPro2 hide only when the user has enough FLUX_1_T2I points and the selected
         * preset is not VIP-locked. ivPro3 also needs VIP status or freeTimes above 0. For
         * example, with enough points, an unlocked style, no VIP and freeTimes 0, only ivPro3
         * stays visible. With too few points, all three show.
         */
        private fun updateActionButtons() {
            val stylePresets = DreamStyleViewModel4.getInstance().promptPresets.value ?: listOf()
            val selectedStylePresets = binding.rvDreamStyle.adapter

            if (selectedStylePresets !is DreamStyleSelectorAdapter) {
                return
            }
            val presetId = stylePresets[selectedStylePresets.selectedPosition]
            val requiredPoint = BillingConfigManager.pointsForTaskType(FeatureType.FLUX_1_T2I)
            val rewardEnough = BillingManager.hasEnoughPoints(requiredPoint)
            val locked = ConfigManager2.getInstance().isVipStyleLocked(presetId)

            if (rewardEnough && !locked) {
                binding.ivPro1.visibility = View.GONE
                binding.ivPro2.visibility = View.GONE

                if (VipViewModel.getInstance().vipStatus.value ||
                    PromptAIManager.getInstance().freeTimes > 0
                ) {
                    binding.ivPro3.visibility = View.GONE
                } else {
                    binding.ivPro3.visibility = View.VISIBLE
                }
            } else {
                binding.ivPro1.visibility = View.VISIBLE
                binding.ivPro2.visibility = View.VISIBLE
                binding.ivPro3.visibility = View.VISIBLE
            }
        }

        /**
         * Switches to the single create button plus the secondary list. A new DreamStyleAdapter6
         * is attached on each call, and generate reads its selectedPosition.
         */
        private fun showSecondaryStyles(list: List<String>) {
            binding.btnFluxCreate.visibility = View.VISIBLE
            binding.btnStartFlux.setText(
                activity.getString(R.string.artwork_search_sdxl_create))
            binding.llCreate2.visibility = View.GONE
            binding.llSecondaryStyle.visibility = View.VISIBLE
            val adapter = DreamStyleAdapter6(activity)
            binding.rvSecondDreamStyle.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            binding.rvSecondDreamStyle.adapter = adapter
            adapter.setItems(list)
        }

        /**
         * Resolves the style to send. It starts from the selected preset, then takes the compose
         * style at the secondary selection if there is one in range. If the lookup by that compose
         * id yields null, it falls back to the preset's own item. The after flag is passed through
         * as useExpansion.
         */
        private fun generate(after: Boolean) {
            val selectedStyle = getSelectedStyle()
            var styleItem = DreamStyleViewModel4.getInstance().getStyleItemById(selectedStyle)
            var composeId = ""
            if (styleItem.composeStyleIds != null && binding.rvSecondDreamStyle.adapter is DreamStyleAdapter6) {
                // Despite its name, this holds the number of compose ids. It works as a bound for
                // the secondary selection: with 3 ids, position 2 is used, and position 3 is
                // skipped.
                val selectedIndex = styleItem.composeStyleIds?.size ?: 0
                if (selectedIndex > (binding.rvSecondDreamStyle.adapter as DreamStyleAdapter6).selectedPosition) {
                    selectedIndex.let {
                        val adapter = binding.rvSecondDreamStyle.adapter
                        val position = (adapter as DreamStyleAdapter6).selectedPosition
                        composeId = styleItem.composeStyleIds[position]
                    }
                }
            }
            var selectStyleItem = DreamStyleViewModel4.getInstance().getStyleItemById(composeId)
            // 补全选择的风格
            if (null == selectStyleItem) {
                selectStyleItem = styleItem;
            }
            callback.onGenerate(
                selectStyleItem,
                binding.etPrompt.text.toString(),
                after, items[absoluteAdapterPosition].xlAnimeAssistWord
            )
        }
    }

    /**
     * Holds the SDXL prompt box, uses the primarySearchBox slot, and uses presets from
     * getPresetIds. Each generate button checks its own gates before calling onGenerate.
     */
    inner class SdxlViewHolder(val binding: RvItemArtworkSearchSdxlBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Each holder has one watcher instance, so the remove-then-add in bind never stacks
         * listeners.
         */
        private val searchWatcher = SdxlSearchWatcher(this@ArtworkSearchResultAdapter, this)

        /**
         * Runs once per holder. Point costs are based on SDXL_TXT_TO_IMG, and the after-expansion
         * button also includes PROMPT_EXPANSION.
         */
        init {
            binding.btnStartDirectly.setBadgeVisible(false)
            binding.btnStartDirectly.setUseRewardPoints(
                BillingConfigManager.pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG)
            )
            binding.btnStartAfterExpansion.setText(
                activity.getString(R.string.sdxl_gen_after_expansion))
            binding.btnStartAfterExpansion.setBadgeVisible(false)
            binding.btnStartAfterExpansion.setUseRewardPoints(
                BillingConfigManager.pointsForTaskTypes(
                    FeatureType.SDXL_TXT_TO_IMG,
                    FeatureType.PROMPT_EXPANSION
                )
            )
            binding.btnStartSdxl.setBadgeVisible(false)
            binding.btnStartSdxl.setUseRewardPoints(
                BillingConfigManager.pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG)
            )
            // A VIP change recomputes the pro markers for as long as the activity's lifecycle
            // lasts.
            VipViewModel.getInstance().vipEvent.observe(activity as LifecycleOwner) {
                dispatchSearchRefresh()
            }
        }

        /**
         * Mirrors the Flux bind, but the three buttons carry their own checks instead of sharing
         * one generate method.
         */
        fun bind() {
            val showAssistWord = items[absoluteAdapterPosition].hasAssistWord()
            // 写入缓存里面的内容
            binding.etPrompt.setText(searchKeyword)
            // Registers this box as the primary search box. The Flux row uses the secondary one.
            searchViewModel?.primarySearchBox?.setValue(binding.etPrompt)
            val list = DreamStyleViewModel4.getInstance().getPresetIds()
            val adapter = DreamStyleSelectorAdapter(activity)
            binding.rvDreamStyle.layoutManager = LinearLayoutManager(activity,
                LinearLayoutManager.HORIZONTAL, false)
            binding.rvDreamStyle.adapter = adapter
            adapter.setSelectionListener(object : DreamStyleSelectorAdapter.OnStyleSelectedListener {
                override fun onStyleSelected(dreamStyleItem: DreamStyleItem) {
                    dispatchStyleSelected(dreamStyleItem)
                }
            })
            // Resets a recycled holder to the two-button layout before the new styles are set.
            showDefaultMode()
            // Either 0, or the index of "sdxl_anime" when the bean has an assist word, with -1 if
            // that id is missing. It is passed to setStyles.
            var showNum = 0
            if (showAssistWord) {
                showNum = list.indexOf("sdxl_anime")
            }
            adapter.setStyles(list, showNum)
            updateActionButtons()
            // Checks run in this order: an empty prompt shows a toast, then the login check can
            // stop the click, then too few points or a VIP-locked style opens the shop. Only after
            // all three does it resolve the compose style and call onGenerate without expansion.
            binding.btnSdxlCreate.setOnClickListener {
                if (TextUtils.isEmpty(binding.etPrompt.text.toString())) {
                    ToastUtils.showToast(activity.getString(R.string.img_to_img_submit_2))
                    return@setOnClickListener
                }
                if ((WxLoginHelper.getInstance().checkLoginOrDialog(activity))) {
                    return@setOnClickListener
                }
                // The index comes from the adapter built in this bind, so it lines up with list.
                val selectedStyle = list?.get(adapter.selectedPosition)
                // 判断是否是 vip 风格
                val requiredPoint =
                    BillingConfigManager.pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG)
                val rewardEnough = BillingManager.hasEnoughPoints(requiredPoint)
                var isVip = ConfigManager2.getInstance().isVipStyleLocked(selectedStyle)
                // For example, enough points but a locked style still opens the shop. Only enough
                // points together with an unlocked style goes on to generate.
                if (!rewardEnough || isVip) {
                    ShopActivity.launchFromContext(
                        activity, 21
                    )
                    return@setOnClickListener
                }

                // Prefers the compose style picked in the secondary list. When the lookup by that
                // id returns null, it sends the primary style instead.
                var styleItem = DreamStyleViewModel4.getInstance().getStyleItemById(selectedStyle)
                val secondaryStyleId = secondaryStyleIdOf(styleItem)
                var selectStyleItem = DreamStyleViewModel4.getInstance().getStyleItemById(secondaryStyleId)
                // 补全选择的风格
                if (null == selectStyleItem) {
                    selectStyleItem = styleItem;
                }
                callback.onGenerate(
                    selectStyleItem,
                    binding.etPrompt.text.toString(),
                    false,
                    items[absoluteAdapterPosition].xlAnimeAssistWord
                )
            }
            // The same checks as btnSdxlCreate, but it always sends the primary style and ignores
            // any secondary pick. The callback fires only when the lookup returns an item.
            binding.btnStartDirectly.setOnClickListener {
                if (TextUtils.isEmpty(binding.etPrompt.text.toString())) {
                    ToastUtils.showToast(activity.getString(R.string.img_to_img_submit_2))
                    return@setOnClickListener
                }
                if (WxLoginHelper.getInstance().checkLoginOrDialog(activity)) {
                    return@setOnClickListener
                }
                val selectedStyle = list?.get(adapter.selectedPosition)
                // 判断是否是 vip 风格
                val requiredPoint =
                    BillingConfigManager.pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG)
                val rewardEnough = BillingManager.hasEnoughPoints(requiredPoint)
                val isVip = ConfigManager2.getInstance().isVipStyleLocked(selectedStyle)
                if (!rewardEnough || isVip) {
                    ShopActivity.launchFromContext(
                        activity, 21
                    )
                    return@setOnClickListener
                }
                var styleItem = DreamStyleViewModel4.getInstance().getStyleItemById(selectedStyle)
                if (null != styleItem) {
                    callback.onGenerate(
                        styleItem,
                        binding.etPrompt.text.toString(),
                        false,
                        items[absoluteAdapterPosition].xlAnimeAssistWord
                    )
                }
            }
            // The checks differ from the other two buttons. It tests SDXL_TXT_TO_IMG points, then
            // requires VIP status or free prompt uses, and does not check for a style lock. For
            // example, with enough points, no VIP and 0 free uses, it opens the shop. With 2 free
            // uses, it generates with useExpansion true.
            binding.btnStartAfterExpansion.setOnClickListener {
                if (TextUtils.isEmpty(binding.etPrompt.text.toString())) {
                    ToastUtils.showToast(activity.getString(R.string.img_to_img_submit_2))
                    return@setOnClickListener
                }
                if (WxLoginHelper.getInstance().checkLoginOrDialog(activity)) {
                    return@setOnClickListener
                }
                val selectedStyle = list?.get(adapter.selectedPosition)
                // 判断是否是 vip 风格
                val requiredPoint =
                    BillingConfigManager.pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG)
                val rewardEnough = BillingManager.hasEnoughPoints(requiredPoint)
                val isVip = VipViewModel.getInstance().vipStatus.value;
                if (!rewardEnough || (!isVip && PromptAIManager.getInstance().getFreeTimes() <= 0)) {
                    ShopActivity.launchFromContext(
                        activity, 21
                    )
                    return@setOnClickListener
                }
                val styleItem = DreamStyleViewModel4.getInstance().getStyleItemById(selectedStyle)
                callback.onGenerate(
                    styleItem,
                    binding.etPrompt.text.toString(),
                    true,
                    items[absoluteAdapterPosition].xlAnimeAssistWord
                )
            }
            // The setText above may fire the watcher from an earlier bind, which only writes the
            // same text back into searchKeyword.
            binding.etPrompt.removeTextChangedListener(searchWatcher)
            binding.etPrompt.addTextChangedListener(searchWatcher)
        }

        private fun dispatchStyleSelected(dreamStyleItem: DreamStyleItem) {
            bindStyleItem(dreamStyleItem)
        }

        private fun dispatchSearchRefresh() {
            updateActionButtons()
        }

        /**
         * Returns the compose id at the secondary list's selected position when that position is
         * in range, or "" otherwise. For example, compose ids ["x", "y"] with position 1 give "y".
         * The same ids with position 2, or with no secondary adapter attached, give "".
         */
        private fun secondaryStyleIdOf(
            styleItem: DreamStyleItem
        ): String {
            // 获取composeStyleIds成分风格
            val composeStyleIds = styleItem.composeStyleIds
            val secondaryAdapter = binding.rvSecondDreamStyle.adapter

            if (composeStyleIds != null && secondaryAdapter is DreamStyleAdapter6) {
                if (composeStyleIds.size > secondaryAdapter.selectedPosition) {
                    return composeStyleIds[secondaryAdapter.selectedPosition]
                }
            }

            return ""
        }

        /**
         * This layout shows the two-button row and hides the single SDXL create button and the
         * secondary list.
         */
        private fun showDefaultMode() {
            binding.llSecondaryStyle.visibility = View.GONE
            binding.btnSdxlCreate.visibility = View.GONE
            binding.llCreate2.visibility = View.VISIBLE
        }

        /**
         * This layout shows only the single SDXL create button, used for the "sdxl_anime" style.
         */
        private fun showSdxlMode() {
            binding.llSecondaryStyle.visibility = View.GONE
            binding.btnSdxlCreate.visibility = View.VISIBLE
            binding.llCreate2.visibility = View.GONE
            binding.btnStartSdxl.setText(
                activity.getString(R.string.activity_search_artwork_sdxl_create))
        }

        /**
         * Secondary options take precedence over the "sdxl_anime" check, and anything else falls
         * back to the default layout.
         */
        private fun bindStyleItem(dreamStyleItem: DreamStyleItem?) {
            if (null == dreamStyleItem) {
                return
            }
            if (dreamStyleItem.hasSecondaryOption()) {
                val secondaryStyles = dreamStyleItem.composeStyleIds
                showSecondaryStyles(secondaryStyles)
                return
            }
            if ("sdxl_anime" == dreamStyleItem.stylesId) {
                showSdxlMode()
                return
            }
            showDefaultMode()
        }

        /**
         * The pro markers are indexed through presetIds, the same list bind fills the selector
         * from. The selected position is used for both.
         */
        private fun updateActionButtons() {
            // Uses the same marker rules as the Flux holder, priced with SDXL_TXT_TO_IMG. ivPro3
            // also depends on VIP status or remaining free prompt uses.
            val stylePresets = DreamStyleViewModel4.getInstance().getPresetIds()
            val selectedStylePresets = binding.rvDreamStyle.adapter

            if (selectedStylePresets !is DreamStyleSelectorAdapter) {
                return
            }
            val presetId = stylePresets[selectedStylePresets.selectedPosition]
            val requiredPoint = BillingConfigManager.pointsForTaskType(FeatureType.SDXL_TXT_TO_IMG)
            val rewardEnough = BillingManager.hasEnoughPoints(requiredPoint)
            val locked = ConfigManager2.getInstance().isVipStyleLocked(presetId)

            if (rewardEnough && !locked) {
                binding.ivPro1.visibility = View.GONE
                binding.ivPro2.visibility = View.GONE

                if (VipViewModel.getInstance().vipStatus.value ||
                    PromptAIManager.getInstance().freeTimes > 0
                ) {
                    binding.ivPro3.visibility = View.GONE
                } else {
                    binding.ivPro3.visibility = View.VISIBLE
                }
            } else {
                binding.ivPro1.visibility = View.VISIBLE
                binding.ivPro2.visibility = View.VISIBLE
                binding.ivPro3.visibility = View.VISIBLE
            }
        }

        /**
         * Attaches a fresh DreamStyleAdapter6 each time. secondaryStyleIdOf reads its
         * selectedPosition.
         */
        private fun showSecondaryStyles(list: List<String>) {
            binding.btnSdxlCreate.visibility = View.VISIBLE
            binding.btnStartSdxl.setText(
                activity.getString(R.string.artwork_search_sdxl_create))
            binding.llCreate2.visibility = View.GONE
            binding.llSecondaryStyle.visibility = View.VISIBLE
            val adapter = DreamStyleAdapter6(activity)
            binding.rvSecondDreamStyle.layoutManager =
                LinearLayoutManager(activity, LinearLayoutManager.HORIZONTAL, false)
            binding.rvSecondDreamStyle.adapter = adapter
            adapter.setItems(list)
        }
    }


    /**
     * A section header whose text depends on the kind of artwork in its bean.
     */
    inner class TitleViewHolder(private val textView: TextView) :
        RecyclerView.ViewHolder(textView) {
        fun bind() {
            // Styling and margins are set on every bind, because the TextView was created without
            // them.
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14f)
            textView.setTextColor(Color.WHITE)
            val lp = ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            lp.topMargin = DensityUtils.dp2px(16f)
            lp.bottomMargin = DensityUtils.dp2px(8f)
            lp.marginStart = DensityUtils.dp2px(12f)
            textView.layoutParams = lp
            // Skips the text when the holder has no valid position, such as NO_POSITION (-1)
            // during removal.
            if (absoluteAdapterPosition < 0 || absoluteAdapterPosition >= items.size) {
                return
            }
            val artwork: Artwork? = items[absoluteAdapterPosition].getArtwork()

            artwork?.let {
                // Image-to-image, AI profile, AI QR code and MV template artworks get the img2img
                // header. Every other artwork gets the txt2img header.
                val typeTitles: Int =
                    if (it.isImage2ImageArtwork() || it.isAiProfileArtwork() || it.isAiQrCodeArtwork() || it.isMvTemplate()) {
                        R.string.Artwork_tempaltes_img2img
                    } else {
                        R.string.Artwork_tempaltes_txt2img
                    }
                textView.setText(typeTitles)
            }
        }
    }

    /**
     * An artwork card. It caches the bound artwork, so its observers can refresh the card after
     * data changes.
     */
    inner class ArtworkViewHolder(private val view: ArtworkItemView) :
        RecyclerView.ViewHolder(view) {

        /**
         * Null until the first bind with a valid position. The observers use it to refresh
         * whatever artwork the card shows at that moment.
         */
        private var artwork: Artwork? = null

        /**
         * Observers are registered once per holder against the activity's lifecycle. Changes to
         * points, extra points, VIP status and dream cost all redraw the VIP icon. A checked-saved
         * event re-checks the hot tag.
         */
        init {
            BillingManager.pointsLiveData().observe(
                activity as LifecycleOwner
            ) {
                refreshArtworkView()
            }

            BillingManager.extraPointsLiveData().observe(
                activity as LifecycleOwner
            ) {
                refreshArtworkView()
            }

            VipViewModel.getInstance().vipStatus.observe(
                activity as LifecycleOwner
            ) {
                refreshArtworkView()
            }

            BillingManager.DREAM_COST.observePoints(activity as LifecycleOwner) {
                refreshArtworkView()
            }

            ArtworkViewModel2.getInstance().checkedSavedEvent.observe(
                activity as LifecycleOwner
            ) { _: Boolean? ->
                updateHotTag()
            }
        }

        /**
         * Resets the card's video, hot tag and image, then rebuilds it for this item.
         */
        fun bind() {
            var isChange = true
            // Index 1 of flVideo is where a VideoPlayerView may sit. Its String tag records which
            // video it plays.
            val childView: View? = view.flVideo.getChildAt(1)
            if (absoluteAdapterPosition < 0 || absoluteAdapterPosition >= items.size) {
                return
            }
            artwork = items[absoluteAdapterPosition].getArtwork()
            artwork?.let {
                view.setRatioSize(it)
                view.setArtwork(it)

                // The player is kept only when its tag equals the new displayThumbVideo. For
                // example, a tag of A with a new video of B marks it as changed, and it is removed
                // below. A player without a String tag counts as changed.
                if (childView is VideoPlayerView) {
                    val tag = childView.getTag()
                    if (tag is String) {
                        isChange = tag != it.displayThumbVideo
                    }
                }

                if (isChange && childView is VideoPlayerView) {
                    view.flVideo.removeView(childView)
                }

                // The hot tag starts hidden on every bind, so a recycled card does not show the
                // previous item's tag.
                view.tvHot.visibility = View.INVISIBLE
                view.ivIconHot.visibility = View.INVISIBLE
                view.ivImage.visibility = View.VISIBLE
                val name =
                    it.getDisplayName(activity.getString(R.string.language_key))
                view.tvTitle.text = name

                Glide.with(view.ivImage).load(it.thumbUrl).into(view.ivImage)
                // The "new" tag shows only when templateId is non-empty, the view model reports
                // new content for it, and the id is not yet in checkedArtworkIds.
                if (!TextUtils.isEmpty(it.templateId) && ArtworkViewModel2.getInstance().hasUpdateContent(
                        it.templateId
                    )
                ) {
                    if (!ArtworkViewModel2.getInstance().checkedArtworkIds.value!!.contains(it.templateId)) {
                        view.tvHot.visibility = View.VISIBLE
                        view.ivIconHot.visibility = View.VISIBLE
                        view.tvHot.setText(R.string.illustrationtopic_new_tag)
                    }
                }

                // refreshArtworkView and updateHotTag use the artwork field set above, so this
                // order must stay.
                refreshArtworkView()
                updateHotTag()
                updateFavoriteIcon(it)

                // Taps within 500ms of the previous one are dropped.
                view.vTouch.setOnClickListener { _ ->
                    if (ClickUtils.isThrottled(500L)) {
                        return@setOnClickListener
                    }
                    callback.onArtworkClick(it)
                }
                // A long press toggles the favorite, shows the snackbar with the add or remove
                // result, then sends payload 1 to every row to update favorite icons. Returning
                // true consumes the long press.
                view.vTouch.setOnLongClickListener { _ ->
                    ArtworkFavoriteManager.INS.changeArtworkFavorite(it) { isAdd: Boolean? ->
                        FavoriteSnackbar.showFavoriteSnackbar(view.vTouch, isAdd == true)
                        refreshPayloadItems()
                    }
                    (true)
                }
            }
        }

        /**
         * Only hides a visible tag once its templateId appears in the checked set. It never turns
         * a tag on.
         */
        private fun updateHotTag() {
            artwork?.let {
                if (TextUtils.isEmpty(it.templateId)) return
                if (view.tvHot.visibility == View.VISIBLE && ArtworkViewModel2.getInstance().hasUpdateContent(
                        it.templateId
                    ) && ArtworkViewModel2.getInstance().checkedArtworkIds.value!!.contains(it.templateId)
                ) {
                    view.tvHot.visibility = View.INVISIBLE
                    view.ivIconHot.visibility = View.INVISIBLE
                }
            }
        }

        private fun refreshArtworkView() {
            artwork?.let { view.updateVipIcon(it) }
        }

        /**
         * Also called from the payload bind. It shows the icon only for favorites, and a null
         * artwork leaves the icon unchanged.
         */
        fun updateFavoriteIcon(artwork: Artwork?) {
            artwork?.let {
                if (ArtworkFavoriteManager.INS.isFavorite(it)) {
                    view.ivIconFavorite.visibility = View.VISIBLE
                } else {
                    view.ivIconFavorite.visibility = View.INVISIBLE
                }
            }
        }
    }

    /**
     * Its layout is static, so bind has nothing to set.
     */
    class EmptyTipViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        fun bind() {

        }
    }

    /**
     * Marks every row, for example positions 0 to 9 of 10 rows, with payload 1. Rows are then
     * redrawn through the payload overload instead of a full rebind.
     */
    fun refreshPayloadItems() {
        notifyItemRangeChanged(0, itemCount, 1)
    }

    /**
     * Replaces the list and recomputes searchKeyword. The last bean flagged as an SDXL or Flux tab
     * wins, and its assist word's displayTxt is used before searchKey. With neither, the keyword
     * is "". The full notify then lets each prompt box restore that text.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun updateItems(itemBean: List<ArtworkSearchResultAdapterItemBean>) {
        this.items = itemBean
        this.searchKeyword = ""
        // 保存输入框的词
        for (bean in itemBean) {
            if (bean.isSDXLSearchTab){
                val assistWord = bean.xlAnimeAssistWord
                this.searchKeyword = if (assistWord != null) assistWord.displayTxt else bean.searchKey ?: ""
            }else if (bean.isFluxSearchTab){
                val assistWord = bean.xlAnimeAssistWord
                this.searchKeyword = if (assistWord != null) assistWord.displayTxt else bean.searchKey ?: ""
            }
        }
        notifyDataSetChanged()
    }

    /**
     * Only the first payload is read. A value of 1 updates the favorite icon on artwork cards or
     * the hints on style rows, and any other payload or holder type is left as it is.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: List<Any>
    ) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            if (payloads[0] == 1) {
                if (holder is ArtworkViewHolder) {
                    holder.updateFavoriteIcon(items[position].getArtwork())
                }else if (holder is StyleViewHolder) {
                    val list = items[position].styleList
                    holder.updateStyles(list)
                }
            }
        }
    }

    /**
     * The host implements this to handle the screen flows and generation requests coming out of
     * the list.
     */
    interface ArtworkSearchCallback {
        fun onArtworkClick(artwork: Artwork)
        fun onFuncTypeClick(funcType: Int)
        /**
         * useExpansion is true only from the after-expansion buttons. assistWord is the bean's
         * xlAnimeAssistWord and may be null.
         */
        fun onGenerate(
            item: DreamStyleItem,
            text: String,
            useExpansion: Boolean,
            assistWord: ArtworkSearchResultAdapterItemBean.XlAnimeAssistWord?
        )
    }

    /**
     * Copies the SDXL box's text into the adapter after each edit, so a rebind can restore it. The
     * Flux watcher writes the same field, so the box edited last sets the value.
     */
    inner class SdxlSearchWatcher(
        private val adapter: ArtworkSearchResultAdapter, private val holder: SdxlViewHolder
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            adapter.searchKeyword = holder.binding.etPrompt.text.toString()
        }
    }

    /**
     * Copies the Flux box's text into the shared searchKeyword after each edit.
     */
    inner class FluxSearchWatcher(
        private val adapter: ArtworkSearchResultAdapter, private val holder: FluxViewHolder
    ) : TextWatcher {
        override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
        }

        override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
        }

        override fun afterTextChanged(s: Editable?) {
            adapter.searchKeyword = holder.binding.etPrompt.text.toString()
        }
    }
}
