/*
 * Lists canvas ratio chips that are built in code and tracks one selected index, which setData
 * resets to the first chip. A tap moves the selection and redraws the old and new chips.
 * getSelectedRatio reads the chosen item's ratio whenever it is asked, so no listener is needed.
 */
package com.dranonix.art.generator.adapter;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.bean.config.dream.DreamCanvasItem;
import com.dranonix.art.generator.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * DreamEditActivity's canvas row: one chip per canvas ratio ("1:1", "9:16", ...), one selected
 * (the first after setData); getSelectedRatio gives the chosen ratio code for the style.
 */
public class DreamCanvasAdapter extends RecyclerView.Adapter<DreamCanvasAdapter.CanvasHolder> {

    private final List<DreamCanvasItem> canvases = new ArrayList<>();
    /**
     * This is an index into canvases, not a ratio; only a tap or setData changes it.
     */
    private int selectedIndex = 0;

    public void setData(List<DreamCanvasItem> data) {
        canvases.clear();
        if (data != null) {
            canvases.addAll(data);
        }
        selectedIndex = 0;
        notifyDataSetChanged();
    }

    /** The selected canvas's ratio code; 0 (1:1) before any canvas is listed. */
    public int getSelectedRatio() {
        // Guards the empty list, where index 0 has no item.
        return selectedIndex < canvases.size() ? canvases.get(selectedIndex).getRatio() : 0;
    }

    @NonNull
    @Override
    public CanvasHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new CanvasHolder(new TextView(parent.getContext()));
    }

    @Override
    public void onBindViewHolder(@NonNull CanvasHolder holder, int position) {
        boolean selected = position == selectedIndex;
        holder.text.setText(canvases.get(position).getText());
        holder.text.setTextColor(selected ? Color.parseColor("#3D3D46") : Color.WHITE);
        holder.background.setColor(selected ? Color.parseColor("#C9D9F5") : Color.parseColor("#3D3D46"));
        holder.itemView.setOnClickListener(v -> {
            // Reads the holder's current position, because the position it was bound at may be
            // stale after items move; NO_POSITION means the holder has left the list.
            int index = holder.getBindingAdapterPosition();
            if (index == RecyclerView.NO_POSITION) {
                return;
            }
            int old = selectedIndex;
            selectedIndex = index;
            // Redrawing both chips swaps their colours; a tap on the selected chip just redraws it
            // twice.
            notifyItemChanged(old);
            notifyItemChanged(index);
        });
    }

    @Override
    public int getItemCount() {
        return canvases.size();
    }

    static class CanvasHolder extends RecyclerView.ViewHolder {
        final TextView text;
        /**
         * Each holder owns its drawable, so setting one chip's colour leaves the others alone.
         */
        final GradientDrawable background = new GradientDrawable();

        CanvasHolder(TextView text) {
            super(text);
            this.text = text;
            int padding = DensityUtil.dp2px(12);
            RecyclerView.LayoutParams params = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtil.dp2px(32));
            params.setMarginEnd(DensityUtil.dp2px(8));
            text.setLayoutParams(params);
            text.setGravity(Gravity.CENTER);
            text.setPadding(padding, 0, padding, 0);
            // A 16dp radius on a 32dp-tall chip gives fully round ends.
            background.setCornerRadius(DensityUtil.dp2px(16));
            text.setBackground(background);
        }
    }
}
