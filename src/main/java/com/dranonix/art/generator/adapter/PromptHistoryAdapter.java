/*
 * Shows a list of prompt-expansion history records and lets the user copy, reuse or delete one, or
 * switch to a multi-select mode. setData replaces the rows and resets the selection, and each
 * HistoryViewHolder wires its buttons once and redraws the current record in bind. The selection
 * lives in selectedList, which all holders share. Every change to it is pushed to the view model
 * through syncSelection, and most changes redraw all rows, while a tap in selection mode updates
 * only the tapped row's check button. Reuse and delete clicks go to the PromptHistoryListener if
 * one is set and are otherwise dropped.
 */
package com.dranonix.art.generator.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.bean.promptAi.PromptAIHistory;
import com.dranonix.art.generator.bean.promptAi.PromptAIState;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.ClipboardHelper;
import com.dranonix.art.generator.utils.DateUtils;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.vm.PromptAIViewModel;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.ItemPromptAiHistoryBinding;

public class PromptHistoryAdapter extends RecyclerView.Adapter<PromptHistoryAdapter.HistoryViewHolder> {

    /**
     * Used for the string and drawable lookups made inside the holders.
     */
    private Context context;
    /**
     * Adapter-owned list; setData copies entries into it rather than keeping the caller's list.
     */
    private List<PromptAIHistory> historyList;
    // 条目操作监听
    private PromptHistoryListener listener;
    // 是否多选删除
    private boolean selectionMode;
    // 选中的数据
    private List<PromptAIHistory> selectedList;


    /**
     * Receives a snapshot of the selection in historyEvent after every selection change.
     */
    private PromptAIViewModel viewModel;

    public PromptHistoryAdapter(Context context, PromptAIViewModel viewModel) {
        this.context = context;
        this.viewModel = viewModel;
        historyList = new ArrayList<>();
        selectedList = new ArrayList<>();

    }

    /**
     * Posts a fresh copy, so observers of historyEvent hold a list that later clears or adds on
     * selectedList do not touch. For example, after clearSelection they have received an empty
     * list, not a reference to selectedList.
     */
    private void syncSelection() {
        List<PromptAIHistory> data = new ArrayList<>();
        data.addAll(selectedList);
        viewModel.historyEvent.setValue(data);
    }

    @Override
    public int getItemCount() {
        return historyList == null ? 0 : historyList.size();
    }

    /**
     * Returns the adapter's own selection list, not a copy, so changing it from outside skips both
     * syncSelection and the redraw.
     */
    public List<PromptAIHistory> getSelectedItems() {
        return selectedList;
    }


    @Override
    public void onBindViewHolder(@NonNull HistoryViewHolder holder, int position) {
        holder.bind(historyList.get(position));
    }

    @NonNull
    @Override
    public HistoryViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ItemPromptAiHistoryBinding binding = ItemPromptAiHistoryBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);
        return new HistoryViewHolder(binding);
    }


    /**
     * Selects every current row; the redraw marks each check button because bind reads
     * selectedList while in selection mode.
     */
    public void selectAll() {
        selectedList.clear();
        selectedList.addAll(historyList);
        notifyDataSetChanged();
        syncSelection();
    }


    // 切换多选删除模式
    public void setSelectionMode(boolean selectionMode) {
        // Entering or leaving selection mode always starts with an empty selection, and the full
        // redraw swaps each row between its action buttons and the check button.
        this.selectionMode = selectionMode;
        selectedList.clear();
        syncSelection();
        notifyDataSetChanged();
    }

    // 条目操作回调
    public void setOnItemClickListener(PromptHistoryListener listener) {
        this.listener = listener;
    }

    public void setData(List<PromptAIHistory> dataList) {
        // A null list is ignored and leaves both rows and selection as they were; otherwise the
        // old selection is dropped so it cannot hold records that are no longer shown.
        if (dataList == null) {
            return;
        }
        historyList.clear();
        historyList.addAll(dataList);
        selectedList.clear();
        syncSelection();
        notifyDataSetChanged();
    }

    /**
     * Empties the selection but stays in selection mode.
     */
    public void clearSelection() {
        selectedList.clear();
        notifyDataSetChanged();
        syncSelection();
    }

    public class HistoryViewHolder extends RecyclerView.ViewHolder {
        private ItemPromptAiHistoryBinding binding;
        private PromptAIHistory item;

        /**
         * Listeners are attached once per holder and act on item, the record from the latest bind,
         * so a recycled holder acts on the record it currently shows.
         */
        public HistoryViewHolder(ItemPromptAiHistoryBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            binding.btnBeforeCopy.setOnClickListener(this::copyBeforePrompt);
            binding.btnAfterCopy.setOnClickListener(this::copyAfterPrompt);
            binding.btnDelete.setOnClickListener(this::onRemoveClick);
            binding.btnRetry.setOnClickListener(this::onReuseClick);
            binding.getRoot().setOnClickListener(this::toggleSelection);
        }

        /**
         * Copies the text shown on screen rather than the record field, then confirms with a
         * toast.
         */
        private void copyBeforePrompt(View view) {
            if (binding.tvBeforePrompt.getText() != null) {
                ClipboardHelper.copyText(binding.tvBeforePrompt.getText().toString());
                ToastUtils.showToast(context.getString(R.string.copy_success));
            }
        }

        private void copyAfterPrompt(View view) {
            if (binding.tvAfterPrompt.getText() != null) {
                ClipboardHelper.copyText(binding.tvAfterPrompt.getText().toString());
                ToastUtils.showToast(context.getString(R.string.copy_success));
            }
        }

        /**
         * Wired to btnRetry, which bind shows in normal mode only for records whose state is not
         * SUCCESS.
         */
        private void onReuseClick(View view) {
            if (listener != null) {
                listener.onItemReuse(item);
            }
        }

        /**
         * Removal is left to the listener; the adapter has no remove of its own, so rows change
         * only through setData.
         */
        private void onRemoveClick(View view) {
            if (listener != null) {
                listener.onItemRemove(item);
            }
        }

        /**
         * A tap on the row does something only in selection mode. Membership is tested with the
         * record's equals, and the check button is updated in place without a rebind.
         */
        private void toggleSelection(View view) {
            if (selectionMode) {
                if (selectedList.contains(item)) {
                    selectedList.remove(item);
                    binding.btnChooseDel.setSelected(false);
                } else {
                    selectedList.add(item);
                    binding.btnChooseDel.setSelected(true);
                }
                syncSelection();
            }
        }

        /**
         * Rebuilds all visible state from the record and the adapter's mode, since a holder is
         * reused for many rows.
         */
        public void bind(PromptAIHistory item) {
            Log.e("TAG", "setData: " + item.getId() );
            this.item = item;
            // 格式化时间
            String formattedDate = DateUtils.formatDate(item.getCreateTime());
            binding.tvCreateTime.setText(formattedDate);
            // 设置Prompt文本
            binding.tvBeforePrompt.setText(item.getBeforeExpansionPrompt());
            binding.tvAfterPrompt.setText(item.getAfterExpansionPrompt());
            // 根据状态设置颜色和按钮
            boolean success = (item.getPromptAIState() == PromptAIState.SUCCESS);
            // 设置扩写后Prompt的颜色
            binding.tvAfter.setTextColor(Color.parseColor(success ? "#C6DBEA" : "#E24848"));
            // 设置扩写后Prompt的背景
            binding.tvAfterPrompt.setBackground(
                    context.getDrawable(success ? R.drawable.shape_bg_393941_10dp : R.drawable.shape_bg_b3e24848_10)
            );

            // 设置按钮可见性
            if (selectionMode) {
                binding.btnDelete.setVisibility(View.GONE);
                binding.btnBeforeCopy.setVisibility(View.GONE);
                binding.btnAfterCopy.setVisibility(View.GONE);
                binding.btnRetry.setVisibility(View.GONE);
                binding.btnChooseDel.setVisibility(View.VISIBLE);
                // 设置选中时的状态
                boolean isSelected = selectedList.contains(item);
                binding.btnChooseDel.setSelected(isSelected);
            } else {
                binding.btnDelete.setVisibility(View.VISIBLE);
                binding.btnBeforeCopy.setVisibility(View.VISIBLE);
                binding.btnChooseDel.setVisibility(View.GONE);
                // In normal mode a successful record offers a copy of its expanded prompt and any
                // other state offers retry instead, so exactly one of the two shows.
                binding.btnAfterCopy.setVisibility(success ? View.VISIBLE : View.GONE);
                binding.btnRetry.setVisibility(success ? View.GONE : View.VISIBLE);
            }
        }
    }

    /**
     * Row action callbacks; each receives the record bound to the clicked row.
     */
    public interface PromptHistoryListener {
        void onItemReuse(PromptAIHistory item);
        void onItemRemove(PromptAIHistory item);
    }
}
