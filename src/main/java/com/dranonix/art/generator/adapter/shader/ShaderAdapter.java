/*
 * Lists shader effects as thumbnail-and-name cells and turns taps into add, remove or adjust calls
 * on a Listener. The adapter keeps its own copy of the list from setData, and moveItem reorders it
 * in place. The selected state is not stored in the adapter. It is looked up by art block name in
 * GenerativeProjectManager's selected shaders, once when a cell is bound and again when it is
 * tapped. Cells are built in code, with no layout file.
 */
package com.dranonix.art.generator.adapter.shader;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.bean.generativeArt.ShaderItem;
import com.dranonix.art.generator.manager.GenerativeProjectManager;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The generative editor's effect lists. Type 0 is a category list: a tap adds the effect, or
 * removes it when the project has it already (shown selected). Type 1 is the project's own effects:
 * a tap opens the effect's detail adjustment.
 */
public class ShaderAdapter extends RecyclerView.Adapter<ShaderAdapter.Holder> {
    public interface Listener {
        void onAddShader(ShaderItem item);

        void onRemoveShader(ShaderItem item);

        void onAdjustShader(ShaderItem item);
    }

    private final int type;
    private final List<ShaderItem> items = new ArrayList<>();
    private Listener listener;

    public ShaderAdapter(int type) {
        this.type = type;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    /**
     * The entries are copied into the adapter's own list, so later changes to the caller's list
     * are not seen; a null list just empties it.
     */
    public void setData(List<ShaderItem> data) {
        items.clear();
        if (data != null) {
            items.addAll(data);
        }
        notifyDataSetChanged();
    }

    /**
     * Both indices must lie within the list, or Collections.swap throws IndexOutOfBoundsException.
     */
    public void moveItem(int from, int to) {
        Collections.swap(items, from, to);
        notifyItemMoved(from, to);
    }

    /**
     * Matches by art block name only: a selected shader whose name is null never matches. This
     * scans the project's whole selected list on every bind and every tap.
     */
    private boolean isSelected(ShaderItem item) {
        for (ShaderItem selected : GenerativeProjectManager.getInstance().getSelectedShaders()) {
            if (selected.getArtBlockName() != null && selected.getArtBlockName().equals(item.getArtBlockName())) {
                return true;
            }
        }
        return false;
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(parent.getContext());
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        ShaderItem item = items.get(position);
        holder.name.setText(item.getArtBlockName());
        // A null thumbnail clears the image, so a recycled cell does not keep the previous
        // effect's picture.
        if (item.getThumbnail() != null) {
            Glide.with(holder.thumbnail).load(item.getThumbnailUrl()).into(holder.thumbnail);
        } else {
            holder.thumbnail.setImageDrawable(null);
        }
        // Only category lists show the selected state; cells of the project's own list are never
        // dimmed.
        boolean selected = type == 0 && isSelected(item);
        holder.itemView.setSelected(selected);
        holder.thumbnail.setAlpha(selected ? 0.5f : 1f);
        holder.itemView.setOnClickListener(v -> {
            // With no listener set, taps do nothing.
            if (listener == null) {
                return;
            }
            if (type == 1) {
                listener.onAdjustShader(item);
            } else if (isSelected(item)) {
                listener.onRemoveShader(item);
            } else {
                listener.onAddShader(item);
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final ImageView thumbnail;
        final TextView name;

        Holder(Context context) {
            super(new LinearLayout(context));
            LinearLayout root = (LinearLayout) itemView;
            // 64 dp in pixels; the cell is a quarter wider than the thumbnail. At density 2 the
            // thumbnail is 128 px and the cell is 128 + 32 = 160 px.
            int size = (int) (64 * context.getResources().getDisplayMetrics().density);
            root.setOrientation(LinearLayout.VERTICAL);
            root.setGravity(Gravity.CENTER_HORIZONTAL);
            root.setLayoutParams(new RecyclerView.LayoutParams(size + size / 4, ViewGroup.LayoutParams.WRAP_CONTENT));
            thumbnail = new ImageView(context);
            thumbnail.setScaleType(ImageView.ScaleType.CENTER_CROP);
            thumbnail.setBackgroundColor(Color.DKGRAY);
            root.addView(thumbnail, new LinearLayout.LayoutParams(size, size));
            name = new TextView(context);
            name.setTextColor(Color.WHITE);
            name.setMaxLines(1);
            root.addView(name);
        }
    }
}
