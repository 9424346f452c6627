/*
 * Banner adapter whose pages each show one image URL, loaded with Glide into the page's image view
 * inside a rounded layout.
 */
package com.dranonix.art.generator.view.main;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.cn.R;
import com.zhpan.bannerview.BaseBannerAdapter;

import com.zhpan.bannerview.BaseViewHolder;
import app.ui.binding.DisplayItemBinding;

public class FeatureBannerAdapter extends BaseBannerAdapter<String> {
    private final Context context;
    private DisplayItemBinding binding;
    private int radius = 0;

    public FeatureBannerAdapter(Context context) {
        this.context = context;
    }

    @Override
    public int getLayoutId(int i) {
        return R.layout.vp_item_artwork_feature;
    }

    @Override
    protected void bindData(BaseViewHolder<String> holder, String url, int position, int pageSize) {
        // Rebuilt from each page's view on every bind, so the field refers to the last bound page
        // only.
        binding = DisplayItemBinding.bind(holder.itemView);
        // radius is never changed here, so all four corner radii are 0.
        binding.roundLayout.setCornerRadii(radius, radius, radius, radius);
        Glide.with(context)
                .load(url)
                .into(binding.ivDisplay);
    }
}
