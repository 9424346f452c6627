/*
 * Binds the view model's pose collection into a grid and redraws everything when the collection,
 * the selected pose, batch mode or the selected ids change. Item clicks never change the adapter
 * directly: they write to view model LiveData, and those observers then redraw. setLayoutManager
 * and setRecyclerView must both be called before selectPose can scroll; without them it only
 * redraws the item.
 */
package com.dranonix.art.generator.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.ObjectKey;
import com.dranonix.art.generator.bean.favorPose.FavorPoseCollection;
import com.dranonix.art.generator.bean.favorPose.FavorPoseProfile;
import com.dranonix.art.generator.vm.PoseCollectionViewModel;

import java.io.File;
import java.util.HashSet;

import app.ui.binding.FavorPoseItemBinding;

/**
 * The favourite-pose grid of PoseCollectionActivity, over the view model's collection. Normally an
 * item offers use (returns the pose), edit (opens the pose editor) and settings (selects it for the
 * rename/delete panel, where it is shaded); in batch mode the whole item toggles its pose in the
 * selected ids.
 */
public class FavorPoseAdapter extends RecyclerView.Adapter<FavorPoseAdapter.Holder> {
    private final AppCompatActivity activity;
    private final PoseCollectionViewModel viewModel;
    private StaggeredGridLayoutManager layoutManager;
    private RecyclerView recyclerView;

    public FavorPoseAdapter(AppCompatActivity activity, PoseCollectionViewModel viewModel) {
        this.activity = activity;
        this.viewModel = viewModel;
        // Observers are tied to the activity's lifecycle, so the adapter needs no manual
        // unregistering.
        viewModel.collection.observe(activity, collection -> notifyDataSetChanged());
        viewModel.selectedPose.observe(activity, poseId -> notifyDataSetChanged());
        viewModel.batchModeFlag.observe(activity, batch -> notifyDataSetChanged());
        viewModel.selectedIds.observe(activity, ids -> notifyDataSetChanged());
    }

    public void setLayoutManager(StaggeredGridLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    public void setRecyclerView(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
    }

    /**
     * Redraws the pose's item (its name or picture changed) and scrolls it into view.
     */
    public void selectPose(int poseId) {
        FavorPoseCollection collection = viewModel.collection.getValue();
        if (collection == null) {
            return;
        }
        int index = collection.find(poseId);
        // find gives a negative index for an unknown id; the upper bound also guards against a
        // stale index.
        if (index < 0 || index >= collection.size()) {
            return;
        }
        notifyItemChanged(index);
        if (layoutManager != null && recyclerView != null) {
            // Posted so the scroll runs after the pending layout; offset 0 puts the item's top at
            // the grid's top.
            recyclerView.post(() -> layoutManager.scrollToPositionWithOffset(index, 0));
        }
    }

    @Override
    public int getItemCount() {
        FavorPoseCollection collection = viewModel.collection.getValue();
        return collection == null ? 0 : collection.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new Holder(FavorPoseItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // Only reached when getItemCount found a collection, because it returns 0 for a null one.
        FavorPoseProfile profile = viewModel.collection.getValue().get(position);
        if (profile == null) {
            return;
        }
        final int poseId = profile.getPoseId();
        FavorPoseItemBinding binding = holder.binding;
        binding.poseName.setText(profile.getPoseName());
        File thumbnail = new File(profile.getPoseThumbnailPath());
        // The file's modified time is part of Glide's cache key, so a thumbnail rewritten at the
        // same path is loaded again instead of coming from the cache.
        Glide.with(activity).load(thumbnail).signature(new ObjectKey(thumbnail.lastModified()))
                .into(binding.ivPoseThumbnail);

        boolean batch = Boolean.TRUE.equals(viewModel.batchModeFlag.getValue());
        HashSet<Integer> selectedIds = viewModel.selectedIds.getValue();
        Integer editing = viewModel.selectedPose.getValue();
        // Shaded means the settings panel targets this pose, and batch mode never shades. The null
        // check allows editing to be unboxed for the compare.
        boolean shaded = !batch && editing != null && editing == poseId;

        // Batch mode shows the select mark and a cover over the whole item, whose click toggles
        // selection, and hides use, edit and settings.
        binding.btnSelect.setVisibility(batch ? View.VISIBLE : View.GONE);
        binding.btnSelect.setSelected(selectedIds != null && selectedIds.contains(poseId));
        binding.coverWholeItem.setVisibility(batch ? View.VISIBLE : View.GONE);
        // A shaded item swaps its normal use button for the one on the shadow.
        binding.btnUse.setVisibility(batch || shaded ? View.GONE : View.VISIBLE);
        binding.btnEditPose.setVisibility(batch ? View.GONE : View.VISIBLE);
        binding.btnSetting.setVisibility(batch ? View.GONE : View.VISIBLE);
        binding.shadow.setVisibility(shaded ? View.VISIBLE : View.GONE);
        binding.shadowBtnUse.setVisibility(shaded ? View.VISIBLE : View.GONE);

        binding.coverWholeItem.setOnClickListener(v -> toggleSelected(poseId));
        binding.btnUse.setOnClickListener(v -> usePose(poseId));
        binding.shadowBtnUse.setOnClickListener(v -> usePose(poseId));
        binding.btnEditPose.setOnClickListener(v -> viewModel.openPoseEditorRequest.setValue(poseId));
        // Settings only sets selectedPose; the redraw that follows from the observer then shades
        // the item.
        binding.btnSetting.setOnClickListener(v -> viewModel.selectedPose.setValue(poseId));
    }

    /**
     * Flips the pose's membership: remove returns false when the id was absent, and then it is
     * added. The set is changed in place and set again so observers fire.
     */
    private void toggleSelected(int poseId) {
        HashSet<Integer> selectedIds = viewModel.selectedIds.getValue();
        if (selectedIds == null) {
            // No set yet means nothing is selected, so the first toggle adds the id.
            selectedIds = new HashSet<>();
        }
        if (!selectedIds.remove(poseId)) {
            selectedIds.add(poseId);
        }
        viewModel.selectedIds.setValue(selectedIds);
    }

    private void usePose(int poseId) {
        // The id is set before the flag, so an observer acting on returnPoseResult already finds
        // the chosen pose.
        viewModel.selectedPoseId.setValue(poseId);
        viewModel.returnPoseResult.setValue(true);
    }

    static class Holder extends RecyclerView.ViewHolder {
        final FavorPoseItemBinding binding;

        Holder(FavorPoseItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
    }
}
