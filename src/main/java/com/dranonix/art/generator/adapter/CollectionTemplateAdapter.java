/*
 * Shows collection templates in a RecyclerView as cells half the screen wide. Each cell is sized
 * to its template's canvas aspect ratio and filled with a thumbnail loaded through Glide. The
 * adapter owns one list, and setTemplates replaces its contents wholesale. Each bind reads the
 * template at the holder's current adapter position from that list, sizes the root view, then
 * wires the click and loads the image. Clicks go to one optional listener, which receives the
 * bound template.
 */
package com.dranonix.art.generator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.bean.config.CollectionTemplate;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.CollagePathManager;
import com.dranonix.art.generator.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.CollectionItemBinding;

public class CollectionTemplateAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private final List<CollectionTemplate> templates;
    private OnTemplateClickListener listener;

    public interface OnTemplateClickListener {
        void onTemplateClick(CollectionTemplate template);
    }

    public CollectionTemplateAdapter() {
        templates = new ArrayList<>();
    }

    /**
     * Returns the adapter's own backing list. Edits made through it show on screen only after the
     * caller triggers a notify.
     */
    public List<CollectionTemplate> getTemplates() {
        return templates;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        CollectionItemBinding binding = CollectionItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new CollectionTemplateViewHolder(binding);
    }

    @Override
    public int getItemViewType(int position) {
        // Every position reports the same layout id as its view type, so all holders are
        // interchangeable and get recycled across any position.
        return R.layout.rv_item_collection_template;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // onCreateViewHolder only builds CollectionTemplateViewHolder, so this check always passes
        // for holders made here.
        if (holder instanceof CollectionTemplateViewHolder) {
            ((CollectionTemplateViewHolder) holder).bind();
        }
    }

    @Override
    public int getItemCount() {
        return templates.size();
    }

    @Override
    public void onViewAttachedToWindow(@NonNull RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
    }

    public void setOnTemplateClickListener(OnTemplateClickListener listener) {
        this.listener = listener;
    }

    /**
     * Clears first and then copies. Passing the list returned by getTemplates would therefore
     * leave it empty, and a null list throws from addAll.
     */
    public void setTemplates(List<CollectionTemplate> templateList) {
        templates.clear();
        templates.addAll(templateList);
        notifyDataSetChanged();
    }

    class CollectionTemplateViewHolder extends RecyclerView.ViewHolder {
        private CollectionItemBinding binding;
        private CollectionTemplate template;

        public CollectionTemplateViewHolder(@NonNull CollectionItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void applyCanvasSize() {
            int screenWidth = DensityUtil.getScreenWidth();
            // Cell width is exactly half the screen. The height below is computed from half of the
            // screen minus 44 dp, not from this width.
            int cellWidth = (int) (screenWidth / 2f);

            int[] canvasSize = template.getCanvasSize();
            // Runs only when the canvas size has exactly two entries. Otherwise the layout params
            // from a previous bind stay on the recycled view.
            if (canvasSize != null && canvasSize.length == 2) {
                ViewGroup.MarginLayoutParams layoutParams =
                        (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();

                layoutParams.width = cellWidth;
                // Example: a 1080 px screen, canvas {3, 4} and dp(44) = 132 px give a ratio of
                // 0.75 and a content height of (1080 - 132) / 2 / 0.75 = 632 px. Adding dp(15) =
                // 45 px makes a 677 px cell.
                float aspectRatio = canvasSize[0] * 1f / canvasSize[1];
                // A zero or negative canvas width falls back to a square. A zero canvas height
                // gives an infinite ratio, which passes this check and yields a content height of
                // 0.
                if (aspectRatio <= 0)
                    aspectRatio = 1;
                int contentHeight = (int) ((DensityUtil.getScreenWidth() - DensityUtil.dp(44.0F)) / 2f / aspectRatio);
                // The extra 15 dp of height and the 15 dp bottom margin are added on top of the
                // image area.
                layoutParams.height = contentHeight + DensityUtil.dp(15.0F);

                layoutParams.bottomMargin = DensityUtil.dp(15.0F);

                binding.getRoot().setLayoutParams(layoutParams);
            }
        }

        private void onItemClick(View v) {
            if (listener != null) {
                listener.onTemplateClick(template);
            }
        }

        private void loadThumbnail() {
            if (template == null) return;
            // The click listener is reset on every bind. onItemClick reads the holder's template
            // field at click time, so it always reports the template bound last.
            binding.getRoot().setOnClickListener(this::onItemClick);
            // CollagePathManager turns the thumbnail name into a path. Glide shows the loading
            // placeholder until the image arrives.
            String bgPath = CollagePathManager.getThumbnailPath(template.getThumbnail());

            Glide.with(binding.displayImage)
                    .load(bgPath)
                    .placeholder(R.drawable.template_list_illustration_loading)
                    .into(binding.displayImage);
        }

        public void bind() {
            // Uses the holder's position instead of the bind argument. It returns early on
            // NO_POSITION (-1) or an index past the list end, which leaves the previous content on
            // screen.
            int pos = getAdapterPosition();
            if (pos < 0) return;
            if (pos >= templates.size()) return;

            template = templates.get(pos);
            if (template == null) return;
            applyCanvasSize();
            loadThumbnail();
        }
    }
}
