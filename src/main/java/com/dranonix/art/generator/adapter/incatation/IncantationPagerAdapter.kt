/*
 * Provides a `ViewPager` with one page per incantation group. Each page holds a horizontal tab
 * list of categories and an inner pager with one page per category. Swiping the inner pager
 * reports the category through `selectCategory`. The page also observes two view model events.
 * `selectionEvent` moves the inner pager to a category index, and `selectedGroupEvent` scrolls the
 * tabs to the category selected for the page's group. Pages are built fresh on every instantiate,
 * and `destroyItem` removes both observers.
 */
package com.dranonix.art.generator.adapter.incatation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.viewpager.widget.PagerAdapter
import androidx.viewpager.widget.ViewPager
import app.ui.binding.IncatationPageGroupBinding
import com.dranonix.art.generator.bean.incantation.IncantationCategory
import com.dranonix.art.generator.bean.incantation.IncantationGroup
import com.dranonix.art.generator.vm.IncantationFragmentViewModel

class IncantationPagerAdapter(
    private val context: Context,
    val viewModelProvider: ViewModelProvider,
    val groups: List<IncantationGroup>
) : PagerAdapter() {
    /**
     * The page count is fixed by the list passed in at construction.
     */
    override fun getCount(): Int = groups.size
    private val viewModel by lazy { viewModelProvider[IncantationFragmentViewModel::class.java] }

    inner class IncantationPageView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        val viewModelProvider: ViewModelProvider
    ) : ConstraintLayout(context, attrs, defStyleAttr) {

        private val categoryAdapter = IncantationCategoryTabAdapter(context, viewModelProvider)
        private val binding = IncatationPageGroupBinding.inflate(LayoutInflater.from(context), this, true)

        /**
         * Empty until `bindGroup` runs; both observers compare against it.
         */
        private var currentGroupId: String = ""

        val selectionObserver = Observer<Pair<String, Int>> { (groupId, categoryIndex) ->
            if (groupId == currentGroupId) {
                // Skips the assignment when the pager is already on that index, such as when the
                // event came from this pager's own swipe.
                if (binding.viewPager.currentItem != categoryIndex) {
                    binding.viewPager.currentItem = categoryIndex
                }
            }
        }

        /**
         * Ignores the emitted value and looks up this page's group and its selected category. For
         * example, if the sections are [a, b, c] and the map holds b, the tabs scroll to 1.
         */
        val groupObserver = Observer<String> {
            val group = viewModel.groups.value?.find { it.id == currentGroupId }
            // The result is -1 if the group is absent, the map has no entry, or the id is not
            // among the sections, and then no scroll happens.
            val index = group?.sections?.indexOfFirst { it.id == viewModel.getSelectedCategoryMap().value[currentGroupId] } ?: -1
            if (index != -1) {
                binding.recyclerViewCategory.smoothScrollToPosition(index)
            }
        }

        init {
            binding.recyclerViewCategory.adapter = categoryAdapter
            binding.recyclerViewCategory.layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

            // Observers are tied to the activity's lifecycle, not the page's, so destroyItem
            // removes them when it removes the page.
            viewModel.selectionEvent.observe(context as AppCompatActivity, selectionObserver)
            // Scroll the category tabs to the category selected for this group
            viewModel.selectedGroupEvent.observe(context as LifecycleOwner, groupObserver)
        }

        fun bindGroup(groupId: String, incantationCategories: List<IncantationCategory>) {
            // Set before the listener is wired, so the observers filter by the right group.
            currentGroupId = groupId
            categoryAdapter.updateData(groupId, incantationCategories)
            binding.viewPager.adapter = IncantationPagerAdapter2(context, viewModelProvider, incantationCategories)
            // Each call adds another listener; `createPage` calls `bindGroup` once per new page.
            binding.viewPager.addOnPageChangeListener(object : ViewPager.OnPageChangeListener {
                override fun onPageScrolled(position: Int, positionOffset: Float, positionOffsetPixels: Int) {
                }

                override fun onPageSelected(position: Int) {
                    // The inner page position maps directly to the category at that index.
                    viewModel.selectCategory(groupId, incantationCategories[position].id)
                }

                override fun onPageScrollStateChanged(state: Int) {
                }
            })
        }

    }

    private fun createPage(position: Int): View {
        val pageView = IncantationPageView(context, null, 0, viewModelProvider)
        pageView.bindGroup(groups[position].id, groups[position].sections)
        return pageView
    }

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val pageView = createPage(position)
        container.addView(pageView)
        // The page view is its own key, which `isViewFromObject` matches by identity.
        return pageView
    }

    override fun isViewFromObject(view: View, `object`: Any): Boolean {
        return view === `object`
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        val pageView = `object` as IncantationPageView
        // Both observers are bound to the activity's lifecycle, so they must be removed here, or
        // discarded pages would keep reacting.
        viewModel.selectionEvent.removeObserver(pageView.selectionObserver)
        viewModel.selectedGroupEvent.removeObserver(pageView.groupObserver)
        container.removeView(pageView)
    }
}
