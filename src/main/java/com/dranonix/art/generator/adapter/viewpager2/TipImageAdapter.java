/*
 * Supplies five example pages to a ViewPager2, each inflated from TutorialImageItemBinding with a
 * sample image, its prompt text and two tags. Three parallel static arrays are read by position in
 * onBindViewHolder. The holder fills the model tag once, when it is created, while the prompt is
 * rewritten on every bind; both use the default style id from ConfigManager2.
 */
package com.dranonix.art.generator.adapter.viewpager2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.ConfigManager2;

import app.ui.binding.TutorialImageItemBinding;

public class TipImageAdapter extends RecyclerView.Adapter<TipImageAdapter.TipViewHolder> {

    private final static int[] imageIds = {
            R.drawable.pop_f1_inset,
            R.drawable.pop_f1_inset2,
            R.drawable.pop_f1_inset3,
            R.drawable.pop_f1_inset4,
            R.drawable.pop_f1_inset5,
    };

    private final static int[] promptIds = {
            R.string.f1_tip_dialog_image_prompt1,
            R.string.f1_tip_dialog_image_prompt2,
            R.string.f1_tip_dialog_image_prompt3,
            R.string.f1_tip_dialog_image_prompt4,
            R.string.f1_tip_dialog_image_prompt5,
    };

    /**
     * Only the fifth page hides the two tags; the first four show them.
     */
    private final static boolean[] visibles = {
            true,
            true,
            true,
            true,
            false,
    };

    @NonNull
    @Override
    public TipViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TutorialImageItemBinding binding = TutorialImageItemBinding.inflate(inflater, parent, false);
        return new TipViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull TipViewHolder holder, int position) {
        holder.setImage(imageIds[position]);
        holder.setPrompt(promptIds[position]);
        holder.setVisible(visibles[position]);
    }

    @Override
    public int getItemCount() {
        // There are five pages, counted from imageIds; promptIds and visibles are read with the
        // same position and must match its length.
        return imageIds.length;
    }

    public static class TipViewHolder extends RecyclerView.ViewHolder {

        private final TutorialImageItemBinding binding;

        public TipViewHolder(@NonNull TutorialImageItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // ViewPager2 requires each page to match its parent in both width and height.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            itemView.setLayoutParams(lp);

            //填充模型名称
            Context ctx = binding.xlTag.getContext();
            // The tag text is formatted with the style id in the constructor, not in
            // onBindViewHolder, so a recycled holder keeps the id read when it was created even if
            // the id later changes.
            binding.xlTag.setText(String.format(ctx.getString(R.string.tag_flux), ConfigManager2.getInstance().getDefaultStyleId()));
        }

        public void setImage(@DrawableRes int resId) {
            binding.roundedImage.setImageResource(resId);
        }

        public void setPrompt(@StringRes int promptId) {
            //填充模型名称
            Context ctx = binding.tvPrompt.getContext();
            // Replaces every "F.1" in the prompt with the style id read at this bind; a prompt
            // without "F.1" is shown as written.
            binding.tvPrompt.setText(ctx.getString(promptId).replace("F.1", ConfigManager2.getInstance().getDefaultStyleId()));
        }

        public void setVisible(boolean visible) {
            if (visible) {
                binding.normalTag.setVisibility(View.VISIBLE);
                binding.xlTag.setVisibility(View.VISIBLE);
            } else {
                // GONE rather than INVISIBLE, so the hidden tags take no layout space; when a
                // recycled holder moves back to an earlier page, the VISIBLE branch shows them
                // again.
                binding.normalTag.setVisibility(View.GONE);
                binding.xlTag.setVisibility(View.GONE);
            }
        }
    }
}
