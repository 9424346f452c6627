/*
 * Shows styles as picture-over-name cells built in code, with a coloured frame around the selected
 * one. The selection is an index that setData resets to 0 without telling the listener. Each tap
 * moves it, marks the old and new cells changed, then reports the tapped item, even when that
 * style was already selected.
 */
package com.dranonix.art.generator.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.bean.config.dream.DreamStyleItem;
import com.dranonix.art.generator.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DreamEditActivity's style grid: each style's picture and name, one style selected (the first
 * after setData, which the screen takes as its starting choice). A tap selects the style and tells
 * the listener.
 */
public class DreamStyleAdapter extends RecyclerView.Adapter<DreamStyleAdapter.StyleHolder> {

    public interface OnItemSelectListener {
        void onItemSelect(DreamStyleItem item);
    }

    private final List<DreamStyleItem> styles = new ArrayList<>();
    /**
     * An index into styles; the first item counts as selected as soon as data is set.
     */
    private int selectedIndex = 0;
    private OnItemSelectListener onItemSelectListener;

    public void setData(List<DreamStyleItem> data) {
        styles.clear();
        if (data != null) {
            styles.addAll(data);
        }
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    public void setOnItemSelectListener(OnItemSelectListener listener) {
        onItemSelectListener = listener;
    }

    @NonNull
    @Override
    public StyleHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new StyleHolder(new LinearLayout(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull StyleHolder holder, int position) {
        DreamStyleItem item = styles.get(position);
        Glide.with(holder.image).load(item.getImageUrl()).into(holder.image);
        holder.name.setText(item.getText());
        // On unselected cells a transparent stroke hides the frame while keeping the same
        // drawable.
        holder.frame.setStroke(DensityUtil.dp2px(2), position == selectedIndex ? Color.parseColor("#BBC7F1") : Color.TRANSPARENT);
        holder.itemView.setOnClickListener(v -> {
            // Uses the live position, since the bound one may have shifted; NO_POSITION means the
            // holder has left the list.
            int index = holder.getBindingAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            int old = selectedIndex;
            selectedIndex = index;
            // Marks both cells changed so the frame moves from the old style to the new one;
            // tapping the selected style redraws it twice.
            notifyItemChanged(old);
            notifyItemChanged(index);
            if (onItemSelectListener != null) {
                // Passes the item in the list at tap time, not one captured at bind.
                onItemSelectListener.onItemSelect(styles.get(index));
            }
        });
    }

    @Override
    public int getItemCount() {
        return styles.size();
    }

    static class StyleHolder extends RecyclerView.ViewHolder {
        final ImageView image;
        final TextView name;
        /**
         * A per-holder background whose stroke alone marks the selection.
         */
        final GradientDrawable frame = new GradientDrawable();

        StyleHolder(LinearLayout root) {
            super(root);
            int padding = DensityUtil.dp2px(4);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setPadding(padding, padding, padding, padding);
            // Fills the width of its grid column; the height comes from the picture and the name.
            root.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            frame.setCornerRadius(DensityUtil.dp2px(8));
            root.setBackground(frame);
            image = new ImageView(root.getContext());
            image.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // The picture area has a fixed 150dp height and is centre-cropped, so it is the same
            // size in every cell whatever the source image.
            root.addView(image, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DensityUtil.dp2px(150)));
            name = new TextView(root.getContext());
            name.setTextColor(Color.WHITE);
            name.setGravity(Gravity.CENTER);
            root.addView(name, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }
}
