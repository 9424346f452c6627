/*
 * Shows a centered tip popup with two horizontal strips of example images. One strip is badged as
 * right and the other as wrong, and two controls both just close the popup. show() builds the
 * popup through XPopup with a dimmed backdrop. When XPopup calls onCreate, it binds r and then
 * runs setupViews, which wires the clicks and gives each strip its own ImageAdapter. Each adapter
 * puts the same badge on every item according to its type and loads the drawable at that item's
 * position with Glide.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AnswerResultBinding
import app.ui.binding.LineartHueSelectMediaTipBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ClickUtils
import com.dranonix.art.generator.utils.DensityUtils
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup

class LineartHueSelectImageTipDialog(context: Context) : CenterPopupView(context) {

    /**
     * Set only in onCreate, so it is null before then; every access uses safe calls, and any view
     * call made before onCreate does nothing.
     */
    var r: AnswerResultBinding? = null

    override fun onCreate() {
        super.onCreate()
        r = AnswerResultBinding.bind(this)

        // setupViews must run after r is assigned, because every view it touches is reached
        // through r.
        setupViews()
    }

    fun setupViews() {

        r?.ivCancel?.setOnClickListener(onClickListener)
        r?.tvBtnOk?.setOnClickListener(onClickListener)

        // A horizontal, non-reversed list, so the four examples scroll sideways in the order they
        // are listed.
        r?.recyclerViewRight?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val isRight = listOf(
            R.drawable.pop_example_line_right_1,
            R.drawable.pop_example_line_right_2,
            R.drawable.pop_example_line_right_3,
            R.drawable.pop_example_line_right_4
        )
        // Type 0 gives every item in this strip the right badge.
        r?.recyclerViewRight?.adapter = ImageAdapter(0, isRight)

        r?.recyclerViewWrong?.layoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
        val isWrong = listOf(
            R.drawable.pop_example_line_fail_1,
            R.drawable.pop_example_line_fail_2,
            R.drawable.pop_example_line_fail_3,
            R.drawable.pop_example_line_fail_4
        )
        // Type 1 (any non-zero value) gives every item in this strip the wrong badge.
        r?.recyclerViewWrong?.adapter = ImageAdapter(1, isWrong)

    }

    // type 0 marks the examples as right, any other value as wrong
    class ImageAdapter(val type: Int, val imageList: List<Int>) : RecyclerView.Adapter<ImageAdapter.ImageViewHolder>() {

        inner class ImageViewHolder(private val binding: LineartHueSelectMediaTipBinding) : RecyclerView.ViewHolder(binding.root) {
            fun bind() {
                // The cast holds because the item was inflated with the RecyclerView as parent,
                // and RecyclerView's layout params extend MarginLayoutParams.
                val nLp = binding.root.layoutParams as ViewGroup.MarginLayoutParams
                // Both margins are set on every bind because holders are recycled. Without the
                // else branch, a holder that once sat at position 0 would keep its 18 dp inset at
                // a later position; every item also gets a 10 dp gap after it.
                nLp.marginStart = DensityUtils.dp(if (absoluteAdapterPosition == 0) 18f else 0f).toInt()
                nLp.marginEnd = DensityUtils.dp(10f).toInt()
                // Assigning the params back makes the view pick up the changed margins.
                binding.root.layoutParams = nLp

                binding.ivIcon.setImageResource(if (type == 0) R.drawable.pop_tta_right else R.drawable.pop_tta_wrong)

                // imageList is fixed, so positions 0 to size-1 map straight to drawables;
                // getItemCount uses the same size, which keeps the index in range.
                val resource = imageList[absoluteAdapterPosition]
                Glide.with(binding.ivDisplay).load(resource).into(binding.ivDisplay)
            }
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ImageViewHolder {
            val binding = LineartHueSelectMediaTipBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            return ImageViewHolder(binding)
        }

        override fun onBindViewHolder(holder: ImageViewHolder, position: Int) {
            holder.bind()
        }

        override fun getItemCount(): Int = imageList.size

    }

    /**
     * Taps that ClickUtils.isFastClick flags are dropped. If r is null, both branches compare
     * against null and neither matches a real view, so nothing happens.
     */
    val onClickListener = View.OnClickListener { view ->
        if (ClickUtils.isFastClick()) return@OnClickListener
        when (view) {
            r?.ivCancel -> {
                dismiss()
            }
            r?.tvBtnOk -> {
                dismiss()
            }
        }
    }

    override fun getImplLayoutId(): Int = R.layout.popup_lineart_hue_select_image_tip

    /**
     * Lets the popup grow as wide as the cached screen width instead of the library's default
     * maximum.
     */
    override fun getMaxWidth(): Int = DensityUtils.getScreenWidthCached()

    companion object {

        @JvmStatic
        fun show(context: Context) {
            val popup = LineartHueSelectImageTipDialog(context)

            // #B3000000 is black at about 70% opacity (0xB3 = 179 of 255). isDestroyOnDismiss
            // makes each show call use a fresh popup that is torn down when it closes.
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
