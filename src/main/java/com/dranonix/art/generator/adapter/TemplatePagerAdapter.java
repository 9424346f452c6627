/*
 * Turns template groups into pages. Each page is its own RecyclerView with a two-column staggered
 * grid and an inner ItemAdapter, created with the holder and reused when the page is bound to
 * another group. A full bind replaces the inner list. A bind with a payload instead asks the inner
 * adapter to refresh every cell with a payload, which only checks the PRO mark again and leaves
 * thumbnails and sizes alone. Both adapters are non-static inner classes, so each cell's click
 * reads the outer onItemClickListener at tap time.
 */
package com.dranonix.art.generator.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.billing.VipManager;
import com.dranonix.art.generator.bean.config.template.TemplateGroup;
import com.dranonix.art.generator.bean.config.template.TemplateItem;
import com.dranonix.art.generator.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The pages of TemplateListActivity's tabs: one page per template group, each a two-column grid
 * of its templates (thumbnail at the template's aspect, a PRO mark on pro templates for users
 * without VIP). A tap hands the template to the click listener; a change with a payload only
 * refreshes the PRO marks.
 */
public class TemplatePagerAdapter extends RecyclerView.Adapter<TemplatePagerAdapter.PageHolder> {

    public interface OnItemClickListener {
        void onItemClick(TemplateItem item);
    }

    private final List<TemplateGroup> groups = new ArrayList<>();
    private OnItemClickListener onItemClickListener;

    /**
     * Replaces all groups and rebuilds every page.
     */
    public void setData(List<TemplateGroup> data) {
        groups.clear();
        if (data != null) {
            groups.addAll(data);
        }
        notifyDataSetChanged();
    }

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    @NonNull
    @Override
    public PageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        RecyclerView page = new RecyclerView(parent.getContext());
        page.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Each page gets its own grid and, through PageHolder, its own item adapter.
        page.setLayoutManager(new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL));
        return new PageHolder(page);
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position) {
        // A recycled page switches to this group's templates.
        holder.items.setItems(groups.get(position).getTemplateItems());
    }

    @Override
    public void onBindViewHolder(@NonNull PageHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position);
        } else {
            // Passes true as the payload so the inner bind takes its PRO-only path; only the
            // presence of a payload is checked, never its contents.
            holder.items.notifyItemRangeChanged(0, holder.items.getItemCount(), true);
        }
    }

    @Override
    public int getItemCount() {
        return groups.size();
    }

    class PageHolder extends RecyclerView.ViewHolder {
        final ItemAdapter items = new ItemAdapter();

        PageHolder(RecyclerView page) {
            super(page);
            page.setAdapter(items);
        }
    }

    private class ItemAdapter extends RecyclerView.Adapter<ItemHolder> {
        /**
         * Holds the list it is given, not a copy; null becomes an empty list.
         */
        private List<TemplateItem> items = new ArrayList<>();

        void setItems(List<TemplateItem> list) {
            items = list != null ? list : new ArrayList<>();
            notifyDataSetChanged();
        }

        @NonNull
        @Override
        public ItemHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new ItemHolder(new FrameLayout(parent.getContext()));
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position) {
            // The item is captured for the click, so a tap reports the template bound here.
            TemplateItem item = items.get(position);
            holder.bind(item);
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item);
                }
            });
        }

        @Override
        public void onBindViewHolder(@NonNull ItemHolder holder, int position, @NonNull List<Object> payloads) {
            if (payloads.isEmpty()) {
                onBindViewHolder(holder, position);
            } else {
                // Any payload means only the PRO mark may have changed.
                holder.updateProMark(items.get(position));
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    private static class ItemHolder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView proMark;

        ItemHolder(FrameLayout root) {
            super(root);
            int margin = DensityUtil.dp2px(5);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            params.setMargins(margin, margin, margin, margin);
            root.setLayoutParams(params);
            thumbnail = new ImageView(root.getContext());
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The thumbnail fills the cell; bind sets its height after layout.
            root.addView(thumbnail, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            proMark = new TextView(root.getContext());
            proMark.setText("PRO");
            proMark.setTextColor(Color.WHITE);
            proMark.setBackgroundColor(Color.parseColor("#6C5CE7"));
            proMark.setPadding(margin, 0, margin, 0);
            // The PRO label sits in the cell's top-end corner, above the thumbnail.
            root.addView(proMark, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
        }

        void bind(TemplateItem item) {
            // The cell keeps the template's aspect over half the page width.
            itemView.post(() -> {
                // Runs after layout, when the cell width is known. Example: a width of 500 with a
                // 720x1280 template gives 500 * 1280 / 720 = 888 with integer division.
                int width = itemView.getWidth();
                // A zero width, either before layout or in the template, skips the resize and
                // leaves the previous height.
                if (width > 0 && item.getWidth() > 0) {
                    thumbnail.getLayoutParams().height = width * item.getHeight() / item.getWidth();
                    thumbnail.requestLayout();
                }
            });
            Glide.with(thumbnail).load(item.getThumbnailUrl()).into(thumbnail);
            updateProMark(item);
        }

        void updateProMark(TemplateItem item) {
            // Shown only for pro templates while the user has no VIP, and the VIP state is read
            // afresh on each call.
            proMark.setVisibility(item.isPro() && !VipManager.isVip() ? android.view.View.VISIBLE : android.view.View.GONE);
        }
    }
}
