/*
 * Shows preset poses as fixed 72 dp square tiles and tracks at most one selected tile. setPoses
 * keeps the caller's list by reference and sizes each pose's geometry for the tile. Binding draws
 * the pose and marks the selected frame. Tapping a tile selects it, or clears the selection if it
 * was already selected. Selection changes refresh only the old and new rows and are reported to
 * one optional listener, where null means nothing is selected.
 */
package com.dranonix.art.generator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.renderModel.Pose;
import com.dranonix.art.generator.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.PresetPoseItemBinding;
import app.pose.PoseGeometry;

public class PoseAdapter extends RecyclerView.Adapter<PoseAdapter.PoseViewHolder> {

    /**
     * Computed once when the class initializes, from the density returned by DensityUtil at that
     * moment.
     */
    private static final int ITEM_SIZE = DensityUtil.dp(72.0F);
    private List<Pose> poses = new ArrayList<>();
    private int selectedPosition = -1; // -1表示未选中

    public interface OnPoseSelectedListener {
        void onPoseSelected(Pose pose);
    }

    private OnPoseSelectedListener listener;

    @Override
    public int getItemCount() {
        return poses == null ? 0 : poses.size();
    }

    // 获取当前选中的姿势，如果没有选中则返回null
    public Pose getSelectedPose() {
        // A stale index, e.g. one left over after setPoses with a shorter list, also yields null.
        if (selectedPosition >= 0 && selectedPosition < getItemCount()) {
            return poses.get(selectedPosition);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(@NonNull PoseAdapter.PoseViewHolder holder, int position) {
        holder.bind();
    }

    @NonNull
    @Override
    public PoseAdapter.PoseViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflated without a parent, so the root view has no RecyclerView layout params until bind
        // creates them.
        PresetPoseItemBinding binding = PresetPoseItemBinding.inflate(LayoutInflater.from(parent.getContext()));
        return new PoseViewHolder(binding);
    }


    public void setSelectedPosition(int position) {
        // Selecting the current position again is a no-op and triggers no redraw.
        if (position == selectedPosition) return;
        int oldPos = selectedPosition;
        selectedPosition = position;
        int size = getItemCount();
        // Each side is refreshed only if it lies inside the current list. For example, going from
        // 2 to -1 refreshes only row 2.
        if (oldPos >= 0 && oldPos < size) {
            notifyItemChanged(oldPos);
        }
        if (selectedPosition >= 0 && selectedPosition < size) {
            notifyItemChanged(selectedPosition);
        }

    }

    // 清除选择
    public void clearSelection() {
        setSelectedPosition(-1);
    }

    public void setOnPoseSelectedListener(OnPoseSelectedListener listener) {
        this.listener = listener;
    }

    public void setPoses(List<Pose> poses) {
        // Keeps the caller's list object itself, so later edits to it change what this adapter
        // shows.
        this.poses = poses;
        notifyDataSetChanged();
        if (poses == null) return;
        // Each pose gets its port size set for an ITEM_SIZE square tile through PoseGeometry. A
        // null list skips this and leaves the row empty.
        for (Pose pose : poses) {
            PoseGeometry.calcAndSetPortSize(pose, ITEM_SIZE, ITEM_SIZE);
        }
    }

    class PoseViewHolder extends RecyclerView.ViewHolder {

        private final PresetPoseItemBinding binding;

        public PoseViewHolder(@NonNull PresetPoseItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void onItemClick(int pos, Pose pose, View v) {
            // Tapping the selected tile deselects it and reports null. Tapping any other tile
            // makes it the selection and reports its pose.
            if (pos == selectedPosition) {
                setSelectedPosition(-1);
                if (listener != null) {
                    listener.onPoseSelected(null);
                }
                return;
            }
            setSelectedPosition(pos);
            if (listener != null) {
                listener.onPoseSelected(pose);
            }

        }

        public void bind() {
            if (poses == null) return;
            View itemView = binding.getRoot();
            // Uses the holder's own position rather than the bind argument. The same pos is
            // captured by the click lambda below.
            int pos = getAbsoluteAdapterPosition();

            ViewGroup.MarginLayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();

            // Needed because the item was inflated without a parent and may carry no layout params
            // yet.
            if (lp == null) lp = new RecyclerView.LayoutParams(ITEM_SIZE, ITEM_SIZE);

            lp.height = lp.width = ITEM_SIZE;
            // The first tile gets a 20 dp start margin and all others none. Every tile gets a 10
            // dp end margin.
            if (pos == 0) {
                lp.setMarginStart(DensityUtil.dp(20.0F));
            } else
                lp.setMarginStart(0);

            lp.setMarginEnd(DensityUtil.dp(10.0F));

            itemView.setLayoutParams(lp);

            Pose pose = poses.get(pos);
            binding.pcvContent.setStrokeWidth(1);
            binding.pcvContent.setPose(pose);
            binding.pcvContent.setOnClickListener(v -> onItemClick(pos, pose, v));
            binding.itemFrame.setSelected(pos == selectedPosition);
        }
    }
}
