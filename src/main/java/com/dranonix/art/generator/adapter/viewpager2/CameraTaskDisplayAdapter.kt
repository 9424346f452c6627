/*
 * Shows one page per camera draft in a ViewPager2-style list: the generated result is laid over
 * the uploaded source image, with a press-and-hold compare button, a full-screen preview and
 * buttons that open the VIP page for non-VIP users. Each item frame is forced to the size given to
 * the constructor. A full bind loads both images and resets per-item state, while `refreshAll`
 * sends payload 0 so that only the compliance tip is redrawn. `showFinishAnim` plays a one-time
 * PAG reveal over the frame for a project that has not yet entered save preview, then records that
 * it has.
 */
package com.dranonix.art.generator.adapter.viewpager2

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.RectF
import android.view.LayoutInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.billing2.BillingCatalog
import com.bumptech.glide.Glide
import com.dranonix.art.generator.activity.ViewModelActivity
import com.dranonix.art.generator.activity.vip.VipLauncher
import com.dranonix.art.generator.bean.aicamera.CameraDraft
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.manager.CameraProjectManager
import com.dranonix.art.generator.utils.ClickUtil
import com.dranonix.art.generator.utils.DensityUtil
import com.dranonix.art.generator.view.CustomImageViewerPopup
import com.dranonix.art.generator.view.savepage.SavePageHelper
import com.lxj.xpopup.util.SmartGlideImageLoader
import app.ui.binding.CameraTaskDisplayItemBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.libpag.PAGFile
import org.libpag.PAGImage
import org.libpag.PAGView
import com.lxj.xpopup.XPopup
import java.io.File

class CameraTaskDisplayAdapter(
    val context: Context, cameraDrafts: List<CameraDraft>, private val displayW: Int, private val displayH: Int
) :
    RecyclerView.Adapter<CameraTaskDisplayAdapter.ViewHolder>() {
    /**
     * Holds the caller's list without copying it, so later changes to that list show up only after
     * a matching notify call.
     */
    private val drafts = cameraDrafts

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        // Every item frame gets the same pixel size, `displayW` × `displayH`, so the pages line up
        // with the container that built this adapter.
        val binding = CameraTaskDisplayItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        binding.flDisplay.run {
            layoutParams = layoutParams.apply {
                width = displayW
                height = displayH
            }
        }
        return ViewHolder(binding)
    }

    override fun getItemCount(): Int = drafts.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind()
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        when {
            // With no payloads the base class falls through to the two-argument
            // `onBindViewHolder`, which does a full `bind()`.
            payloads.isEmpty() -> super.onBindViewHolder(holder, position, payloads)
            else -> payloads.forEach {
                // payload 0 only refreshes the compliance display
                when (it) {
                    0 -> holder.applyComplianceType()
                }
            }
        }
    }

    fun refreshAll(){
        // Passes payload 0 for every item, so the images are not reloaded and only
        // `applyComplianceType` runs.
        notifyItemRangeChanged(0, itemCount, 0)
    }

    inner class ViewHolder(private val binding: CameraTaskDisplayItemBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Saved by `bind()` so that `showFinishAnim` can later find the draft this holder
         * currently shows.
         */
        private var draft: CameraDraft? = null

        /**
         * Gives the `ivWatermark` bounds as fractions of `flDisplay`. For example, left 100 in a
         * 400-pixel-wide frame gives 0.25. It needs a laid-out frame, because a zero width or
         * height gives infinite or NaN values.
         */
        fun getHighlightRect(): RectF = RectF(
            binding.ivWatermark.left * 1f / binding.flDisplay.width,
            binding.ivWatermark.top * 1f / binding.flDisplay.height,
            binding.ivWatermark.right * 1f / binding.flDisplay.width,
            binding.ivWatermark.bottom * 1f / binding.flDisplay.height
        )

        fun applyComplianceType() {
            val complianceType = SavePageHelper.getThirdComplianceTipType()
            binding.rlCompliance.setDisplayComplianceType(complianceType)
        }

        /**
         * Holders are recycled, so each bind puts the compare button's margin back to 20dp and
         * hides the watermark and delete views.
         */
        private fun resetLayout() {
            val params = (binding.ivBtnContrast.layoutParams as ViewGroup.MarginLayoutParams).apply {
                bottomMargin = DensityUtil.dp2px(20f)
            }
            binding.ivWatermark.visibility = View.INVISIBLE
            binding.ivDelete.visibility = View.INVISIBLE
            binding.ivBtnContrast.layoutParams = params
        }

        @SuppressLint("ClickableViewAccessibility")
        fun bind() {
            // Reads the draft at the holder's current adapter position, not at the `position`
            // argument of `onBindViewHolder`.
            val draft = drafts[absoluteAdapterPosition]
            this.draft = draft
            Glide.with(binding.ivDisplaySrc).load(draft.updateImagePath).into(binding.ivDisplaySrc)
            Glide.with(binding.ivDisplay).load(draft.taskSaveSrcPath).into(binding.ivDisplay)
            applyComplianceType()
            resetLayout()
            binding.ivDisplay.setOnClickListener {
                onPreviewClick(draft, it)
            }
            binding.ivBtnContrast.setOnTouchListener { v, event ->
                onTouch(v, event)
            }
            binding.ivWatermark.setOnClickListener {
                onLeftClick(it)
            }
            binding.ivDelete.setOnClickListener {
                onRightClick(it)
            }
        }

        private fun onPreviewClick(cameraDraft: CameraDraft, view: View) {
            // Ignores taps that come too soon after the last one, so a double tap cannot open two
            // viewers.
            if (ClickUtil.isFastClick()) return

            // The viewer starts from `ivDisplay` as its source view and shows the saved result
            // path, with the empty illustration as its placeholder.
            XPopup.Builder(context)
                .asCustom(
                    CustomImageViewerPopup(
                        context,
                        false
                    ) {
                        onViewerDismissed()
                    }
                        .setSingleSrcView(
                            binding.ivDisplay,
                            cameraDraft.taskSaveSrcPath
                        )
                        .setXPopupImageLoader(
                            SmartGlideImageLoader(true, R.drawable.template_list_illustration_empty)
                        )
                ).show()
        }

        private fun onViewerDismissed() {
        }

        private fun onLeftClick(view: View) {
            if (ClickUtil.isFastClick()) return
            // VIP users get no action here; everyone else is sent to the VIP page.
            if (!BillingCatalog.isVip()) {
                VipLauncher.start(context, 8)
            }
        }

        private fun onRightClick(view: View) {
            if (ClickUtil.isFastClick()) return
            // Does the same as `onLeftClick`.
            if (!BillingCatalog.isVip()) {
                VipLauncher.start(context, 8)
            }
        }


        // Holding the contrast button hides the result to show the source image
        private fun onTouch(v: View, event: MotionEvent): Boolean {
            when (event.action) {
                MotionEvent.ACTION_DOWN -> {
                    binding.ivDisplay.visibility = View.INVISIBLE
                    binding.rlOther.visibility = View.INVISIBLE
                }

                MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> {
                    binding.ivDisplay.visibility = View.VISIBLE
                    binding.rlOther.visibility = View.VISIBLE
                }
            }
            // Returning true claims the gesture from ACTION_DOWN on, so the matching UP or CANCEL
            // reaches this listener and the result image is always shown again.
            return true
        }

        fun showFinishAnim(position: Int) {
            // Any holder whose current position is not the requested one does nothing.
            if (position != absoluteAdapterPosition) return
            (context as ViewModelActivity).lifecycleScope.launch {
                val path = draft ?: return@launch
                val project = CameraProjectManager.getInstance().getProjectById(path.id)
                val pagPath = context.filesDir.path + "/pag/camera.png"
                // Plays only when the project is found, has not yet entered save preview, and the
                // animation file exists under `filesDir/pag`.
                if (project != null && !project.enterSavePreview && File(pagPath).exists()) {
                    val pagFile = PAGFile.Load(pagPath)
                    // Image slot 0 gets the saved result and slot 1 gets the uploaded source.
                    draft?.taskSaveSrcPath?.let { pagFile.replaceImage(0, PAGImage.FromPath(it)) }
                    draft?.updateImagePath?.let { pagFile.replaceImage(1, PAGImage.FromPath(it)) }

                    val pagView = PAGView(context)
                    // The animation covers the whole display frame.
                    binding.flDisplay.addView(pagView, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
                    pagView.setComposition(pagFile)
                    // Plays the composition once.
                    pagView.setRepeatCount(1)
                    pagView.addListener(object : PAGView.PAGViewListener {
                        override fun onAnimationStart(pagView: PAGView) {}
                        override fun onAnimationEnd(pagView: PAGView) {
                            (context as ViewModelActivity).lifecycleScope.launch {
                                // Removing the view through the activity scope keeps the change on
                                // the main thread and leaves the frame as it was before the
                                // animation.
                                binding.flDisplay.removeView(pagView)
                            }
                        }

                        override fun onAnimationCancel(pagView: PAGView) {
                            (context as ViewModelActivity).lifecycleScope.launch {
                                binding.flDisplay.removeView(pagView)
                            }
                        }

                        override fun onAnimationRepeat(pagView: PAGView) {}
                        override fun onAnimationUpdate(pagView: PAGView) {}
                    })
                    pagView.play()
                    withContext(Dispatchers.IO) {
                        // The flag is stored once playback has started, not when it ends, so
                        // leaving during the animation still stops it from playing again.
                        CameraProjectManager.getInstance().markEnterSavePreview(path)
                    }
                }
            }
        }
    }

    companion object
}
