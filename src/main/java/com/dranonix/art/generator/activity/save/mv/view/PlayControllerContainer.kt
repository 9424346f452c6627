/*
 * Provides play and seek controls for the MV preview by forwarding clicks and drags to
 * ToggleViewModel and showing its timing LiveData. During playback, timeLiveData moves the bar and
 * sets the elapsed/total text. counterLiveData is written on user drags and updates only the text,
 * to preview the seek target. Neither observer updates anything until timerLiveData holds a total.
 * The host context must implement IViewModelProvider.
 */
package com.dranonix.art.generator.activity.save.mv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import com.dranonix.art.generator.utils.DateUtils
import app.ui.binding.MvPlayControllerContainerBinding
import listener.EmptySeekBarListener
import host.IViewModelProvider
import app.mv.viewmodel.ToggleViewModel

class PlayControllerContainer @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding = MvPlayControllerContainerBinding.inflate(
        LayoutInflater.from(context), this, true
    )

    private val viewModel: ToggleViewModel =
        ((context as IViewModelProvider).getRequestState()
            .value)
            .get(ToggleViewModel::class.java)

    // 获取生命周期拥有者
    private val lifecycleOwner: LifecycleOwner
        get() = (context as IViewModelProvider).getLifecycleOwner()

    init {
        setupUI()
        observeViewModel()
    }

    /**
     * 初始化UI组件
     */
    private fun setupUI() {
        binding.btnPlay.setOnClickListener {
            viewModel.onSelectedClick()
        }

        binding.progressBar.setOnSeekBarChangeListener(object : EmptySeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                super.onProgressChanged(seekBar, progress, fromUser)
                // Only user drags are written, so setProgress from the time observer does not feed
                // back into counterLiveData.
                if (fromUser) viewModel.counterLiveData.setValue(progress)
            }
        })
    }

    /**
     * 设置ViewModel监听
     */
    private fun observeViewModel() {
        viewModel.timeLiveData.observe(lifecycleOwner) { time ->
            viewModel.timerLiveData.value?.let { total ->
                val progress = time * 100 / total
                // The bar shows time as a percent of the total: time 30000 with total 120000 gives
                // 25. Both values are divided by 1000 before formatting.
                binding.progressBar.setProgress(progress.toInt())
                binding.progressText.setText(
                    "${DateUtils.formatDuration(time / 1000)}/${DateUtils.formatDuration(total / 1000)}"
                )
            }
        }

        viewModel.counterLiveData.observe(lifecycleOwner) { progress ->
            viewModel.timerLiveData.value?.let { total ->
                val time = progress * total / 100000
                // progress * total / 100000 takes that percent of the total, then divides by 1000
                // to match the other observer's text. Progress 25 with total 120000 gives 30, the
                // same as 30000 / 1000.
                binding.progressText.setText(
                    "${DateUtils.formatDuration(time)}/${DateUtils.formatDuration(total / 1000)}"
                )
            }
        }

        // The button's selected state follows the flag directly.
        viewModel.isSelectedFlagLiveData.observe(lifecycleOwner) { isPlaying ->
            binding.btnPlay.setSelected(isPlaying)
        }
    }
}
