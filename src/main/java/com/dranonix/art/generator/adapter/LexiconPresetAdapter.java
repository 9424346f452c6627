/*
 * Lists lexicon presets with their name and prompt in the language chosen by the language_key
 * string. Presets whose isCanUse is false show VIP and blur overlays, and every interaction with
 * them reports onLockedPresetClicked. For usable presets, the prompt tag reports onPresetSelected
 * with a last-item flag, the Use button and a row tap report onPromptCopied, and a long press
 * copies the prompt and shows a toast without going through the listener.
 */
package com.dranonix.art.generator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.bean.lexicon.LexiconPreset;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.ClipboardHelper;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.LexiconTagView;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.LexiconPresetItemBinding;

public class LexiconPresetAdapter extends RecyclerView.Adapter<LexiconPresetAdapter.LexiconPresetViewHolder> {
    private LexiconPresetListener listener;
    private List<LexiconPreset> presets;
    private Context context;
    /**
     * A single tag view configured once (two lines, purple) is shared by all rows; bindPreset
     * passes it each row's own text view.
     */
    private LexiconTagView tagView;
    public LexiconPresetAdapter(Context context) {
        this.context = context;
        presets = new ArrayList<>();
        tagView = new LexiconTagView(context)
                .setMaxLines(2)
                .setSizeRes(R.dimen.dp_60)
                .setColor("#A685F8");
    }

    @Override
    public int getItemCount() {
        return presets == null ? 0 : presets.size();
    }

    @Override
    public void onBindViewHolder(@NonNull LexiconPresetViewHolder holder, int position) {
        // The bound position is captured by the row's lambdas and stays fixed until the row is
        // bound again.
        holder.bindPreset(presets.get(position), position);
    }

    @NonNull
    @Override
    public LexiconPresetViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LexiconPresetItemBinding binding = LexiconPresetItemBinding.inflate(LayoutInflater.from(parent.getContext()), parent, false);
        return new LexiconPresetViewHolder(binding);
    }

    public class LexiconPresetViewHolder extends RecyclerView.ViewHolder {
        LexiconPresetItemBinding binding;

        public LexiconPresetViewHolder(LexiconPresetItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
        }

        private void onSelectClick(LexiconPreset preset, int position) {
            if (listener != null) {
                if (!preset.isCanUse()) {
                    listener.onLockedPresetClicked();
                } else {
                    // isLast compares against the current list size; with 5 presets, position 4
                    // reports true.
                    listener.onPresetSelected(position, position == presets.size()-1);
                }
            }
        }

        private void onPromptClick(LexiconPreset preset, String prompt, View view) {
            if (listener != null) {
                if (!preset.isCanUse()) {
                    listener.onLockedPresetClicked();
                } else {
                    listener.onPromptCopied(prompt);
                }
            }
        }

        /**
         * Unlike the click handlers, a usable preset is copied here even when no listener is set.
         * Returning true consumes the long press, so the row's click listener does not also fire.
         */
        private boolean onPromptLongClick(LexiconPreset preset, String prompt, View view) {
            if (!preset.isCanUse()) {
                if (listener != null) {
                    listener.onLockedPresetClicked();
                }
            } else {
                ClipboardHelper.copyText(prompt);
                ToastUtils.showToast(context.getString(R.string.toast_copyed_prompt));
            }
            return true;
        }

        private void onPromptTap(LexiconPreset preset, String prompt, View view) {
            if (listener != null) {
                if (!preset.isCanUse()) {
                    listener.onLockedPresetClicked();
                } else {
                    listener.onPromptCopied(prompt);
                }
            }
        }

        public void bindPreset(LexiconPreset preset, int position) {
            // The language_key string resource picks which translation of the name and prompt is
            // shown.
            binding.tvName.setText(preset.getName().getText(context.getString(R.string.language_key)));
            String prompt = preset.getPrompt().getText(context.getString(R.string.language_key));
            tagView.bind(binding.tvPrompt, prompt, () -> onSelectClick(preset, position));
            binding.btnUse.setOnClickListener(v -> onPromptClick(preset, prompt, v));
            // Usable presets hide both lock overlays with GONE, not INVISIBLE.
            binding.ivVip.setVisibility(preset.isCanUse()? View.GONE:View.VISIBLE);
            binding.blurView.setVisibility(preset.isCanUse()? View.GONE:View.VISIBLE);
            binding.getRoot().setOnLongClickListener(v -> onPromptLongClick(preset, prompt, v));
            binding.getRoot().setOnClickListener(v -> onPromptTap(preset, prompt, v));
        }
    }

    public void setListener(LexiconPresetListener listener) {
        this.listener = listener;
    }

    /**
     * A null argument is ignored and the current presets stay. Otherwise the contents are copied
     * into the adapter's own list.
     */
    public void setPresets(List<LexiconPreset> presets) {
        if (presets == null) return;
        this.presets.clear();
        this.presets.addAll(presets);
        notifyDataSetChanged();
    }

    /**
     * Callbacks for the three outcomes of interacting with a preset row.
     */
    public interface LexiconPresetListener{
        void onPromptCopied(String prompt);
        void onPresetSelected(int index, boolean isLast);
        void onLockedPresetClicked();
    }
}
