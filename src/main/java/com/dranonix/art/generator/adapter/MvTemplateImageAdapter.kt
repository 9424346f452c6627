/*
 * Shows the images of an MV template and overlays a selection marker on those that are also in the
 * view model's imageListLiveData. Each holder observes that LiveData on its own. The observer is
 * added when the holder is created and when it is attached, and removed when it is detached or
 * recycled, so only visible holders update. Tapping a marked image posts it to moveLeftEvent, and
 * tapping any other image posts it to moveRightEvent. A closeEvent makes the whole list rebind.
 */
package com.dranonix.art.generator.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.creativeTemplate.mv.MvTemplateImage
import host.IViewModelProvider
import app.ui.binding.ItemMvClipBinding
import app.mv.viewmodel.MvTemplateViewModel

class MvTemplateImageAdapter(
    val vmProvider: IViewModelProvider
) :
    RecyclerView.Adapter<MvTemplateImageAdapter.MvTemplateImageViewHolder>() {
    private val images: MutableList<MvTemplateImage> = ArrayList()
    private val viewModel = vmProvider.getRequestState().value[MvTemplateViewModel::class.java]

    init {
        viewModel.closeEvent.observe(vmProvider.getLifecycleOwner()) { notifyDataSetChanged() }
    }

    override fun onBindViewHolder(erasePlayImageViewHolder: MvTemplateImageViewHolder, position: Int) {
        erasePlayImageViewHolder.bind(images[position])
    }

    override fun getItemCount(): Int {
        return images.size
    }

    override fun onViewAttachedToWindow(holder: MvTemplateImageViewHolder) {
        // The holder already registered this observer in its init. LiveData accepts the same
        // observer again with the same owner without adding a duplicate.
        holder.observeSelection()
    }

    override fun onViewDetachedFromWindow(holder: MvTemplateImageViewHolder) {
        holder.stopObservingSelection()
    }

    override fun onViewRecycled(holder: MvTemplateImageViewHolder) {
        // Removing the observer on recycle as well keeps an unused holder from updating its views.
        holder.stopObservingSelection()
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): MvTemplateImageViewHolder {
        return MvTemplateImageViewHolder(
            ItemMvClipBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                false
            )
        )
    }

    fun updateImages(list: List<MvTemplateImage>?) {
        images.clear()
        // A null list empties the backing data.
        if (list != null) images.addAll(list)
        notifyDataSetChanged()
    }

    inner class MvTemplateImageViewHolder(private val binding: ItemMvClipBinding) :
        RecyclerView.ViewHolder(binding.root) {
        private var image: MvTemplateImage? = null
        /**
         * There is one observer instance per holder, so removeObserver removes exactly this
         * holder's registration.
         */
        private val selectionObserver = Observer<Any?> { updateSelectionState() }

        init {
            observeSelection()
        }

        fun observeSelection() {
            // Registered on the adapter's lifecycle owner while the holder is in use; removed when
            // the holder is detached or recycled.
            viewModel.imageListLiveData.observe(vmProvider.getLifecycleOwner(), selectionObserver)
        }

        fun stopObservingSelection() {
            viewModel.imageListLiveData.removeObserver(selectionObserver)
        }


        /**
         * The marker is hidden first and shown only on a match. A reused holder therefore never
         * keeps the previous image's state. Membership uses equals on MvTemplateImage, and a null
         * list or an unbound holder shows no marker.
         */
        private fun updateSelectionState() {
            val currentImages = viewModel.imageListLiveData.value

            binding.rlSelected.visibility = View.GONE
            val current = image
            if (current != null && currentImages?.contains(current) == true) {
                binding.rlSelected.visibility = View.VISIBLE
            }
        }

        fun onItemClick(adapter: MvTemplateImageAdapter, item: MvTemplateImage, view: View) {
            // The choice depends on the marker's visibility, which is the state
            // updateSelectionState last set.
            if (binding.rlSelected.visibility == View.VISIBLE) {
                adapter.viewModel.moveLeftEvent.setValue(item)
            } else {
                adapter.viewModel.moveRightEvent.setValue(item)
            }
        }

        fun bind(item: MvTemplateImage) {
            // The image must be stored before updateSelectionState runs, because that method reads
            // it.
            image = item
            Glide.with(binding.ivImage)
                .load(item.imageCropResultBean?.cropImagePath)
                .centerCrop()
                .into(binding.ivImage)

            updateSelectionState()

            binding.root.setOnClickListener { view: View ->
                this.onItemClick(
                    this@MvTemplateImageAdapter,
                    item,
                    view
                )
            }
        }
    }
}
