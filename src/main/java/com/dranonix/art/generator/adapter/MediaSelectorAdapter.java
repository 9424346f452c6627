/*
 * Fills a three-column media picker grid from a FileItem list. An optional header tile can come
 * first, and an "add more" tile and a tall empty placeholder can follow. setData stores the list,
 * header kind and selectable flag and triggers a full rebind; getItemCount and getItemViewType
 * then lay positions out as header, items, add-more, placeholder. MediaViewHolder.bindData maps
 * each adapter position back to that layout, draws the tile and wires its clicks to
 * MediaSelectorListener, passing either a FileItem or a source code. Selection badges come from
 * selectedItems, and the preview popup can feed a pick back through the same item callback.
 */
package com.dranonix.art.generator.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.dranonix.art.generator.bean.media.FileItem;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ClickUtil;
import com.dranonix.art.generator.utils.DensityUtil;
import com.dranonix.art.generator.utils.PermissionHelper;
import com.dranonix.art.generator.view.CustomImageViewerPopup;
import com.lxj.xpopup.core.ImageViewerPopupView;
import com.lxj.xpopup.util.SmartGlideImageLoader;

import java.util.List;

import com.lxj.xpopup.XPopup;

import app.ui.binding.MediaSelectorItemBinding;
import app.ui.binding.RvItemEmptyViewBinding;

public class MediaSelectorAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Callbacks to the host: onSourceSelected gets headerType for the header tile or 4 for the
     * add-more tile, and onItemSelected gets the tapped FileItem.
     */
    public interface MediaSelectorListener {
        void onSourceSelected(int source);

        // 数据点击回调
        void onItemSelected(FileItem item);
    }

    /**
     * 0 means no header tile; any other value puts one at position 0, selects its icon and title
     * in bindData (cases 1, 2 and 3) and is passed as the source when that tile is tapped.
     */
    private int headerType = 0;

    private MediaSelectorListener listener;

    private List<FileItem> items;

    /**
     * Ordered picks; a FileItem's index in this list plus one is the number drawn on its badge.
     */
    private List<FileItem> selectedItems;

    /**
     * A value of 1 hides the badge number; showPreview also compares it with the size of
     * selectedItems.
     */
    private int selectionMode;

    /**
     * Turns on the preview icon on media tiles and makes its click open the popup.
     */
    private boolean selectable;

    /**
     * May be null from the constructor; onCreateViewHolder fills it from the parent, and bindData
     * uses it for strings and Glide.
     */
    private Context context;

    public MediaSelectorAdapter(Context context) {
        this.context = context;
    }

    private void dispatchItemClick(FileItem fi) {
        if (listener != null) {
            listener.onItemSelected(fi);
        }
    }

    private void showPreview(Context context, ImageView cover, FileItem fi) {
        // && binds tighter than ||, so saving is allowed when there is no selection list, or when
        // the item is not yet picked and the pick count differs from selectionMode; e.g. with
        // selectionMode 3 and three items picked it is off.
        boolean allowSave = selectedItems == null || !selectedItems.contains(fi) && selectionMode != selectedItems.size();

        // The popup's callback reports the item as if its tile were tapped, so a pick made from
        // the preview goes through the same listener path.
        ImageViewerPopupView imageViewerPopupView = new CustomImageViewerPopup(context, allowSave, () -> {
            dispatchItemClick(fi);
        });

        // The tile's cover view is the source view and the raw file path is the image, even for
        // demo items whose tile shows a display URL.
        imageViewerPopupView.setSingleSrcView(cover, fi.getFilePath());
        imageViewerPopupView.setXPopupImageLoader(new SmartGlideImageLoader(
                true, R.drawable.template_list_illustration_empty
        ));

        new XPopup.Builder(context).asCustom(imageViewerPopupView).show();

    }


    @Override
    public int getItemCount() {
        // Slots are counted in order: optional header, the items, an add-more tile when
        // PermissionHelper reports partial media access, and always one placeholder; e.g. 5 items
        // with a header and partial access give 8, with position 7 the placeholder.
        int cnt = (items != null ? items.size() : 0);

        if( headerType != 0 ){
            cnt += 1;
        }

        if (PermissionHelper.isPartialMediaAccess(context)) {
            // 新增一个按钮
            cnt  += 1;
        }

        // 空白占位
        cnt += 1;
        return cnt;
    }

    @Override
    public int getItemViewType(int position) {
        // Only the final slot uses the placeholder layout; header, add-more and media tiles share
        // the media layout and are told apart in bindData.
        if (position == getItemCount() - 1) {
            return R.layout.rv_item_empty_view;
        }
        return R.layout.rv_item_media_selector;
    }

    /**
     * True only for the trailing placeholder slot.
     */
    public boolean isEmptyPosition(int position) {
        return getItemViewType(position) == R.layout.rv_item_empty_view;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof MediaViewHolder) {
            ((MediaViewHolder) holder).bindData();
        } else if (holder instanceof EmptyViewHolder) {
            ((EmptyViewHolder) holder).resize();
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null) {
            context = parent.getContext();
        }

        if (viewType == R.layout.rv_item_empty_view) {
            return new EmptyViewHolder(RvItemEmptyViewBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false));
        } else {
            MediaSelectorItemBinding binding = MediaSelectorItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

            View view = binding.getRoot();
            // Three square tiles share the screen width minus two 3dp gaps; e.g. 1080px at density
            // 3 gives (1080 - 18) / 3 = 354px per side, with integer division dropping any
            // remainder.
            int width = DensityUtil.getScreenWidth();
            float space = 3f;
            space *= 2f;

            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) view.getLayoutParams();
            layoutParams.width = (width - DensityUtil.dp2px(space)) / 3;
            layoutParams.height = (width - DensityUtil.dp2px(space)) / 3;
            // 底部空白
            layoutParams.bottomMargin = DensityUtil.dp2px(3f);
            view.setLayoutParams(layoutParams);

            return new MediaViewHolder(binding);
        }
    }

    public void setListener(MediaSelectorListener listener) {
        this.listener = listener;
    }

    public class MediaViewHolder extends RecyclerView.ViewHolder {
        MediaSelectorItemBinding binding;

        private FileItem item;

        public MediaViewHolder(@NonNull MediaSelectorItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;

            // These margins are set again in bindData from the bound position, because this
            // constructor runs before the holder is bound to a position.
            int index = getAdapterPosition();
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();
            if (index % 3 == 1) {
                layoutParams.setMarginEnd(DensityUtil.dp2px(3f));
                layoutParams.setMarginStart(DensityUtil.dp2px(3f));
            } else {
                layoutParams.setMarginEnd(0);
                layoutParams.setMarginStart(0);
            }

            binding.getRoot().setLayoutParams(layoutParams);

        }

        private void onItemClick(View v) {
            // Rapid repeat taps are dropped so one tap is not reported twice.
            if (ClickUtil.isFastClick()) {
                return;
            }

            if (listener != null) {
                listener.onItemSelected(item);
            }
        }

        private void onPreviewClick(View v) {
            if (selectable) {
                // The preview opens only when setData was given selectable = true.
                showPreview(binding.getRoot().getContext(), binding.ivCover, item);
            }
        }

        private void onAddClick(View v) {
            if (listener != null) {
                // Reports the header kind itself as the source.
                listener.onSourceSelected(headerType);
            }
        }

        private void onMoreClick(View v) {
            if (ClickUtil.isFastClick()) {
                return;
            }

            if (listener != null) {
                // 4 marks the add-more tile as the source.
                listener.onSourceSelected(4);
            }
        }

        private void hideBadge() {
            binding.tvImageSize.setVisibility(View.GONE);
        }


        public void updateIndex() {
            // 选中状态
            binding.rlSelectedTab.setVisibility(View.INVISIBLE);

            if (selectedItems == null) {
                return;
            }

            if (item == null) {
                return;
            }

            int indexOf = selectedItems.indexOf(item);
            if (indexOf < 0) {
                return;
            }
            binding.rlSelectedTab.setVisibility(View.VISIBLE);

            // In mode 1 only the selected mark is shown; otherwise the 1-based pick order is
            // shown, e.g. "3" for the third entry of selectedItems.
            if (selectionMode == 1) {
                binding.tvSelectedTabIndex.setVisibility(View.INVISIBLE);
            } else {
                binding.tvSelectedTabIndex.setText(String.valueOf(indexOf + 1));
            }
        }

        /**
         * The root listener is set again on every bind because header and add-more tiles replace
         * it with their own handlers.
         */
        public void bindClickListeners() {
            // 这里图片点击区域包括 加号点击区域，用户选择图片区域
            binding.getRoot().setOnClickListener(this::onItemClick);
            // 图片预览图标点击，仅子项选择图片区域
            binding.ivPreview.setOnClickListener(this::onPreviewClick);
        }

        public void bindData() {
            // 隐藏底部信息
            hideBadge();

            // This position still counts the header slot; it is shifted below before indexing
            // items.
            int realIndex = getAbsoluteAdapterPosition();
            // Every overlay starts hidden because one holder type is reused for header, add-more
            // and media tiles; each branch shows only what it needs.
            binding.rlMyProject.setVisibility(View.INVISIBLE);
            binding.ivPreview.setVisibility(View.INVISIBLE);

            // 重置尺寸通用属性
            binding.tvDemoTip.setVisibility(View.INVISIBLE);
            binding.ivCover.setVisibility(View.INVISIBLE);

            ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) binding.getRoot().getLayoutParams();
            layoutParams.bottomMargin = DensityUtil.dp2px(0f);
            // The middle column (position % 3 == 1, e.g. 1, 4, 7) gets 3dp on both sides, which
            // supplies the two gaps budgeted in onCreateViewHolder.
            if (realIndex % 3 == 1) {
                layoutParams.setMarginEnd(DensityUtil.dp2px(3f));
                layoutParams.setMarginStart(DensityUtil.dp2px(3f));
            } else {
                layoutParams.setMarginEnd(0);
                layoutParams.setMarginStart(0);
            }
            binding.getRoot().setLayoutParams(layoutParams);

            // 恢复图标属性
            ViewGroup.LayoutParams add = binding.ivMyProject.getLayoutParams();
            // Restores the 40dp icon size, because the add-more branch shrinks the same view to 20
            // by 30dp.
            add.width = DensityUtil.dp2px(40f);
            add.height = DensityUtil.dp2px(40f);
            binding.ivMyProject.setLayoutParams(add);
            binding.ivMyProject.setPadding(0, 0, 0, 0);

            // Cleared so header and add-more tiles carry no item, which also makes updateIndex
            // leave their badge hidden.
            item = null;

            if (realIndex == 0 && headerType != 0) {
                binding.rlMyProject.setVisibility(View.VISIBLE);
                switch (headerType) {

                    case 1:
                        binding.ivMyProject.setImageResource(R.drawable.upload_img_draft);
                        binding.tvMyProject.setText(context.getString(R.string.media_selector_doodle_title));
                        break;
                    case 2:
                        binding.ivMyProject.setImageResource(R.drawable.upload_img_cam);
                        binding.tvMyProject.setText(context.getString(R.string.media_selector_camera_title));
                        break;
                    case 3:
                        binding.ivMyProject.setImageResource(R.drawable.upload_img_website);
                        binding.tvMyProject.setText(context.getString(R.string.media_selector_website_title));
                        break;
                }

                binding.getRoot().setOnClickListener(this::onAddClick);
            } else {
                // 如果是加图片步骤，需要偏移
                if (headerType != 0) {
                    // With a header, position 3 maps to items.get(2).
                    realIndex -= 1;
                }

                // realIndex equals items.size() only for the slot after the last item, and that
                // slot is a media tile only when partial access adds it; otherwise it is the
                // placeholder.
                if (realIndex == items.size()) {
                    binding.rlMyProject.setVisibility(View.VISIBLE);
                    // 引导添加图片
                    binding.ivMyProject.setImageResource(R.drawable.icon_add_pic1);
                    add.width = DensityUtil.dp2px(20f);
                    add.height = DensityUtil.dp2px(30f);
                    binding.ivMyProject.setPadding(0, 0, 0, 0);
                    binding.ivMyProject.setLayoutParams(add);
                    binding.tvMyProject.setText(context.getString(R.string.media_selector_adapter_add_more));
                    binding.getRoot().setOnClickListener(this::onMoreClick);
                } else {
                    item = items.get(realIndex);

                    String realPath = item.getFilePath();

                    // Demo items show a tip and load their display picture URL instead of the file
                    // path.
                    if (item.getMediaDemo() != null) {
                        binding.tvDemoTip.setVisibility(View.VISIBLE);
                        realPath = item.getMediaDemo().getDisplayPicUrl();
                    }
                    binding.ivCover.setVisibility(View.VISIBLE);

                    // CenterCrop fills the square tile and cuts off whatever overflows.
                    Glide.with(context)
                            .load(realPath)
                            .apply(new RequestOptions()
                                    .transform(
                                            new com.bumptech.glide.load.resource.bitmap.CenterCrop()
                                    ))
                            .into(binding.ivCover);

                    // 预览图标
                    binding.ivPreview.setVisibility(selectable ? View.VISIBLE : View.INVISIBLE);
                    bindClickListeners();
                }
            }

            // Runs last so the badge matches the item chosen above, or stays hidden when item is
            // null.
            updateIndex();

        }
    }

    @SuppressLint("NotifyDataSetChanged")
    public void setData(List<FileItem> items,
                        int headerType,
                        boolean selectable) {

        // The header kind changes how every position maps to an item, so the whole list is rebound
        // instead of single ranges.
        this.items = items;
        this.headerType = headerType;
        this.selectable = selectable;

        notifyDataSetChanged();
    }

    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        RvItemEmptyViewBinding binding;

        public EmptyViewHolder(@NonNull RvItemEmptyViewBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        public void resize() {
            ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
            // The trailing placeholder is given a fixed height of 300dp on each bind.
            layoutParams.height = DensityUtil.dp2px(300f);
            binding.getRoot().setLayoutParams(layoutParams);
        }
    }

}
