/*
 * Shows a tip text and icon from an inflated binding, choosing both from an integer state. Every
 * constructor ends in the three-argument one, which inflates the layout and fills it using the
 * default state 0.
 */
package com.dranonix.art.generator.activity.save;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.dranonix.art.generator.cn.R;

import app.ui.binding.ReportIllegalBinding2;

public class IllegalImageTipView extends RelativeLayout {
    private ReportIllegalBinding2 binding;
    private int state;

    /**
     * Chaining runs updateContent twice while state is still 0, then once more after state is set.
     * A state other than 2 or 4, say 1, therefore keeps the state-0 text and icon.
     */
    public IllegalImageTipView(@NonNull Context context, int state) {
        this(context, null);
        this.state=state;
        updateContent();
    }

    public IllegalImageTipView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
        updateContent();
    }

    public IllegalImageTipView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        binding = ReportIllegalBinding2.inflate(LayoutInflater.from(context), this, true);
        updateContent();
    }

    private void updateContent(){
        if (state == 0) {
            binding.messageText.setText(R.string.create_illegal_image_tip);
            binding.icon.setImageResource(R.drawable.icon_problem_pic2_b);
        } else if (state == 2 || state == 4) {
            binding.messageText.setText(R.string.create_illegal_image_tip2);
            binding.icon.setImageResource(R.drawable.icon_problem_pic_b);
        }
    }
}
