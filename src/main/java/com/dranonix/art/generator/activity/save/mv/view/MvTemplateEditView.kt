/*
 * Hosts the MV template edit panel: its buttons and seek bar write values into
 * MvTemplateViewModel's LiveData, and the observers in observeViewModel read those values back to
 * switch tabs, panels and selected states. Most clicks change no view directly; the redraw happens
 * in the observer. The hosting context must implement IViewModelProvider, which supplies both the
 * view model and the lifecycle owner used for observing. setMvImages is called from outside to
 * fill the horizontal clip list.
 */
package com.dranonix.art.generator.activity.save.mv.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.SeekBar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranonix.art.generator.adapter.MvTemplateImageAdapter
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage
import app.ui.binding.MvTemplateEditBinding2
import listener.EmptySeekBarListener
import host.IViewModelProvider
import app.mv.viewmodel.MvTemplateViewModel

/**
 * 视图层：MV模板编辑视图
 */
class MvTemplateEditView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet?,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // 视图绑定
    private val binding = MvTemplateEditBinding2.inflate(
        LayoutInflater.from(context), this, true
    )

    // ViewModel
    private val viewModel = ((context as IViewModelProvider).getRequestState()
        .value)
        .get(MvTemplateViewModel::class.java)

    // 获取生命周期拥有者
    private val lifecycleOwner: LifecycleOwner
        get() = (context as IViewModelProvider).getLifecycleOwner()

    /**
     * Default state is set before the observers are attached, so a visibility value the owner
     * already holds can overwrite the preset button state once observation starts.
     */
    init {
        initializeDefaultState()
        setupClickListeners()
        observeViewModel()
    }

    /**
     * 初始化点击事件监听
     */
    private fun setupClickListeners() {
        // 标签切换
        binding.btnEditClip.setOnClickListener { viewModel.selectedImageIndexLiveData.setValue(0) }
        // Index 1 picks the second tab; updateTabSelection treats every value other than 0 the
        // same way.
        binding.btnEditMusic.setOnClickListener { viewModel.selectedImageIndexLiveData.setValue(1) }

        // 尺寸调整
        binding.sbVolume.setOnSeekBarChangeListener(object : EmptySeekBarListener() {
            // Only user drags are forwarded. The scale observer also calls setProgress, and
            // checking fromUser stops that update from being written back.
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                super.onProgressChanged(seekBar, progress, fromUser)
                // Progress 50 becomes scale 0.5.
                if (fromUser) viewModel.scaleLiveData.setValue(progress / 100f)
            }
        })

        // 可见性切换
        binding.btnSwitchMusic.setOnClickListener {
            // A missing value counts as false, so the first tap sets visibility to true; the
            // observer then shows the button unselected, because it inverts the flag.
            val currentVisible = viewModel.visibilityLiveData.value ?: false
            viewModel.visibilityLiveData.setValue(!currentVisible)
        }

        // 取消选择
        binding.btnFinish.setOnClickListener {
            // A count of 0 makes updateEditPanel show rlNormal and hide rlEdit.
            viewModel.currentSelectedImageLiveData.setValue(null)
            viewModel.totalImageCountLiveData.setValue(0)
        }

        // 替换图片
        binding.btnSaveAlbum.setOnClickListener {
            // Nothing is sent while no image is selected.
            viewModel.currentSelectedImageLiveData.value?.let { image ->
                viewModel.addImageEvent.setValue(image)
            }
        }

        // 删除图片
        binding.btnCrop.setOnClickListener {
            // Same guard as the add button: no event without a current image.
            viewModel.currentSelectedImageLiveData.value?.let { image ->
                viewModel.deleteImageEvent.setValue(image)
            }
        }
    }

    /**
     * 初始化默认选中状态
     */
    private fun initializeDefaultState() {
        // Selected here matches a visibility of false under the observer's inversion, before any
        // value arrives.
        binding.btnSwitchMusic.setSelected(true)
    }

    /**
     * 设置ViewModel监听
     */
    private fun observeViewModel() {
        // 监听标签位置
        viewModel.selectedImageIndexLiveData.observe(lifecycleOwner) { position ->
            updateTabSelection(position)
        }

        // 监听页面切换
        viewModel.totalImageCountLiveData.observe(lifecycleOwner) { page ->
            updateEditPanel(page)
        }

        // 监听可见性状态
        viewModel.visibilityLiveData.observe(lifecycleOwner) { visible ->
            binding.btnSwitchMusic.setSelected(!visible)
        }

        // 监听尺寸变化
        viewModel.scaleLiveData.observe(lifecycleOwner) { scale ->
            val progress = (scale * 100).toInt()
            // Scale 0.5 gives progress 50. toInt truncates, so 0.256 gives 25.
            binding.sbVolume.setProgress(progress)
        }

        // 监听新图片通知
        viewModel.moveLeftEvent.observe(lifecycleOwner) { image ->
            viewModel.currentSelectedImageLiveData.setValue(image)
            // An image from moveLeftEvent becomes the current selection, and the count is set to 1
            // so the edit layout is shown.
            selectDefaultTab()
        }

        // 更新忙碌状态
        viewModel.loadingStateLiveData.observe(lifecycleOwner) { busy ->
            binding.btnEditMusic.setVisibility(if (busy) GONE else VISIBLE)
        }
    }

    /**
     * 更新标签选中状态
     */
    private fun updateTabSelection(position: Int) {
        // Position 0 highlights the first tab and shows rvClip; any other value highlights the
        // second tab and shows rlEditMusic. The indicator under the unselected tab goes INVISIBLE
        // and keeps its space, while the two content panels swap with GONE.
        when (position) {
            0 -> {
                binding.tvEditCrop.setSelected(true)
                binding.vEditClip.setVisibility(VISIBLE)
                binding.tvEditMusic.setSelected(false)
                binding.vEditMusic.setVisibility(INVISIBLE)
                binding.rvClip.setVisibility(VISIBLE)
                binding.rlEditMusic.setVisibility(GONE)
            }
            else -> {
                binding.tvEditCrop.setSelected(false)
                binding.vEditClip.setVisibility(INVISIBLE)
                binding.tvEditMusic.setSelected(true)
                binding.vEditMusic.setVisibility(VISIBLE)
                binding.rvClip.setVisibility(GONE)
                binding.rlEditMusic.setVisibility(VISIBLE)
            }
        }
    }

    /**
     * 更新编辑面板
     */
    private fun updateEditPanel(page: Int) {
        // Only 0 shows the normal layout. Any other count, such as the 1 written by
        // selectDefaultTab, shows the edit layout.
        if (page == 0) {
            binding.rlNormal.setVisibility(VISIBLE)
            binding.rlEdit.setVisibility(GONE)
        } else {
            binding.rlNormal.setVisibility(GONE)
            binding.rlEdit.setVisibility(VISIBLE)
        }
    }

    /**
     * 切换到编辑面板
     */
    private fun selectDefaultTab() {
        viewModel.totalImageCountLiveData.setValue(1)
    }

    /**
     * A null list leaves the current adapter in place. Each non-null call builds a new adapter and
     * layout manager and then hands over the images.
     */
    fun setMvImages(images: List<MvTemplateImage>?) {
        if (images != null) {
            val mvTemplateImageAdapter =
                MvTemplateImageAdapter(context as IViewModelProvider)
            val linearLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            binding.rvClip.setLayoutManager(linearLayoutManager)
            binding.rvClip.setAdapter(mvTemplateImageAdapter)
            mvTemplateImageAdapter.updateImages(images)
        }
    }
}
