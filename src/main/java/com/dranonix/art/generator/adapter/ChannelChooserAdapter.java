/*
 * Shows two side-by-side channel cards, normal and faster, and keeps the chosen one in
 * selectedIndex, which each holder reads when it paints its selected state. A tap on a card sets
 * selectedIndex, rebinds every row and then tells the OnChannelSelectedListener. Taps are ignored
 * while GenerateManager reports isStopped. The faster card is VIP-flagged: a non-VIP user sees a
 * VIP badge on it but can still pick it, so callers ask isSelectedLocked before using the choice.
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

import com.dranonix.art.generator.bean.config.dream.DreamChooseChannelItem;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.vm.VipViewModel;

import java.util.ArrayList;
import java.util.List;

public class ChannelChooserAdapter extends RecyclerView.Adapter<ChannelChooserAdapter.ChannelViewHolder> {
    private final List<DreamChooseChannelItem> channels;
    private Context context;
    /**
     * Position in channels of the chosen card. It starts at 1 (faster) for VIP users and at 0
     * (normal) otherwise, so a non-VIP user never starts on a locked card.
     */
    private int selectedIndex;
    private OnChannelSelectedListener listener;

    public ChannelChooserAdapter() {
        this.channels = new ArrayList<>();
        this.selectedIndex = VipViewModel.getInstance().isVipUser() ? 1 : 0;

        // List position is the value selectedIndex stores, so the normal item must stay at 0 and
        // the VIP-flagged faster item at 1.
        channels.add(new DreamChooseChannelItem(0, R.string.Choose_Channel_Normal, R.drawable.selector_edit_img_normalchannel, false));
        channels.add(new DreamChooseChannelItem(1, R.string.Choose_Channel_Faster, R.drawable.selector_edit_img_fastchannel, true));
    }

    @Override
    public int getItemCount() {
        return channels == null ? 0 : channels.size();
    }

    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position) {
        holder.bind(position);
    }

    /**
     * Any payload repaints only the selected state and keeps the text, image and badge as they
     * are. An empty payload list falls back to the full bind.
     */
    @Override
    public void onBindViewHolder(@NonNull ChannelViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            holder.updateSelection(position);
        }
    }

    @NonNull
    @Override
    public ChannelViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }
        RvItemDreamCommonBinding binding = RvItemDreamCommonBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        View view = binding.getRoot();
        // The two cards share the screen width minus 34dp. For example, a 1080px screen at density
        // 3 gives (1080 - 102) / 2 = 489px per card, and the 5dp (15px) margins on each side keep
        // both cards inside the row.
        int width = (DensityUtils.getScreenWidthCached() - DensityUtils.dpToPx(34.0F)) / 2;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
        layoutParams.width = width;
        layoutParams.height = DensityUtils.dpToPx(70.0F);
        layoutParams.setMarginStart(DensityUtils.dpToPx(5.0F));
        layoutParams.setMarginEnd(DensityUtils.dpToPx(5.0F));
        view.setLayoutParams(layoutParams);
        return new ChannelViewHolder(binding);
    }

    /**
     * Returns true only when the index is in range, its item is VIP-flagged and the user is not
     * VIP. For example, a non-VIP user who tapped the faster card gets true, while a VIP user gets
     * false for either card.
     */
    public boolean isSelectedLocked() {
        if (selectedIndex > -1 && selectedIndex < channels.size()) {
            DreamChooseChannelItem channel = channels.get(selectedIndex);
            if (channel != null && channel.isVip() && !VipViewModel.getInstance().isVipUser()) {
                return true;
            }
        }
        return false;
    }

    public void setOnChannelSelectedListener(OnChannelSelectedListener listener) {
        this.listener = listener;
    }

    class ChannelViewHolder extends RecyclerView.ViewHolder {
        RvItemDreamCommonBinding binding;

        public ChannelViewHolder(@NonNull RvItemDreamCommonBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void onItemClick(View view) {
            if (GenerateManager.getInstance().isStopped()) {
                return;
            }

            // A full rebind, rather than a payload notify, so the previously selected card is
            // repainted as well and each badge follows the current VIP state.
            selectedIndex = getAbsoluteAdapterPosition();
            notifyDataSetChanged();

            if (listener != null) {
                listener.onChannelSelected();
            }
        }

        public void bind(int position) {
            DreamChooseChannelItem channel = channels.get(position);
            if (channel == null) {
                return;
            }
            binding.tvName.setText(channel.getTextId());
            binding.ivImage.setImageResource(channel.getImageDrawable());
            // Reset first because holders are recycled. The badge then shows only for a VIP item
            // while the user is not VIP.
            binding.ivVip.setVisibility(View.INVISIBLE);
            if (channel.isVip() && !VipViewModel.getInstance().isVipUser()) {
                binding.ivVip.setVisibility(View.VISIBLE);
            }
            updateSelection(position);
            binding.getRoot().setOnClickListener(ChannelViewHolder.this::onItemClick);
        }

        /**
         * The selected flag drives the selector drawables of the container, name and image. The
         * name colour has no selector, so it is switched here by hand.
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

    public interface OnChannelSelectedListener {
        void onChannelSelected();
    }
}
