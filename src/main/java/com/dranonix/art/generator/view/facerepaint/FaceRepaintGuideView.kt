/*
 * Shows a looping carousel of three style examples in a ViewPager2, with a row of dot indicators
 * and a separate before/after image pair that follows the current page. The adapter holds the
 * looped list and maps between adapter positions and real indices. onPageSelected turns each
 * position into a real index, which drives both the dot selection and the image URLs. When
 * scrolling settles on an edge position, the pager jumps without animation to a matching inner
 * position, so swiping appears endless. Tapping a dot turns its index back into an adapter
 * position and scrolls there with animation.
 */
package com.dranonix.art.generator.view.facerepaint

import android.content.Context
import android.util.AttributeSet
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import app.api.ServerConfig
import app.files.ScreenUtils
import app.ui.binding.FaceRepaintGuideBinding
import app.video.AssetLoader
import com.bumptech.glide.Glide
import com.dranonix.art.generator.adapter.viewpager2.ImageBeforeAfterPreviewAdapter
import com.dranonix.art.generator.cn.R

/**
 * 新手引导 - 改脸
 */
class FaceRepaintGuideView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RelativeLayout(context, attrs, defStyleAttr) {


    private lateinit var binding: FaceRepaintGuideBinding
    private val TAG: String = "FaceRepaintGuideView"
    /**
     * Holds one dot per style, in the same order as types, so a single real index selects both.
     */
    private val indicators = ArrayList<ImageView>()

    private lateinit var types: List<String>
    /**
     * Holds the last adapter position reported by onPageSelected, which the idle handler reads to
     * detect an edge page.
     */
    private var selectedIndex = 0

    init {
        initView()
    }

    private fun initView() {
        binding = FaceRepaintGuideBinding.inflate(LayoutInflater.from(context), this, true)
        types = listOf("protogen", "guofeng", "chillout")

        val adapter = ImageBeforeAfterPreviewAdapter()
        // 启动无限滚动，使用封装的方法 setItemsLooped
        adapter.setItemsLooped(types)

        binding.vp2Image.adapter = adapter
        // Keep one offscreen page on each side
        binding.vp2Image.offscreenPageLimit = 1

        binding.vp2Image.registerOnPageChangeCallback(object :
            ViewPager2.OnPageChangeCallback() {
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // For example, with a dataSize of 5, settling on 0 jumps to 3 and settling on
                    // 4 jumps to 1. Passing false makes the jump instant, so it is not visible as
                    // a scroll.
                    val dataSize = adapter.dataSize
                    // 跳转到对应的位置
                    if (selectedIndex == 0) {
                        // 右 => 左
                        binding.vp2Image.setCurrentItem(dataSize - 2, false)
                    } else if (selectedIndex == dataSize - 1) {
                        // 左 => 右
                        binding.vp2Image.setCurrentItem(1, false)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                // Stored because the idle callback arrives later and carries no position of its
                // own.
                selectedIndex = position
                val realPos = adapter.getRealPosition(position)
                updatePageState(realPos)
            }
        })

        // Creates three dots, matching the three entries in types, and each dot's i is the real
        // index handed to the click handler.
        for (i in 0..2) {
            val view = ImageView(context)
            view.setImageResource(R.drawable.selector_icon_point)
            view.setOnClickListener {
                onIndicatorClicked(adapter, i, it)
            }
            val lp = ViewGroup.MarginLayoutParams(ScreenUtils.dpToPx(12f), ScreenUtils.dpToPx(12f))
            // Only dots after the first get a 21dp left gap, so the row starts flush with its
            // container.
            if (i != 0) {
                lp.leftMargin = ScreenUtils.dpToPx(21f)
            }
            binding.dotContainer.addView(view, lp)
            indicators.add(view)
        }

        // Starts at position 1, the same spot the idle handler uses after wrapping past the end,
        // rather than position 0, which the handler would redirect.
        selectedIndex = 1
        binding.vp2Image.setCurrentItem(selectedIndex)
    }

    private fun onIndicatorClicked(adapter: ImageBeforeAfterPreviewAdapter, dotIndex: Int, view: View?) {
        // Maps the dot's real index into the looped adapter range before scrolling to it.
        val adapterPosition = adapter.toAdapterPosition(dotIndex)
        binding.vp2Image.setCurrentItem(adapterPosition, true)
    }

    private fun updatePageState(realIndex: Int) {
        for (i in indicators.indices) {
            indicators[i].setSelected(i == realIndex)
        }

        // realIndex must lie within 0..2 here, because it indexes types directly.
        val type = types[realIndex]
        val beforeUrl = ServerConfig.getApiUrl("thumbnail/face_repaint/faceredrawpop_${type}_before_facefocus.png")
        val afterUrl = ServerConfig.getApiUrl("thumbnail/face_repaint/faceredrawpop_${type}_after_facefocus.png")
        Log.e(TAG, "onPageChanged: ${AssetLoader.toAssetUri(beforeUrl)}")
        // Each Glide request is bound to its image view, so a later load into the same view
        // replaces any earlier one still pending.
        Glide.with(binding.beforeImage).load(beforeUrl).into(binding.beforeImage)
        Glide.with(binding.afterImage).load(afterUrl).into(binding.afterImage)
    }
}
