package com.dranonix.art.generator.dialog.faceredraw

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.RelativeLayout
import androidx.viewpager2.widget.ViewPager2
import com.dranonix.art.generator.adapter.viewpager2.CustomViewPreviewAdapter
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.dialog.BaseDialog
import com.dranonix.art.generator.view.facerepaint.FaceRepaintCommonProblemView
import com.dranonix.art.generator.view.facerepaint.FaceRepaintGuideView
import app.ui.binding.FaceRedrawInfoDialogBinding
import app.files.ScreenUtils

/**
 * Info dialog with an endlessly looping panel pager and one dot per real page.
 */
class FaceRedrawInfoDialog(context: Context) : BaseDialog(context) {
    private val dialogTag = "FaceEditorRedrawInfoDialog"
    val binding: FaceRedrawInfoDialogBinding = FaceRedrawInfoDialogBinding.inflate(layoutInflater)
    /**
     * Must be set through setCallback before the OK button is tapped, or the lateinit access
     * throws.
     */
    private lateinit var callback: FaceRedrawCallback
    private lateinit var panelViews: List<View>
    private var currentPosition = 0
    private val dotViews = ArrayList<ImageView>()

    private fun setupCloseClick() {
        binding.btnOk.setOnClickListener { v -> onCloseClick(v) }
    }

    private fun onCloseClick(v: View?) {
        callback.onCloseRequested()
    }

    private fun setupPanels() {
        val panelViewAdapter = CustomViewPreviewAdapter()
        // Four panels alternate the two views so the pager has edge copies around the two real
        // pages.
        val layouts = arrayOf<RelativeLayout>(
            FaceRepaintCommonProblemView(context),
            FaceRepaintGuideView(context),
            FaceRepaintCommonProblemView(context),
            FaceRepaintGuideView(context)
        )
        panelViews = listOf(*layouts)
        panelViewAdapter.setItems(panelViews)
        binding.viewPager.adapter = (panelViewAdapter)
        binding.viewPager.offscreenPageLimit = (1)
        binding.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            // Jumps from the edge copies back to the matching inner page for endless paging.
            override fun onPageScrollStateChanged(state: Int) {
                if (state == ViewPager2.SCROLL_STATE_IDLE) {
                    // The check runs only at idle, so the jump happens after the scroll animation
                    // has finished rather than in the middle of a swipe.
                    val count = panelViewAdapter.dataSize
                    if (currentPosition == 0) {
                        binding.viewPager.setCurrentItem(count - 2, false)
                    } else if (currentPosition == (count - 1)) {
                        binding.viewPager.setCurrentItem(1, false)
                    }
                }
            }

            override fun onPageSelected(position: Int) {
                currentPosition = position
                // Edge copies map back to a real index so the matching dot stays lit.
                val realPosition = panelViewAdapter.getRealPosition(position)
                for (i in dotViews.indices) {
                    dotViews.get(i).setSelected(i == realPosition)
                }
            }
        })
        // Two dots, one for each real page; each after the first is offset 21 dp from the one
        // before it.
        for (i in 0..<2) {
            val imageView = ImageView(context)
            imageView.setImageResource(R.drawable.selector_icon_point)
            imageView.setOnClickListener { v: View? -> onDotClick(panelViewAdapter, i, v) }
            val layoutParams: ViewGroup.MarginLayoutParams
            val dp12 = ScreenUtils.dpToPx(12f)
            layoutParams = ViewGroup.MarginLayoutParams(dp12, ScreenUtils.dpToPx(12f))
            if (i != 0) {
                layoutParams.leftMargin = ScreenUtils.dpToPx(21f)
            }
            binding.llDot.addView(imageView, layoutParams)
            dotViews.add(imageView)
        }
        // Starting on 1 skips the leading edge copy and matches the position that the idle handler
        // expects.
        currentPosition = 1
        binding.viewPager.setCurrentItem(1)
    }

    private fun onDotClick(panelViewAdapter: CustomViewPreviewAdapter, i: Int, v: View?) {
        val position = panelViewAdapter.toAdapterPosition(i)
        binding.viewPager.setCurrentItem(position, true)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.getRoot())
        setupPanels()
        setupCloseClick()
    }

    fun refreshPanels() {
        // Guards against being called before onCreate has built the panels.
        if (::panelViews.isInitialized) {
            for (panelView in panelViews) {
                if (panelView is FaceRepaintCommonProblemView) {
                    panelView.release()
                }
            }
        }
    }

    fun setCallback(callback: FaceRedrawCallback) {
        this.callback = callback
    }

    interface FaceRedrawCallback {
        fun onCloseRequested()
    }
}
