/*
 * Shows a fixed row of maxCount square slots for picked images. The first items.size() slots show
 * a cover with a delete button, and the rest show an add icon. addItem, removeItem and clearItems
 * change the list, rebind every slot and then call the OnItemsChangedListener, while setItems
 * swaps the list without doing either. Deleting from a slot goes through removeItem, so it
 * refreshes and notifies the same way.
 */
package com.dranonix.art.generator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.MediaTabItemBinding;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.utils.DensityUtils;

import java.util.ArrayList;
import java.util.List;

public class ImageListAdapter extends RecyclerView.Adapter<ImageListAdapter.ImageItemViewHolder> {
    private List<FileItem> items = new ArrayList<>();
    private Context context;
    /**
     * Number of slots shown no matter how many items the list holds. Items beyond this count get
     * no slot.
     */
    private final int maxCount;
    private OnItemsChangedListener listener;

    public ImageListAdapter(Context context, int maxCount) {
        this.context = context;
        this.maxCount = maxCount;
    }

    @SuppressLint("NotifyDataSetChanged")
    public void addItem(FileItem item) {
        items.add(item);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemsChanged();
        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemsChanged();
        }
    }

    /**
     * The slot count is fixed. With maxCount 4 and two items, positions 0 and 1 show covers and
     * positions 2 and 3 show the add icon.
     */
    @Override
    public int getItemCount() {
        return maxCount;
    }

    /**
     * Returns whether the item was in the list, but rebinds and calls the listener in either case.
     */
    @SuppressLint("NotifyDataSetChanged")
    public boolean removeItem(FileItem item) {
        boolean r =  items.remove(item);
        notifyDataSetChanged();
        if (listener != null) {
            listener.onItemsChanged();
        }
        return r;
    }

    /**
     * Returns the live list, so a caller that edits it directly skips both the refresh and the
     * listener.
     */
    public List<FileItem> getItems() {
        return items;
    }

    @Override
    public void onBindViewHolder(@NonNull ImageItemViewHolder holder, int position) {
        holder.bind();
    }

    @NonNull
    @Override
    public ImageItemViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }

        MediaTabItemBinding binding = MediaTabItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        ViewGroup.MarginLayoutParams params = new ViewGroup.MarginLayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
        );

        // Each slot is a 70dp square with a 10dp gap at its start.
        params.width = params.height = DensityUtils.dpToPx(70.0F);
        params.setMarginStart(DensityUtils.dpToPx(10.0F));

        binding.getRoot().setLayoutParams(params);

        return new ImageItemViewHolder(binding);
    }

    public void setOnItemsChangedListener(OnItemsChangedListener listener) {
        this.listener = listener;
    }

    /**
     * Replaces the list reference with no refresh and no listener call, so the slots keep their
     * old content until something triggers a notify.
     */
    public void setItems(List<FileItem> items) {
        this.items = items;
    }

    class ImageItemViewHolder extends RecyclerView.ViewHolder {
        MediaTabItemBinding binding;

        public ImageItemViewHolder(@NonNull MediaTabItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void onRemoveClick(FileItem item, View view) {
            removeItem(item);
        }

        public void bind() {
            // Reads the holder's adapter position rather than a passed-in one. Any position at or
            // past items.size() is an empty slot.
            int position = getAdapterPosition();

            if (position >= items.size()) {
                binding.addIcon.setVisibility(View.VISIBLE);
                binding.coverImage.setVisibility(View.INVISIBLE);
                binding.deleteIcon.setVisibility(View.INVISIBLE);
            } else {
                binding.addIcon.setVisibility(View.INVISIBLE);
                binding.coverImage.setVisibility(View.VISIBLE);
                binding.deleteIcon.setVisibility(View.VISIBLE);

                FileItem item = items.get(position);

                if (item != null) {
                    Glide.with(binding.coverImage)
                            .load(item.getFilePath())
                            .into(binding.coverImage);

                    // The lambda captures this item, so a later tap removes it by equality even if
                    // the list has shifted since the bind.
                    binding.deleteIcon.setOnClickListener(v -> {
                        onRemoveClick(item, v);
                    });
                }
            }
        }
    }

    public interface OnItemsChangedListener {
        void onItemsChanged();
    }
}
