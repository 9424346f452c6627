/*
 * Shows effect categories as selectable tabs, with selectedIndex deciding which tab's text is
 * marked selected and which tab's indicator is visible. Tapping a tab that is not selected tells
 * the listener, moves selectedIndex and redraws every tab. With fewer than five categories each
 * tab gets a computed width that splits the screen evenly; with five or more tabs wrap their
 * content.
 */
package app.melrivan.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.effectmovepic.model.melrivan.MelriVanCategory;

import app.files.ScreenUtils;
import app.ui.binding.CategoryItemBinding;

import java.util.ArrayList;
import java.util.List;

/**
 * 特效分类适配器
 */
public class MelriVanCategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public interface OnCategorySelectedListener {
        void onCategorySelected(MelriVanCategory category);
    }

    /**
     * Null until setCategories is called, which getItemCount reports as zero items.
     */
    private List<MelriVanCategory> categories;
    private final OnCategorySelectedListener listener;
    /**
     * Starts at 0, so the first category is highlighted before setSelectedIndex is ever called.
     */
    private int selectedIndex;
    private Context context;

    /**
     * These pixel sizes are computed once, when the class loads.
     */
    private static final int itemHeightPx = ScreenUtils.dpToPx(30);
    private static final int itemMarginPx = ScreenUtils.dpToPx(16);
    private static final int minHeightPx = ScreenUtils.dpToPx(30);

    public MelriVanCategoryAdapter(Context context, OnCategorySelectedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * 获取分类数量
     *
     * @return 分类数量
     */
    @Override
    public int getItemCount() {
        return categories == null ? 0 : categories.size();
    }

    /**
     * 设置分类数据
     *
     * @param categories 分类数据
     */
    public void setCategories(List<MelriVanCategory> categories) {
        // The list is copied, so later changes to the caller's list do not reach the adapter; a
        // null argument throws from the ArrayList constructor.
        this.categories = new ArrayList<>(categories);

        notifyDataSetChanged();
    }

    public void setSelectedIndex(int index) {
        if (selectedIndex != index) {
            selectedIndex = index;

            // A full refresh is used because both the old and the new tab change appearance.
            notifyDataSetChanged();
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int p) {
        if (holder instanceof CategoryViewHolder) {
            CategoryViewHolder vh = (CategoryViewHolder) holder;
            vh.bind(p, categories.get(p));
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view = LayoutInflater.from(context).inflate(R.layout.rv_item_ai_effect_category, parent, false);

        return new CategoryViewHolder(view);
    }

    /**
     * 分类ViewHolder
     */
    class CategoryViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        final CategoryItemBinding binding;
        int position;

        public CategoryViewHolder(@NonNull View itemView) {
            super(itemView);

            binding = CategoryItemBinding.bind(itemView);

            itemView.setOnClickListener(this);
        }

        private void applyLayoutParams(int position) {

            if (MelriVanCategoryAdapter.this.getItemCount() >= 5) {

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                if (marginLayoutParams == null) {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, itemHeightPx
                    );
                } else if (marginLayoutParams.width != ViewGroup.LayoutParams.WRAP_CONTENT) {
                    marginLayoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    marginLayoutParams.height = itemHeightPx;
                }

                marginLayoutParams.leftMargin = itemMarginPx;
                marginLayoutParams.rightMargin = itemMarginPx;

            } else if (MelriVanCategoryAdapter.this.getItemCount() > 0) {

                int categorySize = MelriVanCategoryAdapter.this.getItemCount();
                // Both margins of every tab are subtracted before dividing: on a 1080 px screen
                // with 3 categories and a 48 px margin, (1080 - 3*2*48) / 3 = 264, so each tab
                // takes 48 + 264 + 48 = 360 px and the three fill 1080.
                float itemWidth = (float) (ScreenUtils.getScreenWidth() - categorySize * 2 * itemMarginPx) / categorySize;

                ViewGroup.MarginLayoutParams marginLayoutParams = (ViewGroup.MarginLayoutParams) itemView.getLayoutParams();
                if (marginLayoutParams == null) {
                    marginLayoutParams = new ViewGroup.MarginLayoutParams((int) itemWidth, itemHeightPx);
                } else if (marginLayoutParams.width != itemWidth) {
                    marginLayoutParams.width = (int) itemWidth;
                    marginLayoutParams.height = itemHeightPx;
                }
                marginLayoutParams.leftMargin = itemMarginPx;
                marginLayoutParams.rightMargin = itemMarginPx;
            }
        }

        public void bind(int position, MelriVanCategory category) {
            applyLayoutParams(position);

            this.position = position;

            binding.tvCategory.setText(category.getName());
            // Text selection and the indicator both compare the same selectedIndex, so exactly one
            // tab shows as selected when the index is in range.
            binding.tvCategory.setSelected(selectedIndex == position);
            binding.selectedIndicator.setVisibility(selectedIndex != position ? View.INVISIBLE : View.VISIBLE);
        }

        @Override
        public void onClick(View v) {

            // Tapping the tab that is already selected does nothing. The listener runs before
            // selectedIndex changes, so during the callback selectedIndex still holds the previous
            // tab.
            if (position != selectedIndex) {
                MelriVanCategory category = categories.get(position);

                if (listener != null) {
                    listener.onCategorySelected(category);
                }

                selectedIndex = position;
                notifyDataSetChanged();
            }

        }
    }
}
