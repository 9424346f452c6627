/*
 * Shows a centered retention popup whose description highlights the current SKU, with unlock and
 * cancel buttons. On creation the template's cover is loaded with Glide, and loadThumbVideo hands
 * over a local video path, downloading the file first when it is absent. A non-empty path is
 * posted to the main thread, where a looping VideoView replaces the cover unless the popup has
 * already been dismissed.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.media.MediaPlayer
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import android.text.style.ForegroundColorSpan
import android.view.View
import androidx.core.util.Consumer
import app.billing2.BillingCatalog
import app.ui.binding.BannerVideoBinding
import com.bumptech.glide.Glide
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ThreadUtils
import com.dranonix.art.generator.utils.download.DownloadHelper
import com.dranonix.art.generator.utils.download.DownloadState
import com.dranonix.art.generator.vm.ArtworkViewModel2
import com.lxj.xpopup.core.CenterPopupView
import com.lxj.xpopup.XPopup
import java.io.File

class ShopRetainDialog(
    private val context: Context,
    private val templateId: String,
    private val purchaseCallback: Runnable,
    private val exitCallback: Runnable,
) : CenterPopupView(context) {

    /**
     * Bound lazily to the popup's own view, so it may only be read once the implementation layout
     * is inflated, as in onCreate and afterwards.
     */
    private val binding: BannerVideoBinding by lazy { BannerVideoBinding.bind(this) }

    override fun getImplLayoutId(): Int = R.layout.dialog_shop_retain

    override fun onCreate() {
        super.onCreate()
        setupViews()
    }

    private fun setupViews() {
        val textColor = ForegroundColorSpan(-4673537)
        val originString = binding.tvRetainDesc.text.toString()
        // The sku replaces the first placeholder, so its text starts where "%s" stood; for a
        // template "Get %s" the index is 4, and with sku "ABC" the span covers 4 to 7.
        val startIndex = originString.indexOf("%s")
        val sku = BillingCatalog.getSku()
        val formatString = String.format(originString, sku, 300)
        val spanString = SpannableStringBuilder(formatString).apply {
            setSpan(textColor, startIndex, startIndex + sku.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        binding.tvRetainDesc.text = spanString

        binding.ivBanner.visibility = VISIBLE
        binding.vvBanner.visibility = GONE

        loadThumbVideo {
            playVideoIfNotEmpty(this, it)
        }

        binding.tvUnlock.setOnClickListener { onPurchaseClicked(this, it) }
        binding.tvCancel.setOnClickListener { onExitClicked(this, it) }
    }

    // Shows the template cover and hands over a local video path, downloading the video first if needed.
    private fun loadThumbVideo(consumer: Consumer<String>) {
        // With no artwork for the template nothing is loaded and the consumer is never called, so
        // no video plays.
        val artwork = ArtworkViewModel2.getInstance().findArtworkByTemplateId(templateId)
            ?: return
        Glide.with(binding.ivBanner)
            .load(artwork.thumbUrl)
            .placeholder(R.drawable.dream_style_placeholder)
            .into(binding.ivBanner)

        val thumbPath = artwork.thumbVideoLocalPath
        if (TextUtils.isEmpty(artwork.thumbVideo)) {
            // An empty path makes playVideoIfNotEmpty skip playback, so the cover image stays.
            consumer.accept("")
            return
        }
        val exists = File(thumbPath).exists()
        if (exists) {
            consumer.accept(thumbPath)
        } else {
            // Only a SUCCESS state forwards the path; every other state reported through this
            // callback is ignored.
            DownloadHelper.getInstance().enqueue2("", artwork.thumbVideoUrl, thumbPath) { tag, current, total, downloadState ->
                onVideoDownloaded(consumer, thumbPath, tag, current, total, downloadState)
            }
        }
    }

    companion object {
        @JvmStatic
        fun show(context: Context, templateId: String, purchaseCallback: Runnable, exitCallback: Runnable) {
            XPopup.Builder(context)
                .dismissOnBackPressed(true)
                .dismissOnTouchOutside(true)
                .isDestroyOnDismiss(true)
                .asCustom(ShopRetainDialog(context, templateId, purchaseCallback, exitCallback))
                .show()
        }

        private fun playVideoIfNotEmpty(dialog: ShopRetainDialog, videoPath: String?) {
            if (TextUtils.isEmpty(videoPath)) {
                return
            }
            // Playback changes views, so it is posted to the main thread whichever thread
            // delivered the path.
            ThreadUtils.postToMainThread {
                startVideoPlayback(dialog, videoPath!!)
            }
        }

        private fun startVideoPlayback(dialog: ShopRetainDialog, videoPath: String) {
            // A download can finish after the popup was dismissed and destroyed; returning here
            // avoids starting playback in a closed popup.
            if (dialog.isDismiss()) {
                return
            }
            dialog.binding.vvBanner.apply {
                setOnPreparedListener { onVideoPrepared(it) }
                setOnCompletionListener { onVideoCompleted(it) }
                setOnErrorListener { mp, what, extra -> onVideoError(mp, what, extra) }
            }
            dialog.binding.ivBanner.visibility = View.INVISIBLE
            dialog.binding.vvBanner.visibility = View.VISIBLE
            dialog.binding.vvBanner.setVideoPath(videoPath)
            dialog.binding.vvBanner.start()
        }

        private fun onVideoPrepared(player: MediaPlayer) {
            // Looping is set on the prepared player; onVideoCompleted also seeks to zero and
            // restarts, swallowing any exception from that call.
            player.isLooping = true
            player.start()
        }

        private fun onVideoCompleted(player: MediaPlayer) {
            try {
                player.seekTo(0)
                player.start()
            } catch (e: Exception) {
            }
        }

        /**
         * Returning true marks the error as handled, so VideoView shows no error dialog of its
         * own.
         */
        private fun onVideoError(player: MediaPlayer, what: Int, extra: Int): Boolean = true

        /**
         * Purchase runs its callback before dismissing, while exit dismisses first and then runs
         * its callback.
         */
        private fun onPurchaseClicked(dialog: ShopRetainDialog, view: View) {
            dialog.purchaseCallback.run()
            dialog.dismiss()
        }

        private fun onExitClicked(dialog: ShopRetainDialog, view: View) {
            dialog.dismiss()
            dialog.exitCallback.run()
        }

        private fun onVideoDownloaded(
            consumer: Consumer<String>,
            thumbPath: String,
            tag: String,
            current: Long,
            total: Long,
            downloadState: DownloadState,
        ) {
            if (downloadState == DownloadState.SUCCESS) {
                consumer.accept(thumbPath)
            }
        }
    }
}
