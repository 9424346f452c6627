/*
 * Shows a horizontal strip of selectable camera styles with fixed-width items, each with a
 * thumbnail, a localized name, a pro badge and a dot marking the selected camera. The host
 * supplies the list, sets the selection, and registers a click consumer. Bound views read the
 * selected id and the user's VIP or purchase status at bind time. Changing either one then needs a
 * full redraw through setSelectedCamera or refresh.
 */
package com.dranonix.art.generator.adapter.camera

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.util.Consumer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.camera.DimenCameraBean
import com.dranonix.art.generator.cn.R
import com.dranonix.art.generator.utils.DensityUtils
import com.dranonix.art.generator.vm.UserInfoManager
import app.billing2.BillingCatalog
import app.ui.binding.DimenCameraItemBinding

class DimenCameraAdapter() :
    RecyclerView.Adapter<DimenCameraAdapter.DimenCameraViewHolder>() {

    private val cameraList = mutableListOf<DimenCameraBean>()

    private var onItemClickListener: Consumer<DimenCameraBean>? = null

    /**
     * Compared by cameraId against each bound item to decide where the selection dot shows.
     */
    private var selectedCameraId: String = ""

    inner class DimenCameraViewHolder(private val binding: DimenCameraItemBinding): RecyclerView.ViewHolder(binding.root){

        fun bind(dimenCameraBean: DimenCameraBean) {
            Glide.with(binding.iconImage).load(dimenCameraBean.thumbAssetPath).into(binding.iconImage)
            // With no name dictionary the text is cleared, so a recycled view never shows the
            // previous item's name.
            binding.descText.text = ""
            // The name is looked up with the language key from the app's string resources.
            dimenCameraBean.nameDict?.run {
                binding.descText.text = getName(binding.root.context.getString(R.string.language_key))

            }

            binding.root.setOnClickListener {
                onItemClickListener?.accept(dimenCameraBean)
            }

            // The pro badge shows only for a pro camera when the user is neither VIP nor has a
            // purchase.
            if (dimenCameraBean.pro){
                if( UserInfoManager.getInstance().isVip || BillingCatalog.isPurchased()) {
                    binding.proImage.visibility = View.INVISIBLE
                } else {
                    binding.proImage.visibility = View.VISIBLE
                }
            } else {
                binding.proImage.visibility = View.INVISIBLE
            }

            if( selectedCameraId == dimenCameraBean.cameraId) {
                binding.selectPointView.visibility = View.VISIBLE
            } else{
                binding.selectPointView.visibility = View.INVISIBLE
            }
        }
    }

    companion object {
       private val itemMarginPx = DensityUtils.dpToPx(17f)
       private val itemWidthPx = DensityUtils.dpToPx(80f)
      /**
       * Each item takes its width plus half the margin on each side, so the stride is width plus
       * twice the half margin actually applied.
       */
      private val itemStridePx = itemWidthPx + (itemMarginPx / 2) * 2
    }

    /**
     * Each item gets half the margin on each side, so adjacent items are one full margin apart;
     * the width is fixed while the height wraps the content.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): DimenCameraViewHolder {
        val cameraItemBinding = DimenCameraItemBinding.inflate(LayoutInflater.from(parent.context),parent,false)
        val lp =  ViewGroup.MarginLayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT).apply {
            leftMargin = itemMarginPx/2
            rightMargin = itemMarginPx/2
            this.width = itemWidthPx
        }
        cameraItemBinding.root.layoutParams = lp
        return DimenCameraViewHolder(cameraItemBinding)
    }

    /**
     * Rebinds every item so pro badges and the selection reflect the current user status.
     */
    fun refresh(){
        notifyDataSetChanged()
    }

    /**
     * A full rebind clears the dot from the old item and shows it on the new one.
     */
    fun setSelectedCamera(dimenCameraBean: DimenCameraBean){
        this.selectedCameraId = dimenCameraBean.cameraId
        notifyDataSetChanged()
    }

    /**
     * With itemWidthPx 240 and itemMarginPx 51, the half margin is 25, so the stride is 240 + 50 =
     * 290, and 5 items give 1450 px.
     */
    fun getContentWidth() : Int {
        return itemCount * itemStridePx
    }

    override fun getItemCount(): Int {
        return cameraList.size
    }

    override fun onBindViewHolder(
        holder: DimenCameraViewHolder,
        position: Int
    ) {
        val dimenCameraBean = cameraList[position]
        holder.bind(dimenCameraBean)
    }

    /**
     * Copies the given items into the adapter's own list, so later changes to the caller's list
     * are not seen until this is called again.
     */
    fun setCameraList(dimenCameraBeanList: List<DimenCameraBean>) {

        cameraList.clear()
        cameraList.addAll(dimenCameraBeanList)
        notifyDataSetChanged()
    }

    fun setOnItemClickListener(onClickItemListener: Consumer<DimenCameraBean>) {
        onItemClickListener = onClickItemListener
    }
}
