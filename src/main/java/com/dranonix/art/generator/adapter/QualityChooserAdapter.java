/*
 * Shows two side-by-side quality cards, normal and more detailed, and keeps the chosen one in
 * selectedIndex, which each holder reads when it paints its selected state. A tap sets
 * selectedIndex, rebinds every row and then notifies the OnQualitySelectedListener. Taps are
 * dropped while GenerateManager reports isStopped. The detailed card is VIP-flagged: a non-VIP
 * user can still select it but sees a VIP badge, and isSelectedLocked lets callers catch that
 * case.
 */
package com.dranonix.art.generator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.binding.RvItemDreamCommonBinding;

import com.dranonix.art.generator.bean.config.dream.DreamChooseQualityItem;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.vm.VipViewModel;

import java.util.ArrayList;
import java.util.List;

public class QualityChooserAdapter extends RecyclerView.Adapter<QualityChooserAdapter.QualityViewHolder> {
    private final List<DreamChooseQualityItem> qualities;
    private Context context;
    /**
     * Position in qualities of the chosen card. VIP users start on 1 (detailed) and everyone else
     * on 0 (normal), so a non-VIP user never starts on a locked card.
     */
    private int selectedIndex;
    private OnQualitySelectedListener listener;

    public QualityChooserAdapter() {
        qualities = new ArrayList<>();
        selectedIndex = (VipViewModel.getInstance().isVipUser()) ? 1 : 0;

        // selectedIndex stores list positions, so the normal item must stay first and the
        // VIP-flagged detailed item second.
        qualities.add(new DreamChooseQualityItem(0, R.string.Choose_Quality_Normal, R.drawable.selector_quality_icon_normal, false));
        qualities.add(new DreamChooseQualityItem(1, R.string.Choose_Quality_More_Detailed, R.drawable.selector_quality_icon_hd, true));
    }

    @Override
    public int getItemCount() {
        return qualities == null ? 0 : qualities.size();
    }

    @Override
    public void onBindViewHolder(@NonNull QualityViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * A non-empty payload refreshes only the selection look. An empty one runs the full bind with
     * text, image and badge.
     */
    @Override
    public void onBindViewHolder(@NonNull QualityViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            holder.updateSelection(position);
        }
    }

    @NonNull
    @Override
    public QualityViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        RvItemDreamCommonBinding binding = RvItemDreamCommonBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        View view = binding.getRoot();

        // The two cards share the screen width minus 42dp. On a 1080px screen at density 3 that
        // gives (1080 - 126) / 2 = 477px each, and the 7dp (21px) margins on both sides still fit
        // in the row.
        int width = (DensityUtils.getScreenWidthCached() - DensityUtils.dpToPx(42.0F)) / 2;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = DensityUtils.dpToPx(70.0F);
        layoutParams.setMarginStart(DensityUtils.dpToPx(7.0F));
        layoutParams.setMarginEnd(DensityUtils.dpToPx(7.0F));

        view.setLayoutParams(layoutParams);
        return new QualityViewHolder(binding);
    }

    /**
     * Returns true only for an in-range index whose item is VIP-flagged while the user is not VIP.
     * For example, a non-VIP user on the detailed card gets true, and a VIP user gets false for
     * either card.
     */
    public boolean isSelectedLocked() {
        if (selectedIndex > -1 && selectedIndex < qualities.size()) {
            DreamChooseQualityItem item = qualities.get(selectedIndex);
            if (item != null && item.isVip() && !VipViewModel.getInstance().isVipUser()) {
                return true;
            }
        }
        return false;
    }

    public void setOnQualitySelectedListener(OnQualitySelectedListener listener) {
        this.listener = listener;
    }

    class QualityViewHolder extends RecyclerView.ViewHolder {
        RvItemDreamCommonBinding binding;

        public QualityViewHolder(@NonNull RvItemDreamCommonBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void onItemClick(View view) {
            if (GenerateManager.getInstance().isStopped()) {
                return;
            }
            // notifyDataSetChanged, not a payload notify, so the previously selected card is
            // repainted too and each badge matches the current VIP state.
            selectedIndex = getAbsoluteAdapterPosition();
            notifyDataSetChanged();

            if (listener != null) {
                listener.onQualitySelected();
            }
        }

        public void bind(int position) {
            DreamChooseQualityItem quality = qualities.get(position);
            if (quality == null) {
                return;
            }
            binding.tvName.setText(quality.getText());
            binding.ivImage.setImageResource(quality.getImageDrawable());
            // Hidden first because holders are reused, then shown only for a VIP item when the
            // user is not VIP.
            binding.ivVip.setVisibility(View.INVISIBLE);
            if (quality.isVip() && !VipViewModel.getInstance().isVipUser()) {
                binding.ivVip.setVisibility(View.VISIBLE);
            }
            updateSelection(position);
            binding.tvName.setText(quality.getText());

            binding.getRoot().setOnClickListener(QualityViewHolder.this::onItemClick);
        }

        /**
         * The selected flag switches the selector drawables on the container, name and image. The
         * name colour is set directly because it has no selector.
         */
        public void updateSelection(int position) {
            binding.rlContain.setSelected(position == selectedIndex);
            binding.tvName.setSelected(position == selectedIndex);
            binding.ivImage.setSelected(position == selectedIndex);

            if (position == selectedIndex) {
                binding.tvName.setTextColor(Color.parseColor("#D8ECFA"));
            } else {
                binding.tvName.setTextColor(Color.parseColor("#DDDDDD"));
            }
        }
    }

    public interface OnQualitySelectedListener {
        void onQualitySelected();
    }
}
