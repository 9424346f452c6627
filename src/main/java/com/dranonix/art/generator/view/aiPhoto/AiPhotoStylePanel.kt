/*
 * Shows the current AI profile project's styles in a two-column grid, lets the user pick some, and
 * hands the picked styles to the view model. On construction it inflates its layout, then
 * subscribes to the selected-id set, VIP events and the card-count LiveData. All three refresh the
 * card label and the VIP icon. animatePanel(true) reloads the grid from the project, clears the
 * selection and slides the content in, and false slides it out and hides the panel. The VIP icon's
 * visibility also serves as the credit gate: applying styles while it shows opens the shop
 * instead.
 */
package com.dranonix.art.generator.view.aiPhoto

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.GridLayoutManager
import app.ui.binding.AiProfileStyleSelectorBinding
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.shop.ShopActivity
import com.dranonix.art.generator.billing.manager.BillingManager
import com.dranonix.art.generator.bean.aiPhoto.AiProfileStyle
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.AnimationUtils2
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.vm.AiProfileViewModel
import com.dranonix.art.generator.vm.VipViewModel

class AiPhotoStylePanel @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0,
) : ConstraintLayout(context, attributeSet, defStyleAttr) {


    /**
     * Assigned in initViews during init, so the click handler can only rely on it once
     * construction has finished.
     */
    private lateinit var binding: AiProfileStyleSelectorBinding

    /**
     * 业务操作
     */
    val onClickListener = OnClickListener { view: View ->
        if (ClickUtils.isThrottledDefault()) {
            return@OnClickListener
        }
        if (view == binding.ivCancel) {
            animatePanel(false)
        } else if (view == binding.flContain) {
            animatePanel(false)
        } else if (view == binding.vipBtnAdd){
            ShopActivity.launchForResult(context, 14)
        } else if (view == binding.rlBtnCreate) {
            applySelectedStyles()
        }
    }

    init {
        initViews()
        bindObservers()
    }

    /**
     * 应用已选择的风格
     */
    private fun applySelectedStyles() {
        // updateCardCount shows this icon exactly when the card count is below the number of
        // selected ids, so a short balance goes straight to the shop.
        if (binding.ivVipIcon.visibility == VISIBLE) {
            ShopActivity.launchForResult(context, 14)
            return
        }
        val viewModel = viewModel ?: return
        val aiProfileProject = viewModel.projectLiveData.value ?: return
        val selectedStyleIds = viewModel.selectedStyleIds.value ?: return
        val styleList: MutableList<AiProfileStyle> = ArrayList()
        // Each selected id adds one style per album with that styleId, so ids with no album are
        // dropped and duplicate albums add the style twice; order follows the HashSet, not the
        // grid.
        for (styleId in selectedStyleIds) {
            for (styleAlbum in aiProfileProject.styleAlbums) {
                if (styleAlbum.aiProfileStyle.styleId == styleId) {
                    styleList.add(styleAlbum.aiProfileStyle)
                }
            }
        }
        if (styleList.isEmpty()) {
            return
        }

        // 应用 风格列表
        if (ensureCredits(styleList.size)) {
            return
        }
        // Publishing the list to this LiveData is the panel's only output, and it happens only
        // when there are enough cards.
        viewModel.styleListLiveData.value = styleList
        animatePanel(false)
    }

    /**
     * 确认下 生图卡余额
     * @return true 中断执行
     */
    private fun ensureCredits(i: Int): Boolean {
        // Returns true when the balance cannot cover i, so the caller stops.
        val count = BillingManager.getCardCount()
        if (count < i) {
            ShopActivity.launchForResult(context, 14)
            return true
        }
        return false
    }

    /**
     * 加载所有风格
     */
    private fun loadAllStyles() {
        val data: MutableList<AiProfileStyle> = ArrayList()
        // A missing view model or project yields an empty grid rather than an error.
        val project = viewModel?.projectLiveData?.value
        val styleAlbums = project?.styleAlbums
        if (styleAlbums != null) {
            for (styleAlbum in styleAlbums) {
                data.add(styleAlbum.aiProfileStyle)
            }
        }
        val adapter = binding.recyclerView.adapter
        if (adapter is ItemAiProfileDetailStyleAdapter) {
            adapter.setData(data)
        }
        // 重置选中的风格
        viewModel?.selectedStyleIds?.value = HashSet()
    }

    /**
     * Looked up again on every read, and null unless the context is a ViewModelActivity with a
     * populated holder; most actions silently return in that case.
     */
    private val viewModel: AiProfileViewModel?
        get() {
            val activity = context
            return if (activity is ViewModelActivity) {
                activity.viewModelHolder?.value?.get(AiProfileViewModel::class.java)
            } else null
        }

    private fun initViews() {
        binding = AiProfileStyleSelectorBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        // 设置点击监听器
        binding.clContain.setOnClickListener(onClickListener)
        binding.ivCancel.setOnClickListener(onClickListener)
        binding.rlBtnCreate.setOnClickListener(onClickListener)
        binding.flContain.setOnClickListener(onClickListener)
        binding.vipBtnAdd.setOnClickListener(onClickListener)

        // 风格列表
        binding.recyclerView.adapter = ItemAiProfileDetailStyleAdapter(context, listOf(), viewModel)
        binding.recyclerView.layoutManager = GridLayoutManager(context, 2)
    }

    /**
     * The cast throws if the context is not a LifecycleOwner, and because bindObservers runs in
     * init, constructing the panel would then fail.
     */
    private val lifecycleOwner: LifecycleOwner
        get() = context as LifecycleOwner

    /**
     * 绑定观察者
     */
    private fun bindObservers() {
        // 已选择的风格
        viewModel?.selectedStyleIds?.observe(
            lifecycleOwner,
            FunctionObserver<HashSet<String>> {
                updateSelectedCount()
                updateCardCount()
            }
        )

        // 监听VIP状态变化
        VipViewModel.getInstance()
            .vipEvent
            .observe(
                lifecycleOwner,
                FunctionObserver<Any?> { updateCardCount() }
            )

        // 生成数量
        BillingManager.getCardCountLiveData()
            .observe(
                lifecycleOwner,
                FunctionObserver<Int> { updateCardCount() }
            )
    }

    private fun updateSelectedCount() {
        // 更新已选择的风格数量
        val styleIds = viewModel?.selectedStyleIds?.value ?: HashSet()
        val string = context.getString(R.string.layout_ai_photo_edit_selected_style)
        binding.tvSelectedStyle.text = String.format(string, styleIds.size.toString())
    }

    private fun updateCardCount() {
        // 更新卡牌数量
        val value = viewModel?.selectedStyleIds?.value
        val size = value?.size ?: 0
        // For example, 5 cards with 3 selected hides the icon, while 2 cards with 3 selected shows
        // it.
        if (BillingManager.getCardCount() >= size) {
            binding.ivVipIcon.visibility = GONE
        } else {
            binding.ivVipIcon.visibility = VISIBLE
        }
        val string = context.getString(R.string.layout_ai_photo_edit_card_count)
        binding.tvCardCount.text = String.format(string, BillingManager.getCardCountDisplay())
    }

    fun animatePanel(isShow: Boolean) {
        if (isShow) {
            loadAllStyles()
            // Slides the content up from its own height to 0 over 150 ms, and makes the panel
            // visible as the animation starts.
            AnimationUtils2.animateTranslationRange(
                binding.clContain,
                binding.clContain.height.toFloat(),
                0f,
                150,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationStart(animation: Animator) {
                        visibility = VISIBLE
                    }
                })
        } else {
            // Hiding on both cancel and end makes an interrupted close still leave the panel
            // invisible.
            AnimationUtils2.animateTranslationRange(
                binding.clContain,
                0f,
                binding.clContain.height.toFloat(),
                150,
                object : AnimatorListenerAdapter() {
                    override fun onAnimationCancel(animation: Animator) {
                        super.onAnimationCancel(animation)
                        visibility = INVISIBLE
                    }

                    override fun onAnimationEnd(animation: Animator) {
                        super.onAnimationEnd(animation)
                        visibility = INVISIBLE
                    }
                })
        }
    }

    /**
     * equals and hashCode delegate to the wrapped lambda, so two wrappers around the same function
     * instance compare equal.
     */
    private class FunctionObserver<T>(private val function: (T) -> Unit) : Observer<T> {
        override fun onChanged(t: T) {
            function(t)
        }

        override fun equals(other: Any?): Boolean {
            return other is FunctionObserver<*> && (function == other.function)
        }

        override fun hashCode(): Int {
            return function.hashCode()
        }
    }
}
