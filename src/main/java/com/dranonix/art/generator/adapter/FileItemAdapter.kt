/*
 * Shows chosen files as thumbnails, each with a delete button. The list is passed to the
 * constructor and is not replaced anywhere in this class. Pressing a row's delete button hands
 * that row's FileItem to the listener, which decides what happens next, such as removing the file
 * and building a new adapter.
 */
package com.dranonix.art.generator.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.dranonix.art.generator.bean.media.FileItem
import app.ui.binding.ItemCtImageSelectedBinding

class FileItemAdapter(
    private var files: List<FileItem>
) :
    RecyclerView.Adapter<FileItemAdapter.FileItemViewHolder>() {
    private var listener: OnFileSelectedListener? = null

    interface OnFileSelectedListener {
        fun onFileSelected(fileItem: FileItem)
    }

    fun setListener(listener: OnFileSelectedListener?) {
        this.listener = listener
    }

    override fun onBindViewHolder(viewHolder: FileItemViewHolder, position: Int) {
        viewHolder.bind(files[position])
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): FileItemViewHolder {
        return FileItemViewHolder(
            ItemCtImageSelectedBinding.inflate(
                LayoutInflater.from(viewGroup.context),
                viewGroup,
                false
            )
        )
    }

    override fun getItemCount(): Int {
        return files.size
    }

    inner class FileItemViewHolder(private val binding: ItemCtImageSelectedBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(fileItem: FileItem) {
            // filePath goes to Glide as it is, so it must be a form Glide can load.
            Glide.with(binding.ivImage).load(fileItem.filePath).into(binding.ivImage)
            // Only the delete button reacts to taps. The rest of the row does nothing.
            binding.btnDelete.setOnClickListener { view ->
                this.onItemClick(
                    this@FileItemAdapter,
                    fileItem,
                    view
                )
            }
        }

        fun onItemClick(adapter: FileItemAdapter, fileItem: FileItem, view: View) {
            // If no listener is set, the tap does nothing.
            adapter.listener?.onFileSelected(fileItem)
        }
    }
}
