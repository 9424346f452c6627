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
     * Listeners and observers read the ViewModel taken from the context, so the context must
     * implement IViewModelProvider or construction fails on the cast.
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
        binding.firstTab.setOnClickListener { viewModel.position.setValue(0) }
        binding.secondTab.setOnClickListener { viewModel.position.setValue(1) }

        // 尺寸调整
        binding.scaleSeekBar.setOnSeekBarChangeListener(object : EmptySeekBarListener() {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                super.onProgressChanged(seekBar, progress, fromUser)
                // Only user drags write scale; without the fromUser check, the scale observer's
                // own setProgress call would echo back into the ViewModel. Progress 150 stores
                // scale 1.5.
                if (fromUser) viewModel.scale.setValue(progress / 100f)
            }
        })

        // 可见性切换
        binding.visibilityButton.setOnClickListener {
            // A visible value not yet set counts as false, so the first tap sets it to true.
            val currentVisible = viewModel.visible.value ?: false
            viewModel.visible.setValue(!currentVisible)
        }

        // 取消选择
        binding.cancelButton.setOnClickListener {
            // Clearing the image also sets page 0, which shows the list panel again instead of the
            // edit panel.
            viewModel.currentImage.setValue(null)
            viewModel.pageCount.setValue(0)
        }

        // 替换图片
        binding.replaceButton.setOnClickListener {
            // Replace and delete do nothing when no image is current, so no event ever carries
            // null.
            viewModel.currentImage.value?.let { image ->
                viewModel.replaceImageEvent.setValue(image)
            }
        }

        // 删除图片
        binding.deleteButton.setOnClickListener {
            viewModel.currentImage.value?.let { image ->
                viewModel.deleteImageEvent.setValue(image)
            }
        }
    }

    /**
     * 初始化默认选中状态
     */
    private fun initializeDefaultState() {
        // The button starts selected before any visible value arrives; the visible observer later
        // writes the inverse of visible, so selected means hidden.
        binding.visibilityButton.setSelected(true)
    }

    /**
     * 设置ViewModel监听
     */
    private fun observeViewModel() {
        // 监听标签位置
        viewModel.position.observe(lifecycleOwner) { position ->
            updateTabSelection(position)
        }

        // 监听页面切换
        viewModel.pageCount.observe(lifecycleOwner) { page ->
            updateEditPanel(page)
        }

        // 监听可见性状态
        viewModel.visible.observe(lifecycleOwner) { visible ->
            binding.visibilityButton.setSelected(!visible)
        }

        // 监听尺寸变化
        viewModel.scale.observe(lifecycleOwner) { scale ->
            val progress = (scale * 100).toInt()
            // Scale is shown in hundredths, so 1.25 becomes 125; any fraction finer than 0.01 is
            // truncated.
            binding.scaleSeekBar.setProgress(progress)
        }

        // 监听新图片通知
        viewModel.leftImageEvent.observe(lifecycleOwner) { image ->
            viewModel.currentImage.setValue(image)
            // A new image switches to page 1, showing the edit panel.
            selectDefaultTab()
        }

        // 更新忙碌状态
        viewModel.busy.observe(lifecycleOwner) { busy ->
            binding.secondTab.setVisibility(if (busy) GONE else VISIBLE)
        }
    }

    /**
     * 更新标签选中状态
     */
    private fun updateTabSelection(position: Int) {
        // Any position other than 0 is treated as the second tab.
        when (position) {
            0 -> {
                binding.firstTabLabel.setSelected(true)
                binding.firstTabIndicator.setVisibility(VISIBLE)
                binding.secondTabLabel.setSelected(false)
                binding.secondTabIndicator.setVisibility(INVISIBLE)
                binding.imageList.setVisibility(VISIBLE)
                binding.secondTabContent.setVisibility(GONE)
            }
            else -> {
                binding.firstTabLabel.setSelected(false)
                binding.firstTabIndicator.setVisibility(INVISIBLE)
                binding.secondTabLabel.setSelected(true)
                binding.secondTabIndicator.setVisibility(VISIBLE)
                binding.imageList.setVisibility(GONE)
                binding.secondTabContent.setVisibility(VISIBLE)
            }
        }
    }

    /**
     * 更新编辑面板
     */
    private fun updateEditPanel(page: Int) {
        // Only page 0 shows the list; every other value shows the edit panel.
        if (page == 0) {
            binding.listPanel.setVisibility(VISIBLE)
            binding.editPanel.setVisibility(GONE)
        } else {
            binding.listPanel.setVisibility(GONE)
            binding.editPanel.setVisibility(VISIBLE)
        }
    }

    /**
     * 切换到编辑面板
     */
    private fun selectDefaultTab() {
        viewModel.pageCount.setValue(1)
    }

    /**
     * A null list leaves the current adapter in place; a non-null list builds a new adapter and
     * layout manager on every call.
     */
    fun setMvImages(images: List<MvTemplateImage>?) {
        if (images != null) {
            val mvTemplateImageAdapter =
                MvTemplateImageAdapter(context as IViewModelProvider)
            val linearLayoutManager =
                LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
            binding.imageList.setLayoutManager(linearLayoutManager)
            binding.imageList.setAdapter(mvTemplateImageAdapter)
            mvTemplateImageAdapter.updateImages(images)
        }
    }
}
