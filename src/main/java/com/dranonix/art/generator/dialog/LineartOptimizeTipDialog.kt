/*
 * Shows a tip popup about line-art optimization. It has a three-page banner pager, three tabs
 * above it and a confirm button whose text, background and text color depend on openOptimize.
 * show() builds and displays the popup; onCreate binds r and then setupViews wires the clicks,
 * styles the button, attaches BannerAdapter and registers a page-change callback. A tab tap only
 * calls setCurrentItem, and the callback reacts to the resulting page change, as it does to a
 * swipe, by recoloring the tabs and moving the viewSelect indicator. Only the confirm button calls
 * callBack.onConfirm; cancel, back press and outside taps just close the popup.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.ui.binding.SelectorDialogBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

/**
 * openOptimize only chooses how the confirm button looks and reads; callBack fires only from that
 * button.
 */
class LineartOptimizeTipDialog(context: Context, private val openOptimize: Boolean, val callBack: OptimizeCallback) : CenterPopupView(context) {

    /**
     * Declared as a fun interface so callers can pass a lambda.
     */
    fun interface OptimizeCallback {
        fun onConfirm()
    }

    var r: SelectorDialogBinding? = null

    override fun onCreate() {
        super.onCreate()
        r = SelectorDialogBinding.bind(this)

        setupViews()
    }

    fun setupViews() {

        r?.ivCancel?.setOnClickListener(onClickListener)
        r?.tvBtnOk?.setOnClickListener(onClickListener)
        r?.tvSelector1?.setOnClickListener(onClickListener)
        r?.tvSelector2?.setOnClickListener(onClickListener)
        r?.tvSelector3?.setOnClickListener(onClickListener)

        // When openOptimize is true, the button shows the close_done text on shape_color_btn_bg6
        // with white text; otherwise it shows open_done on shape_color_btn_bg2 with #0b0b0c text.
        r?.tvBtnOk?.setText(if (openOptimize) R.string.dialog_lineart_optimize_tip_close_done else R.string.dialog_lineart_optimize_tip_open_done)
        r?.tvBtnOk?.setBackgroundResource(if (openOptimize) R.drawable.shape_color_btn_bg6 else R.drawable.shape_color_btn_bg2)
        r?.tvBtnOk?.setTextColor(if (openOptimize) Color.WHITE else Color.parseColor("#0b0b0c"))

        r?.viewPager2?.adapter = BannerAdapter()
        // Swipes and tab taps both arrive here, so this is the single place where the tab
        // highlight and indicator follow the pager.
        r?.viewPager2?.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)

                // All three tabs are reset to the inactive color first, so only the newly selected
                // tab ends up dark; without this, the previously selected tab would stay
                // highlighted.
                r?.tvSelector1?.setTextColor(Color.parseColor("#D2E4F8"))
                r?.tvSelector2?.setTextColor(Color.parseColor("#D2E4F8"))
                r?.tvSelector3?.setTextColor(Color.parseColor("#D2E4F8"))

                // Highlight the active tab and move the indicator under it
                when (position) {
                    // The indicator x is set directly from DensityUtils.dp of 1, 88 and 177 for
                    // pages 0, 1 and 2. A position outside 0 to 2 would leave every tab inactive
                    // and the indicator where it was.
                    0 -> {
                        r?.tvSelector1?.setTextColor(Color.parseColor("#3D3D46"))

                        r?.viewSelect?.x = DensityUtils.dp(1f).toFloat()
                    }

                    1 -> {
                        r?.tvSelector2?.setTextColor(Color.parseColor("#3D3D46"))

                        r?.viewSelect?.x = DensityUtils.dp(88f).toFloat()
                    }

                    2 -> {
                        r?.tvSelector3?.setTextColor(Color.parseColor("#3D3D46"))

                        r?.viewSelect?.x = DensityUtils.dp(177f).toFloat()
                    }
                }

            }
        })

    }

    /**
     * Holds three banners, matching the three tabs and the three branches in onPageSelected.
     */
    class BannerAdapter : RecyclerView.Adapter<BannerAdapter.BannerViewHolder>() {

        val banners = arrayOf(R.drawable.popup_line_banner1, R.drawable.popup_line_banner2, R.drawable.popup_line_banner3)

        /**
         * The holder's root view is the ImageView itself, so there is no inflated layout.
         */
        inner class BannerViewHolder(private val imageView: ImageView) : RecyclerView.ViewHolder(imageView) {
            fun bind() {
                Glide.with(imageView).load(banners[absoluteAdapterPosition]).into(imageView)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): BannerViewHolder {

            val imageView = ImageView(parent.context)
            // ViewPager2 requires each page to fill the pager with match_parent in both directions
            // and throws otherwise.
            imageView.layoutParams = FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT)

            return BannerViewHolder(imageView)
        }

        override fun onBindViewHolder(holder: BannerViewHolder, position: Int) {
            holder.bind()
        }

        override fun getItemCount(): Int = banners.size

    }

    /**
     * Tab taps scroll smoothly to their page; the highlight change then comes from onPageSelected,
     * not from this listener.
     */
    val onClickListener = View.OnClickListener { view ->
        if (ClickUtils.isFastClick()) return@OnClickListener
        if (view == r?.ivCancel) {
            dismiss()
        } else if (view == r?.tvBtnOk) {
            // onConfirm runs before dismiss, so the callback executes while the popup is still
            // showing.
            callBack.onConfirm()
            dismiss()
        } else if (view == r?.tvSelector1) {
            r?.viewPager2?.setCurrentItem(0, true)
        } else if (view == r?.tvSelector2) {
            r?.viewPager2?.setCurrentItem(1, true)
        } else if (view == r?.tvSelector3) {
            r?.viewPager2?.setCurrentItem(2, true)
        }
    }

    override fun getImplLayoutId(): Int = R.layout.popup_lineart_optimize_tip

    override fun getMaxWidth(): Int = DensityUtils.getScreenWidthCached()

    companion object {

        @JvmStatic
        fun show(context: Context, openOptimize: Boolean, callBack: OptimizeCallback) {
            val popup = LineartOptimizeTipDialog(context, openOptimize, callBack)

            val builder = XPopup.Builder(context)
                .shadowBgColor(Color.parseColor("#B3000000"))
                .isDestroyOnDismiss(true)
                .hasShadowBg(true)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
            builder.asCustom(popup).show()
        }
    }

}
