/*
 * Shows a circular progress bar with a gradient that animates toward the values given to
 * setProgress, plus a message and a cancel button that animates the dialog out. Once a target of
 * 100 has been set and the bar calls back while the dialog is showing, the finish callback runs
 * and the dialog closes.
 */
package com.dranonix.art.generator.dialog

import android.content.Context
import android.graphics.Color
import android.os.Bundle
import app.ui.binding.DialogDownloadArtPhotographyAssetsBinding

class ProgressLoadingDialog(context: Context, finishedCb: Runnable?) : BaseDialog(context) {

    private val onFinished = finishedCb
    private val binding = DialogDownloadArtPhotographyAssetsBinding.inflate(layoutInflater)
    /**
     * Highest target passed to setProgress, not the bar's animated value.
     */
    private var progress = 0

    private fun bindClickListeners() {
        binding.tvCancel.setOnClickListener { animateOut() }
    }

    private fun setupProgressBar() {
        val startColor = Color.parseColor("#97ADF4")
        val endColor = Color.parseColor("#A685F8")
        binding.circleProgressBar.setGradientColors(startColor, endColor)
        binding.circleProgressBar.setCallBack {
            if (progress >= 100) {
                if (isShowing) {
                    onFinished?.run()
                    animateOut()
                }
            }
        }

        // Opens with a slow animation up to 10.
        setProgress(10,true)
    }

    fun setProgress(p: Int, isManual: Boolean) {
        // Targets that don't go past the last accepted one are ignored.
        if (progress >= p) return

        val diff = p - binding.circleProgressBar.progress
        if (diff <= 0) return

        // Manual steps take 10 s each; other steps take 15 ms per point, so going from 40 to 60
        // takes 300 ms.
        val duration = if (isManual) 10000L else 15L * diff

        progress = p
        binding.circleProgressBar.animateProgress(p, duration)
    }

    fun setMessage(message: String?) {
        binding.tvMessage.text = message
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(binding.root)
        setupProgressBar()
        bindClickListeners()
    }
}
