/*
 * Shows a horizontal row of square upload-type tiles, one per DreamUploadImageItem, and keeps them
 * in step with a shared DreamEditViewModel taken from the host's request state. The constructor
 * registers eleven LiveData observers on the host's lifecycle owner. A change of selected type
 * sends payload 1, which re-runs only the highlight and NEW-badge binding. Every other observed
 * change rebinds the whole list. Tapping a type-0 tile writes the selected type back into the view
 * model, which then triggers that partial refresh; any other type goes to the
 * OnTypeSelectedListener instead.
 */
package com.dranonix.art.generator.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.dranonix.art.generator.bean.CropImageResultBean;
import com.dranonix.art.generator.bean.config.DemoMediaItem;
import com.dranonix.art.generator.bean.config.dream.DreamUploadImageItem;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.ClickUtil;
import com.dranonix.art.generator.utils.DensityUtil;
import com.dranonix.art.generator.utils.TextViewUtil;
import com.dranonix.art.generator.vm.controlmode.ControlModeInitialData;
import com.dranonix.art.generator.vm.controlmode.RecreateData;
import com.dranonix.art.generator.vm.DreamEditViewModel;
import host.IViewModelProvider;

import app.ui.binding.DreamUploadImageBinding;

import java.util.ArrayList;
import java.util.List;

public class DreamUploadImageAdapter2 extends RecyclerView.Adapter<DreamUploadImageAdapter2.DreamUploadImageViewHolder> {
    /**
     * The adapter owns this list; getItems hands out the same instance, so edits made through it
     * are not announced to the RecyclerView.
     */
    private final List<DreamUploadImageItem> items = new ArrayList<>();
    private OnTypeSelectedListener typeSelectedListener;
    private DreamEditViewModel viewModel;
    private IViewModelProvider host;

    public DreamUploadImageAdapter2(IViewModelProvider host) {
        this.host = host;
        // The request state's current value must already be set at construction, otherwise
        // getValue() is null and this chain fails before any observer exists.
        viewModel = host.getRequestState()
                .getValue()
                .get(DreamEditViewModel.class);
        // Ids are the positions themselves (see getItemId), so an id follows a slot, not a
        // particular item.
        setHasStableIds(true);
        // Observers are registered once per adapter instance, against the host's lifecycle owner,
        // so LiveData stops delivering to them when that owner is destroyed.
        observeViewModel();
    }

    @SuppressLint("NotifyDataSetChanged")
    private void observeViewModel() {
        if (viewModel == null) return;
        // Only the selected-type stream does a partial payload refresh; the other ten handlers
        // below each do a full notifyDataSetChanged.
        viewModel.getSelectUploadImageTypeLiveData().observe(getLifecycleOwner(), this::onSelectedTypeChanged);
        viewModel.getCropImageResultLiveData().observe(getLifecycleOwner(), this::onCropResultChanged);
        viewModel.getDemoMediaItemLiveData().observe(getLifecycleOwner(), this::onDemoItemChanged);
        viewModel.getPostureControlModeBeanLiveData().observe(getLifecycleOwner(), this::onPrimaryModeChanged);
        viewModel.getDoodleControlModeBeanLiveData().observe(getLifecycleOwner(), this::onSecondaryModeChanged);
        viewModel.getLineartControlModeBeanLiveData().observe(getLifecycleOwner(), this::onTertiaryModeChanged);
        viewModel.getDepthControlModeBeanLiveData().observe(getLifecycleOwner(), this::onQuaternaryModeChanged);
        viewModel.getCannyControlModeBeanLiveData().observe(getLifecycleOwner(), this::onQuinaryModeChanged);
        viewModel.getSoftEdgeControlModeBeanLiveData().observe(getLifecycleOwner(), this::onSenaryModeChanged);
        viewModel.getPoseControlModeLiveData().observe(getLifecycleOwner(), this::onSeptenaryModeChanged);
        viewModel.getColorControlModeLiveData().observe(getLifecycleOwner(), this::onDreamModeChanged);
    }

    /**
     * Like the other mode handlers, the RecreateData argument is ignored; only the fact of a
     * change matters.
     */
    private void onTertiaryModeChanged(RecreateData recreateData) {
        notifyDataSetChanged();
    }

    private void onQuaternaryModeChanged(RecreateData recreateData) {
        notifyDataSetChanged();
    }

    private void onQuinaryModeChanged(RecreateData recreateData) {
        notifyDataSetChanged();
    }

    private void onSenaryModeChanged(RecreateData recreateData) {
        notifyDataSetChanged();
    }

    private void onSeptenaryModeChanged(RecreateData recreateData) {
        notifyDataSetChanged();
    }

    private LifecycleOwner getLifecycleOwner() {
        return host.getLifecycleOwner();
    }

    private void onSelectedTypeChanged(Integer selectedType) {
        // Payload 1 routes every row to the payload branch of onBindViewHolder, so only bindType
        // runs and cover images are not reloaded.
        notifyItemRangeChanged(0, items.size(), 1);
    }

    private void onCropResultChanged(CropImageResultBean cropImageResultBean) {
        notifyDataSetChanged();
    }

    private void onDreamModeChanged(RecreateData recreateData) {
        notifyDataSetChanged();
    }

    private void onDemoItemChanged(DemoMediaItem demoMediaItem) {
        notifyDataSetChanged();
    }

    private void onPrimaryModeChanged(RecreateData recreateData) {
        notifyDataSetChanged();
    }

    private void onSecondaryModeChanged(RecreateData recreateData) {
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(@NonNull DreamUploadImageViewHolder holder, int position) {
        holder.bindItem();
    }

    @Override
    public void onBindViewHolder(@NonNull DreamUploadImageViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Only the first payload is read. Within this adapter, the Integer 1 from
        // onSelectedTypeChanged is the only payload posted, and everything without it falls back
        // to a full bind.
        if (payloads.size() > 0 && 1 == (int) payloads.get(0)) {
            holder.bindType(items.get(position));
            return;
        }
        holder.bindItem();
    }


    @NonNull
    @Override
    public DreamUploadImageViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        DreamUploadImageBinding binding = DreamUploadImageBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        // Five tiles fill the width left after 44dp and 33dp are removed. For example, on a 1080px
        // screen at density 3: (1080 − 132 − 99) / 5 = 169.8, truncated to 169px per side.
        int itemWidth = (int) ((DensityUtil.getScreenWidth() - DensityUtil.dp2px(44) - DensityUtil.dp2px(33)) / 5f);
        ViewGroup.LayoutParams lp = binding.rlContain.getLayoutParams();
        lp.width = itemWidth;
        lp.height = itemWidth;
        binding.rlContain.setLayoutParams(lp);
        // The root view gets the same width, so each row cell is exactly as wide as its square
        // container.
        ViewGroup.LayoutParams recyclerViewLp = binding.getRoot().getLayoutParams();
        recyclerViewLp.width = itemWidth;
        binding.getRoot().setLayoutParams(recyclerViewLp);
        return new DreamUploadImageViewHolder(binding);
    }

    public void setTypeSelectedListener(OnTypeSelectedListener listener) {
        this.typeSelectedListener = listener;
    }

    /**
     * A list of the same size is treated as unchanged and ignored, even when its contents differ.
     * Passing null empties the list.
     */
    public void setItems(List<DreamUploadImageItem> newItems) {
        if (newItems != null && newItems.size() == items.size()) {
            return;
        }
        items.clear();
        if (newItems == null) {
            notifyDataSetChanged();
            return;
        }
        // The elements are copied into the owned list, so the caller's list is not kept.
        items.addAll(newItems);
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public List<DreamUploadImageItem> getItems() {
        return items;
    }

    /**
     * Inner class, so it reads the adapter's items, viewModel and typeSelectedListener directly.
     */
    class DreamUploadImageViewHolder extends RecyclerView.ViewHolder {
        DreamUploadImageBinding binding;

        public DreamUploadImageViewHolder(@NonNull DreamUploadImageBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void bindClick(DreamUploadImageItem item) {
            binding.getRoot().setOnClickListener(v -> onItemClick(item, v));
        }

        private void bindImage(DreamUploadImageItem item) {
            binding.ivCover.setVisibility(View.VISIBLE);
            String coverImagePath = viewModel.getCoverImagePath(item);
            // When the view model reports the item cannot take an upload, the cover at that path
            // is loaded with Glide's disk cache disabled; the memory cache stays allowed because
            // skipMemoryCache is false.
            if (viewModel.canUploadImage(item)) {
                Glide.with(binding.ivCover).load(coverImagePath).into(binding.ivCover);
            } else {
                Glide.with(binding.ivCover)
                        .load(coverImagePath)
                        .skipMemoryCache(false)
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .into(binding.ivCover);
            }
        }

        private void bindType(DreamUploadImageItem item) {
            // Both markers are reset first because holders are recycled; otherwise a tile bound
            // earlier as selected would keep its highlight.
            binding.viewSelect.setVisibility(View.INVISIBLE);
            binding.rlSelector.setVisibility(View.INVISIBLE);
            if (viewModel.getSelectUploadImageTypeLiveData().getValue() == item.getType()) {
                binding.viewSelect.setVisibility(View.VISIBLE);
                // The selected type-0 tile gets the highlight view but never the selector overlay.
                binding.rlSelector.setVisibility(item.getType() == 0 ? View.INVISIBLE : View.VISIBLE);
                TextViewUtil.applyGradient(binding.tvCanvas, Color.parseColor("#97ADF4"), Color.parseColor("#A685F8"));
                binding.tvCanvas.invalidate();
            } else {
                // Both gradient stops are the same grey, so unselected labels render in a flat
                // colour; invalidate forces the new shader to be drawn.
                TextViewUtil.applyGradient(binding.tvCanvas, Color.parseColor("#858586"), Color.parseColor("#858586"));
                binding.tvCanvas.invalidate();
            }
            bindNewBadge(item);
        }

        private void onItemClick(DreamUploadImageItem item, View v) {
            // Rapid repeat taps, and taps while GenerateManager reports stopped, are dropped
            // before any state changes.
            if (ClickUtil.isFastClick()) return;

            GenerateManager instance = GenerateManager.getInstance();
            if (instance.isStopped()) {
                return;
            }

            // Non-zero types do not change the selection here; the listener decides what happens.
            // Only type 0 is selected directly.
            if (item.getType() != 0) {
                if (typeSelectedListener != null) {
                    typeSelectedListener.onTypeSelected(item.getType());
                }
            } else {
                int type = item.getType();
                viewModel.getSelectUploadImageTypeLiveData().setValue(type);
            }
        }

        /**
         * 显示/隐藏 NEW 标记
         */
        private void bindNewBadge(DreamUploadImageItem item) {
            if (item == null) return;

            // NEW shows only if the item is flagged, is not the currently selected type, and
            // ControlModeInitialData has not marked its type as used.
            boolean shouldShowNew = item.isNew
                    && viewModel.getSelectUploadImageTypeLiveData().getValue() != item.getType()
                    && !ControlModeInitialData.isUsed(item.getType());
            binding.ivNewTag.setVisibility(shouldShowNew ? View.VISIBLE : View.INVISIBLE);
        }


        public void bindItem() {
            // The position is read from the holder at bind time, not passed in from
            // onBindViewHolder.
            int position = getAbsoluteAdapterPosition();
            DreamUploadImageItem item = items.get(position);
            if (item == null) return;
            binding.tvCanvas.setText(item.getText());
            binding.ivCover.setVisibility(View.INVISIBLE);
            // bindImage sets the cover back to VISIBLE before starting the load, so the hide above
            // only lasts until then.
            bindImage(item);
            bindType(item);
            bindClick(item);
        }
    }

    /**
     * Receives the type of any tapped tile whose type is not 0.
     */
    public interface OnTypeSelectedListener {
        void onTypeSelected(int type);
    }
}
