/*
 * Shows aspect-ratio options as chips of wrap-content width and fixed height, one of them
 * highlighted. Items come from setRatios. Ratio values passed to setSelectedRatios mark items as
 * limited, which collapses them to zero size and grays them. The highlight is the index
 * selectedIndex: a tap on an allowed chip moves it and reports the new index to
 * OnRatioSelectedListener, while selectRatio and highlightRatio move it by ratio value from
 * outside. Each change redraws every row with notifyDataSetChanged.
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

import app.ui.binding.DreamCanvasItemBinding2;

public class RatioSelectAdapter extends RecyclerView.Adapter<RatioSelectAdapter.RatioViewHolder> {
    private Context context;
    private List<DreamCanvasItem> ratios;
    /**
     * Index into ratios; starts at 0 and can be left equal to the list size by selectRatio when
     * nothing matches.
     */
    private int selectedIndex = 0;
    /**
     * Values treated as limited, compared with each item's ratio in bind.
     */
    private List<Integer> selectedRatios = new ArrayList<>();
    private OnRatioSelectedListener listener;
    /**
     * One fixed height for every allowed chip, read once when the class loads.
     */
    private static final int ITEM_HEIGHT = DensityUtils.dp2px(40.0f);
    public interface OnRatioSelectedListener {
        /**
         * Receives an index, not a ratio value; getSelectedRatio turns the current index into the
         * value.
         */
        void onRatioSelected(int position);
    }




    // 设置选中的比例
    public void setSelectedRatios(List<Integer> ratios) {
        // Copies the values; null clears all limits.
        selectedRatios.clear();
        if (ratios != null) {
            selectedRatios.addAll(ratios);
        }
        notifyDataSetChanged();
    }



    // 获取选中的比例
    public int getSelectedRatio() {
        // Returns 0 when selectedIndex is out of range, as after selectRatio finds no match, or
        // when the list or entry is null.
        if (selectedIndex >= 0 && selectedIndex < getItemCount()) {
            if (ratios != null && ratios.size() > selectedIndex) {
                DreamCanvasItem selectedItem = ratios.get(selectedIndex);
                if (selectedItem != null) {
                    return selectedItem.ratio;
                }
            }
        }
        // 返回默认值（如果没有选中项）
        return 0;
    }



    class RatioViewHolder extends RecyclerView.ViewHolder {
        DreamCanvasItemBinding2 binding;


        public RatioViewHolder(DreamCanvasItemBinding2 binding) {

            super(binding.getRoot());
            this.binding = binding;
            // The root's params come from the RecyclerView parent in onCreateViewHolder, so the
            // cast holds. The end margin is 0 when the reported position equals the last index and
            // 8 dp otherwise.
            if (getAdapterPosition() == getItemCount() - 1) {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();
                layoutParams.setMarginEnd(0);
                binding.getRoot().setLayoutParams(layoutParams);
            }else {
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) binding.getRoot().getLayoutParams();
                layoutParams.setMarginEnd(DensityUtils.dp2px(8.0f));
                binding.getRoot().setLayoutParams(layoutParams);

            }

        }

        private void onItemClick(boolean isLimit,int pos,  View v) {
            // Clicks are dropped while GenerateManager reports stopped, and a limited chip only
            // shows a hint. Unlike the grid adapter, an allowed tap moves the highlight itself
            // before notifying.
            if (GenerateManager.getInstance().isStopped()) {
                return;
            }
            if (isLimit ){
                ToastUtils.showToast(App.appContext.getString(R.string.hint_ratio_limited_by_style));
            } else if (selectedIndex != pos) {
                select(pos);
                if (listener != null) {
                    listener.onRatioSelected(selectedIndex);
                }
            }

        }

        public void bind() {
            // The position read here is captured, together with isLimit, in the click lambda for
            // this bind.
            int pos = getAdapterPosition();
            DreamCanvasItem item = ratios.get(pos);
            if (item == null)
                return;

            binding.ivCover.setImageResource(RatioHelper.getRatioIconForDreamEdit(item.ratio));
            binding.tvCanvas.setText(item.text);
            boolean isLimit = selectedRatios.contains(item.ratio);
            binding.getRoot().setOnClickListener((view) -> {
                onItemClick(isLimit,pos,view);
            });
            // Collapsed to 0 × 0 rather than removed, so indices stay aligned with ratios.
            if (isLimit){
                ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
                if (layoutParams == null) {

                    layoutParams = new ViewGroup.LayoutParams(0, 0);
                }else {
                    layoutParams.height = 0;
                    layoutParams.width = 0;
                }
                binding.getRoot().setLayoutParams(layoutParams);


                binding.getRoot().setSelected(false);
                int colorInt = App.appContext.getResources().getColor(R.color.light_gray);
                binding.ivCover.getDrawable().setTint(colorInt);
                binding.ivCover.invalidate();
                binding.tvCanvas.setTextColor(colorInt);
            }else {
                // Restores wrap-content width and the fixed height for a view that an earlier
                // limited binding collapsed.
                ViewGroup.LayoutParams layoutParams = binding.getRoot().getLayoutParams();
                if (layoutParams == null) {

                    layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ITEM_HEIGHT);
                }else {
                    layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
                    layoutParams.height = ITEM_HEIGHT;
                }
                binding.getRoot().setLayoutParams(layoutParams);



                // Selecting the root also selects its children, so the label's isSelected check
                // below sees the highlight.
                binding.getRoot().setSelected(selectedIndex == pos);
                binding.ivCover.getDrawable().setTint(Color.WHITE);
                binding.ivCover.invalidate();

                if (binding.tvCanvas.isSelected()) {
                    binding.tvCanvas.setTextColor(0xffd8ecfa);
                } else {
                    binding.tvCanvas.setTextColor(0xffdddddd);
                }
            }
        }

        /**
         * Only sets the index and redraws; the listener is called by onItemClick, not here.
         */
        public void select(int pos) {
            selectedIndex = pos;
            notifyDataSetChanged();
        }
    }
    @Override
    public void onBindViewHolder(@NonNull RatioViewHolder holder, int position) {
        holder.bind();
    }

    @Override
    public void onBindViewHolder(@NonNull RatioViewHolder holder, int position, @NonNull List<Object> payloads) {
        if (payloads.size() == 0) {
            onBindViewHolder(holder, position);
        }else {
            // Any payload rebinds the row from its data, which also shows the current selection.
            holder.bind();
        }
    }

    @Override
    public int getItemCount() {
        return ratios == null ? 0 : ratios.size();
    }

    @NonNull
    @Override
    public RatioViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (context == null)
            context = parent.getContext();

        DreamCanvasItemBinding2 binding = DreamCanvasItemBinding2.inflate(LayoutInflater.from(parent.getContext()), parent, false);


        View root = binding.getRoot();
        // 添加新的 ViewHolder
        ViewGroup.LayoutParams layoutParams = root.getLayoutParams();
        // The params are not null because inflate received the parent; they match the allowed-chip
        // size, which bind sets again.
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ITEM_HEIGHT;


        root.setLayoutParams(layoutParams);


        return new RatioViewHolder(binding);
    }


    /**
     * Picks the first entry with the given value. If none matches, the loop ends with pos at the
     * list size, for example 5 for five items, so no chip is highlighted and the listener is
     * skipped. It returns the new index, or the unchanged one when the list is null or empty.
     */
    public int selectRatio(int ratio,boolean needNotify) {
        if (ratios != null && ratios.size()>0) {
            int pos = 0;
            for (pos = 0; pos<ratios.size(); pos++) {
                if (ratios.get(pos) != null && ratios.get(pos).ratio == ratio) {
                    break;
                }

            }
            int count = ratios.size();
            selectedIndex = pos;
            notifyDataSetChanged();
            // The count bound is what skips the listener in the no-match case.
            if (selectedIndex >= 0 && selectedIndex < count && needNotify) {
                if (listener != null) {
                    listener.onRatioSelected(selectedIndex);
                }
            }
        }
        return selectedIndex;
    }
    public void setOnRatioSelectedListener(OnRatioSelectedListener listener) {
        this.listener = listener;
    }

    public void setRatios(List<DreamCanvasItem> ratios) {
        // Stores the caller's list itself and keeps selectedIndex, so the old index carries over
        // to the new items.
        this.ratios = ratios;
        notifyDataSetChanged();
    }

    /**
     * Moves the highlight to the first matching entry without calling the listener; with no match
     * the selection stays as it was.
     */
    public void highlightRatio(int ratio) {
        if (ratios != null && ratios.size()>0) {
            for (int pos = 0; pos<ratios.size(); pos++) {
                if (ratios.get(pos) != null && ratios.get(pos).ratio == ratio) {
                    selectedIndex = pos;
                    notifyDataSetChanged();
                    return;
                }

            }

        }

    }

}
