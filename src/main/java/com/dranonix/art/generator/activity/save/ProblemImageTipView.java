/*
 * Shows a tip text and icon from an inflated binding, with the icon chosen by an integer state.
 * All constructors end in the three-argument one, which inflates the layout and fills the views
 * for the default state 0.
 */
package com.dranonix.art.generator.activity.save;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.ReportIllegalBinding;

public class ProblemImageTipView extends RelativeLayout {
    private ReportIllegalBinding binding;
    private int state;

    /**
     * State is set only after the chained constructors have already applied state 0, so a value
     * such as 3 leaves the state-0 icon in place.
     */
    public ProblemImageTipView(@NonNull Context context, int state) {
        this(context, null);
        this.state=state;
        updateContent();
    }

    public ProblemImageTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        updateContent();
    }

    public ProblemImageTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ReportIllegalBinding.inflate(LayoutInflater.from(context), this, true);
        updateContent();
    }

    private void updateContent(){
        if (state == 0) {
            binding.tvMessage.setText(R.string.create_illegal_image_tip);
            binding.ivIcon.setImageResource(R.drawable.icon_problem_pic2);
        } else if (state == 2 || state == 4) {
            binding.tvMessage.setText(R.string.create_illegal_image_tip);
            binding.ivIcon.setImageResource(R.drawable.icon_problem_pic_b);
        }
    }
}
