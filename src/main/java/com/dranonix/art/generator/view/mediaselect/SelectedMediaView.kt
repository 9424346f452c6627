/*
 * Keeps an ordered list of chosen FileItems, up to a limit set by setSelectedCount, and shows them
 * in a horizontal strip with a count and a next button. Taps in the strip and calls to toggleMedia
 * both add or remove an item. After each accepted change, the list, the count and the button state
 * are refreshed. The next button reports onConfirm only once the selection reaches exactly the
 * limit.
 */
package com.dranonix.art.generator.view.mediaselect

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import androidx.recyclerview.widget.LinearLayoutManager
import com.dranonix.art.generator.adapter.FileItemAdapter
import com.dranonix.art.generator.bean.media.FileItem
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.ToastUtils
import app.ui.binding.ViewCtMediaSelectedBinding

class SelectedMediaView @JvmOverloads constructor(
    context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0,
) : FrameLayout(context, attributeSet, defStyleAttr) {
    private lateinit var binding: ViewCtMediaSelectedBinding

    /**
     * Handed to FileItemAdapter, and refreshed with notifyDataSetChanged after every accepted
     * change.
     */
    val selectedMedia: MutableList<FileItem> = ArrayList()
    private val adapter = FileItemAdapter(selectedMedia)
    private var listener: SelectionListener? = null
    /**
     * Defaults to one until setSelectedCount is called.
     */
    private var maxCount: Int = 1
    init {
        initViews()
    }

    private fun initViews() {
        binding =
            ViewCtMediaSelectedBinding.inflate(LayoutInflater.from(context), this, true)
        binding.rvImageSelected.adapter = adapter
        binding.rvImageSelected.layoutManager =
            LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        adapter.setListener(object : FileItemAdapter.OnFileSelectedListener {
            override fun onFileSelected(fileItem: FileItem) {
                toggleMedia(fileItem)
            }
        })
        binding.btnNext.setOnClickListener {
            onConfirmClicked(it)
        }
    }

    private fun onConfirmClicked(view: View) {
        // The selected flag stands for a full selection, so taps made before the limit is reached
        // are ignored.
        if (!binding.btnNext.isSelected) {
            return
        }
        listener?.onConfirm()
    }

    @SuppressLint("NotifyDataSetChanged")
    fun toggleMedia(fileItem: FileItem) {
        // Membership is decided by FileItem equality, so tapping an item that is already chosen
        // removes it.
        if (selectedMedia.contains(fileItem)) {
            selectedMedia.remove(fileItem)
        } else {
            // With a limit of three and three items chosen, a new item only shows the over-limit
            // toast; the return skips the refresh.
            if (selectedMedia.size >= maxCount) {
                ToastUtils.showToast(
                    context.getString(
                        R.string.ct_media_selected_over_tip
                    )
                )
                return
            } else {
                selectedMedia.add(fileItem)
            }
        }
        adapter.notifyDataSetChanged()
        binding.rvImageSelected.visibility = if (selectedMedia.size >= 1) View.VISIBLE else View.GONE
        binding.tvCount.visibility = if (selectedMedia.size >= 1) View.VISIBLE else View.GONE
        // Enabled only at exactly the limit: with a limit of three and two items chosen, the
        // button keeps the unselected state and its other background.
        if (selectedMedia.size == maxCount) {
            binding.btnNext.isSelected = true
            binding.btnNext.setBackgroundResource(R.drawable.shape_bg_e0f6fc_bbc7f1_8_8_0_8)
        } else {
            binding.btnNext.isSelected = false
            binding.btnNext.setBackgroundResource(R.drawable.shape_bg_6c6c75_8_8_0_8)
        }

        binding.tvCount.text = selectedMedia.size.toString()
    }

    fun setCb(cb: SelectionListener) {
        this.listener = cb
    }

    fun setSelectedCount(count: Int) {
        // Changes only the limit and the tip text. The current list and button state stay as they
        // are until the next toggle.
        this.maxCount = count
        if (count <= 1) {
            binding.tvTip.text = context.getString(R.string.ct_media_selected_tip_1)
        } else {
            binding.tvTip.text = String.format(
                context.getString(R.string.ct_media_selected_tip_N),
                count
            )
        }
    }

    interface SelectionListener {
        fun onConfirm()
    }
}
