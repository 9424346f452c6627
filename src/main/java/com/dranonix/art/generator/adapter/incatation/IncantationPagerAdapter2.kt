/*
 * Builds one ViewPager page per category, each a three-column grid of that category's
 * incantations. instantiateItem creates a new page and fills it at once, and destroyItem removes
 * it, so pages are not reused. The page view is also the key object returned to the pager. Every
 * page gets the same ViewModelProvider, so selection and weight state are shared across
 * categories.
 */
package com.dranonix.art.generator.adapter.incatation

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.GridLayoutManager
import androidx.viewpager.widget.PagerAdapter
import com.dranonix.art.generator.bean.incantation.IncantationCategory
import com.dranonix.art.generator.bean.incantation.IncantationItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.view.GridSpacingItemDecoration
import app.ui.binding.ItemIncatationPageItemsBinding

class IncantationPagerAdapter2(
    private val context: Context,
    private val viewModelProvider: ViewModelProvider,
    private val categories: List<IncantationCategory>
) : PagerAdapter() {

    inner class CategoryPageView(
        context: Context,
        attrs: AttributeSet?,
        defStyleAttr: Int,
        val viewModelProvider: ViewModelProvider
    ) :
        ConstraintLayout(context, attrs, defStyleAttr) {

        /**
         * The same spacing sets the adapter's cell width and the item decoration's gaps, so the
         * cells and gaps fit the row.
         */
        private val spacing = DensityUtil.dp2px(12f)
        private val spanCount = 3

        private val adapter = IncantationAdapter(context, viewModelProvider, spacing, spanCount)

        private var binding =
            ItemIncatationPageItemsBinding.inflate(LayoutInflater.from(context), this, true)

        init {
            binding.recyclerView.adapter = adapter

            val layoutManager = GridLayoutManager(context, spanCount)

            // 设置动态跨度规则：
            // - item_incatation 使用 1 列（SpanSize = 1）
            // - item_incatation_empty 占满整行（SpanSize = spanCount）
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                // With 4 items, position 4 is the blank cell and takes all 3 spans, so it sits
                // alone on its own row.
                override fun getSpanSize(position: Int): Int {
                    val viewType = adapter.getItemViewType(position)
                    return if (viewType == R.layout.item_incatation_empty)
                        spanCount
                    else
                        1
                }
            }

            binding.recyclerView.layoutManager = layoutManager

            binding.recyclerView.addItemDecoration(GridSpacingItemDecoration(spanCount, spacing))
        }

        fun setData(items: List<IncantationItem>) {
            adapter.updateItems(items)
        }
    }

    override fun getCount(): Int = categories.size

    /**
     * instantiateItem returns the page view itself, so a view matches its key only when the two
     * are the same object.
     */
    override fun isViewFromObject(view: View, `object`: Any): Boolean = view == `object`

    override fun instantiateItem(container: ViewGroup, position: Int): Any {
        val view = createPage(position)
        container.addView(view)
        return view
    }

    override fun destroyItem(container: ViewGroup, position: Int, `object`: Any) {
        // The cast holds because every key comes from instantiateItem, which returns a View.
        container.removeView(`object` as View)
    }

    private fun createPage(position: Int): View {
        // A new adapter and grid are built for each page, so scrolling back to a page rebuilds it
        // from the category's items.
        val view = CategoryPageView(context, null, 0, viewModelProvider)
        val category = categories[position]
        view.setData(category.items)
        return view
    }
}
