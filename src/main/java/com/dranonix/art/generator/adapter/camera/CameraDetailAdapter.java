/*
 * Binds CameraDisplayItem pages in a banner view. Each page's card gets the width given to the
 * constructor and the given height minus 20dp, its display container is emptied, and the item's
 * image URL is loaded into the cover with Glide. Every view type uses the same page layout.
 */
package com.dranonix.art.generator.adapter.camera;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.dranonix.art.generator.bean.camera.CameraDisplayItem;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.DensityUtil;
import com.zhpan.bannerview.BaseBannerAdapter;

import com.zhpan.bannerview.BaseViewHolder;

import app.ui.binding.DisplayCardBinding;

public class CameraDetailAdapter extends BaseBannerAdapter<CameraDisplayItem> {
    private final Context context;
    private final int itemWidth;
    private final int itemHeight;

    public CameraDetailAdapter(Context context, int itemWith, int itemHeight) {
        this.context = context;
        this.itemWidth = itemWith;
        this.itemHeight = itemHeight;
    }

    @Override
    protected void bindData(BaseViewHolder<CameraDisplayItem> holder, CameraDisplayItem data, int position, int pageSize) {
        // 设置宽高
        DisplayCardBinding binding = DisplayCardBinding.bind(holder.itemView);
        ViewGroup.LayoutParams layoutParams = binding.cardLayout.getLayoutParams();
        layoutParams.width = itemWidth;
        // 20dp is held back from the card height; e.g. 600px at density 3 leaves 540px.
        layoutParams.height = itemHeight - DensityUtil.dp2px(20f);

        binding.cardLayout.setLayoutParams(layoutParams);

        ViewGroup.LayoutParams fr = binding.getRoot().getLayoutParams();
        // Reassigning the root's own params requests a fresh layout pass after the card resize.
        binding.getRoot().setLayoutParams(fr);

        binding.cover.setVisibility(View.VISIBLE);
        // Any child views in displayContainer are removed on each bind, leaving the cover as the
        // page content.
        binding.displayContainer.removeAllViews();

        Glide.with(context)
                .load(data.getImageUrl())
                .into(binding.cover);
    }

    @Override
    public int getLayoutId(int viewType) {
        return R.layout.vp_item_dimen_cam_detail;
    }
}
