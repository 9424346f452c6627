/*
 * Lists saved lexicon collections, each row showing a name and a prompt drawn as tags by one
 * shared LexiconTagView. User actions go to a single LexiconActionListener. A selectionMode flag
 * switches every row between two states. In the normal state only the use button shows and tapping
 * the row forwards an item click. In selection mode three action buttons show and row taps do
 * nothing. Changing the mode or the list rebinds every row. A long press copies the row's prompt
 * and shows a toast in either mode.
 */
package com.dranonix.art.generator.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.bean.lexicon.LexiconCollectionV2;
import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.helper.ClipboardHelper;
import com.dranonix.art.generator.utils.ToastUtils;
import com.dranonix.art.generator.view.LexiconTagView;

import java.util.ArrayList;
import java.util.List;

import app.ui.binding.LexiconCollectionItemBinding;

public class LexiconCollectionAdapter extends RecyclerView.Adapter<LexiconCollectionAdapter.LexiconViewHolder> {

    private List<LexiconCollectionV2> lexiconCollections;
    private LexiconActionListener listener;

    private boolean selectionMode;
    private Context context;
    /**
     * Configured once here with at most two lines, the 60 dp size resource and a fixed hex color.
     * It is reused to bind the prompt view of every row.
     */
    private LexiconTagView tagViewBuilder;

    public LexiconCollectionAdapter(Context context) {
        this.context = context;
        this.lexiconCollections = new ArrayList<>();
        this.tagViewBuilder = new LexiconTagView(context)
                .setMaxLines(2)
                .setSizeRes(R.dimen.dp_60)
                .setColor("#A685F8");
    }

    public interface LexiconActionListener {
        void onItemClick(LexiconCollectionV2 lexiconCollection);

        void onItemEdit(LexiconCollectionV2 lexiconCollection);

        void onItemCopy(LexiconCollectionV2 lexiconCollection);

        void onItemRemove(LexiconCollectionV2 lexiconCollection);

        void onItemCheckedChanged(int check, boolean startAnimation);
    }

    @NonNull
    @Override
    public LexiconViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LexiconCollectionItemBinding binding = LexiconCollectionItemBinding.inflate(
                LayoutInflater.from(parent.getContext()), parent, false);

        return new LexiconViewHolder(binding);
    }

    public void setListener(LexiconActionListener listener) {
        this.listener = listener;
    }

    @Override
    public void onBindViewHolder(@NonNull LexiconViewHolder holder, int position) {
        // Passes the bind-time position into bind, where it is captured by the tag animation
        // callback.
        holder.bind(lexiconCollections.get(position), position);
    }

    @Override
    public int getItemCount() {
        return lexiconCollections == null ? 0 : lexiconCollections.size();
    }

    public class LexiconViewHolder extends RecyclerView.ViewHolder {
        LexiconCollectionV2 item;
        LexiconCollectionItemBinding binding;

        public LexiconViewHolder(@NonNull LexiconCollectionItemBinding itemView) {
            super(itemView.getRoot());
            binding = itemView;
            // Handlers are wired once per holder and read the item field, so they act on whatever
            // row was bound last. btnUse sends onItemClick, btnDelete sends onItemEdit,
            // btnEditLexicon sends onItemCopy and btnEditName sends onItemRemove.
            binding.btnUse.setOnClickListener(this::onPromptClick);
            binding.btnDelete.setOnClickListener(this::onEditClick);
            binding.btnEditLexicon.setOnClickListener(this::onCopyClick);
            binding.btnEditName.setOnClickListener(this::onRemoveClick);
            // The long-press handler returns true, which consumes the press so the row's click
            // handler does not also fire.
            binding.getRoot().setOnLongClickListener(this::onItemLongClick);
            binding.getRoot().setOnClickListener(this::onItemSelectClick);
        }

        private void onPromptClick(View v) {
            if (listener != null)
                listener.onItemClick(item);
        }

        private void onEditClick(View v) {
            if (listener != null) {
                listener.onItemEdit(item);
            }
        }

        private void onCopyClick(View v) {
            if (listener != null) {
                listener.onItemCopy(item);
            }
        }

        private void onRemoveClick(View v) {
            if (listener != null) {
                listener.onItemRemove(item);
            }
        }

        private boolean onItemLongClick(View view) {
            ClipboardHelper.copyText(item.getPrompt());
            ToastUtils.showToast(context.getString(R.string.toast_copyed_prompt));
            return true;
        }

        private void onItemSelectClick(View view) {
            // In selection mode a row tap is ignored and only the visible buttons act.
            if (!selectionMode) {
                if (listener != null)
                    listener.onItemClick(item);
            }
        }

        /**
         * Called when the prompt's tag animation ends. The second argument is true only for the
         * last row, e.g. position 4 of a 5-item list.
         */
        private void onTextAnimationEnd(int adapterPosition) {
            if (listener != null)
                listener.onItemCheckedChanged(adapterPosition, adapterPosition == (lexiconCollections.size() - 1));
        }

        public void bind(LexiconCollectionV2 item, int adapterPosition) {
            this.item = item;
            binding.tvName.setText(item.getName());
            String prompt = item.getPrompt();

            // The lambda keeps the position from bind time, so the callback reports where the row
            // was when it was last bound.
            tagViewBuilder.bind(binding.tvPrompt, prompt, () -> onTextAnimationEnd(adapterPosition));

            // The three edit buttons show only in selection mode and the use button only outside
            // it, so each row shows either one button or three.
            binding.btnDelete.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            binding.btnEditLexicon.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            binding.btnEditName.setVisibility(selectionMode ? View.VISIBLE : View.GONE);
            binding.btnUse.setVisibility(selectionMode ? View.GONE : View.VISIBLE);
        }
    }


    /**
     * Copies into the adapter's own list, so later edits to the caller's list are not shown. A
     * null argument just empties the list.
     */
    public void setLexiconCollections(List<LexiconCollectionV2> lexiconCollections) {
        this.lexiconCollections.clear();
        if (lexiconCollections != null) {
            this.lexiconCollections.addAll(lexiconCollections);
        }
        notifyDataSetChanged();
    }

    /**
     * Stores the new mode and rebinds every row so that button visibility and tap handling follow
     * it.
     */
    public void setSelectionMode(boolean selectionModeHasChanged) {
        this.selectionMode = selectionModeHasChanged;
        notifyDataSetChanged();
    }
}
