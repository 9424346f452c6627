/*
 * Hosts three tab buttons above a ViewPager2 of prompt-history pages and keeps the two in step.
 * Tab clicks and page swipes both route through selectTab, which marks the matching button
 * selected and moves the pager only when its position differs, so neither path triggers the other
 * again. refreshHistory fills the adapter with one list per prompt type, 0 to 2, from the shared
 * view model.
 */
package com.dranonix.art.generator.view.prompt

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.RelativeLayout
import androidx.core.util.Consumer
import androidx.viewpager2.widget.ViewPager2
import com.dranonix.art.generator.bean.prompt.HistoryPrompt
import com.dranonix.art.generator.vm.PromptHistoryViewModel
import app.ui.binding.PromptHistoryBinding
import prompthistory.PromptHistoryAdapter
import prompthistory.PromptHistoryCallbacks

class PromptHistoryContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {

    private val binding: PromptHistoryBinding =
        PromptHistoryBinding.inflate(LayoutInflater.from(context), this, true)
    /**
     * Keys 0 to 2 are both tab ids and pager positions; selectTab relies on that match.
     */
    private val tabViews = mutableMapOf<Int, View>()
    /**
     * -1 means no tab has been chosen yet.
     */
    private var selectedIndex = -1
    private val adapter = PromptHistoryAdapter()
    private var tabClickListener: Consumer<Int>? = null

    init {
        initTabs()

        binding.historyPager.adapter = adapter
        binding.historyPager.offscreenPageLimit = 1
        binding.historyPager.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // After a swipe the pager already shows this position, so only the button states
                // change.
                selectTab(position, false)
            }
        })

    }

    private fun initTabs() {
        tabViews[0] = binding.btnText2Art
        tabViews[1] = binding.btnImg2Img
        tabViews[2] = binding.btnOther
        tabViews.forEach { (key, view) ->
            view.setOnClickListener {
                selectTab(key, true)
                // The listener hears only user clicks, not swipes or setCurrentTab.
                tabClickListener?.accept(key)
            }
        }
    }


    private fun selectTab(index: Int, smoothScroll: Boolean) {
        selectedIndex = index
        tabViews.forEach { (key, view) -> view.isSelected = key == selectedIndex }
        // For example, clicking tab 2 while page 0 shows scrolls smoothly to 2, while a repeat
        // click on 2 only refreshes the selection flags.
        if (index != binding.historyPager.currentItem && selectedIndex >= 0) {
            binding.historyPager.setCurrentItem(index, smoothScroll)

            adapter.notifyDataSetChanged()
        }
    }


    fun refreshHistory() {
        val histories = mutableListOf<List<HistoryPrompt>>()
        // A type whose lookup returns null adds no page, so later types shift to lower positions.
        listOf(0, 1, 2).forEach { type ->
            PromptHistoryViewModel.instance.getPromptsByType(type)?.let {
                histories.add(it)
            }
        }
        adapter.submitData(histories)
    }

    fun setCurrentTab(index: Int) {
        selectTab(index, false)
    }

    fun setCb(cb: PromptHistoryCallbacks) {
        adapter.setCallbacks(cb)
    }

    fun setOnClickTabListener(listener: Consumer<Int>?) {
        tabClickListener = listener
    }

    companion object

}
