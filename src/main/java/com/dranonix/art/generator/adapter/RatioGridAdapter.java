/*
 * Shows aspect-ratio options as fixed-size grid cells, one of them highlighted. The caller
 * supplies items with setRatios and a list of ratio values with setSelectedRatios. Items whose
 * ratio is in that list are collapsed to zero size and grayed. The highlight is the index
 * selectedIndex, changed by setSelectedRatio, selectRatioAndNotify or the holder's select, and
 * each change redraws every row. A tap on an allowed cell that is not highlighted only reports its
 * position to OnRatioChangedListener with isSet false; it does not move the highlight itself.
 */
package com.dranonix.art.generator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.App;
import com.dranonix.art.generator.bean.config.dream.DreamCanvasItem;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.GenerateManager;
import com.dranonix.art.generator.renderModel.RatioHelper;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.DreamCanvasItemBinding;

public class RatioGridAdapter extends RecyclerView.Adapter<RatioGridAdapter.RatioGridViewHolder> {

    private Context context;
    private List<DreamCanvasItem> ratios;
    /**
     * Starts at 0, so the first item is highlighted until a ratio is chosen; setRatios does not
     * reset it.
     */
    private int selectedIndex = 0;
    /**
     * Ratio values that bind treats as limited, compared against each item's ratio.
     */
    private final List<Integer> selectedRatios = new ArrayList<>();
    private OnRatioChangedListener listener;

    // 定义比例项宽度
    private static final int itemWidth = (int) ((DensityUtils.getScreenWidthCached() - DensityUtils.dp2px(39.0f)) / 4.5f);

    /**
     * Height is 1.1 times the width, truncated; for example, a width of 214 gives 235.
     */
    public int getItemHeight() {
        return (int) (getItemWidth() * 1.1);
    }

    /**
     * itemWidth is computed once, when the class loads, as screen width minus 39 dp divided by
     * 4.5, so four and a half cells span that space. For example, a 1080 px screen where 39 dp is
     * 117 px gives (1080 - 117) / 4.5 = 214.
     */
    public int getItemWidth() {
        return itemWidth;
    }

    // 设置已选择的比例
    public void setSelectedRatios(List<Integer> ratios) {
        // Copies the values, so later changes to the caller's list have no effect; null clears
        // every limit.
        selectedRatios.clear();
        if (ratios != null) {
            selectedRatios.addAll(ratios);
        }
        notifyDataSetChanged();
    }

    // ViewHolder 类
    class RatioGridViewHolder extends RecyclerView.ViewHolder {
        DreamCanvasItemBinding binding;


        public RatioGridViewHolder(DreamCanvasItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }
        // 动态设置后更改字号大小
        private void updateTextSize() {
            int pos = getAbsoluteAdapterPosition();
            DreamCanvasItem item = ratios.get(pos);
            if (item == null) {
                return;
            }
            // Ratio 13 gets a 12 sp label and every other ratio gets 14 sp; a null item leaves the
            // previous size on the recycled view.
            if (item.ratio == 13) {
                binding.canvasText.setTextSize(12f);
            }else {
                binding.canvasText.setTextSize(14f);
            }
        }
        private void onItemClick(boolean isLimit, int pos, View v) {
            // Clicks are dropped while GenerateManager reports stopped. A limited cell only shows
            // a hint, and selectedIndex is never changed here.
            if (GenerateManager.getInstance().isStopped()) {
                return;
            }
            if (isLimit) {
                ToastUtils.showToast(App.appContext.getString(R.string.hint_ratio_limited_by_style));
            } else {
                // Tapping the cell that is already highlighted sends nothing.
                if (selectedIndex != pos && listener != null) {
                    listener.onRatioChanged(false, pos);
                }
            }
        }

        /**
         * Reads the holder's own position rather than the onBindViewHolder argument. The click
         * lambda captures that position and isLimit as of this bind.
         */
        public void bind() {
            int pos = getAbsoluteAdapterPosition();
            DreamCanvasItem item = ratios.get(pos);
            // A null entry returns early, so the recycled view keeps whatever it showed last.
            if (item == null) {
                return;
            }

            binding.cover.setImageResource(RatioHelper.getRatioIconForDreamEdit(item.ratio));
            binding.canvasText.setText(item.text);
            boolean isLimit = selectedRatios.contains(item.ratio);
            binding.getRoot().setOnClickListener((view) -> {
                onItemClick(isLimit, pos, view);
            });
            // 根据是否被限制设置布局参数和颜色
            if (isLimit) {
                // Collapsing to 0 × 0 hides a limited cell without removing it, so positions and
                // selectedIndex still line up with the ratios list.
                ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
                if (layoutParams == null) {
                    layoutParams = new ViewGroup.LayoutParams(0, 0);
                } else {
                    layoutParams.width = 0;
                    layoutParams.height = 0;
                }
                binding.getRoot().setLayoutParams(layoutParams);
                // Cleared so a limited cell never appears highlighted.
                binding.getRoot().setSelected(false);
                int grayColor = App.appContext.getResources().getColor(R.color.light_gray);
                // The allowed branch sets the tint back to white, so a recycled view does not stay
                // gray.
                binding.cover.getDrawable().setTint(grayColor);
                binding.cover.invalidate();
                binding.canvasText.setTextColor(grayColor);
            } else {
                ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
                if (layoutParams == null) {
                    // Restores full cell size for a view that an earlier limited binding
                    // collapsed.
                    layoutParams = new ViewGroup.LayoutParams(getItemWidth(), getItemHeight());
                } else {
                    layoutParams.width = getItemWidth();
                    layoutParams.height = getItemHeight();
                }
                binding.getRoot().setLayoutParams(layoutParams);
                // setSelected on the root also reaches its child views, which is why the label's
                // isSelected check below reflects the highlight; this call must come before it.
                binding.getRoot().setSelected(selectedIndex == pos);
                binding.cover.getDrawable().setTint(Color.WHITE);
                binding.cover.invalidate();
                if (binding.canvasText.isSelected()) {
                    binding.canvasText.setTextColor(0xffd8ecfa);
                } else {
                    binding.canvasText.setTextColor(0xffdddddd);
                }
            }
            // 放在最后设置此项
            updateTextSize();
        }

        public void select(int pos) {
            selectedIndex = pos;
            notifyDataSetChanged();
        }
    }

    // 绑定 ViewHolder
    @Override
    public void onBindViewHolder(@NonNull RatioGridViewHolder holder, int position) {
        holder.bind();
    }

    // 局部更新 ViewHolder
    @Override
    public void onBindViewHolder(@NonNull RatioGridViewHolder holder, int position, @NonNull List<Object> payloads) {
        // Both branches run the same full bind, so payloads bring no partial update here.
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        } else {
            holder.bind();
        }
    }

    // 返回列表项数量
    @Override
    public int getItemCount() {
        return ratios == null ? 0 : ratios.size();
    }

    // 创建新的 ViewHolder
    @NonNull
    @Override
    public RatioGridViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null)
            context = parent.getContext();

        DreamCanvasItemBinding binding = DreamCanvasItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);

        View root = binding.getRoot();
        // 添加新的 ViewHolder

        if (getItemCount() != 0) {// 列表有数据时才设置条目尺寸
            // Inflating with the parent and attachToRoot false gives the root layout params from
            // the parent, so they are not null. The size is applied only when rows exist, and bind
            // sets it again in either case.
            ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
            layoutParams.width = getItemWidth();
            layoutParams.height = getItemHeight();
            root.setLayoutParams(layoutParams);
        }

        return new RatioGridViewHolder(binding);
    }

    // 获取当前选中项的索引
    public int getSelectedIndex() {
        return selectedIndex;
    }

    // 根据索引获取比例值
    public int getRatioAt(int pos) {
        // Returns 0 for a negative or too-large index, a null list or a null entry.
        if (pos >= 0 && pos < getItemCount()) {
            if (ratios != null && ratios.size() > pos) {
                DreamCanvasItem selectedItem = ratios.get(pos);
                if (selectedItem != null) {
                    return selectedItem.ratio;
                }
            }
        }
        return 0;
    }

    // 获取当前选中的比例值
    public int getSelectedRatio() {
        // With selectedIndex at its default 0 and an empty list, this returns 0.
        return getRatioAt(selectedIndex);
    }

    // 设置选中的比例
    public void setSelectedRatio(int ratio) {
        // The first matching entry wins; with no match the selection and views are left unchanged.
        if (ratios != null && ratios.size() > 0) {
            for (int i = 0; i < ratios.size(); i++) {
                if (ratios.get(i) != null && ratios.get(i).ratio == ratio) {
                    selectedIndex = i;
                    notifyDataSetChanged();
                    return;
                }
            }
        }
    }


    // 设置选中的比例并通知监听器
    public void selectRatioAndNotify(int ratio, boolean isSet, boolean needNotify) {
        // Works like setSelectedRatio but can also pass isSet and the new index to the listener;
        // when nothing matches, the listener is not called.
        if (ratios != null && ratios.size() > 0) {
            for (int i = 0; i < ratios.size(); i++) {
                if (ratios.get(i) != null && ratios.get(i).ratio == ratio) {
                    selectedIndex = i;
                    notifyDataSetChanged();
                    if (needNotify && listener != null) {
                        listener.onRatioChanged(isSet, selectedIndex);
                    }
                    return;
                }
            }
        }
    }

    // 设置比例变化监听器
    public void setOnRatioChangedListener(OnRatioChangedListener listener) {
        this.listener = listener;
    }

    // 设置比例列表
    public void setRatios(List<DreamCanvasItem> ratios) {
        // Keeps the caller's list itself, so later changes to that list show only after another
        // notify.
        this.ratios = ratios;
        notifyDataSetChanged();
    }

    // 比例变化监听器接口
    public interface OnRatioChangedListener {
        /**
         * isSet is false for taps, and for selectRatioAndNotify it carries the caller's flag.
         */
        void onRatioChanged(boolean isSet, int position);
    }

}
