/*
 * Supplies the three pages of a ViewPager2 that previews grade images, each page one rounded image
 * inflated from DetailEnhanceLevelTipBinding. The adapter holds a current grade, and
 * onBindViewHolder uses it to choose one of three parallel drawable arrays, which it indexes by
 * page position. Calling setGrade switches every page to another set at once.
 */
package com.dranonix.art.generator.adapter.viewpager2;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.DetailEnhanceLevelTipBinding;

public class GradeImageAdapter extends RecyclerView.Adapter<GradeImageAdapter.GradeViewHolder> {

    private final static int[] lowImages = {
            R.drawable.pop_img_detail_grade1_low,
            R.drawable.pop_img_detail_grade2_low,
            R.drawable.pop_img_detail_grade3_low,
    };
    private final static int[] midImages = {
            R.drawable.pop_img_detail_grade1_mid,
            R.drawable.pop_img_detail_grade2_mid,
            R.drawable.pop_img_detail_grade3_mid,
    };
    private final static int[] highImages = {
            R.drawable.pop_img_detail_grade1_high,
            R.drawable.pop_img_detail_grade2_high,
            R.drawable.pop_img_detail_grade3_high,
    };
    /**
     * Starts at 1, so before any setGrade call the pages show the low images.
     */
    private int grade = 1;

    @NonNull
    @Override
    public GradeViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        DetailEnhanceLevelTipBinding binding = DetailEnhanceLevelTipBinding.inflate(inflater, parent, false);
        return new GradeViewHolder(binding);
    }

    @Override
    public void onBindViewHolder(@NonNull GradeViewHolder holder, int position) {
        // Low images are the fallback: a grade of 1, or any value outside 1 to 3 such as 0 or 4,
        // leaves icon at lowImages[position], while grade 2 at position 1 picks the grade2 mid
        // drawable.
        int icon = lowImages[position];
        if (grade == 1) {
            icon = lowImages[position];
        } else if (grade == 2) {
            icon = midImages[position];
        } else if (grade == 3) {
            icon = highImages[position];
        }
        holder.setImage(icon);
    }

    public void setGrade(int grade) {
        this.grade = grade;
        // No range check is made; the full refresh rebinds all three pages so none keeps an image
        // from the previous grade.
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // Only lowImages sets the page count of three; midImages and highImages are read with the
        // same position and need at least as many entries.
        return lowImages.length;
    }

    static class GradeViewHolder extends RecyclerView.ViewHolder {

        private final DetailEnhanceLevelTipBinding binding;

        public GradeViewHolder(@NonNull DetailEnhanceLevelTipBinding binding) {
            super(binding.getRoot());
            this.binding = binding;
            // Forces the page root to match_parent in both directions, since ViewPager2
            // requires its pages to fill the pager.
            ViewGroup.LayoutParams lp = itemView.getLayoutParams();
            if (lp == null) {
                lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            } else {
                lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            }
            itemView.setLayoutParams(lp);
        }

        public void setImage(@DrawableRes int resId) {
            binding.roundedImage.setImageResource(resId);
        }
    }
}
