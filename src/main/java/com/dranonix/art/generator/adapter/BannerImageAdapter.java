package com.dranonix.art.generator.adapter;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.cn.R;
import com.zhpan.bannerview.BaseBannerAdapter;
import com.zhpan.bannerview.BaseViewHolder;

import app.ui.binding.DisplayItemBinding;

/**
 * Banner pages bound from drawable resource ids (CreateArtWorkGuideActivity's sample artworks),
 * on the same page layout as the artwork feature banner.
 */
public class BannerImageAdapter extends BaseBannerAdapter<Integer> {
    private final Context context;

    public BannerImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.vp_item_artwork_feature;
    }

    @Override
    protected void bindData(BaseViewHolder<Integer> holder, Integer resId, int position, int pageSize) {
        DisplayItemBinding binding = DisplayItemBinding.bind(holder.itemView);
        Glide.with(context).load(resId).into(binding.ivDisplay);
    }
}
