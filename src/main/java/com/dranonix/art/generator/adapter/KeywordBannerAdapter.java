/*
 * Feeds an endless banner pager. The item count is Integer.MAX_VALUE, and each page maps its
 * adapter position modulo 3 onto an index into the banner list. A page gets its title and Glide
 * image only when that index exists in the list. setBanners swaps the list and rebinds.
 */
package com.dranonix.art.generator.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.bean.config.KeywordBannersItem;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.DisplayTitleBinding;

public class KeywordBannerAdapter extends RecyclerView.Adapter {
    private List<KeywordBannersItem> banners = new ArrayList<>();

    /**
     * A null list is ignored and the previous banners stay. Otherwise the caller's list is kept by
     * reference, not copied.
     */
    public void setBanners(List<KeywordBannersItem> bannersItemList) {
        if (bannersItemList == null) return;
        banners = bannersItemList;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // A practically unbounded count lets the pager scroll on indefinitely; content repeats
        // through the modulo in bindBanner.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        KeywordBannerViewHolder viewHolder = (KeywordBannerViewHolder) holder;
        viewHolder.bindBanner();
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.vp_item_lexicon_func, parent, false);
        return new KeywordBannerViewHolder(itemView);
    }

    class KeywordBannerViewHolder extends RecyclerView.ViewHolder {
        private DisplayTitleBinding binding;
        public KeywordBannerViewHolder(@NonNull View itemView) {
            super(itemView);
            binding = DisplayTitleBinding.bind(itemView);
        }

        public void bindBanner() {
            // Pages cycle through indices 0–2, so position 7 shows banner 1. Banners past index 2
            // are never shown.
            int position = getAbsoluteAdapterPosition() % 3;
            // The cast assumes the parent gives the item MarginLayoutParams.
            ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
            lp.setMarginStart(DensityUtil.dp2px(10));
            lp.setMarginEnd(DensityUtil.dp2px(10));
            binding.getRoot().setLayoutParams(lp);
            // When the list has fewer entries than the index, the page's text and image are left
            // as they were.
            if (banners.size() > position && position > -1) {
                binding.tvTitle.setText(banners.get(position).getTitle());
                Context context = binding.ivDisplay.getContext();
                // The title is already set; only the image load is skipped, because Glide rejects
                // loads for a destroyed Activity.
                if (context instanceof Activity && ((Activity) context).isDestroyed()) {
                    return;
                }

                Glide.with(binding.ivDisplay)
                        .load(banners.get(position).getImageUrl())
                        .into(binding.ivDisplay);
            }
        }
    }
}
