/*
 * Shows horizontal topic chips for a list of topic keys, with the selected chip tied to
 * TopicViewModel.textValue. setTopics supplies the keys; bind shows each through
 * ArtworkViewModel2's lineart category name and highlights the one equal to textValue. A tap
 * stores the key in textValue, and the observer redraws the old and new selected rows. The
 * activity must be a LifecycleOwner whose view model holder already has a value.
 */
package com.dranonix.art.generator.view.main;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.activity.ViewModelActivity;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.utils.ClickUtils;
import com.dranonix.art.generator.utils.DensityUtils;
import com.dranonix.art.generator.vm.ArtworkViewModel2;
import com.dranonix.art.generator.vm.TopicViewModel;

import java.util.List;

/**
 * Topic chips for a ViewModelActivity; the chip matching selectedTopic is highlighted.
 */
public class TopicTagAdapter extends RecyclerView.Adapter<TopicTagAdapter.TopicViewHolder> {
    private final Context context;
    private List<String> topics;
    private TopicViewModel viewModel;
    /**
     * Only used to target redraws; bind decides the look from textValue.
     */
    private int selectedIndex = 0;

    public TopicTagAdapter(ViewModelActivity context) {
        this.context = context;
        this.viewModel = context.getViewModelHolder().getValue().get(TopicViewModel.class);
        viewModel.textValue.observe(getLifecycleOwner(), this::onSelectedChanged);
    }

    private LifecycleOwner getLifecycleOwner() {
        return (LifecycleOwner) context;
    }

    private void onSelectedChanged(String s) {
        // Before setTopics, or for a null value, nothing redraws. Example: topics [a, b, c],
        // selected 0, value "c" redraws rows 0 and 2 and sets selectedIndex to 2; an unknown key
        // redraws row 0 and keeps the index.
        if (topics == null || s == null) {
            return;
        }
        notifyItemChanged(selectedIndex);
        int idx = topics.indexOf(s);
        if (idx < 0) {
            return;
        }
        selectedIndex = idx;
        notifyItemChanged(selectedIndex);
    }

    class TopicViewHolder extends RecyclerView.ViewHolder {
        private final LinearLayout root;
        private final TextView titleView;

        public TopicViewHolder(LinearLayout root, TextView titleView) {
            super(root);
            this.root = root;
            this.titleView = titleView;
        }

        @SuppressLint("UseCompatLoadingForDrawables")
        public void bind(String s) {
            int position = getAbsoluteAdapterPosition();
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) root.getLayoutParams();
            lp.setMarginStart(DensityUtils.dp2px(position == 0 ? 15.0F : 0.0F));
            lp.setMarginEnd(DensityUtils.dp2px(8.0F));
            root.setLayoutParams(lp);

            // Reset to the unselected look first because holders are recycled.
            titleView.setText(ArtworkViewModel2.getInstance().getLineartCategoryName(s));
            root.setBackgroundResource(R.drawable.shape_bg_131314_8dp);
            titleView.setTextColor(Color.parseColor("#D8ECFA"));
            if (viewModel != null) {
                String topicId = viewModel.textValue.getValue();
                if (topicId != null && topicId.equals(s)) {
                    root.setBackgroundResource(R.drawable.shape_bg_e0f6fc_bbc7f1_8dp);
                    titleView.setTextColor(Color.parseColor("#0B0B0C"));
                }
            }
            // Only the title text takes the tap, not the padded chip around it.
            titleView.setOnClickListener(v -> onTopicClick(s, v));
        }

        private void onTopicClick(String s, View v) {
            if (ClickUtils.isThrottledDefault()) return;
            if (viewModel == null) return;
            // The current key is ignored so observers get no repeat.
            if (s.equals(viewModel.textValue.getValue())) return;
            viewModel.textValue.setValue(s);
        }
    }

    @Override
    public int getItemCount() {
        return topics == null ? 0 : topics.size();
    }

    @Override
    public void onBindViewHolder(@NonNull TopicViewHolder holder, int position) {
        // topics is non-null here because getItemCount returns 0 while it is null.
        holder.bind(topics.get(position));
    }

    @NonNull
    @Override
    public TopicViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Chip is 30 dp high, at least 80 dp wide, with 8 dp side padding.
        LinearLayout root = new LinearLayout(context);
        RecyclerView.LayoutParams rootParams = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, DensityUtils.dp2px(30.0F));
        root.setLayoutParams(rootParams);
        root.setGravity(Gravity.CENTER);
        root.setPadding(DensityUtils.dp2px(8.0F), DensityUtils.dp2px(0.0F), DensityUtils.dp2px(8.0F), DensityUtils.dp2px(0.0F));
        root.setOrientation(LinearLayout.HORIZONTAL);
        root.setMinimumWidth(DensityUtils.dp2px(80.0F));

        TextView titleView = new TextView(context);
        ViewGroup.LayoutParams textParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        root.addView(titleView, textParams);

        return new TopicViewHolder(root, titleView);
    }

    public void setTopics(List<String> topics) {
        this.topics = topics;
        // Replaces the list, points selectedIndex at the current topic if present, and redraws
        // everything.
        String current = viewModel.textValue.getValue();
        // Example: textValue "b" and new list [a, b] gives selectedIndex 1.
        int idx = (topics == null || current == null) ? -1 : topics.indexOf(current);
        if (idx >= 0) {
            selectedIndex = idx;
        }
        notifyDataSetChanged();
    }
}
