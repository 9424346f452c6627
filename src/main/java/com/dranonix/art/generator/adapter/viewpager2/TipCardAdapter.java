/*
 * Supplies five tip pages to a ViewPager2, each inflated from TutorTextItemBinding and showing a
 * description and an icon. Three static arrays run in parallel and are read at the same position
 * in onBindViewHolder. At bind time the description text is rewritten to carry the default style
 * id from ConfigManager2.
 */
package com.dranonix.art.generator.adapter.viewpager2;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;
import com.dranonix.art.generator.manager.ConfigManager2;

import app.ui.binding.TutorTextItemBinding;

public class TipCardAdapter extends RecyclerView.Adapter<TipCardAdapter.TipCardViewHolder> {

    /**
     * Every entry is the same string resource, so all five pages receive one title id.
     */
    private final static int[] titleIds = {
            R.string.xl_tip_dialog_title1,
            R.string.xl_tip_dialog_title1,
            R.string.xl_tip_dialog_title1,
            R.string.xl_tip_dialog_title1,
            R.string.xl_tip_dialog_title1,
    };

    private final static int[] descIds = {
            R.string.f1_tip_dialog_desc1,
            R.string.f1_tip_dialog_desc2,
            R.string.f1_tip_dialog_desc3,
            R.string.f1_tip_dialog_desc4,
            R.string.f1_tip_dialog_desc5,
    };

    /**
     * The last three pages share the same icon drawable.
     */
    private final static int[] iconIds = {
            R.drawable.pop_icon_loudspeaker,
            R.drawable.pop_icon_rainbow,
            R.drawable.pop_icon_100,
            R.drawable.pop_icon_100,
            R.drawable.pop_icon_100,
    };

    @NonNull
    @Override
    public TipCardViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        TutorTextItemBinding binding = TutorTextItemBinding.inflate(inflater, parent, false);
        return new TipCardViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull TipCardViewHolder holder, int position) {
        holder.setTitle(titleIds[position]);
        holder.setDesc(descIds[position]);
        holder.setIcon(iconIds[position]);
    }

    @Override
    public int getItemCount() {
        // The page count of five comes from descIds; titleIds and iconIds are indexed by the same
        // position, so each must keep at least five entries.
        return descIds.length;
    }

    static class TipCardViewHolder extends RecyclerView.ViewHolder {

        private final TutorTextItemBinding binding;

        public TipCardViewHolder(@NonNull TutorTextItemBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Pages inside ViewPager2 must fill the pager, so width and height are forced to
            // match_parent.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            itemView.setLayoutParams(lp);
        }

        public void setTitle(@StringRes int titleId) {
        }

        public void setDesc(@StringRes int desc) {
            //填充模型名称
            Context ctx = binding.tvDesc.getContext();
            // Every literal "F.1" in the resource text is replaced by the style id, which is read
            // again on each bind. With a style id of "abc", "Made with F.1" becomes "Made with
            // abc", and text without "F.1" is shown unchanged.
            binding.tvDesc.setText(ctx.getString(desc).replace("F.1", ConfigManager2.getInstance().getDefaultStyleId()));
        }

        public void setIcon(@DrawableRes int resId) {
            // The icon is set as the view's background, so the drawable is scaled to fill the
            // view's bounds.
            binding.vIcon.setBackgroundResource(resId);
        }
    }
}
