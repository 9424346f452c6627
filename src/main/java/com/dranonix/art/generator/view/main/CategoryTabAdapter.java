/*
 * Renders category chips, built in code, for ArtworkViewModel.groups and keeps the highlight in
 * step with the view model's categoryId LiveData. A tap writes the chip's category id into
 * categoryId; the observer then redraws the previously and newly selected rows, and bind paints a
 * chip highlighted when its group id equals the current categoryId. selectedPosition only records
 * which row to redraw on the next change. The context must be a LifecycleOwner, and groups must
 * hold a list before the count is asked for.
 */
package com.dranonix.art.generator.view.main;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.bean.artwork.ArtworkGroup;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.vm.ArtworkViewModel;

import host.IViewModelProvider;

import java.util.List;
import java.util.Objects;

public class CategoryTabAdapter extends RecyclerView.Adapter<CategoryTabAdapter.CategoryViewHolder> {
    private final Context context;
    private ArtworkViewModel viewModel;
    private int selectedPosition = 0;

    public CategoryTabAdapter(Context context, IViewModelProvider viewModelHolder) {
        this.context = context;
        // The provider's requestState LiveData must already have a value here.
        this.viewModel = viewModelHolder.getRequestState().getValue().get(ArtworkViewModel.class);
        observeCategories();
    }

    private LifecycleOwner getLifecycleOwner() {
        return (LifecycleOwner) context;
    }

    /**
     * The old row is redrawn first; an id not found in groups leaves selectedPosition on the old
     * row. Example: selected 0, id found at 3, rows 0 and 3 redraw and selectedPosition becomes 3.
     */
    private void updateSelectedCategory(String categoryId) {
        notifyItemChanged(selectedPosition);
        int idx = viewModel.indexOfCategory(categoryId);
        if (idx >= 0) {
            selectedPosition = idx;
            notifyItemChanged(selectedPosition);
        }
    }

    private void observeCategories() {
        if (viewModel == null) return;
        viewModel.categoryId.observe(getLifecycleOwner(), this::updateSelectedCategory);
    }

    class CategoryViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout root;
        private final ImageView iconView;
        private final TextView titleView;

        public CategoryViewHolder(LinearLayout root, TextView titleView, ImageView iconView) {
            super(root);
            this.root = root;
            this.titleView = titleView;
            this.iconView = iconView;
        }

        public void bind() {
            int position = getAbsoluteAdapterPosition();
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) root.getLayoutParams();
            // First chip gets a 15 dp leading margin; every chip gets an 8 dp trailing gap.
            lp.setMarginStart(DensityUtils.dp2px(position == 0 ? 15.0F : 0.0F));
            lp.setMarginEnd(DensityUtils.dp2px(8.0F));
            root.setLayoutParams(lp);
            List<ArtworkGroup.Group> categoryList = viewModel.groups.getValue();
            if (position >= 0 && position < categoryList.size()) {
                ArtworkGroup.Group group = categoryList.get(position);
                if (Objects.isNull(group)) return;

                // The unselected look is set on every bind because holders are recycled; the
                // selected look then overrides it.
                iconView.setVisibility(View.GONE);
                titleView.setText(group.getDisplayName(context.getString(R.string.language_key)));
                root.setBackgroundResource(R.drawable.shape_bg_131314_8dp);
                titleView.setTextColor(Color.parseColor("#D8ECFA"));
                if (viewModel != null) {
                    String categoryId = viewModel.categoryId.getValue();
                    if (group.getCategoryId().equals(categoryId)) {
                        root.setBackgroundResource(R.drawable.shape_bg_e0f6fc_bbc7f1_8dp);
                        titleView.setTextColor(Color.parseColor("#0B0B0C"));
                    }
                }
                root.setOnClickListener(v -> onCategoryClick(group, v));
            }
        }

        private void onCategoryClick(ArtworkGroup.Group group, View v) {
            if (ClickUtils.isThrottledDefault()) return;
            if (viewModel == null) return;
            // Re-tapping the current chip does nothing, so observers get no repeat of the same id.
            if (group.getCategoryId().equals(viewModel.categoryId.getValue())) return;
            viewModel.categoryId.setValue(group.getCategoryId());
        }
    }

    @Override
    public int getItemCount() {
        return viewModel.groups.getValue().size();
    }

    @Override
    public void onBindViewHolder(@NonNull CategoryViewHolder holder, int position) {
        holder.bind();
    }

    @NonNull
    @Override
    public CategoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Chip is 30 dp high, at least 80 dp wide, with 8 dp side padding and a 20 dp icon before
        // the title that bind hides.
        LinearLayout root = new LinearLayout(context);
        RecyclerView.LayoutParams rootParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(30.0F));
        root.setLayoutParams(rootParams);
        root.setGravity(Gravity.CENTER);
        root.setPadding(DensityUtils.dp2px(8.0F), DensityUtils.dp2px(0.0F), DensityUtils.dp2px(8.0F), DensityUtils.dp2px(0.0F));
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setMinimumWidth(DensityUtils.dp2px(80.0F));

        ImageView iconView = new ImageView(context);
        ViewGroup.LayoutParams iconParams = new ViewGroup.LayoutParams(DensityUtils.dp2px(20.0F), DensityUtils.dp2px(20.0F));
        iconView.setPadding(DensityUtils.dp2px(2.0F), DensityUtils.dp2px(2.0F), DensityUtils.dp2px(2.0F), DensityUtils.dp2px(2.0F));
        root.addView(iconView, iconParams);

        TextView titleView = new TextView(context);
        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(titleView, textParams);

        return new CategoryViewHolder(root, titleView, iconView);
    }
}
